/*
 * Reuses the account module's dialog but keeps the message as HTML and renders it in onCreate,
 * after the base layout exists.
 */
package com.ixraro.mgp.sdk.mbi.payment.customView;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.account.ui.widget.CustomDialog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 支付提示框：账号模块的确认框，内容按 HTML 显示（金额、商品名标红）
 */
public class PayCustomDialog extends CustomDialog {

    private String mHtml;

    public PayCustomDialog(Context context) {
        super(context);
    }

    @Override
    public void setMessage(String html) {
        // Stored rather than passed to the base, so it must be set before the dialog is first
        // created; later calls do not change the text.
        mHtml = html;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(ResourcesUtil.getId("mgp_acc_custom_dialog_message"))).setText(Html.fromHtml(mHtml));
    }
}
