/*
 * Shows a confirmation when a download starts and closes itself when the finish action is
 * broadcast. A receiver for that action is registered before the dialog is shown, so an
 * EBookDRMErrorAlert that starts later dismisses this alert. OK unregisters the receiver and
 * brings the Library screen forward; Cancel unregisters it and finishes; cancelling the dialog
 * only finishes.
 */
package com.cynetix.download.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.main.Library;
import com.fenvovik.ebook.module.util.DebugUtil;

public class EBookDownStartAlert extends Activity {
	private String finishAction = "com.fenvovik.ebook.b2b.phone.PV.ACTION_FINISH_ALERT";
	
	/**
	 * The receiver unregisters itself before finishing, so a second broadcast does not reach an
	 * activity that is closing.
	 */
	private BroadcastReceiver finishedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			unregisterFinishedReceiver();
			finish();
			Log.e("TAG", "finish!! alert!!!");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtil.debug("FenvovikEBook", "EBookDRMErrorAlert!");
		ActivityRotationManager.setup(this);
		
		try{
			String action = getIntent().getAction();
			// For any other action the receiver is never registered and the activity finishes.
			if (action != null && action.equals("com.fenvovik.ebook.b2b.phone.PV.ACTION_START_ALERT")){
				registerFinishedReceiver();
				makeStartAlert();
			}else
				finish();
		}catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	private void registerFinishedReceiver() {
		IntentFilter filter = new IntentFilter(finishAction);
		registerReceiver(finishedReceiver, filter);
	}

	private void unregisterFinishedReceiver() {
		// The receiver may already be unregistered by onReceive or by a button, and Android throws
		// IllegalArgumentException when that happens, so the error is logged rather than allowed
		// to escape.
		try {
			unregisterReceiver(finishedReceiver);
		} catch(Exception e) {
			DebugUtil.printError(null, e);
		}
	}
	
	private void goLibrary() {
		Intent intent = new Intent(this, Library.class);
		// REORDER_TO_FRONT brings an existing Library instance forward instead of starting a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	private void makeStartAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setPositiveButton(getResources().getString(R.string.common_alertdialog_btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id){
				unregisterFinishedReceiver();
				dialog.dismiss();
				goLibrary();
			}
		}); 

		String message = CustomAlertDialog.getAlertMessage(36);
		builder.setNegativeButton(getResources().getString(R.string.common_alertdialog_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				unregisterFinishedReceiver();
				dialog.dismiss();
				finish();
			}
		});
		
		// The builder is left cancelable, so the back key triggers this listener, which finishes
		// the activity.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}			
		});
		
		builder.setMessage(message);
		
		builder.create().show();
	}
}
