/*
 * Checked exception for a failed password encryption; BootstrapHttp throws it with the name of the
 * cipher exception as its message and no cause attached.
 */
package com.dalrinex.m.authenticate;

public class PasswordEncryptFailException extends Exception {
    private static final long serialVersionUID = -2405424876353617026L;
    public PasswordEncryptFailException() {
        super();
    }
    public PasswordEncryptFailException(String msg) {
        super(msg);
    }
    public PasswordEncryptFailException(Throwable e) {
        super(e);
    }
    public PasswordEncryptFailException(String msg, Throwable e) {
        super(msg,e);
    }
}
