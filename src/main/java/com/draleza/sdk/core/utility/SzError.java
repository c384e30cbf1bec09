/*
 * Maps each of two network error codes to its own failure toast and reports whether it handled the
 * response, so callers show their own message only when it returns false.
 */
package com.draleza.sdk.core.utility;

import com.draleza.sdk.core.request.SzResponse;

public class SzError {
    public static final int NO_NETWORK = 10000;
    public static final int TIME_OUT = 10001;

    /**
     * 处理已知的错误码并提示, 返回true; 其他错误码返回false, 由调用者提示
     */
    public static boolean checkResponseCode(SzTip szTip, SzResponse response) {
        if (response.code == NO_NETWORK) {
            szTip.showFailToast(SzResourceManage.findStringByName("no_net"));
            return true;
        } else if (response.code == TIME_OUT) {
            szTip.showFailToast(SzResourceManage.findStringByName("error_net"));
            return true;
        }
        return false;
    }
}
