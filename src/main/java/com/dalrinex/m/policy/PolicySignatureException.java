/*
 * Checked exception thrown when native verification of a policy signature reports error code 401.
 */
package com.dalrinex.m.policy;

public class PolicySignatureException extends Exception {
	private static final long serialVersionUID = -5368373964357755067L;
}
