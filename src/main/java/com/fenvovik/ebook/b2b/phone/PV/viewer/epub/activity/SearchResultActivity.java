/*
 * Shows in-book text search results for the open EPUB and lets the user send the same keyword to
 * two web dictionary tabs. A search typed in the edit box goes through startSearchWord to the
 * shared viewer in ViewerEpubMainActivity. That viewer's start, found and end callbacks fill the
 * static result list, drive a progress dialog and finally build a side scrollbar of chapter labels
 * that jumps the list on touch. The result list, keyword and saved orientation are static, so they
 * outlive each instance, which finishes itself on any configuration change. The next onCreate
 * compares saved and current orientation to decide whether to reuse the results or rerun the
 * search, and removePreviousSearchData resets that shared state.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norronex.epub.viewer.EPubViewer;
import com.norronex.epub.viewer.SearchResult;
import com.norronex.epub.viewer.ViewerContainer;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.adapter.SearchListAdapter;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDisplayBrightUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view.CustomEditText;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

import java.util.ArrayList;

/**
 * Activity hosting the search popup; its static fields carry the last search from one instance to
 * the next.
 */
public class SearchResultActivity extends Activity {
	private final String TAG = SearchResultActivity.class.getSimpleName();

	// 네이버, 위키백과 사전 연동
	private final int SEARCH_SOURCE_NAVER = 0;
	/**
	 * Values passed to searchDictionaryByWebview to pick the source; any value other than
	 * SEARCH_SOURCE_NAVER is treated as the second source.
	 */
	private final int SEARCH_SOURCE_WIKIPEDIA = 1;
	
	/**
	 * Query template: searchDictionaryByWebview replaces every literal Keyword in it with the
	 * typed text, and the plain URL on the next line is loaded when the text is empty.
	 */
	private final String SEARCH_URL_NAVER_WITH_QUERY = "http://m.krdic.naver.com/search/all/0/Keyword?format=HTML&isMobile=true";
	private final String SEARCH_URL_NAVER = "http://m.krdic.naver.com/";
	
	/**
	 * The keyword is appended directly after this path; the plain root below is used when the text
	 * is empty.
	 */
	private final String SEARCH_URL_WIKIPEDIA_WITH_QUERY = "http://ko.m.wikipedia.org/wiki/";
	private final String SEARCH_URL_WIKIPEDIA = "http://ko.m.wikipedia.org/";

	// 검색 결과
	private static ArrayList<SearchResult> mSearchData = new ArrayList<SearchResult>();
	/**
	 * mSearchData above is static, so hits survive finish() and are shown again by a new instance;
	 * this adapter is rebuilt in each onCreate over that list.
	 */
	private SearchListAdapter mSearchListAdapter;

	// 에디트 텍스트
	private CustomEditText mSearchEditText;
	// 검색 결과 리스트
	public ListView m_searchListView;
	/**
	 * Shown while the edit text holds any character, driven by the text watcher set in onCreate.
	 */
	private ImageButton searchCancelBtn;
	private ImageButton searchListNaverBtn;
	private ImageButton searchListWikipedia;
	// loading progress
	private ProgressDialog mLoadingProgressDlg;
	/**
	 * Registered as the list's empty view; its message switches between the no-keyword text, an
	 * empty string while searching, and the no-results text after onEnd.
	 */
	private TextView emptyText;
	/**
	 * Written in onPause and compared with currentOrientation in onCreate to choose between
	 * reusing and rerunning the search.
	 */
	private static int savedOrientation;
	/**
	 * Last accepted keyword (two or more characters), put back into the edit text by onCreate.
	 */
	private static String mSearchKeyWord;
	/**
	 * True while a web dictionary tab is selected; startSearchWord and onResume read it.
	 */
	private boolean isDictionaryMode = false;
	/**
	 * Holds the chapter labels built by searchListScrollbarList; hidden 1500 ms after scrolling or
	 * touching stops.
	 */
	private LinearLayout searchListScrollbarTouch;
	private ViewerWakeLockUtil mViewerWakeLockUtil;

