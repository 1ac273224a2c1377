/*
 * Static helpers for a per-install device id, phone and ID-card checks, screen size, click
 * throttling, exact decimal multiplication and keyboard hiding. Calls are independent of each
 * other except isFastClick, which keeps one timestamp shared by all its callers.
 */
package com.ixraro.mgp.sdk.mbi.account.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ixraro.mgp.sdk.platform.utils.IdCardUtil;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * 设备、屏幕与号码格式工具
 */
public class SystemUtils {

    /**
     * 本次安装的设备号：首次生成后存入 SharedPreferences，之后不变
     */
    public static String getDeviceId(Context context) {
        // Reads with an empty-string default, so a first run falls into the generation branch.
        String deviceId = (String) SharedPreferencesUtils.get(context, "device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID with its four dashes removed leaves 32 hexadecimal characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtils.putAndApply(context, "device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * 手机号：1[34578] 开头的 11 位数字
     */
    public static boolean checkMobile(String phone) {
        // matches must cover the whole string: "13812345678" passes, "12812345678" fails on its
        // second digit, and a 12-digit number fails on length.
        return phone != null && phone.matches("1[34578]\\d{9}");
    }

    /**
     * 手机号（新号段）：1[3-9] 开头的 11 位数字
     */
    public static boolean checkMobileNew(String phone) {
        // Widens the second digit to 3-9, so "16612345678" passes here but fails checkMobile.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 18 位身份证号（位数、出生日期与校验码）
     */
    public static boolean isIdCardNum(String idCard) {
        // A result of 0 from IdCardUtil.isCorrect counts as valid and any other value as invalid.
        return new IdCardUtil(idCard).isCorrect() == 0;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getRealWidth(WindowManager windowManager) {
        return getRealMetrics(windowManager).widthPixels;
    }

    public static int getRealHeight(WindowManager windowManager) {
        return getRealMetrics(windowManager).heightPixels;
    }

    private static DisplayMetrics getRealMetrics(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes areas taken by system decorations such as the navigation bar,
        // which getMetrics leaves out.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * 本机号码，取不到（无 SIM、无权限）时为 ""
     */
    public static String getNativePhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            CYLog.e(e);
            return "";
        }
    }

    /**
     * IMEI，取不到（无权限、系统不再提供）时为 ""
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            CYLog.e(e);
            return "";
        }
    }

    /**
     * Shared by every caller of isFastClick, so a tap on one button counts against the next tap on
     * any other.
     */
    private static long lastClickTime;

    /**
     * 距上次点击不足 ms 毫秒时为 true
     */
    public static boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < ms;
        // Updated even when the click is judged fast, so taps every 300 ms against a 500 ms limit
        // stay fast after the first; the first call ever compares against 0 and returns false.
        lastClickTime = now;
        return fast;
    }

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * 两个十进制数相乘，如 ("6", "100") 得 600.0
     */
    public static double mul(String v1, String v2) {
        // BigDecimal parses the exact decimal text, so "0.1" times "3" is exactly 0.3 before the
        // final double conversion; non-numeric input throws NumberFormatException.
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).doubleValue();
    }

    public static boolean testIsEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 收起软键盘
     */
    public static void dissmisSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
