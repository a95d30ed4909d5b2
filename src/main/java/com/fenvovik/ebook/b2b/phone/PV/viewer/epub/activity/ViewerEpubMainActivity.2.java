package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norronex.epub.viewer.BookHelper;
import com.norronex.epub.viewer.ViewerContainer;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.AlarmUtils;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.ReadTime;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.common.ScreenManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerEffectUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerProgressDialog;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerRunTimeUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerDataManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerPopupManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.History;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.ViewerBookInfoVO;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSPopupView;
import com.fenvovik.ebook.module.util.DebugUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

/**
 * EPUB 뷰어
 */
public class ViewerEpubMainActivity extends Activity implements Runnable {
	private String timeKey;
	public static ViewerEpubMainActivity mThis = null;
	static RelativeLayout mviewerContainer;
	private ViewerProgressDialog mMessageProgressDialog;
	private History mMoveHistory;
	private ViewerRunTimeUtil mViewerRunTimeUtil;
	public static Handler mMainHandler;
	public static int mCurrentconfiguration = Configuration.ORIENTATION_PORTRAIT;
	public static ViewerContainer mViewer;

	boolean mlayoutVisible; // 레이아웃 display 체크변수
	private int systemRotationLock;
	private final String TAG = ViewerEpubMainActivity.class.getSimpleName();
	PopupWindow mContextMenu;
	Boolean isFixedViewMode;
	private Boolean isFixedLayout;
	private View mLoadProgress;

	String mPath;
	String mBookName;
	String mDBBookTitle;
	TextView mTitle;
	TextView mIndicator;
	ImageView mBookmark;
	ImageView mBookmarkAdd;
	LinearLayout mBookmarkAddLayout;
	ImageView mBookmarkDefault;
	RelativeLayout mtopNavLinear;
	LinearLayout mbottomNavLinear;
	ImageView mveilView;
	boolean isVeilView = false;
	LinearLayout viewerGuideLayout;
	private RelativeLayout mMemoContainer;
	private ViewerBookInfoVO viewerBookInfoVO;
	private PopupWindow showLastPagePopupWindow;
	ViewerPopupManager popupManager;
	private long mTotalBookPage;
	private boolean isPlayMenu;
	private boolean isGuide3;
	private TTSManager ttsManager;
	private ImageView mNavigatorListenCount;
	private TextView mNavigatorListenCountText;
	private LinearLayout mNavigatorListenCountLyaout;
	private TTSPopupView popupWindowTTS;
	private boolean isAudioPlay;
	private ViewerWakeLockUtil mViewerWakeLockUtil;
	private void startViewerAndCheckData() {
		// run() executes on a new background thread.
		new Thread(this).start();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Every touch or key press renews the display lock.
		mViewerWakeLockUtil.setDisplayLock();
	}

