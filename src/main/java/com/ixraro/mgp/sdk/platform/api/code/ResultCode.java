/*
 * Result codes for payment, login, initialization, exit, user switching, recharge history, goods,
 * gateway, permission and channel events. Each pairs an integer code with a message that is often
 * empty. parser maps a raw code back to its constant and returns null for codes it does not list.
 * Callers must therefore check for null rather than expect a fallback like the one Mode.valueOf
 * gives. toString prints the code and message instead of the constant name.
 */
package com.ixraro.mgp.sdk.platform.api.code;

/**
 * 返回Code定义
 *
 */
public enum ResultCode {
    /**
     * 支付成功
     */
    PAY_SUCCESS(100, ""),
    /**
     * 支付失败
     */
    PAY_FAILED(101, ""),
    /**
     * 支付取消
     */
    PAY_CANCEL(102, ""),
    /**
     * 登出
     */
    LOGOUT(200, ""),
    /**
     * 登录成功
     */
    LOGIN_SUCCESS(300, ""),
    /**
     * 登录失败
     */
    LOGIN_FAILED(301, ""),
    /**
     * 登录取消
     */
    LOGIN_CANCEL(302, ""),
    /**
     * 初始化成功
     **/
    INIT_SUCCESS(400, ""),
    /**
     * 初始化失败
     */
    INIT_FAILED(401, ""),

    /**
     * The four-digit codes 4010 to 4016 append a digit to INIT_FAILED's 401, and most carry an
     * empty message, so callers cannot rely on getMessage() for text.
     */
    INIT_FAILED_4010(4010, ""),

    INIT_FAILED_4011(4011, "是否强更协议失败"),

    INIT_FAILED_4012(4012, ""),

    INIT_FAILED_4013(4013, ""),

    INIT_FAILED_4014(4014, "渠道初始化失败"),

    INIT_FAILED_4015(4015, ""),

    INIT_FAILED_4016(4016, "渠道初始化异常"),

    /**
     * 退出游戏
     */
    EXIT_GAME(500, "确认退出游戏"),
    /**
     * 退出游戏
     */
    EXIT_GAME_DIALOG(501, "退出游戏，渠道无对话框"),
    /**
     * 切换用户成功
     */
    SWITCH_USER_SUCCESS(600, "切换用户成功"),
    /**
     * 切换用户失败
     */
    SWITCH_USER_FAILED(601, "切换用户失败"),
    /**
     * 获取充值记录成功
     */
    PAY_HISTORY_SUCCESS(700, "获取充值记录成功"),
    /**
     * 获取充值记录失败
     */
    PAY_HISTORY_FAILED(701, "获取充值记录失败"),
    /**
     * 获取商品列表成功
     */
    GOODS_SUCCESS(800, "获取商品列表成功"),
    /**
     * 获取商品列表失败
     */
    GOODS_FAILED(801, ""),
    /**
     * 获取网关信息成功
     */
    HOST_SUCCESS(1101, "获取网关成功"),
    /**
     * 获取网关信息错误
     */
    HOST_FAILED(1102, ""),
    /**
     * 登录鉴权成功回调
     */
    AUTH_SUCCESS(1103, ""),
    /**
     * 合并插件结果回调
     */
    PLUGINRESULT(1107, ""),
    /**
     * baas-统一错误
     */
    BAASFAILED(6002, ""),
    /**
     * baas-统一成功
     */
    BAASSUCCESS(6003, ""),
    /**
     * baas-渠道登录失败
     */
    BAASFAILED_60020(60020, "渠道登录失败"),
    /**
     * baas-渠道登录取消
     */
    BAASFAILED_60021(60021, "渠道登录取消"),

    /**
     * Like 60020 and 60021, these five-digit codes append a digit to BAASFAILED's 6002.
     */
    BAASFAILED_60022(60022, ""),

    BAASFAILED_60023(60023, ""),

    /**
     * 全部授权成功
     */
    PERMISSION_SUCCESS(1201, "全部授权成功"),
    /**
     * 部分授权成功
     */
    PERMISSION_SUCCESS_PART(1202, "部分授权成功"),
    /**
     * 授权失败
     */
    PERMISSION_FAILED(1203, ""),
    /**
     * 授权失败：点击了不再询问选项目（权限被永久拒绝）
     */
    PERMISSION_FAILED_ISFOREVER(1204, ""),
    /**
     * 授权失败：点击了取消授权
     */
    PERMISSION_FAILED_CANCEL(1205, ""),

    /**
     * 渠道额外扩展code
     */
    CHANNEL_EXTEND(1301, "");

    /**
     * No two constants share a code, and every constant has a case in parser, so each code maps
     * back to exactly one constant.
     */
    private final int code;
    /**
     * Holds an empty string for many constants and is never null for the constants defined here.
     */
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 解析code
     */
    public static ResultCode parser(int code) {
        // The cases are not in numeric order, so a new constant needs its own case added here by
        // hand; for example, parser(1204) returns PERMISSION_FAILED_ISFOREVER.
        switch (code) {
            case 100:
                return PAY_SUCCESS;
            case 101:
                return PAY_FAILED;
            case 102:
                return PAY_CANCEL;
            case 200:
                return LOGOUT;
            case 300:
                return LOGIN_SUCCESS;
            case 301:
                return LOGIN_FAILED;
            case 302:
                return LOGIN_CANCEL;
            case 400:
                return INIT_SUCCESS;
            case 401:
                return INIT_FAILED;
            case 500:
                return EXIT_GAME;
            case 501:
                return EXIT_GAME_DIALOG;
            case 600:
                return SWITCH_USER_SUCCESS;
            case 601:
                return SWITCH_USER_FAILED;
            case 700:
                return PAY_HISTORY_SUCCESS;
            case 701:
                return PAY_HISTORY_FAILED;
            case 800:
                return GOODS_SUCCESS;
            case 801:
                return GOODS_FAILED;
            case 1101:
                return HOST_SUCCESS;
            case 1102:
                return HOST_FAILED;
            case 1103:
                return AUTH_SUCCESS;
            case 1107:
                return PLUGINRESULT;
            case 4010:
                return INIT_FAILED_4010;
            case 4011:
                return INIT_FAILED_4011;
            case 4012:
                return INIT_FAILED_4012;
            case 4013:
                return INIT_FAILED_4013;
            case 4014:
                return INIT_FAILED_4014;
            case 4015:
                return INIT_FAILED_4015;
            case 4016:
                return INIT_FAILED_4016;
            case 6002:
                return BAASFAILED;
            case 6003:
                return BAASSUCCESS;
            case 60020:
                return BAASFAILED_60020;
            case 60021:
                return BAASFAILED_60021;
            case 60022:
                return BAASFAILED_60022;
            case 60023:
                return BAASFAILED_60023;
            case 1201:
                return PERMISSION_SUCCESS;
            case 1202:
                return PERMISSION_SUCCESS_PART;
            case 1203:
                return PERMISSION_FAILED;
            case 1204:
                return PERMISSION_FAILED_ISFOREVER;
            case 1205:
                return PERMISSION_FAILED_CANCEL;
            case 1301:
                return CHANNEL_EXTEND;
            // Unlisted codes, such as 402 or 1206, return null.
            default:
                return null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Example: PAY_CANCEL prints Result{code=102, message=''}; use name() when the constant's
        // name is needed.
        return "Result{" + "code=" + code + ", message='" + message + '\'' + '}';
    }
}
