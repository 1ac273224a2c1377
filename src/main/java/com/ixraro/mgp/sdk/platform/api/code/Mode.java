/*
 * Build modes, each with a fixed integer code, plus a lookup from a code back to its mode.
 */
package com.ixraro.mgp.sdk.platform.api.code;

/**
 * 游戏模式 Mode
 *
 */
public enum Mode {

    /**
     * 正式版
     */
    RELEASE(0),

    /**
     * 测试版
     */
    DEBUG(1),

    /**
     * 预发版
     */
    PRE_RELEASE(2);

    private final int code;

    Mode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 根据code 获取mode
     *
     */
    public static Mode valueOf(int code) {

        // Overloads the enum's valueOf(String); any code other than 1 or 2 maps to RELEASE, for
        // example 7 or -1.
        switch (code) {
            case 0:
                return RELEASE;
            case 1:
                return DEBUG;
            case 2:
                return PRE_RELEASE;
            default:
                return RELEASE;
        }
    }
}
