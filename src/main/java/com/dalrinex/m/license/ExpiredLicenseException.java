package com.dalrinex.m.license;

/**
 * Expired license exception.
 * This is thrown when the license is expired.
 *
 */
public class ExpiredLicenseException extends Exception {

	/**
	 * Checked exception, so callers must catch or declare it. License.checkLicense throws it once
	 * the current time is after the end of the right period.
	 */
	public ExpiredLicenseException() {
		super();
	}

	/**
	 * Constructs an ExpiredLicenseException with detail message
	 * 
	 * @param message
	 *            message the detail message
	 */
	public ExpiredLicenseException(String message) {
		super(message);
	}

	/**
	 * Constructs an ExpiredLicenseException with root cause
	 * 
	 * @param throwable
	 *            Root exception
	 */
	public ExpiredLicenseException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Constructs an ExpiredLicenseException with detail message and root cause
	 * 
	 * @param throwable
	 *            Root exception
	 * @param message
	 *            Custom message
	 */
	public ExpiredLicenseException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
