/*
 * Shows a short welcome toast naming the account, with its type prefix cut off.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.content.Context;
import android.widget.Toast;

import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 登录成功的欢迎提示（账号去掉 6 位类型前缀）
 */
public class LoginToast {

    public static void showLoginToast(Context context, String account) {
        // Null or six-or-fewer-character accounts pass unchanged; "TYPE:Xbob" becomes "bob".
        String name = account != null && account.length() > 6 ? account.substring(6) : account;
        Toast.makeText(context, context.getString(ResourcesUtil.getString("mgp_sdk_4_0_login_toast_welcome"), name), Toast.LENGTH_SHORT).show();
    }
}
