/*
 * Trims surrounding whitespace before decoding; a null string throws NullPointerException.
 */
package com.fenvovik.ebook.b2b.phone.PV.drm;

import android.util.Base64;

/**
 * Base64 decoding of DRM keys; bad input throws IllegalArgumentException.
 */
public class Base64Coder {

	public static byte[] decode(String s) {
		return Base64.decode(s.trim(), Base64.DEFAULT);
	}
}
