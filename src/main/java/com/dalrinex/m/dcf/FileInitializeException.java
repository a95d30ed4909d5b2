package com.dalrinex.m.dcf;

/**
 * File 초기화 시 Exception 발생 하였을 때 나오는 예외이다.
 */
public class FileInitializeException extends Exception {
	/**
	 * Every constructor hands its message and cause to Exception, so getMessage and getCause
	 * return them.
	 */
	public FileInitializeException() {}

	public FileInitializeException(String message) {
		super(message);
	}

	public FileInitializeException(Throwable cause) {
		super(cause);
	}

	public FileInitializeException(String message, Throwable cause) {
		super(message, cause);
	}
}
