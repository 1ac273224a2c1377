/*
 * Answers ConfigInterface from the PlatformConfig given at construction, reading the cmbi channel
 * id through getParam on every call with no caching.
 */
package com.ixraro.mgp.sdk.platform.core;

import com.ixraro.mgp.sdk.platform.api.ConfigInterface;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

/**
 * 配置接口实现类
 */
public class ConfigImpl implements ConfigInterface {

    private final PlatformConfig config;

    public ConfigImpl(PlatformConfig config) {
        this.config = config;
    }

    @Override
    public String cmbiChannelId() {
        return config.getParam().getCmbiChannelId();
    }
}
