package com.ixraro.mgp.sdk.mbi.account.base.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 账号界面的 Activity 基类（support FragmentActivity）
 */
public class BaseActivity extends FragmentActivity {
}
