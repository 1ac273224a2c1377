/*
 * UI helpers: a reflective check for a vendor-specific notch feature, and a watcher that keeps a
 * phone-number field grouped as 3-4-4 digits while the user types.
 */
package com.ixraro.mgp.sdk.mbi.account.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.reflect.Method;

/**
 * 界面工具
 */
public class Util {

    /**
     * vivo 刘海屏判断（android.util.FtFeature，0x20 = 刘海）；其他设备为 false
     */
    public static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            // This class exists only on some devices; anywhere else loading it throws, and the
            // catch turns that into false.
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // The class object is passed as the receiver, which invoke ignores for a static
            // method; any failure of the call also ends in false.
            return (Boolean) method.invoke(ftFeature, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 手机号输入框：限制长度，并按 "xxx xxxx xxxx" 插入空格
     */
    public static void setEditTextListener(final EditText editText, int maxLength) {
        // setFilters replaces any filters already on the field, and the limit counts the inserted
        // spaces, so 11 digits need a maxLength of 13.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are stripped and reinserted before indexes 3 and 7: "13812345678" becomes
                // "138 1234 5678".
                String digits = s.toString().replace(" ", "");
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) {
                        formatted.append(' ');
                    }
                    formatted.append(digits.charAt(i));
                }
                // 替换会再次触发本回调，此时内容已一致，不再替换
                if (!formatted.toString().equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
            }
        });
    }
}
