/*
 * Stamps the start time, then writes a start record holding only the common fields. When the
 * config reports not active, it also writes an active record with the same fields.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 启动日志，首次启动时另写激活日志
 * 
 */
public class StartTask extends BaseTask {

    public StartTask(Context context, MbiConfig config) {
        super(context, config);
    }

    @Override
    public void run() {
        // Stamped before any file I/O, so the time marks when the task began rather than when
        // writing ended.
        setStartTime(System.currentTimeMillis());
        String startLog = MbiUtils.getLog(getMbiConfig());
        writeLog(new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_START), startLog);
        MbiLog.d("write start log:" + startLog);
        // This task only reads the active flag and never changes it.
        if (!getMbiConfig().isActive()) {
            String activeLog = MbiUtils.getLog(getMbiConfig());
            writeLog(new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_ACTIVE), activeLog);
            MbiLog.d("write active log:" + activeLog);
        }
    }

}
