/*
 * Holds device attributes fixed at construction and fetches changing values on every call. Device
 * id, operator, type, resolution and root flag are stored as given, while network type is queried
 * from NetWorkUtils each time. The server date is read and updated through the MbiServerDateUtils
 * obtained for the context, and the number comes from MbiNumberSharePreUtils.
 */
package com.ixraro.mgp.sdk.cmbi.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.utils.date.MbiServerDateUtils;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiNumberSharePreUtils;

/**
 * This is an entity class
 * <p> Used to store device-related information
 * and return it on request
 */
public class DeviceInfo {

    public String getSystem() {
        // The Android release string of the running system.
        return Build.VERSION.RELEASE;
    }

    public String getCpuAbi() {
        return Build.CPU_ABI;
    }

    private final MbiServerDateUtils serverDate;
    private final String deviceId;
    private final String operators;
    private final String deviceType;
    private final String resolution;
    private final int root;
    /**
     * Only the last value read; getNetworkType overwrites it on every call.
     */
    private String networkType;
    private final Context mContext;
    private MbiNumberSharePreUtils mbiNumberSharePreUtils;

    public DeviceInfo(Context context, String deviceId, String operators, String deviceType, String resolution, int root) {
        mContext = context;
        serverDate = MbiServerDateUtils.getInstance(context);
        this.deviceId = deviceId;
        this.operators = operators;
        this.deviceType = deviceType;
        this.resolution = resolution;
        this.root = root;
        mbiNumberSharePreUtils = MbiNumberSharePreUtils.getInstance(context);
    }


    public String getDeviceId() {
        return deviceId;
    }

    public String getOperators() {
        return operators;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getResolution() {
        return resolution;
    }

    public int getRoot() {
        return root;
    }

    public String getNetworkType() {
        // Queried again on each call so it reflects current connectivity; an empty or null result
        // is reported as "0".
        networkType = NetWorkUtils.getNetType(mContext);
        return TextUtils.isEmpty(networkType) ? "0" : networkType;
    }

    public long getServerDate() {
        return serverDate.getServerDate();
    }

    /**
     * Updates go to the same MbiServerDateUtils object that getServerDate reads from.
     */
    public void setServerDate(long serverDate) {
        this.serverDate.updateServerDate(serverDate);
    }

    public long getNumber() {
        return mbiNumberSharePreUtils.getNumber();
    }
}
