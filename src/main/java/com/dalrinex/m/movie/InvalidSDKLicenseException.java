/*
 * Checked exception offering the standard message and cause constructors and nothing else;
 * throwing methods must declare it.
 */
package com.dalrinex.m.movie;

public class InvalidSDKLicenseException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidSDKLicenseException() {
		super();
	}

	public InvalidSDKLicenseException(String s) {
		super(s);
	}

	public InvalidSDKLicenseException(Throwable original) {
		super(original);
	}

	public InvalidSDKLicenseException(String s, Throwable original) {
		super(s, original);
	}
}
