/*
 * Checked exception declared by the DRMManager factories that take a DRMFile or a header; each
 * constructor just forwards its message and cause to Exception.
 */
package com.dalrinex.m.drm;

public class RevokedDRMFileException extends Exception {

	public RevokedDRMFileException() {
		super();
	}

	public RevokedDRMFileException(String message) {
		super(message);

	}

	public RevokedDRMFileException(Throwable cause) {
		super(cause);
	}

	public RevokedDRMFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
