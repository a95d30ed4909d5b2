/*
 * Checked exception type with the four usual constructors, passing an optional message and cause
 * straight to Exception.
 */
package com.dalrinex.m.keystore;

public class UnloadKeyStoreException extends Exception {
    public UnloadKeyStoreException(Throwable cause) {
        super(cause);
    }

    public UnloadKeyStoreException() {
        super();
    }

    public UnloadKeyStoreException(String detailsMessage) {
        super(detailsMessage);
    }

    public UnloadKeyStoreException(String detailsMessage, Throwable throwable) {
        super(detailsMessage, throwable);
    }
}
