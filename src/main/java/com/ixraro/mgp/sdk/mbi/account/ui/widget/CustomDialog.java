/*
 * Confirmation dialog whose texts and button handlers are stored by the setters and copied into
 * the views only when onCreate builds the layout, so the setters must run before the dialog is
 * first shown. After that only the message can be refreshed, through updataMessage. Both buttons
 * just forward the click to their listener and never dismiss the dialog themselves, so a listener
 * that wants it closed must call dismiss.
 */
package com.ixraro.mgp.sdk.mbi.account.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/*
 * 确认对话框：标题、内容、确定与取消按钮
 */
public class CustomDialog extends Dialog {
    private String titleStr;
    private String messageStr;
    private String yesStr;
    private String noStr;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;
    /**
     * Kept only so updataMessage can reach the message view; it is null until onCreate runs, which
     * is why updataMessage checks it.
     */
    private TextView messageTv;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtil.getLayout("mgp_acc_custom_dialog"));
        ((TextView) findViewById(ResourcesUtil.getId("mgp_acc_custom_dialog_title"))).setText(titleStr);
        messageTv = (TextView) findViewById(ResourcesUtil.getId("mgp_acc_custom_dialog_message"));
        messageTv.setText(messageStr);
        Button yes = (Button) findViewById(ResourcesUtil.getId("mgp_acc_custom_dialog_yes"));
        yes.setText(yesStr);
        // With a null listener the click does nothing, and in either case the dialog stays open.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        Button no = (Button) findViewById(ResourcesUtil.getId("mgp_acc_custom_dialog_no"));
        no.setText(noStr);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * Overloads Dialog.setTitle with a String parameter and only stores the text; calling it after
     * the dialog is shown does not change the visible title.
     */
    public void setTitle(String title) {
        titleStr = title;
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    /**
     * 已显示时把 setMessage 的内容刷新到界面
     */
    public void updataMessage() {
        if (messageTv != null) {
            messageTv.setText(messageStr);
        }
    }

    /**
     * Button text and listener are stored together; the text reaches the button only in onCreate.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        yesStr = str;
        yesOnclickListener = listener;
    }

    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        noStr = str;
        noOnclickListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
