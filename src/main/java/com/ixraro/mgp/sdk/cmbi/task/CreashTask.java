/*
 * Writes one crash record to the crash log file in the MBI log directory: the common fields from
 * MbiUtils.getLog, then crashType and errorType.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 异常信息日志
 * 
 */
public class CreashTask extends BaseTask {

    private String crashType;
    private String errorType;

    public CreashTask(Context context, MbiConfig config, String crashType, String errorType) {
        super(context, config);
        this.crashType = crashType;
        this.errorType = errorType;
    }

    @Override
    public void run() {
        File logFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_CRASHERROR);
        // Fields are positional after the common ones, so crashType must stay before errorType for
        // anything reading the file.
        String crashLog = MbiUtils.getLog(getMbiConfig(), check(crashType), check(errorType));
        writeLog(logFile, crashLog);
        MbiLog.d("write crash log:" + crashLog);
    }

}
