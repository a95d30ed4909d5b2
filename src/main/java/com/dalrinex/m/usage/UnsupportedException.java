/*
 * Checked exception carrying only a message; the usage manager throws it for login versions below
 * 1.2.
 */
package com.dalrinex.m.usage;

public class UnsupportedException extends Exception {
	
	private static final long serialVersionUID = -4291394526760476954L;
	
	public UnsupportedException(String msg) {
		super(msg);
    }
    
}
