/*
 * Reports whether the activity's window currently has a display cutout, using the decor view's
 * root insets on Android 9 and later.
 */
package com.zenlanor.rhj.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * 刘海屏判断工具类
 */

public class JudgeNotchUtils {

    /**
     * Android 9.0 以上通过窗口的 DisplayCutout 判断；窗口尚未附着或更低版本时返回 false
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }
}
