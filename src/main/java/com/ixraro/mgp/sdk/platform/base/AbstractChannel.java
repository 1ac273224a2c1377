/*
 * Base for a channel SDK adapter. initSDK(handle) stores the ChannelHandle and then calls the
 * subclass's own initSDK, so getHandle already returns it inside that method. The game-event
 * methods are empty defaults that a channel overrides as needed. apiAvailable answers feature
 * queries from the SdkConfig flags in the configuration set by AbstractBase.onAppCreate.
 */
package com.ixraro.mgp.sdk.platform.base;

import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.config.SdkConfig;
import com.ixraro.mgp.sdk.platform.core.ChannelHandle;

public abstract class AbstractChannel extends AbstractBase {

    private ChannelHandle handle;

    public final void initSDK(ChannelHandle handle) throws Exception {
        this.handle = handle;
        initSDK();
    }

    /**
     * 初始化SDK
     */
    public abstract void initSDK() throws Exception;

    //<===================================================游戏方法===================================================>

    /**
     * Token验证
     *
     * @param isAuth 是否验证成功
     */
    public void tokenVerify(boolean isAuth) {
    }

    /**
     * Token验证
     *
     * @param isAuth 是否验证成功
     */
    public void baasTokenVerify(boolean isAuth) {
    }

    /**
     * 进入游戏
     */
    public void enterServer() {
    }

    /**
     * 开始游戏
     */
    public void gameStarted() {
    }

    /**
     * 其他验证
     *
     * @param isAuth     是否验证成功
     * @param cyid       用户ID
     * @param channelUid 渠道用户ID
     */
    public void otherVerify(boolean isAuth, String cyid, String channelUid) {
    }

    /**
     * 角色升级
     */
    public void roleUpgrade() {
    }

    /**
     * 角色创建
     */
    public void roleCreate() {
    }

    /**
     * 替换订单数据
     */
    public void replaceOrder() {

    }

    /**
     * 获取当前画面率
     *
     * @param fps 画面帧率
     */
    public void fps(int fps) {

    }

    /**
     * 游戏打点
     *
     * @param eventName 事件名称
     */
    public void gameEvent(String eventName) {
    }

    /**
     * 渠道扩展
     *
     * @param id   渠道代码
     * @param info 扩展参数
     */
    public void channelExtend(String id, String info) {
    }

    /**
     * 杀死游戏
     */
    public void killGame() {
    }

    /**
     * 权限申请
     *
     * @param requestCode  访问码
     * @param permissions  权限
     * @param grantResults 请求结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    //<===================================================功能方法===================================================>


    /**
     * 是否支持功能
     *
     * @param code 功能码
     * @return 是否支持
     */
    public boolean apiAvailable(final ApiCode code) {
        boolean available;
        // getConfig() is null until onAppCreate has run, so calling this earlier throws
        // NullPointerException.
        SdkConfig sdkConfig = getConfig().getSdkConfig();
        // A null code makes the enum switch throw NullPointerException.
        switch (code) {
            case LOGOUT:
                available = sdkConfig.isLogout();
                break;
            case EXIT:
                // EXIT is answered by the exit-dialog flag, not by a flag named for exit itself.
                available = sdkConfig.isExitDialog();
                break;
            case USER_CENTER:
                available = sdkConfig.isUserCenter();
                break;
            case SERVICE_CENTER:
                available = sdkConfig.isServiceCenter();
                break;
            case SWITCH_USER:
                available = sdkConfig.isSwitchUser();
                break;
            // Any other code reports false unless a subclass overrides this method.
            default:
                available = false;
        }
        return available;
    }

    //<===================================================访问器===================================================>


    public ChannelHandle getHandle() {
        // Null until initSDK(handle) has run.
        return handle;
    }


}
