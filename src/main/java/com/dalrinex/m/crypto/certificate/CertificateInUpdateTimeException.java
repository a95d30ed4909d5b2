/*
 * Thrown by checkValidity(long) when the native check returns exactly 1.
 */
package com.dalrinex.m.crypto.certificate;

public class CertificateInUpdateTimeException extends Exception {

	public CertificateInUpdateTimeException() {
		super();
	}
	
}
