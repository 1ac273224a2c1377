/*
 * Builds full request URLs for the SDK's server calls from a PlatformConfig and one of the
 * endpoint path constants. gateway puts the mode's gateway host and "/gateway" in front of the
 * path, while getBaasURL puts only the BaaS host in front. The host is picked from
 * config.getMode() on every call, so nothing is cached.
 */
package com.ixraro.mgp.sdk.platform.network;

import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

public class HOST {
    private HOST() {
    }

    public static final String GEI_HOST = "/cyou/serverlist/query.json";

    public static final String ORDER_LIST = "/cyou/order/query.json";

    public static final String PRODUCT_LIST = "/cyou/goods/goodslist.json";

    public static final String CREATE_ORDER_FROM_SERVER = "/cyou/order/serverCreate.json";

    public static final String VERIFY_ORDER = "/cyou/order/verify.json";

    public static final String UPDATE = "/cyou/version/getNewVersion.json";

    //实名认证姓名、身份证、手机号获取
    public static final String CHENGYOU_AUTHENTION_CULTURE_GET = "/cyou/user/culture/cy/get.json";

    //实名认证姓名、身份证、手机号保存
    public static final String CHENGYOU_AUTHENTION_CULTURE_SAVE = "/cyou/user/culture/cy/save.json";

    //实名认证姓名、身份证、手机号认证请求短信码
    public static final String CHENGYOU_AUTHENTION_CULTURE_REQUEST_CODE = "/cyou/user/culture/cy/send.json";


    private static String getHost(PlatformConfig config) {
        String host = null;
        // DEBUG and PRE_RELEASE each get their own host, and RELEASE and any other mode share the
        // release host.
        switch (config.getMode()) {
            case DEBUG://调试时
                host = "https://tgateway.sdkhost.example";
                break;

            case RELEASE://正式发布时
                host = "https://gateway.sdkhost.example";
                break;

            case PRE_RELEASE://内测时
                host = "https://ygateway.sdkhost.example";
                break;

            default:
                host = "https://gateway.sdkhost.example";
                break;
        }
        return host;
    }

    private static String getBaasHost(PlatformConfig config) {
        String host = null;
        // Only DEBUG differs here: PRE_RELEASE, RELEASE and any other mode all resolve to the same
        // host.
        switch (config.getMode()) {
            case DEBUG://调试时
                host = "https://tbaas.sdkhost.example";
                break;

            case RELEASE://正式发布时
                host = "https://baas.sdkhost.example";
                break;

            case PRE_RELEASE://内测时
                host = "https://baas.sdkhost.example";
                break;

            default:
                host = "https://baas.sdkhost.example";
                break;
        }
        return host;
    }

    public static final String BAAS_TOKEN_LOGIN = "/v1/login/billing";

    /**
     * Example: in RELEASE mode, gateway(config, VERIFY_ORDER) yields the release gateway host,
     * then "/gateway", then the verify path. No separator is inserted, so url must begin with a
     * slash, as every constant here does.
     */
    public static String gateway(PlatformConfig config, String url) {
        return getHost(config) + "/gateway" + url;
    }

    /**
     * Unlike gateway, no path segment is added, so BAAS_TOKEN_LOGIN is appended directly to the
     * host.
     */
    public static String getBaasURL(PlatformConfig config, String u) {
        return getBaasHost(config) + u;
    }
}
