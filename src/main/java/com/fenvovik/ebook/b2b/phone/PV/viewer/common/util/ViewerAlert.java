/*
 * Checks connectivity and, when offline, shows an alert whose OK button dismisses it; callers
 * should go on only when it returns true.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

public class ViewerAlert {
	static public boolean networkConnectChkAlert(final Context context) {
		// Stays false when offline and when building or showing the dialog throws, so any failure
		// reads as no network.
		boolean result = false;
		try{
			boolean networkOk = NetworkConnections.isConnected();
			if( networkOk == false ) {//you have not enabled an internet connection.
				final AlertDialog.Builder networkErrorAlert = new AlertDialog.Builder(context);
				networkErrorAlert.setMessage(R.string.viewer_network_connection_error);
				networkErrorAlert.setPositiveButton(R.string.alert_txt_ok, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
							} catch (Exception e) {}
						}
					}
				);
				networkErrorAlert.create().show();
			}else{
				result = true;
			}
		}catch(Exception e){
			DebugUtil.printError("Viewer", e);
		}
		return result;
	}
}
