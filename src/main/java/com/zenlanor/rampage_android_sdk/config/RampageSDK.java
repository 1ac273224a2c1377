/*
 * Builds a signed query URL and opens it in Rampage_android_sdkActivity. On Android below API 19
 * it shows an upgrade dialog instead. UrlConfig supplies the base URL, DeviceInfo the device
 * number, ServiceKeyProvider both keys, and Md5Util the code parameter. Both overloads follow the
 * same steps, and the second also appends user fields supplied by the caller. A key that is null,
 * or still equal to its default prompt text, stops the launch with a toast.
 */
package com.zenlanor.rampage_android_sdk.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.widget.Toast;

import com.zenlanor.rampage_android_sdk.util.DeviceInfo;
import com.zenlanor.rampage_android_sdk.util.Md5Util;
import com.zenlanor.rampage_android_sdk.util.ServiceKeyProvider;
import com.zenlanor.rampage_android_sdk.activity.Rampage_android_sdkActivity;

/**
 * @description 启动器
 */

public class RampageSDK {


    /**
     * The time is read once and reused for both the currentTime parameter and the hashed string,
     * so the two always carry the same value.
     */
    public static void start(Activity activity) {

        if (Build.VERSION.SDK_INT >= 19) {
            StringBuffer baseUlr = new StringBuffer(UrlConfig.getBaseUrl());
            String deviceNo = DeviceInfo.getDeviceNo(activity);
            baseUlr.append("&deviceNo=" + deviceNo);
            long currentTimeMillis = System.currentTimeMillis();
            baseUlr.append("&currentTime=" + currentTimeMillis);

            String serviceKey = ServiceKeyProvider.getServiceKey(activity.getApplicationContext());
            String secretKey = ServiceKeyProvider.getSecretKey(activity.getApplicationContext());
            // Both keys are checked before anything is launched. A null key, or one still equal to
            // the default prompt text, shows a toast and returns, discarding the partly built URL.
            if (serviceKey == null || serviceKey.equals("请替换成您的serviceKey")) {
                Toast.makeText(activity, "请添加您的serviceKey！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (secretKey == null || secretKey.equals("请替换成您的secretKey")) {
                Toast.makeText(activity, "请添加您的secretKey！", Toast.LENGTH_SHORT).show();
                return;
            }

            baseUlr.append("&serviceKey=" + serviceKey);
            // The code is the MD5 hex of secretKey, serviceKey, the literal "12", deviceNo and the
            // timestamp, joined in that order. secretKey itself is never put into the URL.
            String toBeMd5 = secretKey + serviceKey + "12" + deviceNo + currentTimeMillis;
            baseUlr.append("&code=" + Md5Util.md5Hex(toBeMd5));
            Rampage_android_sdkActivity.launch(activity, baseUlr.toString());


        } else {
            // Below API 19 nothing is built or launched; only this dialog is shown.
            new AlertDialog.Builder(activity).setTitle("提示").setMessage("系统版本太低，请升级至4.4或以上后再访问").create().show();
        }

    }

    /**
     * Follows the same flow as start(Activity) and adds optional user fields; userInfo must not be
     * null, because its getters are called directly.
     */
    public static void start(Activity activity, RampageUserInfo userInfo) {

        if (Build.VERSION.SDK_INT >= 19) {
            StringBuffer baseUlr = new StringBuffer(UrlConfig.getBaseUrl());
            String deviceNo = DeviceInfo.getDeviceNo(activity);
            baseUlr.append("&deviceNo=" + deviceNo);
            long currentTimeMillis = System.currentTimeMillis();
            baseUlr.append("&currentTime=" + currentTimeMillis);

            String serviceKey = ServiceKeyProvider.getServiceKey(activity.getApplicationContext());
            String secretKey = ServiceKeyProvider.getSecretKey(activity.getApplicationContext());
            if (serviceKey == null || serviceKey.equals("请替换成您的serviceKey")) {
                Toast.makeText(activity, "请添加您的serviceKey！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (secretKey == null || secretKey.equals("请替换成您的secretKey")) {
                Toast.makeText(activity, "请添加您的secretKey！", Toast.LENGTH_SHORT).show();
                return;
            }
            baseUlr.append("&serviceKey=" + serviceKey);

            // Each getter returns a ready fragment of the form "&name=value", and a fragment with
            // nothing after the = is skipped. These fields come before code in the URL but are not
            // part of the hashed string.
            if (!userInfo.getAccount().equals("&account=")) {
                baseUlr.append(userInfo.getAccount());
            }

            if (!userInfo.getVipLevel().equals("&vipLevel=")) {
                baseUlr.append(userInfo.getVipLevel());
            }

            if (!userInfo.getExtendInfo().equals("&extendInfo=")) {
                baseUlr.append(userInfo.getExtendInfo());
            }

            String toBeMd5 = secretKey + serviceKey + "12" + deviceNo + currentTimeMillis;
            baseUlr.append("&code=" + Md5Util.md5Hex(toBeMd5));
            Rampage_android_sdkActivity.launch(activity, baseUlr.toString());
        } else {
            new AlertDialog.Builder(activity).setTitle("提示").setMessage("系统版本太低，请升级至4.4或以上后再访问").create().show();
        }
    }
}
