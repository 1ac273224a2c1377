/*
 * Singleton client for the SDK's account server. Each public method builds a JSON body (or, for
 * the online-config lookups, a URL query) and wraps it in a BeanRequest or ImageRequest whose
 * callback parses the reply, then hands it to the shared Volley instance. init prepares Volley and
 * CYSecurity and stores the CYConfig. After that, most methods call checkCyConfig, which refreshes
 * the shared debugMode and devicedId; debugMode picks the URL through Contants.URL. Outcomes reach
 * OnRequestListener callers, with HTTP 400 bodies decoded into ErrorResult, while the WeChat and
 * QQ calls report to WeiXinLogin or a FragmentHandleAble instead.
 */
package com.ixraro.mgp.sdk.mbi.account.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.Contants;
import com.ixraro.mgp.sdk.mbi.account.bean.IxraRoLogin;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouAccount;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouAuth;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouAuthSave;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.bean.DaoJianLogin;
import com.ixraro.mgp.sdk.mbi.account.bean.ErrorResult;
import com.ixraro.mgp.sdk.mbi.account.bean.FloatWindow;
import com.ixraro.mgp.sdk.mbi.account.bean.MyVoucher;
import com.ixraro.mgp.sdk.mbi.account.bean.MyVoucherData;
import com.ixraro.mgp.sdk.mbi.account.bean.QQLoginResult;
import com.ixraro.mgp.sdk.mbi.account.bean.TokenInfo;
import com.ixraro.mgp.sdk.mbi.account.bean.WXLoginResult;
import com.ixraro.mgp.sdk.mbi.account.config.CYConfig;
import com.ixraro.mgp.sdk.mbi.account.ui.FragmentHandleAble;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.account.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.WeiXinLogin;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.security.CYSecurity;
import com.ixraro.mgp.sdk.volley.Volley;
import com.ixraro.mgp.sdk.volley.core.Response;
import com.ixraro.mgp.sdk.volley.error.ParseError;
import com.ixraro.mgp.sdk.volley.interfaces.RequestHeaders;
import com.ixraro.mgp.sdk.volley.interfaces.callback.OnNetworkCallBack;
import com.ixraro.mgp.sdk.volley.listener.OnErrorListener;
import com.ixraro.mgp.sdk.volley.param.UrlParam;
import com.ixraro.mgp.sdk.volley.request.BeanRequest;
import com.ixraro.mgp.sdk.volley.request.ImageRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 */
public class CyNetwork {
    /**
     * Created eagerly when the class loads. With the constructor private, getInstance is the way
     * in, so all callers share this one object and its debugMode and devicedId fields.
     */
    private static final CyNetwork CY_NETWORK = new CyNetwork();
    /**
     * Static and written only by init. While it is still null, checkCyConfig does nothing, so
     * debugMode and devicedId keep whatever values they already had.
     */
    private static CYConfig cyConfig;
    /**
     * Passed to Contants.URL.getURL and getVouchersURL to choose which URL each request uses. It
     * is 0 until checkCyConfig copies the configured debug mode in.
     */
    private int debugMode = 0;
    /**
     * Starts empty, is filled from SystemUtils in init, and is then replaced by
     * cyConfig.getDeviceId() on every checkCyConfig call. Only the phone, tourist, user and
     * auto-account registrations and the three password logins read it; the other methods take
     * device_id as a parameter.
     */
    private String devicedId = "";

    private CyNetwork() {
    }

    /**
     * Returns the single instance. It does not initialise anything, so callers still need init
     * before sending requests.
     */
    public static CyNetwork getInstance() {
        return CY_NETWORK;
    }

    /**
     * 初始化网络请求模块
     */
    public void init(Context context, CYConfig config) {
        // The config is kept in the static field so that later checkCyConfig calls can reread the
        // device id and debug mode from it.
        this.cyConfig = config;
        // This value is overwritten by cyConfig.getDeviceId() as soon as any request method runs
        // checkCyConfig.
        this.devicedId = SystemUtils.getDeviceId(context);

        // volley framework
        Volley.getInstance().initialize(context);
        // Every request method passes its request to this Volley instance, and every header
        // callback calls CYSecurity, which is initialised next with the config's app key, secret,
        // ids, log flag and device id. init therefore has to run before any request method.
        Volley.getInstance().configNetwork(config.isShowLog(), "CYSDK4.0");

        // CYSecurity
        CYSecurity.getInstance().init(context, config.getAppKey(), config.getAppSecret(), config.getCmbiId(),
                config.getChannelId(), config.isShowLog(), config.getDeviceId());
    }

    /**
     * 按标签取消请求
     */
    public void cannelRequest(Object label) {
        // Cancels pending requests by the label they were created with. Most methods return that
        // label, so passing the result of requestAccountChengYouLogin, "CHENGYOU_LOGIN", drops a
        // pending password login.
        Volley.getInstance().cancelAllByLabel(label);
    }

    /**
     * 配置存在时读取设备号和调试模式
     */
    private void checkCyConfig() {
        // Without a config, both fields keep their current values. A request sent before init
        // therefore uses debugMode 0 and whatever device id was last stored.
        if (cyConfig != null) {
            this.devicedId = cyConfig.getDeviceId();
            this.debugMode = cyConfig.getDebugMode();
        }
    }

    /**
     * 手机号注册
     */
    public String requestAccountPhoneRegister(String phoneNum, String authCode, final OnRequestListener<ChengYouLogin> requestListener) {
        // Built inside try so that a JSONException is only logged. The request is still sent
        // afterwards with whatever keys were added before the failure.
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            // Uses the shared devicedId, which checkCyConfig has just refreshed from the config.
            map.put("device_id", devicedId);
            map.put("account", phoneNum);
            // TextUtils.isEmpty treats null and "" alike, so with no code the body carries only
            // device_id and account.
            if (!TextUtils.isEmpty(authCode)) {
                map.put("captcha", authCode);
            }
        } catch (JSONException e) {
            CYLog.e(e);
        }

