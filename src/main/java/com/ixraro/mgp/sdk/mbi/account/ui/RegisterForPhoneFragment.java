/*
 * Subclasses must live in this package, since abstract onPhoneCodeSuccess is package-private.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.support.v4.app.Fragment;

/**
 * 手机号注册页；验证码校验通过后由容器接手
 */
public abstract class RegisterForPhoneFragment extends Fragment {

    abstract void onPhoneCodeSuccess(String phoneNum);
}