	private void backKeyPressed() {
		ViewerDebug.error(TAG, "#### onBackPressed ");
		try {
			// 폰트 설정 뷰에서 히스토리 백 키 뒤로 이동
			if (popupManager != null && popupManager.isShowPopupView()
					&& ViewerPopupManager.POPUP_TYPE.VIEWER_SETTING_POPUP.equals(popupManager.getPopupType()) || popupWindowTTS != null && popupWindowTTS.isShowing()) {
				isVeilView = true;
				toggleLayoutVisible();
			} else if (popupManager != null && popupManager.isShowPopupView() && ViewerPopupManager.POPUP_TYPE.FONT_POPUP.equals(popupManager.getPopupType())) {
				popupManager.closePopupWithCheckUpdateBookHelper();
				popupManager.showPopup(ViewerPopupManager.POPUP_TYPE.VIEWER_SETTING_POPUP);
			} else if (mContextMenu != null && mContextMenu.isShowing()) {
				try {
					mContextMenu.dismiss();
				} catch (Exception ignored) {

				}
			} else if (showLastPagePopupWindow != null && showLastPagePopupWindow.isShowing()) {
				try {
					showLastPagePopupWindow.dismiss();
					showLastPagePopupWindow = null;
				} catch (Exception ignored) {
					// The reference is cleared even if dismiss throws, so the next back press does
					// not try this popup again.
					showLastPagePopupWindow = null;
				}
			}	else if (mViewerRunTimeUtil.isCompleted()) {
				finish();
			}
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	/**
	 * @category dispatchKeyEvent()
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				if (mContextMenu == null || !mContextMenu.isShowing()) {
					toggleLayoutVisible();
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				backKeyPressed();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP){
				// In play, fixed-layout or audio mode, volume keys go to the viewer's own volume
				// control instead of turning pages.
				if(isPlayMenu || isFixedLayout || isAudioPlay){
					ViewerEffectUtil.getInstance().setVolumeControll("up", mThis);
					return true;
				} else if (ViewerSettingManager.getInstance().getVolumeKeyEffect(this).equals("true") && BookHelper.animationType != 3) {
					mlayoutVisible = true;
					changeToggleLayoutStatus();
					hideSelectionMenu(mContextMenu);
					// With 3D curling the up event is reported as unhandled and super is not
					// called.
					if(BookHelper.use3DCurling) return false;
					mViewer.scrollPrior();
					  // 볼륨키 기능이 켜져있는 상태에서는 볼륨 조절 기능 동작을 하지 않도록 한다.
					return true;
				}
				
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN){
				if(isPlayMenu || isFixedLayout || isAudioPlay){
					ViewerEffectUtil.getInstance().setVolumeControll("down", mThis);
					return true;
				} else if (ViewerSettingManager.getInstance().getVolumeKeyEffect(this).equals("true") && BookHelper.animationType != 3) {
					mlayoutVisible = true;
					changeToggleLayoutStatus();
					hideSelectionMenu(mContextMenu);
					if(BookHelper.use3DCurling) return false;
					mViewer.scrollNext();
					  // 볼륨키 기능이 켜져있는 상태에서는 볼륨 조절 기능 동작을 하지 않도록 한다.
					return true;
				}
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// The down event is swallowed whenever page turning by volume key is on, even in play
			// or fixed-layout mode. This keeps the system volume from changing; the up event then
			// decides what to do.
			if (!BookHelper.use3DCurling) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
					if(ViewerSettingManager.getInstance().getVolumeKeyEffect(this).equals("true") && BookHelper.animationType != 3) return true;
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
					if(ViewerSettingManager.getInstance().getVolumeKeyEffect(this).equals("true") && BookHelper.animationType != 3) return true;
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	void initExtras(boolean bInit) {
		mMainHandler = new MainHandler();

		Intent intent = this.getIntent();
		if (intent != null) {

			String path = ViewerDataManager.getRootPath();
			String book = ViewerDataManager.getFileName();

			// If either value is missing the activity finishes, and mPath and mBookName stay null.
			if (path == null || book == null) {
				Toast.makeText(this,"invalid book filename or path", Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				mPath = path;
				mBookName = book;
				ViewerDebug.error(TAG, "### mPath " + mPath);
				ViewerDebug.error(TAG, "### mBookName " + mBookName);

				// Intent 로 전달된 값 가져오기
				if (intent.getExtras() != null) {
					viewerBookInfoVO = (ViewerBookInfoVO) intent.getExtras()
							.getParcelable("VIEWER_BOOKINFOVO");
					// A missing parcelable leaves the title null and the page count 0.
					try {
						mDBBookTitle = viewerBookInfoVO.getTitle();
						mTotalBookPage = viewerBookInfoVO.getTotalPage();
					} catch (Exception e) {
						DebugUtil.printError("Viewer", e);
					}
				}
			}
		}
	}

	/**
	 * @category initRotationMode()
	 */
	public void initRotationMode(Activity activity) {

		try {
			// 전역변수에 시스템 화면회전모드 초기값을 저장
			systemRotationLock = Settings.System.getInt(getContentResolver(),
					"accelerometer_rotation");
			ViewerDebug.error(TAG, "### initRotationMode() :: systemRotationLock "
					+ systemRotationLock);
			// Mode 0 is auto rotation and 1 to 4 are fixed. Any other value leaves isFixedViewMode
			// as it was.
			switch (Integer.valueOf(ViewerSettingManager.getInstance().getViewerRotationMode(this))) {
				case 0:
					isFixedViewMode = false; // 화면회전시 자동 모드
					break;
				case 1:
					isFixedViewMode = true;
					break;
				case 2:
					isFixedViewMode = true;
					break;
				case 3:
					isFixedViewMode = true;
					break;
				case 4:
					isFixedViewMode = true;
					break;
			}
		} catch (Settings.SettingNotFoundException e) {
			DebugUtil.printError("Viewer", e);
		}

	}

	private int getRotation() {
		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		int fixedOrientation = -1;
		// Portrait: an odd rotation is kept, ROTATION_0 becomes ROTATION_270 and ROTATION_180
		// becomes 1. Landscape on SDK 9 and up: even is kept, odd drops by one, so 1 gives 0 and 3
		// gives 2. Any other configuration returns -1.
		int oenTyp = display.getOrientation();
		int osVersion = Integer.parseInt(Build.VERSION.SDK);

		if (mCurrentconfiguration == Configuration.ORIENTATION_PORTRAIT) {
			if (oenTyp % 2 == 1)
				fixedOrientation = oenTyp;
			else
				// SETTINGS 해당 디바이스/플랫폼에 대하여 화면회전 테스트 결과에 따른 가변처리
				fixedOrientation = (oenTyp == Surface.ROTATION_0) ? Surface.ROTATION_270
						: oenTyp - 1;
		} else if (mCurrentconfiguration == Configuration.ORIENTATION_LANDSCAPE) {
			if (osVersion < 9)
				fixedOrientation = Surface.ROTATION_0;
			else
				fixedOrientation = (oenTyp % 2 == 0) ? oenTyp : oenTyp - 1;
		} else
			fixedOrientation = -1;

		return fixedOrientation;
	}

	private void applyRotate() {
		if (isFixedViewMode) {
			// Rotation 0, 1, 2 and 3 map to requested orientations 0, 9, 8 and 1, and store modes
			// "2", "3", "4" and "1", the values initRotationMode reads back. A rotation of -1
			// matches no case, so nothing is requested or stored.
			switch (getRotation()) {
				case 0:
					setRequestedOrientation(0);
					ViewerSettingManager.getInstance().setViewerRotationMode(this,"2");
					break;
				case 1:
					setRequestedOrientation(9);
					ViewerSettingManager.getInstance().setViewerRotationMode(this, "3");
					break;
				case 2:
					setRequestedOrientation(8);
					ViewerSettingManager.getInstance().setViewerRotationMode(this,"4");
					break;
				case 3:
					setRequestedOrientation(1);
					ViewerSettingManager.getInstance().setViewerRotationMode(this,"1");
					break;
			}
		} else {
			// Not fixed: orientation 2 follows the sensor, and mode "0" is stored, which reads
			// back as auto.
			setRequestedOrientation(2);
			ViewerSettingManager.getInstance().setViewerRotationMode(this,"0");
		}
	}

	/**
	 * @category initViews()
	 */
	void initViews() {
		BookHelper.animationDuration = 100;
		mMessageProgressDialog = new ViewerProgressDialog(this);
		mMoveHistory = new History();
		// The move history holds at most 20 entries.
		mMoveHistory.setMax(20);

		ViewerEffectUtil.getInstance().load(this);

		// 뷰어콘텐츠갖고있는  viewerContainer 설정
		mviewerContainer = (RelativeLayout) findViewById(R.id.viewerContainer); // 뷰어
		mMemoContainer = (RelativeLayout) findViewById(R.id.memoContainer);
		mtopNavLinear = (RelativeLayout) findViewById(R.id.topNavLinear);
		RelativeLayout.LayoutParams navParam = (RelativeLayout.LayoutParams)mtopNavLinear.getLayoutParams();
		navParam.topMargin = ScreenManager.getHandleContentViewTop(null);
		mtopNavLinear.setLayoutParams(navParam);
		mtopNavLinear.setVisibility(View.INVISIBLE);
		mbottomNavLinear = (LinearLayout) findViewById(R.id.bottomNavLinear);
		mbottomNavLinear.setVisibility(View.INVISIBLE);
		mveilView = (ImageView) findViewById(R.id.veilView);
		// The veil covers the viewer and the navigation bars stay hidden while loading, with the
		// progress bar on.
		mveilView.setVisibility(View.VISIBLE);

		mLoadProgress = findViewById(R.id.loading_bar);
		toggleProgress(true);
		
		mIndicator = (TextView) findViewById(R.id.bookIndicator);

		initTopNavigationBar();
		bottomNavigationBar();

		mBookmark = (ImageView) findViewById(R.id.bookMarkSelector);
		mBookmarkDefault = (ImageView) findViewById(R.id.bookMarkDefault);
		mBookmarkDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DebugUtil.printInfo("Bookmark click ...................... ");
				mViewer.doBookmark();
			}
		});

