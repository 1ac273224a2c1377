/*
 * Holds one process-wide request queue and image loader behind a singleton and forwards queueing
 * and cancellation to that queue. initialize must be called before the other instance methods; it
 * builds the image helper and queue and initializes the server clock only while requestQueue is
 * still null, so later calls reuse the same state. The queue keeps a disk cache under the app
 * cache directory and sends requests through a BasicNetwork over HurlStack. Requests can be
 * cancelled by tag, by label identity or by instance.
 */
package com.ixraro.mgp.sdk.volley;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixraro.mgp.sdk.volley.cache.DiskBasedCache;
import com.ixraro.mgp.sdk.volley.core.RequestQueue;
import com.ixraro.mgp.sdk.volley.core.ServerDate;
import com.ixraro.mgp.sdk.volley.core.http.BasicNetwork;
import com.ixraro.mgp.sdk.volley.core.http.HttpStack;
import com.ixraro.mgp.sdk.volley.core.http.HurlStack;
import com.ixraro.mgp.sdk.volley.core.http.Network;
import com.ixraro.mgp.sdk.volley.request.Request;
import com.ixraro.mgp.sdk.volley.ui.ImageLoader;
import com.ixraro.mgp.sdk.volley.ui.NetworkImage;

import java.io.File;

public class Volley {

    /** Default on-disk cache directory. */
    private static final String DEFAULT_CACHE_DIR = "volley";

    private static Volley volley = new Volley();

    private static RequestQueue requestQueue;
    private static NetworkImage networkImage;

    public static Volley getInstance() {
        return volley;
    }

    public Volley initialize(Context context){
    	// Switching to the application context keeps the static queue and helpers from referencing
    	// the caller's component.
    	context = context.getApplicationContext();
        if (requestQueue == null) {
        	networkImage = new NetworkImage(context);
        	requestQueue = Volley.newRequestQueue(context);
        	ServerDate.getInstance().initialize(context);
		}
        return this;
    }

    public long serverDate() {
        return ServerDate.getInstance().getServerDate();
    }

    public ImageLoader getImageLoader(){
    	return networkImage.getImageLoader();
    }

    public void configNetwork(boolean debug,String tag) {
        VLog.debug(debug);
        VLog.setTag(tag);
    }

    public static RequestQueue getRequestQueue(){
    	return requestQueue;
    }

    /**
     * The returned label is what cancelAllByLabel expects later.
     */
    public Object execute(Request req) {
    	requestQueue.add(req);
        return req.getLabel();
    }

    /**
     * Cancels in two passes: first requests whose tag matches label, then requests whose label is
     * the same object reference (==, not equals), so callers must pass the exact object returned
     * by execute.
     */
    public void cancelAllByLabel(final Object label) {
    	requestQueue.cancelAll(label);
    	requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return label == request.getLabel();
            }
        });
    }

    public void cancelAllByTag(final Object tag) {
    	requestQueue.cancelAll(tag);
    }

    /**
     * Identity comparison means only this exact Request instance is cancelled, even if another
     * request is equal to it.
     */
    public void cancel(final Request request) {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> req) {
                return request == req;
            }
        });
    }

    /**
     * The disk cache lives in <cacheDir>/volley. A null stack falls back to HurlStack. The queue
     * is started before it is returned, so it can process requests as soon as they are added.
     */
    private static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            String userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (stack == null) {
            stack = new HurlStack();
        }

        Network network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        queue.start();
        return queue;
    }

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }
}
