// Stand-in for the TalkingData AppCPA SDK's TalkingDataAppCpa (not served by any registry): logs what it is told.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public class TalkingDataAppCpa {
    private static final String TAG = "TalkingDataAppCpa";

    public static void init(Context context, String appId, String channelId) {
        Log.d(TAG, "init appId=" + appId + " channelId=" + channelId);
    }

    public static void onRegister(String uid) {
        Log.d(TAG, "onRegister " + uid);
    }

    public static void onLogin(String uid) {
        Log.d(TAG, "onLogin " + uid);
    }
}
