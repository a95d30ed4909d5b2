/*
 * Static queries of the system ConnectivityManager through the application instance. Each call
 * reads the current state afresh with nothing cached, and a missing service or network reads as
 * not connected.
 */
package com.fenvovik.ebook.module.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;

/**
 * Network state as the app asks for it, read from the system's ConnectivityManager.
 */
public class NetworkConnections {

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) EBookCaseApplication.Instance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which every caller
		// treats as false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** The active network is connected. */
	public static boolean isConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** A network of the given ConnectivityManager type is connected. */
	public static boolean isConnected(int connectivityManagerType) {
		ConnectivityManager cm = (ConnectivityManager) EBookCaseApplication.Instance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return false;
		// getNetworkInfo returns null for a network type the device lacks.
		NetworkInfo info = cm.getNetworkInfo(connectivityManagerType);
		return info != null && info.isConnected();
	}

	/** The active connection is a metered (mobile) one. */
	public static boolean isRestricted() {
		NetworkInfo info = activeNetwork();
		// isRestricted and isProfessed split a connected network by TYPE_MOBILE alone. With no
		// connection, both are false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** The active connection is an unmetered one (Wi-Fi, WiMAX, Ethernet ...). */
	public static boolean isProfessed() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_MOBILE;
	}
}
