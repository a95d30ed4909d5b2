/*
 * Wraps a PDFView for the ebook viewer: it configures the library, opens a plain or decrypted book
 * stream, and turns library callbacks (open, page change, taps, text search, media) into message
 * codes sent to the caller's Handler. Background parsers report back through the result callbacks:
 * outline parsing fills the chapter and per-page lists, paragraph parsing fills the search
 * results, and headline parsing creates bookmarks. Page moves record a move type that the next
 * page-change callback reads to decide history and search disposal. A paragraph cursor over the
 * current page's text drives highlighting one paragraph at a time. The constructor must run first,
 * then openPDF, because the annotation manager only exists after it.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerEffectUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDRMUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.annotation.AnnotationBookmark;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.annotation.AnnotationManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.ContentsParseApp;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.ContentsParser;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.HeadlineParser;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.HeadlineParserApp;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.History;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.HistoryItem;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.IContentsParseApp;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.IHeadlineParserApp;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.IParagraphParserApp;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.ParagraphParserApp;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.AnnotationData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.BookData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.ContentsData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.PdfChapterData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.SearchData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.ComparatorSortUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.ScreenUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.StringUtil;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.Link;
import udk.android.reader.pdf.TextParagraph;
import udk.android.reader.pdf.TextSearchEvent;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.TextSearchService;
import udk.android.reader.view.pdf.GlobalConfigurationService;
import udk.android.reader.view.pdf.PDFView;
import udk.android.reader.view.pdf.PDFViewEvent;
import udk.android.reader.view.pdf.PDFViewListener;
import udk.android.reader.view.pdf.PDFViewListenerEx;

/**
 * Implements the library listeners and the parser callbacks itself, so all results arrive here and
 * are passed on to mHandler.
 */
public class BCPdfView implements PDFViewListener, PDFViewListenerEx, TextSearchListener, IContentsParseApp, IParagraphParserApp, IHeadlineParserApp, PDFView.OnPageChangeInBackgroundListener {
	private static final String CLASSTAG = "BCPdfView";

	private Context mContext;
	private Handler mHandler;
	/**
	 * Set by movePage, read and reset to NORMAL_MOVE by addHistoryItem. It starts as FIRST_SET so
	 * that the page shown on open is recorded in history.
	 */
	private PAGE_MOVE_TYPE mCurrentMoveType = PAGE_MOVE_TYPE.FIRST_SET;
	private History mHistory;
	private MediaViewListener mediaViewLinstener;
	private AnnotationManager mAnnotationManager;
	private List<PdfChapterData> mChapterDataList;
	private List<PdfChapterData> mPageDataList;
	private ContentsParseApp mOutlineParseApp;
	private ArrayList<SearchData> mSearchList;
	private ArrayList<ContentsData> mContentsList;

	public enum PAGE_MOVE_TYPE {
		FIRST_SET, NORMAL_MOVE, ITEM_MOVE, HISTORY_MOVE, JUMP_MOVE
	}

	private int mBookmarkSortmode = 0;
	/**
	 * Static, so it is shared by every instance. It is false from movePage until the next
	 * onPageChanged, and isGalleryThreadActive reports that.
	 */
	private static boolean mGalleryThreadActive = true;
	private boolean isPopConfigurationWindow = false;
	private boolean isPdfLoadingComplete = false;
	private boolean isContentsParsingComplete = false;
	private boolean isThumbnailGalleryOpen = true;
	private final int HISTORY_MAX = 20;
	private final int THUMBNAIL_QULITY = 50;
	private PDFView mPdfView;
	/**
	 * True when the book's education flag is "Y" or "1". It enables double-page viewing and
	 * changes how media resume and pause behave.
	 */
	private final boolean isEduPdf;
	private TextSearchService mTextSearchService;
	private String mSearchValue = "";
	private String mRecentSearchValue = "";

