/*
 * Gathers the host app's runtime configuration for the platform SDK. The constructor takes the log
 * flag and mode from ProviderConfig, then reads the local IP and the package label and version. It
 * loads CYPlatform.json into a Param, through the reinforce plugin when one is given and otherwise
 * from assets. From the Param's appKey it derives the shared static deviceId, and a META-INF
 * metainfo file inside the APK may then override cmbiChannelId. SdkConfig and the plugin
 * parameters stay null until initParam is called. The init flag and the IP are updated later by
 * callers.
 */
package com.ixraro.mgp.sdk.platform.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixraro.mgp.sdk.platform.api.code.Mode;
import com.ixraro.mgp.sdk.platform.bean.IP;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.plugin.AbstractReinforcePlugin;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformConfig {
    /**
     * 上下文
     */
    private final Context context;

    /**
     * 应用名称
     */
    private final String appName;

    /**
     * 应用版本名称
     */
    private final String appVersionName;

    /**
     * 应用版本
     */
    private final int appVersionCode;

    /**
     * 初始化是否成功
     */
    private boolean init = false;

    /**
     * ip地址
     */
    private String ip;

    /**
     * 设备编号
     */
    public static String deviceId;

    /**
     * 插件必要初始化参数
     */
    private JSONObject pluginParam;

    /**
     * 是否输出日志
     */
    private boolean log;

    /**
     * 当前渠道使用的环境
     */
    private Mode mode;

    /**
     * 是否横屏
     */
    private static boolean landscape = true;

    /**
     * assets目录下CYSdk文件
     */
    private SdkConfig sdkConfig;

    /**
     * assets目录下CYPlatform 文件
     */
    private Param param;

    /**
     * A bad config file never makes construction throw. Any exception while loading or parsing
     * CYPlatform.json is caught and logged, leaving param null and deviceId at whatever static
     * value it already held.
     */
    public PlatformConfig(Context context,AbstractReinforcePlugin abstractReinforcePlugin) {
        this.context = context;
        ProviderConfig providerConfig = new ProviderConfig(context);
        if (providerConfig != null) {
            this.log = providerConfig.isLog();
            this.mode = providerConfig.getMode();
        } else {
            this.log = false;
            this.mode = Mode.valueOf(0);
        }
        Log.d("PlatformGame","Log = "+log);
        // This is the device's local address. attemptUpdateIp may later replace it with the
        // address returned by the IP request.
        this.ip = NetWorkUtils.getLocalIpAddress(context);
        this.appName = getApplicationName(context);
        this.appVersionName = getAppVersionName(context);
        this.appVersionCode = getAppVersionCode(context);
        try {
            String paramContent;
            if (abstractReinforcePlugin != null) {
                /* 通道已加固的情况 */
                paramContent = abstractReinforcePlugin.securityJson("CYPlatform.json");
            } else {
                /* 通道没有加固的情况 */
                paramContent = inputStreamToString(
                        context.getAssets().open("CYPlatform.json"));
            }
            // param must exist before the next two steps, because deviceId is derived from its
            // appKey and the metainfo step writes into it. As a result, a cmbiChannelId from
            // cymetainfo.json takes precedence over the one in CYPlatform.json.
            param = new Param(new JSONObject(paramContent));
            deviceId = SystemUtils.getLocalDeviceId(context, param.getAppKey(), false);
            getAppMetaInfoParam(context,"cymetainfo.json", param);
        } catch (Exception e) {
            e.printStackTrace();
            // Param.toString masks appSecret, so this log line does not print the secret.
            PlatformLog.e("param:" + param + "deviceId:" + deviceId);
        }
    }

    /**
     * 初始化是否成功
     *
     * @return
     */
    public boolean isInit() {
        return init;
    }

    /**
     * 初始化成功
     */
    public void initSuccess() {
        init = true;
    }

    /**
     * 初始化失败
     */
    public void initFailed() {
        init = false;
    }

    /**
     * 获取上下文
     *
     * @return
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取插件参数
     *
     * @return
     */
    public JSONObject getPluginParam() {
        return pluginParam;
    }

    public boolean isLog() {
        return log;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getIp() {
        return ip;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Writes the static field, so the new id is seen through every PlatformConfig instance and by
     * direct reads of PlatformConfig.deviceId.
     */
    public void setDeviceId(String deviceId) {
        PlatformConfig.deviceId = deviceId;
    }

    public Mode getMode() {
        return mode;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public Param getParam() {
        return param;
    }

    private void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * 配置游戏横屏
     *
     * @param activity
     */
    public static boolean configLandscape(Activity activity) {
        int result = activity.getRequestedOrientation();
        // Only the requested orientation values 0 and 6 count as landscape; any other value sets
        // the shared static flag to false. Until this is first called, the flag keeps its initial
        // value of true.
        landscape = (result == 0 || result == 6);
        return landscape;
    }

    /**
     * 当前游戏是否横屏
     *
     * @return
     */
    public boolean isLandscape() {
        return landscape;
    }

    /**
     * 获取当前网络状态
     *
     * @return
     */
    public String getNetworkType() {
        return NetWorkUtils.getNetType(context);
    }

    /**
     * 初始化公用参数
     */
    public void initParam() throws IOException, JSONException {
        // sdkConfig ends up null if neither CYSdk.json nor the reflective fallback in
        // SdkConfig.newInstance produces a config.
        sdkConfig = SdkConfig.newInstance(context);
        // Starts from an empty object, so a missing or unparsable CYPlugin.json leaves
        // getPluginParam returning an empty JSON object rather than null. The catch below only
        // logs.
        pluginParam = new JSONObject();
        try {
            pluginParam = new JSONObject(inputStreamToString(context.getAssets().open("CYPlugin.json")));
        } catch (Exception e) {
            Log.e("PlatformGame", "CYPlugin.json File Not Found");
        }
        if (log) {
            // String.valueOf prints a null config as the text null instead of throwing.
            PlatformLog.d(String.valueOf(sdkConfig));
            PlatformLog.d(String.valueOf(param));
        }
        PlatformLog.dd("初始化参数成功");
    }

    private static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    private static String getAppVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to the literal unKnow when the package lookup fails.
        return pi == null ? "unKnow" : pi.versionName;
    }

    private static int getAppVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns 0 when the package lookup fails.
        return pi != null ? pi.versionCode : 0;
    }

    /**
     * 尝试更新本地ip地址
     */
    public void attemptUpdateIp() {
        PlatformLog.dd("初始化配置信息成功");
        //获取外网ip
        NetCenter.getInstance().requestIp(new OnRequestListener<IP>() {

            @Override
            public void onSuccess(IP result) {
                setIp(result.getCip());
                PlatformLog.e("外网ip：" + result.toString());
            }

            @Override
            public void onFailed(String errorInfo) {
                PlatformLog.e("请求外网ip失败：" + errorInfo);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 读取安装包META-INF下的元信息文件，若含有cmbiChannelId则覆盖参数中的值
     */
    private void getAppMetaInfoParam(Context context, String metaFileName, Param object) {
        PlatformLog.dd("getAppMetaInfoParam() -> Start");
        ApplicationInfo appinfo = context.getApplicationInfo();
        // The installed APK file itself is opened as a zip archive to look for the metainfo entry.
        String sourceDir = appinfo.sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String zipEntryName = entry.getName();
                // Matching is by prefix: the first entry whose name starts with META-INF/ plus the
                // file name is used, for example META-INF/cymetainfo.json. The loop then breaks
                // even if that entry is empty or lacks the key.
                if (zipEntryName.startsWith("META-INF/" + metaFileName)) {
                    PlatformLog.d("metainfo file = " + metaFileName);
                    // ZipEntry.getSize returns -1 when the size is unknown, so such entries are
                    // skipped without being read, just like empty ones.
                    if (entry.getSize() > 0L) {
                        ZipFile finalZipFile = zipFile;
                        JSONObject paramMetaInfoJson = new JSONObject(inputStreamToString(finalZipFile.getInputStream(entry)));
                        if (paramMetaInfoJson.has("cmbiChannelId")) {
                            String cmbiChannelId = paramMetaInfoJson.optString("cmbiChannelId");
                            PlatformLog.d("metainfo cmbiChannelId = " + cmbiChannelId);
                            // An empty or absent value leaves the cmbiChannelId read from
                            // CYPlatform.json unchanged.
                            if (!TextUtils.isEmpty(cmbiChannelId)) {
                                object.setCmbiChannelId(cmbiChannelId);
                                PlatformLog.dd("getAppMetaInfoParam() -> end");
                            }
                        }
                    }
                    break;
                }
            }
        } catch (IOException e) {
            // I/O and JSON errors are only printed, and the Param keeps its earlier cmbiChannelId.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The archive is closed on every path, including after the early break.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 内容转换
     *
     * @param inputStream
     * @return
     */
    private static String inputStreamToString(InputStream inputStream) throws IOException {
        // Copies the stream in 4 KiB chunks until read returns -1 and closes it even if a read
        // fails. The whole content is then decoded as UTF-8.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n;
        try {
            while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, n);
            }
        } finally {
            inputStream.close();
        }
        return new String(outputStream.toByteArray(), "utf-8");
    }

}
