/*
 * Provides the PDF viewer's search popup, inflated into the given group layout, with three tabs:
 * an in-document result list and two web lookups, each shown in its own BrowserView. Every
 * keystroke in the edit field is pushed into BCPdfView as its search value, and each search reads
 * that value back from BCPdfView rather than from the field. Content searches start through
 * BCPdfView.searchStart, and the viewer reports progress through update() with numeric event codes
 * that refill SearchListAdapter and rebuild a chapter label strip beside the list. update() only
 * refreshes the list after show() has set isShown. The close button, back key, outside click and
 * result selection each send empty message 1001 to the shared handler.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ScreenManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.adapter.SearchListAdapter;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.IFullpopup;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.SearchData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.RecycleUtil;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchView implements  IFullpopup {

    private final String TAG = SearchView.class.getSimpleName();

    private Context mContext;
    private Handler mHandler;
    private BCPdfView mBcPdfView;

    private LinearLayout search_layer;
    private ViewGroup groupLayout;

    /**
     * Set by show() and cleared by hide(); update() refills or rebuilds the list only while this
     * is true.
     */
    private boolean isShown = false;

    private LinearLayout mSearchEditLayout;
    private EditText mSearchEditText;
    private ImageButton mSearchBtn;
    private ImageButton mSearchCancelBtn;

    private ImageButton mTabContentsBtn, mTabNaverBtn, mTabWikiBtn;
    /**
     * Last tab passed to changeMainTab; EditOnKeyListener starts a content search only while this
     * is the contents tab button.
     */
    private View mCurrentTab;

    private ViewGroup mSearchListScrollbaLayout;
    private LinearLayout mSearchListScrollbarTouch;

    private ListView mListview;
    private SearchListAdapter mSearchListAdapter;
    private TextView mListEmptyView = null;

    private BrowserView mBrowserViewNaver;
    private BrowserView mBrowserViewWiki;

    private Button mCloseBtn;

    /**
     * Schedules the delayed hide of the chapter strip; scrollBarRunnable is replaced on every
     * searchListScrollBar() call, so removeCallbacks only cancels the most recently posted hide.
     */
    private Handler searchListScrollBarHandler = new Handler();
    private Runnable scrollBarRunnable;

    /**
     * Keeps BCPdfView's search value equal to the field on each change, so "ab" typed here is what
     * a later tab switch or search button press searches for; the cancel button shows only while
     * the text is non-empty.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mBcPdfView.setSearchValue(s.toString());
            if (s.toString().length() > 0) {
                mSearchCancelBtn.setVisibility(View.VISIBLE);
            } else {
                mSearchCancelBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * inflate with a non-null root attaches the layout to groupLayout and returns groupLayout
     * itself, so search_layer is the group layout and must be a LinearLayout. initMain runs first
     * and the browser views are built last; changeMainTab, which show() calls, needs all of them
     * to exist.
     */
    public SearchView(Context context, Handler handler, BCPdfView _bcPdfView, ViewGroup groupLayout) {
        this.mContext = context;
        this.mHandler = handler;
        this.mBcPdfView = _bcPdfView;
        this.groupLayout = groupLayout;
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        search_layer = (LinearLayout) li.inflate(R.layout.viewerpdf_searchlist_view, groupLayout);
        initMain();
        makeSearchView();
        makeSearchViewNaver();
        makeSearchViewWiki();
    }

    private void initMain() {
        // Pads the first child down by the handle content top; the try covers a layer with no
        // first child, where only the padding is skipped.
        int top = ScreenManager.getHandleContentViewTop(null);
        try {
            search_layer.getChildAt(0).setPadding(0, top, 0, 0);
        } catch (Exception e) {
            DebugUtil.printError("Viewer", e);
        }
        // Being clickable lets the layer itself receive taps on its background, which
        // OutsizeCLickListener turns into message 1001.
        search_layer.setClickable(true);
        search_layer.setFocusable(true);
        search_layer.setOnClickListener(new OutsizeCLickListener());

        mTabContentsBtn = (ImageButton) search_layer.findViewById(R.id.btn_viewer_searchlist_contents);
        mTabNaverBtn = (ImageButton) search_layer.findViewById(R.id.btn_viewer_searchlist_naver);
        mTabWikiBtn = (ImageButton) search_layer.findViewById(R.id.btn_viewer_searchlist_wikipedia);

        // Each tab gets its own listener instance, but all three call changeMainTab with isSearch
        // true.
        mTabContentsBtn.setOnClickListener(new TabChangeListener());
        mTabNaverBtn.setOnClickListener(new TabChangeListener());
        mTabWikiBtn.setOnClickListener(new TabChangeListener());

        mCloseBtn = (Button) search_layer.findViewById(R.id.viewer_popup_close_btn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(1001);
            }
        });
    }

    private void makeSearchView() {
        mListview = (ListView) search_layer.findViewById(R.id.viewer_searchlist_popup_list);
        mSearchListAdapter = new SearchListAdapter(mContext, mBcPdfView);
        mListview.setAdapter(mSearchListAdapter);
        mListview.setOnItemClickListener(new SearchListItemClickListener());

        mListEmptyView = (TextView) search_layer.findViewById(R.id.empty);
        // The empty view starts in state 0 (no keyword) before it is attached to the list.
        toggleEmptyViewTextUi(0);

        mListview.setEmptyView(mListEmptyView);
        mSearchListScrollbarTouch = (LinearLayout) search_layer.findViewById(R.id.viewer_searchlist_scrollbar_touch);
        mSearchListScrollbaLayout = (ViewGroup) search_layer.findViewById(R.id.viewer_searchlist_scrollbar_layout);

        mSearchEditLayout = (LinearLayout) search_layer.findViewById(R.id.viewer_searchlist_search_edit_layout);
        mSearchEditText = (EditText) search_layer.findViewById(R.id.viewer_searchlist_search_edit);
        // The previous search value is restored before the watcher is added, so restoring it does
        // not write the value back into BCPdfView.
        mSearchEditText.setText(mBcPdfView.getSearchValue());
        mSearchEditText.setHint(R.string.viewer_search_length_hint);
        mSearchEditText.addTextChangedListener(searchTextWatcher);
        mSearchEditText.setOnKeyListener(new EditOnKeyListener());

        mSearchCancelBtn = (ImageButton) search_layer.findViewById(R.id.viewer_searchlist_search_cancel);
        mSearchCancelBtn.setOnClickListener(new searchCancelListener());

        // With a restored keyword, the chapter strip is built at once from whatever the adapter
        // already holds.
        if (mBcPdfView.getSearchValue().length() > 0) {
            mSearchCancelBtn.setVisibility(View.VISIBLE);
            searchListScrollbarList();
        } else {
            mSearchCancelBtn.setVisibility(View.GONE);
        }

        mSearchBtn = (ImageButton) search_layer.findViewById(R.id.viewer_searchlist_search_btn);
        mSearchBtn.setOnClickListener(new searchBtnListener());

        mListview.setOnScrollListener(new ListViewScrollListener());
    }

    private void makeSearchViewWiki() {
        // Creates mBrowserViewNaver inside the Naver webview layout; both browsers share the same
        // network error layout.
        ViewGroup webview_layout = (ViewGroup) search_layer.findViewById(R.id.viewer_searchlist_webview_naver_layout);
        ViewGroup network_error_layout = (ViewGroup) search_layer.findViewById(R.id.viewer_search_network_error_layout);
        mBrowserViewNaver = new BrowserView(mContext, mHandler, webview_layout, network_error_layout);
        webview_layout.addView(mBrowserViewNaver);
    }

    private void makeSearchViewNaver() {
        // Creates mBrowserViewWiki inside the wiki webview layout, again with the shared network
        // error layout.
        ViewGroup webview_layout = (ViewGroup) search_layer.findViewById(R.id.viewer_searchlist_webview_wiki_layout);
        ViewGroup network_error_layout = (ViewGroup) search_layer.findViewById(R.id.viewer_search_network_error_layout);
        mBrowserViewWiki = new BrowserView(mContext, mHandler, webview_layout, network_error_layout);
        webview_layout.addView(mBrowserViewWiki);
    }

    /**
     * Switches which of the list, the empty view and the two browsers is visible and which tab is
     * selected. Show() passes isSearch false so opening the popup never starts a search; tab taps
     * pass true. Each web tab clears the other browser's view, and only the contents tab shows the
     * edit field.
     */
    private void changeMainTab(View view, boolean isSearch) {
        mCurrentTab = view;
        if (view == mTabContentsBtn) {
            mListview.setVisibility(View.VISIBLE);
            // The empty view is shown only when BCPdfView holds no results, e.g. after an empty
            // search.
            if (mBcPdfView.getSearchDataList().size() > 0) {
                mListview.getEmptyView().setVisibility(View.GONE);
            } else {
                mListview.getEmptyView().setVisibility(View.VISIBLE);
            }
            mBrowserViewNaver.setVisibility(View.GONE);
            mBrowserViewWiki.setVisibility(View.GONE);
            mTabContentsBtn.setSelected(true);
            mTabNaverBtn.setSelected(false);
            mTabWikiBtn.setSelected(false);
            mSearchEditLayout.setVisibility(View.VISIBLE);
            if (isSearch) {
                searchContents(mBcPdfView.getSearchValue());
            }
        } else if (view == mTabNaverBtn) {
            keypadOff();
            mListview.setVisibility(View.GONE);
            mListview.getEmptyView().setVisibility(View.GONE);
            mBrowserViewNaver.setVisibility(View.VISIBLE);
            mBrowserViewWiki.setVisibility(View.GONE);
            mBrowserViewWiki.clearView();
            mTabContentsBtn.setSelected(false);
            mTabNaverBtn.setSelected(true);
            mTabWikiBtn.setSelected(false);
            mSearchEditLayout.setVisibility(View.GONE);
            if (isSearch) {
                searchNaver(mBcPdfView.getSearchValue());
            }
        } else if (view == mTabWikiBtn) {
            keypadOff();
            mListview.setVisibility(View.GONE);
            mListview.getEmptyView().setVisibility(View.GONE);
            mBrowserViewNaver.setVisibility(View.GONE);
            mBrowserViewNaver.clearView();
            mBrowserViewWiki.setVisibility(View.VISIBLE);
            mTabContentsBtn.setSelected(false);
            mTabNaverBtn.setSelected(false);
            mTabWikiBtn.setSelected(true);
            mSearchEditLayout.setVisibility(View.GONE);
            if (isSearch) {
                searchWiki(mBcPdfView.getSearchValue());
            }
        }
    }

    /**
     * Shows the chapter strip and posts a new runnable that hides it again after 1500 ms.
     */
    private void searchListScrollBar() {

        mSearchListScrollbaLayout.setVisibility(View.VISIBLE);
        scrollBarRunnable = new Runnable() {
            @Override
            public void run() {
                mSearchListScrollbaLayout.setVisibility(View.GONE);
            }
        };
        this.searchListScrollBarHandler.postDelayed(scrollBarRunnable, 1500);
    }

    // 컨텐츠 탭의 스크롤 바 만들어주는 리스트.
    public void searchListScrollbarList() {

        ViewerDebug.debug(TAG, "searchListScrollbarList()");
        // Old labels are removed first so repeated rebuilds do not stack duplicate rows.
        mSearchListScrollbarTouch.removeAllViews();

        ArrayList<Integer> mAllKey = new ArrayList<Integer>();
        ArrayList<Integer> mScrollbarKey = new ArrayList<Integer>();
        // Keys are sorted ascending and later passed to setSelection, so each key is a list
        // position and the map value is the label shown for it.
        int chapterListSize = mSearchListAdapter.getChapterListSize();
        Map<Integer, Integer> chapterList = mSearchListAdapter.getChapterList();
        List<Integer> mapKey = new ArrayList<Integer>(chapterList.keySet());
        Collections.sort(mapKey);
        mAllKey.addAll(mapKey);

        // Large lists are sampled to at most 13 labels: with 30 chapters temp is 2, so indices 0,
        // 2, ..., 22 are taken and then index 29 as the last; with 13 chapters temp is 1, giving
        // indices 0 to 11 plus 12. Sampling assumes chapterListSize equals the number of keys.
        if (chapterListSize >= 13) {
            int temp = chapterListSize / 12;
            for (int nKey = 0; nKey < 12; nKey++) {
                mScrollbarKey.add(mAllKey.get(nKey * temp));
            }
            mScrollbarKey.add(mAllKey.get(chapterListSize - 1));

        } else {
            // Twelve or fewer chapters use every key, sharing the same list object.
            mScrollbarKey = mAllKey;
        }

        for (int nKey = 0; nKey < mScrollbarKey.size(); nKey++) {
            TextView mScrollbarTextView = new TextView(mContext);
            mScrollbarTextView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, ViewUtil.pixelToDip(mContext, 7), 0, 0);
            mScrollbarTextView.setSingleLine();
            mScrollbarTextView.setLayoutParams(param);
            mScrollbarTextView.setTextColor(Color.WHITE);
            mScrollbarTextView.setPadding(0, 0, ViewUtil.pixelToDip(mContext, 7), 0);
            mScrollbarTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mScrollbarTextView.setTextSize(12);
            // The label is the map value for the key, and the key itself is stored as the tag for
            // the touch lookup.
            mScrollbarTextView.setText("" + String.valueOf(chapterList.get(mScrollbarKey.get(nKey))));
            mScrollbarTextView.setTag(mScrollbarKey.get(nKey));
            mSearchListScrollbarTouch.addView(mScrollbarTextView);
        }

        // On down or move, the pending hide is cancelled and each label's bounds, which are
        // relative to the strip like the event coordinates, are tested against the touch point; a
        // hit jumps the list to that label's key. Up schedules the hide again.
        mSearchListScrollbarTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int count = ((ViewGroup) v).getChildCount();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        searchListScrollBarHandler.removeCallbacks(scrollBarRunnable);
                        for (int i = 0; i < count; i++) {
                            try {
                                View tempBtn = ((ViewGroup) v).getChildAt(i);
                                Rect rect = new Rect(tempBtn.getLeft(), tempBtn.getTop(), tempBtn.getRight(), tempBtn.getBottom());
                                if (rect.contains((int) event.getX(), (int) event.getY())) {
                                    int tempKey = (Integer) tempBtn.getTag();
                                    mListview.setSelection(tempKey);
                                }
                            } catch (Exception e) {
                                DebugUtil.printError("Viewer", e);
                                break;
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        searchListScrollBar();
                        break;
                }

                return false;
            }

        });

        // The adapter is refreshed and the strip is shown with its 1500 ms auto-hide each time the
        // labels are rebuilt.
        mSearchListAdapter.notifyDataSetChanged();
        searchListScrollBar();
    }

    /**
     * Any state other than 0, 1 or 2 leaves the empty view text unchanged.
     */
    private void toggleEmptyViewTextUi(int state) {
        // 0. 검색어 없는 경우.
        // 1. 검색 중.
        // 2. 검색 결과 없음.
        switch (state) {
            case 0:
                mListEmptyView.setText(R.string.viewer_alert_txt_noSearchKeyword);
                break;
            case 1:
                mListEmptyView.setText(R.string.viewer_alert_txt_searching);
                break;
            case 2:
                mListEmptyView.setText(R.string.viewer_alert_txt_noSearchData);
                break;
        }
    }

    private void searchContents(String keyword) {
        ViewerDebug.debug(TAG, "contents : " + keyword);
        // Keywords shorter than two characters are ignored: "a" does nothing, "ab" calls
        // searchStart.
        if (keyword.length() >= 2) {
            mBcPdfView.searchStart(keyword);
        }
    }

    private void searchWiki(String keyword) {
        ViewerDebug.debug(TAG, "wiki : " + keyword);
        // Loads the wiki base address with BCPdfView's current search value, which equals the
        // keyword when called from changeMainTab; without a connection it calls viewing(false)
        // instead of loading.
        if (NetworkConnections.isConnected()) {
            mBrowserViewWiki.loadUrl("http://ko.m.wikipedia.org/wiki/", mBcPdfView.getSearchValue());
        } else {
            mBrowserViewWiki.viewing(false);
        }
    }

    private void searchNaver(String keyword) {
        ViewerDebug.debug(TAG, "naver : " + keyword);
        // Same flow as searchWiki, using the dictionary base address and mBrowserViewNaver.
        if (NetworkConnections.isConnected()) {
            mBrowserViewNaver.loadUrl("http://m.krdic.naver.com/search/all/0/", mBcPdfView.getSearchValue());
        } else {
            mBrowserViewNaver.viewing(false);
        }
    }

    public void keypadOff() {
        // The guard covers calls made before makeSearchView has looked up the edit field.
        if (mSearchEditText != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEditText.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void configurationChange() {
    }
	
	/*
	 * 팝업 이벤트.
	 */

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ViewerDebug.debug(TAG, "dispatchKeyEvent search : action : " + event.getAction() + ", keycode : " + event.getKeyCode());

        // Every key event returns true except back on its down action, which hides the keypad,
        // sends message 1001 and returns false.
        boolean ret = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    keypadOff();
                    mHandler.sendEmptyMessage(1001);
                    ret = false;
                    break;
            }
        }
        return ret;
    }

    @Override
    public void show() {
        // isShown is set before the contents tab is selected so later update() calls refresh the
        // list; the edit field gets focus last, after the group is visible.
        isShown = true;
        changeMainTab(mTabContentsBtn, false);
        groupLayout.setVisibility(View.VISIBLE);
        mSearchEditText.requestFocus();
    }

    @Override
    public void hide() {
        // Hiding also stops any running content search and clears the layer's click listener;
        // show() does not set it again.
        isShown = false;
        groupLayout.setVisibility(View.GONE);
        keypadOff();
        mBcPdfView.searchStop();
        search_layer.setOnClickListener(null);
    }

    @Override
    public boolean isShown() {
        return isShown;
    }

    @Override
    public void update(Object... params) {
        try {
            int eventType = (Integer) params[0];
            ViewerDebug.debug(TAG, "update : " + eventType);

            if (eventType == 7202) {
                if (isShown) {
                    mSearchListAdapter.removeAll();
                    mSearchListAdapter.setItemData(mBcPdfView.getSearchDataList());
                }
            } else if (eventType == 7201) {
                if (isShown) {
                    mSearchListAdapter.removeAll();
                    mSearchListAdapter.setItemData(mBcPdfView.getSearchDataList());
                }
                toggleEmptyViewTextUi(1);
            } else if (eventType == 7203) {
                if (isShown) {
                    keypadOff();
                    searchListScrollbarList();
                    if (mBcPdfView.getSearchDataListSize() == 0) {
                        toggleEmptyViewTextUi(2);
                    }
                }
            }
        } catch (Exception e) {
            DebugUtil.printError("Viewer", e);
        }
    }

    @Override
    public void destroy() {
        ViewerDebug.info(TAG, TAG + "destroy");
        // Recycles the whole inflated view tree through RecycleUtil.
        RecycleUtil.recurisveRecycle(search_layer);
    }

    private class searchBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            keypadOff();
            searchContents(mBcPdfView.getSearchValue());
        }
    }

    private class searchCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mBcPdfView.searchLimits();
            mSearchListAdapter.removeAll();
            mSearchEditText.setText("");

            toggleEmptyViewTextUi(0);
        }
    }

    private class EditOnKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int actionId, KeyEvent event) {
            ViewerDebug.debug(TAG, "action id : " + actionId);
            ViewerDebug.debug(TAG, "event : " + event.getAction());
            ViewerDebug.debug(TAG, "code : " + event.getKeyCode());

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_SEARCH:
                        keypadOff();
                        if (mCurrentTab == mTabContentsBtn) {
                            searchContents(mBcPdfView.getSearchValue());
                        }
                        break;
                }
            }

            return false;
        }
    }

    private class SearchListItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * The result's page number is stored as a string and parsed; a non-numeric value throws
         * and is caught, so no page move or message happens. On success, the page move comes
         * before messages 7101 and 1001.
         */
        @Override
        public void onItemClick(AdapterView<?> parentview, View view, int position, long item_id) {
            ViewerDebug.debug(TAG, "ContentsListItemClickListener");

            try {
                SearchData searchData = mSearchListAdapter.getItem(position);
                if (searchData != null) {
                    int pageNum = Integer.parseInt(searchData.getPageNum());
                    mBcPdfView.movePage(pageNum, BCPdfView.PAGE_MOVE_TYPE.ITEM_MOVE);
                    mHandler.sendEmptyMessage(7101);
                    mHandler.sendEmptyMessage(1001);
                }
            } catch (Exception e) {
                DebugUtil.printError("Viewer", e);
            }
        }
    }

    /**
     * Shows the chapter strip while the list is dragged or flung, and on idle cancels the pending
     * hide and schedules a fresh 1500 ms one.
     */
    private class ListViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mSearchListScrollbaLayout.setVisibility(View.VISIBLE);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    mSearchListScrollbaLayout.setVisibility(View.VISIBLE);
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    searchListScrollBarHandler.removeCallbacks(scrollBarRunnable);
                    searchListScrollBar();
                    break;
            }
        }
    }

    private class TabChangeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            changeMainTab(v, true);
        }
    }

    /**
     * Handles taps on the layer outside its content by sending message 1001.
     */
    private class OutsizeCLickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ViewerDebug.debug(TAG, "OutsizeCLickListener");
            mHandler.sendEmptyMessage(1001);
        }
    }
}