	/**
	 * Posts and cancels the hide runnable; scrollBarRunnable keeps the latest one so
	 * removeCallbacks can cancel it.
	 */
	private Handler searchListScrollBarHandler = new Handler();
	private Runnable scrollBarRunnable;

	
	// 사전 연동 webView
	private WebView mSearchNaverDictionaryWebView;
	private WebView mSearchWikiDictionaryWebView;

	/**
	 * Returns the instance held by the nested holder class; the JVM runs the holder's static
	 * initializer only on first access, so it is created lazily and once.
	 */
	public static SearchResultActivity getInstance() {
		return InitSearchResultActivityClassHolder.instance;
	}

	public static class InitSearchResultActivityClassHolder {
		private static final SearchResultActivity instance = new SearchResultActivity();		
	}

	/**
	 * Builds the popup and wires listeners and the viewer's search callbacks, then shows a hint,
	 * rebuilds the scrollbar from the static hits, or reruns the search if the orientation changed
	 * since onPause.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugUtil.printInfo("Activity Create");
		
		ViewerEpubMainActivity.mThis.initRotationMode(SearchResultActivity.this);		

		// ============================
		// 화면 가로 모드 full screen 처리
		// ============================
		currentOrientation = getOrientationStatus();

		// Only landscape gets the full-screen flag; portrait keeps the status bar.
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// 화면 꺼짐 방지
		mViewerWakeLockUtil = new ViewerWakeLockUtil(SearchResultActivity.this);
		mViewerWakeLockUtil.initDisplayLock();
		mViewerWakeLockUtil.setDisplayLock();		

		setContentView(R.layout.viewer_searchlist_popup);

		findViewById(R.id.viewer_popup_close_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onbackViewer();
			}
		});
		
		// 검색 스크롤 바(헤더 스크롤바)
		searchListScrollbarTouch = (LinearLayout) findViewById(R.id.viewer_searchlist_scrollbar_touch);
		
		// 네트워크 오류 시 보이는 부분
		final LinearLayout networkErrorLayout = (LinearLayout) findViewById(R.id.viewer_search_network_error_layout);

		// 검색어 입력 영역 (사전 모드에서는 숨김)
		final LinearLayout searchEditLayout = (LinearLayout) findViewById(R.id.viewer_searchlist_search_edit_layout);
		
		mSearchEditText = (CustomEditText) findViewById(R.id.viewer_searchlist_search_edit);
		mSearchEditText.requestFocus();
		// Back released while the keyboard is up only drops focus; returning false lets the event
		// continue.
		mSearchEditText.setOnKeyPreImeListener(new CustomEditText.OnKeyPreImeListener() {

			@Override
			public boolean onSystemBackKey(int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_UP
						&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					
					ViewerDebug.debug(TAG,	"search OnKeyListener systembackkey : " + keyCode);
					mSearchEditText.clearFocus();
				}
				return false;
			}
		});

		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				ViewerDebug.debug("TAG", "onTextChanged : " + s);

				// The cancel button follows the text: shown for any character, hidden with the
				// hint restored when the text becomes empty.
				if (s.length() > 0) {
					searchCancelBtn.setVisibility(View.VISIBLE);
				} else {
					searchCancelBtn.setVisibility(View.GONE);
					mSearchEditText.setHint(getString(R.string.viewer_search_length_hint));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				ViewerDebug
						.debug("TAG", "beforeTextChanged : " + s);

			}

			@Override
			public void afterTextChanged(Editable s) {
				ViewerDebug.debug("TAG", "afterTextChanged : " + s);
			}
		});

		if (mSearchEditText != null) {
			mSearchEditText.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {

					ViewerDebug.debug(TAG,	"search OnKeyListener KeyCode " + keyCode);

					// Search or Enter starts a search on the first key-down only; the key-up falls
					// through to the final return false, and repeats go to the else branch.
					if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)
							&& event.getRepeatCount() == 0) {
						
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							startSearchWord((EditText) view);

							return true;
						}
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_UP) {
						ViewerDebug.debug(TAG, "search OnKeyListener KeyCode Back : "
								+ keyCode);
						
						// Back released inside the edit box closes the popup and consumes the
						// event.
						SearchResultActivity.this.onbackViewer();
						return true;	
						
					} else { // Edit text keypad
						return false;
					}
				
				return false;
				}
			});
		}

		findViewById(R.id.viewer_searchlist_search_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startSearchWord(mSearchEditText);
			}
		});

		// Callbacks of the shared viewer's text search: onStart shows the dialog, each onFound
		// appends one hit, onEnd sets the no-results text, hides the dialog and builds the
		// scrollbar.
		ViewerEpubMainActivity.mViewer.setOnSearchResult(new ViewerContainer.OnSearchResult() {

			@Override
			public void onFound(EPubViewer sender, SearchResult sr) {
				mSearchData.add(sr);
				mSearchListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onStart(EPubViewer sender) {
				showProgressDialog(true);
				clearKeyPad();
			}

			@Override
			public void onEnd(EPubViewer sender) {
				// parsed end
				emptyText.setText(getString(R.string.viewer_alert_txt_noSearchData));
				showProgressDialog(false);

				// Runs only at the end, once every hit is in mSearchData, because the labels are
				// computed from the whole list.
				searchListScrollbarList();

				clearKeyPad();
			}
		});

		// search result list
		m_searchListView = (ListView) findViewById(R.id.viewer_searchlist_popup_list);
		mSearchListAdapter = new SearchListAdapter(SearchResultActivity.this,
				R.layout.viewer_searchlist_item, mSearchData);
		mSearchListAdapter.setSearchText(mSearchEditText.getText().toString());
		m_searchListView.setAdapter(mSearchListAdapter);

		// 검색 결과 없는 경우 보이는 부분
		emptyText = (TextView) findViewById(R.id.empty);
		// Message before any search; onEnd replaces it with the no-results text.
		emptyText.setText(R.string.viewer_alert_txt_noSearchKeyword);
		m_searchListView.setEmptyView(emptyText);
		
		// 네이버 웹 뷰 바인딩
		mSearchNaverDictionaryWebView = (WebView) findViewById(R.id.viewer_search_naver_dictionary_tab);
		// After each page finishes loading, focus moves to the web view.
		mSearchNaverDictionaryWebView.setWebViewClient(new WebViewClient() {
			
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.requestFocus();
			}
			
		});
		mSearchNaverDictionaryWebView.getSettings().setJavaScriptEnabled(true);
		mSearchNaverDictionaryWebView.getSettings().setUseWideViewPort(true);
		mSearchNaverDictionaryWebView.getSettings().setLoadWithOverviewMode(true);
		// Both dictionary web views start hidden; only the tab buttons show them.
		mSearchNaverDictionaryWebView.setVisibility(View.GONE);
		

		// 위키 백과 웹 뷰 바인딩
		 mSearchWikiDictionaryWebView = (WebView) findViewById(R.id.viewer_search_wikpidia_dictionary_tab);
		 mSearchWikiDictionaryWebView.setWebViewClient(new WebViewClient() {
			
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.requestFocus();
			}
		 });
		 mSearchWikiDictionaryWebView.getSettings().setJavaScriptEnabled(true);
		 mSearchWikiDictionaryWebView.getSettings().setUseWideViewPort(true);
		 mSearchWikiDictionaryWebView.getSettings().setLoadWithOverviewMode(true);
		 mSearchWikiDictionaryWebView.setVisibility(View.GONE);

		ViewerDebug.error(TAG, "### mSearchKeyWord " + mSearchKeyWord);
		ViewerDebug.error(TAG, "### currentOrientation " + currentOrientation);
		ViewerDebug.error(TAG, "### savedOrientation " + savedOrientation);

		// Must be bound before setText on the restore path below, because the text watcher
		// registered earlier changes this button's visibility.
		searchCancelBtn = (ImageButton) findViewById(R.id.viewer_searchlist_search_cancel);

		// No stored keyword means a fresh open, so only the hint is shown.
		if (mSearchKeyWord == null || mSearchKeyWord.length() == 0) {
			mSearchEditText.setHint(getString(R.string.viewer_search_length_hint));

		} else {
			mSearchEditText.setText(mSearchKeyWord);
			searchCancelBtn.setVisibility(View.VISIBLE);

			// Same orientation as at the last onPause means the static hits still fit, so only the
			// scrollbar is rebuilt; otherwise the search reruns, since the label count depends on
			// orientation.
			if (savedOrientation == currentOrientation) {

				searchListScrollbarList();

			} else {

				mSearchEditText.clearFocus();
				clearKeyPad();
				startSearchWord(mSearchEditText);
			}
		}

		// Clearing the text fires the watcher, which hides this button again after the two
		// setVisibility calls; the static keyword and hits are reset too.
		searchCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.VISIBLE);
				searchCancelBtn.setVisibility(View.VISIBLE);
				mSearchEditText.setText("");
				mSearchKeyWord = "";

				removeSearchData();
				emptyText.setText(R.string.viewer_alert_txt_noSearchKeyword);
			}
		});
		
		// The contents tab starts selected, so every new instance opens in list mode.
		final ImageButton searchListContentsBtn = (ImageButton) findViewById(R.id.btn_viewer_searchlist_contents);
		searchListContentsBtn.setSelected(true);
		isDictionaryMode = false;
		searchListNaverBtn = (ImageButton) findViewById(R.id.btn_viewer_searchlist_naver);
		searchListWikipedia = (ImageButton) findViewById(R.id.btn_viewer_searchlist_wikipedia);

		// popup 내 검색 결과 선택 버튼		
		searchListContentsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty view is shown again only when there are no hits, since the dictionary
				// tabs hid it.
				if(mSearchData.size() == 0) emptyText.setVisibility(View.VISIBLE);				
				
				networkErrorLayout.setVisibility(View.GONE);
				
				if(!searchEditLayout.isShown()) searchEditLayout.setVisibility(View.VISIBLE);
				
				if (!searchListContentsBtn.isSelected()) {
					searchListContentsBtn.setSelected(true);
					searchListNaverBtn.setSelected(false);
					searchListWikipedia.setSelected(false);
					isDictionaryMode = false;
				}
				
				m_searchListView.setVisibility(View.VISIBLE);
				mSearchNaverDictionaryWebView.setVisibility(View.GONE);
				mSearchWikiDictionaryWebView.setVisibility(View.GONE);

			}
		});

		// popup 내 네이버 사전 검색 결과 선택 버튼
		
		searchListNaverBtn.setOnClickListener(new OnClickListener() {
			// Dictionary tab: hides the edit area, keypad and list, then loads the current text
			// from the first source when online, or shows the network error layout.
			@Override
			public void onClick(View v) {

								
				emptyText.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.GONE);				
				searchEditLayout.setVisibility(View.GONE);
				
				
				clearKeyPad();
				
				
				if (!searchListNaverBtn.isSelected()) {
					searchListContentsBtn.setSelected(false);
					searchListNaverBtn.setSelected(true);
					searchListWikipedia.setSelected(false);

					isDictionaryMode = true;
				}
								
				m_searchListView.setVisibility(View.GONE);
				
				// Connectivity is checked on every tap, and the page is reloaded each time this
				// tab is pressed.
				if (NetworkConnections.isConnected()) {
					// network on							
					mSearchNaverDictionaryWebView.setVisibility(View.VISIBLE);
					mSearchWikiDictionaryWebView.setVisibility(View.GONE);
					searchDictionaryByWebview(mSearchNaverDictionaryWebView, SEARCH_SOURCE_NAVER);
					
				} else {
					// network off
					networkErrorLayout.setVisibility(View.VISIBLE);
					mSearchWikiDictionaryWebView.setVisibility(View.GONE);
				}

			}
		});

		// popup 내 위키백과 검색 결과 선택 버튼
		
		searchListWikipedia.setOnClickListener(new OnClickListener() {
			// Same steps as the other dictionary tab, using the second source and its web view.
			@Override
			public void onClick(View v) {

				emptyText.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.GONE);				
				searchEditLayout.setVisibility(View.GONE);
				clearKeyPad();
				
				
				if (!searchListWikipedia.isSelected()) {
					searchListContentsBtn.setSelected(false);
					searchListNaverBtn.setSelected(false);
					searchListWikipedia.setSelected(true);

					isDictionaryMode = true;
				}
				
				m_searchListView.setVisibility(View.GONE);
				
				if (NetworkConnections.isConnected()) {
					// network on
					mSearchWikiDictionaryWebView.setVisibility(View.VISIBLE);
					mSearchNaverDictionaryWebView.setVisibility(View.GONE);
					searchDictionaryByWebview(mSearchWikiDictionaryWebView, SEARCH_SOURCE_WIKIPEDIA);
					
				} else {
					// network off
					networkErrorLayout.setVisibility(View.VISIBLE);
					mSearchNaverDictionaryWebView.setVisibility(View.GONE);
				}

			}
		});

		// 검색 결과 스크롤 이벤트
		m_searchListView.setOnScrollListener(listScrollListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mViewerWakeLockUtil.reSetDisplayLockShort();
	}

	/**
	 * Each touch or key re-arms the display lock.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		mViewerWakeLockUtil.setDisplayLock();
	}

	// scrollbar action
	private void searchListScrollBar() {
		// Schedules hiding the bar 1500 ms later; the runnable is kept so a new touch or drag can
		// cancel it.
		scrollBarRunnable = new Runnable() {
			public void run() {
				searchListScrollbarTouch.setVisibility(View.GONE);

			}
		};
		searchListScrollBarHandler.postDelayed(scrollBarRunnable, 1500);
	}

	// 검색 결과 스크롤바 이동 리스너
	OnScrollListener listScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Idle schedules the hide, a finger drag cancels any pending hide, and a fling shows
			// the bar.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				searchListScrollBar();
				break;

			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				searchListScrollBarHandler.removeCallbacks(scrollBarRunnable);
				break;

			case OnScrollListener.SCROLL_STATE_FLING:
				searchListScrollbarTouch.setVisibility(View.VISIBLE);
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	};

	// 검색 결과의 chapter index 로 스크롤바 구성
	public void searchListScrollbarList() {
		// Labels from an earlier build are dropped first, so repeated calls don't stack them.
		searchListScrollbarTouch.removeAllViews();

		ArrayList<Integer> listIndexAll = new ArrayList<Integer>();
		ArrayList<Integer> listIndexDisplay = new ArrayList<Integer>();
		ArrayList<String> chapterIndexAll = new ArrayList<String>();
		ArrayList<String> chapterIndexDisplay = new ArrayList<String>();

		int count = mSearchData.size();

		// Records the list position and spineIndex of each hit that starts a new spineIndex run;
		// e.g. spine indexes 2,2,5,5,5,9 give positions 0,2,5 and labels 2,5,9.
		for (int i = 0; i < count; i++) {
			if (i == 0
					|| mSearchData.get(i).spineIndex != mSearchData
							.get(i - 1).spineIndex) {
				listIndexAll.add(i);
				chapterIndexAll.add(String.valueOf(mSearchData.get(i).spineIndex));
			}
		}

		// Landscape keeps at most 7 labels: six samples at a fixed stride plus the last entry;
		// e.g. 20 chapters give stride 20/6=3, picking entries 0,3,6,9,12,15 and then 19.
		if (getOrientationStatus() == Configuration.ORIENTATION_LANDSCAPE) {
			if (chapterIndexAll.size() > 7) {
				int scrollIndexVolume = chapterIndexAll.size() / 6;
				int allSize = chapterIndexAll.size();

				for (int i = 0; i < 6; i++) {
					listIndexDisplay.add(listIndexAll.get(i * scrollIndexVolume));
					chapterIndexDisplay.add(chapterIndexAll.get(i * scrollIndexVolume));
				}
				listIndexDisplay.add(listIndexAll.get(allSize - 1));
				chapterIndexDisplay.add(chapterIndexAll.get(allSize - 1));
			} else {
				listIndexDisplay = listIndexAll;
				chapterIndexDisplay = chapterIndexAll;
			}
		} else {
			// Portrait keeps at most 13 labels; e.g. 30 chapters give stride 30/12=2, picking
			// entries 0, 2 up to 22 and then 29.
			if (chapterIndexAll.size() > 13) {
				int scrollIndexVolume = chapterIndexAll.size() / 12;
				int allSize = chapterIndexAll.size();

				for (int i = 0; i < 12; i++) {
					listIndexDisplay.add(listIndexAll.get(i * scrollIndexVolume));
					chapterIndexDisplay.add(chapterIndexAll.get(i * scrollIndexVolume));
				}
				listIndexDisplay.add(listIndexAll.get(allSize - 1));
				chapterIndexDisplay.add(chapterIndexAll.get(allSize - 1));
			} else {
				listIndexDisplay = listIndexAll;
				chapterIndexDisplay = chapterIndexAll;
			}
		}

		// Each label gets weight 1, so the labels share the bar's length evenly.
		for (int i = 0; i < chapterIndexDisplay.size(); i++) {
			TextView textView = new TextView(SearchResultActivity.this);
			textView.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1;
			textView.setSingleLine();
			textView.setLayoutParams(layoutParams);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(10);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setText(chapterIndexDisplay.get(i));

			searchListScrollbarTouch.addView(textView);
		}

		// Final copy so the touch listener can capture the sampled positions.
		final ArrayList<Integer> listIndex = listIndexDisplay;

		// 스크롤바 터치 위치에 해당하는 검색 결과로 이동
		searchListScrollbarTouch.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Down and move jump the list; any other action, such as up, schedules the hide.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					float totalScrollLength;

					if (getOrientationStatus() == Configuration.ORIENTATION_LANDSCAPE) {
						// The active length differs by orientation; touches with x outside 0 to
						// the converted 45 or y outside this length jump nothing but still keep
						// the bar shown.
						totalScrollLength = ViewUtil.pixelToDip(SearchResultActivity.this, 250);

					} else {
						totalScrollLength = ViewUtil.pixelToDip(SearchResultActivity.this, 500);
					}

					if (event.getX() > 0 && event.getX() < ViewUtil.pixelToDip(SearchResultActivity.this, 45) && event.getY() > 0
							&& event.getY() < totalScrollLength) {

						// The length is cut into equal bands, one per label, and band k selects
						// entry k; e.g. 4 labels on length 400 put y=150 in [100,200), selecting
						// entry 1. The loop never tests the last band, so y in [300,400) leaves
						// isMaxHeight true and selects the last entry.
						float indexVolume = totalScrollLength / listIndex.size();
						boolean isMaxHeight = true;

						for (int i = 1; i < listIndex.size(); i++) {
							if (indexVolume * (i - 1) <= event.getY() && indexVolume * i > event.getY()) {
								m_searchListView.setSelectionFromTop(listIndex.get(i - 1), 0);
								isMaxHeight = false;
								break;
							}
						}
						if (isMaxHeight) {
							m_searchListView.setSelectionFromTop(listIndex.get(listIndex.size() - 1), 0);
						}
					}
					// While the finger is down the bar stays shown and any pending hide is
					// cancelled.
					searchListScrollbarTouch.setVisibility(View.VISIBLE);
					searchListScrollBarHandler.removeCallbacks(scrollBarRunnable);
				} else {
					searchListScrollBar();
				}
				// Returns false, leaving the event unconsumed.
				return false;
			}
		});
	}

	/**
	 * 
	 * WebView 이용한 사전 검색
	 * 
	 */
	private void searchDictionaryByWebview(WebView view, int searchSource) {

		// Reads the text from the edit view found by id, the same view as mSearchEditText, and
		// loads the source's query URL or, for empty text, its root page.
		String keyWord;
		EditText searchText = (EditText) findViewById(R.id.viewer_searchlist_search_edit);

		keyWord = searchText.getText().toString();

		String loadUrl;

		if (searchSource == SEARCH_SOURCE_NAVER) {
			loadUrl = SEARCH_URL_NAVER;

			if (keyWord != null && keyWord.length() > 0) {
				loadUrl = SEARCH_URL_NAVER_WITH_QUERY.replace("Keyword",keyWord);
			}
		} else {
			loadUrl = SEARCH_URL_WIKIPEDIA;

			if (keyWord != null && keyWord.length() > 0) {
				loadUrl = SEARCH_URL_WIKIPEDIA_WITH_QUERY + keyWord;
			}
		}

		view.loadUrl(loadUrl);
	}

