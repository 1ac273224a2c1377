/*
 * Writes one game-event record to a file named by getLogName: the common fields, then userId and
 * actionCode. Subclasses override getLogName to send the same record elsewhere.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 游戏事件日志
 * 
 */
public class EventTask extends BaseTask {

    private String userId;
    private String actionCode;

    public EventTask(Context context, MbiConfig config, String userId, String actionCode) {
        super(context, config);
        this.userId = userId;
        this.actionCode = actionCode;
    }

    /** 日志文件名 */
    protected String getLogName() {
        return LOG_FILE.LOG_GAME_EVENT;
    }

    @Override
    public void run() {
        // getLogName is read here and again for the debug message, so an override must return the
        // same name on both calls.
        File logFile = new File(getMbiConfig().getMbiLogDir(), getLogName());
        String eventLog = MbiUtils.getLog(getMbiConfig(), check(userId), check(actionCode));
        writeLog(logFile, eventLog);
        MbiLog.d("write " + getLogName() + ":" + eventLog);
    }

}
