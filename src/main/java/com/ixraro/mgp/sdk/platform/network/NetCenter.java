/*
 * Issues the platform SDK's HTTP requests through one shared instance. initialize stores the
 * PlatformConfig and sets up the Volley wrapper and CYSecurity, and the request methods that
 * follow read that config. Each request method builds its URL, fills a JSON body or query
 * parameters, and attaches headers from CYSecurity computed over that same text. It then queues a
 * BeanRequest whose callback parses the reply and reports to an OnRequestListener; most callbacks
 * turn an HTTP 400 body into the ErrorResult client message. requestBaasToken instead trades a
 * login payload for a token through BaasImpl and then resends a held game request.
 */
package com.ixraro.mgp.sdk.platform.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ixraro.mgp.sdk.baas.bean.GameBaas;
import com.ixraro.mgp.sdk.baas.impl.BaasImpl;
import com.ixraro.mgp.sdk.baas.interfaces.OnBaasCallback;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.code.ResultCode;
import com.ixraro.mgp.sdk.platform.bean.CyAuth;
import com.ixraro.mgp.sdk.platform.bean.CyAuthSave;
import com.ixraro.mgp.sdk.platform.bean.ErrorResult;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.bean.IP;
import com.ixraro.mgp.sdk.platform.bean.OtherCyAuth;
import com.ixraro.mgp.sdk.platform.config.Param;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.security.CYSecurity;
import com.ixraro.mgp.sdk.security.utils.SignUtils;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;
import com.ixraro.mgp.sdk.volley.Volley;
import com.ixraro.mgp.sdk.volley.error.ParseError;
import com.ixraro.mgp.sdk.volley.interfaces.RequestHeaders;
import com.ixraro.mgp.sdk.volley.interfaces.callback.OnNetworkCallBack;
import com.ixraro.mgp.sdk.volley.param.UrlParam;
import com.ixraro.mgp.sdk.volley.request.BeanRequest;
import com.ixraro.mgp.sdk.volley.request.ClearCacheRequest;
import com.ixraro.mgp.sdk.volley.retry.DefaultRetryPolicy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetCenter {


    /**
     * Set only by initialize. Every method that builds a gateway URL or reads channel or device
     * ids dereferences it, so those calls fail on a null config if initialize has not run.
     */
    private PlatformConfig mConfig;

    /**
     * Created eagerly, and the private constructor keeps it the only instance, so the config
     * stored by initialize is shared by every caller.
     */
    private static final NetCenter NET_CENTER = new NetCenter();

    private NetCenter() {
    }

    /**
     * 网络请求单例
     *
     * @return NetCenter
     */
    public static NetCenter getInstance() {
        return NET_CENTER;
    }

    /**
     * 网络请求实例初始化
     *
     * @param context 上下文
     * @param config  平台SDK配置
     */
    public void initialize(Context context, PlatformConfig config) {
        // Stored first so later requests see this config; calling initialize again replaces it for
        // all requests made afterwards.
        this.mConfig = config;
        Param param = config.getParam();
        Volley.getInstance().configNetwork(config.isLog(), "Platform Network");
        // The application context is handed on rather than the caller's own, so these singletons
        // hold the long-lived context.
        Volley.getInstance().initialize(context.getApplicationContext());
        // CYSecurity gets the app key, secret, both channel ids, the log flag and the device id
        // here; the getHeader calls in the request methods use this instance.
        CYSecurity.getInstance().init(context.getApplicationContext(), param.getAppKey(), param.getAppSecret(), param.getCmbiChannelId(), param.getChannelId(), config.isLog(), config.getDeviceId());
    }

    /**
     * 设置清除
     *
     * @param label          网络标记
     * @param clearCallback  清除回调
     */
    public void clearCache(Object label, Runnable clearCallback) {
        // Built on the shared request queue's cache and tagged with label, so the same label can
        // be used with cancelAllByTag; clearCallback is handed to the request for when the clear
        // is done.
        ClearCacheRequest request = new ClearCacheRequest(Volley.getRequestQueue().getCache(), clearCallback);
        request.setTag(label);
        Volley.getInstance().execute(request);
    }

    /**
     * 获取当前服务器时间
     */
    public long serverDate() {
        return Volley.getInstance().serverDate();
    }

    /**
     * 回收标记请求
     *
     * @param tag 标记
     */
    public void cancelAllByTag(Object tag) {
        Volley.getInstance().cancelAllByTag(tag);
    }

    /**
     * 回收标记请求
     *
     * @param label 标记
     */
    public void cancelAllByLabel(Object label) {
        Volley.getInstance().cancelAllByLabel(label);
    }

    /**
     * 异步请求--->产品列表
     *
     * @param listener 回调
     * @return label 请求标志
     */
    public Object goodsList(OnRequestListener<GoodsList> listener) {
        // Uses the URL-plus-label constructor with no body or query, which is why the header below
        // is computed over an empty string.
        BeanRequest<GoodsList> request = new BeanRequest<GoodsList>(
                HOST.gateway(mConfig, "/cyou/goods/goodslist.json"), "PRODUCT_LIST", new OnNetworkCallBack<GoodsList>() {
            @Override
            public GoodsList onResultParser(Object label, String body) throws Exception {
                try {
                    // Any failure while converting the body is rethrown as ParseError, so the
                    // caller sees one parse-failure type whatever went wrong.
                    return new GoodsList(GoodsList.toJsonBean(body));
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object label, GoodsList bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onHandleError(Object label, int code, String error) {
                // A 400 reply carries a JSON ErrorResult, and its client_message goes to the
                // listener. If that body is not valid JSON, the raw error string is passed
                // instead, so onFailed is called once on each path.
                if (code == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(error);
                        listener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailed(error);
                    }
                } else {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onHandleFinish(Object label) {
                listener.onFinish();
            }
        });
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object label) {
                return CYSecurity.getInstance().getHeader("");
            }
        });
        // The value returned by execute is handed back to the caller as the request label.
        return Volley.getInstance().execute(request);
    }

    /**
     * 异步请求--->购买
     *
     * @param listener  回调
     * @param gameInfo 用户信息
     * @param goods 商品信息
     * @return label 请求标志
     */
    public Object requestCreateOrder(GameInfo gameInfo, Goods goods, OnRequestListener<String> listener) {
        // params is final because the header callback serializes it again later. As long as params
        // is not changed after this method returns, the header is computed over the same JSON text
        // the body carries.
        final JSONObject params = new JSONObject();
        final String uid = gameInfo.getGameUid();
        final String account_id = gameInfo.getAccountId();
        final String game_channel = mConfig.getParam().getCmbiChannelId();
        final String deviceId = mConfig.getDeviceId();
        try {
            // Falls back to the game uid when no separate account id is set: uid "u1" with a null
            // account id sends account_id "u1" and user_id "u1".
            params.put("account_id", (account_id == null) ? uid : account_id);
            params.put("user_id", uid);
            params.put("goods_id", goods.getGoodsId());
            params.put("goods_register_id", goods.getGoodsRegisterId());
            params.put("goods_number", goods.getGoodsNumber());
            // The price goes out as text, so a double 6.0 is sent as "6.0".
            params.put("goods_price", String.valueOf(goods.getGoodsPrice()));
            params.put("push_info", goods.getPushInfo());
            params.put("game_channel", game_channel);
            params.put("device_id", deviceId);
            // role_id is added only when set, while group_id is always put; a null value given to
            // org.json's put removes the key instead of sending null.
            if(gameInfo.getRoleId()!=null){
                params.put("role_id", gameInfo.getRoleId());
            }
            params.put("group_id", gameInfo.getServerId());
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        // Passes 1 as the method argument, the form every body-carrying request here uses.
        BeanRequest<String> request = new BeanRequest<String>(1, HOST.gateway(mConfig, "/cyou/order/serverCreate.json"),
                "CREATE_ORDER_FROM_SERVER", new OnNetworkCallBack<String>() {
            @Override
            public String onResultParser(Object label, String body)
                    throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Both order_id and orderSign are required; getString throws when either is
                    // missing, and the catch turns that into ParseError.
                    String orderId = jsonObject.getString("order_id");
                    String orderSign = jsonObject.getString("orderSign");
                    // Recomputes the expected signature: the MD5 of uid, order id and channel id
                    // joined by '|', then the MD5 of the first ten characters of that digest. For
                    // uid "u1", order "o9" and channel "c", the first input is "u1|o9|c". The
                    // order id is returned only when orderSign equals the second digest.
                    String md5One = SignUtils.stringToMD5(uid + "|" + orderId + "|" + mConfig.getParam().getChannelId());
                    String md5Sign = "";
                    // Guards the substring: an empty or null first digest leaves md5Sign empty
                    // instead of throwing, and a digest shorter than ten characters throws into
                    // the catch below.
                    if (!TextUtils.isEmpty(md5One)) {
                        md5Sign = SignUtils.stringToMD5(md5One.substring(0, 10));
                    }
                    if (orderSign.equals(md5Sign)) {
                        return orderId;
                    }
                    // A mismatched sign is treated like unparsable data; this ParseError is caught
                    // just below and rewrapped, so no order id is returned.
                    throw new ParseError();
                } catch (Exception e) {
                    throw new ParseError(e);
                }
            }

            @Override
            public void onHandleResult(Object label, String bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onHandleError(Object label, int code, String errorMessage) {
                // Same 400 handling as goodsList: client_message from ErrorResult, or the raw text
                // when it is not JSON.
                if (code == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(errorMessage);
                        listener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailed(errorMessage);
                    }
                } else {
                    listener.onFailed(errorMessage);
                }
            }

            @Override
            public void onHandleFinish(Object label) {
                listener.onFinish();
            }
        });
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object label) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 异步请求--->订单交付
     *
     * @param uid     用户uid
     * @param orderId 订单id
     * @param goodsRegitserId  商品id
     * @param price   商品价格
     * @param listener  回调
     * @return label 请求标志
     */
    public Object requestVerifyOrder(String uid, String orderId, final String goodsRegitserId, double price, OnRequestListener<Boolean> listener) {
        // String.valueOf of the double, so a price of 6 appears in the receipt as "6.0".
        String amount = String.valueOf(price);
        final String deviceId = mConfig.getDeviceId();

        // receipt stays null if building it fails; putting that null into params then removes the
        // receipt key rather than sending a literal null.
        String receipt = null;
        try {
            JSONObject receiptJson = new JSONObject();
            receiptJson.put("orderId", orderId);
            receiptJson.put("goodsPrice", amount);
            receiptJson.put("goodsRegisterId", goodsRegitserId);
            // The receipt is the order id, price and goods register id as JSON, Base64-encoded
            // with NO_WRAP so the result has no line breaks and fits one JSON string field.
            // getBytes uses the platform default charset.
            receipt = Base64.encodeToString(receiptJson.toString().getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            PlatformLog.e(e);
        }

        final JSONObject params = new JSONObject();
        try {
            // uid fills both account_id and user_id here, unlike requestCreateOrder, which may
            // send a separate account id; the device id goes under idfa.
            params.put("account_id", uid);
            params.put("user_id", uid);
            params.put("goods_register_id", goodsRegitserId);
            params.put("idfa", deviceId);
            params.put("receipt", receipt);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        BeanRequest<Boolean> request = new BeanRequest<Boolean>(
                1,
                HOST.gateway(mConfig, "/cyou/order/verify.json"),
                "VERIFY_ORDER",
                new OnNetworkCallBack<Boolean>() {
                    @Override
                    public Boolean onResultParser(Object label, String body) throws Exception {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // Success means the body has a message equal to "success". Any other
                            // message yields false through onSuccess, not onFailed, so callers
                            // must check the Boolean; only invalid JSON gives ParseError.
                            return jsonObject.has("message") && jsonObject.getString("message").equals("success");
                        } catch (Exception e) {
                            throw new ParseError();
                        }
                    }

                    @Override
                    public void onHandleResult(Object label, Boolean bean) {
                        listener.onSuccess(bean);
                    }

                    @Override
                    public void onHandleError(Object label, int code, String errorMessage) {
                        // Same 400 handling as goodsList.
                        if (code == 400) {
                            try {
                                ErrorResult errorResult = ErrorResult.toJson(errorMessage);
                                listener.onFailed(errorResult.getClient_message());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed(errorMessage);
                            }
                        } else {
                            listener.onFailed(errorMessage);
                        }
                    }

                    @Override
                    public void onHandleFinish(Object label) {
                        listener.onFinish();
                    }
                }

        );
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object label) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 异步请求--->获取订单列表
     *
     * @param gameInfo 用户信息
     * @param page  页数
     * @param size  页内条数
     * @param listener 回调
     * @return label 请求标志
     */
    public Object requestBuyHistory(GameInfo gameInfo, int page, int size, final OnRequestListener<String> listener) {

        // Order history is sent as a query string: the URL gets params.url(true), while the header
        // is computed over params.url(false), so both come from one UrlParam.
        final UrlParam params = new UrlParam();
        params.put("user_id", gameInfo.getGameUid());
        params.put("page_no", String.valueOf(page));
        params.put("page_size",String.valueOf(size));
        // status is sent with an empty value rather than left out.
        params.put("status", "");

        String baseUrl = HOST.gateway(mConfig, "/cyou/order/query.json");
        String paramUrl = baseUrl + "?" + params.url(true);
        String signUrl = params.url(false);

        BeanRequest<String> request = new BeanRequest<String>(paramUrl, "ORDER_LIST", new OnNetworkCallBack<String>() {
            @Override
            public void onHandleResult(Object label, String bean) {
                // This callback overrides no onResultParser, and the value goes through
                // String.valueOf, so a null bean arrives as the text "null".
                listener.onSuccess(String.valueOf(bean));
            }


            @Override
            public void onHandleError(Object label, int code, String error) {
                if (code == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(error);
                        listener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailed(error);
                    }
                } else {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onHandleFinish(Object label) {
                listener.onFinish();
            }


        });
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object label) {
                return CYSecurity.getInstance().getHeader(signUrl);
            }
        });

        return Volley.getInstance().execute(request);
    }

    /**
     * 异步请求--->获取服务器地址
     *
     * @param listener 回调
     * @return label 请求表项
     */
    public Object requestHost(OnRequestListener<String> listener) {

        final UrlParam params = new UrlParam();
        params.put("app_version", mConfig.getAppVersionName());
        // The time is the device's local clock as 14 digits, from year down to second. A new
        // SimpleDateFormat is made on each call, so no formatter is shared between threads.
        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyyMMddHHmmss");
        String date = simpleDateFormat.format(new Date());
        params.put("time", date);
        params.put("os", "android");

        // Same split as requestBuyHistory: url(true) for the query, url(false) for the header
        // text.
        String url = HOST.gateway(mConfig, "/cyou/serverlist/query.json") + "?" + params.url(true);
        String signUrl = params.url(false);

        BeanRequest<String> request = new BeanRequest<String>(url, "GEI_HOST", new OnNetworkCallBack<String>() {
            @Override
            public void onHandleResult(Object label, String bean) {
                // The reply is passed on as text, as in requestBuyHistory, with the same
                // String.valueOf conversion.
                listener.onSuccess(String.valueOf(bean));
            }

            @Override
            public void onHandleError(Object label, int code, String error) {
                // Same 400 handling as goodsList.
                if (code == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(error);
                        listener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailed(error);
                    }
                } else {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onHandleFinish(Object label) {
                listener.onFinish();
            }


        });
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object label) {
                return CYSecurity.getInstance().getHeader(signUrl);
            }
        });

        return Volley.getInstance().execute(request);
    }

    /**
     * 异步请求--->检查更新
     *
     * @param listener  应用更新信息回调
     * @return label 请求表项
     */
    public Object requestUpdate(OnRequestListener<UpdateInfo> listener) {
        final UrlParam params = new UrlParam();
        params.put("app_version", mConfig.getAppVersionName());
        // keys asks for the cmbi_switch entry, which the parser below looks for in key_values.
        params.put("keys", "cmbi_switch");
        String signUrl = params.url(false);
        String baseUrl = HOST.gateway(mConfig, "/cyou/version/getNewVersion.json");
        String url = baseUrl + "?" + params.url(true);

        BeanRequest<UpdateInfo> request = new BeanRequest<UpdateInfo>(url,"UPDATE", new OnNetworkCallBack<UpdateInfo>() {
            @Override
            public UpdateInfo onResultParser(Object label, String body) throws Exception {
                UpdateInfo appInfo = new UpdateInfo();
                try {
                    JSONObject jsonObject = new JSONObject(body);

                    // All six of these fields are required. A missing or mistyped one throws, and
                    // the catch turns it into ParseError, so no partly filled UpdateInfo is
                    // returned.
                    String download_url = jsonObject.getString("download_url");
                    int update_level = jsonObject.getInt("update_level");
                    String app_new_version = jsonObject.getString("app_new_version");
                    String update_title = jsonObject.getString("update_title");
                    String update_description = jsonObject.getString("update_description");
                    int package_size = jsonObject.getInt("package_size");

                    appInfo.setDownload_url(download_url);
                    appInfo.setUpdate_level(update_level);
                    appInfo.setApp_new_version(app_new_version);
                    appInfo.setUpdate_title(update_title);
                    appInfo.setUpdate_description(update_description);
                    appInfo.setPackage_size(package_size);
                    // key_values is optional. The switch is true only for the exact text "true",
                    // and any other value, including an absent one that optString reads as empty,
                    // sets false. If no entry has the key the setter is never called, so the flag
                    // keeps its starting value; with repeated entries the last one wins.
                    if(jsonObject.has("key_values")){
                        JSONArray jsonArray = jsonObject.getJSONArray("key_values");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject keysJsonObject = jsonArray.getJSONObject(i);
                            if(keysJsonObject.optString("key").equals("cmbi_switch")){
                                if(keysJsonObject.optString("value").equals("true")){
                                    appInfo.setCmbi_switch(true);
                                }else{
                                    appInfo.setCmbi_switch(false);
                                }
                            }
                        }
                    }
                    return appInfo;
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object label, UpdateInfo bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onHandleError(Object label, int code, String error) {
                // Same 400 handling as goodsList.
                if (code == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(error);
                        listener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailed(error);
                    }
                } else {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onHandleFinish(Object label) {
                listener.onFinish();
            }

        });
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object label) {
                return CYSecurity.getInstance().getHeader(signUrl);
            }
        });

        return Volley.getInstance().execute(request);
    }


    /**
     * 异步请求--->获取IP
     *
     * @param listener 回调
     * @return label 请求表项
     */
    public Object requestIp(OnRequestListener<IP> listener) {
        // Uses a fixed external lookup URL outside the gateway, so no config is read and no
        // security headers are attached.
        BeanRequest<IP> request = new BeanRequest<IP>("http://pv.sohu.com/cityjson?ie=utf-8", "IP", new OnNetworkCallBack<IP>() {
            @Override
            public IP onResultParser(Object label, String body) throws Exception {
                try {
                    // Drops any text before the first '{' so only the JSON object is parsed. With
                    // no '{', indexOf gives -1, substring throws, and the catch turns that into
                    // ParseError.
                    body = body.substring(body.indexOf("{"));
                    JSONObject bodyJson = new JSONObject(body);
                    // cip, cid and cname are all required; if any is missing the parse fails.
                    return new IP(bodyJson.getString("cip"), bodyJson.getString("cid"), bodyJson.getString("cname"));
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object label, IP bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onHandleError(Object label, int code, String error) {
                // Unlike the gateway calls, errors of every code are passed on as raw text.
                listener.onFailed(error);
            }

            @Override
            public void onHandleFinish(Object label) {
                listener.onFinish();
            }

        });
        // Replaces the default retry policy with 5000, 1 and 1F, in the argument order of Volley's
        // DefaultRetryPolicy: initial timeout in milliseconds, maximum retries, backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1F));
        return Volley.getInstance().execute(request);
    }

    /**
     * 异步请求--->查询畅游防沉迷信息
     *
     * @param ip    ip地址
     * @param device_id 设备id
     * @param cyid    cyid
     * @param cytoken 畅游token
     * @param listener 回调
     * @return label 请求表项
     */
    public Object requestOtherCyAuth(String ip, String device_id, String cyid, String cytoken, OnRequestListener<OtherCyAuth> listener) {
        // The body carries ip, cyid as user_id, and device_id. A failure while filling it is only
        // printed, and the request is sent with whatever was put.
        final JSONObject params = new JSONObject();
        try {
            params.put("ip", ip);
            params.put("user_id", cyid);
            params.put("device_id", device_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = HOST.gateway(mConfig, "/cyou/user/culture/cy/get.json");
        BeanRequest<OtherCyAuth> request = new BeanRequest<>(1, url, "OtherCyAuth", new OnNetworkCallBack<OtherCyAuth>() {
            @Override
            public OtherCyAuth onResultParser(Object label, String body) throws Exception {
                try {
                    return OtherCyAuth.toJson(body);
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object label, OtherCyAuth bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onHandleError(Object label, int code, String error) {
                // Error text is passed on raw for every code, with no ErrorResult parsing.
                listener.onFailed(error);
            }

            @Override
            public void onHandleFinish(Object label) {
                listener.onFinish();
            }
        }
        );
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object label) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 异步请求--->保存用户实名信息
     *
     * @param isrealname   是否实名
     * @param cyAuth       实名信息
     * @param listener 回调
     * @return label 请求表项
     */
    public Object saveCyAuthInfo(boolean isrealname, CyAuth cyAuth, OnRequestListener<CyAuthSave> listener) {
        final JSONObject params = new JSONObject();
        try {
            // isrealname picks the proof that is sent: name and idcard when true, phone and code
            // when false, so the two pairs never go out together.
            if (isrealname) {
                params.put("name", cyAuth.getName());
                params.put("idcard", cyAuth.getIdcard());
            } else {
                params.put("phone", cyAuth.getPhone());
                params.put("code", cyAuth.getCode());
            }
            // These four fields are sent in both cases.
            params.put("token", cyAuth.getToken());
            params.put("ip", cyAuth.getIp());
            params.put("user_id", cyAuth.getUser_id());
            params.put("device_id", cyAuth.getDevice_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = HOST.gateway(mConfig, "/cyou/user/culture/cy/save.json");
        BeanRequest<CyAuthSave> request = new BeanRequest<>(1, url, "CyAuthSave", new OnNetworkCallBack<CyAuthSave>() {
            @Override
            public CyAuthSave onResultParser(Object label, String body) throws Exception {
                try {
                    return CyAuthSave.toJson(body);
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object label, CyAuthSave bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onHandleError(Object label, int code, String error) {
                // Same 400 handling as goodsList.
                if (code == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(error);
                        listener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailed(error);
                    }
                } else {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onHandleFinish(Object label) {
                listener.onFinish();
            }
        }
        );
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object label) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 异步请求--->获取验证码
     *
     * @param device_id 设备id
     * @param ip    ip地址
     * @param phone_num  手机号
     * @param listener 回调
     * @return label 请求表项
     */
    public Object requestPhoneCode(String device_id, String ip, String phone_num, final OnRequestListener<CyAuthSave> listener) {
        // Asks for a code for phone_num. The reply is parsed as CyAuthSave, the same type
        // saveCyAuthInfo returns.
        final JSONObject params = new JSONObject();
        try {
            params.put("ip", ip);
            params.put("phone", phone_num);
            params.put("device_id", device_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = HOST.gateway(mConfig, "/cyou/user/culture/cy/send.json");

        BeanRequest<CyAuthSave> request = new BeanRequest<>(1, url, "CyAuthRequestCode", new OnNetworkCallBack<CyAuthSave>() {
            @Override
            public CyAuthSave onResultParser(Object label, String body) throws Exception {
                try {
                    return CyAuthSave.toJson(body);
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object label, CyAuthSave bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onHandleError(Object label, int code, String error) {
                // Errors of every code are passed on as raw text.
                listener.onFailed(error);
            }

            @Override
            public void onHandleFinish(Object label) {
                listener.onFinish();
            }

        }
        );
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object label) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * Trades the login payload in json for a token, stores it on gameBaas, then resends the game
     * request held in gameBaas with that request's own callback. Every failure is reported to that
     * callback, and once the login call was made, also to baasTokenVerify(false).
     */
    public void requestBaasToken(final GameBaas gameBaas,String json) {
        PlatformLog.dd("Baas Login start");
        try {

            // json must hold data.validateInfo. If it does not, getJSONObject or getString throws,
            // and the outer catch reports BAASFAILED_60022 and finish at once, since no request
            // was sent.
            JSONObject jsonObjectOne = new JSONObject(json);
            JSONObject jsonObjectTwo = jsonObjectOne.getJSONObject("data");
            final String validateinfo = jsonObjectTwo.getString("validateInfo");

            String baasUrl = HOST.getBaasURL(mConfig,"/v1/login/billing");
            JSONObject object = new JSONObject();
            object.put("validateInfo",validateinfo);
            object.put("channelId", mConfig.getParam().getChannelId());
            // Sent with an empty header map, the default-params flag set to true, and the held
            // request's label.
            Map<String, String> headParms = new HashMap<>();
            BaasImpl.getInstance().callFunctionBaas(1,baasUrl,gameBaas.getLabel(), true, headParms, object, new OnBaasCallback() {
                // Set when the held request is resent; onHandleFinish reads it so the game
                // callback does not also get this login request's finish, since the resent request
                // was given that same callback.
                private boolean replayed;
                @Override
                public void onHandleResult(Object label, String bean) {
                    try {
                        PlatformLog.dd("Baas Login result");
                        JSONObject jsonObject = new JSONObject(bean);
                        int code = jsonObject.getInt("code");
                        PlatformLog.d("Baas code = " + code);
                        String message = jsonObject.optString("message");
                        // Only code 1 counts as success: the token from data is stored, replayed
                        // is set before the held request is resent, and baasTokenVerify(true)
                        // follows the resend.
                        if(code==1){
                            JSONObject data = jsonObject.getJSONObject("data");
                            String cyToken = data.optString("token");
                            gameBaas.setCyToken(cyToken);
                            replayed = true;
                            BaasImpl.getInstance().callFunctionBaas(gameBaas.getRequestMode(), gameBaas.getUrl(), gameBaas.getLabel(), gameBaas.isDefaultParams(),
                                    gameBaas.getHeadParams(), gameBaas.getRequestParams(), gameBaas.getCallback());
                            PlatformGame.game().baasTokenVerify(true);
                        }else{
                            // 2001 also calls tokenVerify(false, null, null, null); every code
                            // other than 1 passes its code and message to the game callback and
                            // reports baasTokenVerify(false).
                            if(code==2001){
                                PlatformLog.d("Baas channel tokenVerify is false");
                                PlatformGame.game().tokenVerify(false,null,null,null);
                            }
                            gameBaas.getCallback().onHandleError(label,code,message);
                            PlatformGame.game().baasTokenVerify(false);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, has no code, or has code 1 without data ends
                        // here as BAASFAILED_60022; replayed is still false, so the game callback
                        // still gets finish.
                        e.printStackTrace();
                        gameBaas.getCallback().onHandleError(label, ResultCode.BAASFAILED_60022.getCode(),ResultCode.BAASFAILED_60022.getMessage());
                        PlatformGame.game().baasTokenVerify(false);
                    }
                }
                @Override
                public void onHandleError(Object label, int errorCode, String error) {
                    PlatformLog.dd("Baas Login error"+error);
                    // Errors from the login call keep their own code and text when forwarded to
                    // the game callback.
                    gameBaas.getCallback().onHandleError(label,errorCode,error);
                    PlatformGame.game().baasTokenVerify(false);
                }
                @Override
                public void onHandleFinish(Object label) {
                    PlatformLog.dd("Baas Login finish");
                    // Skipped after a resend so that the game callback's finish comes only from
                    // the resent request; otherwise this is that callback's one finish call.
                    if (!replayed) {
                        gameBaas.getCallback().onHandleFinish(gameBaas.getLabel());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // No request was made on this path, so error and finish are both delivered here
            // directly.
            gameBaas.getCallback().onHandleError(gameBaas.getLabel(), ResultCode.BAASFAILED_60022.getCode(), ResultCode.BAASFAILED_60022.getMessage());
            gameBaas.getCallback().onHandleFinish(gameBaas.getLabel());
        }
    }
}
