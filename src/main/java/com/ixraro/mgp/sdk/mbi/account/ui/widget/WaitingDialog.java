/*
 * Progress dialog that stays open when touched outside and tells an optional listener when it is
 * cancelled.
 */
package com.ixraro.mgp.sdk.mbi.account.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/*
 * 加载圈dialog
 */
public class WaitingDialog extends ProgressDialog {
    private Context mContext;
    private OnWatingListener onWatingListener;

    public WaitingDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WaitingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        init();
    }

    /**
     * The listener is kept after this call, so a later plain show() still notifies the last
     * listener passed here.
     */
    public void show(OnWatingListener onwatinglistener) {
        onWatingListener = onwatinglistener;
        super.show();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
    }

    /**
     * super.cancel runs first, then the listener is told. A plain dismiss() does not go through
     * cancel, so the listener fires only on cancellation.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (onWatingListener != null) {
            onWatingListener.onCancel();
        }
    }

    public interface OnWatingListener {
        void onCancel();
    }

}
