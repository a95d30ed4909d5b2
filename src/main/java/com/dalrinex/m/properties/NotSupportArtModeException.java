/*
 * Checked exception that the property manager's constructors throw when the runtime check fails;
 * each constructor only passes its message and cause to Exception.
 */
package com.dalrinex.m.properties;

public class NotSupportArtModeException extends Exception {

	public NotSupportArtModeException() {
	}

	public NotSupportArtModeException(String message) {
		super(message);
	}

	public NotSupportArtModeException(Throwable cause) {
		super(cause);
	}

	public NotSupportArtModeException(String message, Throwable cause) {
		super(message, cause);
	}

}
