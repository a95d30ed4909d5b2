package com.dalrinex.m.web.policy;

/**
 * This exception occurred when the current location has no access right.
 * 
 */
public class NoRightLocationException extends Exception {
	/**
	 * Thrown by LocationUtils.findCurrentPostionId. It carries no message.
	 */
	private static final long serialVersionUID = 10005L;
}
