/*
 * Wraps the platform decoder so that a null or malformed string surfaces as IOException rather
 * than IllegalArgumentException or NullPointerException.
 */
package com.dalrinex.m.util;

import java.io.IOException;

/**
 * Base64 of the DRM SDK, over android.util.Base64: one-line encoding, lenient decoding.
 */
public class Base64 {

	public static byte[] decode(String s) throws IOException {
		if (s == null)
			throw new IOException("bad base-64: null");
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	/** options: only 0 (no options) is used. */
	public static String encodeBytes(byte[] source, int options) throws IOException {
		// The options value is ignored, so every call gives the same unwrapped output as the
		// one-argument form.
		return encodeBytes(source);
	}
}
