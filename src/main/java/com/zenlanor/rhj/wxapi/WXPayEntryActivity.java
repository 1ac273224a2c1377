/*
 * Handles the WeChat pay reply intent on launch and on reuse, dispatching it through a WeChat API
 * object built with the app id from meta-data and then finishing. onResp reads the pay listener
 * stored on the CYMGWeixinPay singleton and reports success or error. Replies of other types, and
 * replies that arrive while no listener is set, are dropped.
 */
package com.zenlanor.rhj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.account.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.payment.way.weixin.CYMGWeixinPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's pay reply and hands it to the listener of the pay CYMGWeixinPay sent (errCode 0 = paid).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // onResp runs inside handleIntent, so the activity closes after the reply is handed on
        WXAPIFactory.createWXAPI(this, MetaDataValueUtils.getWeixinAppId(this), true).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Read when the reply arrives, so this is whatever listener the singleton holds at that
        // moment.
        CYMGWeixinPay.WeixinPayListener listener = CYMGWeixinPay.getInstance().mWeixinPayListener;
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && listener != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onSuccess();
            } else {
                // Every nonzero code, including a user cancel, is reported as an error.
                listener.onError();
            }
        }
    }
}
