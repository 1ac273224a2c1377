package com.ixraro.mgp.sdk.cmbi.core;

import android.content.Context;
import android.os.Environment;

import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareConfig;
import com.ixraro.mgp.sdk.cmbi.utils.system.MbiSystemUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This is an entity class
 * <p> Used to store SDK configuration information.
 * Contains the AppKey, SDK version, paths, and some other common parameters
 * <p>
 */
public class MbiConfig extends ShareConfig {

    public static final String MBI_VERSION = "v2.3.1";
    private final String appkey;//      The value of the appKey
    private final String cmbiId;//      The cmbi id of the product
    private final String gameVersionName;//  The product version number that cmbi is embedded in
    private final String sdkVersionName;//   SDK version information
    private final boolean active;//      Whether the SDK has been started before
    private final String pathMbi;//      The storage directory under IxraRo
    private final File mbiParent;
    private final File mbiLogDir;
    private final DeviceInfo deviceInfo;//  DeviceInfo instance
    /**
     * Character code 2, a control character used to separate records.
     */
    private final static char SEPARATOR2 = 2;//  Record separator character

    public MbiConfig(Context context, String appkey, String cmbiId, String gameVersionName, String sdkVersionName, String deviceId) {
        super(context, "MbiConfig", Context.MODE_PRIVATE);
        this.appkey = appkey;
        this.cmbiId = cmbiId;
        this.gameVersionName = gameVersionName;
        this.sdkVersionName = sdkVersionName;
        // Read before it is set to true, so it is false only when the stored flag is absent, as on
        // a first run. Every later instance sees true.
        active = getBoolean("active", false);
        commitBoolean("active", true);
        //  Get the parent file directory
        File rootFile;
        // External storage is used when mounted, otherwise the app's internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            rootFile = Environment.getExternalStorageDirectory();
        } else {
            rootFile = context.getFilesDir();
        }
        // For appkey "abc" this is IxraRo/abc/MBI under the chosen root, with logs in
        // IxraRo/abc/MBI/log.
        pathMbi = "IxraRo" + File.separator + appkey + File.separator + "MBI";//  The storage directory under IxraRo

        mbiParent = new File(rootFile.getAbsolutePath(), pathMbi);

        mbiLogDir = new File(mbiParent, "log");
        // pathMbi must already be assigned here, because getDeviceId builds its file path from it.
        deviceInfo = new DeviceInfo(context, getDeviceId(context, deviceId), MbiSystemUtils.getOperator(context), MbiSystemUtils.getProduct() + " " + MbiSystemUtils.getModel(), getResolution(context), MbiSystemUtils.getRootAhth() ? 1 : 0);
    }

    public File getMbiParent() {
        return mbiParent;
    }

    public File getMbiLogDir() {
        return mbiLogDir;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getCmbiId() {
        return cmbiId;
    }

    public String getGameVersionName() {
        return gameVersionName;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Read the stored deviceId if present, otherwise use the given one, and write it back to the file
     */
    private String getDeviceId(Context context, String deviceId) {
        //Get the parent file directory

        File deviceParentFile = new File(context.getFilesDir(), pathMbi);
        // The id file always lives in internal storage, whichever root mbiParent uses.
        File deviceIdFile = new File(deviceParentFile, "deviceId");

        // A stored id replaces the one passed in, so the id first written is kept across runs.
        if (deviceIdFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(deviceIdFile));
                String storedId = reader.readLine();
                if (storedId != null) {
                    deviceId = storedId;
                }
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (!deviceIdFile.getParentFile().exists()) { //If the parent directory does not exist, create it

            deviceIdFile.getParentFile().mkdirs(); //Create parent directory
        }
        // Rewritten on every run. On the first run this saves the passed id. If reading fails, the
        // passed id is used and overwrites the file.
        try {
            //  Write the obtained deviceId to the file, and overwrite it each time
            BufferedWriter writer = new BufferedWriter(new FileWriter(deviceIdFile));
            writer.write(deviceId);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        MbiLog.d("DeviceId = " + deviceId);
        return deviceId;
    }

    /**
     * Get resolution
     */
    private String getResolution(Context context) {
        int h = MbiSystemUtils.getScreenHeightSize(context);
        int w = MbiSystemUtils.getScreenWidthSize(context);
        // Swapped so the shorter side comes first. For example, 1920 and 1080 give "1080*1920" in
        // either orientation.
        if (w > h) {
            int t = h;
            h = w;
            w = t;
        }

        String f = w + "*" + h;
        return f;
    }
}
