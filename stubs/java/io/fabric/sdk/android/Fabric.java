/*
 * Fabric.with ignores its context and kits here, whereas in the Fabric SDK it initializes and
 * starts each kit given.
 */
package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric's start-up call (an outside service that can't be had): it starts nothing and sends nothing. */
public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
