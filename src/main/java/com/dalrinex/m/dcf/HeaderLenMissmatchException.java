package com.dalrinex.m.dcf;

/**
 * 헤더 길이가 맞지 않을 때 나오는 예외이다.
 */
public class HeaderLenMissmatchException extends Exception {
	/**
	 * This is the only constructor, so an instance can carry no cause.
	 */
	public HeaderLenMissmatchException(String message) {}
}
