/*
 * Shows a modal loading dialog with a spinning ProgressBar and a text label whose trailing dots
 * cycle from one to three. Its style, layout and views are found by name through ResourcesUtil.
 * show starts the rotation and posts the first message to a Handler that rewrites the dots and
 * reposts itself every 300 ms while the dialog is showing. dismiss cancels the rotation, and the
 * dot loop ends on its next tick once isShowing is false.
 */
package com.ixraro.mgp.sdk.baas.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.mgp.sdk.baas.utils.ResourcesUtil;

public class CommonProgressDialog extends Dialog {

    private final static int CHANGE_TITLE_WHAT = 1;
    private final static int MAX_SUFFIX_NUMBER = 3;
    private final static char SUFFIX = '.';
    private final static int CHNAGE_TITLE_DELAYMILLIS = 300;

    private ProgressBar progress_route;
    private RotateAnimation mAnim;
    private TextView progress_tv;


    public CommonProgressDialog(Context context) {
        // getIdentifier returns 0 when the style is missing, and Dialog treats theme 0 as the
        // default dialog theme.
        super(context, ResourcesUtil.getStyle(context, "MGP_Baas_Dialog"));
        setCanceledOnTouchOutside(false);
        // The back key can close the dialog, but touches outside it cannot.
        setCancelable(true);
        initView(context);
        initAnim();
    }

    private void initView(Context context) {
        setContentView(ResourcesUtil.getLayout(context, "mgp_sdk_baas_progress_dialog"));
        progress_route = (ProgressBar) this.findViewById(ResourcesUtil.getId(context, "mgp_sdk_baas_progress"));
        progress_tv = (TextView) this.findViewById(ResourcesUtil.getId(context, "mgp_sdk_baas_progress_tv"));
    }

    private void initAnim() {
        // One full turn around the view's own center, since both pivots are 0.5 relative to
        // itself.
        mAnim = new RotateAnimation(0.f, 360.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(1000);
        mAnim.setRepeatCount(Animation.INFINITE);
        mAnim.setRepeatMode(Animation.RESTART);
        // Animation.START_ON_FIRST_FRAME (-1) makes each run begin on its first drawn frame.
        mAnim.setStartTime(-1);
    }

    @Override
    public void show() {
        super.show();
        //  Start the animation
        progress_route.startAnimation(mAnim);
        //  Start the dot-suffix cycle
        handler.removeMessages(CHANGE_TITLE_WHAT);
        handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
    }

    @Override
    public void dismiss() {
        mAnim.cancel();
        super.dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            // An empty or null title falls back to a fixed default label.
            progress_tv.setText("正在加载");
        } else {
            progress_tv.setText(title);
        }
    }


    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    /**
     * Cycles a suffix of one to three dots while the dialog is showing.
     */
    private Handler handler = new Handler() {
        // Number of dots last written, from 0 to 3.
        private int num = 0;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_TITLE_WHAT) {
                StringBuilder builder = new StringBuilder();
                // Example: with text "Loading.." and num 2, num becomes 3 and the text
                // "Loading..."; on the next tick num wraps to 0, then becomes 1, giving
                // "Loading.".
                if (num >= MAX_SUFFIX_NUMBER) {
                    num = 0;
                }
                num++;
                for (int i = 0; i < num; i++) {
                    builder.append(SUFFIX);
                }
                // Strips any run of trailing dots before appending, so a title that itself ends in
                // dots loses them.
                progress_tv.setText(progress_tv.getText().toString().replaceAll("\\.+$", "") + builder);
                // Once the dialog is hidden the loop stops and num resets, so the next show starts
                // from one dot.
                if (isShowing()) {
                    handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT, CHNAGE_TITLE_DELAYMILLIS);
                } else {
                    num = 0;
                }
            }
        }
    };

    /**
     * Dismisses the given dialog and does nothing when it is null.
     */
    public static void dismissDialog(Dialog loadingDialog) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
