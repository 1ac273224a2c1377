/*
 * Writes a map of typed values into a named, app-private SharedPreferences file, and reads a whole
 * file back as a map. Both methods open the file by the same name. Values saved with
 * saveSharedPreference therefore come back from getSharedPreference under their keys, as Integer,
 * Float, Long, Boolean or String.
 */
package com.ixraro.mgp.sdk.mbi.cts.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreference使用帮助类
 */
public class SharedPreferenceUtils {

	/**
	 * 保存SharedPreferences
	 * 
	 * @param context
	 *            上下文对象
	 * @param name
	 *            SharedPreferences名字
	 * @param data
	 *            需要存储的数据
	 * @return 是否存储成功
	 */
	public static boolean saveSharedPreference(Context context, String name,
			Map<String, Object> data) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Each entry is routed by its runtime type. Values of any other type, including null and
		// Double, match no branch and are not written, and keys already in the file are left as
		// they were.
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Integer)
				editor.putInt(entry.getKey(), (Integer) value);
			else if (value instanceof Float)
				editor.putFloat(entry.getKey(), (Float) value);
			else if (value instanceof Long)
				editor.putLong(entry.getKey(), (Long) value);
			else if (value instanceof Boolean)
				editor.putBoolean(entry.getKey(), (Boolean) value);
			else if (value instanceof String) 
				editor.putString(entry.getKey(), (String) value);
		}
		// commit writes synchronously and returns whether the write succeeded; an empty map still
		// commits and changes nothing.
		return editor.commit();
	}

	/**
	 * 获取SharedPreferences
	 * 
	 * @param context
	 *            上下文对象
	 * @param name
	 *            SharedPreferences名字
	 * @return 返回值
	 */
	public static Map<String, Object> getSharedPreference(Context context,
			String name) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		// Returns every entry in the file, or an empty map when the file has none; the cast is
		// unchecked.
		Map<String, Object> data = (Map<String, Object>) sp.getAll();
		return data;
	}

}
