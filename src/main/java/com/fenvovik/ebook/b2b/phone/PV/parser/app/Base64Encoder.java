/*
 * A single static helper that always forces URL-safe, no-wrap and no-padding output; the caller's
 * flags can only add further options.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.app;

import android.util.Base64;

/**
 * Base64 for values the app sends in query strings.
 */
public class Base64Encoder {

	/**
	 * URL-safe Base64 of data on one line, without padding: the value goes unescaped into query strings.
	 * flags are android.util.Base64 flags added to those.
	 */
	public static String encodeEncryptedBytes(byte[] data, int flags) {
		return Base64.encodeToString(data, flags | Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
