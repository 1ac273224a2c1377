/*
 * Sets up Bugly crash reporting when the application is created, if the Bugly classes are on the
 * classpath. The Bugly app id comes from the channel parameters' JSON under "buglyId", with a
 * built-in fallback. Every crash is also forwarded to the CMBI plugin as a crash-error event, and
 * the currency plugin hooks are left empty.
 */
package com.ixraro.mgp.sdk.platform.plugin;

import android.app.Application;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.platform.api.code.Mode;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * bugly接入
 */

public class BuglyPlugin extends AbstractCurrencyPlugin {

    @Override
    protected void onAppCreate() {
        super.onAppCreate();
        String channelId = getConfig().getParam().getChannelId();
        //3061渠道不初始化bugly
        if (channelId.equals("3061")) return;


        // Skipped entirely when the CrashReport class is absent, so the SDK still starts without
        // Bugly bundled.
        if (hasBugly()) {
            String buglyId = null;

            // A missing or invalid key only leaves buglyId null, which the empty check below
            // replaces with the default id.
            try {
                buglyId = getConfig().getParam().getJson().getString("buglyId");
            } catch (JSONException e) {

            }
            if (TextUtils.isEmpty(buglyId)) {
                buglyId = "900013639";
            }

            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplication());
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    PlatformLog.d("Bugly 崩溃信息：crashType:" + crashType + " errorType:" + errorType);
                    // Looked up at crash time, not cached, because the CMBI plugin may be absent,
                    // and without it the crash is only logged.
                    CmbiPlugin cmbi = PluginDispatcher.getSingleton(getApplication()).getCmbiPlugin();
                    if (cmbi != null) {
                        cmbi.crashError(crashType + "", errorType);
                    } else {
                        PlatformLog.d("CMBI 插件对象为null 无法上传crashError.log");
                    }
                    // An empty map adds no custom key-value data to the Bugly report, while the
                    // byte callback below attaches a fixed marker string.
                    return new LinkedHashMap<>();
                }

                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                    try {
                        return "Extra data.".getBytes("UTF-8");
                    } catch (Exception e) {
                        return null;
                    }
                }
            });

            strategy.setAppChannel(channelId);//设置渠道

            // Bugly's debug flag is on only when the config mode is DEBUG.
            CrashReport.initCrashReport(getApplication(), buglyId, getConfig().getMode() == Mode.DEBUG, strategy);

            PlatformLog.d("bugly init finish " + buglyId);
        }

    }

    @Override
    public void initCurrencyRes(Application application) {

    }

    @Override
    public void currencyReqMet(String currencyMet, String... params) {

    }

    private static boolean hasBugly() {
        // Returns true only if the class loads and a no-argument instance can be created, and any
        // exception, including ClassNotFoundException, gives false.
        try {
            Class<?> clz = Class.forName("com.tencent.bugly.crashreport.CrashReport");
            clz.newInstance();
            PlatformLog.d("存在bugly");
            return true;
        } catch (Exception e) {
            PlatformLog.d("不存在bugly");
            return false;
        }
    }
}
