/*
 * Splash screen that prepares storage, preferences and the book database, then hands off to
 * Library. onCreate freezes rotation, clears books.db once while the DB-init flag is unset and
 * opens the database singleton. On the very first run it performs a one-time install in an
 * AsyncTask behind a non-cancelable progress dialog. Both paths end in initStartMain, which loads
 * the book list and cached flags and starts Library after a one-second delay before finishing.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.dalrinex.m.util.FmgLog;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfoList;
import com.fenvovik.ebook.b2b.phone.PV.common.BundleInstall;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.EBookBackgroundImageMgr;
import com.fenvovik.ebook.b2b.phone.PV.common.EffectUtil;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.HostInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.HostInfoList;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.common.ScreenManager;
import com.fenvovik.ebook.b2b.phone.PV.main.Library;
import com.fenvovik.ebook.module.util.DebugUtil;

public class StartMain extends Activity {
	
	// SDcard 상태
		// 0 : 메모리 카드가 존재
		// 1 : 메모리 카드 없음
		// 2 : 메모리 카드가 읽기 전용
	public static int status = 0;


	private Intent intent;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		
		// fmg log setting
		FmgLog.setLog(true);
		
		// SDcard 문제 발생회면... (팝업)
		if (status != 0) {
			showErrorDialog(status);
		}
		
		
		setContentView(R.layout.intro);
		
		intent = getIntent();

		// set rotation lock
		ActivityRotationManager.setup(this);
		ActivityRotationManager.freeze(this);
		
		EBookBackgroundImageMgr.eBookBgImg(StartMain.this, this.findViewById(R.id.intro_id));
		
		HandlePreference.askDeviceID();
		
		DebugUtil.debug("KYB_EB", " HandlePreference.getDBInit()  : " + HandlePreference.getDBInit());
		
		// Runs once: after books.db is deleted the flag is set, so later launches keep the
		// database.
		if(!HandlePreference.getDBInit()){
			deleteDatabase("books.db");
			HandlePreference.setDBInit(true);
		}
		
		SQLiteBooksDatabase.getInstance();
		
		// IsRun stays false until the install task's background step sets it to true.
		if (!HandlePreference.getIsRun()) {
			new AppInitInstall().execute("");
		}
		else {
			initStartMain();
		}
		
	}
	
	/**
	 * Maps the display rotation to 0 or 1 with opposite conventions by SDK: on API 11 and later
	 * ROTATION_0 or ROTATION_180 gives 0, while older releases return 1 for ROTATION_0 or 2 (the
	 * value of ROTATION_180); ROTATION_90, for example, gives 1 on newer releases and 0 on older
	 * ones.
	 */
	private int getRotation(){
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getOrientation();
		
		// include the old SDK
		int SDK_INT = Integer.parseInt(Build.VERSION.SDK);
		if(SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ? 0 : 1;
		}else{
			return rotation == Surface.ROTATION_0 || rotation == 2 ? 1 : 0;
		}
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus == true) {
			/** Debug Screen Top configuration */
			int mtop = ScreenManager.getHandleContentViewTop(this);
			
			// Logs the content view's top offset in pixels and in dp each time the window gains
			// focus.
			DebugUtil.printInfo("Screen MarginTop : " + mtop + "px, dp:" + ScreenManager.pixelToDip(this, mtop));
		}
	}
	
	private class AppInitInstall extends AsyncTask<String, Object, Object> {
		private ProgressDialog Dialog = new ProgressDialog(StartMain.this);

		/**
		 * Runs on the UI thread before the background work; the dialog cannot be cancelled, so the
		 * user waits until onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			Dialog.setMessage("설치 중 입니다.");
			Dialog.setCancelable(false);
			Dialog.show();
		}

		protected Object doInBackground(String... values) {
			// [데이터 집입]
			BundleInstall.makeSDCardDirctory();
			HandlePreference.setIsRun(true);
			
			// 첫 진입 기본값 설정
			// Setting 설정값 정의
			
			// 폰트 사이즈
			HandlePreference.setReaderFontSize(1);

			// 화면 넘김 방법
			HandlePreference.setScrollEffect(2);

			// 이어읽기/처음부터읽기 결정
			HandlePreference.setReaderIsContinueRead(1);
			
			return null;
		}

		protected void onProgressUpdate(Object... values) {
		}

		protected void onPostExecute(Object result) {
			// Back on the UI thread, the delayed Library launch is scheduled before the dialog
			// closes.
			initStartMain();
			Dialog.dismiss();
		}

		protected void onCancelled() {

		}
	}

	public void initStartMain() {

		SQLiteBooksDatabase.getInstance().selectBookInfoList();
		
		if (BookInfoList.bookList != null)
			DebugUtil.debug("KYB_EB", BookInfoList.bookList.toString());

		
		// Copies the last book and the effect preferences into static fields of BookInfoList and
		// EffectUtil.
		BookInfoList.last_book = HandlePreference.getLastBook();
		EffectUtil.isVibrateEffect = HandlePreference.getVibrateEffect();
		EffectUtil.isSoundEffect = HandlePreference.getSoundEffect();
		
		Handler handler = new Handler();
		// After 1000 ms Library is started with REORDER_TO_FRONT and a fade transition, and this
		// splash activity finishes so Back does not return to it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				intent = new Intent(StartMain.this, Library.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();			
				
			}
		}, 1000);
		
	}

	protected void showErrorDialog(int status) {
		String msg;
		if (status == 2) {
			msg = CustomAlertDialog.getAlertMessage(18);
		}
		else {
			msg = CustomAlertDialog.getAlertMessage(19);

		}
			
		new AlertDialog.Builder(StartMain.this).setTitle("SD Card Error").setMessage(msg).create().show();
	}
		
	/**
	 * Returns false without calling super, so the Activity's default key handling, Back included,
	 * is skipped while the splash is shown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Builds a Library intent. Only when selectHostList reports more than zero hosts and libraryCd
	 * is non-empty does it search for the first host whose mCode equals libraryCd, adding
	 * CLEAR_TOP and the code, name, URL and DRM host as extras; otherwise the intent is returned
	 * without extras.
	 */
	private Intent getHostInfo(String libraryCd) {

		Intent runIntent = new Intent(this, Library.class);
		if (SQLiteBooksDatabase.getInstance().selectHostList() > 0L && libraryCd != null && !libraryCd.equals("")) {

			HostInfo hi = null;
			for (int i = 0; i < HostInfoList.hostList.size(); i++) {

				hi = HostInfoList.hostList.get(i);
				if (libraryCd.equals(hi.mCode)) {
					DebugUtil.debug("FenvovikEBook", "libraryCd = " + hi.mCode);
					DebugUtil.debug("FenvovikEBook", "libraryNm = " + hi.mName);
					DebugUtil.debug("FenvovikEBook", "libraryUrl = " + hi.mUrl);
					DebugUtil.debug("FenvovikEBook", "libraryDrmHost = " + hi.mDrmHost);

					runIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					runIntent.putExtra("libraryCd", hi.mCode);
					runIntent.putExtra("libraryNm", hi.mName);
					runIntent.putExtra("libraryUrl", hi.mUrl);
					runIntent.putExtra("libraryDrmHost", hi.mDrmHost);

					break;
				}
			}
		}
		return runIntent;
		
	}
	
}
