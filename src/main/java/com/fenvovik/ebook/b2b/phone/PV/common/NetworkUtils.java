/*
 * Hands out one lazily created AlarmUtils instance. It also has a private helper that prepares a
 * broadcast PendingIntent aimed at NetworkChangeReceiver and looks up the connectivity system
 * service.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenvovik.ebook.b2b.phone.PV.common.service.NetworkChangeReceiver;

public class NetworkUtils {

	private static AlarmUtils _instance;

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static AlarmUtils getInstance() {
		if (_instance == null) {
			_instance = new AlarmUtils();
		}
		return _instance;
	}
	
	private void networkConnect(Context context) {
		
		Intent receiverIntent = new Intent(context, NetworkChangeReceiver.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, 0);
		
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		
	}
}
