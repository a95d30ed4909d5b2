/*
 * Holds two public string constants naming registration-state keys.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.service;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
