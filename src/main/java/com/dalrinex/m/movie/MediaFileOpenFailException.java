/*
 * Checked exception for media open failures that also carries a type code read by getErrorType.
 * The message constructors derive the code by exact, case-sensitive comparison with two known
 * messages, falling back to UNKNOWN_OPEN_FAIL. The other constructors leave the field at its
 * default 0, which equals INVALID_PATH_FAIL.
 */
package com.dalrinex.m.movie;

public class MediaFileOpenFailException extends Exception {
	private static final long serialVersionUID = 1L;
	public static final int INVALID_PATH_FAIL = 0;
	public static final int PROGRESSIVE_OPEN_FAIL = 1;
	public static final int UNKNOWN_OPEN_FAIL = 2;
	private int mode;

	public int getErrorType() {
		return mode;
	}

	public MediaFileOpenFailException() {
		super();
	}

	public MediaFileOpenFailException(String s) {
		super(s);
		// A null message makes compareTo throw NullPointerException.
		if (s.compareTo("Invalid File Path") == 0)
			mode = INVALID_PATH_FAIL;
		else if (s.compareTo("Progressive Download Open Fail") == 0)
			mode = PROGRESSIVE_OPEN_FAIL;
		else
			mode = UNKNOWN_OPEN_FAIL;
	}

	public MediaFileOpenFailException(Throwable original) {
		super(original);
	}

	public MediaFileOpenFailException(String s, Throwable original) {
		super(s, original);
		if (s.compareTo("Invalid File Path") == 0)
			mode = INVALID_PATH_FAIL;
		else if (s.compareTo("Progressive Download Open Fail") == 0)
			mode = PROGRESSIVE_OPEN_FAIL;
		else
			mode = UNKNOWN_OPEN_FAIL;
	}
}
