package com.draleza.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The value matches the flowervale Manifest permission constants exactly.
     */
    public static final String JPUSH_MESSAGE="com.draleza.flowervale.permission.JPUSH_MESSAGE";
  }
}
