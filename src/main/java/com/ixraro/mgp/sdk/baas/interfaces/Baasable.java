/*
 * Backend request contract: init takes the Application and a GameBaas setup, then callFunctionBaas
 * sends requests whose outcome reaches the given OnBaasCallback.
 */
package com.ixraro.mgp.sdk.baas.interfaces;

import android.app.Application;

import com.ixraro.mgp.sdk.baas.bean.GameBaas;

import org.json.JSONObject;

import java.util.Map;

public interface Baasable {

    void init(Application application, GameBaas gameBaas);

    /**
     * The label is an opaque Object passed back to every OnBaasCallback method.
     */
    void callFunctionBaas(int requestMode, String url, Object label, boolean isDefaultParams, Map<String, String> headParams, JSONObject requestParams, OnBaasCallback callback);
}
