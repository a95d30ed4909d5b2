/*
 * Shows the alert for a DRM error and removes the affected book from the device. For alert type 3
 * it broadcasts the finish action, reads the book's identifiers from the intent extras and deletes
 * the book's folder, its cached cover and its database rows. It then shows a dialog that the user
 * cannot dismiss without choosing a button. Either button restarts the download queue with false
 * and finishes the activity; the positive button also opens DRMErrorCodeActivity with the title
 * and the converted error text.
 */
package com.cynetix.download.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cynetix.download.EBookDownloadController;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.CoverManager;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.DRMErrorCodeActivity;
import com.fenvovik.ebook.b2b.phone.PV.common.DRMErrorConvertMessage;
import com.fenvovik.ebook.b2b.phone.PV.common.RemoveDir;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;

public class EBookDRMErrorAlert extends Activity{
	/**
	 * These fields are filled from the intent extras; drmErrorMsg stays "" when the callback is
	 * blank, and the positive-button listener reads it later.
	 */
	String title = "";
	String barcode = "";
	String seqbarcode = "";
	String filetype = "";
	String drmErrorMsg = "";

	/**
	 * EBookDownStartAlert registers for this same action, so the broadcast sent in onCreate closes
	 * any start alert that is still open.
	 */
	private String finishAction ="com.fenvovik.ebook.b2b.phone.PV.ACTION_FINISH_ALERT";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtil.debug("FenvovikEBook","EBookDRMErrorAlert!");
		ActivityRotationManager.setup(this);
		try {
			String action = getIntent().getAction();
			// A missing extra gives -1, which falls to the default branch and finishes.
			int alertType = getIntent().getIntExtra("key_alert", -1);

			if (action != null && action.equals("com.fenvovik.ebook.b2b.phone.PV.ACTION_DRMERROR_ALERT")) {
				switch (alertType) {
				// Type 3 is the only alert this activity builds; any other type closes it at once.
				case 3:
					Intent finishBroadcastIntent = new Intent(finishAction);
			        sendBroadcast(finishBroadcastIntent);
					title = getIntent().getStringExtra("BOOK_TITLE");
					barcode = getIntent().getStringExtra("BARCODE");
					seqbarcode = getIntent().getStringExtra("SEQBARCODE");
					filetype = getIntent().getStringExtra("FILE_TYPE");
					String callback = getIntent().getStringExtra("key_callback");
					makeStopAlert(callback, title, barcode, seqbarcode, filetype);
					break;
				default:
					finish();
					break;
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	private void makeStopAlert(String callback, final String bookName, final String barcode, String seqcode, String filetype) {
		if (callback == null){
			finish();
		}else{
			// A blank callback skips the conversion, and the error screen then receives an empty
			// message.
			if(callback.trim().length() != 0){
				this.drmErrorMsg = DRMErrorConvertMessage.getErrorMessageFromErrorCode(callback);
			}
			
			// If no row matches barcode, file type and sequence code, there is nothing on disk to
			// delete, but the database deletes below still run.
			BookInfo bookinfo = SQLiteBooksDatabase.getInstance().selectBookInfoByBarcodeType(barcode, filetype, seqcode);
			File bookroot = null;
			if(bookinfo != null){
				bookroot = new File(bookinfo.rootPath);
				RemoveDir.DeleteDir(bookroot);
				
				// The cover key is the root path plus "/cover", so "/books/a" gives
				// "/books/a/cover".
				CoverManager.removeCachedBitmap(bookinfo.rootPath+"/cover");
				Log.w("EBookDRMErrorAlert :: ", "bookinfo.rootPath) ==>"+bookinfo.rootPath);
			}
			
			SQLiteBooksDatabase.getInstance().DeleteBookInfoByBarcodeBookType(barcode, filetype, seqcode);
			// This second delete matches on barcode and sequence code only, without the file type;
			// its row count is logged.
			long result = SQLiteBooksDatabase.getInstance().DeleteBookInfoByBarcode(barcode, seqcode);
			Log.e("EBookDRMErrorAlert :: ", "drm error result ==>"+result);
			String message = CustomAlertDialog.getAlertMessage(45);

			// setCancelable(false) stops the back key from closing the dialog, so the activity
			// ends only through one of the two buttons.
			new AlertDialog.Builder(this)
				.setTitle(getString(R.string.common_alertdialog_title))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.show_drm_error), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id){
						EBookDownloadController.getInstance().restartEBookDownload(false);
						
						Intent i = new Intent(EBookDRMErrorAlert.this, DRMErrorCodeActivity.class);
						i.putExtra("BOOK_TITLE", bookName);
						i.putExtra("ERROR_MSG", drmErrorMsg);
						startActivity(i);
						
						finish();
					}
				})
				.setNegativeButton(getString(R.string.common_alertdialog_btn_close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which){
						EBookDownloadController.getInstance().restartEBookDownload(false);
						finish();
					}
				})
				.create()
				.show();
			
			// This broadcast is sent as soon as the dialog is shown, not after a button is
			// pressed.
			Intent intent = new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_LIST_REFRASH");
			sendBroadcast(intent);
		}	
	}
}
