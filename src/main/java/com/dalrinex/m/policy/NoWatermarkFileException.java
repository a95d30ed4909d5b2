/*
 * Checked exception that carries no message or data of its own.
 */
package com.dalrinex.m.policy;

public class NoWatermarkFileException extends Exception {

	private static final long serialVersionUID = 929746608983063460L;


}
