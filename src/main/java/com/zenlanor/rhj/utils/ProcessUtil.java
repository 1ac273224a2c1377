/*
 * Finds the name of the process this code runs in by scanning the running app processes for one
 * whose pid matches the current pid. It returns null when no entry matches or when the lookup
 * throws, since the exception is only printed.
 */
package com.zenlanor.rhj.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.bytedance.common.utility.Logger;

/**
 * Process进程工具类
 */

public class ProcessUtil {
    public static String getProcessName(Context context) {
        String processName = null;

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int currentPid = android.os.Process.myPid();
            // When several entries share the pid, the last match wins.
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == currentPid) {
                    if(Logger.debug()){
                        Logger.d("Process","processName = " + info.processName);
                    }
                    processName = info.processName;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }
}
