/*
 * Immutable holder of three strings set once in the constructor; only cip has a getter, while cid
 * and cname show up only through toString, which prints all three quoted.
 */
package com.ixraro.mgp.sdk.platform.bean;

/**
 * 外网ip信息
 */
public class IP {

    private final String cip;
    private final String cid;
    private final String cname;

    public IP(String cip, String cid, String cname) {
        this.cip = cip;
        this.cid = cid;
        this.cname = cname;
    }

    public String getCip() {
        return cip;
    }

    @Override
    public String toString() {
        return "IP{" +
                "cip='" + cip + '\'' +
                ", cid='" + cid + '\'' +
                ", cname='" + cname + '\'' +
                '}';
    }
}
