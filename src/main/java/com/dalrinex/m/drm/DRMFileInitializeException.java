/*
 * A checked exception that DRMHeader construction may raise, with an optional message and cause.
 */
package com.dalrinex.m.drm;

public class DRMFileInitializeException extends Exception {

	public DRMFileInitializeException() {
	}

	public DRMFileInitializeException(String s) {
		super(s);
	}

	public DRMFileInitializeException(Throwable throwable) {
		super(throwable);
	}

	public DRMFileInitializeException(String s, Throwable throwable) {
		super(s, throwable);
	}

}