	/**
	 * Only text of two or more characters is accepted: "a" takes the else branch with the hint and
	 * no-keyword message, while "ab" starts a search.
	 */
	private void startSearchWord(EditText view) {
		String txt = view.getText().toString();

		if (!txt.equals("") && txt.length() > 1) {
			mSearchKeyWord = txt;
			// Cleared so no message shows while searching; onEnd sets the no-results text.
			emptyText.setText("");
			// 검색 결과 초기화
			removeSearchData();

			mSearchListAdapter.setSearchText(txt);

			clearKeyPad();

			// Triggers the viewer callbacks registered in onCreate, which refill mSearchData.
			ViewerEpubMainActivity.mViewer.searchText(txt);

			mSearchEditText.clearFocus();

			// On a dictionary tab the selected web view is also reloaded with the new text.
			if (isDictionaryMode) {
				if (searchListNaverBtn.isSelected()) {					
					searchDictionaryByWebview(mSearchNaverDictionaryWebView, SEARCH_SOURCE_NAVER);

				} else {
					searchDictionaryByWebview(mSearchWikiDictionaryWebView, SEARCH_SOURCE_WIKIPEDIA);
				}
			}
		} else {
			// 검색어 에디트텍스트
			view.setHint(getString(R.string.viewer_search_length_hint));
			// 검색 실행 결과 표시 부분
			emptyText.setText(getString(R.string.viewer_alert_txt_noSearchKeyword));
			mSearchListAdapter.notifyDataSetChanged();
		}
	}

