/*
 * Shows a DRM error page with a book title and an error message taken from the launching intent's
 * BOOK_TITLE and ERROR_MSG extras, and closes at once if either is missing or empty. A wake lock
 * helper keeps the display on while the page is visible: it is set on create and on each resume,
 * released on pause, and reset on destroy. The close button and the back key both finish the page
 * without a transition animation.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.module.util.DebugUtil;

public class DRMErrorCodeActivity extends Activity {

	TextView title;
	TextView error;

	String bookTitle = "";
	String errorMsg = "";

	private ViewerWakeLockUtil mViewerWakeLockUtil;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugUtil.printInfo("Activity Create");

		setContentView(R.layout.drm_error_page);

		title = (TextView) findViewById(R.id.drm_error_book_title);
		error = (TextView) findViewById(R.id.drm_error_code);

		ActivityRotationManager.setup(this);	    
		//SCREEN Wake LOCK
		mViewerWakeLockUtil = new ViewerWakeLockUtil(this);
		mViewerWakeLockUtil.initDisplayLock();
		mViewerWakeLockUtil.setDisplayLock();

		//이전 액티비트에서 넘어오면서 넘어온 데이터 처리!!
		if (this.getIntent().getExtras() != null) {
			bookTitle = this.getIntent().getExtras().getString("BOOK_TITLE");
			errorMsg = this.getIntent().getExtras().getString("ERROR_MSG");
		}

		title.setText(bookTitle);
		error.setText(errorMsg);

		// finish does not end onCreate, so the close button below is still wired up even when the
		// page is closing.
		if (bookTitle == null || errorMsg == null || bookTitle.equals("") || errorMsg.equals("") || bookTitle.length() == 0 || errorMsg.length() == 0) //빈값이면 그냥 종료.
		{
			finish();
		}


		Button top_btn = (Button) findViewById(R.id.drm_error_close_top_button);
		top_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0) ;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();	

		if (mViewerWakeLockUtil != null)
			mViewerWakeLockUtil.setDisplayLock();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mViewerWakeLockUtil != null)
			mViewerWakeLockUtil.setDisplayRelease();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mViewerWakeLockUtil != null)
			mViewerWakeLockUtil.reSetDisplayLockShort();
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back is handled on key down and consumed, closing the page the same way as the close
		// button.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0) ;
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

}
