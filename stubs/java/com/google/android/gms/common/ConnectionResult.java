/*
 * Only two result codes are defined here, with the Play services values; the library class has
 * many more codes as well as instance methods.
 */
package com.google.android.gms.common;

/** Stand-in for Google Play services' ConnectionResult (the services can't be had here): only the code the app reads. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