	public BCPdfView(Context _context, Handler _handler, ViewGroup _parentView) {

		mContext = _context;
		mHandler = _handler;		
		mHistory = new History();
		mHistory.setMax(HISTORY_MAX);
		// setPdfGlobalService runs before mPdfView is created, so the setUpOrientation call inside
		// it only sets the fitting mode; its null checks skip the delayed double-page change.
		isEduPdf = BookData.getInstance().getEducation().equals("Y") || BookData.getInstance().getEducation().equals("1") ? true : false;
		setPdfGlobalService();
		GlobalConfigurationService.getInstance().enableAdvancedMultimediaHandle(true);
		mOutlineParseApp = new ContentsParseApp(this);

		mPdfView = new PDFView(mContext);
		mPdfView.setPDFViewListener(this);
		mPdfView.setPDFViewListenerEx(this);
		mPdfView.setOnPageChangeInBackgroundListener(this);
		mPdfView.setLoadingAnimation((AnimationDrawable) mContext.getResources().getDrawable(R.drawable.loading));
		mPdfView.setContinuousAudioPlayMode(true);

		LibConfiguration.QUIZ_SHOW_PROCESSING_DIALOG = false;
		LibConfiguration.USE_DOUBLE_PAGE_VIEWING = isEduPdf ? true : false;

		GlobalConfigurationService gc = GlobalConfigurationService.getInstance();
		gc.setSmartNavigation(true);
		gc.setSmartInteractionRatio(0.2f);

		mPdfView.setMediaPlayStateListener(new PDFView.MediaPlayStateListener() {
			// Shows the configuration window only for touch activations, but always schedules a
			// hide 2500 ms later. mediaViewLinstener is used without a null check, so
			// setMediaListener must be called before media can activate.
			public void onActivate(boolean fromUserTouch) {
				DebugUtil.printDebug("onActivate");
				if (fromUserTouch) {
					mHandler.sendEmptyMessage(MSG.CONFIG_WINDOW_SHOW);
				}

				mediaViewLinstener.activate(mPdfView);

				mHandler.sendEmptyMessageDelayed(MSG.CONFIG_WINDOW_HIDE, 2500);
			}

			public void onDeactivate() {
				DebugUtil.printDebug("onDeactivate");
				mediaViewLinstener.deactivate();
			}

			public void onPlayStateChanged() {
				DebugUtil.printDebug("onPlayStateChanged");
				mediaViewLinstener.playStateChanged(mPdfView);
			}

		});

		mTextSearchService = mPdfView.getTextSearchService();
		mTextSearchService.addListener(this);

		mContentsList = new ArrayList<ContentsData>();
		mSearchList = new ArrayList<SearchData>();
		
		// Full width with weight 1, so the PDF view takes the parent's remaining space.
		LinearLayout.LayoutParams laypam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		laypam.weight = 1;
		_parentView.addView(mPdfView, laypam);
	}

	public void setMediaListener(MediaViewListener _mediaListener) {
		mediaViewLinstener = _mediaListener;
	}

	boolean isTTSPlay = false;
	
	private List<TextParagraph> textParagraphList;
	/**
	 * Paragraph cursor into textParagraphList. -1 means no paragraph is selected yet, so the next
	 * getPageList call returns index 0.
	 */
	private int idx;

	/**
	 * Resets the paragraph cursor and loads the paragraph list of the given page. It runs on open,
	 * on each foreground page change, and after a background page change.
	 */
	public void initPageText(int index) {
		idx = -1;
		textParagraphList = mPdfView.getTextParagraphList(index);
	}

	/**
	 * Any non-zero value marks TTS as playing. onPageChanged then skips the page-turn effect
	 * sound.
	 */
	public void setPageSoundStop(int value) {
		if (value == 0) {
			isTTSPlay = false;
		} else {
			isTTSPlay = true;
		}
	}
	
	volatile boolean isPageChangeInBackground = false;
    public void setBackgroundFlag(){
    	isPageChangeInBackground = true;
    }
    
	/**
	 * Highlights and returns the text of the paragraph at the cursor. Any exception is logged and
	 * null is returned, for example while the cursor is still -1 or the list is unset.
	 */
	public String getStopPosion() {
		DebugUtil.debug("FenvovikEBook","getStopPosion");
		String data = null;
		try {
			int pageNumber = mPdfView.getPage();
			TextParagraph tp = textParagraphList.get(idx);
			mPdfView.highlightPageText(pageNumber, tp);
			data = tp.getText();

		}catch (Exception e) {
			DebugUtil.printError(null,e);
		}
		return data;
	}

	/**
	 * Copies the manager's bookmarks into AnnotationData, converting the creation time from the
	 * dash-separated pattern to the dotted display pattern, then sorts by mBookmarkSortmode.
	 * openPDF must have created mAnnotationManager first.
	 */
	public ArrayList<AnnotationData> getBookmarkDataList() {
		ArrayList<AnnotationBookmark> resultList = mAnnotationManager.getBookmarks();
		AnnotationData annotationData;
		int size = resultList.size();
		ArrayList<AnnotationData> commDataList = new ArrayList<AnnotationData>();
		for (int i = 0; i < size; i++) {
			annotationData = new AnnotationData();
			annotationData.setKeyIndex(resultList.get(i).mUniqueID);
			annotationData.setPageNum(resultList.get(i).mPage);
			annotationData.setRegDate(StringUtil.convertDatePattern(resultList.get(i).mCreationTime, "yyyy-MM-dd-HH-mm-ss", "yyyy.MM.dd  HH:mm:ss"));
			annotationData.setContentText(resultList.get(i).mText);
			commDataList.add(annotationData);
		}
		ComparatorSortUtil.annotationSort(commDataList, mBookmarkSortmode);
		return commDataList;
	}

	public int getBookmarkDataSize() {
		return mAnnotationManager.getBookmarkSize();
	}

