// Stand-in for the QQ wallet openpay SDK's PayResponse (not served by any registry): the answer to a PayApi.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
