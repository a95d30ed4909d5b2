/*
 * Checked exception with the four standard constructors, carrying only a message and/or cause;
 * callers must catch or declare it.
 */
package com.dalrinex.m.movie;

public class InvalidJNIOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidJNIOperationException() {
		super();
	}

	public InvalidJNIOperationException(String s) {
		super(s);
	}

	public InvalidJNIOperationException(Throwable original) {
		super(original);
	}

	public InvalidJNIOperationException(String s, Throwable original) {
		super(s, original);
	}
}
