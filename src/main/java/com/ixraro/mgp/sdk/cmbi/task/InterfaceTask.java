/*
 * Formats a single interface log entry from the config, interface name and content through
 * MbiUtils, then appends it as one line to interface.log in the config's log directory when the
 * task center runs it.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 接口日志
 */
public class InterfaceTask extends BaseTask {

    private String interfaceName;
    private String interfaceContent;

    public InterfaceTask(Context context, MbiConfig config, String interfaceName,
            String interfaceContent) {
        super(context, config);
        this.interfaceName = interfaceName;
        this.interfaceContent = interfaceContent;
    }

    @Override
    public void run() {
        File logFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_INTERFACE);
        String interfaceLog = MbiUtils.getInterfaceLog(getMbiConfig(), interfaceName,
                interfaceContent);
        // The boolean result of writeLog is not checked, so the debug message below is printed
        // whether the write succeeded or failed.
        writeLog(logFile, interfaceLog);
        MbiLog.d("write interfaceLog log:" + interfaceLog);
    }

}
