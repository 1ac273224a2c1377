package com.ixraro.mgp.sdk.platform.api;

/**
 * 配置查询接口
 */
public interface ConfigInterface {

    /**
     * cmbi渠道编号
     */
    String cmbiChannelId();
}
