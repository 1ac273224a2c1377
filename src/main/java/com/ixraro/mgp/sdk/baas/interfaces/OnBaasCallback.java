/*
 * Request outcome hooks for result, error and finish, each tagged with the Object label.
 */
package com.ixraro.mgp.sdk.baas.interfaces;

public interface OnBaasCallback {

    void onHandleResult(Object label, String result);

    void onHandleError(Object label, int errorCode, String error);

    void onHandleFinish(Object label);
}
