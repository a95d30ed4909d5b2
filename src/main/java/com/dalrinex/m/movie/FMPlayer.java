/*
 * Reports the SDK version and whether NEON is supported. The static block loads the dalrinex_cpu
 * native library when the class is first used, and setDisableNeon makes isNeonSupported return
 * false without calling the native check.
 */
package com.dalrinex.m.movie;

public class FMPlayer {
	private final static String DALRINEX_SDK_VER = "v1.7.5";

	/**
	 * Load native library for NEON CPU information
	 */
	static {
		System.loadLibrary ("dalrinex_cpu");
	}

	private static boolean disableNeonSupported = false;
	public static void setEnableNeon() {
		disableNeonSupported = false;
	}
	public static void setDisableNeon() {
		disableNeonSupported = true;
	}
	public static boolean isNeonSupported() {
		if (disableNeonSupported)
			return false;
		return isNeonSupportedDevice();
	}
	public static String getSDKVersion()
	{
		return DALRINEX_SDK_VER;
	}
	public static String getSDKVerStringString()
	{
		return String.format("Dalrinex Media Player SDK Version %s (Java Lib.)", DALRINEX_SDK_VER);
	}
	private static native boolean isNeonSupportedDevice();
}
