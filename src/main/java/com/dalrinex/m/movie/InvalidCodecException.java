/*
 * A plain checked exception whose four constructors forward to Exception's own, so a message and a
 * cause can be attached.
 */
package com.dalrinex.m.movie;

/**
 * Checked exception: the media file uses a codec the player cannot play.
 */
public class InvalidCodecException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidCodecException() {
		super();
	}

	public InvalidCodecException(String s) {
		super(s);
	}

	public InvalidCodecException(Throwable original) {
		super(original);
	}

	public InvalidCodecException(String s, Throwable original) {
		super(s, original);
	}
}
