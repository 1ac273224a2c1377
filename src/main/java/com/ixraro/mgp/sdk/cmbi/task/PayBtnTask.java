/*
 * Writes one pay-button record to the pay-button log file: the common fields, then serverId,
 * roleId, roleLevel and userId.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 充值按钮点击日志
 * 
 */
public class PayBtnTask extends BaseTask {

    private int serverId;
    private String roleId;
    private int roleLevel;
    private String userId;

    public PayBtnTask(Context context, MbiConfig config, int serverId, String roleId,
            int roleLevel, String userId) {
        super(context, config);
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.userId = userId;
    }

    @Override
    public void run() {
        File logFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_PAY_BTN);
        // The ints serverId and roleLevel are appended directly; only roleId and userId pass
        // through check. Changing this order shifts every later field in the record.
        String payBtnLog = MbiUtils.getLog(getMbiConfig(), serverId, check(roleId), roleLevel,
                check(userId));
        writeLog(logFile, payBtnLog);
        MbiLog.d("write payBtn log:" + payBtnLog);
    }

}
