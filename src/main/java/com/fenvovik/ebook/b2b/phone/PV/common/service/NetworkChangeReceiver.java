/*
 * Broadcast receiver whose onReceive only builds a local Intent carrying the connectivity-change
 * action.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkChangeReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context _context, Intent _intent) {
		
		Intent ii = new Intent();
		ii.setAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}

}
