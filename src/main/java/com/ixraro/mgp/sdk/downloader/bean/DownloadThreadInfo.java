/*
 * One worker's share of a download: bytes startPos through endPos of url, with compeleteSize bytes
 * already done. All fields are set only in the constructor.
 */
package com.ixraro.mgp.sdk.downloader.bean;

public class DownloadThreadInfo
{
    private int threadId;
    private int startPos;
    // 含结束位置
    private int endPos;
    private int compeleteSize;
    private String url;

    public DownloadThreadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url)
    {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.compeleteSize = compeleteSize;
        this.url = url;
    }

    public int getThreadId() { return threadId; }
    public int getStartPos() { return startPos; }
    public int getEndPos() { return endPos; }
    public int getCompeleteSize() { return compeleteSize; }
    public String getUrl() { return url; }
}