	/**
	 * Built lazily, once, from mChapterDataList, with every entry at depth 1. The list is cached:
	 * after the first build it is never rebuilt. Before outline parsing succeeds it returns the
	 * empty list.
	 */
	public ArrayList<ContentsData> getContentsDataList() {
		if (mChapterDataList != null) {
			ContentsData contentsData;
			if (mContentsList.size() == 0) {
				for (PdfChapterData data : mChapterDataList) {
					contentsData = new ContentsData();
					contentsData.setDepth(1);
					contentsData.setPageNum(data.getPageNum() + "");
					contentsData.setChapterName(data.getChpName());
					contentsData.setKeyIndex(data.getNo());
					mContentsList.add(contentsData);
				}
			}
		}
		return mContentsList;
	}

	public ArrayList<SearchData> getSearchDataList() {
		return mSearchList;
	}

	/**
	 * Shows progress and parses the current page's styled text in the background. The bookmark
	 * itself is created in resultHeadlineParse, which also hides the progress.
	 */
	public void addBookmark() {
		ViewerDebug.debug(CLASSTAG, "addBookmark()");
		mHandler.sendEmptyMessage(MSG.PROGRESS_SHOW);
		HeadlineParserApp headlineParserApp = new HeadlineParserApp(this);
		headlineParserApp.execute(mPdfView.getPageStyledText(mPdfView.getPage()));
	}

	/**
	 * Returns false without changing anything when no bookmark has this ID.
	 */
	public boolean deleteBookmark(long _uniqueID) {
		boolean result = false;
		if (mAnnotationManager.hasBookmark(_uniqueID)) {
			mAnnotationManager.deleteBookmark(_uniqueID);
			result = true;
		}
		return result;
	}

	public void saveBookmark() {
		if (mAnnotationManager != null) {
			mAnnotationManager.setReadPosition(mPdfView.getPage() + "");
			mAnnotationManager.annotationsSave();
		}
	}

	public void loadBookmark() {
		if (mAnnotationManager != null) {
			mAnnotationManager.annotationsLoad();
		}
	}

	public void setBookmarkSortMode(int _sortMode) {
		mBookmarkSortmode = _sortMode;
	}

	public int getBookmarkSortMode() {
		return mBookmarkSortmode;
	}

	public int getSearchDataListSize() {
		return mSearchList != null ? mSearchList.size() : 0;
	}

	/**
	 * Finds the chapter whose getNo equals the argument and returns that chapter's page number, or
	 * -1 when none matches. mChapterDataList must already be set by resultContentsParse.
	 */
	public int getContentsKeyIndexForPageIndex(int _pageIndex) {
		int result = -1;
		for (int index=0; index<mChapterDataList.size(); index++){
			PdfChapterData chapterData = mChapterDataList.get(index);
			if(_pageIndex == chapterData.getNo()) {
				result = chapterData.getPageNum();
				break;
			}
		}
		return result;
	}

