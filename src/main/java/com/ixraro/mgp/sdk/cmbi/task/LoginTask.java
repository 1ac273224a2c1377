/*
 * One task type covers two records. With isBtn true it writes only the common fields to the
 * login-button file and ignores accountId, serverId and userId. Otherwise it writes accountId,
 * serverId and userId to the login file.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 登陆日志，isBtn 为 true 时记登陆按钮点击
 * 
 */
public class LoginTask extends BaseTask {

    private boolean isBtn;
    private String accountId;
    private int serverId;
    private String userId;

    public LoginTask(Context context, MbiConfig config, boolean isBtn, String accountId,
            int serverId, String userId) {
        super(context, config);
        this.isBtn = isBtn;
        this.accountId = accountId;
        this.serverId = serverId;
        this.userId = userId;
    }

    @Override
    public void run() {
        File logFile;
        String loginLog;
        if (isBtn) {
            logFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_LOGIN_BTN);
            loginLog = MbiUtils.getLog(getMbiConfig());
        } else {
            logFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_LOGIN);
            // serverId is an int and is appended as is; only the two strings pass through check.
            // Field order is accountId, serverId, userId.
            loginLog = MbiUtils.getLog(getMbiConfig(), check(accountId), serverId, check(userId));
        }
        writeLog(logFile, loginLog);
        MbiLog.d("write login log:" + loginLog);
    }

}
