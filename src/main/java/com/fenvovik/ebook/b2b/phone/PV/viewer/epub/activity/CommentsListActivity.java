/*
 * Shows the book's bookmarks, pen highlights and memo highlights as a list with three tabs. It
 * reads all of them from the static viewer held by ViewerEpubMainActivity. Choosing a tab sets
 * mCommentType and calls changeMainTab, which runs setAdapterData, which runs getCommentsData;
 * that step reloads every list, splits highlights by memo and sorts only the visible list by
 * mSortType. The sort dialog and the edit button change the sort order and edit mode in place.
 * Tapping an item hands it to the main activity's static instance, sets a resultType extra on the
 * result intent and finishes.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norronex.epub.viewer.Bookmark;
import com.norronex.epub.viewer.Highlight;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.adapter.CommentBookmarkListAdapter;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.adapter.CommentMemoListAdapter;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.adapter.CommentPenListAdapter;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ListSortUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view.CustomDialog;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.ViewerBookInfoVO;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.util.ArrayList;

public class CommentsListActivity extends Activity {
	private static final String TAG = CommentsListActivity.class.getSimpleName();
	/**
	 * Set in onCreate. It is then used as the Context for every list adapter and passed to the
	 * main activity's rotation setup.
	 */
	public static CommentsListActivity mThis = null;
	
	private enum CommentType {
		Bookmark, PEN, MEMO
	}
	private enum SortType {
		DATETIME, PAGE
	}

	private Button mTopCloseBtn = null;
	private Button mTopTimeSortBtn = null;
	private Button mTopPageSortBtn = null;
	private Button mTopEditBtn = null;
	
	private LinearLayout mTabBookmark = null;
	private LinearLayout mTabPen = null;
	private LinearLayout mTabMemo = null;
	
	private RelativeLayout mManualSyncLayout = null;
	private TextView txtSyncDetail = null;
	private Button btnMoti = null;
	
	private ListView mCommentsList = null;
	private ArrayList<Bookmark> mBookmarkData = new ArrayList<Bookmark>();
	private ArrayList<Highlight> mPenData = new ArrayList<Highlight>();
	private ArrayList<Highlight> mMemoData = new ArrayList<Highlight>();
	
	private CustomDialog mSortDialog = null;
	
	private CommentType mCommentType = CommentType.Bookmark;
	private SortType mSortType = SortType.PAGE;
	
	private CommentBookmarkListAdapter mCommentBookmarkListAdapter = null;
	private CommentPenListAdapter mCommentPenListAdapter = null;
	private CommentMemoListAdapter mCommentMemoListAdapter = null;
	
	private ViewerWakeLockUtil mViewerWakeLockUtil = null;
	private boolean mIsEditMode = false;
	
	private ViewerBookInfoVO m_viewerBookInfoVO = null;
	
	/**
	 * Taken from the CURRENT_READ_PAGE extra and handed unchanged to saveViewerData on every
	 * pause. It stays 0 when the intent has no extras.
	 */
	private double mCurrentReadingPage = 0;

	private String syncInfo;
	
	public static String SORT_PAGE = "페이지 순";
	public static String SORT_DATETIME = "저장 시간 순";

	/**
	 * Closes the sort dialog if it is showing, ignoring any failure to dismiss, then re-sorts by
	 * page. dateTimeSortClickListener does the same for save time.
	 */
	private View.OnClickListener pageSortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mSortDialog != null && mSortDialog.isShowing()) {
				try {
					mSortDialog.dismiss();
				} catch(Exception e) {
				}
			}
			sortListPage();
		}
	};
	
	private View.OnClickListener dateTimeSortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mSortDialog != null && mSortDialog.isShowing()) {
				try {
					mSortDialog.dismiss();
				} catch(Exception e) {
				}
			}
			sortListDateTime();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtil.printInfo("Activity Create");

		// Fullscreen is applied only for the orientation found at creation. onConfigurationChanged
		// does not reapply it.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		mViewerWakeLockUtil = new ViewerWakeLockUtil(this);
		mViewerWakeLockUtil.initDisplayLock();
		mViewerWakeLockUtil.setDisplayLock();
		
		setContentView(R.layout.viewer_comments_popup);
		// This must be assigned before initMainLayout, because changeMainTab passes mThis to the
		// adapter constructors.
		this.mThis = this;
		
		if(this.getIntent().getExtras() != null) {
			m_viewerBookInfoVO = this.getIntent().getExtras().getParcelable("VIEWER_BOOKINFOVO");
			mCurrentReadingPage = this.getIntent().getExtras().getDouble("CURRENT_READ_PAGE");
		}
		// Reads the main activity's static instance with no null check, so ViewerEpubMainActivity
		// must already exist when this screen opens.
		ViewerEpubMainActivity.mThis.initRotationMode(mThis);
		
		initCommonLayout();
		// Ends in changeMainTab, which loads and shows the bookmark tab by default.
		initMainLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mViewerWakeLockUtil.reSetDisplayLock();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewerWakeLockUtil.reSetDisplayLockShort();
	}
	
	protected void onPause() {
		super.onPause();
		// Saves viewer state with the page received at launch; nothing in this activity changes
		// that value.
		ViewerBridge.getInstance().saveViewerData(mCurrentReadingPage);
		mViewerWakeLockUtil.setDisplayRelease();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		mViewerWakeLockUtil.setDisplayLock();
	}
	
	/**
	 * Both sort buttons open the same sort dialog. Only one of them is visible at a time, and it
	 * shows the active sort order.
	 */
	private void initCommonLayout() {
		TextView tvTopTitle = (TextView)(this.findViewById(R.id.optionTopTitle));
		tvTopTitle.setText("북마크");
		
		mTopCloseBtn = (Button)findViewById(R.id.optionBtnSubtopView);
		mTopCloseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CommentsListActivity.this.onBackPressed();
			}
		});
		
		mTopTimeSortBtn = (Button)findViewById(R.id.optionBtnSubtopTime);
		mTopTimeSortBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeSortList();
			}
		});
		
		mTopPageSortBtn = (Button)findViewById(R.id.option_btnSubtopPage);
		mTopPageSortBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeSortList();
			}
		});

		mTopEditBtn = (Button)findViewById(R.id.option_btnSubtopEdit);
		mTopEditBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeEditMode();
			}
		});
		
		// The page button starts visible to match the default mSortType of PAGE. sortListPage and
		// sortListDateTime swap these two buttons.
		mTopTimeSortBtn.setVisibility(View.GONE);
		mTopPageSortBtn.setVisibility(View.VISIBLE);
		mTopEditBtn.setVisibility(View.VISIBLE);
	}
	
	private void initMainLayout() {
		mCommentsList = (ListView) findViewById(R.id.commentList);
		
		mTabBookmark = (LinearLayout)findViewById(R.id.tabBookmark);
		mTabBookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCommentType = CommentType.Bookmark;
				changeMainTab();
			}
		});
		
		mTabPen = (LinearLayout)findViewById(R.id.tabPen);
		mTabPen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCommentType = CommentType.PEN;
				changeMainTab();
			}
		});
		
		mTabMemo = (LinearLayout)findViewById(R.id.tabMemo);
		mTabMemo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCommentType = CommentType.MEMO;
				changeMainTab();
			}
		});

		changeMainTab();
	}
	
	/**
	 * Builds a new adapter for the current tab on every call and gives it the current edit mode.
	 * Each click listener reads the list field when the click happens, not when the listener is
	 * made. Because getCommentsData and the sort methods replace that field, a row position always
	 * indexes the latest sorted list.
	 */
	private void setAdapterData() {
		getCommentsData();

		if(CommentType.Bookmark.equals(mCommentType)) {
			mCommentBookmarkListAdapter = new CommentBookmarkListAdapter(
					mThis, R.layout.viewer_comments_item, mBookmarkData);
			mCommentBookmarkListAdapter.setEditMode(mIsEditMode);
			mCommentsList.setAdapter(mCommentBookmarkListAdapter);
			
			mCommentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bookmark Bookmark = mBookmarkData.get(position);
					moveBookmark(Bookmark);
				}
			});
		} else if(CommentType.PEN.equals(mCommentType)) {
			mCommentPenListAdapter = new CommentPenListAdapter(mThis, R.layout.viewer_comments_item, mPenData);
			mCommentPenListAdapter.setEditMode(mIsEditMode);
			mCommentsList.setAdapter(mCommentPenListAdapter);
			
			mCommentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Highlight highlight = mPenData.get(position);
					moveHighlight(highlight);
				}
			});
		} else {
			mCommentMemoListAdapter = new CommentMemoListAdapter(mThis, R.layout.viewer_comments_item, mMemoData);
			mCommentMemoListAdapter.setEditMode(mIsEditMode);
			mCommentsList.setAdapter(mCommentMemoListAdapter);
			
			mCommentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Highlight highlight = mMemoData.get(position);
					moveHighlight(highlight);
				}
			});
		}
	}
	
	/**
	 * Reloads everything from the viewer on every call, so changes made elsewhere show up. A
	 * highlight whose memo is null or "" goes to the pen list; any other highlight goes to the
	 * memo list. For example, memos null, "" and "note" give two pen entries and one memo entry.
	 */
	private void getCommentsData() {
		ViewerDebug.error("", "###bookmark getCommentsData");
		
		mBookmarkData = ViewerEpubMainActivity.mViewer.getBookMarks();
		for(Bookmark info : mBookmarkData) {
			ViewerDebug.error("", "###bookmark "+ info.text);
		}
		ArrayList<Highlight> highlightData = ViewerEpubMainActivity.mViewer.getHighlights();
		
		mPenData = new ArrayList<Highlight>();
		mMemoData = new ArrayList<Highlight>();
		// Both highlight lists are rebuilt from scratch, so repeated calls do not duplicate
		// entries.
		for(int i = 0; i < highlightData.size(); i++) {
			if(highlightData.get(i).memo == null || highlightData.get(i).memo.equals(""))
				mPenData.add(highlightData.get(i));
			else
				mMemoData.add(highlightData.get(i));
		}

		// Only the list for the visible tab is sorted; the other lists keep the order the viewer
		// returned. Empty lists skip the sort entirely.
		if(CommentType.Bookmark.equals(mCommentType)) {
			if(mBookmarkData != null && mBookmarkData.size() > 0) {
				if(SortType.PAGE.equals(mSortType)) {
					mBookmarkData = ListSortUtil.getInstance().getBookmarkSortByPage(mBookmarkData, false);
				} else {
					mBookmarkData = ListSortUtil.getInstance().getBookmarkSortByDateTime(mBookmarkData, false);
				}
			}
		} else if(CommentType.PEN.equals(mCommentType)) {
			if(mPenData != null && mPenData.size() > 0) {
				if(SortType.PAGE.equals(mSortType)) {
					mPenData = ListSortUtil.getInstance().getHighlightSortByPage(mPenData, false);
				} else {
					mPenData = ListSortUtil.getInstance().getHighlightSortByDataTime(mPenData, false);
				}
			}
		} else {
			if(mMemoData != null && mMemoData.size() > 0) {
				if(SortType.PAGE.equals(mSortType)) {
					mMemoData = ListSortUtil.getInstance().getHighlightSortByPage(mMemoData, false);
				} else {
					mMemoData = ListSortUtil.getInstance().getHighlightSortByDataTime(mMemoData, false);
				}
			}
		}
	}
	
	/**
	 * Creates a new dialog on each tap and keeps it in mSortDialog so the two sort listeners can
	 * dismiss it.
	 */
	private void changeSortList() {
		mSortDialog = new CustomDialog(this);
		mSortDialog.createSortDialog(pageSortClickListener, dateTimeSortClickListener);
		mSortDialog.show();
	}
	
	/**
	 * Reloads and re-sorts the data, then pushes it into the current tab's adapter. When the
	 * reloaded list is empty the adapter is not updated and keeps its previous rows. This method
	 * only updates an adapter that changeMainTab has already created for this tab.
	 */
	private void sortListPage() {
		mSortType = SortType.PAGE;

		mTopPageSortBtn.setVisibility(View.VISIBLE);
		mTopTimeSortBtn.setVisibility(View.GONE);
		
		getCommentsData();
		if(CommentType.Bookmark.equals(mCommentType)) {
			if(mBookmarkData != null && mBookmarkData.size() > 0) {
				mCommentBookmarkListAdapter.setListData(mBookmarkData);
				mCommentBookmarkListAdapter.setEditMode(mIsEditMode);
			}
		} else if(CommentType.PEN.equals(mCommentType)) {
			if(mPenData != null && mPenData.size() > 0) {
				mCommentPenListAdapter.setListData(mPenData);
				mCommentPenListAdapter.setEditMode(mIsEditMode);
			}
		} else {
			if(mMemoData != null && mMemoData.size() > 0) {
				mCommentMemoListAdapter.setListData(mMemoData);
				mCommentMemoListAdapter.setEditMode(mIsEditMode);
			}
		}
	}
	
	/**
	 * Same steps as sortListPage, but with DATETIME order and the time button shown instead of the
	 * page button.
	 */
	private void sortListDateTime() {
		mSortType = SortType.DATETIME;
		
		mTopPageSortBtn.setVisibility(View.GONE);
		mTopTimeSortBtn.setVisibility(View.VISIBLE);
		
		getCommentsData();
		
		if(CommentType.Bookmark.equals(mCommentType)) {
			if(mBookmarkData != null && mBookmarkData.size() > 0) {
				mCommentBookmarkListAdapter.setListData(mBookmarkData);
				mCommentBookmarkListAdapter.setEditMode(mIsEditMode);
			}
		} else if(CommentType.PEN.equals(mCommentType)) {
			if(mPenData != null && mPenData.size() > 0) {
				mCommentPenListAdapter.setListData(mPenData);
				mCommentPenListAdapter.setEditMode(mIsEditMode);
			}
		} else {
			if(mMemoData != null && mMemoData.size() > 0) {
				mCommentMemoListAdapter.setListData(mMemoData);
				mCommentMemoListAdapter.setEditMode(mIsEditMode);
			}
		}
	}
	
	/**
	 * Stores the chosen bookmark on the main activity's static instance, if one exists, for that
	 * activity to use. The result is set on the launching intent with resultType MOVE_Bookmark
	 * before the activity finishes.
	 */
	private void moveBookmark(Bookmark moveBookmark) {
		if( ViewerEpubMainActivity.mThis != null){
			ViewerEpubMainActivity.mThis.mReceiveBookmark = moveBookmark;
		}
		Intent intent = getIntent();
		intent.putExtra("resultType", "MOVE_Bookmark");
		setResult(RESULT_OK, intent);
		
		// Calls hasBookmark and hasMemo on the viewer before closing. The same pair of calls runs
		// on every exit path: moveBookmark, moveHighlight and onBackPressed.
		ViewerEpubMainActivity.mViewer.hasBookmark();
		ViewerEpubMainActivity.mViewer.hasMemo();
		finish();
	}
	
	/**
	 * Mirrors moveBookmark for pen and memo rows: it sets mReceiveHighlight and uses resultType
	 * MOVE_HIGHLIGHT.
	 */
	private void moveHighlight(Highlight moveHighlight) {
		if( ViewerEpubMainActivity.mThis != null){
			ViewerEpubMainActivity.mThis.mReceiveHighlight = moveHighlight;
		}	
		Intent intent = getIntent();
		intent.putExtra("resultType", "MOVE_HIGHLIGHT");
		setResult(RESULT_OK, intent);
		
		ViewerEpubMainActivity.mViewer.hasBookmark();
		ViewerEpubMainActivity.mViewer.hasMemo();
		finish();
	}
	
	/**
	 * The button's selected state is the toggle. Its content description switches between the edit
	 * and done labels for accessibility.
	 */
	private void changeEditMode() {
		if(mTopEditBtn.isSelected()) {
			mTopEditBtn.setSelected(false);
			mTopEditBtn.setContentDescription("편집");
			mIsEditMode = false;
		} else {
			mTopEditBtn.setSelected(true);
			mTopEditBtn.setContentDescription("완료");
			mIsEditMode = true;
		}
		
		// The new mode goes to every adapter built so far. Adapters for tabs not yet opened are
		// still null and are skipped; they pick up mIsEditMode when setAdapterData creates them.
		if(mCommentBookmarkListAdapter != null) 
			mCommentBookmarkListAdapter.setEditMode(mIsEditMode);
		if(mCommentPenListAdapter != null) 
			mCommentPenListAdapter.setEditMode(mIsEditMode);
		if(mCommentMemoListAdapter != null) 
			mCommentMemoListAdapter.setEditMode(mIsEditMode);
	}
	
	// 탭 선택
	private void changeMainTab() {
		// Marks only the active tab as selected and adds a selection suffix to its content
		// description so screen readers announce it.
		if(CommentType.Bookmark.equals(mCommentType)) {
			mTabBookmark.setSelected(true);
			mTabBookmark.setContentDescription("북마크 선택");
			mTabPen.setSelected(false);
			mTabPen.setContentDescription("형광펜");
			mTabMemo.setSelected(false);
			mTabMemo.setContentDescription("메모");
		} else if(CommentType.PEN.equals(mCommentType)) {
			mTabBookmark.setSelected(false);
			mTabBookmark.setContentDescription("북마크");
			mTabPen.setSelected(true);
			mTabPen.setContentDescription("형광펜 선택");
			mTabMemo.setSelected(false);
			mTabMemo.setContentDescription("메모");
		} else {
			mTabBookmark.setSelected(false);
			mTabBookmark.setContentDescription("북마크");
			mTabPen.setSelected(false);
			mTabPen.setContentDescription("형광펜");
			mTabMemo.setSelected(true);
			mTabMemo.setContentDescription("메모 선택");
		}
		
		// Reloads the data and replaces the list adapter for the newly chosen tab.
		setAdapterData();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Returns without setting a result, unlike the item taps. It still calls the same viewer
	 * hasBookmark and hasMemo methods before finishing.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		
		ViewerEpubMainActivity.mViewer.hasBookmark();
		ViewerEpubMainActivity.mViewer.hasMemo();
		finish();
	}
}
