package com.dalrinex.m.dcf;

/**
 * DRM 파일을 찾지 못했을 때 나오는 예외이다.
 */
public class FileNotExistsException extends Exception {
	/**
	 * This is the only constructor, so an instance can carry no cause.
	 */
	public FileNotExistsException(String message) {}
}