		epubViewerSetupAndEvents();
		flipperEventsFor3D();
		// showViewerGuide and the two calls after it dereference mViewer.
		showViewerGuide();

		mViewer.setUseEPUB3Viewer(false);
		// epub3 viewer 터치 방지 기능
		mViewer.preventPageMove(false);

		popupWindowTTS = new TTSPopupView(this, new TTSPopupView.TTSCallBack() {
			@Override
			public void setVoice(int value) {
				setVoiceView(value);
				ttsManager.setVoice(value);
			}

			@Override
			public void setSpeed(int value) {
				ttsManager.setSpeed(value);
			}

			@Override
			public void setCountDown() {
				// During the countdown the icon is swapped for the remaining-time text.
				// onTickFinish swaps it back, disables the layout and pauses TTS.
				mNavigatorListenCount.setVisibility(View.GONE);
				mNavigatorListenCountText.setVisibility(View.VISIBLE);
				ttsManager.setCountDown();
			}

			@Override
			public void clear() {
				focusedPopupView();
			}

			@Override
			public void stopTTS() {
				ttsManager.stopTTS();
			}

			@Override
			public void onTick(String time) {
				mNavigatorListenCountText.setText(time);
			}

			@Override
			public void onTickFinish() {
				if (mNavigatorListenCountText.getVisibility() == View.VISIBLE) {
					mNavigatorListenCount.setVisibility(View.VISIBLE);
					mNavigatorListenCountText.setVisibility(View.GONE);
				}
				mNavigatorListenCountLyaout.setEnabled(false);
				ttsManager.pauseTTS(false);
			}
		});
	}
	/*
	Timekey 생성
 	*/
	private void getTimeKey(){
		long cutTime = System.currentTimeMillis();
		Date date = new Date(cutTime);

		// The pattern gives 14 digits at one-second resolution in the default time zone, so two
		// keys made in the same second are equal.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		timeKey = sdf.format(date);
		DebugUtil.error("FenvovikEBook", "getTimeKey ::: " + timeKey);

	}

	private void initReadTime(){
		try {
			// get() waits for ReadTime's result on the calling thread. timeKey and
			// viewerBookInfoVO must be set first.
			String time_result = new ReadTime(ViewerEpubMainActivity.mThis, viewerBookInfoVO.getLibraryCode(), timeKey, viewerBookInfoVO.getBorrowId(),
					viewerBookInfoVO.getUserId(), viewerBookInfoVO.getBarCode(), viewerBookInfoVO.getSeqBarCode()).execute().get();
			DebugUtil.info("FenvovikEBook", "initReadTimeKey ::: " + timeKey);
			DebugUtil.error("FenvovikEBook", "time_result ::: " + time_result);

			SQLiteBooksDatabase.getInstance().UpdateBookInfo(viewerBookInfoVO.getBookKey(), time_result);

			AlarmUtils.getInstance().startOneMinuteAlram(ViewerEpubMainActivity.mThis);

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	private void showViewerGuide(){
		viewerGuideLayout = (LinearLayout)findViewById(R.id.viewer_guide_layout);

		ViewerDebug.error(TAG, "### " + ViewerDataManager.isNew());
		viewerGuideLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		
		if(ViewerDataManager.isNew()){
			int bg = 0;
			// EPUB 3.0 shows its guide on every new open and chooses the image from
			// mCurrentconfiguration. EPUB 2.0 shows its guide once per preference and checks the
			// live resource orientation.
			if(mViewer.getDocumentVersion().equals("3.0")){
				// epub 3.0에서는 무조건 보여준다
				isGuide3 = true;
				if(mCurrentconfiguration == Configuration.ORIENTATION_PORTRAIT){
					bg = R.drawable.guide_epub_3;
				}else {
					bg = R.drawable.guide_epub_land_3;
				}
			} else if(!HandlePreference.getViewerEpubOpenInfo()){
				// epub 2.0에서는 한번만 보여준다
				HandlePreference.setViewerEpubOpenInfo();
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					bg = R.drawable.guide_epub;
				}else {
					bg = R.drawable.guide_epub_land;
				}
			}
			if(bg!= 0){
				viewerGuideLayout.setBackgroundDrawable(getResources().getDrawable(bg));
			}
			// A zero bg means no guide applies, so the layout is hidden.
			viewerGuideLayout.setVisibility(bg == 0 ? View.GONE : View.VISIBLE);
		} 
	}
	private void initTopNavigationBar(){
		findViewById(R.id.viewer_top_goto_library_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(findViewById(R.id.viewer_top_goto_library).isPressed()) findViewById(R.id.viewer_top_goto_library).setPressed(false);
				else findViewById(R.id.viewer_top_goto_library).setPressed(true);
				finish();
			}
		});

		mTitle = (TextView) findViewById(R.id.viewer_top_booktitle);
		findViewById(R.id.viewer_top_search_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(findViewById(R.id.viewer_top_search).isPressed()) findViewById(R.id.viewer_top_search).setPressed(false);
				else findViewById(R.id.viewer_top_search).setPressed(true);
				// Playing TTS is stopped before search opens. The result comes back with request
				// code 4.
				if(isPlayMenu){
					ttsManager.stopTTS();
					initNaviButton();
				}

				changeToggleLayoutStatus();
				Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
				startActivityForResult(intent, 4);
			}
		});

		mBookmarkAdd = (ImageView) findViewById(R.id.viewer_top_bookmark);
		mBookmarkAddLayout = (LinearLayout)findViewById(R.id.viewer_top_bookmark_layout);
		findViewById(R.id.viewer_top_bookmark_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mContextMenu != null&&mContextMenu.isShowing()) {
					try {
						mContextMenu.dismiss();
					} catch (Exception ignored) {
					}
				}
				// This flips only the local selected state and description, whatever doBookmark
				// then does.
				if (mBookmarkAdd.isSelected()){
					mBookmarkAdd.setSelected(false);
					mBookmarkAdd.setContentDescription("북마크 추가");
					mBookmarkAddLayout.setContentDescription("북마크 추가");
				}else{
					mBookmarkAdd.setSelected(true);
					mBookmarkAdd.setContentDescription("북마크 삭제");
					mBookmarkAddLayout.setContentDescription("북마크 삭제");
				}
				ViewerDebug.error(TAG, "### Bookmark");
				mViewer.doBookmark();
			}
		});
	}
}
