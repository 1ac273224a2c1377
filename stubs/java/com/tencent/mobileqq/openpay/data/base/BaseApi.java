// Stand-in for the QQ wallet openpay SDK's BaseApi (not served by any registry): a request execApi takes.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public abstract boolean checkParams();
}
