/*
 * Shows the user's borrowed books as a list, keeps that list in step with the shared book
 * database, and handles sorting, edit mode, settings and quitting. onCreate builds LibraryListView
 * first, then initWidget wires the sort popup, edit checkbox and settings button, purges expired
 * loans and ends in initView, which reloads mBookItems from BookInfoList.bookList and redraws.
 * onResume reloads again and registers a refresh receiver that onStop unregisters. Sorting and
 * editing are refused while EBookDownloadState is nonzero. A sort choice is saved to
 * HandlePreference and RequestData reloads the list off the main thread. Quitting resets the
 * stored view preferences and ends the whole process.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynetix.download.EBookDownloadController;
import com.cynetix.download.EBookDownloadState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.AppNotice;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfoList;
import com.fenvovik.ebook.b2b.phone.PV.common.CommonActivity;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.ExecuteTime;
import com.fenvovik.ebook.b2b.phone.PV.common.Globals;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.HostInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.RemoveDir;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.common.TwoDateDiff;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Library extends CommonActivity {
	/**
	 * Codes 0 to 3 are saved through setSorttype by popupSortClick; 4 to 6 are category codes, and
	 * SortBookAll is the category restored on exit.
	 */
	public static final int SortBorrow = 0;		//대출순 정렬
	public static final int SortTitle = 1;		//책제목 정렬
	public static final int SortAuthor = 2;		//저자 정렬
	public static final int SortReturn = 3;		//반납일 정렬
	public static final int SortBookAll = 4;	//전자책 전체
	public static final int SortBookEbook = 5;	//전자책 (그래픽)
	public static final int SortAudioBook = 6;	//오디오 북

	public static String mSort;

	/**
	 * Passed to the Play Services error dialog; onActivityResult does not tell it apart from other
	 * request codes.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Time of the last accepted click, shared through duplicateCheck by every caller; 0 means no
	 * click has been accepted yet.
	 */
	private static long lastClickTime;
	
	private Button btnElibrary;
	private Button mBtnAlignList;
	private Button mBtnAlignThumbnail;
	private ImageView btnSortBorrow;
	private ImageView btnSortTitle;
	private ImageView btnSortAuthor;
	private ImageView btnSortReturn;
	private ImageView popupSortBorrow;
	private ImageView popupSortTitle;
	private ImageView popupSortAuthor;
	private ImageView popupSortReturndate;
	private Button btnLibrarySearch;

	// Filter -----------------------------
	private LinearLayout bookAllButton, eBookButton, audioBookButton;
	private TextView bookAllTextView, ebookTextView, audioTextView;
	// ------------------------------------

	private Button mSettingBtn;
	private CheckBox mBtnEdit;

	// -- PopupWindow
	private PopupWindow sortPopupWindow;
	/**
	 * Set when the sort button opens the popup and cleared after a sort choice or a back press, so
	 * onBackPressed closes the popup instead of asking to quit.
	 */
	private boolean isShowing;
	// --

	private View bookSortView;

	/**
	 * A fresh copy of BookInfoList.bookList, rebuilt by getBookInfoFromSQLDatabase, RequestData
	 * and checkExpiredFile; the edit touch listener reads it to detect an empty shelf.
	 */
	public ArrayList<BookInfo> mBookItems;

	/**
	 * Assigned to the running activity at the start of onCreate.
	 */
	public static Library mThis = null;
	private ProgressDialog mDialog = null;

	private LibraryListView llv;

	private LinearLayout listViewLayout;
	private LinearLayout thumbnailViewLayout;
	private FrameLayout sortLayout;

	public static HostInfo mLastHostInfo = new HostInfo();

	/**
	 * Keeps the "no items" dialog from stacking: set when it opens, cleared by its OK button and
	 * again in onCreate and onStop.
	 */
	public static boolean mIsChecking = false;

	/**
	 * Returns the instance stored by onCreate when there is one.
	 */
	public static Library getInstance() {
		if (mThis == null) {
			synchronized (Library.class) {
				mThis = new Library();
			}
		}
		return mThis;
	}

	// //////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////
	// --------------- Receiver start

	private void registerFinishReceiver() {
		// The refresh action is registered in onResume and unregistered in onStop and OnFinish.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenvovik.ebook.b2b.phone.PV.ACTION_LIST_REFRASH");

		registerReceiver(progressReceiver, filter);
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException; catching it
	 * lets both onStop and OnFinish call this without crashing.
	 */
	private void unregisterFinishReceiver() {
		try {
			if (progressReceiver != null) {
				unregisterReceiver(progressReceiver);
			}
		} catch (Exception e) {
			DebugUtil.printError("unregisterReceiver", e);
		}
	}

	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only tells the adapter to redraw; it does not reload mBookItems from the database.
			if(llv != null)
				llv.listNotifyDataSetChanged();
		}
	};

	// //////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////

	private void OnFinish() {
		// System.exit ends the whole process, so the receiver and the download queue are released
		// first.
		unregisterFinishReceiver();

		EBookDownloadController.getInstance().unregisterEBookDownloadQueue();
		System.exit(0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// This callback runs only when the activity handles configuration changes itself, so
		// initWidget rebuilds the popup and listeners and reruns the expiry check and initView.
		initWidget();
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Reloads the list after a sort change behind a progress dialog that cannot be cancelled. The
	 * query and the copy run in the background; the redraw runs on the UI thread, and
	 * onPostExecute reads mBookItems rather than its result argument.
	 */
	public class RequestData extends AsyncTask<String, ArrayList<BookInfo>, Object>{
		private ProgressDialog Dialog = new ProgressDialog(Library.this);
		@Override
		protected void onPreExecute() {
			Dialog.setMessage("잠시만 기다려 주세요.");
			Dialog.setCancelable(false);
			Dialog.show();
		}

		@Override
		protected ArrayList<BookInfo> doInBackground(String... params) {
			// The query takes no arguments; the loop below reads its rows from
			// BookInfoList.bookList.
			SQLiteBooksDatabase.getInstance().selectBookInfoByCategoryAndSort();
			mBookItems = new ArrayList<BookInfo>();

			DebugUtil.debug("FenvovikEBook", "BookInfoList.bookList.size()___________>>>>>>>>>>>>>>>..." + BookInfoList.bookList.size());
			for (int i = 0; i < BookInfoList.bookList.size(); i++) {
				BookInfo bookInfo = BookInfoList.bookList.get(i);
				mBookItems.add(bookInfo);
			}

			return mBookItems;
		}

		@Override
		protected void onPostExecute(Object result) {

			refreshAlign();
			
			Dialog.dismiss();

		}

		@Override
		protected void onCancelled() {
			Dialog.dismiss();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before any other setup so static callers such as getInstance see this activity.
		mThis = this;
		
		setContentView(R.layout.library_main);
		
		ActivityRotationManager.setup(this);

		mIsChecking = false;

		// Must exist before initWidget, because initWidget ends in initView, then refreshAlign,
		// then llv.initView.
		llv = new LibraryListView(this);
		
		initWidget();

		if (HandlePreference.getIsGuidePop() == true) {
			// Leftover in-progress download rows are deleted only when the guide flag is set and
			// registering the download queue returns false.
			if(EBookDownloadController.getInstance().registerEBookDownloadQueue(this) == false) {
				//다운로드 중인것이 없다.
				SQLiteBooksDatabase.getInstance().deleteDownloadingInfo();
			}
		}

		// 공지사항 POPUP View
		new AppNotice(this, new AppNotice.IAppNotice() {
			@Override
			public void showPop(String noti, String seq) {
				DebugUtil.debug("FenvovikEBook", "showPop");
				// A new View is registered at 477x583, converted by pixelToDip; popupGetIntent
				// then gives the intent for NoticePopInfo. No libCode extra is added, so a
				// dismissed notice is saved with setNotiSeq.
				View v = new View(Library.this);
				popupAddActionView(v, pixelToDip(477), pixelToDip(583), LOCATIONTYPE.CENTER, 0);

				Intent intent = popupGetIntent(v);
				intent.putExtra("notice", noti);
				intent.putExtra("seq", seq);				
				intent.setClass(Library.this, NoticePopInfo.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}).execute(0);
		Intent intent = getIntent();
		DebugUtil.debug("FenvovikEBook", "intent.getAction() = " + intent.getAction());
	}

	@Override
	protected void onResume() {
		DebugUtil.debug("FenvovikEBook", "lastbook : " + BookInfoList.last_book);

		// Reloads on every resume, so changes made on other screens appear.
		initView();

		registerFinishReceiver();
		
		super.onResume();

		checkPlayServices();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Pairs with the registration in onResume.
		unregisterFinishReceiver();

		mIsChecking = false;
		Globals.__isEdit = false;
		// If the box was checked, this fires its change listener, which can call initView; an
		// unchecked box fires nothing.
		mBtnEdit.setChecked(false);

		super.onStop();
	}

	public boolean chkSdCard() {
		boolean result = false;
		int sd_card_status = HandlePreference.checkSDCard();
		// Status 2 shows alert 18 and status 1 shows alert 19; any other status returns true, so
		// true means no alert was shown.
		if (sd_card_status == 2) { // EXTERNAL
			CustomAlertDialog.showAlertDialog(this, 18); 
		} else if (sd_card_status == 1) { // DISABLE
			CustomAlertDialog.showAlertDialog(this, 19);
		} else {
			result = true;
		}

		return result;
	}

	public int getDeviceDensity() {
		WindowManager wm = getWindowManager();

		Display dp = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		dp.getMetrics(metrics);

		// DisplayMetrics.densityDpi, where 160 is the baseline and 480 is a typical high-density
		// phone.
		int densityDpi = metrics.densityDpi;
		return densityDpi;
	}

	@SuppressLint("ClickableViewAccessibility")
	public void initWidget() {
		// Each call creates a new PopupWindow and new listeners, replacing the previous ones.
		DebugUtil.debug("FenvovikEBook", ":: initWidget()");

		bookItemNumber();
		
		//region SORTING POPUP
		// 정렬 팝업
		bookSortView = View.inflate(mThis, R.layout.book_sort_popup, null);
		btnSortBorrow = (ImageView) bookSortView.findViewById(R.id.popup_sort_borrow_check);
		btnSortTitle = (ImageView) bookSortView.findViewById(R.id.popup_sort_title_check);
		btnSortAuthor = (ImageView) bookSortView.findViewById(R.id.popup_sort_author_check);
		btnSortReturn = (ImageView) bookSortView.findViewById(R.id.popup_sort_returndate_check);
				
		int w_book_sort = (int) getResources().getDimension(R.dimen.bookshelf_sortbox_width);
		int h_book_sort = (int) getResources().getDimension(R.dimen.bookshelf_sortbox_height);
		
		// Not focusable; the background drawable is set because outside-touch dismissal depends on
		// one on older Android versions.
		sortPopupWindow = new PopupWindow(bookSortView, w_book_sort, h_book_sort, false);
		
		sortPopupWindow.setOutsideTouchable(true);
		sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		findViewById(R.id.btn_sort).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortPopupWindow.showAsDropDown(v);
				isShowing = true;
			}
		});
		//endregion
		
		// 상단 메뉴 버튼들
		mSettingBtn = (Button) findViewById(R.id.btn_setting);
		mSettingBtn.setOnClickListener(new SettingButtonClick());

		// 리스트뷰, 썸네일뷰를 담은 레이아웃
		thumbnailViewLayout = (LinearLayout) findViewById(R.id.thumbnailView_Layout);
		listViewLayout = (LinearLayout) findViewById(R.id.ListView_Layout);

		mBtnEdit = (CheckBox) findViewById(R.id.btn_tab_edit);
		mBtnEdit.setContentDescription("편집버튼");
		
		// Restored from the global flag so that rebuilt widgets keep the current edit mode.
		mBtnEdit.setChecked(Globals.__isEdit);
		mBtnEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// 다운로드 중에는 편집 불가
				if(EBookDownloadState.getState() != 0) {
					CustomAlertDialog.showAlertDialog(Library.this, 41);
					
					Globals.__isEdit = false;
					mBtnEdit.setContentDescription("편집버튼");
					
					// Unchecking fires this listener once more; the download state is still
					// nonzero, so it takes this branch again and stops.
					buttonView.setChecked(false);
				} else {
					Globals.__isEdit = isChecked;
					
					if (isChecked) {
						mBtnEdit.setContentDescription("편집완료버튼");
					} else {
						mBtnEdit.setContentDescription("편집버튼");
					}
					
					// Redraws from the database so the list matches the new edit flag.
					initView();
				}			

			}
		});

		// Returns false so the touch still reaches the checkbox and toggles it. With an empty
		// shelf, the box turns checked and the dialog opens, and its OK button unchecks the box
		// again.
		mBtnEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (Globals.__isEdit == false && mIsChecking == false) {
					if (mBookItems != null && mBookItems.size() > 0) {

					} else {
						mIsChecking = true;
						AlertDialog.Builder builder = new AlertDialog.Builder(Library.this);
						builder.setMessage("보관중인 자료가 없습니다.").setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								mBtnEdit.setChecked(false);
								mIsChecking = false;
							}
						});
						
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
				return false;
			}
		});

		// The settings button is registered as a centred popup anchor at 401x343, converted by
		// pixelToDip.
		popupAddActionView(mSettingBtn, pixelToDip(401), pixelToDip(343), LOCATIONTYPE.CENTER, 0);
		
		// Times checkExpiredFile only.
		ExecuteTime.start("초기화시작시간 체크");
		checkExpiredFile();
		ExecuteTime.end("초기화시작시간 체크");

		// 초기값 세팅
		initView();
	}

	// 소트팝업 버튼
	public void popupSortClick(View v) {
		// Download in progress: shows alert 42 and leaves the sort type, check marks and popup
		// unchanged.
		if(EBookDownloadState.getState() != 0) {
			CustomAlertDialog.showAlertDialog(this, 42);
			return;
		}		

		// Tapping the title row, for example, saves type 1 and shows only the title check mark. An
		// unknown id saves nothing but still closes the popup and reloads.
		switch (v.getId()) {
			case R.id.popup_sort_borrow: {
				HandlePreference.setSorttype(SortBorrow);
				DebugUtil.debug("FenvovikEBook", "SortType>>>>>>>>>>>>>>>>>>>>" + SortBorrow);
				btnSortBorrow.setVisibility(View.VISIBLE);
				btnSortTitle.setVisibility(View.GONE);
				btnSortAuthor.setVisibility(View.GONE);
				btnSortReturn.setVisibility(View.GONE);
				break;
			}
			case R.id.popup_sort_title: {
				HandlePreference.setSorttype(SortTitle);
				DebugUtil.debug("FenvovikEBook", "SortType>>>>>>>>>>>>>>>>>>>>" + SortTitle);
				btnSortBorrow.setVisibility(View.GONE);
				btnSortTitle.setVisibility(View.VISIBLE);
				btnSortAuthor.setVisibility(View.GONE);
				btnSortReturn.setVisibility(View.GONE);
				break;
			}
			case R.id.popup_sort_author: {
				HandlePreference.setSorttype(SortAuthor);
				DebugUtil.debug("FenvovikEBook", "SortType>>>>>>>>>>>>>>>>>>>>" + SortAuthor);
				btnSortBorrow.setVisibility(View.GONE);
				btnSortTitle.setVisibility(View.GONE);
				btnSortAuthor.setVisibility(View.VISIBLE);
				btnSortReturn.setVisibility(View.GONE);
				break;
			}
			case R.id.popup_sort_returndate: {
				HandlePreference.setSorttype(SortReturn);
				DebugUtil.debug("FenvovikEBook", "SortType>>>>>>>>>>>>>>>>>>>>" + SortReturn);
				btnSortBorrow.setVisibility(View.GONE);
				btnSortTitle.setVisibility(View.GONE);
				btnSortAuthor.setVisibility(View.GONE);
				btnSortReturn.setVisibility(View.VISIBLE);
				break;
			}
			default:
				break;
		}
		if (sortPopupWindow.isShowing()) {
			sortPopupWindow.dismiss();
		}
		isShowing = false;
		// AsynCTASK
		RequestData rd = new RequestData();
		rd.execute();
	}

	// -------------------
	/*
	 * 리스트와 섬네일에 책의 소각 갯수를 구한다
	 */
	public void bookItemNumber() {
		int totalBooks = (int) SQLiteBooksDatabase.getInstance().selectBookInfoList();
		SQLiteBooksDatabase.getInstance().selectBookTypeNumber("wma");
	}

	public void initView() {
		// Loads before drawing, because refreshAlign renders whatever mBookItems holds.
		getBookInfoFromSQLDatabase();
		refreshAlign();

		bookItemNumber();
	}

	public void refreshAlign() {
		// 리스트뷰 세팅
		if (listViewLayout != null) {
			listViewLayout.removeAllViews();
		}

		if (thumbnailViewLayout != null) {
			thumbnailViewLayout.removeAllViews();
		}
		// 보이는 뷰 결정
		listViewLayout.setVisibility(View.VISIBLE);
		thumbnailViewLayout.setVisibility(View.GONE);
		
		// 레이아웃 초기화
		llv.initView(mBookItems,listViewLayout);
	}

	public ArrayList<BookInfo> getBookInfoFromSQLDatabase() {
		SQLiteBooksDatabase.getInstance().selectBookInfoByCategoryAndSort();
		// A new list on each call, so views holding the previous list are not changed; it holds
		// the same BookInfo objects.
		mBookItems = new ArrayList<BookInfo>();

		DebugUtil.debug("FenvovikEBook", "BookInfoList.bookList.size()___________>>>>>>>>>>>>>>>..." + BookInfoList.bookList.size());
		for (int i = 0; i < BookInfoList.bookList.size(); i++) {
			BookInfo bookInfo = BookInfoList.bookList.get(i);
			mBookItems.add(bookInfo);
		}

		return mBookItems;
	}

	private void checkExpiredFile() {
		// Walks BookInfoList.bookList only when the count is positive; unexpired books are kept in
		// a new mBookItems.
		int result = (int) SQLiteBooksDatabase.getInstance().selectBookInfoList();
		DebugUtil.debug("FenvovikEBook", "Library.checkExpiredFile->" + result);

		if (result > 0) {
			mBookItems = new ArrayList<BookInfo>();

			List<File> deleteFiles = new ArrayList<File>();
			
			for (int i = 0; i < BookInfoList.bookList.size(); i++) {
				BookInfo bookInfo = BookInfoList.bookList.get(i);
				DebugUtil.debug("FenvovikEBook", "Library.checkExpiredFile bookInfo.end_date=" + bookInfo.end_date);

				// 대출 기간이 지난 도서는 DB에서 지우고 파일 삭제 목록에 추가
				if (TwoDateDiff.dayDiff(bookInfo.end_date) < 0) {
					try {
						SQLiteBooksDatabase.getInstance().DeleteBookInfoByBarcodeBookType(bookInfo.barCode, bookInfo.bookType,
				                bookInfo.seqBarcode);
						deleteFiles.add(new File(bookInfo.rootPath));

						// When the deleted book is the stored last book, the preference is set to
						// 0 and read back into last_book.
						if (bookInfo.bookID == BookInfoList.last_book) {
							HandlePreference.setLastBook(0L);
							BookInfoList.last_book = HandlePreference.getLastBook();
						} else {
							DebugUtil.debug("FenvovikEBook", "LibraryThumbnailView_))) ClearBookItem_)) result <0");
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					DebugUtil.debug("FenvovikEBook", "Library.checkExpiredFile mBookItems.add");
					mBookItems.add(bookInfo);
				}
			}
			
			// 만료된 도서 파일 일괄 삭제
			new RemoveDir().DeleteRun(deleteFiles);
		}
	}

	/**
	 * Returns false when Play Services is unavailable. It shows the resolution dialog when the
	 * user can fix the problem and otherwise finishes the activity.
	 */
	private boolean checkPlayServices() {
		
		boolean isPlayServices = true;
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		
		
	    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (apiAvailability.isUserResolvableError(resultCode)) {
	        	apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            DebugUtil.debug("FenvovikEBook", "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return isPlayServices;
	}

	@Override
	public void onBackPressed() {
		// A back press while the popup is open only closes it.
		if(isShowing) {
			sortPopupWindow.dismiss();
			isShowing = false;
		} else {
			new AlertDialog.Builder(this).setTitle("알림").setMessage("종료 하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() { // 확인
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Quitting resets edit mode, the align type, the sort type and the category,
					// so the next launch starts from these values.
					Globals.__isEdit = false;
					if (HandlePreference.getAligntype()) {
						HandlePreference.setAligntype(false);
					}
					if (!(HandlePreference.getSorttype() == SortBorrow)) {
						HandlePreference.setSorttype(SortBorrow);
					}
					if (HandlePreference.getSortCategory() != SortBookAll) {
						HandlePreference.setSortCategory(SortBookAll);
					}
					OnFinish();
				}
			}).setNegativeButton("취소", new DialogInterface.OnClickListener() { // 취소
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
		}
	}

	@Override
	public void reSizeCheck() {

	}

	/*
	 * 다른 화면에서 돌아온 결과 처리. resultType 이 FINISH 이면 종료한다.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			if (resultCode == RESULT_OK) {
				String resultType = intent.getStringExtra("resultType");

				if (resultType.equals("FINISH")) {
					DebugUtil.Debug("FenvovikEBook", "::::::::::::::::::::: Library onresult : finish");

					
					this.finish();
				} else if (resultType.equals("AUDIO")) {
				}
			}
		} catch (Exception ex) {/* 모두 처리 */
		}
	}

	private void PopGuideView() {
		// StartPopInfo is started with request code 0, so a "FINISH" result closes this screen in
		// onActivityResult.
		View v = new View(this);
		popupAddActionView(v, pixelToDip(477), pixelToDip(583),LOCATIONTYPE.CENTER, 0);
		Intent intent = popupGetIntent(v);
		intent.setClass(this, StartPopInfo.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, 0);
	}
	
    public static boolean duplicateCheck(){
    	 
        // For example, with a click accepted at 10000 ms, a click at 11200 returns false and the
        // stored time stays 10000, so rejected clicks do not extend the window; a click at 11600
        // returns true.
        long currentClickTime = System.currentTimeMillis();
 
        // 중복 클릭인 경우
        if(lastClickTime != 0 && currentClickTime - lastClickTime <= 1500){
            return false;
        }
        lastClickTime = currentClickTime;
        return true;
    }
    
    /**
     * Saves pending edit selections through initEditValue before opening settings. Because it uses
     * request code 0, settings returning "FINISH" closes this screen.
     */
    private class SettingButtonClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 선택저장
			if (Globals.__isEdit) {
				Globals.getInstance().initEditValue(mBtnEdit);
			}
			Intent intent = new Intent(Library.this, com.fenvovik.ebook.b2b.phone.PV.main.SettingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 0);
		}
	}
}
