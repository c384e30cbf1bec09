package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginBehavior: how login is shown (only remembered here).
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_ONLY
}
