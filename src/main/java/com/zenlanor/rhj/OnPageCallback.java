/*
 * Callbacks that MyWebViewClient fires for the first page start, the first finish and errors.
 */
package com.zenlanor.rhj;

interface OnPageCallback {
    void onLoadStarted();

    void onLoadFinished();

    void onErrorReceived();
}
