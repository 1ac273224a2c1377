/*
 * Builds a CYConfig either from a JSON file in the app assets or from values cached in
 * SharedPreferences, and writes a config back to those same preferences. saveInitParam and
 * spInitCyConfig use identical keys, so a config saved once can be rebuilt later without the asset
 * file. newInitCyConfig returns null when the file cannot be read or parsed, and spInitCyConfig
 * returns null if building the config throws, so callers must handle a null result.
 */
package com.ixraro.mgp.sdk.mbi.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.ixraro.mgp.sdk.mbi.account.config.CYConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CyConfigUtils {

    public static CYConfig newInitCyConfig(Activity context) {
        CYConfig cyConfig = null;
        try {
            JSONObject json = null;
            // A missing CYPlatform.json raises IOException, and any absent string key raises
            // JSONException. Both are caught below and leave cyConfig null.
            json = new JSONObject(inputStreamToString(context.getAssets()
                    .open("CYPlatform.json")));
            boolean isLandscape = false;
            int ori = context.getRequestedOrientation();
            // Only SENSOR_LANDSCAPE counts as landscape. SCREEN_ORIENTATION_LANDSCAPE or an
            // unspecified orientation yields false.
            if (ori == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                isLandscape = true;
            }
            // Only the four ids come from the file, and the remaining arguments are fixed as 0 and
            // four false values. Unlike spInitCyConfig, no hidden-account setter is called here.
            cyConfig = new CYConfig(context, json.getString("appKey"),
                    json.getString("appSecret"), json.getString("cmbiChannelId"),
                    json.getString("channelId"), isLandscape, 0,
                    false, false, false, false);
        } catch (JSONException e) {
            e.printStackTrace();
            CYLog.d("cyConfig为null本地读取异常" + e);
        } catch (IOException e) {
            e.printStackTrace();
            CYLog.d("cyConfig为null本地读取异常" + e);
        }
        return cyConfig;
    }

    public static CYConfig spInitCyConfig(Context context) {
        CYConfig cyConfig = null;
        try {
            // Each default applies when the key was never saved. landscape defaults to true and
            // every hidden-account flag below to true, unlike the asset path. Each cast must match
            // the stored type, and a ClassCastException is caught below.
            cyConfig = new CYConfig(
                    context,
                    (String) SharedPreferencesUtils.get(context, "appkey", ""),
                    (String) SharedPreferencesUtils.get(context, "appsecret", ""),
                    (String) SharedPreferencesUtils.get(context, "cmbiId", ""),
                    (String) SharedPreferencesUtils.get(context, "channelid", ""),
                    (Boolean) SharedPreferencesUtils.get(context, "landscape", true),
                    (Integer) SharedPreferencesUtils.get(context, "debugmode", 0),
                    (Boolean) SharedPreferencesUtils.get(context, "showlog", false),
                    (Boolean) SharedPreferencesUtils.get(context, "onlyPhone", false),
                    (Boolean) SharedPreferencesUtils.get(context, "mphoneAuth", false),
                    (Boolean) SharedPreferencesUtils.get(context, "accTypeShow", false));
            // If one of these setters throws after construction, the partly filled config is still
            // returned rather than null.
            cyConfig.setHiddenCYAccount((Boolean) SharedPreferencesUtils.get(context, "hiddenCyAccount", true));
            cyConfig.setHiddenDJAccount((Boolean) SharedPreferencesUtils.get(context, "hiddenDJAccount", true));
            cyConfig.setHiddenQQAccount((Boolean) SharedPreferencesUtils.get(context, "hiddenQQAccount", true));
            cyConfig.setHiddenWXAccount((Boolean) SharedPreferencesUtils.get(context, "hiddenWXAccount", true));
            cyConfig.setHiddenTYAccount((Boolean) SharedPreferencesUtils.get(context, "hiddenTYAccount", true));
            cyConfig.setHiddenEYAccount((Boolean) SharedPreferencesUtils.get(context, "hiddenEYAccount", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cyConfig;
    }

    public static void saveInitParam(Activity activity, CYConfig cyConfig) {
        try {
            // Keys are written one at a time. If one write throws, the earlier keys stay saved and
            // the rest are skipped silently by the empty catch.
            SharedPreferencesUtils.putAndApply(activity, "appkey", cyConfig.getAppKey());
            SharedPreferencesUtils.putAndApply(activity, "appsecret", cyConfig.getAppSecret());
            SharedPreferencesUtils.putAndApply(activity, "cmbiId", cyConfig.getCmbiId());
            SharedPreferencesUtils.putAndApply(activity, "channelid", cyConfig.getChannelId());
            SharedPreferencesUtils.putAndApply(activity, "landscape", cyConfig.isLandscape());
            SharedPreferencesUtils.putAndApply(activity, "debugmode", cyConfig.getDebugMode());
            SharedPreferencesUtils.putAndApply(activity, "showlog", cyConfig.isShowLog());
            SharedPreferencesUtils.putAndApply(activity, "hiddenCyAccount", cyConfig.isHiddenCYAccount());
            SharedPreferencesUtils.putAndApply(activity, "hiddenDJAccount", cyConfig.isHiddenDJAccount());
            SharedPreferencesUtils.putAndApply(activity, "hiddenQQAccount", cyConfig.isHiddenQQAccount());
            SharedPreferencesUtils.putAndApply(activity, "hiddenWXAccount", cyConfig.isHiddenWXAccount());
            SharedPreferencesUtils.putAndApply(activity, "hiddenTYAccount", cyConfig.isHiddenTYAccount());
            SharedPreferencesUtils.putAndApply(activity, "hiddenEYAccount", cyConfig.isHiddenEYAccount());
            SharedPreferencesUtils.putAndApply(activity, "onlyPhone", cyConfig.isOnlyPhone());
            SharedPreferencesUtils.putAndApply(activity, "mphoneAuth", cyConfig.isPhoneAuth());
            SharedPreferencesUtils.putAndApply(activity, "accTypeShow", cyConfig.isAccTypeShow());
        } catch (Exception e) {
        }
    }

    private static String inputStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in chunks of up to 4096 bytes and decodes only after every byte is collected, so a
        // UTF-8 character split between chunks still decodes correctly. For example, a 10000-byte
        // file can read as 4096, 4096 and 1808 bytes, then -1.
        byte[] buff = new byte[4096];
        int readed = -1;
        try {
            while ((readed = in.read(buff, 0, buff.length)) != -1) {
                bos.write(buff, 0, readed);
            }
        } finally {
            // The stream is closed even when a read throws, and the exception still reaches the
            // caller.
            in.close();
        }
        return new String(bos.toByteArray(), "utf-8");
    }

}
