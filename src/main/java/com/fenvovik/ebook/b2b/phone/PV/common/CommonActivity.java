/*
 * Keeps the screen awake while an activity built on this class is shown, starts a pending web
 * download when one comes to the front, and places popup activities. onCreate takes a timed
 * bright-screen wake lock, onPause releases it, onResume replaces it with a fresh one, and
 * onDestroy swaps in a five-second lock. A caller registers each trigger view with
 * popupAddActionView, and popupGetIntent turns that view's stored size and placement into Intent
 * extras. The launched popup reads them back in popupViewSetting to size and anchor its layout,
 * then calls the subclass's reSizeCheck, which onConfigurationChanged also calls.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.StartMainNetworkChk;
import com.fenvovik.ebook.b2b.phone.PV.main.PopupDisplayCenter;
import com.fenvovik.ebook.b2b.phone.PV.main.SchemeInterlockProcess;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonActivity extends Activity {
	/**
	 * Registered trigger views, matched by view id; duplicates are kept, and popupGetIntent uses
	 * the last match.
	 */
	private List<AddClass> viewSet = new ArrayList<AddClass>();
	/**
	 * One Toast is reused: the first showToast creates it, and later calls only swap its content
	 * view, so its duration stays as first chosen.
	 */
	private Toast toast = null;

	/**
	 * Offsets for the TOP_* and BOTTOM_* placements; popupViewSetting runs them through pixelToDip
	 * before use.
	 */
	private int topMargin = 80;
	private int bottomMargin = 80;

	/**
	 * Time of the last accepted click in epoch milliseconds; zero means none has been accepted
	 * yet.
	 */
	private long lastClickTime;

	/**
	 * NONE and BOTTOM_FREE match no branch in popupViewSetting, so such a popup gets its size but
	 * no anchor rule or margin.
	 */
	public enum LOCATIONTYPE {
		NONE, TOP_LEFT, TOP_RIGHT, TOP_CENTER, TOP_FREE, BOTTOM_LEFT, BOTTOM_RIGHT, BOTTOM_FREE, CENTER
	}

	/**
	 * Placement record for one trigger view; a sizeLan of -1 means the portrait height is used in
	 * landscape as well.
	 */
	public class AddClass {
		private int id;
		private int sizeX;
		private int sizePor;
		private int sizeLan;
		private LOCATIONTYPE location_type;
		private int viewMargin;

		public AddClass(int id, int sizeX, int sizePor, int sizeLan, LOCATIONTYPE location_type, int view_margin) {
			this.id = id;
			this.sizeX = sizeX;
			this.sizePor = sizePor;
			this.sizeLan = sizeLan;
			this.location_type = location_type;
			this.viewMargin = view_margin;
		}

		public int getId() {
			return id;
		}

		public int getSizeX() {
			return sizeX;
		}

		public int getSizePor() {
			return sizePor;
		}

		public int getSizeLan() {
			return sizeLan;
		}

		public LOCATIONTYPE getLocation_type() {
			return location_type;
		}

		public int getViewMargin() {
			return viewMargin;
		}

	}

	/**
	 * Called at the end of popupViewSetting and after every configuration change, so the subclass
	 * can refit its views.
	 */
	abstract public void reSizeCheck();

	/** 기기 잠금 제어용 **/
	protected PowerManager mPowerMgr;
	protected PowerManager.WakeLock mPowerMgrWakeLock;

	@Override
	protected void onCreate(Bundle icicle) {
		// initialize PowerManager
		initDisplayLock();

		// --------------------------------------------------
		// 기기 잠금 제어용
		// --------------------------------------------------
		setDisplayLock();

		// The wake lock is set up and taken before super.onCreate, so it is held before the
		// subclass builds any views.
		super.onCreate(icicle);
	}

	@Override
	protected void onDestroy() {
		// --------------------------------------------------
		// 기기 잠금 제어용
		// --------------------------------------------------
		reSetDisplayLockShort();

		// By this point the current lock has been released and replaced by one that expires after
		// 5000 ms.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// --------------------------------------------------
		// 기기 잠금 제어용
		// --------------------------------------------------
		setDisplayRelease();

		super.onPause();
	}

	@Override
	protected void onResume() {
		// --------------------------------------------------
		// 기기 잠금 제어용
		// --------------------------------------------------
		reSetDisplayLock();

		// Runs on every resume, so a download handed over while the app was away starts in
		// whichever non-popup activity comes to the front.
		webDownloadDirect();

		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	

	/**
	 * Consumes a download request from the static state of StartMainNetworkChk. If the state is
	 * not WEBDOWN, or this is a PopupDisplayCenter, it returns without clearing anything, so the
	 * request waits for the next activity to resume. Otherwise the data and state are cleared at
	 * the end, even when the data is null or incomplete or the download throws.
	 */
	private synchronized void webDownloadDirect() {
		try {
			if (StartMainNetworkChk.getRcvState() != StartMainNetworkChk.ReceiveType.WEBDOWN) {
				return;
			}

			XmlStoreParserDataSub data = StartMainNetworkChk.getRcvdata();
			if (data != null) {
				// Popups skip the request and leave it pending for a full activity.
				if (this instanceof PopupDisplayCenter) {
					return;
				}

				DebugUtil.Debug("FenvovikEBook", "*webDownloadDirect()");

				// 시스템 도서 Xml
				String libraryHost = data.mXi.getLibraryHost();
				String libraryCd = data.mXi.getLibraryCode();
				String libraryDrmHost = data.mXi.getDrmHost();
				// BOOK
				String barcode = data.mXi.getBarCode();
				String type = data.mXi.getDownFileType();
				String borrowID = data.mXi.getBorrowId();
				String seqBarcode = data.mXi.getSeqBarcode();
				String userID = data.mXi.getUserId();
				String userPW = data.mXi.getUserPw();
				String fileSize = data.mXi.getFileSize();
				String education = data.mXi.getEducation();

				// A request missing barcode, type or borrowID is dropped without a download, but
				// it is still cleared below.
				if (barcode == null || barcode.equals("") || type == null || type.equals("")
						|| borrowID == null
						|| borrowID.equals("")) {
					// barcode, type, borrowID 중 하나라도 없으면 비정상 Xml
					// 하나라도 없으면 모두 처리하지 않는다.
				} else {
					// The remaining fields are passed on without checks and may be null.
					new SchemeInterlockProcess(this).onDownload(libraryHost, libraryCd, libraryDrmHost, userID, userPW,
							barcode, type, seqBarcode, borrowID, fileSize, education);
				}

			}
		} catch (Exception e) {
			// The exception is swallowed so that the request is still cleared below.
			e.printStackTrace();
		}

		// Clearing here keeps the next onResume from starting the same download again.
		StartMainNetworkChk.setRcvdata(null);
		StartMainNetworkChk.setRcvState(StartMainNetworkChk.ReceiveType.NONE);
	}

	// Common Toast
	protected void showToast(Context context, String text1) {
		showToast(context, text1, "");
	}

	protected void showToast(Context context, String text1, int length) {
		showToast(context, text1, "", length);
	}

	protected void showToast(Context context, String text1, String text2) {
		showToast(context, text1, text2, 0);
	}

	/**
	 * text1 is shown at 18sp, up to three lines with an end ellipsis. text2 is shown at 12sp only
	 * when it is non-blank after trimming, so it must not be null. A length of 0 means short and 1
	 * means long.
	 */
	protected void showToast(Context context, String text1, String text2, int length) {

		TextView tv1 = new TextView(context);
		TextView tv2 = new TextView(context);

		tv1.setText(text1);
		tv2.setText(text2);

		tv1.setGravity(Gravity.CENTER);
		tv1.setMaxLines(3);
		tv1.setEllipsize(TextUtils.TruncateAt.END);
		tv2.setGravity(Gravity.CENTER);

		tv1.setTextSize(18);
		tv2.setTextSize(12);

		LinearLayout layer = new LinearLayout(context);
		// LayoutParams sizes are raw pixels, so the box is 280 by 90 pixels inside a 300 by 100
		// centred wrapper.
		LinearLayout.LayoutParams laypam = new LinearLayout.LayoutParams(280, 90);
		layer.setBackgroundResource(R.drawable.reader_configuratoin_roundback);
		layer.setOrientation(LinearLayout.VERTICAL);
		layer.setGravity(Gravity.CENTER);
		layer.setPadding(20, 5, 20, 5);

		layer.setLayoutParams(laypam);
		layer.addView(tv1);

		if (!text2.trim().equals("")) {
			layer.addView(tv2);
		}

		LinearLayout view = new LinearLayout(context);
		LinearLayout.LayoutParams laypam2 = new LinearLayout.LayoutParams(300, 100);
		view.setLayoutParams(laypam2);
		view.addView(layer);
		view.setGravity(Gravity.CENTER);

		// The duration is chosen only when the toast is first created; later calls ignore length.
		if (toast == null) {
			if (length == 0) {
				toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			} else if (length == 1) {
				toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
			}
			toast.setView(view);
		} else {
			toast.setView(view);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * These margins are read by popupViewSetting on this same instance, so set them before calling
	 * it.
	 */
	public void popupSetMargin(int marginTop, int marginBottom) {
		this.topMargin = marginTop;
		this.bottomMargin = marginBottom;
	}

	public void popupSetMarginTop(int marginTop) {
		this.topMargin = marginTop;
	}

	public void popupSetMarginBottom(int marginBottom) {
		this.bottomMargin = marginBottom;
	}

	public int popupGetMarginTop() {
		return this.topMargin;
	}

	public int popupGetMarginBottom() {
		return this.bottomMargin;
	}

	@SuppressWarnings("static-access")
	public void popupAddActionView(View view, int sizeX, int sizePor, LOCATIONTYPE location_type, int view_margin) {
		// Storing -1 as sizeLan makes toHeight keep the portrait height in landscape.
		AddClass addClass = new AddClass(view.getId(), sizeX, sizePor, -1, location_type, view_margin);
		this.viewSet.add(addClass);
	}

	@SuppressWarnings("static-access")
	public void popupAddActionView(View view, int sizeX, int sizePor, int sizeLan, LOCATIONTYPE location_type,
			int view_margin) {
		AddClass addClass = new AddClass(view.getId(), sizeX, sizePor, sizeLan, location_type, view_margin);
		this.viewSet.add(addClass);
	}

	@SuppressWarnings("static-access")
	public void popupAddActionView(View view, int sizeX, int sizePor, LOCATIONTYPE location_type) {
		// No landscape height and no margin were given, so -1 and 0 are stored.
		AddClass addClass = new AddClass(view.getId(), sizeX, sizePor, -1, location_type, 0);
		this.viewSet.add(addClass);
	}

	@SuppressWarnings("static-access")
	public void popupAddActionView(View view, int sizeX, int sizePor, int sizeLan, LOCATIONTYPE location_type) {
		AddClass addClass = new AddClass(view.getId(), sizeX, sizePor, sizeLan, location_type, 0);
		this.viewSet.add(addClass);
	}

	public Intent popupGetIntent(View v) {
		return popupGetIntent(v, null);
	}

	/**
	 * A view id missing from viewSet yields zero sizes, a zero margin and NONE. With a touch
	 * event, the stored margin is replaced by a left offset that centres the popup width on the
	 * touch x: rawX 500 and sizeX 300 give 350.
	 */
	public Intent popupGetIntent(View v, MotionEvent e) {
		int viewMargin = 0;
		int sizeX = 0;
		int sizePor = 0;
		int sizeLan = 0;
		LOCATIONTYPE location_type = LOCATIONTYPE.NONE;

		for (int i = 0; i < viewSet.size(); i++) {
			if (v.getId() == viewSet.get(i).getId()) {
				location_type = viewSet.get(i).getLocation_type();
				sizeX = viewSet.get(i).getSizeX();
				sizePor = viewSet.get(i).getSizePor();
				sizeLan = viewSet.get(i).getSizeLan();
				viewMargin = viewSet.get(i).getViewMargin();
			}
		}

		Intent intent = null;
		if (e == null) {
			intent = popupView(viewMargin, sizeX, sizePor, sizeLan, location_type);
		} else {
			// 터치 위치를 중심으로 팝업을 배치
			int rawX = (int) Double.parseDouble(Float.toString(e.getRawX()));
			int calPadding = rawX - (sizeX / 2);
			intent = popupView(calPadding, sizeX, sizePor, sizeLan, location_type);
		}

		return intent;
	}

	/**
	 * These extra keys must match the ones read by popupViewSetting and reSizeHeight; the enum
	 * travels as a Serializable.
	 */
	private Intent popupView(int view_margin, int sizeX, int sizePor, int sizeLan, LOCATIONTYPE location_type) {
		Intent intent = new Intent();

		intent.putExtra("viewMargin", view_margin);
		intent.putExtra("sizeX", sizeX);
		intent.putExtra("sizePor", sizePor);
		intent.putExtra("sizeLan", sizeLan);
		intent.putExtra("location_type", location_type);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		return intent;
	}

	public LinearLayout popupViewSetting(Activity activity, View view) {
		return popupViewSetting(activity, view, 0);
	}

	/**
	 * The popup calls this with its own content view. Its content is replaced by popup_display,
	 * and the container is sized sizeX wide and toHeight tall. Missing extras default to a margin
	 * of 0, sizes of 100 and a sizeLan of -1. A missing location_type is null and matches no
	 * branch.
	 */
	public LinearLayout popupViewSetting(Activity activity, View view, int type) {
		activity.setContentView(R.layout.popup_display);

		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.popup_display_addlayout);
		Intent intent = activity.getIntent();

		int viewMargin = intent.getIntExtra("viewMargin", 0);
		int sizeX = intent.getIntExtra("sizeX", 100);
		int sizePor = intent.getIntExtra("sizePor", 100);
		int sizeLan = intent.getIntExtra("sizeLan", -1);
		LOCATIONTYPE location_type = (LOCATIONTYPE) intent.getSerializableExtra("location_type");

		RelativeLayout.LayoutParams laypam = new RelativeLayout.LayoutParams(sizeX, toHeight(sizePor, sizeLan, type));

		if (location_type == LOCATIONTYPE.TOP_LEFT) {
			laypam.topMargin = pixelToDip(topMargin);
			laypam.leftMargin = pixelToDip(viewMargin);
			laypam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			laypam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else if (location_type == LOCATIONTYPE.TOP_RIGHT) {
			laypam.topMargin = pixelToDip(topMargin);
			laypam.rightMargin = pixelToDip(viewMargin);
			laypam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			laypam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (location_type == LOCATIONTYPE.TOP_CENTER) {
			// Only TOP_CENTER uses viewMargin as its top offset instead of topMargin.
			laypam.topMargin = pixelToDip(viewMargin);
			laypam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			laypam.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else if (location_type == LOCATIONTYPE.TOP_FREE) {
			// Same anchoring as TOP_LEFT; with a touch launch, viewMargin is the centred touch
			// offset from popupGetIntent.
			laypam.topMargin = pixelToDip(topMargin);
			laypam.leftMargin = pixelToDip(viewMargin);
			laypam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			laypam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else if (location_type == LOCATIONTYPE.BOTTOM_LEFT) {
			laypam.bottomMargin = pixelToDip(bottomMargin);
			laypam.leftMargin = pixelToDip(viewMargin);
			laypam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			laypam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else if (location_type == LOCATIONTYPE.BOTTOM_RIGHT) {
			laypam.bottomMargin = pixelToDip(bottomMargin);
			laypam.rightMargin = pixelToDip(viewMargin);
			laypam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			laypam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (location_type == LOCATIONTYPE.CENTER) {
			laypam.addRule(RelativeLayout.CENTER_IN_PARENT);
		}

		layout.setLayoutParams(laypam);
		layout.addView(view);

		reSizeCheck();
		return layout;
	}

	public LinearLayout reSizeHeight(Activity activity, LinearLayout rootView) {
		return reSizeHeight(activity, rootView, 0);
	}

	/**
	 * Recomputes the height from the extras, for example after rotation. Here a missing sizeLan
	 * defaults to 0, not -1, so such a popup gets height 0 in landscape. rootView must already
	 * have RelativeLayout params, or the cast fails.
	 */
	public LinearLayout reSizeHeight(Activity activity, LinearLayout rootView, int type) {
		Intent intent = activity.getIntent();
		int sizePor = intent.getIntExtra("sizePor", 0);
		int sizeLan = intent.getIntExtra("sizeLan", 0);

		RelativeLayout.LayoutParams laypam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
		laypam.height = toHeight(sizePor, sizeLan, type);
		rootView.setLayoutParams(laypam);

		return rootView;
	}

	public void reFreeLocation(LinearLayout rootView, int rawLeft) {
		DebugUtil.Debug("FenvovikEBook", "-- reFreeLocation");
		RelativeLayout.LayoutParams laypam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
		// Puts the centre of the first child at rawLeft, shifted 8 px right: rawLeft 400 and a
		// child 200 wide give 308. The child must already be laid out, or its width is 0.
		laypam.leftMargin = rawLeft - (rootView.getChildAt(0).getWidth() / 2) + 8;
		rootView.setLayoutParams(laypam);
	}

	public int toHeight(int sizePor, int sizeLan) {
		return toHeight(sizePor, sizeLan, 0);
	}

	/**
	 * Type 0 uses sizeLan in landscape when it is 0 or more, and sizePor otherwise; any other type
	 * gives 0. For sizePor 400 and sizeLan 250 in landscape the result is 250, and with sizeLan -1
	 * it is 400.
	 */
	public int toHeight(int sizePor, int sizeLan, int type) {
		switch (type) {
		case 0:
			if (sizeLan >= 0) {
				// landscape
				if (getRotation() == 1) {
					sizePor = sizeLan;
				}
			}
			break;
		default:
			sizePor = 0;
			break;
		}
		return toHeight(sizePor);
	}

	/**
	 * Every orientation other than portrait or undefined, including landscape, maps to 1.
	 */
	public int getRotation() { // portrait 또는 undefined=0, 그 외=1
		Configuration config = getResources().getConfiguration();

		if (config.orientation == Configuration.ORIENTATION_PORTRAIT
				|| config.orientation == Configuration.ORIENTATION_UNDEFINED) {
			return 0;
		}

		return 1;
	};

	/**
	 * Returns its input unchanged; both other overloads end here.
	 */
	public int toHeight(int sizePor) {
		return sizePor;
	}

	/**
	 * Adds getLeft of the view and of each ancestor below the root view, which gives the x offset
	 * within the root, ignoring scrolling. The view must be attached under its root, because the
	 * loop stops only on reaching it.
	 */
	public int toViewRawLeft(View view) {
		View parentView = view.getRootView();

		int sumLeft = 0;
		boolean chk = false;
		while (!chk) {
			sumLeft += view.getLeft();
			view = (View) view.getParent();
			if (parentView == view) {
				chk = true;
			}
		}

		DebugUtil.Debug("FenvovikEBook", "-- toViewRawLeft : " + sumLeft);
		return sumLeft;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets an open popup refit its height after rotation.
		reSizeCheck();
	}

	/**
	 * Accepts the first call, or one more than runTime ms after the last accepted call. Rejected
	 * calls do not move the window: with runTime 1500 and an accepted call at 10000, a call at
	 * 11000 returns false and one at 11600 returns true.
	 */
	public boolean duplicateRun(int runTime) {
		long clickTime = System.currentTimeMillis();

		if (lastClickTime == 0 || clickTime - lastClickTime > runTime) {
			lastClickTime = clickTime;
			return true;
		}

		return false;
	}

	public boolean duplicateRun() {
		boolean check = duplicateRun(1500);

		return check;
	}

	/**
	 * 기기 Lock과 관련하여 추가한 부분
	 */

	/**
	 * 단말기 Display Lock 시간을 구한다.
	 * 
	 * @return 2분에서 시스템 Lock시간을 뺀 값, 시스템 Lock시간이 더 길면 1, 설정을 못 읽으면 0
	 */
	private int getBrightnessTimeout() {
		// The result is the wake-lock timeout in ms: a 30000 system timeout gives 90000, a 600000
		// one gives 1, and an unreadable setting gives 0.
		int brightnessTimeout = 0;
		int system_timeout = 0;
		int BRIGHTNESS_TIMEOUT = 120000; // Lock시간 2분
		ContentResolver cr = getContentResolver();
		try {
			// 시스템 Lock시간을 가져온다.
			system_timeout = Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT);
			if (BRIGHTNESS_TIMEOUT >= system_timeout) {
				brightnessTimeout = BRIGHTNESS_TIMEOUT - system_timeout;
			} else {
				brightnessTimeout = 1;
			}
		} catch (Settings.SettingNotFoundException e) {
			DebugUtil.error("KYB_EB_READER", "WebViewer.getSystemTimeout() " + e.getMessage());
		}
		return brightnessTimeout;
	}

	/**
	 * Set Displaylock 을 위한 초기화 (mPowerMgr, mPowerMgrWakeLock)
	 */
	protected void initDisplayLock() {
		mPowerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and ON_AFTER_RELEASE
		// restarts the user-activity timer on release, so the screen stays on a while after
		// release.
		mPowerMgrWakeLock = mPowerMgr.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Tag");
	}

	/**
	 * 기기 LockTime 적용하기
	 */
	protected void setDisplayLock() {
		DebugUtil.debug("KYB_EB_READER", "WebViewer.setDisplayLock()");

		if (mPowerMgrWakeLock != null) {
			// The lock is reference counted while held, and the timeout ends it automatically.
			mPowerMgrWakeLock.setReferenceCounted(true);
			mPowerMgrWakeLock.acquire(getBrightnessTimeout());
		}
	}

	/**
	 * 기기 LockTime 재적용하기
	 */
	protected void reSetDisplayLock() {
		DebugUtil.debug("KYB_EB_READER", "WebViewer.reSetDisplayLock()");
		if (mPowerMgrWakeLock != null) {
			// Turning counting off first lets a single release free the lock however many times it
			// was acquired, before a fresh lock with the same timeout replaces it.
			mPowerMgrWakeLock.setReferenceCounted(false);
			mPowerMgrWakeLock.release();
			mPowerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mPowerMgrWakeLock = mPowerMgr.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Tag");
			mPowerMgrWakeLock.setReferenceCounted(true);
			mPowerMgrWakeLock.acquire(getBrightnessTimeout());
		}
	}

	/**
	 * 기기 LockTime 재적용하기 초단위로 긴급적용하기
	 */
	protected void reSetDisplayLockShort() {
		DebugUtil.debug("KYB_EB_READER", "WebViewer.reSetDisplayLock()");
		if (mPowerMgrWakeLock != null) {
			mPowerMgrWakeLock.setReferenceCounted(false);
			mPowerMgrWakeLock.release();
			mPowerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// Unlike the other locks, this one has no ON_AFTER_RELEASE and lasts only 5000 ms.
			mPowerMgrWakeLock = mPowerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"My Tag");
			mPowerMgrWakeLock.setReferenceCounted(true);
			mPowerMgrWakeLock.acquire(5000);
		}
	}

	/**
	 * 기기 Display Lock Setting 해제하기
	 */
	protected void setDisplayRelease() {
		DebugUtil.debug("KYB_EB_READER", "WebViewer.setDisplayRelease()");
		if (mPowerMgrWakeLock != null) {
			// The lock object is kept, so reSetDisplayLock can later release it and take a new
			// one.
			mPowerMgrWakeLock.setReferenceCounted(false);
			mPowerMgrWakeLock.release();
		}
	}

	/*
	 * converts pixel to dip
	 */
	protected int pixelToDip(int px) {
		// The value is divided by 1.5, treated as dp and scaled by density: 80 gives 53.3 dp, or
		// 106 px at density 2.0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px / 1.5f, getResources()
				.getDisplayMetrics());
	}

	/*
	 * converts pixel to dip, divided by 1.5 on phones and by 1 on tablets
	 */
	protected int pixelToDipDevice(int px) {
		// A tablet divides by 1 and a phone by 1.5: 90 gives 180 px on a tablet and 120 px on a
		// phone, both at density 2.0.
		float division = ConfigurationConst.isTablet() ? 1 : 1.5f;
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px / division, getResources()
				.getDisplayMetrics());
	}

	/*
	 * converts factor to fontsize, for tablet
	 */
	protected float pixelToFloatDevice(float fl) {
		// Tablets scale by 1.5, so 12 becomes 18; phones keep the value.
		float rtn = fl;
		if (ConfigurationConst.isTablet())
			rtn = fl * 1.5f;

		return rtn;
	}
	
}
