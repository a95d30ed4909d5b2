// Stand-in for the EPUB engine's ViewerContainer: the view the reader activity drives. Opens an unzipped EPUB
// (container.xml -> OPF -> spine, NCX or EPUB3 nav), shows a chapter in an EPubViewer, pages by an estimate from the
// chapter's text length and the reading style, keeps bookmarks/highlights/memos/read position in rootPath, searches text.
package com.norronex.epub.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.norronex.epub.parser.common.UnModifiableArrayList;
import com.norronex.epub.parser.ocf.EpubFileSystemException;
import com.norronex.epub.parser.ocf.XmlContainerException;
import com.norronex.epub.parser.opf.XmlPackageException;
import com.norronex.epub.parser.ops.XmlNavigationException;
import com.norronex.epub.selectionviewer.SelectionViewer;
import com.norronex.epub.viewer.data.ChapterInfo;
import com.norronex.epub.viewer.data.ReadingOrderInfo;
import com.norronex.media.AudioContent;
import com.norronex.tts.OnHighlighterListener;
import com.norronex.tts.OnTTSDataInfoListener;
import com.norronex.tts.TTSDataInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewerContainer extends FrameLayout {
	public enum PageDirection { LTR, RTL }
	public enum LayoutMode { Reflowable, FixedLayout }

	public interface OnViewerState { void onStart(); void onEnd(); }
	public interface OnMemoSelection { void onStart(EPubViewer s, Highlight h); void onEnd(EPubViewer s); void onMark(EPubViewer s, String id, Rect bound, boolean show); }
	public interface OnReportError { void onError(int code); }
	public interface OnPageBookmark { void onAdd(EPubViewer s, Bookmark bm, boolean ok); void onMark(EPubViewer s, boolean show); void onEnd(EPubViewer s); }
	public interface OnPagingBook { void onStart(EPubViewer s); void onPaging(EPubViewer s, int cur, int total); void onDone(EPubViewer s, int spineIndex, int totalSpine); void onDoneAfter(double percent); }
	public interface OnBookStartEnd { void onStart(EPubViewer s); void onEnd(EPubViewer s); }
	public interface OnTextSelection { void onStart(String id); void onEnd(); }
	public interface OnSelectionMenu { void onShow(boolean isHighlight, String highlightID, int top, int bottom); void onHide(); void onMove(int x, int y); }
	public interface OnTouchEventListener { void onDown(EPubViewer s, int x, int y); void onUp(int x, int y); void onUp(EPubViewer s, BookHelper.ClickArea ca); void onFling(EPubViewer s, float dx, float dy); void onMove(EPubViewer s, int x, int y); }
	public interface OnChapterChange { void onChangeBefore(EPubViewer s, boolean updateSpineIndex); void onChangeAfter(EPubViewer s, int pageIndex); void onPageReady(EPubViewer s, int totalPage); }
	public interface OnPageScroll { void onScrollBefore(EPubViewer s, int cur, int total); void onScrollAfter(EPubViewer s, int pageIndex, int page, int pageCount, double percent); }
	public interface OnTagClick { void onImage(EPubViewer s, String path); void onLink(EPubViewer s, int type, String url, String id); void onClick(EPubViewer s, int x, int y); }
	public interface OnCurrentPageInfo { void onGet(EPubViewer s, Bookmark current); }
	public interface OnTestMonitor { void onView(); }
	public interface OnSpanRecalc { void onStartSelectionView(EPubViewer.ElementSelector r); }
	public interface OnMediaControlListener { void didPlayPreventMedia(String key, String info); }
	public interface OnAudioListener { void existAudioContentsOncurrentPage(ArrayList<String> xpaths); void finishAudioList(HashMap<String, AudioContent> map);
		void didPlayAudio(String key, double sec); void didFinishAudio(String key); void didPauseAudio(String key, double sec); void didStopAudio(String key); void updateCurrentPlayingPosition(String id, double sec); }
	public interface OnDecodeContent { String onDecode(String key, String absFilePath); }
	public interface On3DStateChangeListener { void onViewPageModeChanged(int mode); void on3DFlingStart(Bitmap cur, boolean left, MotionEvent e); void on3DMoveStart(Bitmap cur, boolean left, MotionEvent e);
		void onSend3DTouchEventHistory(ArrayList<MotionEvent> ev); void onSend3DTouchEvent(MotionEvent e); void onChapterFirstLastPage(Bitmap cur, Bitmap white, boolean first); }
	public interface OnSearchResult { void onStart(EPubViewer s); void onFound(EPubViewer s, SearchResult r); void onEnd(EPubViewer s); }

	private OnViewerState mOnViewerState;
	private OnMemoSelection mOnMemoSelection;
	private OnReportError mOnReportError;
	private OnPageBookmark mOnPageBookmark;
	private OnPagingBook mOnPagingBook;
	private OnBookStartEnd mOnBookStartEnd;
	private OnTextSelection mOnTextSelection;
	private OnSelectionMenu mOnSelectionMenu;
	private OnTouchEventListener mOnTouchEventListener;
	private OnChapterChange mOnChapterChange;
	private OnPageScroll mOnPageScroll;
	private OnTagClick mOnTagClick;
	private OnCurrentPageInfo mOnCurrentPageInfo;
	private OnSpanRecalc mOnSpanRecalc;
	private OnAudioListener mOnAudioListener;
	private OnDecodeContent mOnDecodeContent;
	private OnSearchResult mOnSearchResult;
	private OnTTSDataInfoListener mOnTTSDataInfoListener;
	private OnHighlighterListener mOnHighlighterListener;

	public void setOnViewerState(OnViewerState l) { mOnViewerState = l; }
	public void setOnMemoSelection(OnMemoSelection l) { mOnMemoSelection = l; }
	public void setOnReportError(OnReportError l) { mOnReportError = l; }
	public void setOnPageBookmark(OnPageBookmark l) { mOnPageBookmark = l; }
	public void setOnPagingBook(OnPagingBook l) { mOnPagingBook = l; }
	public void setOnBookStartEnd(OnBookStartEnd l) { mOnBookStartEnd = l; }
	public void setOnTextSelection(OnTextSelection l) { mOnTextSelection = l; }
	public void setOnSelectionMenu(OnSelectionMenu l) { mOnSelectionMenu = l; }
	public void setOnTouchEventListener(OnTouchEventListener l) { mOnTouchEventListener = l; }
	public void setOnChapterChange(OnChapterChange l) { mOnChapterChange = l; }
	public void setOnPageScroll(OnPageScroll l) { mOnPageScroll = l; }
	public void setOnTagClick(OnTagClick l) { mOnTagClick = l; }
	public void setOnCurrentPageInfo(OnCurrentPageInfo l) { mOnCurrentPageInfo = l; }
	public void setOnTestMonitor(OnTestMonitor l) { }
	public void setOnSpanRecalc(OnSpanRecalc l) { mOnSpanRecalc = l; }
	public void setOnMediaControlListener(OnMediaControlListener l) { mAudio.control = l; }
	public void setOnAudioListener(OnAudioListener l) { mOnAudioListener = l; mAudio.listener = l; }
	public void setOnDecodeContent(OnDecodeContent l) { mOnDecodeContent = l; }
	public void setOn3DStateChangeListener(On3DStateChangeListener l) { mOn3D = l; }
	private On3DStateChangeListener mOn3D;
	public void setOnSearchResult(OnSearchResult l) { mOnSearchResult = l; }
	public void setOnTTSDataInfoListener(OnTTSDataInfoListener l) { mOnTTSDataInfoListener = l; }
	public void setOnTTSHighlighterListener(OnHighlighterListener l) { mOnHighlighterListener = l; }
	public void setOnTextSelectionSpanGathering(SelectionViewer.OnTextSelectionSpanGathering l) { }

	private final Handler mUi = new Handler(Looper.getMainLooper());
	private final EPubViewer mViewer;

	private Epub mBook;
	private String mRootPath = "";
	private final ArrayList<String> mTexts = new ArrayList<String>();
	private final ArrayList<Integer> mPages = new ArrayList<Integer>();
	private int mSpine = 0, mPage = 0;
	private double mStartPercent = -1;
	private final ArrayList<Bookmark> mBookmarks = new ArrayList<Bookmark>();
	private final ArrayList<Highlight> mHighlights = new ArrayList<Highlight>();
	private ReadingStyle mDefaultStyle;
	private boolean mPreview, mPreventMove, mCurl, mLoop;
	private int mSelStart = -1, mSelEnd = -1, mLastColor = 0;
	private Highlight mSelHighlight;
	private TTSDataInfo mTTSInfo;
	private String mPreviewCss = "";

	public ViewerContainer(Context context) {
		this(context, null);
	}

	public ViewerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewer = new EPubViewer(context, this);
		addView(mViewer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		if (mBook == null || mPages.isEmpty() || w == 0 || h == 0)
			return;
		final double p = currentPercent();
		paginate();
		mShownSpine = -1;
		post(new Runnable() { public void run() { goPage(p); } });
	}

	private void ui(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			mUi.post(r);
	}

	// ---------------------------------------------------------------- load

	public void startEpubParse(String dir) throws EpubFileSystemException, XmlPackageException, XmlNavigationException, XmlContainerException {
		mRootPath = dir;
		mBook = Epub.open(new File(dir));
	}

	public void initView() throws XmlPackageException, XmlContainerException, EpubFileSystemException {
		if (mBook == null)
			throw new EpubFileSystemException(ViewerErrorInfo.CODE_ERROR_FILE_NOT_FOUND, ViewerErrorInfo.MSG_ERROR_FILE_NOT_FOUND, "book not parsed");
		if (mOnViewerState != null)
			mOnViewerState.onStart();
	}

	/** worker thread: reads texts, style, annotations and position; touches no view */
	public boolean loadBook(String dir) {
		if (mBook == null) {
			try {
				startEpubParse(dir);
			} catch (Exception e) {
				return false;
			}
		}
		ArrayList<String> texts = new ArrayList<String>();
		for (ReadingOrderInfo r : mBook.spine)
			texts.add(toText(readChapter(r.getSpinePath())));
		synchronized (mTexts) {
			mTexts.clear();
			mTexts.addAll(texts);
		}
		BookHelper.loadStyle(new File(mRootPath, BookHelper.optionFileName));
		loadAnnotations();
		return true;
	}

	public void showBook() {
		paginate();
		double p = BookHelper.useHistory && mStartPercent >= 0 ? mStartPercent : 0;
		if (mOnPagingBook != null) {
			mOnPagingBook.onStart(mViewer);
			mOnPagingBook.onDone(mViewer, mSpine, mBook.spine.size());
		}
		mShownSpine = -1;
		goPage(p);
		if (mOnViewerState != null)
			mOnViewerState.onEnd();
	}

	public void reLoadBook() {
		double p = currentPercent();
		paginate();
		mShownSpine = -1;
		if (mOnPagingBook != null)
			mOnPagingBook.onDoneAfter(p);
		else
			goPage(p);
	}

	public void forceChapterChanging(boolean b) {
		showChapter(mSpine, mPage, true);
	}

	public void onClose() {
		saveAllViewerData();
	}

	public void destroy() {
		mAudio.release();
		mViewer.destroy();
	}

	public void setIgnoreDrm(boolean b) { ViewerBase.__isIgnoreDrm = b; }
	public void setUseEPUB3Viewer(boolean b) { }
	public void preventPageMove(boolean b) { mPreventMove = b; }

	public void setDefaultReadingStyle(ReadingStyle s) {
		mDefaultStyle = s;
		if (BookHelper.leftMargin == null)
			BookHelper.setMargin(s.left, s.top, s.right, s.bottom);
	}

	public void setDefaultReadingStyle() {
		BookHelper.setStyleInit(true);
		BookHelper.indent = null;
		if (mDefaultStyle != null)
			BookHelper.setMargin(mDefaultStyle.left, mDefaultStyle.top, mDefaultStyle.right, mDefaultStyle.bottom);
	}

	public String getBookTitle() { return mBook == null ? "" : mBook.title; }
	public String getBookCreator() { return mBook == null ? "" : mBook.creator; }
	public String getDocumentVersion() { return mBook == null ? "2.0" : mBook.version; }
	public LayoutMode getViewerLayoutMode() { return mBook != null && mBook.fixed ? LayoutMode.FixedLayout : LayoutMode.Reflowable; }
	public PageDirection getViewerPageDerection() { return mBook != null && mBook.rtl ? PageDirection.RTL : PageDirection.LTR; }
	public String getCurrentTopPath() { return mBook == null ? "" : path(mSpine) + "#" + mPage; }

	// ---------------------------------------------------------------- decoration

	private int mSelectionColor;
	private String mNoteIconFile;
	private final String[][] mStartEnd = new String[6][2];

	public void setTextSelectionColor(int argb) { mSelectionColor = argb; }
	public void setNoteIconFile(String url) { mNoteIconFile = url; }
	public void setBookmarkIcon(Drawable d) { }
	public void setNoteIcon(Drawable d) { }
	public void setSelectionIcon(Drawable start, Drawable end, Drawable both) { }
	public void setStartEndColoredImage(int idx, String start, String end) { if (idx >= 0 && idx < 6) mStartEnd[idx] = new String[] { start, end }; }
	public void setSlideResource(boolean forward, int inAnim, int outAnim) { }

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		mViewer.setBackgroundColor(color);
	}

	// ---------------------------------------------------------------- structure

	private String path(int spine) { return mBook.spine.get(spine).getSpinePath(); }
	private int pages(int spine) { return spine < mPages.size() ? mPages.get(spine) : 1; }
	private String text(int spine) { synchronized (mTexts) { return spine < mTexts.size() ? mTexts.get(spine) : ""; } }

	public UnModifiableArrayList<ChapterInfo> getChapterInfoList() { return new UnModifiableArrayList<ChapterInfo>(mBook == null ? new ArrayList<ChapterInfo>() : mBook.toc); }
	public UnModifiableArrayList<ReadingOrderInfo> getSpineInfoList() { return new UnModifiableArrayList<ReadingOrderInfo>(mBook == null ? new ArrayList<ReadingOrderInfo>() : mBook.spine); }
	public UnModifiableArrayList<String> getImageList() { return new UnModifiableArrayList<String>(mBook == null ? new ArrayList<String>() : mBook.images); }
	public int getCurrentSpneIndex() { return mSpine; }
	public ReadingOrderInfo getCurrentSpineInfo() { return mBook.spine.get(mSpine); }

	public ChapterInfo getCurrentChapterInfo() {
		ChapterInfo found = null;
		for (ChapterInfo c : mBook.toc)
			if (c.getSpineIndex() <= mSpine && (found == null || c.getSpineIndex() >= found.getSpineIndex()))
				found = c;
		return found;
	}

	/** null past the last spine item (goPage(null) then throws) */
	public ChapterInfo getChapterFromSpineIndex(int i) {
		if (mBook == null || i < 0 || i >= mBook.spine.size())
			return null;
		for (ChapterInfo c : mBook.toc)
			if (c.getSpineIndex() == i)
				return c;
		return new ChapterInfo(BookHelper.getOnlyFilename(path(i)), path(i), null, 0, i);
	}

	public int getSpineIndexFromPercent(double percent) {
		int i = 0;
		while (i + 1 < mBook.spine.size() && mBook.spine.get(i + 1).getSpineStartPercentage() <= percent)
			i++;
		return i;
	}

	public ReadingOrderInfo getSpineInfoFromChapterInfo(ChapterInfo c) { return mBook.spine.get(c.getSpineIndex()); }

	// ---------------------------------------------------------------- paging

	/** page estimate: characters that fit in the view with the current font size, line height and margins */
	private void paginate() {
		int w = getWidth() > 0 ? getWidth() : 720, h = getHeight() > 0 ? getHeight() : 1200;
		float d = getResources().getDisplayMetrics().density;
		float font = 16 * d * (BookHelper.fontSize == null ? 100 : BookHelper.fontSize) / 100f;
		float line = lineHeight();
		int mw = BookHelper.leftMargin == null ? 0 : BookHelper.leftMargin + BookHelper.rightMargin;
		int mh = BookHelper.topMargin == null ? 0 : BookHelper.topMargin + BookHelper.bottomMargin;
		int perPage = Math.max(100, (int) (Math.max(1, (w - mw * d) / (font * 0.9f)) * Math.max(1, (h - mh * d) / line)));
		mPages.clear();
		int total = 0;
		for (int i = 0; i < mBook.spine.size(); i++) {
			int n = mBook.fixed ? 1 : Math.max(1, (text(i).length() + perPage - 1) / perPage);
			mPages.add(n);
			total += n;
		}
		BookHelper.totalPage = total;
	}

	private float lineHeight() {
		float font = 16 * getResources().getDisplayMetrics().density * (BookHelper.fontSize == null ? 100 : BookHelper.fontSize) / 100f;
		return font * (BookHelper.lineSpace == null ? 150 : BookHelper.lineSpace) / 100f;
	}

	private int pageOfOffset(int spine, int offset) {
		int len = Math.max(1, text(spine).length());
		return Math.min(pages(spine) - 1, Math.max(0, (int) ((long) offset * pages(spine) / len)));
	}

	private int pageStart(int spine, int page) {
		return (int) ((long) text(spine).length() * page / pages(spine));
	}

	private double percentOf(int spine, int page) {
		ReadingOrderInfo r = mBook.spine.get(spine);
		return r.getSpineStartPercentage() + r.getSpinePercentage() * page / pages(spine);
	}

	private double currentPercent() { return mBook == null ? 0 : percentOf(mSpine, mPage); }

	private int mShownSpine = -1;

	private void showChapter(final int spine, final int page, boolean reload) {
		if (mPages.isEmpty())
			paginate();
		final boolean changed = reload || spine != mShownSpine;
		final int old = mPage;
		ui(new Runnable() {
			public void run() {
				if (changed) {
					if (mOnChapterChange != null)
						mOnChapterChange.onChangeBefore(mViewer, spine != mSpine);
					mSpine = spine;
					mPage = page;
					mShownSpine = spine;
					mLinks = new JSONArray();
					mViewer.show(path(spine), buildHtml(spine));
					mAudio.chapterShown(path(spine), readChapter(path(spine)));
					if (mOnChapterChange != null) {
						mOnChapterChange.onPageReady(mViewer, pages(spine));
						mOnChapterChange.onChangeAfter(mViewer, page);
					}
				} else {
					if (mOnPageScroll != null)
						mOnPageScroll.onScrollBefore(mViewer, old, pages(spine));
					mPage = page;
				}
				mViewer.showPage(page, BookHelper.animationType == 3);
				resetTextSelection();
				if (mOnPageScroll != null)
					mOnPageScroll.onScrollAfter(mViewer, spine, page, pages(spine), currentPercent());
				hasBookmark();
				hasMemo();
			}
		});
	}

	public void scrollNext() {
		if (mBook == null || mPreventMove)
			return;
		if (mPage + 1 < pages(mSpine))
			showChapter(mSpine, mPage + 1, false);
		else if (mSpine + 1 < mBook.spine.size())
			showChapter(mSpine + 1, 0, false);
		else if (mOnBookStartEnd != null)
			mOnBookStartEnd.onEnd(mViewer);
	}

	public void scrollPrior() {
		if (mBook == null || mPreventMove)
			return;
		if (mPage > 0)
			showChapter(mSpine, mPage - 1, false);
		else if (mSpine > 0)
			showChapter(mSpine - 1, pages(mSpine - 1) - 1, false);
		else if (mOnBookStartEnd != null)
			mOnBookStartEnd.onStart(mViewer);
	}

	public void goPage(double percent) {
		if (mBook == null)
			return;
		if (mPages.isEmpty())
			paginate();
		int s = getSpineIndexFromPercent(percent);
		ReadingOrderInfo r = mBook.spine.get(s);
		int p = r.getSpinePercentage() <= 0 ? 0 : (int) ((percent - r.getSpineStartPercentage()) / r.getSpinePercentage() * pages(s) + 1e-6);
		showChapter(s, Math.max(0, Math.min(pages(s) - 1, p)), false);
	}

	public void goPage(Bookmark bm) {
		int s = spineOf(bm.chapterFile);
		if (s < 0)
			goPage(bm.percentInBook);
		else
			showChapter(s, Math.min(pages(s) - 1, bm.pageInChapter), false);
	}

	public void goPage(Highlight h) {
		int s = spineOf(h.chapterFile);
		if (s < 0)
			goPage(h.percentInBook);
		else
			showChapter(s, pageOfOffset(s, h.start), false);
	}

	public void goPage(ChapterInfo c) {
		if (c == null)
			throw new IllegalArgumentException("no such chapter");
		int s = c.getSpineIndex();
		int p = 0;
		if (c.getAnchor() != null) {
			Matcher m = Pattern.compile("id=[\"']" + Pattern.quote(c.getAnchor()) + "[\"']").matcher(readChapter(path(s)));
			if (m.find())
				p = pageOfOffset(s, toText(readChapter(path(s)).substring(0, m.start())).length());
		}
		showChapter(s, p, false);
	}

	private int spineOf(String file) {
		if (file == null || mBook == null)
			return -1;
		for (int i = 0; i < mBook.spine.size(); i++)
			if (path(i).equalsIgnoreCase(file) || path(i).endsWith("/" + file))
				return i;
		return -1;
	}

	private Bookmark currentBookmark() {
		Bookmark b = new Bookmark();
		b.chapterFile = path(mSpine);
		b.pageInChapter = mPage;
		b.path = "page:" + mPage;
		b.percentInBook = currentPercent();
		b.page = pageNumber();
		int st = pageStart(mSpine, mPage);
		String t = text(mSpine);
		b.text = t.substring(st, Math.min(t.length(), st + 60)).trim();
		b.uniqueID = (int) (System.currentTimeMillis() / 1000);
		b.creationTime = BookHelper.getDate(b.uniqueID * 1000L, "yyyy-MM-dd HH:mm:ss");
		ChapterInfo c = getCurrentChapterInfo();
		b.chapterId = c == null ? "" : c.getChapterName();
		return b;
	}

	private int pageNumber() {
		int n = mPage + 1;
		for (int i = 0; i < mSpine; i++)
			n += pages(i);
		return n;
	}

	public void goPageByJump() {
		if (mOnCurrentPageInfo != null && mBook != null)
			mOnCurrentPageInfo.onGet(mViewer, currentBookmark());
	}

	public void goPageByLink(String url, String id) {
		String file = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
		if (file != null && !file.startsWith("/"))
			file = new File(new File(path(mSpine)).getParentFile(), file).getPath();
		int s = spineOf(file == null ? null : file.replaceFirst("#.*$", ""));
		if (s < 0)
			return;
		goPage(new ChapterInfo("", path(s), id == null || id.length() == 0 ? null : id, 0, s));
	}

	void onLinkClicked(Uri u) {
		if (mOnTagClick == null)
			return;
		String scheme = u.getScheme() == null ? "" : u.getScheme();
		if (scheme.startsWith("http") || scheme.equals("mailto"))
			mOnTagClick.onLink(mViewer, 1, u.toString(), null);
		else if (u.getPath() != null && u.getPath().matches("(?i).*\\.(png|jpe?g|gif|svg|bmp|webp)$"))
			mOnTagClick.onImage(mViewer, u.getPath());
		else
			mOnTagClick.onLink(mViewer, 2, u.getPath(), u.getFragment());
	}

	public void focusText(SearchResult sr) {
		showChapter(sr.spineIndex, pageOfOffset(sr.spineIndex, sr.offset), false);
	}

	// ---------------------------------------------------------------- input

	void touchDown(int x, int y) { if (mOnTouchEventListener != null) mOnTouchEventListener.onDown(mViewer, x, y); }
	void touchMove(int x, int y) { if (mOnTouchEventListener != null) mOnTouchEventListener.onMove(mViewer, x, y); }
	void touchUp(int x, int y) { if (mOnTouchEventListener != null) mOnTouchEventListener.onUp(x, y); }

	void fling(float dx, float dy) {
		if (mOnTouchEventListener != null)
			mOnTouchEventListener.onFling(mViewer, dx, dy);
		if (BookHelper.animationType == 3 ? Math.abs(dy) < Math.abs(dx) : Math.abs(dx) < Math.abs(dy))
			return;
		boolean back = (BookHelper.animationType == 3 ? dy : dx) > 0;
		if (mCurl && mOn3D != null) { // the reader curls a snapshot of the page and turns it
			long t = android.os.SystemClock.uptimeMillis();
			mOn3D.on3DFlingStart(screenShot(), back, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, back ? getWidth() * 0.9f : getWidth() * 0.1f, getHeight() / 2f, 0));
			return;
		}
		if (back != (getViewerPageDerection() == PageDirection.RTL))
			scrollPrior();
		else
			scrollNext();
	}

	private volatile JSONArray mLinks = new JSONArray();
	private OnTouchListener mTouch;

	/** links and images of the chapter in page coordinates, reported by the page script after loading */
	void setLinks(String json) {
		try {
			mLinks = new JSONArray(json);
		} catch (Exception e) {
			mLinks = new JSONArray();
		}
	}

	/** true if the tap hit a link or image, which is then reported */
	private boolean tapLink(int x, int y) {
		float d = getResources().getDisplayMetrics().density;
		float px = (x + mViewer.getScrollX()) / d, py = (y + mViewer.getScrollY()) / d;
		JSONArray links = mLinks;
		for (int i = links.length() - 1; i >= 0; i--) {
			JSONObject o = links.optJSONObject(i);
			if (o == null || px < o.optDouble("l") || py < o.optDouble("t") || px > o.optDouble("l") + o.optDouble("w") || py > o.optDouble("t") + o.optDouble("h"))
				continue;
			Uri u = Uri.parse(o.optString("u"));
			if (o.optInt("img") == 1 && mOnTagClick != null)
				mOnTagClick.onImage(mViewer, u.getPath());
			else
				onLinkClicked(u);
			return true;
		}
		return false;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
		mTouch = l;
	}

	/** the page itself is moved by the engine: touches go to the input listener, not to the WebView */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return mTouch != null;
	}

	public void onSingleTap(int x, int y) {
		if (tapLink(x, y))
			return;
		int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
		BookHelper.ClickArea ca;
		if (x * 100 < w * BookHelper.getLeftClickMargin())
			ca = y * 100 < h * BookHelper.getTopClickMargin() ? BookHelper.ClickArea.Left_Corner : BookHelper.ClickArea.Left;
		else if (x * 100 > w * (100 - BookHelper.getRightClickMargin()))
			ca = y * 100 < h * BookHelper.getTopClickMargin() ? BookHelper.ClickArea.Right_Corner : BookHelper.ClickArea.Right;
		else
			ca = BookHelper.ClickArea.Middle;
		if (mOnTouchEventListener != null)
			mOnTouchEventListener.onUp(mViewer, ca);
		boolean rtl = getViewerPageDerection() == PageDirection.RTL;
		if (ca == BookHelper.ClickArea.Left || ca == BookHelper.ClickArea.Right)
			if ((ca == BookHelper.ClickArea.Right) != rtl)
				scrollNext();
			else
				scrollPrior();
	}

	/** selects the sentence at the touched spot of the page (position estimated from the page's text) */
	public void onLongPress(int x, int y) {
		if (mBook == null)
			return;
		String t = text(mSpine);
		int st = pageStart(mSpine, mPage), en = pageStart(mSpine, mPage + 1);
		int at = Math.min(t.length(), st + (int) ((long) (en - st) * y / Math.max(1, getHeight())));
		for (Highlight h : mHighlights)
			if (h.chapterFile.equals(path(mSpine)) && h.start <= at && at < h.end) {
				mSelHighlight = h;
				mSelStart = h.start;
				mSelEnd = h.end;
				if (mOnSelectionMenu != null)
					mOnSelectionMenu.onShow(true, h.highlightID, y, y);
				return;
			}
		int a = at, b = at;
		while (a > st && ".!?\n".indexOf(t.charAt(a - 1)) < 0)
			a--;
		while (b < en && b < t.length() && ".!?\n".indexOf(t.charAt(b)) < 0)
			b++;
		if (b < t.length())
			b++;
		if (t.substring(a, b).trim().length() == 0) {
			if (mOnReportError != null)
				mOnReportError.onError(1);
			return;
		}
		mSelStart = a;
		mSelEnd = b;
		mSelHighlight = null;
		if (mOnTextSelection != null)
			mOnTextSelection.onStart(null);
		if (mOnSelectionMenu != null)
			mOnSelectionMenu.onShow(false, null, y, y);
	}

	/** a double tap opens the paragraph under the finger in the selection view */
	public void onFingerDoubleTap(int x, int y) {
		if (mBook == null || mOnSpanRecalc == null)
			return;
		String t = text(mSpine);
		int st = pageStart(mSpine, mPage), en = pageStart(mSpine, mPage + 1);
		int at = Math.min(t.length(), st + (int) ((long) (en - st) * y / Math.max(1, getHeight())));
		int a = t.lastIndexOf('\n', Math.max(0, at - 1)) + 1, b = t.indexOf('\n', at);
		String para = t.substring(a, b < 0 ? t.length() : b).trim();
		if (para.length() == 0)
			return;
		EPubViewer.ElementSelector r = new EPubViewer.ElementSelector();
		r.mInnerHtml = android.text.TextUtils.htmlEncode(para);
		Matcher m = Pattern.compile("(?is)<(p|h[1-6]|li|td|div|blockquote)\\b[^>]*>(.*?)</\\1>").matcher(readChapter(path(mSpine)));
		while (m.find())
			if (toText(m.group(2)).equals(para)) {
				r.mInnerHtml = m.group(2);
				break;
			}
		r.mCurrentFilePath = path(mSpine);
		r.mOffsetX = x;
		r.mOffsetY = y;
		r.mRect = new Rect(0, y, getWidth(), y + (int) lineHeight());
		mOnSpanRecalc.onStartSelectionView(r);
	}

	// ---------------------------------------------------------------- annotations

	public void doBookmark() {
		Bookmark cur = currentBookmark();
		for (Bookmark b : mBookmarks)
			if (b.chapterFile.equals(cur.chapterFile) && b.pageInChapter == cur.pageInChapter) {
				mBookmarks.remove(b);
				saveBookmarks();
				if (mOnPageBookmark != null)
					mOnPageBookmark.onMark(mViewer, false);
				return;
			}
		mBookmarks.add(cur);
		saveBookmarks();
		if (mOnPageBookmark != null)
			mOnPageBookmark.onAdd(mViewer, cur, true);
	}

	public void hasBookmark() {
		if (mOnPageBookmark == null || mBook == null)
			return;
		boolean on = false;
		for (Bookmark b : mBookmarks)
			on |= b.chapterFile.equals(path(mSpine)) && b.pageInChapter == mPage;
		mOnPageBookmark.onMark(mViewer, on);
	}

	public void hasMemo() {
		if (mOnMemoSelection == null || mBook == null)
			return;
		mOnMemoSelection.onMark(mViewer, null, null, false);
		int st = pageStart(mSpine, mPage), en = pageStart(mSpine, mPage + 1), h = Math.max(1, getHeight());
		for (Highlight hl : mHighlights)
			if (hl.memo.length() > 0 && hl.chapterFile.equals(path(mSpine)) && hl.start >= st && hl.start < en) {
				int line = Math.max(1, (int) lineHeight()), y = (int) ((long) (hl.start - st) * h / Math.max(1, en - st)) / line * line; // top of its line
				mOnMemoSelection.onMark(mViewer, hl.getId(), new Rect(getWidth() - 60, y, getWidth() - 10, y + 50), true);
			}
	}

	public ArrayList<Bookmark> getBookMarks() { return new ArrayList<Bookmark>(mBookmarks); }
	public ArrayList<Highlight> getHighlights() { return new ArrayList<Highlight>(mHighlights); }

	public void deleteBookmark(Bookmark bm) {
		for (int i = mBookmarks.size() - 1; i >= 0; i--)
			if (mBookmarks.get(i) == bm || (mBookmarks.get(i).uniqueID == bm.uniqueID && mBookmarks.get(i).path.equals(bm.path) && mBookmarks.get(i).chapterFile.equals(bm.chapterFile)))
				mBookmarks.remove(i);
	}

	public void deleteHighlight(Highlight h) {
		for (int i = mHighlights.size() - 1; i >= 0; i--)
			if (mHighlights.get(i).highlightID.equals(h.highlightID))
				mHighlights.remove(i);
		saveHighlights();
		refresh();
	}

	public void deleteAnnotation(Highlight h) { deleteHighlight(h); }

	private void refresh() {
		if (mBook != null && mShownSpine >= 0)
			showChapter(mSpine, mPage, true);
	}

	private Highlight newHighlight() {
		String t = text(mSpine);
		Highlight h = new Highlight();
		h.start = mSelStart;
		h.end = Math.min(mSelEnd, t.length());
		h.text = t.substring(h.start, h.end).trim();
		h.chapterFile = path(mSpine);
		h.colorIndex = mLastColor;
		h.uniqueID = (int) (System.currentTimeMillis() / 1000);
		h.highlightID = "hl" + System.currentTimeMillis() + "_" + h.start;
		h.creationTime = BookHelper.getDate(h.uniqueID * 1000L, "yyyy-MM-dd HH:mm:ss");
		h.percentInBook = percentOf(mSpine, pageOfOffset(mSpine, h.start));
		h.page = pageNumber();
		return h;
	}

	/** takes over a selection made in the selection view: the text of spans nStart..nEnd, found on the current page */
	private void takeSelectionViewSelection() {
		if (mSelStart >= 0 || mSelHighlight != null || SelectorController.nStart < 0 || SelectorController.nEnd >= ViewerBase.__tempSpans.size())
			return;
		StringBuilder sb = new StringBuilder();
		for (int i = SelectorController.nStart; i <= SelectorController.nEnd; i++)
			sb.append(ViewerBase.__tempSpans.get(i).getText());
		String sel = sb.toString().trim().replaceAll("\\s+", " "), t = text(mSpine);
		int at = sel.length() == 0 ? -1 : t.indexOf(sel, pageStart(mSpine, mPage));
		if (at < 0 && sel.length() > 0)
			at = t.indexOf(sel);
		if (at >= 0) {
			mSelStart = at;
			mSelEnd = at + sel.length();
		}
		SelectorController.nStart = SelectorController.nEnd = -1;
	}

	/** creates a highlight of the selection, or removes the selected highlight */
	public void doHighlight() {
		takeSelectionViewSelection();
		if (mSelHighlight != null) {
			deleteHighlight(mSelHighlight);
		} else if (mSelStart >= 0) {
			mSelHighlight = newHighlight();
			mHighlights.add(mSelHighlight);
			saveHighlights();
			refresh();
		}
		resetTextSelection();
	}

	public void doMemo() {
		takeSelectionViewSelection();
		if (mSelStart < 0 && mSelHighlight == null)
			return;
		Highlight h = mSelHighlight != null ? mSelHighlight : newHighlight();
		resetTextSelection();
		if (mOnMemoSelection != null)
			mOnMemoSelection.onStart(mViewer, h);
	}

	public void doUnderline() { doHighlight(); }

	public void changeHighlightColorDirect(int idx) {
		mLastColor = idx;
		if (mSelHighlight != null) {
			mSelHighlight.colorIndex = idx;
			saveHighlights();
			refresh();
		}
	}

	public void requestShowMemo(Highlight h, boolean editMode) {
		if (h.memo == null || h.memo.length() == 0) {
			deleteHighlight(h);
		} else {
			if (!mHighlights.contains(h)) {
				for (int i = mHighlights.size() - 1; i >= 0; i--)
					if (mHighlights.get(i).highlightID.equals(h.highlightID))
						mHighlights.remove(i);
				mHighlights.add(h);
			}
			saveHighlights();
			refresh();
		}
		if (mOnMemoSelection != null)
			mOnMemoSelection.onEnd(mViewer);
	}

	public String getSelectedText() {
		if (mSelStart < 0 || mBook == null)
			return "";
		String t = text(mSpine);
		return t.substring(Math.min(mSelStart, t.length()), Math.min(mSelEnd, t.length())).trim();
	}

	public void resetTextSelection() {
		if (mSelStart < 0 && mSelHighlight == null)
			return;
		mSelStart = mSelEnd = -1;
		mSelHighlight = null;
		if (mOnSelectionMenu != null)
			mOnSelectionMenu.onHide();
		if (mOnTextSelection != null)
			mOnTextSelection.onEnd();
	}

	public SelectorController getSelectionController() { return mViewer.mSelectorController; }
	public void registSelectionMenu(PopupWindow w) { }

	// ---------------------------------------------------------------- persistence

	private File file(String name) { return new File(mRootPath, name); }

	private static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static void write(File f, JSONObject o) {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(o.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			DebugSet.d("ViewerContainer", "not saved " + f + " " + e);
		}
	}

	private void loadAnnotations() {
		mBookmarks.clear();
		mHighlights.clear();
		try {
			String s = read(file("bookmark.flk"));
			JSONArray a = s == null ? new JSONArray() : new JSONObject(s).getJSONArray(AnnotationConst.FLK_BOOKMARK_LIST);
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				Bookmark b = new Bookmark();
				b.chapterFile = new File(mRootPath, o.getString("file")).getPath();
				b.pageInChapter = o.getInt("pageInChapter");
				b.path = o.getString("path");
				b.text = o.optString("text");
				b.percentInBook = o.getDouble("percent");
				b.page = o.optInt("page");
				b.uniqueID = o.getInt("id");
				b.creationTime = o.optString("time");
				b.chapterId = o.optString("chapter");
				mBookmarks.add(b);
			}
			s = read(file("annotation.flk"));
			a = s == null ? new JSONArray() : new JSONObject(s).getJSONArray(AnnotationConst.FLK_ANNOTATION_LIST);
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				Highlight h = new Highlight();
				h.chapterFile = new File(mRootPath, o.getString(AnnotationConst.FLK_ANNOTATION_FILE)).getPath();
				h.highlightID = o.getString(AnnotationConst.FLK_ANNOTATION_ID);
				h.text = o.optString(AnnotationConst.FLK_ANNOTATION_TEXT);
				h.memo = o.optString(AnnotationConst.FLK_ANNOTATION_MEMO);
				h.colorIndex = o.optInt(AnnotationConst.FLK_ANNOTATION_COLOR);
				h.creationTime = o.optString(AnnotationConst.FLK_ANNOTATION_CREATION_TIME);
				h.percentInBook = o.optDouble(AnnotationConst.FLK_ANNOTATION_PERCENT, 0);
				h.start = o.getInt(AnnotationConst.FLK_ANNOTATION_START_CHAR_OFFSET);
				h.end = o.getInt(AnnotationConst.FLK_ANNOTATION_END_CHAR_OFFSET);
				h.uniqueID = o.optInt("id");
				h.page = o.optInt("page");
				mHighlights.add(h);
			}
			s = read(file("readposition.flk"));
			mStartPercent = s == null ? -1 : new JSONObject(s).optDouble("percent", -1);
		} catch (Exception e) {
			DebugSet.d("ViewerContainer", "annotations not read " + e);
		}
	}

	private String rel(String abs) {
		String root = new File(mRootPath).getPath() + "/";
		return abs.startsWith(root) ? abs.substring(root.length()) : abs;
	}

	public void saveBookmarks() {
		try {
			JSONArray a = new JSONArray();
			for (Bookmark b : mBookmarks)
				a.put(new JSONObject().put("file", rel(b.chapterFile)).put("pageInChapter", b.pageInChapter).put("path", b.path).put("text", b.text)
						.put("percent", b.percentInBook).put("page", b.page).put("id", b.uniqueID).put("time", b.creationTime).put("chapter", b.chapterId));
			write(file("bookmark.flk"), new JSONObject().put(AnnotationConst.FLK_DATA_TYPE, AnnotationConst.BOOKMARK).put(AnnotationConst.FLK_BOOKMARK_LIST, a));
		} catch (Exception e) {
			DebugSet.d("ViewerContainer", "bookmarks " + e);
		}
	}

	public void saveHighlights() {
		try {
			JSONArray a = new JSONArray();
			for (Highlight h : mHighlights)
				a.put(new JSONObject().put(AnnotationConst.FLK_ANNOTATION_FILE, rel(h.chapterFile)).put(AnnotationConst.FLK_ANNOTATION_ID, h.highlightID)
						.put(AnnotationConst.FLK_ANNOTATION_TEXT, h.text).put(AnnotationConst.FLK_ANNOTATION_MEMO, h.memo)
						.put(AnnotationConst.FLK_ANNOTATION_COLOR, h.colorIndex).put(AnnotationConst.FLK_ANNOTATION_CREATION_TIME, h.creationTime)
						.put(AnnotationConst.FLK_ANNOTATION_PERCENT, h.percentInBook).put(AnnotationConst.FLK_ANNOTATION_START_CHAR_OFFSET, h.start)
						.put(AnnotationConst.FLK_ANNOTATION_END_CHAR_OFFSET, h.end).put("id", h.uniqueID).put("page", h.page));
			write(file("annotation.flk"), new JSONObject().put(AnnotationConst.FLK_DATA_TYPE, AnnotationConst.ANNOTATION).put(AnnotationConst.FLK_ANNOTATION_LIST, a));
		} catch (Exception e) {
			DebugSet.d("ViewerContainer", "highlights " + e);
		}
	}

	public void saveAllViewerData() {
		if (mBook == null)
			return;
		saveBookmarks();
		saveHighlights();
		try {
			write(file("readposition.flk"), new JSONObject().put(AnnotationConst.FLK_DATA_TYPE, AnnotationConst.READPOSITION).put("percent", currentPercent()));
		} catch (Exception e) {
			DebugSet.d("ViewerContainer", "position " + e);
		}
	}

	public void saveAllStyle(String file, int fontSize, String fontName, String faceName, String fontPath, int lineSpace, int paraSpace, int indent, int l, int t, int r, int b) {
		BookHelper.saveStyle(new File(file), fontSize, fontName, faceName, fontPath, lineSpace, paraSpace, indent, l, t, r, b);
	}

	// ---------------------------------------------------------------- style

	public void setPreviewMode(boolean b) {
		mPreview = b;
		if (!b && mPreviewCss.length() > 0) {
			mPreviewCss = "";
			refresh();
		}
	}

	private void preview(String css) {
		mPreviewCss += "\n" + css;
		refresh();
	}

	public void changeBackgroundColorDirect(int rgb, boolean night) {
		BookHelper.setBackgroundColor(rgb);
		BookHelper.nightMode = night ? 1 : 0;
		setBackgroundColor(0xFF000000 | rgb);
		refresh();
	}

	public void changeFontDirect(String fontName, String faceName, String fontUrl) {
		preview(BookHelper.getFontStyle(faceName, fontUrl) + (faceName == null || faceName.length() == 0 ? "" : "\ndiv#cynetix_bookcontent, p { font-family:'" + faceName + "' !important; }"));
	}

	public void changeFontSizeDirect(String size) { preview("div#cynetix_bookcontent { font-size:" + size + " !important; }"); }
	public void changeLineHeightDirect(String h) { preview("div#cynetix_bookcontent, p { line-height:" + h + " !important; }"); }
	public void changeParaHeightDirect(String h) { preview("p { margin-bottom:" + h + " !important; }"); }
	public void changeMarginDirect(int l, int t, int r, int b) { preview("div#cynetix_bookcontent { padding:" + t + "px " + r + "px " + b + "px " + l + "px !important; }"); }
	public void changeIndentDirect(boolean b) { preview("p { text-indent:" + (b ? "1em" : "0") + " !important; }"); }

	// ---------------------------------------------------------------- chapter html and text

	private volatile String[] mLast = { null, null };

	/** chapter source, through the app's decoder (called on the UI thread, it may show a toast) unless DRM is ignored */
	private String readChapter(final String abs) {
		String[] last = mLast;
		if (abs.equals(last[0]))
			return last[1];
		String s = null;
		if (mOnDecodeContent != null && !ViewerBase.__isIgnoreDrm) {
			java.util.concurrent.FutureTask<String> task = new java.util.concurrent.FutureTask<String>(new java.util.concurrent.Callable<String>() {
				public String call() { return mOnDecodeContent.onDecode("", abs); }
			});
			ui(task);
			try {
				s = task.get();
			} catch (Exception e) {
				s = null;
			}
		}
		if (s == null)
			s = read(new File(abs));
		mLast = new String[] { abs, s == null ? "" : s };
		return mLast[1];
	}

	static String toText(String html) {
		String s = html.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", " ").replaceAll("(?i)<(br|/p|/div|/h[1-6]|/li)[^>]*>", "\n")
				.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
		return s.replaceAll("[ \\t\\r]+", " ").replaceAll(" ?\n[ \n]*", "\n").trim();
	}

	/** reports the rectangles of links and images (CSS px, document coordinates) to the engine */
	private static final String LINK_SCRIPT = "<script type='text/javascript'>function flkLinks(){var o=[],e=document.querySelectorAll('a[href],img');"
			+ "for(var i=0;i!=e.length;i++){var r=e[i].getBoundingClientRect(),im=e[i].tagName.toLowerCase()=='img';"
			+ "o.push({l:r.left+window.scrollX,t:r.top+window.scrollY,w:r.width,h:r.height,img:im?1:0,u:im?e[i].src:e[i].href});}"
			+ "if(window.flk)flk.links(JSON.stringify(o));}window.addEventListener('load',function(){setTimeout(flkLinks,300);});</script>";

	private String buildHtml(int spine) {
		String html = readChapter(path(spine));
		for (Highlight h : mHighlights)
			if (h.chapterFile.equals(path(spine)) && h.text.length() > 0 && !h.text.contains("\n")) {
				String cls = "flk_hl" + h.colorIndex + (h.memo.length() > 0 ? " flk_memo_text" : "");
				html = html.replaceFirst("(>[^<]*?)" + Pattern.quote(h.text), "$1<span class='" + cls + "' id='" + h.highlightID + "'>" + Matcher.quoteReplacement(h.text) + "</span>");
			}
		StringBuilder css = new StringBuilder(BookHelper.getFontStyle(BookHelper.faceName, BookHelper.fontPath)).append(BookHelper.getImageStyle())
				.append(BookHelper.getBaseStyle()).append(BookHelper.getAnnotateIconStyle(24, 24, mNoteIconFile));
		for (int i = 0; i < 6; i++)
			css.append(BookHelper.getStartEndStyle(i, mStartEnd[i][0], mStartEnd[i][1]));
		if (BookHelper.faceName.length() > 0)
			css.append("\ndiv#cynetix_bookcontent, p { font-family:'").append(BookHelper.faceName).append("' !important; }");
		if (BookHelper.animationType != 3 && !mBook.fixed)
			css.append("\nhtml { height:100vh; column-width:100vw; column-gap:0; }");
		if (mSelectionColor != 0)
			css.append(String.format(Locale.ROOT, "\n::selection { background: rgba(%d,%d,%d,%.2f); }", (mSelectionColor >> 16) & 255, (mSelectionColor >> 8) & 255,
					mSelectionColor & 255, ((mSelectionColor >>> 24) & 255) / 255.0));
		css.append(mPreviewCss);
		String head = "<style type='text/css'>" + css + "\n</style>" + LINK_SCRIPT;
		Matcher m = Pattern.compile("(?i)</head>").matcher(html);
		if (m.find())
			return html.substring(0, m.start()) + head + html.substring(m.start());
		return "<html><head>" + head + "</head><body>" + html + "</body></html>";
	}

	// ---------------------------------------------------------------- 3D curl (drawn by CurlView from screenshots)

	public void setCurlFlippingEnable(boolean b) { mCurl = b; }
	public boolean getCurlFlippingEnable() { return mCurl; }
	public void set3DCurlingEnd() { }
	public void scrollForCurling() { }

	public Bitmap screenShot() {
		Bitmap b = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		draw(new Canvas(b));
		return b;
	}

	// ---------------------------------------------------------------- search

	public void searchText(final String keyword) {
		if (mBook == null)
			return;
		ui(new Runnable() { public void run() { if (mOnSearchResult != null) mOnSearchResult.onStart(mViewer); } });
		new Thread(new Runnable() {
			public void run() {
				String kw = keyword.toLowerCase(Locale.ROOT);
				for (int i = 0; i < mBook.spine.size() && kw.length() > 0; i++) {
					String t = text(i), lower = t.toLowerCase(Locale.ROOT);
					for (int at = lower.indexOf(kw); at >= 0; at = lower.indexOf(kw, at + kw.length())) {
						final SearchResult r = new SearchResult();
						r.keyword = keyword;
						r.text = t.substring(Math.max(0, at - 30), Math.min(t.length(), at + kw.length() + 30)).replace('\n', ' ');
						r.chapterFile = path(i);
						r.spineIndex = i;
						r.offset = at;
						r.percent = percentOf(i, pageOfOffset(i, at));
						ui(new Runnable() { public void run() { if (mOnSearchResult != null) mOnSearchResult.onFound(mViewer, r); } });
					}
				}
				ui(new Runnable() { public void run() { if (mOnSearchResult != null) mOnSearchResult.onEnd(mViewer); } });
			}
		}).start();
	}

	// ---------------------------------------------------------------- read-aloud

	private final ArrayList<TTSDataInfo> mTTS = new ArrayList<TTSDataInfo>();

	/** sentences from the start of the current page to the end of the chapter */
	public void makeTTSDataInfo() {
		mTTS.clear();
		String t = text(mSpine);
		Matcher m = Pattern.compile("[^.!?\n]+[.!?]*").matcher(t);
		int from = pageStart(mSpine, mPage);
		while (m.find())
			if (m.end() > from && m.group().trim().length() > 0)
				mTTS.add(new TTSDataInfo(m.group().trim(), path(mSpine), mSpine, m.start(), m.end()));
		final ArrayList<TTSDataInfo> list = new ArrayList<TTSDataInfo>(mTTS);
		ui(new Runnable() { public void run() { if (mOnTTSDataInfoListener != null) mOnTTSDataInfoListener.onReadingContentsFinished(list); } });
	}

	public void clearAllTTSDataInfo() { mTTS.clear(); }

	public void requestTTSStartPosition() {
		final int pos = mTTS.isEmpty() ? -1 : 0;
		ui(new Runnable() { public void run() { if (mOnTTSDataInfoListener != null) mOnTTSDataInfoListener.onSpeechPositionChanged(pos); } });
	}

	/** marks the sentence being read; past the end of the page asks the reader to turn it */
	public void addTTSHighlight(TTSDataInfo info) {
		mTTSInfo = info;
		if (info.spineIndex == mSpine && info.getStartOffset() >= pageStart(mSpine, mPage + 1) && mPage + 1 < pages(mSpine) && mOnHighlighterListener != null)
			mOnHighlighterListener.moveToNextForHighlighter();
	}

	public void addTTSHighlightFromSelection() { }
	public void removeTTSHighlight() { mTTSInfo = null; }

	// ---------------------------------------------------------------- embedded audio (not played by this stand-in)

	// embedded <audio> of the shown chapter, played through MediaPlayer
	private final ChapterAudio mAudio = new ChapterAudio();
	public void setPreventMediaControl(boolean b) { mAudio.setPrevent(b); }
	public void playAudioContent(AudioContent a) { mAudio.play(a); }
	public void pauseAudioContent(AudioContent a) { mAudio.pause(a); }
	public void stopAudioContent(AudioContent a) { mAudio.stop(a); }
	public void loopAudioContent(AudioContent a, boolean loop) { mAudio.loop(a, loop); }
	public void moveAudioPlayingPosition(String xpath, double delta) { mAudio.move(xpath, delta); }
	/** looping is supported */
	public boolean isSetLoop() { return true; }
}