	/**
	 * Creates the annotation manager and loads saved annotations, then opens book.dat under the
	 * root path. A DRM type of "0" reads the file directly; any other value, or null, goes through
	 * ViewerDRMUtil decryption. Returns true only when a stream was obtained and handed to the
	 * view. Exceptions are logged and give false.
	 */
	public boolean openPDF() {
		boolean result = false;
		mAnnotationManager = new AnnotationManager();
		mAnnotationManager.setBookmarkFileName(BookData.getInstance().getBookmarkFileName());
		mAnnotationManager.setBookmarkHistoryFileName(BookData.getInstance().getBookmarkHistoryFileName());
		mAnnotationManager.setReadPositionFileName(BookData.getInstance().getReadPositionFileName());
		mAnnotationManager.setContentsPath(BookData.getInstance().getRootPath());

		try {
			mAnnotationManager.annotationsLoad();
			String contentsFileFullPath = StringUtil.dirPathValid(BookData.getInstance().getRootPath()) + "book.dat";
			InputStream in = null;
			ViewerDebug.info(CLASSTAG, "DRMType : " + BookData.getInstance().getDrmType());
			if (BookData.getInstance().getDrmType() != null && BookData.getInstance().getDrmType().equalsIgnoreCase("0")) {
				in = new FileInputStream(contentsFileFullPath);
			} else {
				BookInfo bookInfo = new BookInfo();
				bookInfo.rootPath = BookData.getInstance().getRootPath();
				bookInfo.user_id = BookData.getInstance().getUserAccount();
				bookInfo.seqBarcode = BookData.getInstance().getSeqBarcode();
				bookInfo.library_code = BookData.getInstance().getLibraryCode();
				bookInfo.borrow_id = BookData.getInstance().getBorrowId();
				bookInfo.drmHost = BookData.getInstance().getDrmHost();
				in = ViewerDRMUtil.getInstance().decryptStream(bookInfo, contentsFileFullPath);
			}

			if (in != null) {
				// Falls back to page 1 when the saved read position is missing or not a number.
				int position = 1;
				try {
					String readPosition = mAnnotationManager.getReadPosition();
					position = Integer.parseInt(readPosition);
				} catch (Exception e) {
					DebugUtil.printError("Viewer", e);
				}
				mPdfView.openPDF(in, position);
				result = true;
			}
		} catch (IOException e) {
			DebugUtil.printError("Viewer", e);
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
		return result;
	}

	public boolean isSearchingNow() {
		boolean result = false;
		if (mTextSearchService != null) {
			result = mTextSearchService.isSearchingNow();
		}
		return result;
	}

	/**
	 * Saves the read position before closing. It stops any running search and detaches the
	 * listeners first, so no callbacks arrive once the view is closed.
	 */
	public void closePDF() {
		if (mPdfView != null && mPdfView.isOpened()) {
			if (mAnnotationManager != null) {
				mAnnotationManager.setReadPosition(mPdfView.getPage() + "");
				mAnnotationManager.annotationsSave();
			}
			if (mTextSearchService != null && mTextSearchService.isSearchingNow()) {
				mTextSearchService.disposeSearch();
			}
			mPdfView.setPDFViewListener(null);
			mPdfView.setPDFViewListenerEx(null);
			mPdfView.setOnPageChangeInBackgroundListener(null);
			mPdfView.closePDF();
		}
	}

	public boolean isOpened() {
		return mPdfView != null && mPdfView.isOpened();
	}

	public int getCurrentPage() {
		// Without a view, both getters report 1, which dbUpdateViewerClose then treats as the
		// start of the book.
		return mPdfView != null ? mPdfView.getPage() : 1;
	}

	public int getTotalPage() {
		return mPdfView != null ? mPdfView.getPageCount() : 1;
	}

	public String getSearchValue() {
		return mSearchValue;
	}

	public void setSearchValue(String _searchValue) {
		mSearchValue = _searchValue;
	}

	public boolean isGalleryThreadActive() {
		return mGalleryThreadActive;
	}

	public Bitmap thumbnailBitmap(int _page) throws Exception {
		return mPdfView != null ? mPdfView.thumbnail(_page, THUMBNAIL_QULITY) : null;
	}

	/**
	 * Starts a new search only when value differs from the last started search, and, when no
	 * search is recorded yet, only when value is non-empty. For example, searching "a" twice
	 * starts one search; "a" and then "b" starts two. Each start clears the earlier results.
	 */
	public boolean searchStart(String value) {
		ViewerDebug.info(CLASSTAG, "searchStart value : " + value);
		boolean result = false;
		if("".equals(value) == false && "".equals(mRecentSearchValue) == true) {
			mSearchList.clear();
			mTextSearchService.startSearch(value, false, false, 0);
			mRecentSearchValue = value;
			result = true;
		} else if(mRecentSearchValue.equals(value) == false) {
			mSearchList.clear();
			mTextSearchService.startSearch(value, false, false, 0);
			mRecentSearchValue = value;
			result = true;
		}

		return result;
	}

	/**
	 * The recorded term is cleared only when a search was running, so repeating the same term
	 * afterwards starts again.
	 */
	public void searchStop() {
		if (mTextSearchService != null && mTextSearchService.isSearchingNow()) {
			mTextSearchService.disposeSearch();
			mRecentSearchValue = "";
		}
	}

	public void searchLimits() {
		mSearchValue = "";
		mRecentSearchValue = "";
		mSearchList.clear();
		mTextSearchService.disposeSearch();
	}

    /**
     * Ignores pages outside 1..page count and the current page, so no progress is shown for them.
     * For a real move it shows progress (hidden by onPageChanged), pauses the gallery flag, and
     * stores the move type for addHistoryItem. It is synchronized with addHistoryItem because both
     * use mCurrentMoveType.
     */
    public synchronized void movePage(int _page, PAGE_MOVE_TYPE _moveType){
        DebugUtil.debug("FenvovikEBook", "movePage");
        if(mPdfView != null){
            if(_page >= 1 && mPdfView.getPageCount() >= _page) {
                if(_page != mPdfView.getPage()){
                    mGalleryThreadActive = false;
                    mHandler.sendEmptyMessage(MSG.PROGRESS_SHOW);
                    mCurrentMoveType = _moveType;
                    mPdfView.clearPageTextHighlight();
                    mPdfView.page(_page);
                }
            }
        }
    }

	public boolean canGoBack() {
		return mHistory.canChangeIndexBack();
	}

	public boolean canGoForward() {
		return mHistory.canChangeIndexForward();
	}

	/**
	 * Moves with HISTORY_MOVE so the landing page is not recorded again and the history index
	 * stays where changeIndexBack left it. Returns the target page, or -1 when there is nowhere to
	 * go.
	 */
	public int goBack() {
		int result = -1;
		if (mHistory.canChangeIndexBack()) {
			HistoryItem item = (HistoryItem) mHistory.changeIndexBack();
			if (item != null) {
				movePage(item.page, PAGE_MOVE_TYPE.HISTORY_MOVE);
				result = item.page;
			}
		}
		return result;
	}

	public int goForward() {
		int result = -1;
		if (mHistory.canChangeIndexForward()) {
			HistoryItem item = (HistoryItem) mHistory.changeIndexForward();
			if (item != null) {
				movePage(item.page, PAGE_MOVE_TYPE.HISTORY_MOVE);
				result = item.page;
			}
		}
		return result;
	}

	/**
	 * Records a page only after an open (FIRST_SET) or a link jump (JUMP_MOVE). Normal, item, and
	 * history moves are skipped. The type is then reset, so a later swipe that calls no movePage
	 * is not recorded either.
	 */
	private synchronized void addHistoryItem(int _currentPage) {
		if (mCurrentMoveType == PAGE_MOVE_TYPE.JUMP_MOVE || mCurrentMoveType == PAGE_MOVE_TYPE.FIRST_SET) {
			HistoryItem item = new HistoryItem();
			item.page = _currentPage;
			mHistory.addHistoryItem(item);
		}
		mCurrentMoveType = PAGE_MOVE_TYPE.NORMAL_MOVE;
	}

	public boolean ispopConfigurationWindow() {
		return isPopConfigurationWindow;
	}

	public void setpopConfigurationWindow(boolean _ispopConfigurationWindow) {
		isPopConfigurationWindow = _ispopConfigurationWindow;
	}

	public boolean isThumbnailGalleryOpen() {
		return isThumbnailGalleryOpen;
	}

	public void setThumbnailGalleryOpen(boolean _isThumbnailGalleryOpen) {
		isThumbnailGalleryOpen = _isThumbnailGalleryOpen;
	}

	private void setPdfGlobalService() {
		GlobalConfigurationService.getInstance().setHighlightColorForSearch32(0x66919191);
		GlobalConfigurationService.getInstance().setDefaultBackgroundColor24(0x00ffffff);
		GlobalConfigurationService.getInstance().setZoomMax(8f);
		GlobalConfigurationService.getInstance().setZoomSensitivityForPinchEvent(1);
		GlobalConfigurationService.getInstance().setSmartInteractionRatio(0.2f);
		GlobalConfigurationService.getInstance().setPinchToZoom(true);
		setUpOrientation();
		GlobalConfigurationService.getInstance().setContinuousScrollMode(3);
		GlobalConfigurationService.getInstance().setEbookMode(false);
		GlobalConfigurationService.getInstance().setUseDefaultLinkAction(false);
		GlobalConfigurationService.getInstance().setUseDefaultTextFunctionCopy(false);
		GlobalConfigurationService.getInstance().setContinuousScrollNearPagePreview(false);
		ViewerEffectUtil.getInstance().load(mContext);
	}

	/**
	 * In landscape, education books get their own fitting mode and double pages. Every other case
	 * uses fitting mode 3 and single pages. The view change is posted 150 ms later on the view.
	 */
	public void setUpOrientation() {
		if (ScreenUtil.getConfigurationOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
			GlobalConfigurationService.getInstance().setFittingMode(isEduPdf ? 1 : 3);
			if (mPdfView != null) {
				mPdfView.postDelayed(new Runnable() {
					public void run() {
						mPdfView.setDoublePageViewing(isEduPdf);
					}
				}, 150);
			}
		} else {
			GlobalConfigurationService.getInstance().setFittingMode(3);
			if (mPdfView != null) {
				mPdfView.postDelayed(new Runnable() {
					public void run() {
						mPdfView.setDoublePageViewing(false);
					}
				}, 150);
			}
		}
	}


	public boolean isPdfLoadingComplete() {
		return isPdfLoadingComplete;
	}

	public boolean isContentsParsingComplete() {
		return isContentsParsingComplete;
	}

	/**
	 * mPageDataList is indexed by page minus one, so page 3 reads element 2. Returns "" when the
	 * list is null, empty, or shorter than the page.
	 */
	public String getPageOfChapterName(int _pageNum) {
		return (mPageDataList != null && mPageDataList.size() >= _pageNum && mPageDataList.size() > 0) ? mPageDataList.get(_pageNum - 1).getChpName() : "";
	}

	public int getPageOfChapterNo(int _pageNum) {
		return (mPageDataList != null && mPageDataList.size() >= _pageNum && mPageDataList.size() > 0) ? mPageDataList.get(_pageNum - 1).getRefNum() : -1;
	}

	public int getCurrentChapterNo() {
		return getPageOfChapterNo(getCurrentPage());
	}

	/**
	 * Posts BOOKMARK with a Boolean telling whether the given page already has a bookmark, so the
	 * UI can show the toggle state.
	 */
	public void applyBookmarkToggle(String _page) {
		boolean isBookmark = mAnnotationManager.hasBookmark(_page);
		Message msg = new Message();
		msg.what = MSG.BOOKMARK;
		msg.obj = isBookmark;
		mHandler.sendMessage(msg);
	}


	private void dbUpdateViewerOpen() {
	}

	/**
	 * Reading progress as a percentage. Page 50 of 200 gives 25.0. Page 1 always gives 0, even in
	 * a one-page book, because that check comes first. The last page gives exactly 100.
	 */
	public double dbUpdateViewerClose() {
		double percentage = ((double) getCurrentPage() / (double) getTotalPage()) * 100;

		if (getCurrentPage() == -1 || getCurrentPage() == 1) {
			percentage = 0;
		} else if (getCurrentPage() == getTotalPage()) {
			percentage = 100;
		}
		return percentage;
	}

	private void dbUpdateReadFinish() {
		return;
	}

	public void configurationChange() {
		setUpOrientation();
	}

	public void onColumnFitActivated(PDFViewEvent arg0) {}

	public void onColumnFitDeactivated(PDFViewEvent arg0) {}

	public void onDoubleTapUp(PDFViewEvent arg0) {}

	// Message codes sent to mHandler
	private static final class MSG {
		public static final int PROGRESS_SHOW = 7000;
		public static final int PROGRESS_HIDE = 7001;
		public static final int OPEN_COMPLETED = 7002;
		public static final int CONTENTS_PARSED = 7003;
		public static final int BOOKMARK = 7004;
		public static final int PAGE_OUT_OF_RANGE = 7006;
		public static final int CONFIG_WINDOW_SHOW = 7100;
		public static final int CONFIG_WINDOW_HIDE = 7101;
		public static final int PAGE_CHANGED = 7102;
		public static final int SEARCH_STARTED = 7201;
		public static final int SEARCH_RESULT_ADDED = 7202;
		public static final int SEARCH_FINISHED = 7203;
	}

	public void onSavedAs(PDFViewEvent arg0) {}

	public void onLongPress(PDFViewEvent arg0) {}

	public void onViewUpdated(PDFViewEvent arg0) {}

	public void onZoomChanged(PDFViewEvent arg0) {}

	/**
	 * Page links jump with JUMP_MOVE so the target enters history. URI links open an ACTION_VIEW
	 * intent, and a failed start (for example, no handling app) is logged only.
	 */
	public void onLinkTapped(PDFViewEvent _pdfViewEvent) {
		ViewerDebug.debug(CLASSTAG, "onLinkTapped");

		Link link = _pdfViewEvent.link;

		if (link == null) {
			return;
		}

		ViewerDebug.debug(CLASSTAG, "onLinkTapped : " + link.isForPage());
		ViewerDebug.debug(CLASSTAG, "onLinkTapped : " + link.isForURI());
		ViewerDebug.debug(CLASSTAG, "onLinkTapped : " + link.getDestPage());
		ViewerDebug.debug(CLASSTAG, "onLinkTapped : " + link.getDestURI());

		if (link.isForPage()) {
			movePage(link.getDestPage(), PAGE_MOVE_TYPE.JUMP_MOVE);
		} else if (link.isForURI()) {
			String strURL = link.getDestURI();

			try {
				Intent myIntent = new Intent();
				myIntent.setData(Uri.parse(strURL));
				myIntent.setAction(Intent.ACTION_VIEW);
				mContext.startActivity(myIntent);
			} catch (Exception e) {
				DebugUtil.printError("Viewer", e);
			}
		}
	}

	/**
	 * The order matters: the paragraph list loads for the opened page, that page enters history
	 * because the move type is still FIRST_SET, the UI is told, and only then does outline parsing
	 * start; its result arrives in resultContentsParse.
	 */
	public void onOpenCompleted(PDFViewEvent _pdfViewEvent) {
		ViewerDebug.debug(CLASSTAG, "onOpenCompleted");
		isPdfLoadingComplete = true;
		dbUpdateViewerOpen();
		DebugUtil.debug("FenvovikEBook","mPdfView.getPage() = "+mPdfView.getPage());
		initPageText(mPdfView.getPage());
		addHistoryItem(_pdfViewEvent.page);
		mHandler.sendEmptyMessage(MSG.OPEN_COMPLETED);
		applyBookmarkToggle(_pdfViewEvent.page + "");
		mOutlineParseApp.execute(mPdfView.getOutline(), mPdfView.getPageCount());
		
	}

	/**
	 * Runs on the view's thread. The search is disposed before addHistoryItem resets the move
	 * type, so a move made with ITEM_MOVE (for example, from a search result) keeps the search
	 * results.
	 */
	public void onPageChanged(final PDFViewEvent _pdfViewEvent) {
		ViewerDebug.debug(CLASSTAG, "onPageChanged");
		mPdfView.post(new Runnable() {
			public void run() {


				if ("true".equals(BookData.getInstance().getEffect()) && !isTTSPlay) {
					ViewerEffectUtil.getInstance().play();
				}

				if (mTextSearchService != null && mTextSearchService.getSearchedPageCount() > 0 && mCurrentMoveType != PAGE_MOVE_TYPE.ITEM_MOVE) {
					mTextSearchService.disposeSearch();
				}

				mGalleryThreadActive = true;

				// After a background page change the text is already loaded, so this consumes the
				// flag instead of resetting the paragraph cursor a second time.
				if(isPageChangeInBackground){
					isPageChangeInBackground = false;
				}else{
					mPdfView.clearPageTextHighlight();
					initPageText(_pdfViewEvent.page);
				}

				addHistoryItem(_pdfViewEvent.page);
				mHandler.sendEmptyMessage(MSG.PROGRESS_HIDE);
				mHandler.sendEmptyMessage(MSG.PAGE_CHANGED);
				applyBookmarkToggle(_pdfViewEvent.page + "");
			}
		});

	}
	
	/**
	 * Sets the flag before starting the thread, so the next onPageChanged does not reload the
	 * text; the text itself is loaded on the view's thread.
	 */
	public void onPageChangeInBackground(final int pageNum) {
		// Set before the thread starts, so the following onPageChanged sees it even if it runs
		// before the posted text load.
		isPageChangeInBackground = true;
		new Thread() {
			public void run() {
				DebugUtil.debug("FenvovikEBook","onPageChangeInBackground = "+pageNum);
				mPdfView.post(new Runnable() {
					public void run() {
						mPdfView.clearPageTextHighlight();
						initPageText(pageNum);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Each tap toggles the configuration window and keeps isPopConfigurationWindow in step with
	 * the last message sent.
	 */
	public void onSingleTapUp(PDFViewEvent _pdfViewEvent) {

		ViewerDebug.debug(CLASSTAG, "onSingleTapUp");
		if (isPopConfigurationWindow) {
			isPopConfigurationWindow = false;
			mHandler.sendEmptyMessage(MSG.CONFIG_WINDOW_HIDE);
		} else {
			isPopConfigurationWindow = true;
			mHandler.sendEmptyMessage(MSG.CONFIG_WINDOW_SHOW);
		}
	}

	public void onTextSearchDisposed(TextSearchEvent _textSearchEvent) {
		ViewerDebug.debug(CLASSTAG, "onTextSearchDisposed()");
		mHandler.sendEmptyMessage(MSG.PROGRESS_HIDE);
	}

	public void onTextSearchFinished(TextSearchEvent _textSearchEvent) {
		ViewerDebug.debug(CLASSTAG, "onTextSearchFinished()");
		mHandler.sendEmptyMessage(MSG.PROGRESS_HIDE);
		mHandler.sendEmptyMessage(MSG.SEARCH_FINISHED);
	}

	public void onTextSearchStarted(TextSearchEvent _textSearchEvent) {
		ViewerDebug.debug(CLASSTAG, "onTextSearchStarted()");
		mHandler.sendEmptyMessage(MSG.PROGRESS_SHOW);
		mHandler.sendEmptyMessage(MSG.SEARCH_STARTED);
	}

	/**
	 * Paragraph parsing uses mRecentSearchValue, the term of the search that is running, not
	 * mSearchValue.
	 */
	public void onTextSearchedInPage(TextSearchEvent _textSearchEvent) {
		ViewerDebug.info(CLASSTAG, "onTextSearchedInPage : " + _textSearchEvent.page);
		try {
			ParagraphParserApp paragraphParserApp = new ParagraphParserApp(this);
			paragraphParserApp.execute(mRecentSearchValue, _textSearchEvent.page, mPdfView.getPageStyledText(_textSearchEvent.page));
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	/**
	 * Marks parsing complete even on failure so waiters stop waiting. On failure the chapter and
	 * page lists keep their earlier values, which may be null.
	 */
	public void resultContentsParse(boolean _success, ContentsParser _contentsParser) {
		DebugUtil.printDebug("resultOutlineParse : " + _success);
		isContentsParsingComplete = true;
		if (_success && _contentsParser != null) {
			mChapterDataList = _contentsParser.getChapterDataList();
			mPageDataList = _contentsParser.getPageDataList();
		}
		mHandler.sendEmptyMessage(MSG.CONTENTS_PARSED);
	}
	
	/**
	 * Releases the lists and the view reference. After this, getters with null checks return their
	 * defaults, while methods that use mPdfView directly cannot be used.
	 */
	public void destroy() {
		DebugUtil.printInfo("BCPdfViewdestroy");
		
		if (mContentsList != null) {
			mContentsList.clear();
			mContentsList = null;
		}
		if (mSearchList != null) {
			mSearchList.clear();
			mSearchList = null;
		}
		if (mChapterDataList != null) {
			mChapterDataList.clear();
			mChapterDataList = null;
		}
		if (mPageDataList != null) {
			mPageDataList.clear();
			mPageDataList = null;
		}
		mPdfView = null;
	}

	/**
	 * Highlights the recent search term in each snippet and appends the snippet to the shared
	 * results. A null list adds nothing and sends no message.
	 */
	public void resultParagraphParse(List<SearchData> _searchDataList) {
		if (_searchDataList != null) {
			for (SearchData searchData : _searchDataList) {
				searchData.setContentText(StringUtil.highlightTextViewer(searchData.getContentText().toString(), mRecentSearchValue));
				mSearchList.add(searchData);
			}
			mHandler.sendEmptyMessage(MSG.SEARCH_RESULT_ADDED);
		}
	}

	/**
	 * Falls back from the parsed headline to the current page's chapter name, then to the book
	 * title. The page is read when the result arrives. The bookmark is saved at once, and BOOKMARK
	 * carries whether adding succeeded.
	 */
	public void resultHeadlineParse(HeadlineParser _headlineParser) {
		ViewerDebug.debug(CLASSTAG, "resultHeadlineParse()");
		String headline = "";
		int curPage = mPdfView.getPage();
		if (_headlineParser != null) {
			headline = _headlineParser.getHeadline();
		}
		if (headline.trim().length() == 0) {
			headline = getPageOfChapterName(curPage);
		}
		if (headline.trim().length() == 0) {
			headline = BookData.getInstance().getTitle();
		}
		AnnotationBookmark addBookmark = new AnnotationBookmark(curPage + "", getPageOfChapterName(curPage), headline);
		boolean addResult = mAnnotationManager.addBookmark(addBookmark);
		saveBookmark();

		Message msg = new Message();
		msg.what = MSG.BOOKMARK;
		msg.obj = addResult;
		mHandler.sendMessage(msg);
		mHandler.sendEmptyMessage(MSG.PROGRESS_HIDE);
	}

	public void onPageChangeTried(final PDFViewEvent _pdfViewEvent) {
		ViewerDebug.info(CLASSTAG, "onPageChangeTried : " + _pdfViewEvent.page);
		mPdfView.post(new Runnable() {
			public void run() {
				int triedPage = _pdfViewEvent.page;
				// Only attempts past the last page are reported; attempts before page 1 send
				// nothing.
				if(triedPage >= 1 && triedPage > mPdfView.getPageCount()){
					DebugUtil.debug("FenvovikEBook","triedPage = "+(triedPage)+"       "+"mPdfView.getPageCount()"+mPdfView.getPageCount());
					mHandler.sendEmptyMessage(MSG.PAGE_OUT_OF_RANGE);
				}
			}
		});
	}

	/**
	 * Advances the paragraph cursor and highlights that paragraph. For a page with 3 paragraphs,
	 * calls return indexes 0, 1, and 2. The fourth call sets the cursor back to -1, turns to the
	 * next page, clears the highlight, and returns null. Returns null when no list is loaded.
	 */
	public TextParagraph getPageList(){
		DebugUtil.debug("FenvovikEBook","getPageList");
		int pageIndex = mPdfView.getPage();
		if (textParagraphList != null) {
			idx++;
			if (idx>=textParagraphList.size()) {
				DebugUtil.debug("FenvovikEBook","getPageList = "+(idx>=textParagraphList.size()));
				idx = -1;
				mPdfView.nextPage();
			}
			if (idx != -1) {
				TextParagraph tp = textParagraphList.get(idx);
				mPdfView.highlightPageText(pageIndex, tp);
				DebugUtil.debug("FenvovikEBook","getPageList = "+pageIndex);
				return tp;
			} else {
				mPdfView.clearPageTextHighlight();
				return null;
			}
		}
		return null;
	}
	
	public void clearPageTextHighlight(){
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the UI thread.
		new Handler().post(new Runnable() {
			public void run() {
				mPdfView.clearPageTextHighlight();
			}
		});
	}

	public void mediaSeekTo(int _position) {
		mPdfView.mediaSeekTo(_position);
	}

	/**
	 * Clamps negative positions to 0 before seeking.
	 */
	public void mediaFastBackWard(int currentPosition) {
		if (currentPosition < 0) {
			currentPosition = 0;
		}
		mPdfView.mediaSeekTo(currentPosition);
	}

	public void mediaFastForward(int currentPosition) {
		// Clamps to one below the duration. With a 60000 duration, a request of 61000 seeks to
		// 59999.
		if (currentPosition >= mPdfView.getMediaDuration()) {
			currentPosition = mPdfView.getMediaDuration() - 1;
		}
		mPdfView.mediaSeekTo(currentPosition);
	}

	public void mediaResume() {
		// For education books, resumes only paused media; otherwise it starts the first audio on
		// the current page.
		if (isEduPdf) {
			if (mPdfView.isMediaActivatedAsPausing()) {
				mPdfView.mediaResume();
			} else {
				mPdfView.playFirstAudioFromPage(mPdfView.getPage());
			}
		} else {
			mPdfView.mediaResume();
		}
	}

	public void mediaPause() {
		// For education books, pauses only when media is actually playing.
		if (isEduPdf) {
			if (mPdfView.isMediaActivatedAsPlaying()) {
				mPdfView.mediaPause();
			}
		} else {
			mPdfView.mediaPause();
		}
	}

	public void mediaStop() {
		mPdfView.mediaStop();
	}

	public void setMediaRepeat(boolean isMediaRepeat) {
		mPdfView.setMediaRepeat(isMediaRepeat);
	}

	public void nextPage() {
		mPdfView.nextPage();
	}

	public void prevPage() {
		mPdfView.prevPage();
	}

	public boolean mediaActivatedPlaying() {
		return mPdfView.isMediaActivatedAsPlaying();
	}
}
