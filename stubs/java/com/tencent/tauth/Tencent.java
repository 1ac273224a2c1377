// Stand-in for the QQ connect SDK's Tencent (not served by any registry): login() starts nothing and records the pending request;
// the answer comes through onActivityResultData as from QQ's auth screen: openid/access_token/expires_in from the result intent's extras, else generated from the app id.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.connect.common.Constants;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final String TAG = "Tencent";
    private static Tencent pending;

    private final String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Log.d(TAG, "login appId=" + appId + " scope=" + scope);
        pending = this;
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresIn = null;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
        this.expiresIn = expiresIn;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if ((requestCode != Constants.REQUEST_LOGIN && requestCode != Constants.REQUEST_APPBAR)
                || listener == null || pending == null) {
            return false;
        }
        Tencent request = pending;
        pending = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            listener.onError(new UiError(resultCode, extra(data, "error_msg", "login failed"), extra(data, "error_detail", "")));
        } else {
            try {
                JSONObject values = new JSONObject();
                // Unlike the QQ connect SDK, whose values come from QQ's own sign-in, missing
                // extras are made up here: the openid from the app id alone, so it repeats on
                // every sign-in for that app, and the access token afresh at random.
                values.put("openid", extra(data, "openid",
                        UUID.nameUUIDFromBytes(("openid:" + request.appId).getBytes("UTF-8")).toString().replace("-", "").toUpperCase()));
                values.put("access_token", extra(data, "access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase()));
                values.put("expires_in", extra(data, "expires_in", "7776000"));
                listener.onComplete(values);
            } catch (Exception e) {
                listener.onError(new UiError(-4, e.toString(), null));
            }
        }
        return true;
    }

    private static String extra(Intent data, String key, String fallback) {
        String value = data == null ? null : data.getStringExtra(key);
        return value == null ? fallback : value;
    }
}
