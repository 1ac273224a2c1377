// Stand-in for the ByteDance AppLog SDK's TeaAgent (not served by any registry): logs and keeps the user id and resume/pause counts for tests.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    private static final String TAG = "TeaAgent";
    public static volatile String userUniqueId;
    public static volatile int resumeCount;
    public static volatile int pauseCount;

    public static void setUserUniqueID(String id) {
        Log.d(TAG, "setUserUniqueID " + id);
        userUniqueId = id;
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
        resumeCount++;
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
        pauseCount++;
    }
}
