/*
 * Reads two switches once at construction and keeps them fixed: the SDK mode and whether logging
 * is on. They come from a content provider queried through ContentResolver.call, with the SP name
 * constant as the method. When no bundle comes back, mode is built from 0 and logging is off.
 */
package com.ixraro.mgp.sdk.platform.config;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.api.code.Mode;

public class ProviderConfig {
    private static final String Context_Switch_SP_NAME = "ContextSwitch_SP_Name";
    private static final String Context_Switch_SP_MODE_NAME = "ContextSwitch_SP_Mode_Name";
    private static final String Context_Switch_SP_LOG_NAME = "ContextSwitch_SP_Log_Name";
    private final boolean log;
    private final Mode mode;

    private static Bundle contentBundle(Context context) {
        Bundle bundle = null;
        try {
            Uri uri = Uri.parse("content://com.ixraro.mgp.packager.contextswitch.model.provider.ContextSwitchProvider");
            // ContentResolver.call needs API level 11, so older devices get a null bundle.
            if (Build.VERSION.SDK_INT >= 11) {
                bundle = context.getContentResolver().call(uri, Context_Switch_SP_NAME, "", null);
            }
        } catch (Exception e) {
        }
        // Any failure of the call is swallowed, so callers only ever see null.
        return bundle;
    }

    public ProviderConfig(Context context) {
        Bundle bundle = contentBundle(context);
        // A bundle missing either key falls back to 0 and false, just as a null bundle does.
        this.mode = Mode.valueOf(bundle == null ? 0 : bundle.getInt(Context_Switch_SP_MODE_NAME, 0));
        this.log = bundle == null ? false : bundle.getBoolean(Context_Switch_SP_LOG_NAME, false);
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isLog() {
        return log;
    }
}
