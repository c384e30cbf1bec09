/*
 * Loads a native library when the class loads and declares one native string-returning method.
 */
package com.draleza.sdk.jni;

public class SignKit
{

	static
	{
		//加载动态库。
		System.loadLibrary("Sz");
	}
    public native static String getSign(String[] keys, String secret);
}
