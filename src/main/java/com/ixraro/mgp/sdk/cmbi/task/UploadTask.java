/*
 * Writes the periodic online record. Each run returns at once while disabled; when enabled it
 * writes serverId, userId and seconds since the start time. updateInfo and setEnable are called
 * from other threads while runs happen on the task center thread.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 在线日志，由任务中心定时执行，仅在前台（setEnable(true)）时记录。
 * 没有上报地址，记录只保存在本地。
 */
public class UploadTask extends BaseTask {

    /**
     * volatile makes writes from the caller thread visible to the scheduled run. serverId and
     * userId are set separately, so a run between the two writes can see a new serverId with the
     * old userId.
     */
    private volatile boolean enable = false;
    private volatile int serverId;
    private volatile String userId;

    public UploadTask(Context context, MbiConfig config) {
        super(context, config);
    }

    public void updateInfo(int serverId, String userId) {
        this.serverId = serverId;
        this.userId = userId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void run() {
        if (!enable) {
            return;
        }
        // 在线时长（秒），未启动时为 0
        long online = getStartTime() > 0 ? (System.currentTimeMillis() - getStartTime()) / 1000 : 0;
        File logFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_ONLINE);
        String onlineLog = MbiUtils.getLog(getMbiConfig(), serverId, check(userId), online);
        writeLog(logFile, onlineLog);
        MbiLog.d("write online log:" + onlineLog);
    }

}
