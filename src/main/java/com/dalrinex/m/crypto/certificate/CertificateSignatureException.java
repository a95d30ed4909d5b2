/*
 * Thrown by X509Certificate.verify when the native signature check returns zero.
 */
package com.dalrinex.m.crypto.certificate;

public class CertificateSignatureException extends Exception {

	public CertificateSignatureException() {
		super();
	}
}
