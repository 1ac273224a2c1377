/*
 * Sends one network request on the main thread and reports back through the caller's
 * OnBaasCallback. callFunctionBaas runs functionBaas directly when already on the main thread, or
 * posts it through the stored activity's runOnUiThread. functionBaas shows a progress dialog,
 * builds a BeanRequest whose callbacks forward to the caller, optionally adds app id and token
 * headers, and hands the request to Volley. The GameBaas stored by init is shared state: it
 * supplies the activity for thread switching and the dialog, and the app id and token for default
 * headers.
 */
package com.ixraro.mgp.sdk.baas.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.ixraro.mgp.sdk.baas.bean.GameBaas;
import com.ixraro.mgp.sdk.baas.interfaces.Baasable;
import com.ixraro.mgp.sdk.baas.interfaces.OnBaasCallback;
import com.ixraro.mgp.sdk.baas.ui.widget.CommonProgressDialog;
import com.ixraro.mgp.sdk.baas.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.volley.Volley;
import com.ixraro.mgp.sdk.volley.interfaces.RequestHeaders;
import com.ixraro.mgp.sdk.volley.interfaces.callback.OnNetworkCallBack;
import com.ixraro.mgp.sdk.volley.request.BeanRequest;
import com.ixraro.mgp.sdk.volley.retry.DefaultRetryPolicy;

import java.util.Map;

import org.json.JSONObject;

public class BaasImpl implements Baasable {

    private final String TAG = "BAAS";
    private static final BaasImpl BAAS = new BaasImpl();
    /**
     * Set by init and read on every request, so init should run before the first callFunctionBaas.
     */
    public GameBaas mGameBaas;
    private CommonProgressDialog commonProgressDialog;
    /**
     * The activity the cached dialog was built for; compared by reference so a different activity
     * gets a new dialog.
     */
    private Activity dialogActivity;

    public BaasImpl() {
    }

    public static BaasImpl getInstance() {
        return BAAS;
    }

    @Override
    public void init(Application application, GameBaas gameBaas) {
        mGameBaas = gameBaas;
        // Caches the package name and resources the progress dialog uses to look up its style,
        // layout and view ids by name.
        ResourcesUtil.init(application);
    }

    @Override
    public void callFunctionBaas(final int requestMode, final String Url, final Object label, final boolean isDefaultParams, final Map<String, String> headParams, final JSONObject requestParams, final OnBaasCallback callback) {
        Log.d(TAG, "callFunctionBaas() -> start");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            functionBaas(requestMode, Url, label, isDefaultParams, headParams, requestParams, callback);
        } else {
            Log.d(TAG, "callFunctionBaas(),this is work thread,post to main thread");
            // Off the main thread with no activity there is no way to switch threads, so no
            // request is sent and the error callback runs on the calling thread.
            if (mGameBaas == null || mGameBaas.getActivity() == null) {
                callback.onHandleError(label, 6002400, "this is work thread");
            } else {
                // The request is built later on the main thread, so this method returns before it
                // exists.
                mGameBaas.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        functionBaas(requestMode, Url, label, isDefaultParams, headParams, requestParams, callback);
                    }
                });
            }
        }
		// After a post this is logged before functionBaas has run.
		Log.d(TAG, "callFunctionBaas() -> Complete");
    }

    private void functionBaas(int requestMode, final String Url, Object label, final boolean isDefaultParams, final Map<String, String> headParams, final JSONObject requestParams, final OnBaasCallback callback) {
        // Created once per activity and reused for later calls. Without an activity the request still goes out,
        // but no dialog is shown.
        Activity activity = (mGameBaas != null) ? mGameBaas.getActivity() : null;
        if (commonProgressDialog == null || dialogActivity != activity) {
            commonProgressDialog = null;
            dialogActivity = activity;
            if (activity != null) {
                commonProgressDialog = new CommonProgressDialog(activity);
            }
        }
        // The isShowing check keeps overlapping requests from showing the one shared dialog twice.
        if (commonProgressDialog != null && !commonProgressDialog.isShowing()) {
            commonProgressDialog.show();
        }
        // The label passes through unchanged to each callback so the caller can tell which request
        // answered.
        BeanRequest<String> request = new BeanRequest<String>(requestMode, Url, label, new OnNetworkCallBack<String>() {
            @Override
            public void onHandleResult(Object label, String result) {
                callback.onHandleResult(label, result);
            }

            @Override
            public void onHandleError(Object label, int errorCode, String error) {
                callback.onHandleError(label, errorCode, error);
            }

            @Override
            public void onHandleFinish(Object label) {
                // The dialog is dismissed before the caller's finish callback runs.
                dialogDismiss();
                callback.onHandleFinish(label);
            }
        });
        // Writes into the caller's own map, overwriting any entries under these two keys; a null
        // token is sent as an empty string so the token header is always present.
        if (isDefaultParams) {
            headParams.put("X-CY-AppId", mGameBaas.getAppid());
            String token = mGameBaas.getCyToken();
            if (token == null) {
                token = "";
            }
            headParams.put("X-CY-Token", token);
        }
        request.setRequestBody(requestParams);
        // Every header lookup gets the same map the caller passed in, including any default
        // entries added above.
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object label) {
                return headParams;
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        Volley.getInstance().execute(request);
    }

    /**
     * 停止应用内的 ProgressDialog
     */
    private void dialogDismiss() {
        // Null when no activity was available, in which case there is nothing to dismiss.
        if (commonProgressDialog != null) {
            commonProgressDialog.dismiss();
        }
    }
}
