/*
 * Formats one page button entry from the config, page id and button id through MbiUtils, then
 * appends it as one line to pagebut.log in the config's log directory.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;

/**
 * 页面上报按钮点击事件
 * 
 */
public class PageBtnTask extends BaseTask {

    private String pageId;
    private String buttonId;

    public PageBtnTask(Context context, MbiConfig config, String pageId, String buttonId) {
        super(context, config);
        this.pageId = pageId;
        this.buttonId = buttonId;
    }

    @Override
    public void run() {
        File logFile = new File(getMbiConfig().getMbiLogDir(), LOG_FILE.LOG_PAGE_BTN);
        String pageBtnLog = MbiUtils.getPageBtnLog(getMbiConfig(), pageId, buttonId);
        // The result is not checked, so the debug line prints even if the write fails.
        writeLog(logFile, pageBtnLog);
        MbiLog.d("write pageBtn log:" + pageBtnLog);
    }

}
