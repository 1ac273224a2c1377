/*
 * Adds to the base dialog: fragmentHandleAble stays null when the host activity does not implement
 * FragmentHandleAble, so subclasses must check it before use.
 */
package com.ixraro.mgp.sdk.mbi.account.base.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixraro.mgp.sdk.mbi.account.ui.FragmentHandleAble;

/**
 * 账号界面的对话框基类：无标题、透明窗口；mActivity 与宿主的 FragmentHandleAble 在 onAttach 时取得
 */
public class BaseDialogFragment extends DialogFragment {

    protected Activity mActivity;
    protected FragmentHandleAble fragmentHandleAble;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Without this check a host that does not implement the interface would throw
        // ClassCastException on attach.
        if (activity instanceof FragmentHandleAble) {
            fragmentHandleAble = (FragmentHandleAble) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE must be set in onCreate, before the dialog is built, or it has no effect.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only after the dialog is created, and getDialog is null when the
        // fragment is shown embedded rather than as a dialog, hence both checks here.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
