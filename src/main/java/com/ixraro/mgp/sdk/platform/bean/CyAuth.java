/*
 * A plain mutable holder for one real-name check request. It holds device and network details, the
 * user id and token, and either a name with an ID card number or a phone number with a
 * verification code. Nothing checks that a pair is complete, and every field stays null until its
 * setter is called.
 */
package com.ixraro.mgp.sdk.platform.bean;

/**
 * 实名认证提交的信息：姓名+身份证，或手机号+验证码
 */
public class CyAuth {

    private String device_id;
    private String ip;
    private String user_id;
    private String token;
    /**
     * name and idcard form one credential pair, and phone and code form the other.
     */
    private String name;
    private String idcard;
    private String phone;
    private String code;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
