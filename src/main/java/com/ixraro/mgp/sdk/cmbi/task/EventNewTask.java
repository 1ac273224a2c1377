/*
 * Writes the same userId and actionCode record as EventTask. Overriding getLogName sends both the
 * file write and the debug message to LOG_GAME_EVENT_NEW.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;

/**
 * 游戏事件日志（新），记录同 EventTask，写入 gameevent_new.log
 * 
 */
public class EventNewTask extends EventTask {

    public EventNewTask(Context context, MbiConfig config, String userId, String actionCode) {
        super(context, config, userId, actionCode);
    }

    @Override
    protected String getLogName() {
        return LOG_FILE.LOG_GAME_EVENT_NEW;
    }

}
