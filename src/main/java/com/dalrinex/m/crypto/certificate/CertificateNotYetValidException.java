/*
 * Thrown by both checkValidity methods when the native check returns a negative value.
 */
package com.dalrinex.m.crypto.certificate;

public class CertificateNotYetValidException extends Exception {

	public CertificateNotYetValidException() {
		super();
	}
}
