/*
 * Checked exception with only the standard message and cause constructors; methods that throw it
 * must declare it.
 */
package com.dalrinex.m.movie;

public class NoThumbnailException extends Exception {
	private static final long serialVersionUID = 1L;

	public NoThumbnailException() {
		super();
	}

	public NoThumbnailException(String s) {
		super(s);
	}

	public NoThumbnailException(Throwable original) {
		super(original);
	}

	public NoThumbnailException(String s, Throwable original) {
		super(s, original);
	}
}
