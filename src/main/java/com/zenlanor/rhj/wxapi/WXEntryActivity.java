/*
 * Handles the WeChat auth reply that arrives as an intent, both on first launch and when the
 * running activity is reused. Each intent goes to a WeChat API object built with the app id from
 * meta-data, and that object calls back onResp. A successful SendAuth reply goes to CyNetwork with
 * that app id, and anything else reports a login failure through WeiXinLogin. The activity
 * finishes after every intent.
 */
package com.zenlanor.rhj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.WeiXinLogin;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's SendAuth reply: the code goes to the sign-in server, the result to WeiXinLogin's waiting screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in handleIntent before the reply is dispatched, so onResp can pass it on to the sign-in
     * request.
     */
    private String appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() matches the one being handled.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        appId = MetaDataValueUtils.getWeixinAppId(this);
        // onResp runs inside handleIntent, so the activity closes after the reply is handed on
        WXAPIFactory.createWXAPI(this, appId, true).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied replies and replies of other types all take the failure branch. The
        // failure text's resource id is looked up by name and then passed to getString.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            CyNetwork.getInstance().requestWXLoginUserMessage((SendAuth.Resp) resp, getApplicationContext(), appId);
        } else {
            WeiXinLogin.getInstance().loginFail(getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_fail")));
        }
    }
}
