package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Stand-in for the Crashlytics crash-report kit (an outside service that can't be had): it reports nothing. */
public class Crashlytics extends Kit {
}
