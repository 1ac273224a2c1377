// Stand-in for the QQ wallet openpay SDK's IOpenApiListener (not served by any registry): receives the wallet's answer.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
