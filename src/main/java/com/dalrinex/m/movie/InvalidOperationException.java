/*
 * Checked exception holding just a message and/or cause through the usual four constructors;
 * callers must catch or declare it.
 */
package com.dalrinex.m.movie;

public class InvalidOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidOperationException() {
		super();
	}

	public InvalidOperationException(String s) {
		super(s);
	}

	public InvalidOperationException(Throwable original) {
		super(original);
	}

	public InvalidOperationException(String s, Throwable original) {
		super(s, original);
	}
}
