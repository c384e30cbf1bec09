/*
 * Marker interface adding nothing to SzCallBack beyond a distinct type name.
 */
package com.draleza.sdk.core.interfaces;

import com.draleza.sdk.core.api.SzCallBack;

public interface SzUserLoginCallBack extends SzCallBack {
}
