/*
 * Receives the QQ wallet payment result intent and forwards the outcome to the listener held by
 * TencentQQPayUtils. Each intent, from onCreate or from onNewIntent when the activity is reused,
 * goes to IOpenApi.handleIntent. That call delivers the parsed response to onOpenResponse. There a
 * successful PayResponse becomes onSuccess, and any other non-null response becomes onError, after
 * which the activity finishes.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.ixraro.mgp.sdk.mbi.account.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.payment.utils.TencentQQPayUtils;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class TencentQQPayCallbackActivity extends Activity implements IOpenApiListener {

    private IOpenApi openApi;
    private String mAppid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppid = MetaDataValueUtils.getTQAppId(this);
        // The API instance is bound to this activity and the app id, and is reused for later
        // intents in onNewIntent.
        openApi = OpenApiFactory.getInstance(TencentQQPayCallbackActivity.this, mAppid);
        openApi.handleIntent( getIntent(), TencentQQPayCallbackActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent before it is parsed.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {

        // A null response calls no listener and leaves the activity open.
        if (baseResponse!=null) {

            if (baseResponse instanceof PayResponse) {
                PayResponse payResponse = (PayResponse) baseResponse;

                String debugStr = " isSucess:" + payResponse.isSuccess() + " retCode:" + payResponse.retCode + " retMsg:" + payResponse.retMsg;

                PlatformLog.dd("QQ支付结果回调:"+debugStr);

                if (payResponse.isSuccess()) {
                    // TencentQQPayUtils must already hold a payListener, since it is dereferenced
                    // without a check.
                    TencentQQPayUtils.getInstance().payListener.onSuccess();
                } else {
                    TencentQQPayUtils.getInstance().payListener.onError();
                }
            } else {

                // A response of any other type is reported as a failed payment.
                TencentQQPayUtils.getInstance().payListener.onError();
            }

            finish();
        }
    }
}
