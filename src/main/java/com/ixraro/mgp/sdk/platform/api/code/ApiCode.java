/*
 * Fixed int codes for optional channel features.
 */
package com.ixraro.mgp.sdk.platform.api.code;

/**
 * 功能码，用于 apiAvailable 查询渠道是否支持该功能
 */
public enum ApiCode {
    /**
     * 用户中心
     */
    USER_CENTER(1),
    /**
     * 退出对话框
     */
    EXIT(2),
    /**
     * 登出
     */
    LOGOUT(3),
    /**
     * 客服中心
     */
    SERVICE_CENTER(4),
    /**
     * 切换用户
     */
    SWITCH_USER(5);

    private final int code;

    ApiCode(int code) {
        this.code = code;
    }

    /**
     * Codes start at 1, so they differ from ordinal(): SWITCH_USER has code 5 but ordinal 4.
     */
    public int getCode() {
        return code;
    }
}
