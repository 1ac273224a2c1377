// Stand-in for the ByteDance AppLog SDK's EventUtils (not served by any registry): logs each event and records it in events for tests.
package com.ss.android.common.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventUtils {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void setRegister(String method, boolean success) {
        record("register:" + method + ":" + success);
    }

    public static void setLogin(String method, boolean success) {
        record("login:" + method + ":" + success);
    }

    public static void setPurchase(String openId, String orderId, String productName, int amount, String currencyType,
                                   String paymentType, boolean success, int level) {
        record("purchase:" + openId + ":" + orderId + ":" + productName + ":" + amount + ":" + currencyType + ":"
                + paymentType + ":" + success + ":" + level);
    }

    public static void setUpdateLevel(int level) {
        record("level:" + level);
    }

    /**
     * Unlike the AppLog SDK, which reports events for analytics, this one only logs them and
     * appends them to events.
     */
    private static void record(String event) {
        Log.d("EventUtils", event);
        events.add(event);
    }
}
