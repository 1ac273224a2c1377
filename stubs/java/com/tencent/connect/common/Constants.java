// Stand-in for the QQ connect SDK's Constants (not served by any registry): the request codes its sign-in answers under (AccountActivity hard-codes the same values).
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_APPBAR = 10102;
}
