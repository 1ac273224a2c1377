/*
 * A tagged wrapper over android.util.Log at debug, info and error level. Output is always written,
 * unlike MbiLog, which checks a switch.
 */
package com.ixraro.mgp.sdk.downloader.utils;

import android.util.Log;

public class Logger
{
    private String mTag;

    public Logger(String tag)
    {
        mTag = tag;
    }

    public void debugLog(String msg)
    {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.d(mTag, String.valueOf(msg));
    }

    public void infoLog(String msg)
    {
        Log.i(mTag, String.valueOf(msg));
    }

    public void errorLog(String msg)
    {
        Log.e(mTag, String.valueOf(msg));
    }
}
