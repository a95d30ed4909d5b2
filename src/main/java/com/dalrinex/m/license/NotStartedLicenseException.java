/*
 * Checked exception for licenses not yet started, with constructors for no detail, a message, a
 * cause, or both.
 */
package com.dalrinex.m.license;

public class NotStartedLicenseException extends Exception {
	
	public NotStartedLicenseException() {
		
	}

	public NotStartedLicenseException(String detailMessage) {
		super(detailMessage);
	}

	public NotStartedLicenseException(Throwable throwable) {
		super(throwable);
	}

	public NotStartedLicenseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
