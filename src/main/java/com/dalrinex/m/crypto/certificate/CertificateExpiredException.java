/*
 * Thrown by X509Certificate.checkValidity when the native validity check reports expiry.
 */
package com.dalrinex.m.crypto.certificate;

public class CertificateExpiredException extends Exception {

	public CertificateExpiredException() {
		super();
	}
	
}
