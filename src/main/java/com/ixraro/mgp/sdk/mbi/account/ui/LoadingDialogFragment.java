/*
 * Shows a loading dialog with a frame animation and a message, which is the title set through
 * setTitle or, when none was set, the mgp_loading string. The animation starts once the view is
 * created, and a cancel stops it and then notifies the OnCancelListener registered by the caller.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

public class LoadingDialogFragment extends BaseDialogFragment {

    private ImageView mLoadingImg;
    private TextView mLoadingTv;
    private AnimationDrawable mAnim;
    private String mTitle;

    private OnCancelListener onCancelListener;

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_loading_dialog"), container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mLoadingImg = (ImageView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_dialog_loading_dialog_ImageView"));
        mLoadingTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_dialog_loading_dialog_TextView"));

        mLoadingImg.setBackgroundResource(ResourcesUtil.getDrawable("mgp_sdk_2_0_dialog_loading_anim"));

        // The background resource must be an animation list for this cast to hold. The drawable is
        // kept so that onCancel can stop it.
        mAnim = (AnimationDrawable) mLoadingImg.getBackground();

        mAnim.start();

    }

    /**
     * The title is read in onResume, so it takes effect only if set before the dialog resumes. An
     * empty or null title falls back to the loading string.
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public void onResume() {
        super.onResume();

        String string = getString(ResourcesUtil.getString("mgp_loading"));

        mLoadingTv.setText(TextUtils.isEmpty(mTitle) ? string : mTitle);
    }

    //监听点击其他地方时进行的操作
    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, such as by a back press or an outside touch, not on a
        // plain dismiss. The animation is stopped first, then the listener is called if one is
        // set.
        super.onCancel(dialog);
        if (mAnim != null && mAnim.isRunning()) {
            mAnim.stop();
        }
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
    }

    /**
     * Callback for when the user cancels the loading dialog.
     */
    public interface OnCancelListener {
        public void onCancel();
    }

}
