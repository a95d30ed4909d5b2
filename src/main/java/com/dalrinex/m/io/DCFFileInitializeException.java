/*
 * Checked exception for a failed stream or cipher setup, carrying an int code: 1 for rejected null
 * arguments, otherwise the native error code.
 */
package com.dalrinex.m.io;

public class DCFFileInitializeException extends Exception {

	/**
	 * Stays 0 unless the (String, int) constructor sets it.
	 */
	private int errcode = 0;

	public DCFFileInitializeException() {
	}

	public DCFFileInitializeException(String message, int errorCode) {
		super(message);
		errcode = errorCode;
	}

	public DCFFileInitializeException(String message, Throwable cause) {
		super(message, cause);
	}

	public DCFFileInitializeException(Throwable cause) {
		super(cause);
	}
	
	public int getErrorCode() {
		return errcode;
	}
}
