/*
 * One task type covers two records. With isBtn true it writes only the common fields to the
 * register-button file and ignores userId. Otherwise it writes the common fields plus userId to
 * the register file.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 注册日志，isBtn 为 true 时记注册按钮点击
 * 
 */
public class RegisterTask extends BaseTask {

    private boolean isBtn;
    private String userId;

    public RegisterTask(Context context, MbiConfig config, boolean isBtn, String userId) {
        super(context, config);
        this.isBtn = isBtn;
        this.userId = userId;
    }

    @Override
    public void run() {
        File logFile;
        String registerLog;
        if (isBtn) {
            logFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_REGISTER_BTN);
            registerLog = MbiUtils.getLog(getMbiConfig());
        } else {
            logFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_REGISTER);
            // A register record has exactly one event field after the common ones, so it is one
            // field longer than the button record.
            registerLog = MbiUtils.getLog(getMbiConfig(), check(userId));
        }
        writeLog(logFile, registerLog);
        MbiLog.d("write register log:" + registerLog);
    }

}