	// key pad 숨김
	private void clearKeyPad() {
		// Hides the soft keyboard using the edit text's window token; nothing happens before the
		// edit text is bound.
		if (mSearchEditText != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
		}
	}

	private void removeSearchData() {
		// The list and adapter are cleared only when there are hits, but notifyDataSetChanged runs
		// either way so the empty view refreshes.
		if (!mSearchData.isEmpty()) {
			mSearchData.clear();
			mSearchListAdapter.clear();
		}
		mSearchListAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends one hit to the adapter's mData and refreshes the list.
	 */
	public void addResult(SearchResult sr) {
		mSearchListAdapter.mData.add(sr);
		mSearchListAdapter.notifyDataSetChanged();
	}

	private void showProgressDialog(boolean bShow) {
		try {
			// The dialog is created once and reused; true shows it non-cancelable with the loading
			// text, false cancels it, and any exception is logged.
			if (mLoadingProgressDlg == null) {
				mLoadingProgressDlg = new ProgressDialog(this);
			}

			if (mLoadingProgressDlg != null && bShow) {
				mLoadingProgressDlg.setMessage(getString(R.string.viewer_loading_comment));
				mLoadingProgressDlg.setCancelable(false);
				mLoadingProgressDlg.show();
			} else {
				mLoadingProgressDlg.cancel();
			}
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mViewerWakeLockUtil.reSetDisplayLock();
		
		// 사전 모드가 아니고 검색 결과가 없으면 key pad 표시, 그 외에는 숨김
		if (!isDictionaryMode && mSearchData.size() == 0) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		
		// The brightness level arrives as a string and is parsed to float before being applied.
		ViewerDisplayBrightUtil.setUpDisplayBright(SearchResultActivity.this, Float.parseFloat(ViewerSettingManager.getInstance().getViewerBrightLevel(this)));

	}
	
	/**
	 * Any configuration change, rotation included, closes the popup; the static state lets the
	 * next instance restore or rerun the search.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Releases the display lock, then the orientation at pause is stored for onCreate to
		// compare with the new one.
		mViewerWakeLockUtil.setDisplayRelease();
		
		// 화면 회전 관련 처리
		savedOrientation = getOrientationStatus();
	}

	private int getOrientationStatus() {
		return getResources().getConfiguration().orientation;
	}

	/**
	 * Set in each onCreate; static so removePreviousSearchData can reset it.
	 */
	private static int currentOrientation;

	/**
	 * Touches only static fields, so calling it through getInstance() clears what the next popup
	 * finds: no keyword, no hits, both orientations 0; with the keyword null, onCreate takes the
	 * hint branch.
	 */
	public void removePreviousSearchData() {
		//검색어 초기화
		if (mSearchKeyWord != null) mSearchKeyWord = null;
		// 검색 결과 초기화
		if (!mSearchData.isEmpty()) mSearchData.clear();
		
		// 화면 회전 관련 처리
		if (savedOrientation != 0) {
			savedOrientation = 0;
			currentOrientation = 0;
		}
	}

	/**
	 * Closes the popup; used by the close button and the back key in the edit box.
	 */
	private void onbackViewer() {
		finish();
	}
}