        // The label is both the request tag and the return value, which lets the caller cancel
        // this request through cannelRequest.
        final String des = "CHENGYOU_PHONE_REGISTER";
        // A snapshot of the body text, taken once the map is complete. The header callback signs
        // this string instead of re-serialising map.
        final String signData = map.toString();
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_PHONE_REGISTER);
        // onResultParser turns the body into a ChengYouLogin and rethrows any JSONException as the
        // framework's ParseError. The parsed bean is what onHandleResult forwards to onSuccess.
        final BeanRequest<ChengYouLogin> beanRequest = new BeanRequest<ChengYouLogin>(1, url, des, new OnNetworkCallBack<ChengYouLogin>() {
            @Override
            public ChengYouLogin onResultParser(Object des, String body) throws ParseError {
                try {
                    return ChengYouLogin.toJson(body);
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, ChengYouLogin chengYouLogin) {
                requestListener.onSuccess(chengYouLogin);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                // Error rule shared by the listener-based methods. For a 400, the body is parsed
                // as ErrorResult and the listener gets its client message. If that body is not
                // valid JSON, or the status is anything else, the raw msg is passed on. For
                // example, a 500 with text "timeout" reaches onFailed as "timeout".
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                // onFinish is forwarded on its own hook, separate from success or failure, so
                // callers can put their clean-up there.
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        // Headers come from a callback, so CYSecurity.getHeader runs only when the framework asks
        // for them. It always signs the same signData text.
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }

    /**
     * 游客注册
     */
    public String requestAccountTouristRegister(final OnRequestListener<ChengYouLogin> requestListener) {
        // The body holds only the device id, read from the config by checkCyConfig just before.
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("device_id", devicedId);
        } catch (JSONException e) {
            CYLog.e(e);
        }

        // Returned to the caller as the cancel tag, like the phone-register label.
        final String des = "CHENGYOU_TOURIST_REGISTER";
        final String signData = map.toString();
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_TOURIST_REGISTER);
        // Parsing and error handling match requestAccountPhoneRegister. Only the URL, the label
        // and the body differ.
        final BeanRequest<ChengYouLogin> beanRequest = new BeanRequest<ChengYouLogin>(1, url, des, new OnNetworkCallBack<ChengYouLogin>() {
            @Override
            public ChengYouLogin onResultParser(Object des, String body) throws ParseError {
                try {
                    return ChengYouLogin.toJson(body);
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, ChengYouLogin result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object des) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }

    /**
     * 请求身份验证类型和阈值
     */
    public String requestUserAuthentication(String userid, String device_id, String ip, final OnRequestListener<ChengYouAuth> requestListener) {
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            // Unlike the registration calls, device_id comes from the caller and not from the
            // shared devicedId. checkCyConfig still runs so that debugMode is current for the URL
            // below.
            map.put("user_id", userid);
            map.put("device_id", device_id);
            map.put("ip", ip);
        } catch (JSONException e) {
            CYLog.e(e);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        final String signData = map.toString();
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_AUTHENTION_CULTURE_GET);
        // Here the label is fixed and not returned directly. The method returns whatever Volley's
        // execute gives back, cast to String.
        final BeanRequest<ChengYouAuth> beanRequest = new BeanRequest<ChengYouAuth>(1, url, "CHENGYOU_AUTHENTION_GET", new OnNetworkCallBack<ChengYouAuth>() {
            @Override
            public ChengYouAuth onResultParser(Object des, String body) throws Exception {
                try {
                    return ChengYouAuth.toJson(body);
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, ChengYouAuth chengYouAuth) {
                requestListener.onSuccess(chengYouAuth);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object o) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        // The body is set after the header callback. The callback only reads the already captured
        // signData, so the order of these two calls does not change the signature.
        beanRequest.setRequestBody(map);
        return (String) Volley.getInstance().execute(beanRequest);
    }

    /**
     * 用户是否验证
     */
    public String requestUserAuthenticationStatus(String userid, String device_id, String ip, final OnRequestListener<Integer> requestListener) {

        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("user_id", userid);
            map.put("device_id", device_id);
            // The key is "userip" here, while requestUserAuthentication sends "ip" for the same
            // kind of value. Bodies of the two calls cannot be swapped.
            map.put("userip", ip);
        } catch (JSONException e) {
            CYLog.e(e);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final String signData = map.toString();
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_LOGIN_REALNAME);
        final BeanRequest<Integer> beanRequest = new BeanRequest<Integer>(1, url, "CHENGYOU_AUTH_STATUS", new OnNetworkCallBack<Integer>() {
            @Override
            public Integer onResultParser(Object des, String body) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // optInt returns 0 when "code" is missing or cannot be read as a number, so
                    // such a reply still succeeds with 0. For example, {"code":1} gives 1 and {}
                    // gives 0.
                    int status = jsonObject.optInt("code");
                    return status;
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, Integer result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object o) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        beanRequest.setRequestBody(map);
        return (String) Volley.getInstance().execute(beanRequest);
    }


    /**
     * 验证用户信息
     *
     * @param authtype true 时按姓名和身份证验证，否则按手机号和验证码验证
     */
    public String SendUserAuthInfo(String userid, String device_id, String ip, String nameorphone, String idcardorcode, String token, boolean authtype, final OnRequestListener<ChengYouAuthSave> requestListener) {
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("user_id", userid);
            map.put("device_id", device_id);
            map.put("ip", ip);
            map.put("token", token);
            // The same two parameters carry different fields by mode. authtype true sends them as
            // name and idcard; false sends them as phone and code. The user, device, ip and token
            // keys are sent in both modes.
            if (authtype) {
                map.put("name", nameorphone);
                map.put("idcard", idcardorcode);
            } else {
                map.put("phone", nameorphone);
                map.put("code", idcardorcode);
            }
        } catch (JSONException e) {
            CYLog.e(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String signData = map.toString();
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_AUTHENTION_CULTURE_SAVE);
        // The reply is parsed into ChengYouAuthSave, which requestAccountGetAuthPhoneCode also
        // uses. Both callers of this bean get the same 400 error handling.
        final BeanRequest<ChengYouAuthSave> beanRequest = new BeanRequest<ChengYouAuthSave>(1, url, "CHENGYOU_AUTHENTION_SAVE", new OnNetworkCallBack<ChengYouAuthSave>() {
            @Override
            public ChengYouAuthSave onResultParser(Object des, String body) throws Exception {
                try {
                    return ChengYouAuthSave.toJson(body);
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, ChengYouAuthSave chengYouAuthSave) {
                requestListener.onSuccess(chengYouAuthSave);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object o) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        beanRequest.setRequestBody(map);
        return (String) Volley.getInstance().execute(beanRequest);
    }


    /**
     * 自定义账号注册
     */
    public String userDefinedRegister(String account, String password, String phone, String code, String device_id, final OnRequestListener<ChengYouLogin> requestListener) {

        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("account", account);

            // The password is replaced by CYSecurity's encrypt(null, ...) result before it goes
            // into the body. If encrypt throws, the generic catch logs it, and password, phone,
            // code and device_id are all missing from the body that is still sent.
            password = CYSecurity.getInstance().encrypt(null,password);
            map.put("password", password);
            map.put("phone", phone);
            map.put("code", code);
            map.put("device_id", device_id);
        } catch (JSONException e) {
            CYLog.e(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String signData = map.toString();
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_CULTURE_USERDEFINDREGISTE);
        // The returned value is execute's result cast to String, not the label string written
        // here.
        final BeanRequest<ChengYouLogin> beanRequest = new BeanRequest<ChengYouLogin>(1, url, "CHENGYOU_CULTURE_USERDEFINDREGISTE", new OnNetworkCallBack<ChengYouLogin>() {
            @Override
            public ChengYouLogin onResultParser(Object des, String body) throws Exception {
                try {
                    return ChengYouLogin.toJson(body);
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, ChengYouLogin chengYouLogin) {
                requestListener.onSuccess(chengYouLogin);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object o) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        beanRequest.setRequestBody(map);
        return (String) Volley.getInstance().execute(beanRequest);
    }

    /**
     * 自动获取游戏账号
     */
    public String requestAutoAccountRegister(final OnRequestListener<ChengYouAccount> requestListener) {
        // Asks only for an account tied to the shared device id. No user input goes into the body.
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("device_id", devicedId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String signData = map.toString();
        final String des = "CHENGYOU_AUTO_GET_ACCOUNT";
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_AUTO_GET_ACCOUNT);
        // Parses into ChengYouAccount rather than ChengYouLogin. The reply is a bean for the
        // generated account, not a login result.
        final BeanRequest<ChengYouAccount> beanRequest = new BeanRequest<ChengYouAccount>(
                1, url, des, new OnNetworkCallBack<ChengYouAccount>() {
            @Override
            public ChengYouAccount onResultParser(Object des, String body) throws ParseError {
                try {
                    return ChengYouAccount.toJson(body);
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, ChengYouAccount result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }

    /**
     * 用户注册
     */
    public String requestAccountUserRegister(String account, String password, String securityCode,
                                             final OnRequestListener<ChengYouLogin> requestListener) {
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("device_id", devicedId);
            // Encrypted inline inside put. If encrypt throws, only device_id has been added, and
            // the request goes out without password, account and imagecode.
            map.put("password", CYSecurity.getInstance().encrypt(null,password));
            map.put("account", account);
            // The image code is sent as "imagecode", the same key the password login uses for its
            // optional code.
            map.put("imagecode", securityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String signData = map.toString();
        final String des = "CHENGYOU_USER_REGISTER";
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_USER_REGISTER);
        BeanRequest<ChengYouLogin> beanRequest = new BeanRequest<ChengYouLogin>(1, url, des, new OnNetworkCallBack<ChengYouLogin>() {
            @Override
            public ChengYouLogin onResultParser(Object des, String body) throws ParseError {
                try {
                    return ChengYouLogin.toJson(body);
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, ChengYouLogin result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }

    /**
     * Posts device_id, ip and phone to CHENGYOU_AUTHENTION_CULTURE_SEND and parses the reply as
     * ChengYouAuthSave. It returns the "CHENGYOU_AUTHENTION_SEND" label for cancelling.
     */
    public String requestAccountGetAuthPhoneCode(String device_id, String ip, String phone, final OnRequestListener<ChengYouAuthSave> requestListener) {
        JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("device_id", device_id);
            map.put("ip", ip);
            map.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // map is not final, but that is enough here: the header callback uses this captured
        // string, and map itself is passed to setRequestBody directly.
        final String signData = map.toString();
        final String des = "CHENGYOU_AUTHENTION_SEND";
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_AUTHENTION_CULTURE_SEND);
        BeanRequest<ChengYouAuthSave> beanRequest = new BeanRequest<ChengYouAuthSave>(1, url, des, new OnNetworkCallBack<ChengYouAuthSave>() {
            @Override
            public ChengYouAuthSave onResultParser(Object des, String body) throws Exception {
                try {
                    return ChengYouAuthSave.toJson(body);
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, ChengYouAuthSave chengYouAuthSave) {
                requestListener.onSuccess(chengYouAuthSave);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }

    /**
     * 获取用户注册验证码
     */
    public String requestAccountGetAuthCode(String phoneNum, final OnRequestListener<String> requestListener) {
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            // The parameter is named phoneNum but is sent under the key "account", the same key
            // the phone registration uses.
            map.put("account", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String signData = map.toString();
        final String des = "CHENGYOU_AUTH_CODE";
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_AUTH_CODE);
        // No onResultParser is overridden, so the String given to onSuccess comes from the parser
        // OnNetworkCallBack already provides.
        BeanRequest<String> beanRequest = new BeanRequest<String>(1, url, des, new OnNetworkCallBack<String>() {
            @Override
            public void onHandleResult(Object des, String result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }

    /**
     * 登录获取账号信息
     */
    public String requestAccountChengYouLogin(String account, String password, String securityCode, String ip,
                                              final OnRequestListener<ChengYouLogin> requestListener) {
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            // Uses the one-argument encrypt, while the registration methods call encrypt(null,
            // password). If it throws, the catch below logs it and nothing has been put yet, so
            // the body goes out empty.
            password = CYSecurity.getInstance().encrypt(password);
            map.put("device_id", devicedId);
            map.put("account", account);
            map.put("password", password);
            // The image code is only sent when non-empty. A null or "" securityCode leaves the key
            // out and the login goes out with device_id, account, password and ip.
            if (!TextUtils.isEmpty(securityCode)) {
                map.put("imagecode", securityCode);
            }
            // The ip comes from the caller, unlike device_id, which is the shared devicedId
            // refreshed by checkCyConfig.
            map.put("ip", ip);

        } catch (JSONException e) {
            CYLog.e(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String signData = map.toString();
        final String des = "CHENGYOU_LOGIN";
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_LOGIN);
        BeanRequest<ChengYouLogin> beanRequest = new BeanRequest<ChengYouLogin>(1, url, des, new OnNetworkCallBack<ChengYouLogin>() {

            @Override
            public ChengYouLogin onResultParser(Object des, String body) throws ParseError {
                try {
                    return ChengYouLogin.toJson(body);
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, ChengYouLogin result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }

    /**
     * 查询用户登录是否需要验证码
     */
    public String requestQueryNeedLoginSecurityCode(String account, final OnRequestListener<Boolean>
            requestListener) {
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("account", account);

        } catch (JSONException e) {
            CYLog.e(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String signData = map.toString();

        final String des = "QUERY_NEED_SECURITY_CODE";
        String url = Contants.URL.getURL(debugMode, Contants.URL.QUERY_NEED_SECURITY_CODE);
        BeanRequest<String> beanRequest = new BeanRequest<String>(
                1, url, des, new OnNetworkCallBack<String>() {

            @Override
            public String onResultParser(Object des, String body) throws ParseError {
                // The body is returned unchanged because its content is never read. Only whether
                // the call succeeds or fails decides the answer.
                return body;
            }

            // A successful reply always maps to false, whatever the body says.
            @Override
            public void onHandleResult(Object des, String result) {

                // 登录时若没有返回错误就不需要验证码
                requestListener.onSuccess(false);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        // Worked cases: a 400 whose ErrorResult has error_code 21016 becomes
                        // onSuccess(true). A 400 with any other code goes to onFailed with its
                        // client message. An unparsable 400 body or any other status goes to
                        // onFailed with msg.
                        ErrorResult errorResult = ErrorResult.toJson(msg);

                        // 登录时需要验证码
                        if (21016 == errorResult.getError_code()) {
                            requestListener.onSuccess(true);
                        } else {
                            requestListener.onFailed(errorResult.getClient_message());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });

        beanRequest.setRequestBody(map);
        Volley.getInstance().execute(beanRequest);
        return des;
    }

    /**
     * 获取图片验证码
     */
    public String requestSecurityCode(String account, final OnRequestListener<Bitmap> requestListener) {
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("account", account);

        } catch (JSONException e) {
            CYLog.e(e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String signData = map.toString();
        final String des = "SECURITY_CODE_IMAGE";
        String url = Contants.URL.getURL(debugMode, Contants.URL.SECURITY_CODE_IMAGE);
        // Uses ImageRequest rather than BeanRequest, and passes 120 and 40 with FIT_XY and RGB_565
        // as its bitmap options. Success arrives through a Response.Listener, and failures arrive
        // through an OnErrorListener that wraps an OnNetworkCallBack.
        ImageRequest imageRequest = new ImageRequest(1, url, des, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // On a decoded bitmap, this listener calls onSuccess and then onFinish itself,
                // because this path does not go through OnNetworkCallBack.
                requestListener.onSuccess(bitmap);
                requestListener.onFinish();
            }
        }, 120, 40, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new OnErrorListener(des, new OnNetworkCallBack<Object>() {
            // The wrapped callback is used only for its error and finish hooks. The parser returns
            // null and onHandleResult is empty, since the bitmap arrives through the listener
            // above.
            @Override
            public String onResultParser(Object des, String body) throws ParseError {
                return null;
            }

            @Override
            public void onHandleResult(Object des, Object o) {

            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                // No 400 decoding here. The raw msg goes to onFailed as is.
                requestListener.onFailed(msg);
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        }));

        imageRequest.setRequestBody(signData);
        // The headers are signed over signData like in the other methods, but are set with
        // setRequestHeaders instead of setAsyncHeaders.
        imageRequest.setRequestHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        imageRequest.setRequestBody(map);
        Volley.getInstance().execute(imageRequest);
        return des;
    }

    /**
     * 请求畅游账号信息
     */
    public String requestAccountIxraRoLogin(String account, String password, String ip,
                                              final OnRequestListener<IxraRoLogin> requestListener) {
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            password = CYSecurity.getInstance().encrypt(password);
            map.put("device_id", devicedId);
            map.put("account", account);
            map.put("password", password);
            // Sends type 1 to the URL shared with requestAccountDaoJianLogin, which sends 8. The
            // reply here is parsed into IxraRoLogin.
            map.put("type", 1);
            map.put("ip", ip);
        } catch (JSONException e) {
            CYLog.e(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captured after the password has been encrypted, so the signature covers the encrypted
        // value, as it is in the body.
        final String signData = map.toString();
        final String des = "IXRARO_LOGIN";
        String url = Contants.URL.getURL(debugMode, Contants.URL.IXRARO_OR_DAOJIAN_LOGIN);
        BeanRequest<IxraRoLogin> beanRequest = new BeanRequest<IxraRoLogin>(1, url, des, new OnNetworkCallBack<IxraRoLogin>() {

            @Override
            public IxraRoLogin onResultParser(Object des, String body) throws ParseError {
                try {
                    return IxraRoLogin.toJson(body);
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, IxraRoLogin result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }

    /**
     * 请求道剑账号信息
     */
    public String requestAccountDaoJianLogin(String account, String password, String ip,
                                             final OnRequestListener<DaoJianLogin> requestListener) {

        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            // The same one-argument encrypt as the other password logins. A failure here leaves
            // only what was put before it, which is nothing, so the body goes out empty.
            password = CYSecurity.getInstance().encrypt(password);
            map.put("device_id", devicedId);
            map.put("account", account);
            map.put("password", password);
            // Same endpoint as requestAccountIxraRoLogin. Only this type value and the parsed
            // bean DaoJianLogin differ.
            map.put("type", 8);
            map.put("ip", ip);
        } catch (JSONException e) {
            CYLog.e(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String signData = map.toString();
        final String des = "DAOJIAN_LOGIN";
        String url = Contants.URL.getURL(debugMode, Contants.URL.IXRARO_OR_DAOJIAN_LOGIN);
        BeanRequest<DaoJianLogin> beanRequest = new BeanRequest<DaoJianLogin>(1, url, des, new OnNetworkCallBack<DaoJianLogin>() {

            @Override
            public DaoJianLogin onResultParser(Object des, String body) throws Exception {
                try {
                    return DaoJianLogin.toJson(body);
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, DaoJianLogin daoJianLogin) {
                requestListener.onSuccess(daoJianLogin);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }

    /**
     * 用户是否需要激活码
     */
    public String requestUserNeedActivateCode(String userId, final OnRequestListener<Boolean> requestListener) {
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("user_id", userId);
        } catch (JSONException e) {
            CYLog.e(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String signData = map.toString();
        String url = Contants.URL.getURL(debugMode, Contants.URL.ACTIVATE_CODE_VERIFY);
        // The label is fixed; the caller gets execute's result cast to String.
        final BeanRequest<Boolean> beanRequest = new BeanRequest<Boolean>(1, url, "NEED_ACTIVATE_CODE", new OnNetworkCallBack<Boolean>() {
            @Override
            public Boolean onResultParser(Object des, String body) throws ParseError {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // getInt throws JSONException when activate_status is missing, and that
                    // becomes a ParseError. A value of -1 maps to true and any other number to
                    // false, so 0 gives false.
                    int status = jsonObject.getInt("activate_status");
                    return status == -1;
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, Boolean result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        beanRequest.setRequestBody(map);
        return (String) Volley.getInstance().execute(beanRequest);
    }


    /**
     * 用户激活码验证
     */
    public String requestUserActivateCodeVerify(String userId, String activateCode, final OnRequestListener<Boolean>
            requestListener) {
        final JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("code", activateCode);
            // sys_type is always the literal "android", whatever the device.
            map.put("sys_type", "android");
            map.put("user_id", userId);
        } catch (JSONException e) {
            CYLog.e(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String signData = map.toString();
        String url = Contants.URL.getURL(debugMode, Contants.URL.ACTIVATE_CODE_USE);
        final BeanRequest beanRequest = new BeanRequest<Boolean>(1, url, "ACTIVATE_CODE_VERIFY", new OnNetworkCallBack<Boolean>() {
            @Override
            public Boolean onResultParser(Object des, String body) throws ParseError {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Only status 1 is true. For example, 0 or 2 give false, and a missing status
                    // becomes a ParseError.
                    int status = jsonObject.getInt("status");
                    return status == 1;
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, Boolean result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object des) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        beanRequest.setRequestBody(map);
        return (String) Volley.getInstance().execute(beanRequest);
    }

    /**
     * 悬浮窗口配置
     */
    public String requestFloatWindowConfig(final OnRequestListener<FloatWindow> requestListener) {
        // Parameters travel in the URL query rather than a JSON body. The query string from
        // url(true) is appended after "?", while url(false) is the text that gets signed.
        UrlParam param = new UrlParam();
        param.put("keys", "KEY_ONLINECONFIG_BYTYPE");
        // Called after the query is built but before getURL, which is what needs the refreshed
        // debugMode.
        checkCyConfig();

        String path = param.url(true);
        final String signData = param.url(false);
        String url = Contants.URL.getURL(debugMode, Contants.URL.FLOAT_ONLINE_CONFIG + "?" + path);

        // No leading 1 and no request body. The parameters travel only in the URL query.
        final BeanRequest beanRequest = new BeanRequest<FloatWindow>(url, "FLOAT_WINDOW_CONFIG",
                new OnNetworkCallBack<FloatWindow>() {
                    @Override
                    public FloatWindow onResultParser(Object des, String body) throws ParseError {
                        try {
                            JSONArray jsonArray = new JSONArray(body);
                            // The constructor receives whether the array had any entry. Only
                            // element 0 is ever read.
                            FloatWindow floatWindow = new FloatWindow(jsonArray.length() > 0);
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String value = jsonObject.getString("value");
                                // The value is a list of key=value pairs split on "&" and then on
                                // "=". For example, "centre=YES&BBS=NO&tieba=T" sets center true,
                                // BBS false and postbarurl "T". Unknown keys are skipped.
                                String[] vvs = value.split("&");
                                for (String s : vvs) {
                                    String[] vs = s.split("=");
                                    if ("centre".equals(vs[0])) {
                                        floatWindow.setCenter("YES".endsWith(vs[1]));
                                    } else if ("BBS".equals(vs[0])) {
                                        floatWindow.setBBS("YES".endsWith(vs[1]));
                                    } else if ("kefu".equals(vs[0])) {
                                        floatWindow.setKefu("YES".endsWith(vs[1]));
                                    } else if ("gift".equals(vs[0])) {
                                        floatWindow.setGift("YES".endsWith(vs[1]));
                                    } else if ("capture".equals(vs[0])) {
                                        floatWindow.setCapture("YES".endsWith(vs[1]));
                                    } else if ("gameshare".equals(vs[0])) {
                                        floatWindow.setGameshare("YES".endsWith(vs[1]));
                                    } else if ("tieba".equals(vs[0])) {
                                        // tieba is the only key stored as text instead of being
                                        // turned into a flag.
                                        floatWindow.setPostbarurl(vs[1]);
                                    } else if ("voucher".equals(vs[0])) {
                                        floatWindow.setVoucher("YES".endsWith(vs[1]));
                                    } else if ("touristslogin".equals(vs[0])) {
                                        floatWindow.setTouristslogin("YES".endsWith(vs[1]));
                                    } else if ("cyoulogin".equals(vs[0])) {
                                        floatWindow.setCyoulogin("YES".endsWith(vs[1]));
                                    } else if ("djlogin".equals(vs[0])) {
                                        floatWindow.setDjlogin("YES".endsWith(vs[1]));
                                    } else if ("changyoulogin".equals(vs[0])) {
                                        floatWindow.setChangyoulogin("YES".endsWith(vs[1]));
                                    } else if ("qqlogin".equals(vs[0])) {
                                        floatWindow.setQqlogin("YES".endsWith(vs[1]));
                                    } else if ("wechatlogin".equals(vs[0])) {
                                        floatWindow.setWechatlogin("YES".endsWith(vs[1]));
                                    }
                                }
                            }
                            return floatWindow;
                        } catch (Exception e) {
                            throw new ParseError();
                        }
                    }

                    @Override
                    public void onHandleResult(Object des, FloatWindow result) {
                        requestListener.onSuccess(result);
                    }

                    @Override
                    public void onHandleError(Object des, int statusCode, String msg) {
                        if (statusCode == 400) {
                            try {
                                ErrorResult errorResult = ErrorResult.toJson(msg);
                                requestListener.onFailed(errorResult.getClient_message());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                requestListener.onFailed(msg);
                            }
                        } else {
                            requestListener.onFailed(msg);
                        }
                    }

                    @Override
                    public void onHandleFinish(Object des) {
                        requestListener.onFinish();
                    }
                });
        // No request body is set, so the header signs only the url(false) query text.
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object des) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        return (String) Volley.getInstance().execute(beanRequest);
    }

    /**
     * 我的代金券列表数据
     *
     * @param viewType 0 有效券，1 失效券
     */
    public String requestMyVouchersListDatas(int viewType, String mToken, int mPageNo, int pageSize, final OnRequestListener<List<MyVoucherData>> requestListener) {
        // Token and paging go in the body, while viewType only picks the URL below.
        final JSONObject params = new JSONObject();
        try {
            checkCyConfig();
            params.put("token", mToken);
            params.put("pageNum", mPageNo);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String path = "";
        // viewType 0 uses CHENGYOU_VOUCHER_VALID and 1 uses CHENGYOU_VOUCHER_INVALID. Both go
        // through getVouchersURL rather than getURL.
        if (viewType == 0) {
            path = Contants.URL.getVouchersURL(debugMode, Contants.URL.CHENGYOU_VOUCHER_VALID);
        } else if (viewType == 1) {
            path = Contants.URL.getVouchersURL(debugMode, Contants.URL.CHENGYOU_VOUCHER_INVALID);
        }
        BeanRequest beanRequest = new BeanRequest<List<MyVoucherData>>(1, path, "MY_VOUCHERS_LIST", new OnNetworkCallBack<List<MyVoucherData>>() {
            @Override
            public List<MyVoucherData> onResultParser(Object des, String body) throws Exception {
                // The result is always a one-element list wrapping a single MyVoucherData that
                // holds the paging fields and the vouchers.
                List<MyVoucherData> items = new ArrayList<MyVoucherData>();
                MyVoucherData myVoucherData = new MyVoucherData();
                JSONObject jsonObject = new JSONObject(body);
                // status and message are read, but their values are not used. The outcome depends
                // only on whether parsing completes.
                jsonObject.optInt("status");
                jsonObject.optString("message");
                // data, firstPage, lastPage and list are read with get methods, so a missing one
                // throws JSONException straight out of onResultParser without the ParseError
                // wrapping used elsewhere. pages and total default to 0.
                JSONObject object1 = jsonObject.getJSONObject("data");
                myVoucherData.setFirstPage(object1.getBoolean("firstPage"));
                myVoucherData.setLastPage(object1.getBoolean("lastPage"));
                myVoucherData.setPages(object1.optInt("pages"));
                myVoucherData.setTotal(object1.optInt("total"));
                JSONArray jsonArray = object1.getJSONArray("list");
                List<MyVoucher> myVouchers = new ArrayList<MyVoucher>();
                // Each voucher is read with opt methods. Missing strings become "", ints 0,
                // aboutTo false, and confine and value become NaN.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    MyVoucher myVoucher = new MyVoucher();
                    myVoucher.setAboutTo(object.optBoolean("aboutTo"));
                    myVoucher.setAboutToTag(object.optString("aboutToTag"));
                    myVoucher.setBatchName(object.optString("batchName"));
                    myVoucher.setBatchType(object.optInt("batchType"));
                    myVoucher.setCode(object.optString("code"));
                    myVoucher.setConfine(object.optDouble("confine"));
                    myVoucher.setDescription(object.optString("description"));
                    myVoucher.setDisabledType(object.optInt("disabledType"));
                    myVoucher.setEndTime(object.optString("endTime"));
                    myVoucher.setStartTime(object.optString("startTime"));
                    myVoucher.setValue(object.optDouble("value"));
                    myVoucher.setValueTag(object.optString("valueTag"));
                    myVoucher.setExplain(object.optString("explain"));
                    myVouchers.add(myVoucher);
                }
                myVoucherData.setList(myVouchers);
                items.add(myVoucherData);
                return items;
            }

            @Override
            public void onHandleResult(Object des, List<MyVoucherData> myVouchers) {
                requestListener.onSuccess(myVouchers);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });
        beanRequest.setRequestBody(params);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                // Signs the body bytes from getBody at header time instead of a snapshot taken
                // earlier, so the signature follows whatever setRequestBody produced.
                return CYSecurity.getInstance().getHeader(new String(beanRequest.getBody()));
            }
        });
        return (String) Volley.getInstance().execute(beanRequest);
    }

    /**
     * 微信登录
     */
    public void requestWXLoginUserMessage(SendAuth.Resp resp, final Context context, String WXAppId) {
        // The whole build sits in one try. A JSONException while filling the body skips sending
        // altogether and nothing is reported to WeiXinLogin.
        try {
            checkCyConfig();
            final String url = Contants.URL.getURL(debugMode, Contants.URL.WEIXIN_ORANGE_LOGIN);
            final JSONObject jsonObj = new JSONObject();
            // The device id and IP are read from the context here rather than from devicedId or
            // caller parameters.
            jsonObj.put("device_id", SystemUtils.getDeviceId(context));
            jsonObj.put("userip", NetWorkUtils.getLocalIpAddress(context));
            // The authorization code comes from the SendAuth.Resp delivered by the WeChat SDK.
            jsonObj.put("code", resp.code);
            jsonObj.put("appid", WXAppId);
            BeanRequest<WXLoginResult> request = new BeanRequest<WXLoginResult>(1, url, "weixin_login", new OnNetworkCallBack<WXLoginResult>() {
                @Override
                public WXLoginResult onResultParser(Object des, String body) throws Exception {
                    JSONObject json = new JSONObject(body);
                    // sex "1" becomes "男" and any other string becomes "女". getString throws if
                    // sex, uid, token, openid or nickname is missing, and that exception leaves
                    // onResultParser as is.
                    String s = json.getString("sex");
                    s = s.equals("1") ? "男" : "女";
                    return new WXLoginResult(json.getString("uid"),
                            json.getString("token"), json.getString("openid"), json.getString("nickname"), s);
                }

                @Override
                public void onHandleResult(Object des, WXLoginResult wxLoginResult) {
                    // Success goes to the WeiXinLogin singleton with uid, token and nickname.
                    // openid and sex are parsed but not passed on here.
                    WeiXinLogin.getInstance().loginSuccess(wxLoginResult.getUid(), wxLoginResult.getToken(), wxLoginResult.getNickName());
                }

                @Override
                public void onHandleError(Object des, int statusCode, String msg) {
                    PlatformLog.dd("微信登录失败,错误码:" + statusCode + ",错误信息:" + msg);
                    // Only a 400 shows a toast, with the server's client message, and an
                    // unparsable 400 body shows nothing. Every failure, 400 included, then ends
                    // with loginFail and the localized failure text.
                    switch (statusCode) {
                        case 400:
                            try {
                                ErrorResult errorResult = ErrorResult.toJson(msg);
                                Toast.makeText(context, errorResult.getClient_message(), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    WeiXinLogin.getInstance().loginFail(context.getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_fail")));
                }

                // Left empty, so the WeiXinLogin calls above are the only outcome the caller sees.
                @Override
                public void onHandleFinish(Object des) {
                }
            });
            request.setRequestBody(jsonObj);
            request.setAsyncHeaders(new RequestHeaders() {
                @Override
                public Map<String, String> getHeaders(Object o) {
                    // Signs jsonObj's text at header time. Nothing changes jsonObj after it is
                    // built, so this is the same text as the body.
                    return CYSecurity.getInstance().getHeader(jsonObj.toString());
                }
            });
            Volley.getInstance().execute(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * QQ登录
     *
     * @param dialogType "login" 或 "switch"
     */
    public void requestQQLoginUserMessage(final Context context, String accessToken, String openId, final String dialogType, final FragmentHandleAble fragmentHandleAble) {
        try {
            // As with WeChat, any JSONException while building the body means no request is sent
            // and fragmentHandleAble is never called.
            checkCyConfig();
            final String url = Contants.URL.getURL(debugMode, Contants.URL.QQ_ORANGE_LOGIN);
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("device_id", SystemUtils.getDeviceId(context));
            jsonObj.put("userip", NetWorkUtils.getLocalIpAddress(context));
            jsonObj.put("access_token", accessToken);
            jsonObj.put("openid", openId);
            // The QQ appid comes from MetaDataValueUtils for the context, not from a parameter.
            jsonObj.put("appid", MetaDataValueUtils.getTQAppId(context));
            BeanRequest<QQLoginResult> request = new BeanRequest<QQLoginResult>(1, url, "tencent_qq_login", new OnNetworkCallBack<QQLoginResult>() {
                @Override
                public QQLoginResult onResultParser(Object des, String body) throws Exception {
                    JSONObject json = new JSONObject(body);
                    return new QQLoginResult(json.getString("uid"),
                            json.getString("token"), json.getString("openid"), json.getString("nickname"));
                }

                @Override
                public void onHandleResult(Object des, QQLoginResult qqLoginResult) {
                    // dialogType picks the callback: "login" goes to handleLoginResult and
                    // "switch" goes to handleSwitchUser, while any other value reports nothing.
                    // The nickname is prefixed, so "Ann" becomes "TYPE:QAnn", and "q" is passed
                    // last.
                    if ("login".equals(dialogType)) {
                        fragmentHandleAble.handleLoginResult(true, context.getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_success")), qqLoginResult.getUid(), qqLoginResult.getToken(), "TYPE:Q" + qqLoginResult.getNickName(), "q");
                    } else if ("switch".equals(dialogType)) {
                        fragmentHandleAble.handleSwitchUser(true, context.getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_success")), qqLoginResult.getUid(), qqLoginResult.getToken(), "TYPE:Q" + qqLoginResult.getNickName(), "q");
                    }
                }

                @Override
                public void onHandleError(Object des, int statusCode, String msg) {
                    // Logs every failure first. Only a 400 adds a toast, using the same
                    // ErrorResult decoding as the listener methods.
                    PlatformLog.dd("QQ登录失败,错误码:" + statusCode + ",错误信息:" + msg);
                    switch (statusCode) {
                        case 400:
                            try {
                                ErrorResult errorResult = ErrorResult.toJson(msg);
                                Toast.makeText(context, errorResult.getClient_message(), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    // Failure mirrors the success branch, passing false, the localized failure
                    // text and nulls for uid, token and name, with "q" last.
                    if ("login".equals(dialogType)) {
                        fragmentHandleAble.handleLoginResult(false, context.getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_fail")), null, null, null, "q");
                    } else if ("switch".equals(dialogType)) {
                        fragmentHandleAble.handleSwitchUser(false, context.getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_fail")), null, null, null, "q");
                    }
                }

                @Override
                public void onHandleFinish(Object des) {
                }
            });
            request.setRequestBody(jsonObj);
            request.setAsyncHeaders(new RequestHeaders() {
                @Override
                public Map<String, String> getHeaders(Object o) {
                    return CYSecurity.getInstance().getHeader(jsonObj.toString());
                }
            });
            Volley.getInstance().execute(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts device_id, userip and telephone to CHENGYOU_LOGIN_SEND_PHONEVERIFYCODE. The listener
     * gets the reply's status integer (0 when absent) rather than a bean, and the method returns
     * the label for cancelling.
     */
    public String requestAccountGetPhoneVerifycCode(String device_id, String ip, String telphone, final OnRequestListener<Integer> requestListener) {
        JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("device_id", device_id);
            map.put("userip", ip);
            map.put("telephone", telphone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String signData = map.toString();
        final String des = "CHENGYOU_PHONE_VERIFYC";
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_LOGIN_SEND_PHONEVERIFYCODE);
        BeanRequest<Integer> beanRequest = new BeanRequest<Integer>(1, url, des, new OnNetworkCallBack<Integer>() {
            @Override
            public Integer onResultParser(Object des, String body) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int status = jsonObject.optInt("status");
                    // The message is read but not used. Only status reaches the listener.
                    jsonObject.optString("message");
                    return status;
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, Integer status) {
                requestListener.onSuccess(status);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }


    /**
     * Adds verifycode to the same device_id, userip and telephone keys, then parses the reply as
     * ChengYouLogin, like the password login. The caller gets back the label for cancelling.
     */
    public String requestAccountPhoneVerifycCodeLogin(String device_id, String ip, String telphone, String verifycode, final OnRequestListener<ChengYouLogin> requestListener) {
        JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("device_id", device_id);
            map.put("userip", ip);
            map.put("telephone", telphone);
            map.put("verifycode", verifycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String signData = map.toString();
        final String des = "CHENGYOU_LOGIN_PHONEVERIFYCODE";
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_LOGIN_PHONEVERIFYCODE);
        BeanRequest<ChengYouLogin> beanRequest = new BeanRequest<ChengYouLogin>(1, url, des, new OnNetworkCallBack<ChengYouLogin>() {
            @Override
            public ChengYouLogin onResultParser(Object des, String body) throws ParseError {
                try {
                    return ChengYouLogin.toJson(body);
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, ChengYouLogin result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;

    }


    /**
     * 请求是否需要验证手机
     */
    public String requestAccountPhoneLoginMode(String device_id, String ip, String telphone, final OnRequestListener<Integer> requestListener) {
        JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("device_id", device_id);
            map.put("userip", ip);
            map.put("telephone", telphone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String signData = map.toString();
        final String des = "CHENGYOU_LOGIN_PHONE_OTHERMODE";
        String url = Contants.URL.getURL(debugMode, Contants.URL.CHENGYOU_LOGIN_PHONE_OTHERMODE);
        BeanRequest<Integer> beanRequest = new BeanRequest<Integer>(1, url, des, new OnNetworkCallBack<Integer>() {
            @Override
            public Integer onResultParser(Object des, String body) throws ParseError {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Reads "code", not "status", and gives 0 when it is missing. {"code":2}
                    // reaches onSuccess as 2.
                    int status = jsonObject.optInt("code");
                    return status;
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, Integer result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }

    /**
     * 获取 sdk_channel_params 在线配置
     */
    public String requestCYSwitchConfig(final OnRequestListener<String> requestListener) {
        // Uses the same online-config URL as requestFloatWindowConfig, queried with the key
        // "sdk_channel_params" instead.
        UrlParam param = new UrlParam();
        param.put("keys", "sdk_channel_params");
        checkCyConfig();

        String path = param.url(true);
        final String signData = param.url(false);
        String url = Contants.URL.getURL(debugMode, Contants.URL.FLOAT_ONLINE_CONFIG + "?" + path);

        final BeanRequest beanRequest = new BeanRequest<String>(url, "CONFIG_SWITCH",
                new OnNetworkCallBack<String>() {
                    @Override
                    public String onResultParser(Object des, String body) throws ParseError {
                        try {
                            JSONArray jsonArray = new JSONArray(body);
                            // An empty array yields "" rather than an error. Otherwise the raw
                            // value string of element 0 is returned unparsed, and a missing
                            // "value" becomes a ParseError.
                            String value = "";
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                value = jsonObject.getString("value");
                            }
                            return value;
                        } catch (JSONException e) {
                            throw new ParseError();
                        }
                    }

                    @Override
                    public void onHandleResult(Object des, String result) {
                        requestListener.onSuccess(result);
                    }

                    @Override
                    public void onHandleError(Object des, int statusCode, String msg) {
                        if (statusCode == 400) {
                            try {
                                ErrorResult errorResult = ErrorResult.toJson(msg);
                                requestListener.onFailed(errorResult.getClient_message());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                requestListener.onFailed(msg);
                            }
                        } else {
                            requestListener.onFailed(msg);
                        }
                    }

                    @Override
                    public void onHandleFinish(Object des) {
                        requestListener.onFinish();
                    }
                });
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object des) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        return (String) Volley.getInstance().execute(beanRequest);
    }

    /**
     * Token 验证
     */
    public String requestCYTokenInfo(String mToken, String device_id, final OnRequestListener<TokenInfo> requestListener) {
        // The token and the caller's device_id are the only fields. The reply is parsed into
        // TokenInfo.
        final JSONObject jsonObject = new JSONObject();
        try {
            checkCyConfig();
            jsonObject.put("device_id", device_id);
            jsonObject.put("token", mToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String signData = jsonObject.toString();
        final String url = Contants.URL.getURL(debugMode, Contants.URL.TOKEN_INFO);
        BeanRequest beanRequest = new BeanRequest<TokenInfo>(1, url, "CONFIG_TOKEN_INFO", new OnNetworkCallBack<TokenInfo>() {
            @Override
            public TokenInfo onResultParser(Object des, String body) throws ParseError {
                try {
                    // A JSONException from TokenInfo.toJson becomes a ParseError, so onSuccess
                    // never receives a half-parsed bean.
                    TokenInfo tokenInfo = TokenInfo.toJson(body);
                    return tokenInfo;
                } catch (JSONException e) {
                    throw new ParseError();
                }

            }

            @Override
            public void onHandleResult(Object des, TokenInfo result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });
        beanRequest.setRequestBody(jsonObject);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object des) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        return (String) Volley.getInstance().execute(beanRequest);
    }

    /**
     * Posts telephone, device_id, userip and requestType, sent under "type". The caller gets
     * execute's result cast to String.
     */
    public String requestVoiceVer(String telephone, String device_id, String userip, int requestType, final OnRequestListener<String> requestListener) {

        final JSONObject jsonObject = new JSONObject();
        try {
            checkCyConfig();
            jsonObject.put("device_id", device_id);
            jsonObject.put("userip", userip);
            jsonObject.put("telephone", telephone);
            jsonObject.put("type", requestType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String signData = jsonObject.toString();
        final String url = Contants.URL.getURL(debugMode, Contants.URL.VOICE_VER);
        BeanRequest beanRequest = new BeanRequest<String>(1, url, "VOICE_VER", new OnNetworkCallBack<String>() {
            @Override
            public String onResultParser(Object des, String body) throws ParseError {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int status = jsonObject.optInt("status");
                    String message = jsonObject.optString("message");
                    // status 1 gives the string "1"; otherwise the message text is returned. For
                    // example, {"status":0,"message":"busy"} gives "busy", and a missing message
                    // gives "". Callers therefore tell success apart by comparing with "1".
                    return status == 1 ? status + "" : message;
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, String result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(jsonObject);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object des) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        return (String) Volley.getInstance().execute(beanRequest);
    }

    /**
     * 绑定手机获取手机验证码
     */
    public String requestBindPhoneGetVerify(String device_id, String ip, String phone, final OnRequestListener<Integer> requestListener) {
        JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("device_id", device_id);
            // The key is "ip" here, while requestAccountGetPhoneVerifycCode sends "userip" for the
            // same value.
            map.put("ip", ip);
            map.put("telephone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String signData = map.toString();
        final String des = "BINDPHONE_GET_VER";
        String url = Contants.URL.getURL(debugMode, Contants.URL.BINDPHONE_GET_VER);
        BeanRequest<Integer> beanRequest = new BeanRequest<Integer>(1, url, des, new OnNetworkCallBack<Integer>() {
            @Override
            public Integer onResultParser(Object des, String body) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // The status is passed through as an Integer, 0 when absent, leaving its
                    // meaning to the listener.
                    int status = jsonObject.optInt("status");
                    return status;
                } catch (JSONException e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object des, Integer status) {
                requestListener.onSuccess(status);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;

    }

    /**
     * 绑定手机进入游戏
     */
    public String requestBindPhoneInto(String device_id, String ip, String phone_num, String verifycode, String cyid, final OnRequestListener<String> requestListener) {
        JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("device_id", device_id);
            // The cyid parameter is sent as user_id.
            map.put("user_id", cyid);
            map.put("telephone", phone_num);
            map.put("verifycode", verifycode);
            map.put("ip", ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String signData = map.toString();
        final String des = "BINDPHONE_INTO_GAME";
        String url = Contants.URL.getURL(debugMode, Contants.URL.BINDPHONE_INTO);
        BeanRequest<String> beanRequest = new BeanRequest<String>(1, url, des, new OnNetworkCallBack<String>() {
            @Override
            public String onResultParser(Object des, String body) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int status = jsonObject.optInt("status");
                    String message = jsonObject.optString("message");
                    // Same rule as the voice request: status 1 gives "1", and anything else gives
                    // the server message or "".
                    return status == 1 ? status + "" : message;
                } catch (JSONException e) {
                    throw new ParseError();
                }

            }

            @Override
            public void onHandleResult(Object des, String status) {
                requestListener.onSuccess(status);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;

    }

    /**
     * Combines the phone binding fields with identity fields. idCard_name is sent as "sn" and
     * idCard_code as "cerNum", and the reply follows the same status or message string rule.
     */
    public String requestAuthInto(String device_id, String ip, String idCard_name,
                                  String idCard_code, String phone_num, String verifycode, String uid,
                                  final OnRequestListener<String> requestListener) {
        JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("device_id", device_id);
            map.put("user_id", uid);
            map.put("telephone", phone_num);
            map.put("verifycode", verifycode);
            map.put("ip", ip);
            map.put("sn", idCard_name);
            map.put("cerNum", idCard_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String signData = map.toString();
        final String des = "AUTH_IDCARD_BINDPHONE";
        String url = Contants.URL.getURL(debugMode, Contants.URL.AUTH_IDCARD_BINDPHONE);
        BeanRequest<String> beanRequest = new BeanRequest<String>(1, url, des, new OnNetworkCallBack<String>() {
            @Override
            public String onResultParser(Object des, String body) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int status = jsonObject.optInt("status");
                    String message = jsonObject.optString("message");
                    return status == 1 ? status + "" : message;
                } catch (JSONException e) {
                    throw new ParseError();
                }

            }

            @Override
            public void onHandleResult(Object des, String status) {
                requestListener.onSuccess(status);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }

    /**
     * The same identity submission without telephone and verifycode. It posts device_id, user_id,
     * ip, sn and cerNum, and returns the "AUTH_IDCARD" label.
     */
    public String requestIdCardAuthInto(String device_id, String ip, String idCard_name, String idCard_code, String uid, final OnRequestListener<String> requestListener) {
        JSONObject map = new JSONObject();
        try {
            checkCyConfig();
            map.put("device_id", device_id);
            map.put("user_id", uid);
            map.put("ip", ip);
            map.put("sn", idCard_name);
            map.put("cerNum", idCard_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String signData = map.toString();
        final String des = "AUTH_IDCARD";
        String url = Contants.URL.getURL(debugMode, Contants.URL.AUTH_IDCARD);
        BeanRequest<String> beanRequest = new BeanRequest<String>(1, url, des, new OnNetworkCallBack<String>() {
            @Override
            public String onResultParser(Object des, String body) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int status = jsonObject.optInt("status");
                    String message = jsonObject.optString("message");
                    // status 1 gives "1" and any other value gives the message. For example,
                    // status 0 with message "mismatch" reaches onSuccess as "mismatch", not
                    // onFailed.
                    return status == 1 ? status + "" : message;
                } catch (JSONException e) {
                    throw new ParseError();
                }

            }

            @Override
            public void onHandleResult(Object des, String status) {
                requestListener.onSuccess(status);
            }

            @Override
            public void onHandleError(Object des, int statusCode, String msg) {
                if (statusCode == 400) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(msg);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(msg);
                    }
                } else {
                    requestListener.onFailed(msg);
                }
            }

            @Override
            public void onHandleFinish(Object des) {
                requestListener.onFinish();
            }
        });

        beanRequest.setRequestBody(map);
        beanRequest.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object lable) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        Volley.getInstance().execute(beanRequest);
        return des;
    }


    /**
     * Listener used by the request methods. onSuccess receives the parsed value, onFailed a text
     * that is the server's client message for parsable 400 bodies and the raw message otherwise,
     * and onFinish is forwarded from the request's finish hook.
     */
    public interface OnRequestListener<T> {
        abstract void onSuccess(T t);

        abstract void onFailed(String msg);

        abstract void onFinish();
    }
}
