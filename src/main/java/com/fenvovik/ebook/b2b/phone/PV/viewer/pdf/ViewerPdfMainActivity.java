/*
 * Runs the PDF reading screen. It builds the page view and the navigator, opens the book, and
 * routes the integer-coded messages those views post through PdfMainHandler to drive loading,
 * popups, bookmarks, navigator updates, text-to-speech and closing. Text-to-speech goes through a
 * TTSManager that pulls page text from the page view and reports its state back on a second
 * Handler. For one library code, each resume also starts a read-time loop: a ReadTime request
 * whose result is stored and whose one-minute alarm broadcast triggers the next request until
 * pause. Reading progress and bookmarks are saved on pause, on close and when finishing.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.AlarmUtils;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.ReadTime;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerEffectUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerProgressDialog;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerDataManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.IFullpopup;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.BookData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.ScreenUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view.AnnotationView;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view.BCPdfView;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view.ContentsView;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view.LastPageView;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view.NavigatorView;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view.OptionView;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view.SearchView;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSManager;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

public class ViewerPdfMainActivity extends Activity {

	private final String TAG = ViewerPdfMainActivity.class.getSimpleName();

	private ViewerWakeLockUtil mViewerWakeLockUtil;

	/**
	 * Set in onCreate to the newest instance; the receiver's alert dialog and onPause's alarm stop
	 * use it as their context.
	 */
	public static ViewerPdfMainActivity mThis = null;

	private LinearLayout mBcPDFViewLayout;
	private ViewGroup mUserGuide;
	private LinearLayout mNavigatorTopLayout;
	private LinearLayout mNavigatorBottomLayout;
	private RelativeLayout mNavigatorMiddleLayout;
	private LinearLayout mPopupLayout;
	private ImageButton mBasicBookmarkImg;
	private View mLoadingBar;

	private ViewerProgressDialog mViewerTaskProgress;

	private Handler mPdfMainHandler;

	private BCPdfView mBcPdfView;
	private NavigatorView mNavigatorView;
	/**
	 * Holds at most one full-screen popup; null when none is open. fullpopupOn only creates a
	 * popup while this is null, and fullpopupOff sets it back to null.
	 */
	private IFullpopup mIFullpopup;

	// 도서관 시간예측
	private ConnectivityManager cm;
	/**
	 * A local timestamp made once per resume by getTimeKey; every ReadTime request within that
	 * resume reuses it, including those triggered by the alarm.
	 */
	private String timeKey;
	/**
	 * True from onResume to onPause. A ReadTime result re-arms the alarm only while this is true,
	 * so a result that arrives after pause does not restart the loop.
	 */
	private boolean mReadTimeActive = false;

	/**
	 * Set by handler code 2006 and cleared when ttsHandler receives 9999; while it is set, code
	 * 2004 does not start speech.
	 */
	private boolean isStopTTS = false;

	private TTSManager ttsManager;

	public BCPdfView getmBcPdfView() {
		return mBcPdfView;
	}

	/**
	 * Receives the read-time alarm and network state changes
	 */
	private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both registered filters deliver here: the connectivity action takes the first
			// branch, and every other action (the alarm) sends a new read-time request.
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {

				// Wi-Fi is checked before mobile. getNetworkInfo returns null for a type the
				// device does not support, so each check tests for null first. With neither type
				// connected, the user is only warned and reading continues.
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
						&& cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.isConnected() == true) {// WIFI 일때
					DebugUtil.debug("FenvovikEBook", "TYPE_WIFI isConnected");
				} else if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
						&& cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
						.isConnected() == true) {// 셀룰러일때
					DebugUtil.debug("FenvovikEBook", "TYPE_MOBILE isConnected");
				} else {// 연결이 되어있는 인터넷이 없을때
					DebugUtil.debug("FenvovikEBook", "Network Desconnect");
					CustomAlertDialog
							.showAlertDialog(
									mThis,
									context.getString(R.string.alert_txt_ok),
									"인터넷이 연결된 상태에서만 열람시간이 반영됩니다.");
				}
			} else {
				initReadTime();
				DebugUtil.debug("FenvovikEBook", "mTimeReceiver : initReadTime");
			}
		}
	};

	/**
	 * TTS 컨트롤러
	 */
	private Handler ttsHandler = new Handler() {

		@Override
		public void handleMessage(Message _msg) {

			DebugUtil.error("FenvovikEBook", "TTS Handler revice what = "
					+ _msg.what);
			DebugUtil.error("FenvovikEBook", "TTS Handler revice arg1 = "
					+ _msg.arg1);

			// Each case ends by resetting the navigator's speech buttons, except result 8 under
			// 9002. Codes not listed are ignored.
			switch (_msg.what) {

				case 9005:
					mNavigatorView.setTTSStartBg(0);

					// An arg1 of 7 gives the pause background; any other value resets the
					// navigator buttons.
					if (_msg.arg1 == 7) {
						mNavigatorView.setTTSPauseBg();
					} else {
						mNavigatorView.initNaviButton();
					}

					break;

				case 9999:
					mNavigatorView.setTTSStartBg(0);
					mNavigatorView.initNaviButton();
					// Clearing the flag lets a later 2004 start speech again.
					isStopTTS = false;
					break;

				case 9002:

					int resultCode = _msg.arg1;
					int resultErrorCode = _msg.arg2;
					DebugUtil.error("FenvovikEBook", "TTS TTS_DONE Result = "
							+ resultCode);

					// Result 8 breaks out before the shared reset below, so the buttons keep start
					// background 1. For results 2, 0, 4 or 9, arg2 selects the toast text; for
					// example, arg1 2 with arg2 -101 shows the path-error toast and then resets.
					// An unlisted arg2 shows no toast.
					if (resultCode == 8) {
						mNavigatorView.setTTSStartBg(1);
						break;
					} else if (resultCode == 2
							|| resultCode == 0
							|| resultCode == 4
							|| resultCode == 9) {

						if (resultErrorCode == -105) {
							Toast.makeText(
									getBaseContext(),
									"라이센스 인증코드 오류 ["
											+ resultErrorCode + "]",
									Toast.LENGTH_LONG).show();
						} else if (resultErrorCode == -101) {
							Toast.makeText(
									getBaseContext(),
									"TTS경로 오류 [" + resultErrorCode + "]",
									Toast.LENGTH_LONG).show();
						} else if (resultErrorCode == -102) {
							Toast.makeText(
									getBaseContext(),
									"TTS 사용 기간 만료 ["
											+ resultErrorCode + "]",
									Toast.LENGTH_LONG).show();
						} else if (resultErrorCode == -103) {
							Toast.makeText(
									getBaseContext(),
									"라이센스키 매칭 오류 ["
											+ resultErrorCode + "]",
									Toast.LENGTH_LONG).show();
						} else if (resultErrorCode == -104) {
							Toast.makeText(
									getBaseContext(),
									"라이센스 키 오류 [" + resultErrorCode
											+ "]", Toast.LENGTH_LONG).show();
						} else if (resultErrorCode == -13) {
							Toast.makeText(
									getBaseContext(),
									"TTS 언어 지정 오류 ["
											+ resultErrorCode + "]",
									Toast.LENGTH_LONG).show();
						} else if (resultErrorCode == -100) {
							Toast.makeText(
									getBaseContext(),
									"초기화 오류 [" + resultErrorCode
											+ "]", Toast.LENGTH_LONG).show();
						}
					}

					mNavigatorView.setTTSStartBg(0);
					mNavigatorView.initNaviButton();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Returns the manager only while the navigator reports TTS mode 0. dispatchKeyEvent treats a
	 * non-null result as the signal to make the volume keys change volume instead of turning
	 * pages.
	 */
	public TTSManager getTTSManager() {
		if (ttsManager != null) {
			if (mNavigatorView.getTTSMode() == 0) {
				return ttsManager;
			} else {
				DebugUtil.printInfo("getTtsManager() no tts mode or no tts start");
				return null;
			}
		} else {
			DebugUtil.printInfo("getTtsManager() no tts mode or no tts start");
			return null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtil.printInfo("Activity Create");

		// The layout must be set before any findViewById below. mThis must be set before the
		// receiver can use it.
		this.setContentView(R.layout.viewer_pdf_main);
		mThis = this;

		cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		ViewerBridge.getInstance().setmViewerPdfMainActivity(this);

		mViewerWakeLockUtil = new ViewerWakeLockUtil(this);
		mViewerWakeLockUtil.initDisplayLock();
		mViewerWakeLockUtil.setDisplayLock();

		mPdfMainHandler = new PdfMainHandler();

		mViewerTaskProgress = new ViewerProgressDialog(this);

		mLoadingBar = (View) findViewById(R.id.loading_bar);

		mBcPDFViewLayout = (LinearLayout) findViewById(R.id.layout_pdfviewer);

		mNavigatorTopLayout = (LinearLayout) findViewById(R.id.layout_navigator_top);
		mNavigatorBottomLayout = (LinearLayout) findViewById(R.id.layout_navigator_bottom);
		mNavigatorMiddleLayout = (RelativeLayout) findViewById(R.id.viewer_main_chapter_layout);

		mPopupLayout = (LinearLayout) findViewById(R.id.layout_fullpopup);

		mBasicBookmarkImg = (ImageButton) findViewById(R.id.basic_bookmark_img);

		mUserGuide = (ViewGroup)this.findViewById(R.id.user_guide);

		// A failed initialize only queues 2999, so the rest of onCreate still runs. The close
		// happens after onCreate returns, when ttsManager exists for the handler's stopTTS call.
		boolean initializeResult = BookData.getInstance().initialize(
				this.getIntent(), this);
		if (!initializeResult) {
			mPdfMainHandler.sendEmptyMessage(2999);
		}

		mUserGuide.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}});

		mBasicBookmarkImg.setOnClickListener(new BasicBookmarkClickListener());

		// On an open flag of 0, the guide overlay is shown with an orientation-specific
		// background. A tap hides it, and onConfigurationChanged rebuilds it while it stays
		// visible.
		if(BookData.getInstance().getOpenFlag() == 0) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View guideView = inflater.inflate(R.layout.viewerpdf_guide_phone, null);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				guideView.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.guide_pdf));
			} else {
				guideView.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.guide_land_pdf));
			}
			mUserGuide.removeAllViews();
			mUserGuide.addView(guideView);
			mUserGuide.setVisibility(View.VISIBLE);
		}

		// On API 18 the current orientation is frozen. Otherwise the stored rotation is parsed as
		// an int and applied, and a non-numeric value would throw NumberFormatException.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
			ActivityRotationManager.freeze(this);
		} else {
			ScreenUtil.setChangeConfiguration(
					this,
					Integer.parseInt(BookData.getInstance().getRotation()));
		}
		screenBrightSetup();

		// initViews must run first, because viewerOpen calls openPDF on the page view created
		// there.
		initViews();
		viewerOpen();

		// Created last, after the page view exists. Both parser callbacks read text straight from
		// mBcPdfView.
		ttsManager = new TTSManager(ViewerPdfMainActivity.this,
				ttsHandler, new TTSManager.TextParser() {

					@Override
					public String getText() {
						DebugUtil.error("FenvovikEBook", "textParser.getText()");

						// On failure the empty string is returned after a 500 ms pause on the
						// calling thread; past the last paragraph of the last page, the stop marker.
						String ttsText = "";
						// The page is read before getText so that, on failure, the last-page check
						// compares the page the read was attempted on against the total.
						int page = mBcPdfView.getCurrentPage();
						try {
							ttsText = mBcPdfView.getPageList().getText();
						} catch (Exception e) {
							DebugUtil.printError(null, e);
							if (page >= mBcPdfView.getTotalPage()) {
								return "tts_stop_last_page";
							}

							try {
								Thread.sleep(500);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}

						return ttsText;
					}

					@Override
					public String getStopText() {
						DebugUtil.error("FenvovikEBook", "textParser.getStopText()");
						// The stop text comes from the page view's getStopPosion and is returned
						// unchanged.
						String ttsText = mBcPdfView.getStopPosion();
						return ttsText;
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restores the screen-awake lock released in onPause.
		mViewerWakeLockUtil.reSetDisplayLock();

		// Read-time tracking runs only when the library code equals this literal. A null library
		// code would throw here.
		if (BookData.getInstance().getLibraryCode().equals("22714")) {

			// The key must be made before initReadTime copies it. The flag must be set first so
			// the first result arms the alarm.
			getTimeKey();
			mReadTimeActive = true;
			initReadTime();

			// The same receiver is registered under two filters; the single unregisterReceiver in
			// onPause removes both registrations.
			registerReceiver(mTimeReceiver, new IntentFilter(
					"com.fenvovik.b2b.alarmmanager"));
			// 네트워크 연결여부를 받을 리시버 이벤트 등록
			registerReceiver(mTimeReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Progress is saved only for an open book. Any exception is logged so that the wake-lock
		// release and receiver cleanup below still run.
		mNavigatorView.onPlayBackground();
		try {
			if (mBcPdfView != null && mBcPdfView.isOpened()) {
				double readingPercentage = mBcPdfView.dbUpdateViewerClose();

				// The percentage is rounded for ViewerDataManager (42.6 becomes 43), while the
				// SQLite row gets the unrounded double.
				ViewerDataManager.setReadingPercentage((int) Math
						.round(readingPercentage));
				ViewerDataManager.setBookmarkCount(mBcPdfView
						.getBookmarkDataSize());

				mBcPdfView.saveBookmark();

				SQLiteBooksDatabase.getInstance().UpdateBookInfoReadnPercent(
						BookData.getInstance().getDbIndex(),
						readingPercentage);
			}
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}

		mViewerWakeLockUtil.setDisplayRelease();

		if (BookData.getInstance().getLibraryCode().equals("22714")) {
			// The flag is cleared before the alarm is stopped, so a ReadTime callback still in
			// flight cannot re-arm it.
			mReadTimeActive = false;
			unregisterReceiver(mTimeReceiver);
			AlarmUtils.getInstance().stopOneMinuteAlram(mThis);// 시간예측 알람 종료
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Every touch or key press renews the screen-awake lock.
		mViewerWakeLockUtil.setDisplayLock();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels the navigator countdown, shuts down the TTS engine, and leaves only a short
		// display lock.
		mNavigatorView.countdownCencel();
		ttsManager.destroyTTS();
		mViewerWakeLockUtil.reSetDisplayLockShort();
		System.gc();
	}

	@Override
	public void finish() {
		super.finish();
		// Cleanup runs on every call to finish, including the one at the end of viewerFinish.
		clearMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The guide is rebuilt for the new orientation only if it is still visible on a first
		// open. The views are then told about the change.
		if(mUserGuide.getVisibility()==View.VISIBLE && BookData.getInstance().getOpenFlag()==0){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View guideView = inflater.inflate(R.layout.viewerpdf_guide_phone, null);
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				guideView.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.guide_pdf));
			} else {
				guideView.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.guide_land_pdf));
			}
			mUserGuide.removeAllViews();
			mUserGuide.addView(guideView);
			mUserGuide.setVisibility(View.VISIBLE);

		}
		configurationChange();
	}

	/**
	 * The page view always relays out; the popup and navigator do so only while shown.
	 */
	private synchronized void configurationChange() {
		if (mBcPdfView != null) {
			mBcPdfView.configurationChange();
		}
		if (mIFullpopup != null && mIFullpopup.isShown()) {
			mIFullpopup.configurationChange();
		}
		if (mNavigatorView != null && mNavigatorView.isShown()) {
			mNavigatorView.configurationChange();
		}
	}

	private class BasicBookmarkClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ViewerDebug.debug(TAG, "BasicBookmarkClickListener");
			mBcPdfView.addBookmark();
		}
	}

	/**
	 * 북마크 상태변화시
	 *
	 * @param _what
	 * @param _isShow
	 */
	private void toggleBookmarkUi(int _what, boolean _isShow) {
		// The bookmark button's selected state follows the flag posted with 7004, and the
		// navigator receives the same code and flag.
		if (_isShow) {
			mBasicBookmarkImg.setSelected(true);
		} else {
			mBasicBookmarkImg.setSelected(false);
		}

		mNavigatorView.update(_what, _isShow);
	}

	/**
	 * 북락 상태변화시
	 *
	 * @param _what
	 * @param _isLock
	 */
	private void toggleBookLockUi(int _what, boolean _isLock) {
		mNavigatorView.update(_what, _isLock);

	}

	/**
	 * 저장된 밝기(-1이면 시스템 밝기)를 화면에 적용
	 */
	private void screenBrightSetup() {
		// Brightness is stored as a 0–1 fraction string. "-1" means use the system value (0–255),
		// divided by 255. The resolved fraction is saved back, so "-1" is replaced after the first
		// run. For example, a stored "0.5" gives (int)127.5 = 127 for the display.
		String bright = "";

		try {
			bright = BookData.getInstance().getBright();

			try {
				if (bright.equals("-1")) {
					float temp = Settings.System.getFloat(
							getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS);
					bright = (temp / 255f) + "";
				}
			} catch (Exception e) {
				DebugUtil.printError("Viewer", e);
				// If the system brightness cannot be read, 0.7 is used, which applies as 178.
				bright = "0.7";
			}

			float currBright = Float.parseFloat(bright);

			int currBrightInt = (int) (currBright * 255);

			ScreenUtil.setDisplayBright(this, currBrightInt);

			BookData.getInstance().setBright(String.valueOf(bright));
			BookData.getInstance().saveBright(this);

		} catch (Exception e) {
			// On any outer failure (for example, an unparsable stored value), 0.7 is saved but not
			// applied to the screen.
			DebugUtil.printError("Viewer", e);

			BookData.getInstance().setBright("0.7");
			BookData.getInstance().saveBright(this);
		}
	}

	/**
	 * Eventhandlers
	 *
	 */
	private class PdfMainHandler extends Handler {
		@Override
		public void handleMessage(Message handlerMessage) {
			// Codes come from the page view, navigator and popups, which all hold this handler.
			// Cases that cast obj unbox it, so they need a non-null Integer or Boolean.
			switch (handlerMessage.what) {

				case 0:
				case 2999:
					ttsManager.stopTTS();
					viewerClose();
					break;

				case 1:
					jumpFirstPage();
					break;

				case 1001:
					fullpopupOff();
					break;

				case 1002:
				case 1003:
				case 1004:
				case 1005:
				case 1008:
				// All these codes stop speech and reset its buttons first. fullpopupOn then
				// ignores the request if a popup already exists, and 1005 creates no popup at all.
				case 7006:

					DebugUtil.debug("FenvovikEBook", "HM_LASTPAGE_EVENT");

					mNavigatorView.setTTSStartBg(0);
					mNavigatorView.initNaviButton();
					ttsManager.stopTTS();

					fullpopupOn(handlerMessage);
					break;

				case 2001:
					ttsManager.setVoice((Integer) handlerMessage.obj);
					break;

				case 2002:
					ttsManager.setSpeed((Integer) handlerMessage.obj);
					break;
				case 2003:
					ttsManager.setCountDown();

					break;
				case 2004:
					if (!isStopTTS) {
						ttsManager.startTTS(1001);
					}
					break;
				case 2005:

					ttsManager.pauseTTS(false);
					break;
				case 2006:
					isStopTTS = true;
					ttsManager.stopTTS();
					// An obj of 1 also clears the spoken-text highlight on the page.
					int iStopYn = (Integer) handlerMessage.obj;
					if (iStopYn == 1) {
						mBcPdfView.clearPageTextHighlight();
					}
					break;

				case 7000:
					showProgressDialogWating();
					break;

				case 7001:
					dismissProgressDialog();
					break;

				case 7002:
					// Hides the loading bar by posting 7001, then refreshes the navigator if it is
					// shown.
					viewerOpenComplete();
					updateNavigator(handlerMessage.what);
					break;

				case 7003:
				case 7202:
					// Refreshes the open popup and then the navigator, each only while shown.
					if (mIFullpopup != null && mIFullpopup.isShown()) {
						mIFullpopup.update(handlerMessage.what);
					}

					updateNavigator(handlerMessage.what);
					break;

				case 7004:
					toggleBookmarkUi(handlerMessage.what,
							(Boolean) handlerMessage.obj);

					break;

				case 7007:
					toggleBookLockUi(handlerMessage.what,
							(Boolean) handlerMessage.obj);

					break;

				case 7100:
					showNavigator();
					break;

				case 7101:
					hideNavigator();
					break;

				case 7102:
					updateNavigator(handlerMessage.what);
					break;

				case 7201:
				case 7203:
					if (mIFullpopup != null && mIFullpopup.isShown()) {
						mIFullpopup.update(handlerMessage.what);
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * 프로그래스의 열기
	 */
	private void showProgressDialogWating() {
		mLoadingBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 프로그래스의 닫기
	 */
	private void dismissProgressDialog() {
		mLoadingBar.setVisibility(View.GONE);
	}

	/**
	 * 네비게이션 열기
	 */
	private void showNavigator() {
		mNavigatorView.show();
	}

	/**
	 * 네비게이션 닫기
	 */
	private void hideNavigator() {
		mNavigatorView.hide();
	}

	/**
	 * 네비게이션 업데이트
	 *
	 * @param _what
	 */
	private void updateNavigator(int _what) {
		if (mNavigatorView != null && mNavigatorView.isShown()) {
			mNavigatorView.update(_what);
		}
	}

	/**
	 * Formats the current local time to the second; for example, 14:05:09 gives a key ending in
	 * 140509.
	 */
	private void getTimeKey() { // 현재 시간으로 timekey 생성
		long cutTime = System.currentTimeMillis();
		Date date = new Date(cutTime);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		timeKey = sdf.format(date);
		DebugUtil.error("FenvovikEBook", "getTimeKey ::: " + timeKey);
	}

	/**
	 * get() waits on a background thread for the ReadTime result. The result is stored in the book
	 * row and, while still resumed, the one-minute alarm restarts, and that alarm comes back
	 * through mTimeReceiver into this method. On an interrupt or execution failure the alarm is
	 * not restarted.
	 */
	private void initReadTime() { // 시간완료를 수행한다.
		// The key is captured now, so the background log shows the key sent even if a later resume
		// replaces timeKey.
		final String key = timeKey;
		final ReadTime readTime = new ReadTime(
				this,
				BookData.getInstance().getLibraryCode(),
				key,
				BookData.getInstance().getBorrowId(),
				BookData.getInstance().getUserAccount(),
				BookData.getInstance().getBarcode(),
				BookData.getInstance().getSeqBarcode());
		readTime.execute();
		new Thread() {
			@Override
			public void run() {
				try {
					final String time_result = readTime.get();

					DebugUtil.info("FenvovikEBook", "initReadTimeKey ::: " + key);
					DebugUtil.error("FenvovikEBook", "time_result ::: " + time_result);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The database write and the alarm run on the UI thread.
							// mReadTimeActive is read when this runs, not when the result arrived.
							SQLiteBooksDatabase.getInstance().UpdateBookInfo(
									BookData.getInstance().getDbIndex(), time_result);
							if (mReadTimeActive) {
								AlarmUtils.getInstance().startOneMinuteAlram(ViewerPdfMainActivity.this);
							}
						}
					});

				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 초기화
	 */
	private void initViews() {

		// The loading bar stays up until open completes (7002 posts 7001).
		showProgressDialogWating();

		// The page view and navigator share mPdfMainHandler, so their events reach PdfMainHandler.
		mBcPdfView = new BCPdfView(this, mPdfMainHandler, mBcPDFViewLayout);
		mNavigatorView = new NavigatorView(this, mPdfMainHandler, mBcPdfView,
				mNavigatorTopLayout, mNavigatorBottomLayout, mNavigatorMiddleLayout);
		// Shows the navigator two seconds after the views are built.
		mPdfMainHandler.sendEmptyMessageDelayed(7100, 2000);
	}

	/**
	 * 초기 오픈
	 */
	private void viewerOpen() {

		boolean openResult = mBcPdfView.openPDF();
		if (!openResult) {
			// If the PDF cannot be opened, 2999 is queued and the screen closes.
			mPdfMainHandler.sendEmptyMessage(2999);
		}

	}

	/**
	 * 초기 오픈 완료시
	 */
	private void viewerOpenComplete() {
		mPdfMainHandler.sendEmptyMessage(7001);
	}

	private void jumpFirstPage() {
		// Moves to page 1 with a normal page move.
		mBcPdfView.movePage(1, BCPdfView.PAGE_MOVE_TYPE.NORMAL_MOVE);
	}



	/**
	 * 뷰어 클로즈
	 */
	private void viewerClose() {

		ViewerDebug.debug(TAG, "viewerClose()");

		viewerFinish();

	}

	private void viewerFinish() {
		// Saving and closing run on a worker thread. The bridge link is removed first, and finish
		// runs on the UI thread only after closePDF returns.
		new Thread() {
			@Override
			public void run() {
				if (mViewerTaskProgress.isShowing()) {
					try {
						mViewerTaskProgress.dismiss();
					} catch (Exception e) {
					}
				}

				ViewerBridge.getInstance().setmViewerPdfMainActivity(null);

				if (mBcPdfView != null) {
					double lastPagePercentage = mBcPdfView.dbUpdateViewerClose();
					ViewerDataManager.setReadingPercentage((int) Math
							.round(lastPagePercentage));
					ViewerDataManager.setBookmarkCount(mBcPdfView
							.getBookmarkDataSize());
					mBcPdfView.closePDF();
				} else {
					// With no page view, -1.0 is recorded as the reading percentage.
					ViewerDataManager.setReadingPercentage(-1.0);
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ViewerBridge.getInstance().onCloseViewer();
						finish();
					}
				});
			}
		}.start();
	}

	/**
	 * 풀 팝업 생성
	 *
	 * @param handlerMessage
	 */
	private void fullpopupOn(Message handlerMessage) {
		// Only one popup exists at a time; a request made while one exists is dropped. The message
		// code selects the popup class.
		if (mIFullpopup == null) {
			int handlerWhat = handlerMessage.what;
			switch (handlerWhat) {
				case 1002:
					mIFullpopup = new ContentsView(this, mPdfMainHandler, mBcPdfView, mPopupLayout);
					mIFullpopup.show();
					break;
				case 1003:
					mIFullpopup = new SearchView(this, mPdfMainHandler, mBcPdfView, mPopupLayout);
					mIFullpopup.show();
					break;
				case 1004:
					mIFullpopup = new AnnotationView(this, mPdfMainHandler, mBcPdfView, mPopupLayout);
					mIFullpopup.show();
					break;
				case 7006:
					mIFullpopup = new LastPageView(this, mPdfMainHandler, mBcPdfView, mPopupLayout);
					mIFullpopup.show();
					break;
				case 1008:
					mIFullpopup = new OptionView(this, mPdfMainHandler, mBcPdfView, mPopupLayout);
					mIFullpopup.show();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 풀 팝업 종료
	 */
	private void fullpopupOff() {

		try {

			// With no popup open, hide throws; the catch logs it and nothing else changes. On
			// success, the layout is emptied and the navigator gets 7103.
			mIFullpopup.hide();
			mIFullpopup.destroy();
			mIFullpopup = null;

			mPopupLayout.removeAllViews();

			if (mNavigatorView != null) {
				mNavigatorView.update(7103);
			}
		} catch (Exception e) {
			DebugUtil.printError("fullpopupOff ", e);
		}
	}

	/**
	 * View-argument overload so this can serve as a click handler; the view is ignored.
	 */
	public void fullpopupOff(View view) {
		fullpopupOff();
	}

	private void clearMemory() {
		// Releases effects, then closes and destroys the page view and the navigator. The popup is
		// destroyed only if it is shown.
		ViewerEffectUtil.getInstance().release();

		if (mBcPdfView != null) {
			// A finish() from outside (ViewerBridge) comes before any closePDF: keep the position first.
			if (mBcPdfView.isOpened()) SQLiteBooksDatabase.getInstance().UpdateBookInfoReadnPercent(BookData.getInstance().getDbIndex(), mBcPdfView.dbUpdateViewerClose());
			mBcPdfView.closePDF();
			mBcPdfView.destroy();

		}

		if (mNavigatorView != null) {

			mNavigatorView.destroy();

		}

		if (mIFullpopup != null && mIFullpopup.isShown()) {
			mIFullpopup.destroy();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Returning true consumes the key. Volume keys act on ACTION_UP and turn pages only when
		// the volume-key setting is "true": up goes to the previous page, down to the next.
		boolean result = true;

		ViewerDebug.debug(TAG, "dispatchKeyEvent root s");

		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				// While getTTSManager is non-null or media is playing, both volume keys change
				// volume instead of turning pages.
				if (getTTSManager() != null || mBcPdfView.mediaActivatedPlaying()) {
					ViewerEffectUtil.getInstance().setVolumeControll("up", this);
					return result;
				} else if (ViewerSettingManager.getInstance()
						.getVolumeKeyEffect(this).equals("true")) {
					mBcPdfView.prevPage();
					return result;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (getTTSManager() != null || mBcPdfView.mediaActivatedPlaying()) {
					ViewerEffectUtil.getInstance().setVolumeControll("down", this);
					return result;
				} else if (ViewerSettingManager.getInstance()
						.getVolumeKeyEffect(this).equals("true")) {
					mBcPdfView.nextPage();
					return result;
				}
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				// Menu does nothing while a popup is shown; otherwise it toggles the navigator.
				if (mIFullpopup != null && mIFullpopup.isShown()) {
					return result;
				} else if (!mNavigatorView.isShown()) {
					mNavigatorView.show();
					return result;
				} else {
					mNavigatorView.hide();
					return result;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (mIFullpopup != null && mIFullpopup.isShown()) {
					// Back goes to the open popup first. With a navigator popup showing, false is
					// returned and super is not called. Otherwise 2999 closes the viewer.
					return mIFullpopup.dispatchKeyEvent(event);
				} else if (mNavigatorView.isShowPopup()) {
					return false;
				} else {
					mPdfMainHandler.sendEmptyMessage(2999);
					return result;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				// With page turning enabled, ACTION_DOWN of a volume key is consumed here, so the
				// key does not reach super.dispatchKeyEvent on the way down.
				if (ViewerSettingManager.getInstance().getVolumeKeyEffect(this)
						.equals("true")) {
					return result;
				}
			} else {
				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
					if (ViewerSettingManager.getInstance().getVolumeKeyEffect(this)
							.equals("true")) {
						return result;
					}
				}
			}
		}

		// 상위 로직에 분기 되지 않고 하위로 연결 될 경우에만...
		DebugUtil.printInfo("dispatchKeyEvent root e");

		result = super.dispatchKeyEvent(event);
		return result;
	}

}
