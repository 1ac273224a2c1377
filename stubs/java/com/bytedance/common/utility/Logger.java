// Stand-in for the ByteDance common utility Logger (not served by any registry): debug() follows android.util.Log's DEBUG level, d() writes to Log.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    public static boolean debug() {
        return Log.isLoggable("Logger", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
