/*
 * Supplies the fixed customer-service page address, whose query already starts with os=android, so
 * callers append "&..." fragments to it.
 */
package com.zenlanor.rampage_android_sdk.config;

/**
 * @description 客服页地址（查询串已开，后续参数以 & 追加）
 */

public class UrlConfig {

    private static final String BASE_URL = "https://service.rampage.example/rampage/index.html?os=android";

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
