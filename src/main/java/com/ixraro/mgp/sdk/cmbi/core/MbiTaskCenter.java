/*
 * Runs statistics tasks on one background thread, one at a time in submission order. The upload
 * task is scheduled on the same thread, first five minutes after setUploadTask and then every five
 * minutes. After shutdown, execute and setUploadTask reject new work and only log it through
 * MbiLog.
 */
package com.ixraro.mgp.sdk.cmbi.core;

import com.ixraro.mgp.sdk.cmbi.task.UploadTask;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 任务中心：所有任务在一个后台线程上依次执行
 */
public class MbiTaskCenter {

    /** 在线日志间隔（秒） */
    private static final long UPLOAD_PERIOD = 5 * 60;

    /**
     * One thread means two tasks never run at once, so tasks writing log files never overlap.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public void execute(Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // shutdown 之后提交的任务直接丢弃
            MbiLog.e(e);
        }
    }

    public void setUploadTask(UploadTask uploadTask) {
        try {
            // At a fixed rate a slow run delays the next one and never overlaps it. Calling this
            // twice schedules the task twice, giving two runs per period.
            executor.scheduleAtFixedRate(uploadTask, UPLOAD_PERIOD, UPLOAD_PERIOD, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            MbiLog.e(e);
        }
    }

    /**
     * 已提交的任务仍会执行完，周期任务停止
     */
    public void shutdown() {
        executor.shutdown();
    }
}
