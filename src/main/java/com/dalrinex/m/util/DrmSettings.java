/*
 * Public non-final statics, so any code may change these timeouts at run time.
 */
package com.dalrinex.m.util;

public class DrmSettings {
	public static int CONNECT_TIMEOUT = 30000;//30 seconds
	public static int READ_TIMEOUT = 30000;//30 seconds
}
