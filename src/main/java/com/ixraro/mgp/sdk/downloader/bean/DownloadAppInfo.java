package com.ixraro.mgp.sdk.downloader.bean;

import java.io.Serializable;

/**
 * Describes one app to download: id, name, size, URL, new version, update title, text and level,
 * package id, plus mutable download state (status and completed bytes). It is Serializable with
 * Java's default form, whose computed id depends on the class shape, so changing fields makes
 * copies serialized earlier unreadable.
 */
public class DownloadAppInfo implements Serializable
{
    private int app_id;
    private String app_name;
    // 字节
    private int app_size;
    private String download_url;
    private String app_new_version;
    private String update_title;
    private String update_description;
    private int update_level;
    // DownloadConstants.DownloadState
    private int downloadStatus;
    /**
     * Bytes downloaded so far, read against app_size for progress; for example, 512 of 2048 gives
     * 25.
     */
    private int compeleteSize;
    private String package_id;

    public int getApp_id() { return app_id; }
    public void setApp_id(int app_id) { this.app_id = app_id; }
    public String getApp_name() { return app_name; }
    public void setApp_name(String app_name) { this.app_name = app_name; }
    public int getApp_size() { return app_size; }
    public void setApp_size(int app_size) { this.app_size = app_size; }
    public String getDownload_url() { return download_url; }
    public void setDownload_url(String download_url) { this.download_url = download_url; }
    public String getApp_new_version() { return app_new_version; }
    public void setApp_new_version(String app_new_version) { this.app_new_version = app_new_version; }
    public String getUpdate_title() { return update_title; }
    public void setUpdate_title(String update_title) { this.update_title = update_title; }
    public String getUpdate_description() { return update_description; }
    public void setUpdate_description(String update_description) { this.update_description = update_description; }
    public int getUpdate_level() { return update_level; }
    public void setUpdate_level(int update_level) { this.update_level = update_level; }
    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    public int getCompeleteSize() { return compeleteSize; }
    public void setCompeleteSize(int compeleteSize) { this.compeleteSize = compeleteSize; }
    public String getPackage_id() { return package_id; }
    public void setPackage_id(String package_id) { this.package_id = package_id; }

    @Override
    public String toString()
    {
        // app_name, update_title and update_description are left out of this text.
        return "DownloadAppInfo{app_id=" + app_id + ", app_size=" + app_size + ", download_url=" + download_url
                + ", app_new_version=" + app_new_version + ", update_level=" + update_level
                + ", downloadStatus=" + downloadStatus + ", compeleteSize=" + compeleteSize + ", package_id=" + package_id + "}";
    }
}
