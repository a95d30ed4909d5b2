package com.dalrinex.m.web.policy;

/**
 * This exception occurred when the System have not make a Watermark
 * 
 */
public class WatermarkMakeException extends Exception {
	/**
	 * Carries no message or cause; the type alone signals the failure.
	 */
	private static final long serialVersionUID = 1L;
}
