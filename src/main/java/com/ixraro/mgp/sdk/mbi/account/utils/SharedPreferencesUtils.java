/*
 * Each call chooses the typed SharedPreferences method from the runtime class of the value or
 * default. Writes go through apply, so they return at once and reach disk in the background.
 */
package com.ixraro.mgp.sdk.mbi.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixraro.mgp.sdk.mbi.account.Contants;

/**
 * SharedPreferences 读写；未指定文件名时用账号与支付共用的 MGP_USER_CONFIG。
 * 值的类型由 value / defaultObject 决定（Boolean、Integer，其余按 String）
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = Contants.LoginParams.SP_USER_INFO;

    public static void putAndApply(Context context, String key, Object value) {
        save(context, FILE_NAME, key, value);
    }

    public static void save(Context context, String spName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type, such as Long or Float, is stored as its toString text, so it reads
            // back only when get is given a non-Boolean, non-Integer default.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return get(context, FILE_NAME, key, defaultObject);
    }

    public static Object get(Context context, String spName, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            // The default's type must match how the key was saved; SharedPreferences throws
            // ClassCastException if, for example, an int key is read with a String default.
            return sp.getInt(key, (Integer) defaultObject);
        }
        // A null default yields null when the key is absent.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
