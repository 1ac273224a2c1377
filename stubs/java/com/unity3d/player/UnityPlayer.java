// Stand-in for Unity's UnityPlayer (Unity can't be had): UnitySendMessage prints, logs and records each call {obj, method, msg} in messages.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = "UnitySendMessage(" + obj + ", " + method + ", " + msg + ")";
        System.out.println(line);
        Log.d("UnityPlayer", line);
        messages.add(new String[]{obj, method, msg});
    }
}
