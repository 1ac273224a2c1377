/*
 * A dialog with a title, a message and two buttons, inflated from a named layout resource. The
 * caller sets the texts and attaches one listener per button. The buttons only forward the click,
 * so a listener that wants the dialog closed must dismiss it itself.
 */
package com.ixraro.mgp.sdk.permissions.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 引导用户去设置页面授权的对话框，只能通过两个按钮关闭
 */
public class CYPermissinsDialog extends Dialog {

    private TextView mTitleTv;
    private TextView mMessageTv;
    private Button mSettingsBtn;
    private Button mCancelBtn;

    public CYPermissinsDialog(Activity activity) {
        super(activity);
        // Must run before setContentView, because window features cannot be requested after
        // content is added. Without it, a system title bar would appear above the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtil.getLayout("mgp_sdk_permissions_dialog"));
        // 返回键和点击外部都不能关闭，否则回调会丢失
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Views are looked up by resource name. If the layout lacks one of these ids, the field is
        // null and the matching setter throws NullPointerException.
        mTitleTv = (TextView) findViewById(ResourcesUtil.getId("mgp_sdk_permissions_title"));
        mMessageTv = (TextView) findViewById(ResourcesUtil.getId("mgp_sdk_permissions_message"));
        mSettingsBtn = (Button) findViewById(ResourcesUtil.getId("mgp_sdk_permissions_settings"));
        mCancelBtn = (Button) findViewById(ResourcesUtil.getId("mgp_sdk_permissions_cancel"));
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it. A String argument
     * selects this method, which writes into the layout's own title view.
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setMessage(String message) {
        mMessageTv.setText(message);
    }

    /**
     * Sets the button text and replaces any earlier listener on that button.
     */
    public void setSettingsOnclickListener(String btnText, final onSettingsOnclickListener listener) {
        mSettingsBtn.setText(btnText);
        mSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingsClick();
            }
        });
    }

    public void setCancelOnclickListener(String btnText, final onCancelOnclickListener listener) {
        mCancelBtn.setText(btnText);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
    }

    public interface onSettingsOnclickListener {
        void onSettingsClick();
    }

    public interface onCancelOnclickListener {
        void onCancelClick();
    }
}
