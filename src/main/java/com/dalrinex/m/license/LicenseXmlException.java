/*
 * Checked exception for license XML failures, with constructors for no detail, a message, a cause,
 * or both.
 */
package com.dalrinex.m.license;

public class LicenseXmlException extends Exception {

	public LicenseXmlException() {

	}

	public LicenseXmlException(String detailMessage) {
		super(detailMessage);
	}

	public LicenseXmlException(Throwable throwable) {
		super(throwable);
	}

	public LicenseXmlException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
