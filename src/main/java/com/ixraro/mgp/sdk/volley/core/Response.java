package com.ixraro.mgp.sdk.volley.core;

import com.ixraro.mgp.sdk.volley.cache.Cache;
import com.ixraro.mgp.sdk.volley.error.VolleyError;

/**
 * Holds either a result with optional cache metadata or an error, never both.
 */
public class Response<T> {

	public final T result;
    /** Cache metadata for this response, or null if it should not be cached. */
    public final Cache.Entry cacheEntry;

    /** Detailed error information, or null if the request succeeded. */
    public final VolleyError error;

    /** True if this response was a soft-expired one and a second one MAY be coming. */
    public boolean intermediate = false;

    public interface Listener<T> {

        public void onResponse(T response);
    }

    public interface ErrorListener {

        public void onErrorResponse(VolleyError error);
    }

    public interface ProgressListener {

        public void onProgress(String url,long complete, long total,long speed);
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    private Response(T result, Cache.Entry cacheEntry) {
    	this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    /**
     * Checks only the error, so a success may still carry a null result.
     */
    public boolean isSuccess() {
        return error == null;
    }
}
