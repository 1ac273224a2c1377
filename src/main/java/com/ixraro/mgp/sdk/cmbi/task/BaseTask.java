/*
 * A base class for runnable tasks that record events as lines in files, giving each subclass the
 * context and config it was built with. It has two file writers, both ending every entry with
 * CRLF. The first only appends. The second makes sure the file begins with a title line, writing
 * one when the file is new or its first line is empty. check replaces empty values with "0", and a
 * static start time is shared by all tasks.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Task基类
 * 
 */
public abstract class BaseTask implements Runnable {

    /** 默认替换的字符 */
    private static final String NULL = "0";

    /** log日志文件信息 */
    public static class LOG_FILE {
        /** 开始上报日志 */
        public static final String LOG_START = "start.log";
        /** 登陆上报日志 */
        public static final String LOG_LOGIN = "login.log";
        /** 游戏事件日志 */
        public static final String LOG_GAME_EVENT = "gameevent.log";
        /** 游戏事件日志new */
        public static final String LOG_GAME_EVENT_NEW = "gameevent_new.log";
        /** 充值按钮日志 */
        public static final String LOG_PAY_BTN = "rechargebut.log";
        /** 点击登陆按钮日志 */
        public static final String LOG_LOGIN_BTN = "loginbut.log";
        /** 点击注册按钮日志 */
        public static final String LOG_REGISTER_BTN = "registerbut.log";
        /** 注册日志 */
        public static final String LOG_REGISTER = "register.log";
        /** 激活日志 */
        public static final String LOG_ACTIVE = "active.log";
        /** 在线日志 */
        public static final String LOG_ONLINE = "online.log";
        /** 异常信息日志 */
        public static final String LOG_CRASHERROR = "crasherror.log";
        /** 页面上报按钮信息 */
        public static final String LOG_PAGE_BTN = "pagebut.log";
        /** 接口日志 */
        public static final String LOG_INTERFACE = "interface.log";
    }

    /**
     * Both fields are final, so a task's context and config stay fixed for its lifetime.
     */
    private final Context context;
    private final MbiConfig mbiConfig;
    /**
     * Static and public, so one value is shared by every task instance; it stays 0 until
     * setStartTime is called.
     */
    public static long startTime = 0;

    public BaseTask(Context context, MbiConfig config) {
        this.context = context;
        this.mbiConfig = config;
    }

    public Context getContext() {
        return context;
    }

    public MbiConfig getMbiConfig() {
        return mbiConfig;
    }

    /**
     * 获取开始时间
     */
    public static long getStartTime() {
        return startTime;
    }

    /**
     * 设置开始时间
     * 
     * @param times
     */
    public static void setStartTime(long times) {
        startTime = times;
    }

    /**
     * 保存日志信息
     * 
     * @param file 文件
     * @param log 日志
     * @return 是否写入成功
     */
    protected boolean writeLog(File file, String log) {
        boolean ret = false;
        // Missing parent directories are created first; if that fails, opening the FileWriter
        // throws and the method returns false.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        BufferedWriter writer = null;
        try {
            // The second argument opens the file in append mode, so earlier entries are kept.
            writer = new BufferedWriter(new FileWriter(file, true));
            writer.write(log + "\r\n");
            writer.flush();
            // The result is true only once write and flush succeed; a failure while closing is
            // logged and does not change it.
            ret = true;
        } catch (FileNotFoundException e) {
            MbiLog.e(e);
        } catch (IOException e) {
            MbiLog.e(e);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                MbiLog.e(e);
            }

        }
        return ret;
    }

    /**
     * 写入日志，文件为空时先写入标题行
     * 
     * @param file 日志文件
     * @param title 标题
     * @param log 日志
     * @return 是否写入成功
     */
    protected boolean writeLog(File file, String title, String log) {
        boolean ret = false;
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            String pageName = null;
            // Only the first line is read, to decide whether a title is already there.
            if (file.exists()) {
                reader = new BufferedReader(new FileReader(file));
                pageName = reader.readLine();
                // The file exists but is empty or starts with an empty line: for example, a file
                // holding "\r\nA" is truncated and rewritten as title then log, so its old
                // contents are lost.
                if (TextUtils.isEmpty(pageName)) {
                    writer = new BufferedWriter(new FileWriter(file));
                    writer.write(title + "\r\n");
                } else {
                    // A non-empty first line is taken as the title, so the entry is appended
                    // without checking what that line holds.
                    writer = new BufferedWriter(new FileWriter(file, true));
                }
            } else {
                // With no file yet, it is created with the title as its first line.
                writer = new BufferedWriter(new FileWriter(file));
                writer.write(title + "\r\n");
            }
            // The entry goes in after any title, terminated with CRLF like every other line.
            writer.write(log + "\r\n");
            writer.flush();
            ret = true;
        } catch (FileNotFoundException e) {
            MbiLog.e(e);
        } catch (IOException e) {
            MbiLog.e(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                MbiLog.e(e);
            }
        }
        return ret;
    }

    /**
     * 判断替换，空值替换为默认字符
     * 
     * @param s
     */
    protected String check(String s) {
        // Null or "" becomes "0", for example check(null) returns "0", and any other string, such
        // as "abc", is returned unchanged.
        return TextUtils.isEmpty(s) ? NULL : s;
    }
}
