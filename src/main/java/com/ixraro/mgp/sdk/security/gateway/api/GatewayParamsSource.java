package com.ixraro.mgp.sdk.security.gateway.api;

import java.util.Map;

/**
 * 数据网关请求参数提供者
 */
public interface GatewayParamsSource {

    /**
     * 获取参数集合
     *
     * @return 参数集合
     */
    Map createParams(String info, String userName, String access_sn);

}
