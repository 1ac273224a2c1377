// Stand-in for the QQ wallet openpay SDK's OpenApiFactory (not served by any registry): mobile QQ counts as not installed unless a test sets mobileQQInstalled;
// execApi then plays the wallet's return: a VIEW intent to <callbackScheme>://openpay whose extras handleIntent turns into a PayResponse, unpaid (retCode -1) unless the intent says otherwise.
package com.tencent.mobileqq.openpay.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    public static boolean mobileQQInstalled = false;

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                return mobileQQInstalled;
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return mobileQQInstalled && "pay".equals(api);
            }

            @Override
            public boolean execApi(BaseApi api) {
                if (!mobileQQInstalled || !(api instanceof PayApi) || !api.checkParams()) {
                    return false;
                }
                PayApi pay = (PayApi) api;
                Log.d("OpenApi", "pay appId=" + pay.appId + " serial=" + pay.serialNumber + " token=" + pay.tokenId);
                Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(pay.callbackScheme + "://openpay"))
                        .putExtra("serialNumber", pay.serialNumber)
                        .putExtra("retCode", -1)
                        .putExtra("retMsg", "not paid");
                if (!(context instanceof Activity)) {
                    back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(back);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || !intent.hasExtra("retCode") || listener == null) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.retCode = intent.getIntExtra("retCode", -1);
                response.retMsg = intent.getStringExtra("retMsg");
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
