/*
 * Progress pair for listeners: an integer percent and its display text, in the form DownloadUtil
 * produces, such as 25 and "25%".
 */
package com.ixraro.mgp.sdk.downloader.bean;

public class ProgressInfo
{
    // 0-100
    private int progress;
    private String percent;

    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public String getPercent() { return percent; }
    public void setPercent(String percent) { this.percent = percent; }
}
