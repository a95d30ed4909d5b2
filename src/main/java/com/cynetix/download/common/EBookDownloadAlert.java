/*
 * Shows download alerts chosen by the "key_alert" extra. Type 1 asks whether to resume a download
 * that failed, with a message derived from the error code in "key_callback". Type 2 asks whether
 * to download again. Each button passes true for OK or false for Cancel to EBookDownloadController
 * and then finishes. An unknown type, a different action or any exception closes the activity.
 */
package com.cynetix.download.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.cynetix.download.EBookDownloadController;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequestError;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

public class EBookDownloadAlert extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtil.debug("FenvovikEBook","EBookDownloadAlert!");
		ActivityRotationManager.setup(this);
		Log.e("TAG", "onCreate()");
		
		try {
			String action = getIntent().getAction();
			// A missing extra gives -1 and takes the default branch.
			int alertType = getIntent().getIntExtra("key_alert", -1);

			if (action != null && action.equals("com.fenvovik.ebook.b2b.phone.PV.ACTION_DOWNLOAD_ALERT")) {
				
				switch (alertType){
				case 1:
					String callback = getIntent().getStringExtra("key_callback");
					makeResumeAlert(callback);
					break;
				case 2:
					makeRestartAlert();
					break;
				default:
					finishDownloadAlert();
					break;
				}
			} else 
				finishDownloadAlert();
		} catch (Exception e) {
			e.printStackTrace();
			finishDownloadAlert();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.e("TAG", "onPause()");
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e("TAG", "onResume()");
	}
	
	/**
	 * Every exit path of this activity runs through this method.
	 */
	private void finishDownloadAlert() {
		finish();
	}

	@SuppressWarnings("deprecation")
	private void makeResumeAlert(String callback) {
		if (callback == null)
			finishDownloadAlert();
		else {
			String message;

			if (callback.trim().length() != 0) {
				// A callback that is not numeric, such as "E12", makes parseInt throw, and the
				// catch in onCreate then finishes the activity.
				message = CustomAlertDialog.getAlertMessage(Integer.parseInt(callback));

				// If the code has no message of its own, the callback is mapped through
				// EbookHttpRequestError to another code, and that code's message is used.
				if (message == null || message.trim().length() == 0) {
					int requestErrorCode = EbookHttpRequestError.ebookHttpRequestError(callback);
					message = CustomAlertDialog.getAlertMessage(requestErrorCode);
				}
				
			} else {
				// A blank callback goes straight to the request-error mapping.
				int requestErrorCode = EbookHttpRequestError.ebookHttpRequestError(callback);
				message = CustomAlertDialog.getAlertMessage(requestErrorCode);
			}
			
			// With no network connection, message 43 replaces whatever message was chosen above.
			if(!NetworkConnections.isConnected())
				message = CustomAlertDialog.getAlertMessage(43);
			
			// The dialog is not cancelable, so the controller is always told the user's choice
			// before the activity closes.
			new AlertDialog.Builder(this)
				.setTitle(getString(R.string.common_alertdialog_btn_retry))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.common_alertdialog_btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id){
						EBookDownloadController.getInstance().resumeEBookDownload(true);
						finishDownloadAlert();
					}
				})
				.setNegativeButton(getString(R.string.common_alertdialog_btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which){
						EBookDownloadController.getInstance().resumeEBookDownload(false);
						finishDownloadAlert();
					}
				})
				.create()
				.show();
		}	
	}
	
	@SuppressWarnings("deprecation")
	private void makeRestartAlert() {
		// OK calls restartEBookDownload(true) and Cancel calls it with false; both then finish.
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.common_alertdialog_title))
			.setMessage(getString(R.string.alert_txt_re_download))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.common_alertdialog_btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id){
					EBookDownloadController.getInstance().restartEBookDownload(true);
					finishDownloadAlert();
				}
			})
			.setNegativeButton(getString(R.string.common_alertdialog_btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					EBookDownloadController.getInstance().restartEBookDownload(false);
					finishDownloadAlert();
				}
			})
			.create()
			.show();
	}
}
