/*
 * Groups nested listener types; SignInOnResult takes a result and a message string.
 */
package com.draleza.sdk.core.interfaces;

/**
 * 玩家操作类接口.
 */

public interface SzUserInterface {
    /**
     * 登录完成的回调.
     */
    interface SignInOnResult {
        void onResult(String result, String message);
    }
}
