/*
 * Checked exception for policy XML that cannot be parsed, with the four standard Exception
 * constructors.
 */
package com.dalrinex.m.policy;

public class PolicyXmlException extends Exception {
	private static final long serialVersionUID = -4998655776443670577L;

	public PolicyXmlException() {
		super();
	}

	public PolicyXmlException(String s) {
		super(s);
	}

	public PolicyXmlException(Throwable throwable) {
		super(throwable);
	}

	public PolicyXmlException(String s, Throwable throwable) {
		super(s, throwable);
	}
}
