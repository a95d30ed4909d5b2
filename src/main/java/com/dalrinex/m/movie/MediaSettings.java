/*
 * Holds two timeout values, 30000 each, that are public, static and non-final, so any code can
 * change them for every later reader.
 */
package com.dalrinex.m.movie;

public class MediaSettings {
	public static int CONNECT_TIMEOUT = 30000;
	public static int READ_TIMEOUT = 30000;
}
