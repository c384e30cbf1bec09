/*
 * Defines one permission name as a constant string, nested under a permission class.
 */
package com.draleza.sdk.user;

public final class Manifest{
	/**
	 * 极光推送消息权限
	 */
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.draleza.flowervale.permission.JPUSH_MESSAGE";
	}
}
