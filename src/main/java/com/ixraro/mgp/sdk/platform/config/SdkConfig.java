/*
 * Holds the SDK's version numbers and feature switches read from a JSON object. The switches cover
 * logout, user switching, user center, service center, exit dialog and callbacks in code.
 * newInstance builds the config from the CYSdk.json asset; if that fails, it asks a ParentApk
 * class found by reflection for one and marks the result as parent. Setters let every field be
 * changed after loading.
 */
package com.ixraro.mgp.sdk.platform.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * asset目录下的CYSdk.json
 */
public class SdkConfig {

    /**
     * 是否主工程
     */
    private boolean parent = false;

    /**
     * 版本名称
     */
    private String versionName;

    /**
     * 版本渠道名称
     */
    private String channelVersion;

    /**
     * 版本号
     */
    private int versionCode;

    /**
     * 最小sdk
     */
    private int minSdkVersion;

    /**
     * 目标sdk
     */
    private int targetSdkVersion;

    /**
     * 是否支持在代码中回调
     */
    private boolean callBackInCode;

    /**
     * 是否支持账号登出 --- 游戏操作
     */
    private boolean logout;

    /**
     * 是否支持显示用户切换界面
     */
    private boolean switchUser;

    /**
     * 是否有用户中心
     */
    private boolean userCenter;

    /**
     * 是否有客服中心
     */
    private boolean serviceCenter;

    /**
     * 是否支持显示退出对话框
     */
    private boolean exitDialog;

    /**
     * Keys are read in declaration order with the strict getters, and the first missing or
     * mistyped key throws. The catch only prints it, so earlier fields keep their values and later
     * ones stay null, 0 or false. For example, without minSdkVersion the three fields read before
     * it are set, and the remaining eight, minSdkVersion included, keep their defaults.
     */
    public SdkConfig(JSONObject sdkConfig) {
        try {
            versionName = sdkConfig.getString("versionName");
            channelVersion = sdkConfig.getString("channelVersion");
            versionCode = sdkConfig.getInt("versionCode");
            minSdkVersion = sdkConfig.getInt("minSdkVersion");
            targetSdkVersion = sdkConfig.getInt("targetSdkVersion");
            callBackInCode = sdkConfig.getBoolean("callBackInCode");
            logout = sdkConfig.getBoolean("logout");
            switchUser = sdkConfig.getBoolean("switchUser");
            userCenter = sdkConfig.getBoolean("userCenter");
            serviceCenter = sdkConfig.getBoolean("serviceCenter");
            exitDialog = sdkConfig.getBoolean("exitDialog");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public int getMinSdkVersion() {
        return minSdkVersion;
    }

    public void setMinSdkVersion(int minSdkVersion) {
        this.minSdkVersion = minSdkVersion;
    }

    public int getTargetSdkVersion() {
        return targetSdkVersion;
    }

    public void setTargetSdkVersion(int targetSdkVersion) {
        this.targetSdkVersion = targetSdkVersion;
    }

    public boolean isCallBackInCode() {
        return callBackInCode;
    }

    public void setCallBackInCode(boolean callBackInCode) {
        this.callBackInCode = callBackInCode;
    }

    public boolean isLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public boolean isSwitchUser() {
        return switchUser;
    }

    public void setSwitchUser(boolean switchUser) {
        this.switchUser = switchUser;
    }

    public boolean isUserCenter() {
        return userCenter;
    }

    public void setUserCenter(boolean userCenter) {
        this.userCenter = userCenter;
    }

    public boolean isServiceCenter() {
        return serviceCenter;
    }

    public void setServiceCenter(boolean serviceCenter) {
        this.serviceCenter = serviceCenter;
    }

    public boolean isExitDialog() {
        return exitDialog;
    }

    public void setExitDialog(boolean exitDialog) {
        this.exitDialog = exitDialog;
    }

    public static SdkConfig newInstance(Context context)
    {
        SdkConfig sdkConfig = null;
        try {
            String fileName = "CYSdk.json";
            // The constructor swallows JSON errors, so a readable but incomplete CYSdk.json still
            // counts as success here and skips the fallback. Only a missing asset, malformed JSON
            // or another exception leaves sdkConfig null.
            sdkConfig = new SdkConfig(new JSONObject(inputStreamToString(context.getAssets().open(fileName))));
        } catch (Exception e) {
        }
        // The fallback reflectively calls a static, no-argument getSdkConfig on ParentApk. If the
        // class or method is absent, or the call returns null so that setParent throws, the
        // exception is swallowed and null is returned.
        if (null==sdkConfig) {
            try {
                Class<?> cls = Class.forName("com.ixraro.mgp.sdk.platform.channel.ParentApk");
                Method method = cls.getMethod("getSdkConfig");
                sdkConfig = (SdkConfig)method.invoke(null);
                // parent is set only on this path; configs read from the asset keep false.
                sdkConfig.setParent(true);
            } catch (Exception e) {
            }
        }
        return sdkConfig;
    }

    // 内容转换
    private static String inputStreamToString(InputStream inputStream) throws IOException {
        // Reads in 4 KiB chunks until end of stream, closes the stream even if a read fails, and
        // decodes the bytes as UTF-8.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n;
        try {
            while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, n);
            }
        } finally {
            inputStream.close();
        }
        return new String(outputStream.toByteArray(), "utf-8");
    }
}
