/*
 * Checked exception thrown when native decryption in DCFByteArrayCipher reports no output.
 */
package com.dalrinex.m.io;

public class CipherPaddingExcepiton extends Exception {

	public CipherPaddingExcepiton(String message) {
		super(message);
	}
}
