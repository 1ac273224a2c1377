/*
 * A process-wide singleton that turns each analytics call into a task carrying the shared context
 * and config, and hands it to an MbiTaskCenter. init must run before the other calls, because they
 * dereference mbiTaskCenter or mbiConfig, which init sets; only onResume and onStop guard against
 * a missing upload task. The one UploadTask is shared across inits: login feeds it server and user
 * ids, and the resume and stop hooks switch it on and off. Calling init again shuts down the
 * current center and builds a new one, while onDestroy shuts the center down and keeps the
 * reference.
 */
package com.ixraro.mgp.sdk.cmbi.impl;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.core.MbiTaskCenter;
import com.ixraro.mgp.sdk.cmbi.interfaces.Mbiable;
import com.ixraro.mgp.sdk.cmbi.task.CreashTask;
import com.ixraro.mgp.sdk.cmbi.task.EventNewTask;
import com.ixraro.mgp.sdk.cmbi.task.EventTask;
import com.ixraro.mgp.sdk.cmbi.task.InterfaceTask;
import com.ixraro.mgp.sdk.cmbi.task.LoginTask;
import com.ixraro.mgp.sdk.cmbi.task.PageBtnTask;
import com.ixraro.mgp.sdk.cmbi.task.PayBtnTask;
import com.ixraro.mgp.sdk.cmbi.task.RegisterTask;
import com.ixraro.mgp.sdk.cmbi.task.StartTask;
import com.ixraro.mgp.sdk.cmbi.task.UploadTask;

/**
 * mbi 操作实现类
 */
public class MbiImpl implements Mbiable {

    /**
     * Built in init and passed to every task created afterwards, so tasks queued before a re-init
     * keep the old config.
     */
    private MbiConfig mbiConfig;
    private Context context;
    private MbiTaskCenter mbiTaskCenter;
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static final MbiImpl MBI = new MbiImpl();
    private UploadTask uploadTask;

    public static MbiImpl getInstance() {
        return MBI;
    }

    /**
     * 初始化配置
     */
    @Override
    public void init(Context context, String appkey, String cmbiId, String gameVersionName,
            String sdkVersionName, String deviceId) {
        this.context = context;
        this.mbiConfig = new MbiConfig(context, appkey, cmbiId, gameVersionName, sdkVersionName,
                deviceId);
        // On a repeated init the previous center is shut down before it is replaced, so it is not
        // left alongside the new one.
        if (mbiTaskCenter != null) {
            mbiTaskCenter.shutdown();
        }
        mbiTaskCenter = new MbiTaskCenter();
        // The upload task is built only on the first init; later inits keep the one bound to the
        // first context and config, and schedule it on the new center.
        if (uploadTask == null) {
            uploadTask = new UploadTask(context, mbiConfig);
        }
        // Runs on every init, so each new center is given the same upload task instance.
        mbiTaskCenter.setUploadTask(uploadTask);
    }

    /**
     * start 启动
     */
    @Override
    public void start() {
        // Called before init, mbiTaskCenter is still null and this throws a NullPointerException;
        // the other task-queuing methods behave the same way.
        mbiTaskCenter.execute(new StartTask(context, mbiConfig));
    }

    /**
     * 传递用户信息进行登陆
     * 
     * @param accountId
     * @param serverId
     * @param userId
     */
    @Override
    public void login(String accountId, int serverId, String userId) {
        // The flag is false here; loginBtn builds the same task type with true and the
        // placeholders null, 0 and null.
        mbiTaskCenter.execute(new LoginTask(context, mbiConfig, false, accountId, serverId, userId));
        if (uploadTask != null) {
            // Updates the upload task's server and user ids only after the login task is queued.
            uploadTask.updateInfo(serverId, userId);
        }
    }

    /**
     * loginbtn 登陆按钮
     */
    @Override
    public void loginBtn() {
        mbiTaskCenter.execute(new LoginTask(context, mbiConfig, true, null, 0, null));
    }

    /**
     * gameEvent 游戏事件
     * 
     * @param userId
     * @param actionCode
     */
    @Override
    public void gameEvent(String userId, String actionCode) {
        mbiTaskCenter.execute(new EventTask(context, mbiConfig, userId, actionCode));
        // Each game event queues two separate tasks with identical arguments.
        mbiTaskCenter.execute(new EventNewTask(context, mbiConfig, userId, actionCode));
    }

    /**
     * 充值按钮
     * 
     * @param serverId
     * @param roleId
     * @param roleLevel
     * @param userId
     */
    @Override
    public void payBtn(int serverId, String roleId, int roleLevel, String userId) {
        mbiTaskCenter.execute(new PayBtnTask(context, mbiConfig, serverId, roleId, roleLevel, userId));
    }

    /**
     * register按钮注册
     */
    @Override
    public void registerBtn() {
        // Mirrors loginBtn: the flag is true and the user id is null, while register passes false
        // with the real id.
        mbiTaskCenter.execute(new RegisterTask(context, mbiConfig, true, null));
    }

    /**
     * 注册
     * 
     * @param userId
     */
    @Override
    public void register(String userId) {
        mbiTaskCenter.execute(new RegisterTask(context, mbiConfig, false, userId));
    }

    @Override
    public void onResume() {
        if (uploadTask != null) {
            // The upload task is enabled between onResume and onStop; before init there is no
            // upload task and both hooks do nothing.
            uploadTask.setEnable(true);
        }
    }

    @Override
    public void onStop() {
        if (uploadTask != null) {
            uploadTask.setEnable(false);
        }
    }

    @Override
    public void onDestroy() {
        // The field keeps pointing at the shut-down center until a later init replaces it.
        mbiTaskCenter.shutdown();
    }

    /**
     * 调用Crash错误日志记录接口
     * 
     * @param creashtype 异常类型
     * @param errertype 错误类型
     */
    @Override
    public void CrashError(String creashtype, String errertype) {
        mbiTaskCenter.execute(new CreashTask(context, mbiConfig, creashtype, errertype));
    }

    /**
     * 调用mbi中获得deviceID接口
     */
    @Override
    public String getDeviceId() {
        // Depends on init having built mbiConfig, otherwise it throws a NullPointerException.
        return mbiConfig.getDeviceInfo().getDeviceId();
    }

    /**
     * 页面按钮点击
     * 
     * @param pageId
     * @param buttonId
     */
    @Override
    public void pageBtn(String pageId, String buttonId) {
        mbiTaskCenter.execute(new PageBtnTask(context, mbiConfig, pageId, buttonId));
    }

    /**
     * sdk接口日志
     * 
     * @param interfaceName
     * @param interfaceContent
     */
    @Override
    public void sdkInterface(String interfaceName, String interfaceContent) {
        mbiTaskCenter.execute(new InterfaceTask(context, mbiConfig, interfaceName, interfaceContent));
    }

}
