/*
 * Shows a single alert reporting that a download is complete and returns the user's choice to the
 * activity that started this one. Both buttons finish with RESULT_OK and the original intent, so
 * the caller tells them apart only by extras. OK adds resultType "LIBRARY", and cancel adds
 * resultType "FINISH" plus current "WEBMAIN".
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.BookAlertDialog;

/**
 * SimpleDialog 객체
 * <br>
 */
public class SimpleDialog extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		ActivityRotationManager.setup(this);

		// The empty braces create an anonymous subclass of BookAlertDialog.
		BookAlertDialog mDialog = new BookAlertDialog(this) {};
		
		mDialog.setPositiveButton(getString(R.string.alert_txt_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
        		// The incoming intent is reused as the result, so any extras the caller sent come
        		// back along with the added ones.
        		Intent data = getIntent();
        		data.putExtra("resultType", "LIBRARY");
        		setResult(RESULT_OK, data);
        		finish();
            }
		});
		
		mDialog.setNegativeButton(getString(R.string.alert_txt_cancle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
        		Intent data = getIntent();
        		data.putExtra("resultType", "FINISH");
        		data.putExtra("current", "WEBMAIN");
        		setResult(RESULT_OK, data);
        		finish();
            }
		});
		
		// Title and message are set only here, after both buttons are attached and just before
		// show.
		mDialog.getDialog(getString(R.string.alert_txt_alert),
        		getString(R.string.alert_txt_downloadComplete));
		mDialog.show();

	}
	
	
}
