/*
 * Holds three compile-time string constants: a message, an identifier and a platform value.
 */
package com.tencent.tinker;

public class TingConfig {
    public static final String MESSAGE = "I am the base apk";
    public static final String TINKER_ID = "SzSDK251";
    public static final String PLATFORM = "all";
}
