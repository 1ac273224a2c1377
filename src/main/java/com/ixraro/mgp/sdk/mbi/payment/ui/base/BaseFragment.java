/*
 * Gives payment fragments a typed reference to their host Activity.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 支付界面 Fragment 的基类：onAttach 时记下所在的 Activity
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the context is not an Activity. mActivity is null until
        // this runs.
        mActivity = (Activity) context;
    }
}
