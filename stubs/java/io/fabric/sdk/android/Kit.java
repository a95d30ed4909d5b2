package io.fabric.sdk.android;

/** Stand-in for Fabric's kit base class (an outside service that can't be had). */
public abstract class Kit {
}
