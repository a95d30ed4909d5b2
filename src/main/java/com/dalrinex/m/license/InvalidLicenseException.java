package com.dalrinex.m.license;

/**
 * Invalid license exception.
 * This is thrown if license is invalid.
 *
 */
public class InvalidLicenseException extends Exception{

	/**
	 * A reason string carried alongside the detail message. Only the (message, errorReason)
	 * constructor sets it. Every other constructor leaves it null, so callers of getErrorReason
	 * must handle null.
	 */
	private String mErrorReason = null;

	public InvalidLicenseException() {
		super();
	}

	/**
	 * Constructs an InvalidLicenseException with detail message
	 * 
	 * @param message
	 *            message the detail message
	 */
	public InvalidLicenseException(String message) {
		super(message);
	}

	/**
	 * Constructs an InvalidLicenseException with detail message and error reason
	 * 
	 * @param message
	 *            message the detail message
	 * @param errorReason
	 *            error reason
	 */
	public InvalidLicenseException(String message, String errorReason) {
		super(message);
		mErrorReason = errorReason;
	}

	/**
	 * Constructs an InvalidLicenseException with detail message and root cause
	 * 
	 * @param throwable
	 *            Root exception
	 * @param message
	 *            Custom message
	 */
	public InvalidLicenseException(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * Constructs an InvalidLicenseException with root cause
	 * 
	 * @param throwable
	 *            Root exception
	 */
	public InvalidLicenseException(Throwable throwable) {
		super(throwable);
	}

	public String getErrorReason() {
		return mErrorReason;
	}
}
