/*
 * Checked exception raised when certificate bytes cannot be turned into a native handle, carrying
 * an optional message and cause.
 */
package com.dalrinex.m.crypto.certificate;

public class CertificateDecodeException extends Exception {

	public CertificateDecodeException() {
		super();
	}
	
	public CertificateDecodeException(String message) {
		super(message);
	}
	
	public CertificateDecodeException(Throwable cause) {
		super(cause);
	}
	
	public CertificateDecodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
