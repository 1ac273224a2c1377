package com.ixraro.mgp.sdk.mbi.account.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixraro.mgp.sdk.platform.utils.IdCardUtil;

import java.util.UUID;

/**
 * 设备、屏幕与号码格式工具
 */
public class SystemUtils {

    /**
     * 本次安装的设备号：首次生成后存入 SharedPreferences，之后不变
     */
    public static String getDeviceId(Context context) {
        String deviceId = (String) SharedPreferencesUtils.get(context, "device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtils.putAndApply(context, "device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * 手机号：1[34578] 开头的 11 位数字
     */
    public static boolean checkMobile(String phone) {
        return phone != null && phone.matches("1[34578]\\d{9}");
    }

    /**
     * 手机号（新号段）：1[3-9] 开头的 11 位数字
     */
    public static boolean checkMobileNew(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 18 位身份证号（位数、出生日期与校验码）
     */
    public static boolean isIdCardNum(String idCard) {
        return new IdCardUtil(idCard).isCorrect() == 0;
    }

    public static int dip2px(Context context, float dpValue) {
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
}
