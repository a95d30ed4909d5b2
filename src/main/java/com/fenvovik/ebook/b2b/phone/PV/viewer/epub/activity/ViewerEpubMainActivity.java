/*
 * Runs the EPUB reading screen for one book. It opens the book given by the root path and file
 * name from ViewerDataManager and loads it on a worker thread. It then drives the reading
 * container, a 3D page-curl view, the top and bottom toolbars, text-to-speech playback, embedded
 * audio and memo icons. onCreate builds the views and registers the container callbacks, after
 * which run() loads the book and posts result codes to MainHandler; its case 103 applies title,
 * background, scroll effect and rotation and then calls showBook. From then on the container's
 * scroll, chapter and current-page callbacks keep the reading percent, seek bar, indicator and the
 * History list behind the previous/next arrows up to date. The field speechPosition links the TTS
 * text parser, the TTS handler and the TTS data listener: it is either a sentence index or one of
 * the sentinels 7000, 8000 or 9999.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.norronex.epub.viewer.Bookmark;
import com.norronex.epub.viewer.DebugSet;
import com.norronex.epub.viewer.Highlight;
import com.norronex.epub.viewer.ViewerContainer;
import com.norronex.epub.viewer.data.ChapterInfo;
import com.norronex.media.AudioContent;
import com.norronex.tts.TTSDataInfo;
import com.garnobex.pageflip.curl.CurlView;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.service.EarphoneReceiver;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerProgressDialog;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerRunTimeUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerPopupManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.History;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerStyleSaver;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.ViewerBookInfoVO;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSPopupView;
import com.fenvovik.ebook.module.util.DebugUtil;
import java.util.ArrayList;
import java.util.HashMap;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;
import com.norronex.epub.viewer.BookHelper;
import com.fenvovik.ebook.b2b.phone.PV.common.AlarmUtils;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.ReadTime;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.common.ScreenManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerEffectUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerDataManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import com.fenvovik.ebook.b2b.phone.PV.common.ConfigurationConst;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View.OnClickListener;
import com.norronex.epub.parser.common.UnModifiableArrayList;
import com.norronex.epub.parser.ocf.EpubFileSystemException;
import com.norronex.epub.parser.ocf.XmlContainerException;
import com.norronex.epub.parser.opf.XmlPackageException;
import com.norronex.epub.parser.ops.XmlNavigationException;
import com.norronex.epub.selectionviewer.SelectionViewer.OnTextSelectionSpanGathering;
import com.norronex.epub.viewer.BookHelper.ClickArea;
import com.norronex.epub.viewer.EPubViewer;
import com.norronex.epub.viewer.EPubViewer.ElementSelector;
import com.norronex.epub.viewer.EPubViewerInputListener;
import com.norronex.epub.viewer.MemoTagInfo;
import com.norronex.epub.viewer.ViewerContainer.OnBookStartEnd;
import com.norronex.epub.viewer.ViewerContainer.OnCurrentPageInfo;
import com.norronex.epub.viewer.ViewerContainer.OnMemoSelection;
import com.norronex.epub.viewer.ViewerContainer.OnPageBookmark;
import com.norronex.epub.viewer.ViewerContainer.OnPageScroll;
import com.norronex.epub.viewer.ViewerContainer.OnPagingBook;
import com.norronex.epub.viewer.ViewerContainer.OnReportError;
import com.norronex.epub.viewer.ViewerContainer.OnSelectionMenu;
import com.norronex.epub.viewer.ViewerContainer.OnSpanRecalc;
import com.norronex.epub.viewer.ViewerContainer.OnTagClick;
import com.norronex.epub.viewer.ViewerContainer.OnTestMonitor;
import com.norronex.epub.viewer.ViewerContainer.OnTextSelection;
import com.norronex.epub.viewer.ViewerContainer.OnTouchEventListener;
import com.norronex.epub.viewer.ViewerContainer.OnViewerState;
import com.norronex.epub.viewer.ViewerContainer.PageDirection;
import com.norronex.epub.viewer.data.ReadingOrderInfo;
import com.norronex.tts.OnHighlighterListener;
import com.norronex.tts.OnTTSDataInfoListener;
import com.garnobex.pageflip.curl.CurlView.OnSurface;
import com.garnobex.pageflip.curl.PageCurlException;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerCalculationUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerScreenUtil;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDRMUtil;
import java.util.Iterator;
import java.util.Set;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import com.garnobex.pageflip.curl.OnPageFlipCancel;
import com.garnobex.pageflip.curl.OnPageFlipDone;
import com.garnobex.pageflip.curl.OnPageFlipStart;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Debug;
import android.text.ClipboardManager;
import android.view.animation.Animation;
import com.norronex.epub.viewer.MyZip;
import com.norronex.epub.viewer.ReadingStyle;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDisplayBrightUtil;
import java.io.File;
import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow.OnDismissListener;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view.LinedEditText;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Runnable so that startViewerAndCheckData can hand this same instance to a new Thread.
 * run() does the blocking book load off the UI thread and reports back only through messages to
 * mMainHandler, so UI changes after loading always happen in MainHandler on the main thread.
 */
@SuppressWarnings("deprecation")
public class ViewerEpubMainActivity extends Activity implements Runnable{
	private final String TAG = ViewerEpubMainActivity.class.getSimpleName();
	/**
	 * Message codes for mMainHandler. MainHandler.handleMessage has cases for 103, 104, 105, 107,
	 * 108 and 109. The code sends literal numbers rather than these names, so if a value here
	 * changes, every sendEmptyMessage call that uses the old number must change with it.
	 */
	public final int LOAD_BOOK_TXT = 101;
	public final static int LOAD_BOOK_HTM = 102;
	public final static int LOAD_BOOK_EPUB = 103;
	public final static int LOAD_FORCE_CHANGING = 104;
	public final static int EPUB_LOAD_ERROR = 105;
	public final static int EPUB_PARSE_FINISH = 109;
	
	/**
	 * Percent scale used for the page seek bar: progress p maps to p / 10000 * 100 percent, so
	 * 2500 becomes 25 percent. The bar itself is given a maximum of 9999 in bottomNavigationBar,
	 * and the +1 and -1 adjustments there and in onScrollAfter map its top value to 100 percent.
	 */
	public final static int EPUB_SEEKBAR_MAX = 10000;
	public final static int MSG_SCREEN_HIDE = 107;	
	public final static int MSG_NAVIGATOR_TOGGLE = 108;
	
	/**
	 * Request codes for startActivityForResult. The starting calls and onActivityResult both use
	 * the literal values 0 to 4, so a renumbering here must be matched in both places.
	 */
	public final int REQUEST_SELECTION_ACTIVITY = 0;
	public final int REQUEST_CONTENTS_ACTIVITY = 1;
	public final int REQUEST_COMMENTS_ACTIVITY = 2;
	public final int REQUEST_SETTING_ACTIVITY = 3;
	/**
	 * Besides the search request code, this line holds SELECTION_WORDS_TTS, a speechPosition
	 * sentinel. While speechPosition equals 7000, the TTS parser speaks the current text selection
	 * instead of the next ttsData entry, and the end-of-utterance code in ttsHandler starts speech
	 * again.
	 */
	public final int REQUEST_SEARCH_ACTIVITY = 4;	public final int SELECTION_WORDS_TTS = 7000;
	/**
	 * speechPosition sentinel for a parked reader. Code that moves the page while listen mode is
	 * on sets 8000: the seek bar, the history arrows, internal links and returns from sub-screens.
	 * It keeps onSpeechPositionChanged from starting speech automatically, and it makes the start
	 * button only reset the buttons.
	 */
	public final int MOVE_PAGE_TTS = 8000;
	/**
	 * speechPosition sentinel set by the TTS parser when a chapter's text is used up and it has
	 * jumped to the next chapter. onChangeAfter then rebuilds the TTS data, and
	 * onSpeechPositionChanged restarts speech with startTTS(1000) from the new start position, or
	 * from entry 0 if the new page reports none.
	 */
	public final int REQUEST_NEXT_PAGE_TTS = 9999;
		/**
		 * True while the top and bottom toolbars are shown. showNavigator and hideNavigator set it
		 * inside runnables posted to the UI thread, so it changes only after the posted runnable
		 * has run, not at the moment they are called.
		 */
		boolean mlayoutVisible=false;
	
    /*************  Constants *****************************/
    public static final int GLOBAL_SETTING_BACKGOUND = 0;
    public static final int GLOBAL_SETTING_SCROLL_EFFECT = 1;
    public static final int GLOBAL_SETTING_SOUND_EFFECT = 2;

    /**
     * Same cap as the literal 20 passed to mMoveHistory.setMax in initViews.
     */
    static final int HISTORY_STORE_MAX = 20;

    private static final int LOCK_MSG = R.string.viewer_msg_screenlock_on;
    private static final int UNLOCK_MSG = R.string.viewer_msg_screenlock_off;
    private static final int IS_PAGING = R.string.viewer_msg_is_paging;
    private static final int IS_PAGING_TOAST = R.string.viewer_msg_is_paging_toast;
    
    /**
     * Values for mCurlMode as the 3D listeners assign them: 1 fling, 2 drag, 3 and 4 a cancelled
     * left or right flip, 5 and 6 a flip that started on a chapter's first or last page, and 8 a
     * cancel of 5 or 6. onScrollAfter and onPageFlipAnimationDone branch on these numbers, which
     * the listeners write as literals.
     */
    public static final int CURL_FLING_MODE = 1;
    public static final int CURL_MOVE_MODE = 2;
    public static final int CURL_LEFT_CANCEL_MODE = 3;
    public static final int CURL_RIGHT_CANCEL_MODE = 4;
    public static final int CURL_FIRST_PAGE_MODE = 5;
    public static final int CURL_LAST_PAGE_MODE = 6;
    public static final int CURL_SETTING_FINISHED_MODE = 7;
    public static final int CURL_END = 8;
    
    /*****************************************************/
    public static ViewerEpubMainActivity mThis = null;


    /**
     * onCreate stores CURL_FLING_MODE or CURL_MOVE_MODE here. Their values 1 and 2 equal
     * Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE, so getRotation,
     * showViewerGuide and onConfigurationChanged can compare this field with the orientation
     * constants.
     */
    public static int mCurrentconfiguration = Configuration.ORIENTATION_PORTRAIT;
    
    /**
     * The highlight that the memo screens work on. Both the memo-selection onStart and
     * showMemoMoreEditPopUp set it before ViewerMemoActivity is started, and the memo popup's
     * delete button passes it to deleteHighlight.
     */
    public static Highlight mMemoHighlight;
    public static String mEpubBookFullPath;
    /**
     * The reading container from the layout. It is static, and currentPageInfoDisplayChanged also
     * reads it through the class name.
     */
    public static ViewerContainer mViewer;
    public static CurlView mCurlView;
    /**
     * curlVeilView shows a still image of the current page over the screen while a 3D flip is
     * being prepared, and onSettingFinished or onPageReady hide it. isVeilView asks the next
     * chapter change to show the plain veil even when paging animation type 3 would otherwise skip
     * it; onChangeBefore clears it again.
     */
    public static ImageView curlVeilView;    boolean isVeilView = false;
    static   RelativeLayout mviewerContainer;
    public static   Handler mMainHandler;
    /**************** Views *******************************/       
    EditText meditText;
    TextView mIndicator;
    ImageView mBookmark;
    ImageView mBookmarkAdd;
    ImageView mNotes;
    ImageView mBookmarkDefault;
    LinearLayout mBookmarkAddLayout;
    RelativeLayout mtopNavLinear;
    LinearLayout mbottomNavLinear;
    RelativeLayout mviewerMainChapterLayout;
    LinearLayout viewerGuideLayout;
    RelativeLayout viewerBottomSeekbarLayout;
    TextView mviewerChaptertitle;
    TextView mviewerCurrentpage;
    TextView mTitle;
    String highlightIdText;
    
    /**
     * Last touch positions. The m_x/m_y pair belongs to the reading container's onDown/onMove and
     * the m_Cur pair to the curl view's. The onMove handlers measure the drag from these points,
     * and after each applied brightness step they move the points to the current position so the
     * next step is measured from there.
     */
    private int m_CuryTouchPoint;
    private int m_CurxTouchPoint;
    private int m_xTouchPoint;
    private int m_yTouchPoint;
  
    /**
     * Book and lending details from the VIEWER_BOOKINFOVO extra. They supply the DRM decryption
     * parameters, the read-time request fields, the library code checked in onPause and onResume,
     * the chapter-list and comment extras, and a title that replaces the parsed one when it is not
     * empty.
     */
    private ViewerBookInfoVO viewerBookInfoVO;
    /**
     * Scroll bookkeeping for the memo popup, written by showSelectionMenu when mHasMemo is set.
     * The bottom field is the selection's bottom, the Y field is the viewer height minus the popup
     * height, and the scroll field is how far the page was scrolled up. The dismiss listeners and
     * backMemoPositionToNormal scroll back by that amount.
     */
    int memoTextScrollPositon;
    int memoTextScrollYPosition;
    int memoTextBottomPosition;
    private RelativeLayout mMemoContainer;
  
    String mPressedMemoText;
    /**
     * Reused by showToast(Context, int, int, int). It is created once with the first call's
     * duration, and later calls only give it a new content view.
     */
    Toast mLockScreenToast;
    String mBookName;
    String mDBBookTitle;
    String mPath;
 
    ImageView mveilView;
    /**
     * True when the selected highlight has memo text. It makes showSelectionMenu dock the popup at
     * the bottom and scroll the page, and it makes backMemoPositionToNormal undo that scroll.
     */
    boolean mHasMemo;
    boolean mIsHighlight;
    //시크바
    SeekBar mViewerPageSeekBar;
    private TextView mViewerMediaTime;
    private TextView mViewerMediaTimeTotal;
    private LinearLayout mViewerMediaLayout;
    private  LinearLayout mViewerMediaTimeLayout;
    private ImageView mViewerMediaRepeatOff;
    private ImageView mViewerMediaRepeatOn;
    private ImageView mViewerMediaFastBackWard;
    private ImageView mViewerMediaResume;
    private ImageView mViewerMediaPause;
    private SeekBar mViewerMediaSeekBar;
    private ImageView mViewerMediaFastForward ;
    private ImageView mViewerMediaStop ;
    
    private ImageView mNavigatorReadImg;
    private LinearLayout mNavigatorReadLayot;
    private LinearLayout mNavigatorRead;
    private LinearLayout mNavigatorListen;
    private LinearLayout mNavigatorListenLayot;
    private LinearLayout mNavigatorListenStartLyaout;
    private LinearLayout mNavigatorListenPauseLyaout;
    private ImageView mNavigatorListenStart;
    private ImageView mNavigatorListenPause;
    private LinearLayout mNavigatorListenSpeedLyaout;
    private ImageView mNavigatorListenSpeed;
    private LinearLayout mNavigatorListenVoiceLyaout;
    private ImageView mNavigatorListenVoice;
    private LinearLayout mNavigatorListenCountLyaout;
    private ImageView mNavigatorListenCount;
    private TextView mNavigatorListenCountText;
    private ImageButton mNavigatorArrowPrev;
    private ImageButton mNavigatorArrowNext;
    
    /**
     * Non-null while the end-of-book popup exists. showLastPageOrReadCompletePage creates a popup
     * only when this is null, and the back key and hideLastPagePopupWindow set it back to null, so
     * at most one popup is shown at a time.
     */
    private PopupWindow showLastPagePopupWindow;
    private PopupWindow contextSharePopupwindow;
    private AlertDialog readCompleteAlertDialog;
    private ViewerProgressDialog mMessageProgressDialog;
    
    private ImageButton mContextColorBtn1;
    private ImageButton mContextColorBtn2;
    private ImageButton mContextColorBtn3;
    private ImageButton mContextColorBtn4;
    private ImageButton mContextColorBtn5;
        /**
         * mcurrentProgress holds the seek bar value at the start of a touch; onStopTrackingTouch
         * jumps only when the value has changed since then.
         */
        int mpageDirection = CURL_FLING_MODE;
        int mcurrentProgress=0;
	AudioManager audioManager;
	/**
	 * The audio item currently playing, looked up by key in setPlayAudio. All the media bar
	 * buttons act on this item.
	 */
	AudioContent audioContentItem;
	private View mLoadProgress;
	
	/**
	 * mCurrentPage and mPageCount are the page index and count from the last onScrollAfter and are
	 * shown as page/count for fixed-layout books. mCurrentReadingPage is the percent from the same
	 * callback; finish and onPause save it, and it is passed as CURRENT_READ_PAGE to the comment
	 * and setting screens.
	 */
	private int mCurrentPage;
	private int mPageCount;
	double mCurrentReadingPage;
	/**
	 * Last reported audio position in whole seconds. The media seek bar turns a user drag into a
	 * relative move by subtracting this value from the new progress.
	 */
	private int progressPosition;
	
	/**
	 * isShowingCurlView is true from the start of a 3D flip until its session ends.
	 * isCurlViewSettingFinished holds back live touch events from the curl view until it reports
	 * that its page is set. mCurlMode holds one of the CURL_* values.
	 */
	boolean isShowingCurlView = false;
    boolean isCurlViewSettingFinished = false;
    int mCurlMode = 0;
    
    /**
     * Snapshot of viewerContainer's children, taken in flipperEventsFor3D. After a flip or a
     * cancel, these views are brought to the front in saved order, skipping mViewer or mCurlView
     * depending on the path, to restore the stacking.
     */
    ArrayList<View> mViewList = new ArrayList<View>();
 
    boolean misChangeOptions = false;
    /**
     * The single selection or annotation popup in use. Each new popup dismisses the previous one
     * first, and the back key, rotation and the bookmark button also dismiss it.
     */
    PopupWindow mContextMenu = null;
  
	/**
	 * Jump targets read by onActivityResult for request codes 1 and 2 when the result type is
	 * MOVE_CHAPTER, MOVE_Bookmark or MOVE_HIGHLIGHT.
	 */
	ChapterInfo mReceiveChapter=null;
    Bookmark mReceiveBookmark = null;
    Highlight mReceiveHighlight = null;
    /**
     * Either the index in ttsData of the next sentence to speak, one of the sentinels 7000, 8000
     * or 9999, or -1 outside listen mode. getText reads entry speechPosition and then advances it,
     * so after entry 3 has been handed out it holds 4.
     */
    private int speechPosition = -1;
    /**
     * Spine index recorded by onScrollAfter while speech is parked at 8000. A later scroll within
     * the same spine asks the container for a new TTS start position.
     */
    private int lastIndex = -1;
    /**
     * True while the listen (TTS) bar is shown. getTtsManager returns null otherwise, the volume
     * keys change volume instead of turning pages, and page jumps stop speech.
     */
    private boolean isPlayMenu = false;
    /**
     * Debounce flag for the read/listen toggle. clickDelayed sets it and a Timer clears it 1.5 s
     * later.
     */
    private boolean isClickDelayed = false;
    /**
     * Set when the EPUB 3 guide was chosen. It stops onConfigurationChanged from replacing that
     * guide with the other orientation images.
     */
    private boolean isGuide3 = false;
    Boolean isFixedViewMode = false;
    /**
     * Set in MainHandler case 103 from the container's layout mode. For fixed-layout books the
     * percent indicator is blank, page/count is shown, the setting and option buttons only show a
     * toast, and postHandler destroys the container on finish.
     */
    private Boolean isFixedLayout = false;
    /**
     * Audio items of the current chapter by key. finishAudioList replaces the whole map, and
     * autoplay, setPlayAudio and the choice dialog look items up here.
     */
    HashMap<String, AudioContent> audioContents = new HashMap<String, AudioContent>();
    private TTSManager ttsManager;
    /**
     * Sentence list delivered by onReadingContentsFinished and indexed by speechPosition.
     * ttsModeStop sets it to null.
     */
    private ArrayList<TTSDataInfo> ttsData;
    private Toast toast;
	ViewerPopupManager popupManager;
    private TTSPopupView popupWindowTTS;
    /**
     * Read from preferences in onResume. When true, a mostly vertical drag on the page changes
     * screen brightness.
     */
    public boolean isSwipeBright;
    private boolean isAudioPlay;
    /**
     * Set when the back arrow is pressed at the newest history item. The next onGet then compares
     * the reported page with that item and either steps back one or records the page first.
     */
    private boolean mHistoryBackPressed = false;
	EarphoneReceiver earphoneReceiver;
	ComponentName mMediaComponentName;
	
    private History mMoveHistory;

    /**
     * Touch events that arrived before the curl view was ready. onSettingFinished replays all of
     * them; onChapterFirstLastPage replays only the first.
     */
    ArrayList<MotionEvent> mCurlMotionEventList;

    private ViewerWakeLockUtil mViewerWakeLockUtil;

	/**
	 * The system accelerometer-rotation setting, read in initRotationMode; the code only logs it.
	 */
	private int systemRotationLock;
   
	private Handler postHandler;
    /**
     * Total page count from the book info. Together with the percent it forms the page text under
     * the seek bar for reflowable books.
     */
    private long mTotalBookPage = 0;
	/**
	 * Set first thing in finish(). It keeps onCreate from starting the load thread when initExtras
	 * has already finished the activity, and it keeps onPause from saving the reading position
	 * while finishing.
	 */
	private boolean mIsFinished = false;
  	int[] coords = null;
	private ConnectivityManager cm;
	/**
	 * Timestamp key for the current read-time session. getTimeKey refreshes it in onResume before
	 * initReadTime runs.
	 */
	private String timeKey;
	/**
	 * Allows a brightness swipe during the current gesture. It is set on touch down and cleared by
	 * a long press or when a page scroll starts.
	 */
	private boolean mSwipeBrightness= false;
    private ViewerRunTimeUtil mViewerRunTimeUtil = new ViewerRunTimeUtil();
	/**
	 * Target of the last seek-bar jump, recorded before the jump is made.
	 */
	private int moveSeekbarProgress = -1;
	private boolean isMoveSeekbar = false;
	private Handler ttsHandler;

	// Reports connectivity changes; any other broadcast restarts the reading time
	private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For a connectivity broadcast it only logs which network is up, and it shows an alert
			// through mThis when neither Wi-Fi nor mobile data is connected. getNetworkInfo may
			// return null for a type, so each result is checked before isConnected.
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
						&& cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
					DebugUtil.debug("FenvovikEBook", "TYPE_WIFI isConnected");
				} else if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
						&& cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
					DebugUtil.debug("FenvovikEBook", "TYPE_MOBILE isConnected");
				} else {
					DebugUtil.debug("FenvovikEBook", "Network Desconnect");
					CustomAlertDialog.showAlertDialog(mThis,
							context.getString(R.string.alert_txt_ok),
							"\uc778\ud130\ub137\uc774 \uc5f0\uacb0\ub41c \uc0c1\ud0dc\uc5d0\uc11c\ub9cc \uc5f4\ub78c\uc2dc\uac04\uc774 \ubc18\uc601\ub429\ub2c8\ub2e4.");
				}
			} else {
				// The other action registered in onResume is the alarm action. Each alarm tick
				// therefore sends a new ReadTime request with the current timeKey, which only
				// getTimeKey in onResume renews.
				initReadTime();
				DebugUtil.debug("FenvovikEBook", "mTimeReceiver : initReadTime");
			}
		}
	};

	{
		// Resets the container background and releases the TTS resources
		postHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// finish() sends the only message this handler receives, so this cleanup runs on a
				// later main-loop turn rather than inside finish.
				if (mviewerContainer != null) {
					mviewerContainer.setBackgroundColor(0xff000000 | 16777215);
					if (popupWindowTTS != null) {
						popupWindowTTS.countDownCancel();
					}
					if (ttsManager != null) {
						ttsManager.destroyTTS();
					}
					// Fixed-layout books have their container destroyed here as well as in
					// onDestroy.
					if (isFixedLayout) {
						mViewer.destroy();
					}
				}
			}
		};

		// Results reported by the TTS engine
		ttsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DebugUtil.error("FenvovikEBook", "TTS Handler revice what = " + msg.what);
				DebugUtil.error("FenvovikEBook", "TTS Handler revice arg1 = " + msg.arg1);
				DebugUtil.error("FenvovikEBook", "TTS Handler revice arg2 = " + msg.arg2);
				// 9002 carries a result in arg1 and a detail code in arg2, 9005 a pause state in
				// arg1, and 9999 the end of an utterance. The start button's tag is the play state
				// the rest of the screen reads: 1 means speaking and 0 idle.
				switch (msg.what) {
					case 9002: {
						int res1 = msg.arg1;
						int res2 = msg.arg2;
						DebugUtil.error("FenvovikEBook", "TTS TTS_DONE Result = " + res1);
						// arg2 88 is checked before arg1: it opens the end-of-book popup and
						// returns without touching the buttons.
						if (res2 == 88) {
							showLastPageOrReadCompletePage();
							break;
						}
						// Any arg1 other than 8 or 99 resets the buttons to idle. For arg1 2, 0, 4
						// or 9, a known negative arg2 also shows its own long toast first. arg1 8
						// or 99 instead marks the start button as playing.
						if (res1 != 8 && res1 != 99) {
							if (res1 == 2 || res1 == 0 || res1 == 4 || res1 == 9) {
								if (res2 == -105) {
									Toast.makeText(mThis,
											"\ub77c\uc774\uc13c\uc2a4 \uc778\uc99d\ucf54\ub4dc \uc624\ub958 [" + res2 + "]",
											Toast.LENGTH_LONG).show();
								} else if (res2 == -101) {
									Toast.makeText(mThis,
											"TTS\uacbd\ub85c \uc624\ub958 [" + res2 + "]",
											Toast.LENGTH_LONG).show();
								} else if (res2 == -102) {
									Toast.makeText(mThis,
											"TTS \uc0ac\uc6a9 \uae30\uac04 \ub9cc\ub8cc [" + res2 + "]",
											Toast.LENGTH_LONG).show();
								} else if (res2 == -103) {
									Toast.makeText(mThis,
											"\ub77c\uc774\uc13c\uc2a4\ud0a4 \ub9e4\uce6d \uc624\ub958 [" + res2 + "]",
											Toast.LENGTH_LONG).show();
								} else if (res2 == -104) {
									Toast.makeText(mThis,
											"\ub77c\uc774\uc13c\uc2a4 \ud0a4 \uc624\ub958 [" + res2 + "]",
											Toast.LENGTH_LONG).show();
								} else if (res2 == -13) {
									Toast.makeText(mThis,
											"TTS \uc5b8\uc5b4 \uc9c0\uc815 \uc624\ub958 [" + res2 + "]",
											Toast.LENGTH_LONG).show();
								} else if (res2 == -100) {
									Toast.makeText(mThis,
											"\ucd08\uae30\ud654 \uc624\ub958 [" + res2 + "]",
											Toast.LENGTH_LONG).show();
								}
							}
							mNavigatorListenStart.setTag(0);
							initNaviButton();
							break;
						}
						mNavigatorListenStart.setTag(1);
						setBottomNaviButton(mNavigatorListenStartLyaout);
						break;
					}
					case 9005:
						mNavigatorListenStart.setTag(0);
						// arg1 7 highlights the pause button; any other pause state resets all
						// listen buttons.
						if (msg.arg1 == 7) {
							setBottomNaviButton(mNavigatorListenPauseLyaout);
							break;
						}
						initNaviButton();
						break;
					// These two codes are only logged.
					case 9997:
					case 9998:
						DebugUtil.error("FenvovikEBook", "TTS TTS_DONE : isPlayClick = true");
						break;
					case 9999:
						DebugUtil.error("FenvovikEBook", "TTS TTS_DONE");
						mNavigatorListenStart.setTag(0);
						initNaviButton();
						// While speechPosition is still 7000, the parser again returns the current
						// selection, so selection reading starts again in mode 1001.
						if (speechPosition == SELECTION_WORDS_TTS) {
							ttsManager.startTTS(1001);
						}
						break;
					default:
						break;
				}
			}
		};
	}
    
	public boolean isFinished() {
		return mIsFinished;
	}
	
    /**
     * Returns the manager only in listen mode; in read mode callers get null and a log note.
     */
    public TTSManager getTtsManager() {
		if (isPlayMenu) {
			return ttsManager;
		}
		DebugUtil.printInfo("getTtsManager() no tts mode");
		return null;
	}
    /**
     * Order matters. initExtras must run before initViews because epubViewerSetupAndEvents builds
     * the file path from mPath and mBookName, and initViews must run before the TTSManager is
     * created because the parser callbacks use mViewer, ttsData and mNavigatorListenStart.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugUtil.printInfo("Activity Create");

	        
	        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
	        	mCurrentconfiguration = CURL_FLING_MODE;
	        }else{
	        	mCurrentconfiguration = CURL_MOVE_MODE;
	        }
	        
	        ViewerStyleSaver.copyGlobalstyleToEach();
        
	        // Load timing starts here, and onPageReady marks it complete. Until then the back key
	        // does nothing and onConfigurationChanged does not reopen setting popups.
	        mViewerRunTimeUtil.start();

        mThis = ViewerEpubMainActivity.this;
		cm = (ConnectivityManager)mThis.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Keeps the display on. onUserInteraction renews the lock, onPause releases it,
	        // onResume sets it again and onDestroy shortens it.
	        mViewerWakeLockUtil = new ViewerWakeLockUtil(this);
	        mViewerWakeLockUtil.initDisplayLock(); 
	        mViewerWakeLockUtil.setDisplayLock();
        
        DebugSet.DEBUGABLE = false;
        setContentView(R.layout.viewer_epub_main);
        
        initExtras(true);
        initViews();  
        
        // The parser is how the TTS engine pulls text. getText returns the next sentence and
        // advances speechPosition, getStopText reads again the sentence just handed out, and both
        // add the matching highlight in the container.
        ttsManager = new TTSManager(ViewerEpubMainActivity.this, ttsHandler, new TTSManager.TextParser() {
            
            @Override
            public String getText() {
                String text = null;
                try {
                    // With the 7000 sentinel the current selection is spoken and highlighted.
                    // Otherwise entry speechPosition of ttsData is spoken and the index moves one
                    // ahead, for example from 3 to 4.
                    if (speechPosition == SELECTION_WORDS_TTS) {
                        text = mViewer.getSelectedText();
                        mViewer.addTTSHighlightFromSelection();
                    } else {
                        text = ttsData.get(speechPosition).getText();
                        mViewer.addTTSHighlight(ttsData.get(speechPosition));
                        speechPosition = speechPosition + 1;
                    }
                    DebugUtil.debug("FenvovikEBook", "getText()");
                    DebugUtil.debug("FenvovikEBook", "speechPosition = " + speechPosition);
                } catch (IndexOutOfBoundsException e) {
                    // ArrayList.get throws IndexOutOfBoundsException past the end of ttsData,
                    // which also happens for the 8000 and 9999 sentinels unless the list is that
                    // long. This path treats the chapter as used up and moves on.
                    DebugUtil.printError(null, e);
                    
                    // End of this chapter's text: move on to the next spine item
                    try {
											mNavigatorListenStart.setTag(1);
                                            // When the current spine index equals the spine count,
                                            // or no next chapter exists, the tts_stop_last_page
                                            // marker is returned to the manager instead of moving.
                                            if(mViewer.getCurrentSpneIndex() == mViewer.getSpineInfoList().size()){
                                                return "tts_stop_last_page";
                                            }
                                            ChapterInfo mNextChapter = mViewer.getChapterFromSpineIndex(mViewer.getCurrentSpneIndex()+1);
                                            if (mNextChapter == null) return "tts_stop_last_page";
                                            mViewer.goPage(mNextChapter);
									} catch (Exception e1) {
										DebugUtil.printError(null, e1);
										return "tts_stop_last_page";
									}
										// After a successful jump, the 9999 sentinel tells
										// onChangeAfter and onSpeechPositionChanged to rebuild the
										// data and restart speech in the new chapter. Returning
										// null means nothing is spoken now.
										speechPosition = REQUEST_NEXT_PAGE_TTS;
                                        mViewer.removeTTSHighlight();
                                        text = null;
                } catch (Exception e) {
                    // Any other failure, such as ttsData still being null, yields null text.
                    DebugUtil.printError(null, e);
                    text = null;
                }
                return text;
            }
            
            @Override
            public String getStopText() {
                String text = null;
                try {
                    if (speechPosition == SELECTION_WORDS_TTS) {
                        text = mViewer.getSelectedText();
                        mViewer.addTTSHighlightFromSelection();
                    } else {
                        // Pre-decrement and then re-increment, so repeated calls return the same
                        // sentence: with speechPosition 4, entry 3 is read and 4 is left.
                        text = ttsData.get(--speechPosition).getText();
                        mViewer.addTTSHighlight(ttsData.get(speechPosition));
                        speechPosition = speechPosition + 1;
                    }
                    DebugUtil.debug("FenvovikEBook", "getStopText()");
                    DebugUtil.debug("FenvovikEBook", "speechPosition = " + speechPosition);
                } catch (Exception e) {
                    // When the failing read came from the ttsData branch, this undoes the
                    // pre-decrement so the index does not drop by one.
                    speechPosition = speechPosition + 1;
                    DebugUtil.printError(null, e);
                    text = null;
                }
                return text;
            }
        });
        // initExtras may already have finished the activity because the path was missing; the flag
        // keeps the load thread from starting then.
        if (!mIsFinished) startViewerAndCheckData();
}
	/**
	 * Runs this activity's run() on a new thread. mViewer must already exist, which initViews
	 * guarantees when called from onCreate.
	 */
	private void startViewerAndCheckData() {
		new Thread(this).start();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Every key, touch or trackball event extends the display lock.
		mViewerWakeLockUtil.setDisplayLock();
	}

	/**
	 * Back closes the innermost open layer first. The setting popup or TTS popup is closed by
	 * hiding the toolbars; the font popup returns to the setting popup; then the selection menu is
	 * closed, then the end-of-book popup. Only when none is open and loading has completed does
	 * the activity finish.
	 */
	private void backKeyPressed() {
		ViewerDebug.error(TAG, "#### onBackPressed ");
		try {
			// 폰트 설정 뷰에서 히스토리 백 키 뒤로 이동
			if (popupManager != null && popupManager.isShowPopupView()
					&& ViewerPopupManager.POPUP_TYPE.VIEWER_SETTING_POPUP.equals(popupManager.getPopupType()) || popupWindowTTS != null && popupWindowTTS.isShowing()) {
				// isVeilView makes the next chapter change show the veil even under animation type
				// 3, which covers the reload that hideNavigator performs when settings were
				// changed.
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
		// Keys act on release. Returning true consumes a key, so the system neither navigates back
		// nor changes the volume for it.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				if (mContextMenu == null || !mContextMenu.isShowing()) {
					toggleLayoutVisible();
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				backKeyPressed();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP){
				// In listen, fixed-layout or audio mode the volume keys change volume through
				// ViewerEffectUtil. Otherwise, when the volume-key paging setting is "true" and
				// animation type is not 3, they hide the toolbars and turn one page.
				if(isPlayMenu || isFixedLayout || isAudioPlay){
					ViewerEffectUtil.getInstance().setVolumeControll("up", mThis);
					return true;
				} else if (ViewerSettingManager.getInstance().getVolumeKeyEffect(this).equals("true") && BookHelper.animationType != 3) {
					// mlayoutVisible is forced true so that changeToggleLayoutStatus runs
					// hideNavigator even if the toolbars were already hidden.
					mlayoutVisible = true;
					changeToggleLayoutStatus();
					hideSelectionMenu(mContextMenu);
					// With 3D curling the key is left unconsumed and no page is turned here.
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
			// Key-down of a volume key is consumed when volume paging applies and curling is off,
			// so the system volume does not change before the matching key-up turns the page.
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

	/**
	 * Creates mMainHandler and takes the book location from ViewerDataManager; the intent supplies
	 * only the VIEWER_BOOKINFOVO extra. A null root path or file name shows a toast and finishes
	 * at once, which onCreate then honours through mIsFinished.
	 */
	void initExtras(boolean bInit) {
		mMainHandler = new MainHandler();

		Intent intent = this.getIntent();
		if (intent != null) {

			String path = ViewerDataManager.getRootPath();
			String book = ViewerDataManager.getFileName();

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
					// The catch also covers a missing extra, which leaves mDBBookTitle null and
					// mTotalBookPage at 0.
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

		// Reads the stored rotation mode, sets isFixedViewMode to false only for mode 0 and true
		// for 1 to 4, and then applies the stored orientation to the given activity. MainHandler
		// case 103 calls it once the book is shown.
		try {
			// 전역변수에 시스템 화면회전모드 초기값을 저장
			systemRotationLock = Settings.System.getInt(getContentResolver(),
					"accelerometer_rotation");
			ViewerDebug.error(TAG, "### initRotationMode() :: systemRotationLock "
					+ systemRotationLock);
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

		// Kept for the rotation lock (E13): the sub-screens and the reopened reader call this to take the stored
		// orientation (modes 0-4 as applyRotate stores them); without it they turn freely while the lock is on.
		int mode = Integer.parseInt(ViewerSettingManager.getInstance().getViewerRotationMode(this));
		// Index by mode: mode 2 picks entry 0, the same value applyRotate passes to
		// setRequestedOrientation when it stores "2". Each index pairs with the value applyRotate
		// uses for that mode, and values outside 0 to 4 leave the orientation alone.
		if (mode >= 0 && mode <= 4) activity.setRequestedOrientation(new int[] { 2, 1, 0, 9, 8 }[mode]);
	}

	/**
	 * Picks the Surface rotation to lock to from the display's current rotation. In portrait an
	 * odd rotation is kept and an even one moves down one, with 0 wrapping to ROTATION_270, so 2
	 * becomes 1. In landscape an even rotation is kept and an odd one moves down one, so 3 becomes
	 * 2. Returns -1 when mCurrentconfiguration is neither orientation.
	 */
	private int getRotation() {
		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		int fixedOrientation = -1;
		int oenTyp = display.getOrientation();
		// Build.VERSION.SDK is the API level as a string. Below 9, landscape always locks to
		// rotation 0.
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

	/**
	 * Turns getRotation's value into a requested orientation and stores the matching mode string.
	 * A result of -1 matches no case, so nothing is changed or stored. When unlocked it stores
	 * mode 0.
	 */
	private void applyRotate() {
		if (isFixedViewMode) {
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
			setRequestedOrientation(2);
			ViewerSettingManager.getInstance().setViewerRotationMode(this,"0");
		}
	}

	/**
	 * @category initViews()
	 */
	void initViews() {
		// Builds everything except the book load: history capped at 20, sound effects, toolbars,
		// the container and its listeners, the 3D listeners, the guide and the TTS popup.
		// epubViewerSetupAndEvents must run before flipperEventsFor3D and showViewerGuide, which
		// both use mViewer.
		BookHelper.animationDuration = 100;
		mMessageProgressDialog = new ViewerProgressDialog(this);
		mMoveHistory = new History();
		mMoveHistory.setMax(20);

		ViewerEffectUtil.getInstance().load(this);

		// 뷰어콘텐츠갖고있는  viewerContainer 설정
		mviewerContainer = (RelativeLayout) findViewById(R.id.viewerContainer); // 뷰어
		mMemoContainer = (RelativeLayout) findViewById(R.id.memoContainer);
		mtopNavLinear = (RelativeLayout) findViewById(R.id.topNavLinear);
		RelativeLayout.LayoutParams navParam = (RelativeLayout.LayoutParams)mtopNavLinear.getLayoutParams();
		// The top bar is moved down by the content top that ScreenManager reports.
		navParam.topMargin = ScreenManager.getHandleContentViewTop(null);
		mtopNavLinear.setLayoutParams(navParam);
		mtopNavLinear.setVisibility(View.INVISIBLE);
		mbottomNavLinear = (LinearLayout) findViewById(R.id.bottomNavLinear);
		mbottomNavLinear.setVisibility(View.INVISIBLE);
		mveilView = (ImageView) findViewById(R.id.veilView);
		// The veil and the loading bar stay up until the first page is ready; onChangeAfter,
		// onScrollAfter, book start or end, or a failed unzip hide them.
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
		showViewerGuide();

		mViewer.setUseEPUB3Viewer(false);
		// epub3 viewer 터치 방지 기능
		mViewer.preventPageMove(false);

		// Routes choices made in the TTS popup to ttsManager and the bottom bar icons. The
		// countdown shows its remaining time in place of the count icon; when it runs out, speech
		// is paused and the count button is disabled.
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
		// Formats the current time as a 14-digit yyyyMMddHHmmss string in the default time zone.
		long cutTime = System.currentTimeMillis();
		Date date = new Date(cutTime);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		timeKey = sdf.format(date);
		DebugUtil.error("FenvovikEBook", "getTimeKey ::: " + timeKey);

	}

	private void initReadTime(){
		// ReadTime's result is awaited on a worker thread. timeKey and viewerBookInfoVO must be
		// set first.
		final ReadTime readTime = new ReadTime(ViewerEpubMainActivity.mThis, viewerBookInfoVO.getLibraryCode(), timeKey, viewerBookInfoVO.getBorrowId(),
				viewerBookInfoVO.getUserId(), viewerBookInfoVO.getBarCode(), viewerBookInfoVO.getSeqBarCode());
		readTime.execute();
		final String readTimeKey = timeKey;
		final int bookKey = viewerBookInfoVO.getBookKey();
		// Waiting on readTime.get() blocks, so it runs on its own thread. bookKey is read before
		// the thread starts, and the thread stores time_result for that book in the local
		// database.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String time_result = readTime.get();
					DebugUtil.info("FenvovikEBook", "initReadTimeKey ::: " + readTimeKey);
					DebugUtil.error("FenvovikEBook", "time_result ::: " + time_result);

					SQLiteBooksDatabase.getInstance().UpdateBookInfo(bookKey, time_result);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}).start();

		// onPause stops this alarm and unregisters mTimeReceiver.
		AlarmUtils.getInstance().startOneMinuteAlram(ViewerEpubMainActivity.mThis);
	}

	/**
	 * Shows the guide overlay only for a book that ViewerDataManager marks as new. An EPUB 3.0
	 * book always gets its guide, an EPUB 2 book only while the open-info preference is unset, and
	 * a tap hides the guide.
	 */
	private void showViewerGuide(){
		viewerGuideLayout = (LinearLayout)findViewById(R.id.viewer_guide_layout);

		ViewerDebug.error(TAG, "### " + ViewerDataManager.isNew());
		viewerGuideLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		
		if(ViewerDataManager.isNew()){
			// bg stays 0 when no guide applies, and the layout is then hidden.
			int bg = 0;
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
			viewerGuideLayout.setVisibility(bg == 0 ? View.GONE : View.VISIBLE);
		} 
	}
	/**
	 * Wires the top bar. The library button finishes, search stops any speech and opens
	 * SearchResultActivity with request 4, and bookmark flips the button's state and description
	 * before asking the container to toggle the bookmark. OnPageBookmark.onMark later sets the
	 * button from the actual result.
	 */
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

    /**
     * Initialize viewer bottom
     */
    private void bottomNavigationBar() {
        // 하단바 본문 보기
        mviewerMainChapterLayout = (RelativeLayout) findViewById(R.id.viewer_main_chapter_layout);
        // Builds the bottom bar: the chapter preview, history arrows, page seek bar, the read and
        // listen bars with their TTS buttons, the chapter-list, comment, setting, rotation-lock
        // and option buttons.
        mviewerMainChapterLayout.setVisibility(View.GONE);
        mviewerChaptertitle = (TextView) findViewById(R.id.viewer_chaptertitle);
        mviewerCurrentpage = (TextView) findViewById(R.id.viewer_currentpage);

        // 하단바 페이지 시크바 부분
        viewerBottomSeekbarLayout = (RelativeLayout) findViewById(R.id.viewer_bottom_seekbar_layout);

        // 좌 / 우 페이지 이동 버튼 처리
        mNavigatorArrowPrev = (ImageButton) findViewById(R.id.viewer_bottom_previouspage);
        mNavigatorArrowNext = (ImageButton) findViewById(R.id.viewer_bottom_nextpage);

        // Enables or disables the arrows from mMoveHistory, which already exists because initViews
        // created it first.
        updateHistoryBtn();

        mNavigatorArrowPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugUtil.printInfo("mNavigatorArrowPrev.onClick");
                goHistoryBack();
            }
        });

        mNavigatorArrowNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugUtil.printInfo("mNavigatorArrowNext.onClick");
                goHistoryNext();
            }
        });

        // 하단 페이지 이동 처리 시크바
        mViewerPageSeekBar = (SeekBar) findViewById(R.id.viewer_bottom_pageseekbar);
        // The bar runs from 0 to 9999 on a scale of hundredths of a percent: progress 2500 means
        // 25 percent, and goToPageBySeekBar passes 25.0 to goPage.
        mViewerPageSeekBar.setMax(9999);
        mViewerPageSeekBar.setProgress(0);
        mViewerPageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                DebugUtil.debug("FenvovikEBook", "onStopTrackingTouch");

                int progress = seekBar.getProgress();
                // Jumps only if the thumb moved since the touch began; goPageByJump runs first and
                // the percent jump after it.
                if (progress != mcurrentProgress) {
                    mcurrentProgress = progress;
                    isMoveSeekbar = true;
                    moveSeekbarProgress = progress;
                    mViewer.goPageByJump();
                    goToPageBySeekBar(moveSeekbarProgress);
                    setPageReqFalse();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                DebugUtil.debug("FenvovikEBook", "onStartTrackingTouch");
                // Dragging in listen mode parks speech at 8000, so later page scrolls do not
                // restart it automatically.
                if (isPlayMenu) {
                    speechPosition = 8000;
                    initNaviButton();
                    mViewer.removeTTSHighlight();
                    ttsManager.stopTTS();
                    popupWindowTTS.popupFinish(true);
                }
                mcurrentProgress = seekBar.getProgress();
                // 챕터 UI 보여줌
                mviewerMainChapterLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DebugUtil.debug("FenvovikEBook", "onProgressChanged");
                // Only user drags update the chapter preview, because the programmatic setProgress
                // calls in onScrollAfter and showNavigator pass fromUser false. The +1 makes 9999
                // show as 100 percent.
                if (fromUser) {
                    isVeilView = true;
                    if (!isFixedLayout) {
                        currentPageInfoDisplayChanged(progress + 1);
                    }
                }
            }
        });

        // 본문보기 레이아웃 처리
        mNavigatorReadLayot = (LinearLayout) findViewById(R.id.viewer_bottom_read_layout);
        mNavigatorListenLayot = (LinearLayout) findViewById(R.id.viewer_bottom_listen_layout);
        mNavigatorRead = (LinearLayout) findViewById(R.id.viewer_bottom_read);
        mNavigatorReadImg = (ImageView) findViewById(R.id.viewer_bottom_read_img);
        mNavigatorRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If embedded audio is playing, it is paused and the user must confirm before
                // listen mode starts; OK stops the audio and hides the media bar, while cancel
                // resumes the paused audio.
                if (isAudioPlay) {
                    mViewer.pauseAudioContent(audioContentItem);
                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(ViewerEpubMainActivity.this);
                    confirmDialog.setMessage(R.string.viewer_msg_change_tts_mode);
                    confirmDialog.setCancelable(false);
                    confirmDialog.setPositiveButton(R.string.alert_txt_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (java.lang.Exception e) {
                            }
                            mViewer.stopAudioContent(audioContentItem);
                            mViewerMediaLayout.setVisibility(View.GONE);
                            isAudioPlay = false;

                            ttsModeStart(v);
                        }
                    });
                    confirmDialog.setNegativeButton(R.string.alert_txt_cancle, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (java.lang.Exception e) {
                            }
                            mViewer.playAudioContent(audioContentItem);
                        }
                    });
                    confirmDialog.create().show();
                } else {
                    ttsModeStart(v);
                }
            }
        });
        mNavigatorListen = (LinearLayout) findViewById(R.id.viewer_bottom_listen);
        mNavigatorListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ttsModeStop(v);
            }
        });
        // 본문듣기 레이아웃 처리
        mNavigatorListenStart = (ImageView) findViewById(R.id.viewer_bottom_listen_start); // 재생
        // The tag records the play state: 1 speaking, 0 idle. The page sound effect,
        // showLastPageOrReadCompletePage and focusedStartButton read it.
        mNavigatorListenStart.setTag(0);
        mNavigatorListenStartLyaout = (LinearLayout) findViewById(R.id.viewer_bottom_listen_start_layout);
        mNavigatorListenStartLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowTTS.popupFinish(true); // 팝업 제거
                mNavigatorListenStart.setTag(1);
                setBottomNaviButton(v);

                // With the 8000 sentinel the buttons are only reset; otherwise speech starts in
                // mode 1001 from speechPosition.
                if (speechPosition == 8000) {
                    initNaviButton();
                } else {
                    ttsManager.startTTS(1001);
                }
            }
        });
        mNavigatorListenPause = (ImageView) findViewById(R.id.viewer_bottom_listen_pause); // 일시정지
        mNavigatorListenPauseLyaout = (LinearLayout) findViewById(R.id.viewer_bottom_listen_pause_layout);
        mNavigatorListenPauseLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ttsManager.pauseTTS(false);
                popupWindowTTS.popupFinish(true);   // 팝업 제거
                setBottomNaviButton(v);
            }
        });
        mNavigatorListenVoice = (ImageView) findViewById(R.id.viewer_bottom_listen_voice); // 음성
        mNavigatorListenVoiceLyaout = (LinearLayout) findViewById(R.id.viewer_bottom_listen_voice_layout);
        mNavigatorListenVoiceLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBottomNaviButton(v);
                popupWindowTTS.createPopupWindow(mNavigatorListenLayot, mNavigatorListenVoiceLyaout,
                        R.layout.viewer_tts_voice_popup);
            }
        });
        mNavigatorListenSpeed = (ImageView) findViewById(R.id.viewer_bottom_listen_speed); // 속도
        mNavigatorListenSpeedLyaout = (LinearLayout) findViewById(R.id.viewer_bottom_listen_speed_layout);
        mNavigatorListenSpeedLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBottomNaviButton(v);
                popupWindowTTS.createPopupWindow(mNavigatorListenLayot, mNavigatorListenSpeedLyaout,
                        R.layout.viewer_tts_speed_popup);
            }
        });
        mNavigatorListenCount = (ImageView) findViewById(R.id.viewer_bottom_listen_count); // 카운팅
        mNavigatorListenCountText = (TextView) findViewById(R.id.viewer_bottom_listen_count_text);
        mNavigatorListenCountText.setTextColor(Color.WHITE);
        mNavigatorListenCountLyaout = (LinearLayout) findViewById(R.id.viewer_bottom_listen_count_layout);
        mNavigatorListenCountLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping while the countdown text is shown cancels the countdown and restores the
                // icon; otherwise the countdown popup opens.
                if (mNavigatorListenCountText.getVisibility() == View.VISIBLE) {
                    mNavigatorListenCount.setVisibility(View.VISIBLE);
                    mNavigatorListenCountText.setVisibility(View.GONE);
                    popupWindowTTS.countDownCancel();
                } else {
                    setBottomNaviButton(v);

                    popupWindowTTS.createPopupWindow(mNavigatorListenLayot, mNavigatorListenCountLyaout,
                            R.layout.viewer_tts_countdwon_popup);
                }

            }
        });

        findViewById(R.id.viewer_bottom_chapterlist_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToggleLayoutStatus();

                Intent intent = new Intent(getApplicationContext(), ContentsListActivity.class);
                intent.putExtra("VIEWER_BOOKINFOVO", viewerBookInfoVO);
                startActivityForResult(intent, 1);
            }
        });

        findViewById(R.id.viewer_bottom_comment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToggleLayoutStatus();

                Intent intent = new Intent(getApplicationContext(), CommentsListActivity.class);
                intent.putExtra("VIEWER_BOOKINFOVO", viewerBookInfoVO);
                intent.putExtra("CURRENT_READ_PAGE", mCurrentReadingPage);
                startActivityForResult(intent, 2);
            }
        });

        findViewById(R.id.viewer_bottom_viewersetting_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fixed-layout books get a toast only. The first tap creates the popup manager and
                // shows the setting popup. A tap while a manager exists calls toggleLayoutVisible,
                // whose hide path closes the popup and applies any changes.
                if (isFixedLayout) {
                    showToast(getString(R.string.fiexdLyaout));
                } else {
                    viewerBottomSeekbarLayout.setVisibility(View.INVISIBLE);
                    turnOff3DEffect();
                    mtopNavLinear.setVisibility(View.INVISIBLE);
                    if (popupManager == null) {
                        popupManager = new ViewerPopupManager(ViewerEpubMainActivity.this);
                        popupManager.showPopup(ViewerPopupManager.POPUP_TYPE.VIEWER_SETTING_POPUP);
                    } else {
                        toggleLayoutVisible();
                    }
                }
            }
        });

        // 가로/세로 고정화 변경
        if ("0".equals(ViewerSettingManager.getInstance().getViewerRotationMode(this))) {
            findViewById(R.id.viewer_bottom_lockscreen).setBackgroundResource(R.drawable.viewer_bottom_unlockscreen_sel);
        } else {
            findViewById(R.id.viewer_bottom_lockscreen).setBackgroundResource(R.drawable.viewer_bottom_lockscreen_sel);
        }
        findViewById(R.id.viewer_bottom_lockscreen_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 잠금모드 전환
                if (findViewById(R.id.viewer_bottom_lockscreen).isPressed()) {
                    findViewById(R.id.viewer_bottom_lockscreen).setPressed(false);
                } else {
                    findViewById(R.id.viewer_bottom_lockscreen).setPressed(true);
                }

                // Flips the lock, shows a short custom toast with the matching message, then
                // applyRotate either locks to the current rotation or releases the lock.
                if (isFixedViewMode) {
                    isFixedViewMode = false;
                    findViewById(R.id.viewer_bottom_lockscreen).setBackgroundResource(R.drawable.viewer_bottom_unlockscreen_sel);
                    showToast(getApplicationContext(), R.string.viewer_msg_screenlock_off, 0, 0);
                } else {
                    isFixedViewMode = true;
                    findViewById(R.id.viewer_bottom_lockscreen).setBackgroundResource(R.drawable.viewer_bottom_lockscreen_sel);
                    showToast(getApplicationContext(), R.string.viewer_msg_screenlock_on, 0, 0);
                }

                applyRotate();
            }
        });


        findViewById(R.id.viewer_bottom_option_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFixedLayout) {
                    showToast(getString(R.string.fiexdLyaout));
                } else {
                    changeToggleLayoutStatus();

                    // With 3D curling, the curl view is hidden and the container put into preview
                    // mode before ViewerSettingActivity opens. onActivityResult case 3 reloads the
                    // book afterwards.
                    if (BookHelper.use3DCurling) {
                        mViewer.setPreviewMode(true);
                        // Hide 3D Curlingview
                        mCurlView.setVisibility(View.GONE);
                        mViewer.setCurlFlippingEnable(false);
                        mViewer.requestLayout();
                    }

                    Intent intent = new Intent(getApplicationContext(), ViewerSettingActivity.class);
                    intent.putExtra("CURRENT_READ_PAGE", mCurrentReadingPage);
                    startActivityForResult(intent, 3);
                }
            }
        });
    }

    /**
     * Start TTS
     */
    private void ttsModeStart(View v) {
        // Enters listen mode, debounced by clickDelayed: closes any setting popup, marks the start
        // button as playing, blocks media control and manual page moves, and asks the container to
        // build TTS data. Speech actually begins when onReadingContentsFinished requests a start
        // position and onSpeechPositionChanged answers with startTTS(1001).
        if (clickDelayed()) return;

        if (null != popupManager && popupManager.isShowPopupView()) {
            popupManager.closePopupWithCheckUpdateBookHelper();
            popupManager = null;
        }

        mNavigatorListenStart.setTag(1);
        setBottomNaviButton(mNavigatorListenStartLyaout);

        // isPlayMenu is set before registering because registerMediaButtonEventReceiver does
        // nothing unless it is true.
        isPlayMenu = true;
        mViewer.setPreventMediaControl(true);

        registerMediaButtonEventReceiver();

        mViewer.makeTTSDataInfo();

        mNavigatorReadLayot.setVisibility(View.GONE);
        mNavigatorListenLayot.setVisibility(View.VISIBLE);
        mViewer.preventPageMove(true);
    }

    /**
     * Leaves listen mode in roughly the reverse order. It also resets speechPosition and lastIndex
     * to -1 and drops ttsData, so the next start needs a fresh start position from the container.
     */
    private void ttsModeStop(View v) {
        if (clickDelayed()) return;

        unregisterMediaButtonEventReceiver();

        isPlayMenu = false;
        mViewer.setPreventMediaControl(false);
        popupWindowTTS.popupFinish(false);
        popupWindowTTS.countDownCancel();

        setBottomNaviButton(v);

        mNavigatorReadLayot.setVisibility(View.VISIBLE);
        mNavigatorListenLayot.setVisibility(View.GONE);
        mViewer.preventPageMove(false);

        mViewer.clearAllTTSDataInfo();
        ttsData = null;
        speechPosition = -1;
        lastIndex = -1;
        mViewer.removeTTSHighlight();
        ttsManager.stopTTS();
    }

    /**
     * Defines whether the history can go back
     */

    public boolean historyCanGoBack() {
        // With exactly one item, going back is allowed, because goHistoryBack then records the
        // current page first through goPageByJump and the back-press flag.
        boolean isCanGoBack = false;
        if (mMoveHistory.getSize() > 1) {
            isCanGoBack = mMoveHistory.canChangeIndexBack();
        } else if (mMoveHistory.getSize() == 1) {
            isCanGoBack = true;
        }
        return isCanGoBack;
    }

    /**
     * Defines whether forward to proceed
     */
    public boolean historyCanGoNext() {
        return mMoveHistory.canChangeIndexForward();
    }

    /**
     * Go to History 뒤로 가기
     */
    public boolean goHistoryBack() {
        // At the newest item the current page may not be recorded yet, so the method sets
        // mHistoryBackPressed and calls goPageByJump, and the onGet callback then decides.
        // Otherwise the index moves back one and that bookmark is opened: with 5 items and index 3
        // it moves to 2. Speech in listen mode is parked at 8000.
        try {
            ViewerDebug.info(TAG, "goHistoryBack");
            int oldIndex = mMoveHistory.getCurrentIndex();

            ViewerDebug.info(TAG, " size :" + mMoveHistory.getSize() + ", index : " + oldIndex);
            if (oldIndex == mMoveHistory.getSize() - 1) {
                ViewerDebug.info(TAG, "goHistoryBack lastItem ");

                mHistoryBackPressed = true;
                mViewer.goPageByJump();
            } else {
                ViewerDebug.info(TAG, "goHistoryBack not lastItem");
                mMoveHistory.setCurrentIndex(oldIndex - 1);
                if (mMoveHistory.getItemAtIndex(oldIndex - 1) != null) {
                    mViewer.goPage((Bookmark) mMoveHistory.getItemAtIndex(oldIndex - 1));
                    setPageReqFalse();
                }
            }
            updateHistoryBtn();
            if (isPlayMenu) {
                speechPosition = 8000;
                initNaviButton();
                mViewer.removeTTSHighlight();
                ttsManager.stopTTS();
                popupWindowTTS.popupFinish(true);
            }
            return true;
        } catch (Exception e) {
            DebugUtil.printError("Viewer", e);
        }
        return false;
    }

    /**
     * Moves the index forward one before checking the item; the arrow is enabled only when
     * canChangeIndexForward allows it.
     */
    public boolean goHistoryNext() {
        boolean isOperate = false;
        try {
            ViewerDebug.info(TAG, "goHistoryNext");
            int index = mMoveHistory.getCurrentIndex();
            DebugUtil.printDebug(" size :" + mMoveHistory.getSize() + ", index : " + index);

            mMoveHistory.setCurrentIndex(index + 1);

            if(null != mMoveHistory.getItemAtIndex(index + 1)) {
                mViewer.goPage((Bookmark) mMoveHistory.getItemAtIndex(index + 1));
                setPageReqFalse();
            }

            updateHistoryBtn();

            // Leaving the current position ends any running text-to-speech playback
            if(isPlayMenu) {
                speechPosition = 8000;
                initNaviButton();
                mViewer.removeTTSHighlight();
                ttsManager.stopTTS();
                popupWindowTTS.popupFinish(true);
            }

            isOperate = true;
        } catch (Exception e) {
            DebugUtil.printError("Viewer", e);
        }
        return isOperate;
    }

	public void updateHistoryBtn() {
        mNavigatorArrowPrev.setEnabled(historyCanGoBack());
        mNavigatorArrowNext.setEnabled(historyCanGoNext());
	}

    /**
     * Current display height in pixels, which swaps with the width when the device rotates.
     */
    private int getDeviceHeight() {
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;

        return height;
    }

    private int getDeviceWidth() {
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        return width;
    }

    /**
     * Builds a custom toast with one line, or two when resIds is not 0, in a rounded box sized
     * from the shorter screen side: 60 by 20 percent on phones and 40 by 10 percent on tablets. A
     * portrait phone 1080 pixels wide gets a 648 by 216 box.
     */
    protected void showToast(Context ctx, int resId, int resIds, int duration) {
        TextView view = new TextView(ctx);
        LinearLayout secondlayer;
        LinearLayout view2b;
        TextView view2 = new TextView(ctx);

        view.setText(resId);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(3);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(15);

        if(resIds != 0) {
            view2.setText(resIds);
            view2.setGravity(Gravity.CENTER);
            view2.setTextSize(15);
        }

        int width = 0;
        int height = 0;
        float w = 0.6f;
        float h = 0.2f;

        if(ConfigurationConst.isTablet()) {
            w = 0.4f;
            h = 0.1f;
        }

        // Size the toast relative to the shorter side of the screen
        if (getDeviceHeight() > getDeviceWidth()) {
            width = (int) (getDeviceWidth() * w);
            height = (int) (getDeviceWidth() * h);
        } else {
            width = (int) (getDeviceHeight() * w);
            height = (int) (getDeviceHeight() * h);
        }

        secondlayer = new LinearLayout(ctx);
        LinearLayout.LayoutParams laypam1 = new LinearLayout.LayoutParams(
                width, height);
        secondlayer.setBackgroundResource(R.drawable.reader_configuratoin_roundback);
        secondlayer.setOrientation(LinearLayout.VERTICAL);
        secondlayer.setGravity(Gravity.CENTER);
        secondlayer.setPadding(20, 5, 20, 5);

        secondlayer.setLayoutParams(laypam1);

        secondlayer.addView(view);

        if(resIds != 0) {
            secondlayer.addView(view2);
        }

        view2b = new LinearLayout(ctx);
        LinearLayout.LayoutParams laypam2 = new LinearLayout.LayoutParams(
                300, 100);
        view2b.setLayoutParams(laypam2);
        view2b.addView(secondlayer);
        view2b.setGravity(Gravity.CENTER);

        // The toast object is created only once, with duration 0 for short or 1 for long. Later
        // calls reuse it and only set the new view, so the first call's duration stays.
        if (mLockScreenToast == null) {
            if (duration == 0) {
                mLockScreenToast = Toast.makeText(ctx, "",
                        Toast.LENGTH_SHORT);
            } else if (duration == 1) {
                mLockScreenToast = Toast.makeText(ctx, "",
                        Toast.LENGTH_LONG);
            }
            mLockScreenToast.setView(view2b);
        } else {
            mLockScreenToast.setView(view2b);
        }
        mLockScreenToast.setGravity(Gravity.CENTER, 0, 0);
        mLockScreenToast.show();
    }

    /**
     * Tag object of a memo icon: the memo ids drawn at that icon's row, keyed by id. Several memos
     * whose bounds share a top share one icon. getExistMemoTag finds an icon by id, and
     * isSamePosition finds one by top coordinate.
     */
    class MemoTagList {
        HashMap<String, MemoTagInfo> hId = new HashMap<String, MemoTagInfo>();

        MemoTagList() {
        }

        MemoTagList(String id, MemoTagInfo memoTag) {
            hId.put(id, memoTag);
        }

        public boolean exist(String id) {
            return hId.containsKey(id);
        }

        public void put(String id, MemoTagInfo memoTag) {
            hId.put(id, memoTag);
        }

        public MemoTagInfo get(String id) {
            return hId.get(id);
        }

        public void remove(String id) {
            hId.remove(id);
        }

    }

	/**
	 * Binds mViewer and mCurlView, starts parsing the EPUB at mPath plus mBookName, and registers
	 * every container callback. Parse errors go to loadError, which finishes the activity. The
	 * listeners registered here drive the toolbars, history, memo icons, selection menus, TTS and
	 * audio state for the rest of the screen's life.
	 */
	private void epubViewerSetupAndEvents() {
		mViewer = (ViewerContainer) findViewById(R.id.ePubViewer1);
		mViewer.setTextSelectionColor(0x60A5D9FA);
		mViewer.setNoteIconFile("file:///android_asset/icon_memo.png");

		mCurlView = (CurlView) findViewById(R.id.flip);
		mCurlView.setVisibility(View.VISIBLE);
		// Right-to-left books turn the curl view's direction to 1.
		mCurlView.setPageDirection(mViewer.getViewerPageDerection() == PageDirection.LTR ? 0 : 1);
		mCurlView.setAllowLastPageCurl(false);
		mCurlView.setBackgroundColor(Color.WHITE);

		curlVeilView = (ImageView) findViewById(R.id.curlVeilView);
		mCurlView.setAnimationDurationTime(500);

		// The decode callback is registered before startEpubParse runs.
		setDRMFileOpen();

		String bookName = mBookName;
		String fullName = mPath + bookName;

		DebugUtil.printDebug("fullName=" + fullName);

		try {
			mViewer.startEpubParse(fullName);
			mViewer.initView();
		} catch (EpubFileSystemException e) {
			loadError(e);
		} catch (XmlPackageException e) {
			loadError(e);
		} catch (XmlNavigationException e) {
			loadError(e);

		} catch (XmlContainerException e) {
			loadError(e);
		}

		EPubViewerInputListener inputListener = new EPubViewerInputListener(mViewer);
		mViewer.setOnTouchListener(inputListener);
		mViewer.setOnKeyListener(inputListener);

		mViewer.setBookmarkIcon(getResources().getDrawable(R.drawable.icon_bookmark_on));
		mViewer.setNoteIcon(getResources().getDrawable(R.drawable.icon_note_tag));

		mViewer.setSelectionIcon(
				getResources().getDrawable(R.drawable.viewer_txt_controller01),
				getResources().getDrawable(R.drawable.viewer_txt_controller02),
				getResources().getDrawable(R.drawable.text_selector_both));

		// 하이라이터 색상 등록.
		mViewer.setStartEndColoredImage(0, "file:///android_asset/highlight/viewer_pen_col_01a.png",
				"file:///android_asset/highlight/viewer_pen_col_01b.png");
		mViewer.setStartEndColoredImage(1, "file:///android_asset/highlight/viewer_pen_col_02a.png",
				"file:///android_asset/highlight/viewer_pen_col_02b.png");
		mViewer.setStartEndColoredImage(2, "file:///android_asset/highlight/viewer_pen_col_03a.png",
				"file:///android_asset/highlight/viewer_pen_col_03b.png");
		mViewer.setStartEndColoredImage(3, "file:///android_asset/highlight/viewer_pen_col_04a.png",
				"file:///android_asset/highlight/viewer_pen_col_04b.png");
		mViewer.setStartEndColoredImage(4, "file:///android_asset/highlight/viewer_pen_col_05a.png",
				"file:///android_asset/highlight/viewer_pen_col_05b.png");
		mViewer.setStartEndColoredImage(5, "file:///android_asset/highlight/viewer_pen_col_06a.png",
				"file:///android_asset/highlight/viewer_pen_col_06b.png");

		mViewer.setOnViewerState(new OnViewerState() {

			@Override
			public void onStart() {

			}

			@Override
			public void onEnd() {
				ViewerDebug.error(TAG, "Viewer State : onEnd() ");
			}
		});

		mViewer.setOnMemoSelection(new OnMemoSelection() {

			// Stores the highlight in the static mMemoHighlight before opening ViewerMemoActivity.
			@Override
			public void onStart(EPubViewer sender, Highlight high) {

				ViewerDebug.debug(TAG,
						"****************************** memo start");

				mMemoHighlight = high;
				Intent intent = new Intent(getApplicationContext(),
						ViewerMemoActivity.class);
				startActivity(intent);

			}

			@Override
			public void onEnd(EPubViewer sender) {

				ViewerDebug.debug(TAG, "****************************** memo end");

				// 놔두면 터치 먹통
				if (BookHelper.use3DCurling) {
					// With curling on, flipping must be enabled again after the memo screen, or
					// touches on the page stop working.
					mViewer.setCurlFlippingEnable(true);
				}
			}

			@Override
			public void onMark(final EPubViewer sender, final String id, final Rect bound,
					final boolean bShow) {

				ViewerDebug.error("TAG",
						"****************************** memo end 2 " + bound
								+ " | " + bShow);

				// Places at most one icon per text row at the right edge. An id already shown is
				// ignored, a memo at the same top as an existing icon joins that icon's
				// MemoTagList, and anything else gets a new icon.
				if (bShow) {

					View v = getExistMemoTag(id);

					if (v == null) {
						v = isSamePosition(bound);

						if (v != null) {
							MemoTagList mt = (MemoTagList) v.getTag();

							// MemoTagList 에 등록
							mt.put(id, new MemoTagInfo(id, bound, bShow));
							v.setTag(mt);

						} else {
							// 바로 띄어주기
							final ImageView iv = new ImageView(
									ViewerEpubMainActivity.this);
							iv.setBackgroundColor(Color.TRANSPARENT);
							iv.setImageResource(R.drawable.note_icon_sel);
							iv.setContentDescription("메모 선택");
							iv.setPadding(
									0,
									0,
									ViewUtil.pixelToDip(
											getApplicationContext(), 7), 0);
							iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

							// MemoTagList 에 등록
							iv.setTag(new MemoTagList(id, new MemoTagInfo(id,
									bound, bShow)));

							// left값 보정
							int left = mViewer.getWidth()
									- ViewUtil.pixelToDip(
											getApplicationContext(),
											BookHelper.leftMargin + 4);
							ViewerDebug.error(TAG, "######BViewer.getWidth()######"
									+ mViewer.getWidth());
							ViewerDebug.error(TAG,
									"######BookHelper.leftMargin###### "
											+ BookHelper.leftMargin);

							ViewerDebug.error(TAG, "######dp_BookHelper.leftMargin###### " +
									ViewUtil.pixelToDip(getApplicationContext(),
											BookHelper.leftMargin));

							ViewerDebug.error(TAG, "######left###### " + left);

							// The x position is the viewer width minus BookHelper.leftMargin plus
							// 4 converted by pixelToDip, so if the conversion gives 40 a 1080-wide
							// viewer puts the icon at 1040. In two-page mode, a memo in the left
							// half of the visible area goes to x 0 instead.
							if (BookHelper.twoPageMode == 1) {
								int l = bound.left - mViewer.getScrollX();
								if ((mViewer.getWidth() / 2) > l) {
									left = 0;
								}
							}

							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT);
							lp.leftMargin = left;
							// Top is the memo bound's top minus the viewer's vertical scroll, so
							// the icon lines up with the text as it is now scrolled.
							lp.topMargin = bound.top - mViewer.getScrollY();
							lp.width = ViewUtil.pixelToDip(
									getApplicationContext(), 25);
							lp.height = ViewUtil.pixelToDip(
									getApplicationContext(), 20);
							mMemoContainer.addView(iv, lp);

							iv.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// An icon with several memos opens ViewerMemoMoreActivity with
									// the id list and the icon's bottom plus 12 converted units. A
									// single memo looks up its highlight's trimmed memo text and
									// opens the in-place popup.
									MemoTagList mt = (MemoTagList) v.getTag();

									int i = 0;
									String memoId = "";
									ArrayList<String> memoTagList = new ArrayList<String>();
									for (String key : mt.hId.keySet()) {
										ViewerDebug
												.debug("TAG",
														"Memo onclick : " + key);
										memoId = key;
										memoTagList.add(key);
									}

									int bottom = iv.getBottom()
											+ ViewUtil.pixelToDip(
													getApplicationContext(), 12);

									if (memoTagList.size() > 1) {
										Intent intent = new Intent(mThis,
												ViewerMemoMoreActivity.class);
										Bundle bundle = new Bundle();
										bundle.putStringArrayList(
												"MEMO_TAG_LIST", memoTagList);
										bundle.putInt("MEMO_TEXT_BOTTOM",
												bottom);
										intent.putExtras(bundle);
										startActivity(intent);
									} else {
										// View More 처리.
										String memoText = "";
										for (i = 0; i < memoTagList.size(); i++) {
											for (Highlight h : mViewer
													.getHighlights()) {
												if (memoTagList.get(i).equals(
														h.getId())) {
													memoText = h.memo.trim();
												}
											}
										}
										ViewerDebug.error(TAG,
												"### " + iv.getBottom());
										memoMoreEditPopup(
												0,
												bottom,
												memoId,
												memoText
										);
									}
								}
							});
						}
					}

				} else {
					// A null id or bound clears every tagged icon.
					if (id == null || bound == null) {
						// 모두 RemoveView (제거 시 인덱스가 당겨지므로 뒤에서부터)
						for (int i = mMemoContainer.getChildCount() - 1; i >= 0; i--) {
							View v = mMemoContainer.getChildAt(i);
							if (v instanceof ImageView && v.getTag() != null) {
								mMemoContainer.removeView(v);
							}
						}

					} else {
						View v = getExistMemoTag(id);

						if (v != null) {
							// 해당 memoId 만 있을경우 바로 RemoveView
							// 그리고 MemoTagList 에서 삭제
							MemoTagList mt = ((MemoTagList) v.getTag());

							// Removes only this id; the icon itself goes when its last memo is
							// gone.
							for (MemoTagInfo mi : mt.hId.values()) {
								if (mi.id.equals(id)) {
									mt.hId.remove(id);
									break;
								}
							}

							if (mt.hId.size() == 0)
								mMemoContainer.removeView(v);
						}
					}
				}
			}
		});

		
		mViewer.setOnTextSelectionSpanGathering(new OnTextSelectionSpanGathering(){

			@Override
			public void onStart() {
							
			}

			@Override
			public void onEnd() {
				
			}
			
		});
		
		mCurlView.setOnSurface(new OnSurface() {

            @Override
            public void onCreated() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onChanged() {

            }

            // Runs on the curl view's callback; a helper thread then posts to the UI thread. There
            // every saved child except mViewer is brought to the front in saved order, the veil is
            // hidden, the curl view is marked ready, and touch events captured before it was ready
            // are replayed and cleared.
            @Override
            public void onSettingFinished() {
                DebugUtil.printInfo("onSettingFinished ");
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                for (int i = 0; i < mViewList.size(); i++) {
                                    View child = mViewList.get(i);
                                    if (!child.equals(mViewer)) {
                                        child.bringToFront();
                                        child.requestLayout();
                                        child.invalidate();
                                    }
                                }
                                curlVeilView.setVisibility(View.GONE);

                                isCurlViewSettingFinished = true;

                                if (mCurlMotionEventList != null) {
                                    DebugUtil
                                            .printInfo("onSettingFinished mCurlMotionEventList is not null + "
                                                    + mCurlMotionEventList
                                                    .size());

                                    for (int i = 0; i < mCurlMotionEventList
                                            .size(); i++) {
                                        mCurlView.onTouch(mCurlView,
                                                mCurlMotionEventList.get(i));
                                    }
                                    mCurlMotionEventList.clear();
                                }

                            }
                        });
                    }
                }).start();

            }
        });

		mViewer.setOnReportError(new OnReportError(){

			@Override
			public void onError(int errCode) {
				// Code 0 closes the viewer, and 1 re-enables curling after a toast because the
				// selection had hidden the curl view; 2, 3 and 5 only toast, and other codes are
				// ignored.
				switch(errCode){
				case 0 : //뷰어 종료
					DebugUtil.printInfo("setOnReportError code 0");
					finish();
					break;
				case 1 : //선택할 수 없는 텍스트
					Toast.makeText(mThis, "선택할 수 없는 텍스트 입니다.", Toast.LENGTH_LONG).show();
					if (BookHelper.use3DCurling) {
						mViewer.setCurlFlippingEnable(true);
                        mCurlView.setVisibility(View.VISIBLE);
					}
					break;
				case 2 : //북마크 정보를 얻지 못한 경우 
					Toast.makeText(mThis, "북마크 정보를 얻을 수 없습니다.", Toast.LENGTH_LONG).show();
					break;
				case 3 : //선택 영역 제한량 초과
					Toast.makeText(mThis,"선택한 텍스트 블럭이 너무 큽니다.",Toast.LENGTH_LONG).show();
					break;

				case 5 : //텍스트 어노테이션 영역
					Toast.makeText(mThis,"주석 표시를 할 수 없습니다.",Toast.LENGTH_LONG).show();
					break;
				}
				
			}
			
		});

		mViewer.setOnPageBookmark(new OnPageBookmark() {

			@Override
			public void onAdd(EPubViewer sender, Bookmark bm, boolean beResult) {
				onMark(sender, beResult);
				
				ViewerDebug.error(TAG, "### setOnPageBookmark::onAdd");
			}

			// Syncs the top-bar bookmark button and its description with bShow, then animates the
			// corner ribbon unless it is already visible and should stay so.
			@Override
			public void onMark(final EPubViewer sender, boolean bShow) {
				if (mViewer.getCurlFlippingEnable()) {
					mCurlView.requestLayout();
				}
				ViewerDebug.error(TAG, "### setOnPageBookmark " + bShow);

				if (bShow) {
					mBookmarkAdd.setSelected(true);
					mBookmarkAdd.setContentDescription("북마크 삭제");
					mBookmarkAddLayout.setContentDescription("북마크 삭제");
				} else {
					mBookmarkAdd.setSelected(false);
					mBookmarkAdd.setContentDescription("북마크 추가");
					mBookmarkAddLayout.setContentDescription("북마크 추가");
				}

					if (mBookmark.getVisibility() == View.VISIBLE
							&& bShow) {
						ViewerDebug.error(TAG, "### setOnPageBookmark 3d not"
								+ bShow);
					} else {
						toggleBookmarkVisible(bShow);
					}
			}

			@Override
			public void onEnd(EPubViewer sender) {

			}

		});

		// The indicator is blank for fixed-layout books. Otherwise it shows progress while paging
		// and spine index over total pages when done; onDoneAfter reopens the saved percent once
		// paging finishes.
		mViewer.setOnPagingBook(new OnPagingBook() {

			@Override
			public void onStart(EPubViewer sender) {

				mIndicator.setText((isFixedLayout) ? "" : "Paging ...");
				DebugUtil.printInfo("onStart ................. paging ");

			}

			@Override
			public void onPaging(EPubViewer sender, int currentPage, int totalPage) {
				String s = String.format("Paging ... %d", currentPage);

				mIndicator.setText((isFixedLayout) ? "" : s);

			}

			@Override
			public void onDone(EPubViewer sender, int spneIndex, int totalSpine) {
				DebugUtil.printInfo("전체 페이지 계산 ................... Done.");
				String s = String.format("%d/%d", spneIndex, BookHelper.totalPage);

				mIndicator
						.setText((isFixedLayout) ? "" : s);

			}

			@Override
			public void onDoneAfter(double percent) {
				mViewer.goPage(percent);
			}

		});

		mViewer.setOnBookStartEnd(new OnBookStartEnd() {

			@Override
			public void onStart(EPubViewer sender) {
				Toast.makeText(mThis, "처음",
						Toast.LENGTH_SHORT).show();

				// Reaching either end of the book also clears the loading cover; the end
				// additionally opens the end-of-book popup.
				toggleProgress(false);
				mveilView.setVisibility(View.GONE);
			}

			@Override
			public void onEnd(EPubViewer sender) {
				toggleProgress(false);
				mveilView.setVisibility(View.GONE);

				showLastPageOrReadCompletePage();
			}

		});

		mViewer.setOnTextSelection(new OnTextSelection() {

			@Override
			public void onStart(final String Id) {
				ViewerDebug.debug(TAG,
						"onTextSelection start ................. ");
				// The curl view is hidden during a text selection and comes back when the
				// selection ends.
				if (BookHelper.use3DCurling) {
					mCurlView.setVisibility(View.GONE);
					mViewer.setCurlFlippingEnable(false);
					mViewer.requestLayout();
				}
			}

			@Override
			public void onEnd() {
				ViewerDebug.debug(TAG,
						"onTextSelection end ................. ");
				backMemoPositionToNormal();
				if (BookHelper.use3DCurling) {
					mCurlView.setVisibility(View.VISIBLE);
					mViewer.setCurlFlippingEnable(true);
				}
			}

		});

		mViewer.setOnSelectionMenu(new OnSelectionMenu() {

			// Chooses a popup for the selection. For an existing highlight it searches the current
			// chapter's highlights by id for text, memo and colour, then shows the memo popup if
			// memo text exists or the colour and delete popup if not. Plain text gets the
			// highlight, memo and listen popup. The popup is registered with the container and
			// positioned from left and right, which showSelectionMenu takes as top and bottom.
			@Override
			public void onShow(final boolean isHighlight, final String highlightID, final int left, final int right) {


				ViewerDebug.error(TAG, "### highlight id " + highlightID);
				ViewerDebug.error(TAG, "### highlight isHighlight "
						+ isHighlight);
				mIsHighlight = isHighlight;

				if (isHighlight) {
					ReadingOrderInfo current = mViewer.getCurrentSpineInfo();

					String fileName = current.getSpinePath().toLowerCase();
					int colorindex = 0;

					for (Highlight h : mViewer.getHighlights()) {
						// Chapter paths are compared case-insensitively; if no highlight matches,
						// colour index 0 is used.
						if (h.chapterFile.toLowerCase().equals(fileName)) {
							if (highlightID.equals(h.highlightID)) {
								highlightIdText = h.text;
								mHasMemo = (h.memo.trim().length() > 0) ? true
										: false;

								mPressedMemoText = h.memo.trim();

								colorindex = h.colorIndex;
								break;
							}
						}
					}
					if (mContextMenu != null && mContextMenu.isShowing()) {
						try {
							mContextMenu.dismiss();
						} catch (Exception e) {

						}
					}
					if (mHasMemo) {
						mContextMenu = showCommentMemoEditPopUp(
								R.layout.viewer_comment_memo_edit_popup,
								mPressedMemoText);
					}
					else {
						mHasMemo = false;
						mContextMenu = showCommentEditPopUp(
								R.layout.viewer_commnet_edit_popup, colorindex);
					}

				} else {
					mHasMemo = false;
					if (mContextMenu != null && mContextMenu.isShowing()) {
						try {
							mContextMenu.dismiss();
						} catch (Exception e) {

						}
					}
					mContextMenu = showCommentPopUp(R.layout.viewer_comment_show_popup);
				}
					mViewer.registSelectionMenu(mContextMenu);
					showSelectionMenu(mContextMenu, left, right, isHighlight);
				
			}

			@Override
			public void onHide() {
				hideSelectionMenu(mContextMenu);
			}

			@Override
			public void onMove(int movedX, int movedY) {
				ViewerDebug.error("TAG", "Selection onMove ############## "
						+ movedX + ", " + movedY);

			}

		});

		mViewer.setOnTouchEventListener(new OnTouchEventListener() {
            @Override
            public void onDown(EPubViewer sender, int x, int y) {

                mSwipeBrightness = true;

                m_xTouchPoint = x;
                m_yTouchPoint = y;

                ViewerDebug.error("TAG",
                        "EPubViewer::onDown ################### " + x + ", "
                                + y);

            }

            @Override
            public void onUp(int x, int y) {

            }

            @Override
            public void onUp(EPubViewer sender, ClickArea ca) {
                ViewerDebug
                        .error("TAG", "EPubViewer::onUp ################### ");

                // A middle tap toggles the toolbars. A left-corner tap toggles the bookmark, and
                // any tap outside the middle also hides visible toolbars.
                if (ca == ClickArea.Middle) {
                    toggleLayoutVisible();
                } else {
                    if (ca == ClickArea.Left_Corner) {
                        mViewer.doBookmark();
                    }
                    if (mlayoutVisible) {
                        toggleLayoutVisible();
                    }
                }
            }

            @Override
            public void onFling(EPubViewer sender, float dirX, float dirY) {
                ViewerDebug.error("TAG", "EPubViewer::onFling ################### "
                        + dirX + ", " + dirY);

                if (mlayoutVisible) {
                    toggleLayoutVisible();
                }
            }

            @Override
            public void onMove(EPubViewer sender, int x, int y) {

                ViewerDebug.error("TAG", "EPubViewer::onMove ################### "
                        + x + ", " + y);

                float gapx = m_xTouchPoint - x;
                float gapy = m_yTouchPoint - y;

                float AbsGapX = Math.abs(gapx);
                float AbsGapY = Math.abs(gapy);

                ViewerDebug.debug("TAG", "EPubViewer:onMove ..."
                        + mSwipeBrightness);

                // Brightness changes only on a mostly vertical drag, where the vertical distance
                // is at least three times the horizontal. A drag 30 px up and 8 px across
                // qualifies; 30 up and 12 across does not. Animation type 3 is excluded.
                if (mSwipeBrightness && isSwipeBright) {
                    if (BookHelper.animationType != 3
                            && (AbsGapX < AbsGapY)
                            && (AbsGapY / 3) >= AbsGapX
                    ) {
                        // gapy is the previous y minus the current y, so dragging up gives a
                        // positive value and brightens the screen.
                        viewerSwipe((int) gapy);
                        // 슬라이드 계속 진행하기 위해 현재 좌표를 터치포인트로 일단 변경.
                        mSwipeBrightness = true;
                        m_xTouchPoint = x;
                        m_yTouchPoint = y;
                    }
                }
            }
        });
		
		//미디어뷰 관련 구현화면.
		mediaViewInit();
		
		mViewer.setOnChapterChange(new ViewerContainer.OnChapterChange() {

			// Any chapter change ends tracking of embedded audio and hides the media bar. The veil
			// covers the change unless animation type is 3 and nothing requested it through
			// isVeilView.
			@Override
			public void onChangeBefore(EPubViewer sender, boolean updateSpneIndex) {

				isAudioPlay = false;
                mViewerMediaLayout.setVisibility(View.GONE);

				ViewerDebug.error(TAG, "### onChangeBefore");

					if (BookHelper.animationType != 3
							|| isVeilView) {
						isVeilView = false;

						mveilView.setVisibility(View.VISIBLE);

					}

				toggleProgress(true);
			}

			@Override
			public void onChangeAfter(EPubViewer sender, int currentPageIndex) {

				ViewerDebug.error(TAG, "### onChangeAfter");

				if (BookHelper.use3DCurling) {
				}

				mveilView.setVisibility(View.GONE);
				toggleProgress(false);

				// In listen mode after a jump (8000) or a chapter advance (9999), the TTS data is
				// rebuilt for the new chapter after a 300 ms sleep on the calling thread.
				if (isPlayMenu) {
					if (speechPosition == 9999 || speechPosition == 8000) {
                        mViewer.clearAllTTSDataInfo();
                        DebugUtil.printInfo("speechPosition = " + speechPosition);
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
						mViewer.makeTTSDataInfo();
					}
				}
			}

			@Override
			public void onPageReady(EPubViewer sender, int totalPage) {
				ViewerDebug.error(TAG, "### onPageReady");

				// Marks loading complete, which enables the back key and the rotation handling in
				// onConfigurationChanged.
				mViewerRunTimeUtil.loadComplete();

				curlVeilView.setVisibility(View.GONE);

				if (!BookHelper.use3DCurling) {
					ViewerScreenUtil.unlockScreenOrientation(ViewerEpubMainActivity.this);
				}

			}

		});

		mViewer.setOnPageScroll(new OnPageScroll() {

			// Starting a page scroll ends any brightness swipe.
			@Override
			public void onScrollBefore(EPubViewer sender, int currentPage,
					int totalPage) {
				mSwipeBrightness = false;

				ViewerDebug.debug(TAG,
						"onScrollBefore current page : " + currentPage);
				ViewerDebug.debug(TAG,
						"onScrollBefore total page : " + totalPage);
			}

			// Central per-page update. It stores page index, count and percent, refreshes the
			// chapter preview if the toolbars are up, handles the 3D bookkeeping or the page
			// sound, updates indicator and seek bar, asks for memo and bookmark state, and hides
			// the loading cover.
			@Override
			public void onScrollAfter(EPubViewer sender, int currentPageIndex,
					int currentPage, int pageCustom, double percent) {

				ViewerDebug.debug(TAG, "onScrollAfter current page : "
						+ currentPageIndex);
				ViewerDebug.debug(TAG, "onScrollAfter readingPage page : "
						+ currentPage);
				ViewerDebug.debug(TAG, "onScrollAfter pageCount : "
						+ pageCustom);
				ViewerDebug.debug(TAG, "onScrollAfter currentPercent : "
						+ percent);

                mCurrentPage = currentPageIndex;
                mPageCount = pageCustom;
                mCurrentReadingPage = percent;

                if (mlayoutVisible) {
                    if (!BookHelper.use3DCurling) {
                        mviewerMainChapterLayout.setVisibility(View.VISIBLE);
                    }

                    if (BookHelper.use3DCurling) {

                        mviewerMainChapterLayout.setVisibility(View.VISIBLE);

                    }
                    currentPageInfoDisplayChanged(mCurrentReadingPage);
                }


                ViewerDebug.debug(TAG, "onScrollAfter ################### "
                        + currentPageIndex + " | " + currentPage);


                if (BookHelper.use3DCurling) {
                    if (isShowingCurlView) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Modes 3 and 4 are cancelled flips: the saved views
                                        // except the curl view are raised again and the curl
                                        // session ends. For the other modes the new page is
                                        // captured and handed to the curl view as the next page.
                                        if (mCurlMode == 3
                                                || mCurlMode == 4) {
                                            for (int i = 0; i < mViewList.size(); i++) {
                                                View child = mViewList.get(i);
                                                if (!child.equals(mCurlView)) {
                                                    child.bringToFront();
                                                    child.requestLayout();
                                                    child.invalidate();
                                                }
                                            }
                                            mviewerContainer.requestLayout();
                                            mviewerContainer.invalidate();

                                            mViewer.set3DCurlingEnd();
                                            isShowingCurlView = false;
                                        } else {
                                            try {
                                                Bitmap b = mViewer.screenShot();
                                                mCurlView.updateNextPage(b);
                                            } catch (PageCurlException e) {
                                                loadError(e);
                                            }
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    // The page sound plays only when the setting is "true" and speech is idle (tag
                    // 0).
                    if (ViewerSettingManager.getInstance().getSoundEffect(ViewerEpubMainActivity.this).equals("true") && (int) mNavigatorListenStart.getTag() == 0) {
                        ViewerEffectUtil.getInstance().play();
                    }

                    // In fixed layout the last page reports exactly 100 percent.
                    if (isFixedLayout) {
                        if (currentPageIndex == pageCustom) {
                            mCurrentReadingPage = 100d;
                        }
                    }
                }

                mIndicator.setText((isFixedLayout) ? "" : ViewerCalculationUtil.getRoundValue(mCurrentReadingPage) + "%");

				// 메모,북마크 등 체크.
				mViewer.hasMemo();
				mViewer.hasBookmark();

                // Percent to bar value is percent times 100 minus 1, so if getDoubleValue returns
                // 25.0 the bar gets 2499. This is the inverse of the +1 applied in
                // onProgressChanged.
                mViewerPageSeekBar.setProgress((int) (ViewerCalculationUtil.getDoubleValue(mCurrentReadingPage) * 100) - 1);

				if (isPlayMenu) {

					// While speech is parked at 8000, the first scroll into a spine only records
					// its index. A later scroll within the same spine requests a start position,
					// which onSpeechPositionChanged stores so the start button resumes from this
					// page.
					if (speechPosition == 8000) {
						if (mViewer.getCurrentSpneIndex() == lastIndex) {
							mViewer.requestTTSStartPosition();
						} else {
							lastIndex = mViewer.getCurrentSpneIndex();
						}
					}
				}

				toggleProgress(false);
				mveilView.setVisibility(View.GONE);

			}
		});
		
		mViewer.setOnTagClick(new OnTagClick() {
			

			// Copies the book's image list into a plain ArrayList for ImageViewer; any failure is
			// logged and the image is not opened.
			@Override
			public void onImage(EPubViewer sender, String url) {

				try {
					UnModifiableArrayList imageList = mViewer.getImageList();
					
					ArrayList<String> il = new ArrayList<String>();
					for (int i = 0; i < imageList.size(); i++) {
						String image = (String) imageList.get(i);
						il.add(image);
					}
	                Intent i = new Intent(ViewerEpubMainActivity.this,
	                        ImageViewer.class);
	                i.putExtra("IMAGE_FILENAME", url);
	                i.putStringArrayListExtra("IMAGE_LIST", il);
	                startActivity(i);

				} catch (Exception e) {
					DebugUtil.printError("Viewer", e);
				}
			}

			@Override
			public void onLink(EPubViewer sender, int linkType, String url,
					String id) {
				
				// Link type 1 opens http links with ACTION_VIEW and mailto links with
				// ACTION_SENDTO; other schemes are ignored. Type 2 is an internal link, which
				// first parks speech at 8000.
				switch (linkType) {
				case 1:
					if (url.startsWith("http")) {
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} else if (url.startsWith("mailto")) {
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						startActivity(it);
					}
					break;

				case 2:
					DebugUtil.debug("FenvovikEBook", "onLink url = " + url);
					DebugUtil.debug("FenvovikEBook", "onLink id = " + id);
					if (isPlayMenu) {
						initNaviButton();
						
						speechPosition = 8000;
						mViewer.removeTTSHighlight();
		    			ttsManager.stopTTS();
		    			popupWindowTTS.popupFinish(true);
						
					}
					mViewer.goPageByLink(url, id);
					
					break;

				default:
					break;
				}
			}

			@Override
			public void onClick(EPubViewer sender, int x, int y) {
				mCurlView.requestLayout();
				toggleLayoutVisible();
			}
		});

        mViewer.setOnCurrentPageInfo(new OnCurrentPageInfo() {
            // Keeps mMoveHistory in step with the page shown. After a back press at the newest
            // item, a page matching the current item by chapter file and path steps back one;
            // otherwise the page is appended and the current item reopened. In normal navigation a
            // matching page calls revisionHistory and a different page is appended.
            @Override
            public void onGet(EPubViewer sender, Bookmark bookmark) {

                try {
                    if (bookmark != null) {
                        ViewerDebug.debug(TAG, "currentPageInfoListener onGet : "
                                + bookmark.text);
                        ViewerDebug.debug(TAG, "currentPageInfoListener onGet : "
                                + bookmark.path);

                        int current = mMoveHistory.getCurrentIndex();

                        if (mHistoryBackPressed) {
                            if (((Bookmark) mMoveHistory.getItemAtIndex(current)).chapterFile
                                    .toLowerCase().equals(
                                            bookmark.chapterFile.toLowerCase())
                                    && ((Bookmark) mMoveHistory.getItemAtIndex(current)).path
                                    .toLowerCase().equals(
                                            bookmark.path.toLowerCase())) {

                                ViewerDebug.debug(TAG,
                                        "currentPageInfoListener go history : "
                                                + ((Bookmark) mMoveHistory.getItemAtIndex(current)).text);
                                mMoveHistory.setCurrentIndex(current - 1);

                                mViewer.goPage((Bookmark) mMoveHistory.getItemAtIndex(current - 1));
                                setPageReqFalse();

                            } else {
                                ViewerDebug.debug(TAG,
                                        "currentPageInfoListener add history : "
                                                + ((Bookmark) mMoveHistory.getItemAtIndex(current)).text);

                                mMoveHistory.addHistoryItem(bookmark);
                                mMoveHistory.setCurrentIndex(current);

                                mViewer.goPage((Bookmark) mMoveHistory.getItemAtIndex(current));
                                setPageReqFalse();

                            }

                            mHistoryBackPressed = false;
                        } else {
                            if (current >= 0) {
                                if (((Bookmark) mMoveHistory.getItemAtIndex(current)).chapterFile
                                        .toLowerCase().equals(
                                                bookmark.chapterFile.toLowerCase())
                                        && ((Bookmark) mMoveHistory.getItemAtIndex(current)).path
                                        .toLowerCase().equals(
                                                bookmark.path.toLowerCase())) {

                                    mMoveHistory.revisionHistory();

                                } else {
                                    mMoveHistory
                                            .addHistoryItem(bookmark);
                                }
                            } else {
                                mMoveHistory.addHistoryItem(bookmark);
                            }
                        }
                    }
                    updateHistoryBtn();
                } catch (NullPointerException e) {
                    DebugUtil.printError("Viewer", e);
                } catch (Exception e) {
                    DebugUtil.printError("Viewer", e);
                }
            }

        });
		
		mViewer.setOnTestMonitor(new OnTestMonitor(){

			@Override
			public void onView() {
				
			}
			
		});

		mViewer.setOnSpanRecalc(new OnSpanRecalc(){

			// Opens SelectionViewActivity with the element's HTML, offsets and file path under
			// request 0. onActivityResult case 0 later applies highlight, memo or cancel, and the
			// container's own selection is reset right away.
			@Override
			public void onStartSelectionView(ElementSelector result) {
				
				String innerHtml = result.mInnerHtml;
				String currentFilePath = result.mCurrentFilePath;
				int OffsetX = result.mOffsetX;
				int OffsetY = result.mOffsetY;

				try {
					Intent i = new Intent(ViewerEpubMainActivity.this,
							SelectionViewActivity.class);
					i.putExtra("innerHtml", innerHtml);
					i.putExtra("OffsetX", OffsetX);
					i.putExtra("OffsetY", OffsetY);
					i.putExtra("currentFilePath", currentFilePath);
					startActivityForResult(i, 0);
					ViewerDebug.debug(TAG,
							"SelectionViewer ..................... start ");
					mViewer.resetTextSelection();
				} catch (Exception e) {
					DebugUtil.printError("Viewer", e);
				}
			
			}
			
		});

		mViewer.setOnTTSHighlighterListener(new OnHighlighterListener() {

			// When the TTS highlight reaches the page end, one page is turned.
			@Override
			public void moveToNextForHighlighter() {
                mViewer.scrollNext();
                DebugUtil.debug("FenvovikEBook", "moveToNextForHighlighter");
            }
		
		});
		
		mViewer.setOnTTSDataInfoListener(new OnTTSDataInfoListener(){

			// Stores the sentence list and asks for a start position, which arrives in
			// onSpeechPositionChanged.
			@Override
			public void onReadingContentsFinished(
					ArrayList<TTSDataInfo> ttsDataInfoList) {
                DebugUtil.debug("FenvovikEBook", "onReadingContentsFinished TTSDataInfo = " + ttsDataInfoList.size());
				ttsData = ttsDataInfoList;
				mViewer.requestTTSStartPosition();
			}

			// mPosition -1 means no start position on this page. After a chapter jump (9999) it
			// speaks from entry 0 in mode 1000, while parked (8000) it drops the data, and
			// otherwise it turns a page. A real position becomes speechPosition and starts speech
			// in mode 1000 after a chapter jump, in mode 1001 normally, or not at all while
			// parked.
			@Override
			public void onSpeechPositionChanged(int mPosition) {
			
				DebugUtil.debug("FenvovikEBook", "onSpeechPositionChanged speechPosition = " + speechPosition);
				DebugUtil.debug("FenvovikEBook", "onSpeechPositionChanged position = " + mPosition);
				
				if(mPosition == -1){
					if(speechPosition == 9999){
						speechPosition = 0;
						ttsManager.startTTS(1000);
					}else if(speechPosition == 8000){
						mViewer.clearAllTTSDataInfo();
					}else{
						mViewer.scrollNext();			
					}
				}else{
					if(speechPosition == 9999){
						speechPosition = mPosition;
						ttsManager.startTTS(1000);
					}else if(speechPosition != 8000){
						speechPosition = mPosition;
						ttsManager.startTTS(1001);
					}else if(speechPosition == 8000){
						speechPosition = mPosition;
					}
				}
			}
			
		});
	
	}

	/**
	 * Finds the media bar views and attaches their listeners. The skip buttons stay hidden until
	 * setPlayAudio shows them.
	 */
	private void mediaViewInit() {

		mViewerMediaLayout = (LinearLayout) findViewById(R.id.viewer_media);
		mViewerMediaFastBackWard = (ImageView) findViewById(R.id.viewer_media_btn_fast_backward);
		mViewerMediaFastForward = (ImageView) findViewById(R.id.viewer_media_btn_fast_forward);
		mViewerMediaPause = (ImageView) findViewById(R.id.viewer_media_btn_pause);
		mViewerMediaStop = (ImageView) findViewById(R.id.viewer_media_btn_stop);
		mViewerMediaResume = (ImageView) findViewById(R.id.viewer_media_btn_resume);
		mViewerMediaRepeatOn = (ImageView) findViewById(R.id.viewer_media_btn_repeat_on);
		mViewerMediaRepeatOff = (ImageView) findViewById(R.id.viewer_media_btn_repeat_off);
		mViewerMediaSeekBar = (SeekBar) findViewById(R.id.viewer_media_seek_bar);
		mViewerMediaTimeLayout = (LinearLayout) findViewById(R.id.viewer_media_time_layout);
		mViewerMediaTime = (TextView) findViewById(R.id.viewer_media_time);
		mViewerMediaTimeTotal = (TextView) findViewById(R.id.viewer_media_time_total);

		mViewerMediaTimeLayout.setVisibility(View.VISIBLE);
		mViewerMediaFastBackWard.setVisibility(View.GONE);
		mViewerMediaFastForward.setVisibility(View.GONE);

		mediaSeekBarListener();
		mediaFastBackWardListener();
		mediaFastForwardListener();
		mediaResumeListener();
		mediaPauseListener();
		mediaStopListener();
		mediaRepeatOnListener();
		mediaRepeatOffListener();
		mediaControlListener();

	}

	private void mediaControlListener() {

		mViewer.setOnMediaControlListener(new ViewerContainer.OnMediaControlListener() {

			// Called when audio would start while media control is blocked in listen mode; the
			// user then chooses between audio and speech.
			@Override
			public void didPlayPreventMedia(String key, String info) {
				DebugUtil.printInfo( "didPlayPreventMedia ["
						+ key + "][" + info+ "]");
				showChoiceMediaPopup(key);
				
			}
		});

		mViewer.setOnAudioListener(new ViewerContainer.OnAudioListener() {

			@Override
			public void existAudioContentsOncurrentPage(ArrayList<String> arrayList) {
				DebugUtil.printInfo( "existAudioContentsOncurrentPage");

				// Auto-play the first audio on this page that is marked as autoplay
				if (!isPlayMenu){
					// Checks the page's audio keys in order against audioContents, plays the first
					// match marked autoplay and stops there. Nothing autoplays in listen mode.
					for (int j = 0; j < arrayList.size(); j++) {
						String arrItem = arrayList.get(j);

						Set<String> keySet = audioContents.keySet();
						Iterator<String> iterator = keySet.iterator();

						while (iterator.hasNext()) {

							String key = iterator.next();
							if (arrItem.equals(key)) {

								final AudioContent audioContent = audioContents.get(key);
								if (audioContent.isAutoplay()) {
									mViewer.playAudioContent(audioContents.get(key));
									return;
								}
							}
						}
					}
				}



			}

			@Override
			public void finishAudioList(HashMap<String, AudioContent> map) {
				DebugUtil.printInfo("finishAudioList [" + map.toString() + "]");
				audioContents.clear();
				audioContents = map;
			}

			// If an item other than the current one starts while audio is playing, the old item's
			// looping is cleared, it is stopped and the bar hidden before setPlayAudio sets up the
			// new one.
			@Override
			public void didPlayAudio(String key, double second) {

				final AudioContent oldAudioContent = audioContentItem;

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (isAudioPlay && !key.equals(oldAudioContent.getXPath())){
							DebugUtil.printInfo( "didPlayAudio same key  ["
									+ key + "][" + oldAudioContent.getXPath() + "]");
							mViewer.loopAudioContent(audioContentItem, false);
							isAudioPlay = false;

							mViewer.stopAudioContent(oldAudioContent);
							mViewerMediaLayout.setVisibility(View.GONE);
						}
						setPlayAudio(key, second);

					}
				});

			}

			@Override
			public void didFinishAudio(String key) {
				DebugUtil.printInfo( "didFinishAudio ["+ key + "]");

				isAudioPlay = false;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mViewerMediaLayout.setVisibility(View.GONE);

					}
				});

			}

			@Override
			public void didPauseAudio(String key, double seconds) {
				DebugUtil.printInfo( "didPauseAudio ["
						+ key + "][" + seconds + "]");

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						mViewerMediaPause.setVisibility(View.GONE);
						mViewerMediaResume.setVisibility(View.VISIBLE);

					}
				});

			}

			@Override
			public void didStopAudio(String key) {
				DebugUtil.printInfo( "didFinishAudio ["
						+ key + "]");
				DebugUtil.printInfo( "didFinishAudio ["
						+ audioContentItem.getXPath()+ "]");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (key.equals(audioContentItem.getXPath())) {
							mViewer.loopAudioContent(audioContentItem, false);
							isAudioPlay = false;
							mViewerMediaLayout.setVisibility(View.GONE);

						}

					}
				});

			}

			// The position arrives in seconds. The bar uses whole seconds and the label
			// milliseconds: 74.6 s rounds to 75 and is shown as 00:01:15.
			@Override
			public void updateCurrentPlayingPosition(String id, final double second) {
				DebugUtil.printInfo( "updateCurrentPlayingPosition ["
						+ id + "][" + second + "]");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressPosition = (int) Math.round(second);

						mViewerMediaSeekBar.setProgress(progressPosition);
						mViewerMediaTime.setText(ViewerEpubMainActivity.this.setTime((int) (Math.round(second) * 1000)));

					}
				});

			}

		});
	}

	/**
	 * Pauses speech and asks whether to switch to audio. OK clicks the read toggle, which runs
	 * ttsModeStop, allows media again and plays the item; cancel clicks the start button to resume
	 * speech.
	 */
	private void showChoiceMediaPopup(final String key){
		ttsManager.pauseTTS(false);
		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
		confirmDialog.setMessage(R.string.viewer_msg_change_audio_mode);
		confirmDialog.setCancelable(false);

		confirmDialog.setPositiveButton(R.string.alert_txt_ok,new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
				} catch (Exception ex) {

				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						mNavigatorListen.performClick();
						mViewer.setPreventMediaControl(false);
						mViewer.playAudioContent(audioContents.get(key));
					}

				});

			}

		}
				);

		confirmDialog.setNegativeButton( R.string.alert_txt_cancle,  new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {

				try {
					dialog.dismiss();
				} catch (Exception ex) {

				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mNavigatorListenStartLyaout.performClick();
					}

				});
			}
		}
				);
		confirmDialog.create().show();

	}
	private void mediaRepeatOffListener() {

		mViewerMediaRepeatOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaRepeatOff");
				// Items that already report isLoop cannot be unlooped and only show a toast;
				// otherwise looping is turned off and the buttons swap.
				if (audioContentItem.isLoop()){
					Toast.makeText(ViewerEpubMainActivity.this, "해당 음원은 반복설정해제가 불가능 합니다." , Toast.LENGTH_SHORT).show();
				}else{				
					mViewer.loopAudioContent(audioContentItem, false);
					mViewerMediaRepeatOn.setVisibility(View.VISIBLE);
					mViewerMediaRepeatOff.setVisibility(View.GONE);
				}

			}

		});

	}

	private void mediaRepeatOnListener() {

		mViewerMediaRepeatOn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaRepeatOn");
				mViewer.loopAudioContent(audioContentItem, true);
				mViewerMediaRepeatOn.setVisibility(View.GONE);
				mViewerMediaRepeatOff.setVisibility(View.VISIBLE);
			}

		});

	}

	private void mediaStopListener() {

		mViewerMediaStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaStop");
				mViewer.loopAudioContent(audioContentItem, false);
				mViewer.stopAudioContent(audioContentItem);
				isAudioPlay = false;
				mViewerMediaLayout.setVisibility(View.GONE);
			}

		});

	}

	private void mediaPauseListener() {

		mViewerMediaPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaPause");
				mViewer.pauseAudioContent(audioContentItem);
			}

		});

	}

	private void mediaResumeListener() {

		mViewerMediaResume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaResume");
				mViewer.playAudioContent(audioContentItem);
			}

		});

	}

	private void mediaFastForwardListener() {

		mViewerMediaFastForward.setOnClickListener(new View.OnClickListener() {

			// Each tap moves playback 5 seconds forward; the backward button below moves it 5
			// seconds back.
			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaFastForward");
				mViewer.moveAudioPlayingPosition(
						audioContentItem.getXPath(), 5.0);
			}

		});

	}

	private void mediaFastBackWardListener() {

		mViewerMediaFastBackWard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaFastBackWard");
				mViewer.moveAudioPlayingPosition(
						audioContentItem.getXPath(), -5.0);
			}

		});

	}

	private void mediaSeekBarListener() {

		mViewerMediaSeekBar
		.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Seek relative to the last reported playing position
				if (fromUser && progressPosition != progress) {

					// Dragging from 40 to 55 moves playback 15 seconds forward, and
					// progressPosition becomes 55 so the next step is measured from there.
					int position = progress - progressPosition;

					mViewer.moveAudioPlayingPosition(
							audioContentItem.getXPath(),
							position);
					progressPosition = progress;
				}

			}

		});

	}

	/**
	 * Looks up the item by key; an unknown key still sets isAudioPlay but shows no bar. The bar's
	 * maximum is the duration in whole seconds. Repeat buttons appear only when the container
	 * allows looping, showing the one that changes the current state. Hidden toolbars are shown,
	 * and hideNavigator runs 2.5 s later in any case.
	 */
	private void setPlayAudio(String key, double second) {

		DebugUtil.printInfo( "setPlayAudio ["
				+ key + "][" + second + "]");
		isAudioPlay = true;
		double time  = 0.0;
		audioContentItem = audioContents.get(key);
		if (audioContentItem != null){
			time = audioContentItem.getDuration();
			boolean isRepeat = false;	
			
			if (audioContentItem != null) {
				isRepeat = audioContentItem.isLoop();
			
			}
			mViewerMediaFastBackWard.setVisibility(View.VISIBLE);
			mViewerMediaResume.setVisibility(View.GONE);

			mViewerMediaPause.setVisibility(View.VISIBLE);
			mViewerMediaStop.setVisibility(View.VISIBLE);
			mViewerMediaFastForward.setVisibility(View.VISIBLE);
			if (mViewer.isSetLoop()){			
				mViewerMediaRepeatOn.setVisibility(isRepeat ? View.GONE : View.VISIBLE);
				mViewerMediaRepeatOff.setVisibility(isRepeat ? View.VISIBLE : View.GONE);	
			}else{
				mViewerMediaRepeatOn.setVisibility(View.GONE);
				mViewerMediaRepeatOff.setVisibility(View.GONE);
			}

			mViewerMediaLayout.setVisibility(View.VISIBLE);
			

			mViewerMediaSeekBar.setMax((int) (time));
			mViewerMediaTimeTotal.setText(ViewerEpubMainActivity.this
					.setTime((int) (1000 * time)));

			if (!mlayoutVisible){
				showNavigator();
			}

			Handler hd = new Handler();
			hd.postDelayed(new Runnable() {
				public void run() {
					hideNavigator();
				}
			}, 2500);

		}

	}

	/**
	 * Formats milliseconds as zero-padded HH:MM:SS with hours wrapping at 24: 3,725,000 ms gives
	 * 01:02:05.
	 */
	private String setTime(int msec) {
		int h, m, s;
		h = (msec / 3600000) % 24;
		m = (msec / 60000) % 60;
		s = (msec / 1000) % 60;

		String hh, mm, ss;
		hh = Long.toString(h);
		mm = Long.toString(m);
		ss = Long.toString(s);

		if (h < 10) {
			hh = "0" + Integer.toString(h);
		}
		if (m < 10) {
			mm = "0" + Integer.toString(m);
		}
		if (s < 10) {
			ss = "0" + Integer.toString(s);
		}

		DebugUtil.printInfo("setTime = " + hh + ":" + mm + ":" + ss);
		return hh + ":" + mm + ":" + ss;

	}
	/**
	 * Registers the decode callback with DRM checking on. Decryption parameters come from
	 * viewerBookInfoVO, and an exception is logged and leaves the initial result. A null result
	 * shows an error toast, with the title when known, and finishes the activity.
	 */
	private void setDRMFileOpen() {
		mViewer.setIgnoreDrm(false);
		mViewer.setOnDecodeContent(new ViewerContainer.OnDecodeContent() {

			@Override
			public String onDecode(final String filePath, String definition) {
				String returnString = "";
				DebugUtil.printDebug("Viewer DecodFile : " + definition);
				try {
					// Only an empty key is decoded; anything else is treated as a failure
					if(!"".equals(filePath)){
						returnString = null;
					}
					else {

						BookInfo bookInfo = new BookInfo(); 
						
						bookInfo.rootPath = viewerBookInfoVO.getRootPath();
						bookInfo.user_id = viewerBookInfoVO.getUserId();
						bookInfo.seqBarcode = viewerBookInfoVO.getSeqBarCode();
						bookInfo.library_code = viewerBookInfoVO.getLibraryCode();
						bookInfo.borrow_id = viewerBookInfoVO.getBorrowId();
						bookInfo.drmHost = viewerBookInfoVO.getDrmHost();
						
						returnString = ViewerDRMUtil.getInstance().decryptFile(bookInfo, definition);

					} 
				}
				catch(Exception e) {
					DebugUtil.printError("Viewer", e);

				}
				if (returnString == null) {
					String toastmessage = null;
					if (mDBBookTitle != null && !"".equals(mDBBookTitle.trim())) {
						toastmessage = "오류가 발생하여 뷰어를 종료합니다.\n서적명 : " + mDBBookTitle;
					}
					else {
						toastmessage = "오류가 발생하여 뷰어를 종료합니다.";
					}

					DebugUtil.printError("Viewer Crash : " + toastmessage);
					Toast.makeText(ViewerEpubMainActivity.this, toastmessage, Toast.LENGTH_LONG).show();
					ViewerEpubMainActivity.this.finish();

				}
				return returnString;
			}
		});
	}

	/**
	 * Sets up the 3D curl path. The container reports flings, drags and chapter edges with a
	 * bitmap of the current page; the curl view animates it while the container scrolls
	 * underneath, and the flip callbacks restore stacking or finish the scroll. The container's
	 * children are also saved to mViewList here.
	 */
	private void flipperEventsFor3D() {
		if (BookHelper.use3DCurling) {
			curlVeilView.setVisibility(ImageView.VISIBLE);
		}
		mViewer.setCurlFlippingEnable(BookHelper.use3DCurling);
		mViewer.setOn3DStateChangeListener(new ViewerContainer.On3DStateChangeListener() {
			@Override
			public void onViewPageModeChanged(int pageMode) {
				mCurlView.setViewMode(pageMode);
			}

			// Shows a still of the current page on top, hands it to the curl view, and scrolls the
			// container in the swipe direction so onScrollAfter can supply the next page's bitmap.
			@Override
			public void on3DFlingStart(Bitmap currentPage, boolean isLeftSwipe, MotionEvent e) {
				DebugUtil.printInfo("setOn3DStateChangeListener on3DFlingStart");
				isShowingCurlView = true;
				mCurlMode = 1;

				curlVeilView.setVisibility(ImageView.VISIBLE);
				curlVeilView.setImageBitmap(currentPage);
				curlVeilView.bringToFront();

				try {
					isCurlViewSettingFinished = false;
					mCurlView.setCurrentPage(currentPage, isLeftSwipe, null);
				} catch (PageCurlException pe) {
					loadError(pe);
				}

				if (isLeftSwipe) {
					mViewer.scrollPrior();
				} else {
					mViewer.scrollNext();
				}
			}

			@Override
			public void on3DMoveStart(Bitmap currentPage, boolean isLeftSwipe, MotionEvent e) {
				DebugUtil.printInfo("setOn3DStateChangeListener on3DMoveStart");
				isShowingCurlView = true;
				mCurlMode = 2;

				curlVeilView.setVisibility(ImageView.VISIBLE);
				curlVeilView.setImageBitmap(currentPage);
				curlVeilView.bringToFront();

				try {
					isCurlViewSettingFinished = false;
					mCurlView.setCurrentPage(currentPage, isLeftSwipe, e);
				} catch (PageCurlException e1) {
					e1.printStackTrace();
				}

				if (isLeftSwipe) {
					mViewer.scrollPrior();
				} else {
					mViewer.scrollNext();
				}
			}

			@Override
			public void onSend3DTouchEventHistory(ArrayList<MotionEvent> mMotionEvents) {
				DebugUtil.printInfo("setOn3DStateChangeListener onSend3DTouchEventHistory");
				mCurlMotionEventList = mMotionEvents;
			}

			@Override
			public void onSend3DTouchEvent(MotionEvent e) {
				DebugUtil.printInfo("setOn3DStateChangeListener onSend3DTouchEvent");
				// Live events reach the curl view only after onSettingFinished; earlier ones are
				// covered by the saved history.
				if (e != null) {
					if (isCurlViewSettingFinished == true) {
						mCurlView.onTouch(mCurlView, e);
					}
				}
			}

			// At a chapter edge the curl shows the page turning onto a blank page. Mode 5 or 6
			// makes onPageFlipAnimationDone move into the neighbouring chapter, and only the first
			// saved touch event is replayed and removed.
			@Override
			public void onChapterFirstLastPage(Bitmap currentPage, Bitmap currentPageWhite, boolean isFirstPage) {
				DebugUtil.printInfo("setOn3DStateChangeListener onChapterFirstLastPage");
				isShowingCurlView = true;
				mCurlMode = (isFirstPage ? 5 : 6);

				curlVeilView.setVisibility(ImageView.VISIBLE);
				curlVeilView.setImageBitmap(currentPage);

				try {
					isCurlViewSettingFinished = false;
					mCurlView.setCurrentPage(currentPage, isFirstPage, null);
					// Sleeps 200 ms on the calling thread between setting the current page and the
					// blank next page.
					Thread.sleep(200);
					mCurlView.updateNextPage(currentPageWhite);

					if (mCurlMotionEventList != null) {
						DebugUtil.printInfo("onSettingFinished mCurlMotionEventList is not null + " + mCurlMotionEventList.size());
						// 저장된 첫 번째 터치 이벤트만 전달
						for (int i = 0; i < mCurlMotionEventList.size(); i++) {
							mCurlView.onTouch(mCurlView, mCurlMotionEventList.get(i));
							mCurlMotionEventList.remove(i);
							break;
						}
					}
				} catch (PageCurlException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		});
        // Snapshot of the stacking order before any flip happens.
        for (int i = 0; i < mviewerContainer.getChildCount(); i++) {
            mViewList.add(mviewerContainer.getChildAt(i));
        }

		mCurlView.setOnReportError(new CurlView.OnCurlViewReportError() {

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}
		});

		mCurlView.setOnPageFlipStart(new OnPageFlipStart() {

			@Override
			public void onPageFlipRightStart(int curlmode) {
				toggleBookmarkVisible(false);
				mMemoContainer.setVisibility(View.GONE);
				changeToggleLayoutStatus();
			}

			@Override
			public void onPageFlipLeftStart(int curlmode) {
				toggleBookmarkVisible(false);
				mMemoContainer.setVisibility(View.GONE);
				changeToggleLayoutStatus();
			}

		});

		mCurlView.setOnPageFlipCancel(new OnPageFlipCancel() {

			// A cancelled flip becomes mode 4 on the right or 3 on the left; at a chapter edge it
			// becomes 8, so no chapter move follows.
			@Override
			public void onPageFlipRightCancel() {
				// 첫페이지 또는 마지막 페이지
				if (mCurlMode == 5 || mCurlMode == 6) {
					mCurlMode = 8;
				} else {
					mCurlMode = 4;
				}
				mMemoContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFlipLeftCancel() {
				if (mCurlMode == 5 || mCurlMode == 6) {
					mCurlMode = 8;
				} else {
					mCurlMode = 3;
				}
				mMemoContainer.setVisibility(View.VISIBLE);
			}

		});

		// A completed flip hides the toolbars, plays the page sound when allowed and speech is
		// idle, and clears the memo icons, since their positions belong to the old page.
		mCurlView.setOnPageFlipDone(new OnPageFlipDone() {

			@Override
			public void onPageFlipLeftDone() {
				changeToggleLayoutStatus();
				if (ViewerSettingManager.getInstance().getSoundEffect(ViewerEpubMainActivity.this).equals("true")
						&& (Integer)mNavigatorListenStart.getTag() == 0) {
					ViewerEffectUtil.getInstance().play();
				}
				removeMemoTagAll();
				mMemoContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFlipRightDone() {
				changeToggleLayoutStatus();
				if (ViewerSettingManager.getInstance().getSoundEffect(ViewerEpubMainActivity.this).equals("true")
						&& (Integer)mNavigatorListenStart.getTag() == 0) {
					ViewerEffectUtil.getInstance().play();
				}
				removeMemoTagAll();
				mMemoContainer.setVisibility(View.VISIBLE);
			}

			// A cancelled flip (3 or 4) scrolls the container back the other way, and
			// onScrollAfter then raises the views and ends the curl session. Any other mode ends
			// the session here; modes 5 and 6 then move to the previous or next chapter behind the
			// veil.
			@Override
			public void onPageFlipAnimationDone() {
				ViewerScreenUtil.unlockScreenOrientation(ViewerEpubMainActivity.this);
				new Thread(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mCurlMode == 3) {
									mViewer.scrollNext();
								} else if (mCurlMode == 4) {
									mViewer.scrollPrior();
								} else {
									for (int i = 0; i < mViewList.size(); i++) {
										View v = mViewList.get(i);
										if (!v.equals(mCurlView)) {
											// 드래그를 했다가 원래 페이지로 cancel 되어 오는 경우도 있음
											v.bringToFront();
											v.requestLayout();
											v.invalidate();
										}
									}
									mviewerContainer.requestLayout();
									mviewerContainer.invalidate();
									mViewer.set3DCurlingEnd();
									isShowingCurlView = false;

									if (mCurlMode == 5) {
										mveilView.setVisibility(View.VISIBLE);
										toggleProgress(true);
										mViewer.scrollPrior();
									} else if (mCurlMode == 6) {
										mveilView.setVisibility(View.VISIBLE);
										toggleProgress(true);
										mViewer.scrollNext();
									}
								}
							}
						});
					}
				}).start();
			}
		});
		mCurlView.setOnTouchEvent(new CurlView.OnTouchEvent() {

			@Override
			public void onTwoFingerTap(float[] fZoom, float[] fMove) {

			}

			@Override
			public void onSingleTap(int x, int y) {
				DebugUtil.printInfo("CurlView:onSingleTap");
				ViewerScreenUtil.unlockScreenOrientation(ViewerEpubMainActivity.this);
				mViewer.onSingleTap(x, y);
			}

			@Override
			public void onMove(int x, int y) {
				DebugUtil.printInfo("CurlView:onMove");
				changeToggleLayoutStatus();
				float gapx = m_CurxTouchPoint - x;
				float gapy = m_CuryTouchPoint - y;
				float AbsGapX = Math.abs(gapx);
				float AbsGapY = Math.abs(gapy);
				DebugUtil.printDebug("EPubViewer:onMove : " + mSwipeBrightness);
				if (mSwipeBrightness && BookHelper.animationType != 3
						&& AbsGapX < AbsGapY && AbsGapY / 3.0f >= AbsGapX) {
					viewerSwipe((int) gapy);
					mSwipeBrightness = true;
					m_CurxTouchPoint = x;
					m_CuryTouchPoint = y;
				}

			}

			@Override
			public void onLongPress(int x, int y) {
				DebugUtil.printInfo("CurlView:onLongPress");
				ViewerScreenUtil.unlockScreenOrientation(ViewerEpubMainActivity.this);
				mSwipeBrightness = false;
				mViewer.onLongPress(x, y);
			}

			@Override
			public void onDoubleTap(int x, int y) {
				DebugUtil.printInfo("CurlView:onDoubleTap");
				ViewerScreenUtil.unlockScreenOrientation(ViewerEpubMainActivity.this);
				mViewer.onFingerDoubleTap(x, y);
			}

			// Rotation is locked while the curl view is touched and unlocked again on a tap, long
			// press, double tap or when the flip animation ends.
			@Override
			public void onDown(int x, int y) {
				DebugUtil.printDebug("CurlView onDown :" + x + ", " + y);
				ViewerScreenUtil.lockScreenOrientation(ViewerEpubMainActivity.this);
				mSwipeBrightness = true;
				m_CurxTouchPoint = x;
				m_CuryTouchPoint = y;

			}
		});

		mCurlView.setOnPageStartEnd(new CurlView.OnPageStartEnd() {

			@Override
			public void onStart() {

			}

			@Override
			public void onEnd() {
				showLastPageOrReadCompletePage();
			}

		});
	}

	/**
	 * 로딩 진행 표시를 보이거나 숨긴다.
	 */
	void toggleProgress(boolean b) {
		// Showing the loader also lays out the curl view again and brings the bar to the front so
		// it is not hidden behind the page.
		mLoadProgress.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
		if (b) {
			if (mCurlView != null) {
				mCurlView.requestLayout();
			}
			mLoadProgress.bringToFront();
		}
	}

	/**
	 * Cleanup before super.finish: marks the activity finished, saves the percent and bookmark
	 * count, notifies ViewerBridge, clears cached search results, and posts to postHandler for TTS
	 * and layout cleanup. loadError and several error callbacks also end up here.
	 */
	@Override
	public void finish() {
		mIsFinished = true;

		mViewerRunTimeUtil.stop();
		ViewerEffectUtil.getInstance().release();

		if (mViewer != null) mViewer.onClose();
		if (mMessageProgressDialog != null && mMessageProgressDialog.isShowing()) {
			try {
				mMessageProgressDialog.dismiss();
			} catch (Exception e) {
			}
		}

		// 최근 읽은 페이지 등록
		ViewerDataManager.setReadingPercentage(mCurrentReadingPage);
		if (mViewer != null) ViewerDataManager.setBookmarkCount(mViewer.getBookMarks().size()); // 책갈피 개수 설정
		ViewerBridge.getInstance().onCloseViewer();

		// 검색 결과 캐시 데이터 삭제
		SearchResultActivity.getInstance().removePreviousSearchData();

		Message msg = postHandler.obtainMessage();
		postHandler.sendMessage(msg);

		super.finish();
	}

	/**
	 * Animates the corner ribbon: showing slides it down from above its own height over 500 ms,
	 * and hiding fades it over 200 ms. A hide request for a ribbon that is neither shown nor
	 * visible does nothing.
	 */
	void toggleBookmarkVisible(boolean bShow) {
		ViewerDebug.error(TAG, "### bShow " + bShow + " bookmark isshown " + mBookmark.isShown());
		if (bShow || mBookmark.isShown() || mBookmark.getVisibility() == View.VISIBLE) {
			ViewerDebug.error(TAG, "### bShow " + bShow);
			if (bShow == false) {
				AlphaAnimation alphaanimation = new AlphaAnimation(1.0f, 0.1f);
				alphaanimation.setDuration(200);
				mBookmark.startAnimation(alphaanimation);
				mBookmark.setVisibility(View.INVISIBLE);
			} else {// 툭 보여주기
				TranslateAnimation translateanimation = new TranslateAnimation(0, 0, 0 - mBookmark.getHeight()
						- mBookmark.getPaddingTop(), mBookmark.getPaddingTop());
				translateanimation.setDuration(500);
				mBookmark.startAnimation(translateanimation);
				mBookmark.setVisibility(ImageView.VISIBLE);
			}
		}
	}

	void toggleLayoutVisible() {
		if (mlayoutVisible == false) {
			showNavigator();
		} else {
			hideNavigator();
		}
	}

	/**
	 * Posts to the UI thread, so it can be called from any callback. It restores the status bar
	 * when needed, shows both bars, syncs the bookmark button, refreshes indicator, seek bar and
	 * chapter preview, and closes the end-of-book popup.
	 */
	private void showNavigator() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewerDebug.error(TAG, "### toggle show");
				if (ScreenManager.isStatusBarOnTop(null)) {
					ViewerScreenUtil.applyScreenNormal(mThis);
				}

				mtopNavLinear.setVisibility(View.VISIBLE);
				mbottomNavLinear.setVisibility(View.VISIBLE);
				if (mBookmark.isShown()) {
					mBookmarkAdd.setSelected(true);
					mBookmarkAdd.setContentDescription("북마크 삭제");
					mBookmarkAddLayout.setContentDescription("북마크 삭제");
				} else {
					mBookmarkAdd.setSelected(false);
					mBookmarkAdd.setContentDescription("북마크 추가");
					mBookmarkAddLayout.setContentDescription("북마크 추가");
				}
				// navigator seekbar
				if (viewerBottomSeekbarLayout.getVisibility() == View.INVISIBLE)
					viewerBottomSeekbarLayout.setVisibility(View.VISIBLE);
				mviewerMainChapterLayout.setVisibility(View.VISIBLE);

				mIndicator.setText(isFixedLayout ? "" : ViewerCalculationUtil.getRoundValue(mCurrentReadingPage) + "%");
				mViewerPageSeekBar.setProgress((int) (ViewerCalculationUtil.getDoubleValue(mCurrentReadingPage) * 100) - 1);
				currentPageInfoDisplayChanged(mCurrentReadingPage);
				hideLastPagePopupWindow();

				mlayoutVisible = true;
			}
		});
	}
	
	/**
	 * Changes made in the setting popups take effect here: the popup manager is closed, curling is
	 * enabled again, and the book is reloaded if ViewerPopupManager.m_settingsChanged was set;
	 * then the flag and the manager are cleared.
	 */
	private void hideNavigator() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ViewerDebug.info(TAG, "toggle hide");
				
				if( popupWindowTTS != null && popupWindowTTS.isShowing() ) {
					popupWindowTTS.popupFinish(true);
				}

				if( ScreenManager.isStatusBarOnTop(null) ) {
					ViewerScreenUtil.applyScreenFull(mThis);
				}
				
				mtopNavLinear.setVisibility(View.INVISIBLE);
				mviewerMainChapterLayout.setVisibility(View.GONE);
				
				mbottomNavLinear.setVisibility(View.INVISIBLE);

				if( popupManager != null ) {
					
					popupManager.closePopupWithCheckUpdateBookHelper();
					ViewerDebug.error(TAG, "### m_settingsChanged " + ViewerPopupManager.m_settingsChanged);
					
					if( BookHelper.use3DCurling ) {

						mViewer.setPreviewMode( false );
						// Message 104 makes MainHandler turn off forced chapter changing.
						mMainHandler.sendEmptyMessage(104);
						
						mCurlView.setVisibility( View.VISIBLE );
						mViewer.setCurlFlippingEnable(true);
						
						if( ViewerPopupManager.m_settingsChanged ) {
							
							removeMemoTagAll();
							mViewer.reLoadBook();
						}
						
					} else {
						
						if( ViewerPopupManager.m_settingsChanged ) {
							
							removeMemoTagAll();
							mViewer.reLoadBook();
						} 
					}
					
					ViewerPopupManager.m_settingsChanged = false;
					popupManager = null;
				}
				mlayoutVisible = false;
			}
		});
	}
	
	private void layoutAnimationHide() {
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.1f);
		alphaAnim.setDuration(100);
		mtopNavLinear.startAnimation(alphaAnim);
		mbottomNavLinear.startAnimation(alphaAnim);
	}
	
	private void layoutAnimationShow() {
		AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);
		alphaAnim.setDuration(200);
		
		// slide the top bar down from above its own height
		TranslateAnimation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,  -mtopNavLinear.getHeight()-mtopNavLinear.getPaddingTop()-ViewUtil.pixelToDip(getApplicationContext(), 32), Animation.ABSOLUTE, mtopNavLinear.getPaddingTop());
		translateAnim.setDuration(250);
		mtopNavLinear.startAnimation(translateAnim);
		mbottomNavLinear.startAnimation(alphaAnim);
	}
	
	/**
	 * Maps the stored background codes "0" to "7" to a colour, and "0" also turns night mode on;
	 * anything else, null included, falls back to white. The colour goes to BookHelper and, with
	 * full alpha forced by OR-ing 0xff000000, to both veils, the container and the viewer.
	 */
	private void globalSettingBackgroundChanged()
	{
		ViewerDebug.error(TAG, "###globalSettingBackgroundChanged");

		String backgroundColor = ViewerSettingManager.getInstance().getBackgroundColor(this);
		int color = Color.WHITE;
		
		if( backgroundColor != null && "0".equals(backgroundColor)) {
			
			BookHelper.nightMode = 1;
			color = 1118481;
			mViewer.changeBackgroundColorDirect(color, true);
			
		} else if( backgroundColor != null && "1".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = Color.WHITE;
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else if( backgroundColor != null && "2".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = 14408667;	
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else if( backgroundColor != null && "3".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = 15657898;
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else if( backgroundColor != null && "4".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = 16777184;
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else if( backgroundColor != null && "5".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = 14614494;
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else if( backgroundColor != null && "6".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = 11591910;	
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else if( backgroundColor != null && "7".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = 13231102;	
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else {
			
			BookHelper.nightMode = 0;
			color = Color.WHITE;
			mViewer.changeBackgroundColorDirect(color, false);
		}
		
		BookHelper.setBackgroundColor(color);
		
		mveilView.setBackgroundColor( 0xff000000 | color );
		curlVeilView.setBackgroundColor( 0xff000000 | color );
		mviewerContainer.setBackgroundColor( 0xff000000 | color );
		
		mViewer.setBackgroundColor( 0xff000000 | color );
	}
	
	private void globalSettingScrollEffectChanged() {
		
		ViewerDebug.error(TAG, "###globalSettingScrollEffectChanged");
		
		String scrollEffect = ViewerSettingManager.getInstance().getScrollEffect(this);
		
		DebugUtil.printInfo("scrollEffect = " + scrollEffect);
		
		setScrollEffect(scrollEffect);
	}
	
	/**
	 * Effect 2 is 3D curling: it shows the curl view, hides the read toggle and prepares the
	 * container for curling. Effect 1 also sets the slide animations. An exception inside the try
	 * retries with effect "1".
	 */
	private void setScrollEffect(String tmp) {
		
		int effect = Integer.parseInt(tmp);
			
		try {

			boolean isCurling = false;
			
			if (effect == 2) {
				isCurling = true;
			}
			
			mCurlView.setVisibility(isCurling ? View.VISIBLE : View.GONE);
			BookHelper.use3DCurling = isCurling;
			BookHelper.animationType = effect;
			
			mNavigatorRead.setVisibility(isCurling ? View.GONE : View.VISIBLE);
			mViewer.setCurlFlippingEnable(isCurling);
			
			if (isCurling) {
				mViewer.scrollForCurling();
			}
			
			if( effect  == 1 ) {
				mViewer.setSlideResource(true, R.anim.reader_ani_push_left_in, R.anim.reader_ani_push_left_out);
				mViewer.setSlideResource(false, R.anim.reader_ani_push_right_in, R.anim.reader_ani_push_right_out);
			} 
			
			mViewer.requestLayout();
			
		} catch (Exception ex) {
			
			setScrollEffect("1");
		}
	}
	
	private void globalSettingSoundEffectChanged() {}
	
	/**
	 * Ignores the exception and only finishes the activity.
	 */
	public void loadError(Exception ex)
	{
		DebugUtil.printInfo("loadError");
		finish();
	}
	
	/**
	 * Worker-thread load. A directory path is loaded directly. A file of book type 2 or 3 is
	 * unzipped into mPath, and on success the folder named after the file is loaded. Success posts
	 * 103 and failure 105, as does an unsupported type. If unZipFile returns a name, only the
	 * loading cover is cleared.
	 */
	@Override
	public void run()
	{
		String bookPath = mBookName;
		String filePath = null;
		
		filePath = mPath + bookPath;
		
		File fileCheck = new File(filePath);
		
		if( fileCheck.isDirectory() ) {
			
			ViewerDebug.debug("TAG", "loadBook by Path ... " + bookPath + " | " + mPath);
			
			viewerStyleOriginal();

			if (!mViewer.loadBook(filePath)) {
				mMainHandler.sendEmptyMessage(105);
			} else {
				mMainHandler.sendEmptyMessage(103);
			}
		} else {
			
			ViewerDebug.debug("TAG", "loadBook by FileName ... " + bookPath + " | " + mPath);

			String fileName = null;
			
			int bookType = BookHelper.getBookType(bookPath);

			switch( bookType )
			{
				case 2:
				case 3:
					// a null result means the archive was unpacked
					fileName = MyZip.unZipFile(filePath, mPath, true, null);
				
					if( fileName == null) {
						filePath = mPath + BookHelper.getOnlyFilename(bookPath);
						viewerStyleOriginal();

						if (!mViewer.loadBook(filePath)) {
							mMainHandler.sendEmptyMessage(105);
						} else {
							mMainHandler.sendEmptyMessage(103);
						}
					} else {
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toggleProgress(false);
								mveilView.setVisibility(View.GONE);
							}
						});
					}
					break;
					
				default:
					mMainHandler.sendEmptyMessage(105);
					break;
			}
		}
	}
	
	/**
	 * Default margins: tablets 40 left and right, 80 top and 100 bottom; phones 18 on three sides
	 * and 35 at the bottom. ReadingStyle receives them in top, bottom, right, left order.
	 */
	private void viewerStyleOriginal() {
		
	    Rect viewerMargine = null;
	    if(ConfigurationConst.isTablet()){
	    	 viewerMargine = new Rect(40,80,40,100); 
	    }else{
	    	 viewerMargine = new Rect(18,18,18,35);
	    }
		
		ReadingStyle mydefStyle = new ReadingStyle(
				   null,null,null,null,null,null,viewerMargine.top,viewerMargine.bottom,viewerMargine.right,viewerMargine.left);
				  mViewer.setDefaultReadingStyle(mydefStyle);
	}
	
	private void setFocusTextColor()
	{
		BookHelper.focusTextColor= 0x80919191;
	}
	
	/**
	 * Draws the view into an RGB_565 bitmap of its own size. Any exception or OutOfMemoryError
	 * yields a 1x1 bitmap instead; a view not laid out yet has width 0, which makes createBitmap
	 * throw and gives that fallback. layout moves the view's bounds to start at 0,0.
	 */
	Bitmap viewerScreenShot(View v1) {
		
		Bitmap bt;

		try {
			int iw = v1.getWidth();
			int ih = v1.getHeight();

			bt = Bitmap.createBitmap(iw, ih, Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(bt);
			v1.layout(0, 0, iw, ih);
			v1.draw(canvas);
			
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
			System.gc();
			bt = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			DebugUtil.printError("OutOfMemory", e);
			System.gc();
			bt = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}

		return bt;
	}
	
	private void printMemory(String TAG) {
		
		ViewerDebug.info("Memory", TAG + " : " + "---------------------------------------------------------- ");
		ViewerDebug.info("Memory", TAG + " :  max " + Runtime.getRuntime().maxMemory());
		ViewerDebug.info("Memory", TAG + " :  total " + Runtime.getRuntime().totalMemory());
		ViewerDebug.info("Memory", TAG + " :  free " + Runtime.getRuntime().freeMemory());
		ViewerDebug.info("Memory", TAG + " :  total - free " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		
		ViewerDebug.info("Memory", TAG + " : " + "---------------------------------------------------------- ");
		ViewerDebug.info("Memory", TAG + " :  getNativeHeapSize " + Debug.getNativeHeapSize());
		ViewerDebug.info("Memory", TAG + " :  getNativeHeapFreeSize " + Debug.getNativeHeapFreeSize());
		ViewerDebug.info("Memory", TAG + " :  getNativeHeapAllocatedSize " + Debug.getNativeHeapAllocatedSize());
	
		ViewerDebug.info("Memory", TAG + " : " + "--------------------------------------------------------- ");
	}
	
	/**
	 * Destroys the container, shortens the display lock and unregisters the headset receivers.
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		mViewer.destroy();
		mViewerWakeLockUtil.reSetDisplayLockShort();
		unregisterMediaButtonEventReceiver();
	}
	
	/**
	 * Works only in listen mode: registers the headset-plug receiver and the media-button
	 * component. ttsModeStart and onResume both call it.
	 */
	private void registerMediaButtonEventReceiver() {
		
		try {
			
			if( isPlayMenu ) {
				
				if( earphoneReceiver == null ) {
					DebugUtil.debug("###", "registerMediaButtonEventReceiver");
					earphoneReceiver = new EarphoneReceiver();
				}
				registerReceiver(earphoneReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
				
				mMediaComponentName = new ComponentName(getApplicationContext().getPackageName(),
														EarphoneReceiver.class.getName());
				
				audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); 
				
				audioManager.registerMediaButtonEventReceiver(mMediaComponentName);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Exceptions, such as unregistering a receiver that is not registered, are caught and printed.
	 */
	private void unregisterMediaButtonEventReceiver() {
		
		try {
		
			DebugUtil.debug("###","unregisterMediaButtonEventReceiver");
			
			if(earphoneReceiver != null)
				unregisterReceiver(earphoneReceiver);
			
			if( mMediaComponentName != null ) {
				audioManager.unregisterMediaButtonEventReceiver(mMediaComponentName);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Saves the reading position unless finishing and releases the display lock. For the library
	 * code checked here it also stops the read-time receiver and alarm that onResume started.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		if(mIsFinished == false){
		ViewerBridge.getInstance().saveViewerData(mCurrentReadingPage);
		}
		mViewerWakeLockUtil.setDisplayRelease();
		
		// reading time is tracked only for this library code
		if(viewerBookInfoVO.getLibraryCode().equals("22714")) {
			
			unregisterReceiver(mTimeReceiver);
			AlarmUtils.getInstance().stopOneMinuteAlram(mThis);
		}
	}

	/**
	 * Restores the display lock, headset receivers, brightness from settings and the swipe
	 * preference. For the same library code as onPause, it starts a new read-time session with a
	 * fresh key and registers mTimeReceiver for the alarm and connectivity actions.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		ViewerDebug.error(TAG, "#### onResume()");

		mViewerWakeLockUtil.reSetDisplayLock();

		registerMediaButtonEventReceiver();
		ViewerDisplayBrightUtil.setUpDisplayBright(this, Float.parseFloat(ViewerSettingManager.getInstance().getViewerBrightLevel(this)));
		isSwipeBright = HandlePreference.getUseSwipeBright();
		
		// reading time is tracked only for this library code
		if (viewerBookInfoVO.getLibraryCode().equals("22714")) {
			
			getTimeKey();
			initReadTime();
			registerReceiver(mTimeReceiver, new IntentFilter("com.fenvovik.b2b.alarmmanager"));
			registerReceiver(mTimeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
	}
	
	/**
	 * The veil and loader cover reflowable books while they repaginate. Memo icons and popups are
	 * dropped because their positions are no longer valid, and orientation is locked again. Once
	 * loading has completed, curling is enabled and an open setting or font popup is reopened for
	 * the new size.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		ViewerDebug.debug(TAG, "onConfigurationChanged ..................... ");

		if( isFixedLayout ) {
			
			// fixed layout
			mveilView.setVisibility(View.GONE);
			toggleProgress(false);
		} else {
			
			mveilView.setVisibility(View.VISIBLE);
			toggleProgress(true);
		}
		
		mCurrentconfiguration = newConfig.orientation;
		
		ViewerDebug.error(TAG, "onConfigurationChanged system orientition " + systemRotationLock);
			
		removeMemoTagAll();
		
		if(mContextMenu != null && mContextMenu.isShowing()) {
			try {
				mContextMenu.dismiss();
			} catch (Exception e) {
			}
		}
		
		if (contextSharePopupwindow != null && contextSharePopupwindow.isShowing()) {
			try {
				contextSharePopupwindow.dismiss();
			} catch (Exception e) {
			}
		}

		// Unless the EPUB 3 guide is in use, the guide background switches to the image for the
		// new orientation.
		if (!isGuide3 && viewerGuideLayout != null) {
			
			if (mCurrentconfiguration == Configuration.ORIENTATION_PORTRAIT) {
				viewerGuideLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_pdf));
			} else {
				viewerGuideLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_land_pdf));
			}
		}

		ViewerScreenUtil.lockScreenOrientation(this);
		
		if( mViewerRunTimeUtil.isCompleted() ) {

			if( BookHelper.use3DCurling ) {
				mViewer.setCurlFlippingEnable(true);
			}
			
			if( popupManager != null ) {
				
				if (popupManager.isShowPopupView() 
						&& ViewerPopupManager.POPUP_TYPE.VIEWER_SETTING_POPUP.equals(popupManager.getPopupType())) {
					
					popupManager.closePopupWithCheckUpdateBookHelper();
					popupManager.showPopup(ViewerPopupManager.POPUP_TYPE.VIEWER_SETTING_POPUP);
					
				} else if (popupManager.isShowPopupView() 
						&& ViewerPopupManager.POPUP_TYPE.FONT_POPUP.equals(popupManager.getPopupType())) {
					
					popupManager.closePopupWithCheckUpdateBookHelper();
					popupManager.showPopup(ViewerPopupManager.POPUP_TYPE.FONT_POPUP);
				}
			}
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
	}
	
	void doCopyClipboard() {
		
		// Copies the selected text to the clipboard and shows it in a short toast.
		String copyString = mViewer.getSelectedText();
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(copyString);
		Toast.makeText(mThis, "복사 : " + copyString, Toast.LENGTH_SHORT).show();
	}
	
	void doHighlight() {
		
		mViewer.doHighlight();
	}
	
	void doMemo() {
		mViewer.doMemo();
	}

	void do_underLine() {
		mViewer.doUnderline();
	}
	
	/**
	 * Inflates the plain-selection menu at its measured size. The listen item appears only in
	 * listen mode, that is, when the read bar is hidden.
	 */
	PopupWindow showCommentPopUp(int id) {
		View layout = getLayoutInflater().inflate(id, null, false);
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		
		int cx =  layout.getMeasuredWidth();
		int cy = layout.getMeasuredHeight();
		
		ViewerDebug.error(TAG, "#### cx " + cx);
		ViewerDebug.error(TAG, "#### cy " + cy);
		
		PopupWindow popupWindow = new PopupWindow(layout, cx, cy, false);
		popupWindow.setOutsideTouchable(true);
		
		if( mNavigatorReadLayot.getVisibility() == View.VISIBLE ) {
			layout.findViewById(R.id.viewer_comment_textListen).setVisibility(View.GONE);
		} else {
			layout.findViewById(R.id.viewer_comment_textListen).setVisibility(View.VISIBLE);
		}
		
		layout.findViewById(R.id.viewer_comment_textListen).setOnClickListener(new SelectionItemHandler());
		layout.findViewById(R.id.viewer_comment_textHighlight).setOnClickListener(new SelectionItemHandler());
		layout.findViewById(R.id.viewer_comment_textMemo).setOnClickListener(new SelectionItemHandler());
		
		return popupWindow;
	}

    /**
     * Dismisses the selection menu and, for a memo popup that caused a scroll, scrolls the page
     * back by the saved amount.
     */
    private void backMemoPositionToNormal()
    {
        if (mContextMenu != null && mContextMenu.isShowing())
        {
            try
            {
                mContextMenu.dismiss();
                
            } catch (Exception e) {
            }
            if (mHasMemo)
            {
                if (this.memoTextBottomPosition > memoTextScrollYPosition)
                    mViewer.scrollBy(0, -memoTextScrollPositon);
            }
            
        }
    }

    /**
     * Hides the toolbars if they are shown; it never shows them.
     */
    private void changeToggleLayoutStatus()
    {
        if (mlayoutVisible)
        {
            // 툴바가 보여있을경우 숨김
            toggleLayoutVisible();
        }
    }

    private void turnOff3DEffect()
    {
        ViewerDebug.error(TAG, "### turnOff 3d " + BookHelper.use3DCurling);
        if (BookHelper.use3DCurling)
        {
            mCurlView.setVisibility(View.GONE);
            mViewer.setCurlFlippingEnable(false);
            mViewer.requestLayout();
        }
    }

    /**
     * Colour and delete menu for an existing highlight. The five colour buttons are kept in fields
     * so selectHighlightColorIndex can mark the current colour, and dismissing hides the selection
     * handles.
     */
    PopupWindow showCommentEditPopUp(int resId, int colorId)
    {
        View ctxView = getLayoutInflater().inflate(resId, null, false);

        ctxView.measure(0, 0);
        int cx = ctxView.getMeasuredWidth();
        int cy = ctxView.getMeasuredHeight();

        PopupWindow pw = new PopupWindow(ctxView, cx, cy, false);
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                try
                {
                    mViewer.getSelectionController().hideController();
                } catch (NullPointerException e)
                {
                }
            }
        });

        ctxView.findViewById(R.id.viewer_comment_edit_deleteAnnotation).setOnClickListener(new SelectionItemHandler());

        mContextColorBtn1 = (ImageButton) ctxView.findViewById(R.id.viewer_comment_edit_color1);
        mContextColorBtn2 = (ImageButton) ctxView.findViewById(R.id.viewer_comment_edit_color2);
        mContextColorBtn3 = (ImageButton) ctxView.findViewById(R.id.viewer_comment_edit_color3);
        mContextColorBtn4 = (ImageButton) ctxView.findViewById(R.id.viewer_comment_edit_color4);
        mContextColorBtn5 = (ImageButton) ctxView.findViewById(R.id.viewer_comment_edit_color5);

        mContextColorBtn1.setOnClickListener(new SelectionItemHandler());
        mContextColorBtn2.setOnClickListener(new SelectionItemHandler());
        mContextColorBtn3.setOnClickListener(new SelectionItemHandler());
        mContextColorBtn4.setOnClickListener(new SelectionItemHandler());
        mContextColorBtn5.setOnClickListener(new SelectionItemHandler());

        selectHighlightColorIndex(colorId);
        return pw;
    }

    /**
     * Indexes 1 to 4 select buttons 2 to 5; 0 and any other value select button 1.
     */
    private void selectHighlightColorIndex(int colorIndex)
    {
        try
        {
            mContextColorBtn1.setSelected(false);
            mContextColorBtn2.setSelected(false);
            mContextColorBtn3.setSelected(false);
            mContextColorBtn4.setSelected(false);
            mContextColorBtn5.setSelected(false);
            switch (colorIndex)
            {
                case 1:
                {
                    mContextColorBtn2.setSelected(true);
                    break;
                }
                case 2:
                {
                    mContextColorBtn3.setSelected(true);
                    break;
                }
                case 3:
                {
                    mContextColorBtn4.setSelected(true);
                    break;
                }
                case 4:
                {
                    mContextColorBtn5.setSelected(true);
                    break;
                }
                default:
                {
                    mContextColorBtn1.setSelected(true);
                    break;
                }
            }
        } catch (Exception e)
        {
            DebugUtil.printError("Viewer", e);
        }
    }

    /**
     * The index is the button's id minus color1's id, so this relies on the five ids being
     * consecutive: color3 then yields 2.
     */
    private int selectHighlightColorId(int colorId)
    {
        int colorIndex = colorId - R.id.viewer_comment_edit_color1;
        try
        {
            selectHighlightColorIndex(colorIndex);
        } catch (Exception e)
        {
            DebugUtil.printError("Viewer", e);
            selectHighlightColorIndex(0);
            colorIndex = 0;
        }

        return colorIndex;
    }

    /**
     * 선택된메모 정보 확인
     */
    PopupWindow showCommentMemoEditPopUp(int resId, String mPressedMemoText)
    {
        // Full-width popup for a highlight that has memo text. Dismissing hides the selection
        // handles, restores curling, scrolls back any shift made by showSelectionMenu and shows
        // the memo icons again.
        View ctxView = getLayoutInflater().inflate(resId, null, false);
        WindowManager localWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int cx = localWindowManager.getDefaultDisplay().getWidth();
        ctxView.measure(0, 0);
        int cy = ctxView.getMeasuredHeight();

        PopupWindow pw = new PopupWindow(ctxView, cx, cy, false);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                ViewerDebug.error(TAG, "### popup showCommentMemoEditPopUp dimiss " + memoTextScrollPositon);
                mViewer.getSelectionController().hideController();

                if (BookHelper.use3DCurling)
                {
                    mViewer.setPreviewMode(false);

                    mCurlView.setVisibility(View.VISIBLE);
                    mViewer.setCurlFlippingEnable(true);
                }

                if (memoTextBottomPosition > memoTextScrollYPosition)
                    mViewer.scrollBy(0, -memoTextScrollPositon);

                for (int i = 0; i < mMemoContainer.getChildCount(); i++)
                {
                    View v = mMemoContainer.getChildAt(i);
                    if (v instanceof ImageView && v.getTag() != null)
                    {
                        MemoTagList mt = (MemoTagList) v.getTag();
                        for (String key : mt.hId.keySet())
                        {
                            if (getExistMemoTag(key).getVisibility() == View.GONE)
                            {
                                getExistMemoTag(key).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        LinedEditText ctxTextView = (LinedEditText) ctxView.findViewById(R.id.viewer_comment_memo_text);
        // The memo text is passed through Uri.decode before it is shown.
        ctxTextView.setText(Uri.decode(mPressedMemoText));
        ctxView.findViewById(R.id.viewer_comment_edit_edit).setOnClickListener(new SelectionItemHandler());
        ctxView.findViewById(R.id.viewer_comment_edit_deleteAnnotation).setOnClickListener(new SelectionItemHandler());

        return pw;
    }

    /**
     * Positions the popup. Plain menus are centred horizontally, their height plus 50 px above
     * top, or 50 px below bottom when that would go off the top, and back above when below would
     * pass the viewer's bottom; with cy 120 and top 100, 100 minus 170 is negative, so the menu
     * goes below. Memo popups dock at the bottom instead.
     */
    void showSelectionMenu(PopupWindow pw, int top, int bottom, boolean isHighlight)
    {
        if (pw == null)
            return;

        final PopupWindow pw2 = pw;

        View ctxView = pw.getContentView();

        int cx = ctxView.getMeasuredWidth();
        int cy = ctxView.getMeasuredHeight();
        if (coords == null)
            coords = new int[2];

        mViewer.getLocationInWindow(coords);

        int screenX = (mViewer.getWidth() - cx) / 2;
        int screenY = top - (cy + 50);

        // 하이라이트 메뉴위치
        screenX += coords[0];
        screenY += coords[1];
        
        if ((top - (cy + 50)) < 0)
        {
            screenY = bottom + 50 + coords[1];
        }
        if ((bottom + cy + 50) > mViewer.getHeight())
        {
            screenY = top - cy - 50 + coords[1];
        }
        final int screenX2 = screenX;
        final int screenY2 = screenY;

        //메모popup 일경우 하단으로 이동 텍스트 선택시 가려지는 부분확인
        if (mHasMemo == false)
        {
            // The popup is shown through post, so it appears after the current message has been
            // handled.
            findViewById(R.id.ePubViewer1).post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        pw2.showAtLocation((View) findViewById(R.id.ePubViewer1), Gravity.NO_GRAVITY, screenX2, screenY2);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        } else
        {
            //메모위치 확인
            memoTextBottomPosition = bottom;
            // Viewer height 1600 and popup height 400 give 1200; a selection bottom at 1300 then
            // scrolls the page up 100 plus a 10-unit pad, so the text stays above the popup.
            memoTextScrollYPosition = mViewer.getHeight() - pw.getHeight();
            if (bottom > memoTextScrollYPosition)
            {
                //save position,
                memoTextScrollPositon = bottom - memoTextScrollYPosition;
                memoTextScrollPositon += ViewUtil.pixelToDip(getApplicationContext(), 10);
                mViewer.scrollBy(0, memoTextScrollPositon);
                ViewerDebug.error(TAG, "### bottom " + bottom);
                ViewerDebug.error(TAG, "### memoTextScrollPositon " + memoTextScrollPositon);
            }
            findViewById(R.id.ePubViewer1).post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        pw2.showAtLocation((View) findViewById(R.id.ePubViewer1), Gravity.BOTTOM, 0, 0);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // 메모 태그를 모두 숨김
            for (int i = 0; i < mMemoContainer.getChildCount(); i++)
            {
                View v = mMemoContainer.getChildAt(i);
                if (v instanceof ImageView && v.getTag() != null)
                {
                    MemoTagList mt = (MemoTagList) v.getTag();
                    for (String key : mt.hId.keySet())
                    {
                        if (getExistMemoTag(key).getVisibility() == View.VISIBLE)
                        {
                            getExistMemoTag(key).setVisibility(View.GONE);
                        }
                    }
                }
            }

        }

        changeToggleLayoutStatus();
    }

    void hideSelectionMenu(PopupWindow pw)
    {
        if (pw == null)
            return;

        try
        {
            pw.dismiss();
        } catch (Exception e)
        {
        }
    }

    /**
     * Only RESULT_OK with data is handled, and resultType picks the action for each request code.
     * Cases 3 and 4 continue to the end, which sets isVeilView and, in listen mode, removes the
     * TTS highlight and parks speech at 8000; cases 0, 1 and 2 return before that.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        DebugUtil.printDebug("onActivityResult resultCode = " + resultCode);
        if (null != intent && resultCode == Activity.RESULT_OK)
        {
            String resultType = intent.getStringExtra("resultType");
            DebugUtil.printDebug("resultType = " + resultType);
            switch (requestCode)
            {
                case 0://highlight, memo, select
                {
                    int charOffset = 0;
                    int startOffset = 0;
                    if (resultType.equals("HIGHLIGHT"))
                    {
                        charOffset = intent.getIntExtra("charOffset", charOffset);
                        startOffset = intent.getIntExtra("startOffset", startOffset);
                        doHighlight();
                    }
                    if (resultType.equals("MEMO"))
                    {
                        charOffset = intent.getIntExtra("charOffset", charOffset);
                        startOffset = intent.getIntExtra("startOffset", startOffset);
                        doMemo();
                    }
                    if (resultType.equals("CANCEL"))
                    {
                        mViewer.resetTextSelection();
                    }
                    return;
                }
                case 1:
                {
                    if (resultType.equals("MOVE_CHAPTER"))
                    {
                        mViewer.goPage(mReceiveChapter);
                        setPageReqFalse();
                        if (mlayoutVisible)
                        {
                            // 툴바가 보여있을경우 숨김
                            toggleLayoutVisible();
                        }
                    }
                    return;
                }
                case 2:
                {
                    if (resultType.equals("MOVE_Bookmark"))
                    {
                        isVeilView = true;
                        mViewer.goPage(mReceiveBookmark);
                        setPageReqFalse();
                        if (mlayoutVisible)
                        {
                            // 툴바가 보여있을경우 숨김
                            toggleLayoutVisible();
                        }
                    } else if (resultType.equals("MOVE_HIGHLIGHT"))
                    {
                        isVeilView = true;
                        mViewer.goPage(mReceiveHighlight);
                        setPageReqFalse();
                        if (mlayoutVisible)
                        {
                            // 툴바가 보여있을경우 숨김
                            toggleLayoutVisible();
                        }
                    }
                    return;
                }
                case 3:
                {
                    // The setting screen returns the background colour and scroll effect. "2" is
                    // curling and keeps the curl veil, the others use the plain veil and "1" also
                    // reapplies the slide effect; the book is then reloaded.
                    int newColor = intent.getIntExtra("backgroundColor", 0xffffffff);
                    mveilView.setBackgroundColor(0xff000000 | newColor);
                    curlVeilView.setBackgroundColor(0xff000000 | newColor);
                    if (resultType.equals("2"))
                    {
                    	mveilView.setVisibility(View.GONE);
                        curlVeilView.setVisibility(View.VISIBLE);
                        mNavigatorRead.setVisibility(View.GONE);
                        
                    } else
                    {
                    	if (resultType.equals("1")) {
                    		setScrollEffect(resultType);
						}
                    	
                        mveilView.setVisibility(View.VISIBLE);
                        curlVeilView.setVisibility(View.GONE);
                        mNavigatorRead.setVisibility(View.VISIBLE);
                        
                    }
                    mViewer.reLoadBook();
                    break;
                }
                case 4:
                    break;
                default:
                    return;
            }
            isVeilView = true;
            if (isPlayMenu)
            {
                // TTS 하이라이트 제거
                mViewer.removeTTSHighlight();
                speechPosition = 8000;
            }
        }
    }

    /**
     * Returns the first icon whose MemoTagList holds the id, or null.
     */
    View getExistMemoTag(String uuId)
    {
        for (int i = 0; i < mMemoContainer.getChildCount(); i++)
        {
            View childAt = mMemoContainer.getChildAt(i);
            if (childAt instanceof ImageView && childAt.getTag() != null)
            {
                MemoTagList mt = (MemoTagList) childAt.getTag();
                if (mt.exist(uuId))
                {
                    return childAt;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the top coordinate only, so two memos on one line share an icon.
     */
    View isSamePosition(Rect bound)
    {
        for (int i = 0; i < mMemoContainer.getChildCount(); i++)
        {
            View childAt = mMemoContainer.getChildAt(i);
            if (childAt instanceof ImageView && childAt.getTag() != null)
            {
                MemoTagList mt = (MemoTagList) childAt.getTag();

                for (MemoTagInfo mi : mt.hId.values())
                {
                    if (mi.bound.top == bound.top)
                    {
                        return childAt;
                    }
                }
            }
        }
        return null;
    }

    public void setPageReqFalse()
    {
    }

    // 책읽기 완료 팝업창
    PopupWindow ShowLastPagePopupWindow(int resId)
    {
        // Full-screen end-of-book popup. Going to the first page and closing the viewer both
        // record a read-complete date first; the close button only hides the popup.
        View ctxView = getLayoutInflater().inflate(resId, null, false);
        WindowManager localWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        ctxView.measure(0, 0);
        int cx = localWindowManager.getDefaultDisplay().getWidth();
        int cy = localWindowManager.getDefaultDisplay().getHeight();

        PopupWindow pw = new PopupWindow(ctxView, cx, cy, false);
        pw.setOutsideTouchable(true);

        ctxView.findViewById(R.id.viewer_lastpopup_goto_firstpage_btn).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ViewerDataManager.setReadCompleteDate(new Date());
                hideLastPagePopupWindow();
                DebugUtil.printInfo("viewer_lastpopup_close_viewer_btn");
                gotoFirstPage();
            }
        });

        ctxView.findViewById(R.id.viewer_lastpopup_close_viewer_btn).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ViewerDataManager.setReadCompleteDate(new Date());
                hideLastPagePopupWindow();
                ViewerEpubMainActivity.this.finish();
            }
        });

        ctxView.findViewById(R.id.viewer_popup_close_btn).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hideLastPagePopupWindow();
            }
        });

        return pw;
    }

    private void gotoFirstPage()
    {
        mViewer.goPage(0);
    }

    private void hideLastPagePopupWindow()
    {
        if (showLastPagePopupWindow != null)
        {
            if (showLastPagePopupWindow.isShowing())
            {
                try
                {
                    showLastPagePopupWindow.dismiss();
                    showLastPagePopupWindow = null;
                } catch (Exception e)
                {
                    showLastPagePopupWindow = null;
                }
            }   
        }
    }

    /**
     * 책읽기 완료 팝업창
     */
    private void showLastPageOrReadCompletePage()
    {
        // Called at the book's end, at the curl view's end and for the TTS end code. If speech is
        // marked as playing the buttons reset, and a popup is created and shown only if none
        // exists.
        ViewerDebug.debug(TAG,"showLastPageOrReadCompletePage()");
     
        //실행중일경우 icon 변경
        if((Integer) mNavigatorListenStart.getTag() == 1)
        {
            mNavigatorListenStart.setTag(0);
            initNaviButton();
        }
        if (null == showLastPagePopupWindow)
        {
            showLastPagePopupWindow = ShowLastPagePopupWindow(R.layout.viewer_lastpage_popup);

            findViewById(R.id.ePubViewer1).post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        showLastPagePopupWindow.showAtLocation((View) findViewById(R.id.ePubViewer1), Gravity.CENTER, 0, 0);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
    
    public void removeMemoTagAll()
    {
    	ViewerDebug.debug(TAG,"removeMemoTagAll()");
    	mMemoContainer.removeAllViews();
    }
    
    /**
     * Called from a memo icon with top 0 and the icon's bottom. mHasMemo is set so that
     * showSelectionMenu docks the popup at the bottom.
     */
    public void memoMoreEditPopup(int top, int bottom, String uuid, String memoText) {
    	ViewerDebug.error(TAG, "### popup memoMoreEditPopup");
    	mHasMemo = true;
    	mContextMenu = showMemoMoreEditPopUp(R.layout.viewer_comment_memo_edit_popup, memoText, uuid);
    	showSelectionMenu(mContextMenu, top, bottom, false);
    	
    }
    
    /**
     * 메모 편집선택시 메모 편집 팝업을 생성
     * @param resId 팝업 레이아웃
     * @param mPressedMemoText 메모 내용
     * @param uuId 메모 하이라이트 ID
     * @return 생성된 팝업
     */
    PopupWindow showMemoMoreEditPopUp(int resId, String mPressedMemoText, String uuId)
    {
        View ctxView = getLayoutInflater().inflate(resId, null, false);
        WindowManager localWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int cx = localWindowManager.getDefaultDisplay().getWidth();
        ctxView.measure(0, 0);
        int cy = ctxView.getMeasuredHeight();

        PopupWindow pw = new PopupWindow(ctxView, cx, cy, false);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                ViewerDebug.error(TAG, "### popup showMemoMoreEditPopUp dimiss " + memoTextScrollPositon);

                if (memoTextBottomPosition > memoTextScrollYPosition)
                    mViewer.scrollBy(0, -memoTextScrollPositon);

                for (int i = 0; i < mMemoContainer.getChildCount(); i++)
                {
                    View v = mMemoContainer.getChildAt(i);
                    if (v instanceof ImageView && v.getTag() != null)
                    {
                        MemoTagList mt = (MemoTagList) v.getTag();
                        for (String key : mt.hId.keySet())
                        {
                            if (getExistMemoTag(key).getVisibility() == View.GONE)
                            {
                                getExistMemoTag(key).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        
        LinedEditText ctxTextView = (LinedEditText) ctxView.findViewById(R.id.viewer_comment_memo_text);
        ctxTextView.setText(Uri.decode(mPressedMemoText));
        
        //선택한 메모의 하이라이트를 찾음
        for(Highlight h : mViewer.getHighlights()) {
        	
        	// The last matching highlight wins; if none matches, mMemoHighlight keeps its previous
        	// value.
        	if(uuId.equals(h.getId())) {
        		mMemoHighlight = h;
        	}
        }

        ctxView.findViewById(R.id.viewer_comment_edit_edit).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //수정
                try
                {
                    mContextMenu.dismiss();
                } catch (Exception e)
                {
                }
                Intent intent = new Intent(getApplicationContext(), ViewerMemoActivity.class);
                startActivity(intent);
            	
            }
        });
        ctxView.findViewById(R.id.viewer_comment_edit_deleteAnnotation).setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) {
	        	mViewer.deleteHighlight(mMemoHighlight);
			}
        });

        return pw;
    }

	/**
	 * Brightness is stored as 0 to 1 in settings but adjusted on a 0 to 255 scale: each 4 px of
	 * drag is one step, clamped to 3 to 255. Level 0.5 (127) with a 40 px upward drag gives 137,
	 * stored as about 0.537.
	 */
	private void viewerSwipe(int gapY) {
		float temp = Float.parseFloat(ViewerSettingManager.getInstance().getViewerBrightLevel(this));

		int Now_BrightHeight = (int) (temp * 255);

		if(gapY > 0){
			Now_BrightHeight = Now_BrightHeight + (Math.abs(gapY)/4);

			if(Now_BrightHeight > 255)
				Now_BrightHeight = 255;
		}else{
			Now_BrightHeight = Now_BrightHeight - (Math.abs(gapY)/4);

			if(Now_BrightHeight < 3)
				Now_BrightHeight = 3;
		}

		ViewerSettingManager.getInstance().setViewerBrightLevel(this, String.valueOf(Now_BrightHeight/255.0f));
		ViewerDisplayBrightUtil.setUpDisplayBright(this, (float)Now_BrightHeight/255.0f);
	}

	/**
	 * Shows the chapter that contains the percent, and either page/count for fixed layout or the
	 * navigator text built from the percent and the total page count. Exceptions, such as finding
	 * no chapter for the percent, are only logged.
	 */
	private void currentPageInfoDisplayChanged(double currentPercent) {
		try {
			ViewerEpubMainActivity.mViewer.getCurrentSpneIndex();
			ChapterInfo cp = ViewerEpubMainActivity.mViewer.getChapterFromSpineIndex(ViewerEpubMainActivity.mViewer.getSpineIndexFromPercent(currentPercent));

			ViewerDebug.debug(TAG, "pageInfoDisplayChanged per : " + currentPercent);

			double percent = ViewerCalculationUtil.getDoubleValue(currentPercent);
			mviewerChaptertitle.setText(cp.getChapterName());

			if (isFixedLayout) {
				mviewerCurrentpage.setText(mCurrentPage + "/" + mPageCount);
			} else {
				mviewerCurrentpage.setText(ViewerCalculationUtil.getNavigatorAlertTxt(percent, mTotalBookPage));
			}
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	/**
	 * Seek bar value to percent: 2500 becomes 25.0.
	 */
	private void currentPageInfoDisplayChanged(int progress) {
		double currentPercent = (double) progress / 10000.0 * 100.0;

		currentPageInfoDisplayChanged(currentPercent);
	}

	/**
	 * Same scale as above but without the +1, so 2500 asks goPage for 25.0.
	 */
	private void goToPageBySeekBar(int progress) {
		mViewer.goPage((double) progress / 100.0);
	}

	/**
	 * Resets all listen buttons, then marks the tapped one pressed and disabled; the read and
	 * listen toggles are left alone. Voice, speed and count also keep the start button looking
	 * pressed while speaking.
	 */
	private void setBottomNaviButton(View view) {
		initNaviButton();
		if(view.getId() == R.id.viewer_bottom_listen ||view.getId() == R.id.viewer_bottom_read){

		}else{
			view.setEnabled(false);
			view.setBackgroundResource(R.drawable.viewer_menu_press);

			if(view.getId() == R.id.viewer_bottom_listen_start_layout) {
				mNavigatorListenStart.setBackgroundResource(R.drawable.listen_menu01_on);
				focusedPopupView();
			}else if(view.getId() == R.id.viewer_bottom_listen_pause_layout) {
				mNavigatorListenPause.setBackgroundResource(R.drawable.listen_menu02_on);
			}else if(view.getId() == R.id.viewer_bottom_listen_voice_layout) {
				focusedStartButton();
				switch (HandlePreference.getTTSVoice()){
					case 1 :
						mNavigatorListenVoice.setBackgroundResource(R.drawable.listen_menu03_2_on);
						break;

					case 2 :
						mNavigatorListenVoice.setBackgroundResource(R.drawable.listen_menu03_3_on);
						break;

					case 4 :
						mNavigatorListenVoice.setBackgroundResource(R.drawable.listen_menu03_1_on);
						break;
				}
			}else if(view.getId() == R.id.viewer_bottom_listen_speed_layout) {
				focusedStartButton();
				mNavigatorListenSpeed.setBackgroundResource(R.drawable.listen_menu04_on);
			}else if(view.getId() == R.id.viewer_bottom_listen_count_layout) {
				focusedStartButton();
				mNavigatorListenCount.setBackgroundResource(R.drawable.listen_menu05_on);
			}

		}
	}

	/**
	 * Posts the reset to the UI thread, so it may be called off the main thread.
	 */
	private void initNaviButton(){
		runOnUiThread(new Runnable() {
			public void run() {
				mNavigatorListenStartLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
				mNavigatorListenStart.setBackgroundResource(R.drawable.viewer_bottom_listen_start);
				mNavigatorListenStartLyaout.setEnabled(true);

				mNavigatorListenPauseLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
				mNavigatorListenPause.setBackgroundResource(R.drawable.viewer_bottom_listen_pause);
				mNavigatorListenPauseLyaout.setEnabled(true);

				setVoiceView(HandlePreference.getTTSVoice());

				mNavigatorListenSpeedLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
				mNavigatorListenSpeed.setBackgroundResource(R.drawable.viewer_bottom_listen_speed);
				mNavigatorListenSpeedLyaout.setEnabled(true);

				mNavigatorListenCountLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
				mNavigatorListenCount.setBackgroundResource(R.drawable.viewer_bottom_listen_count);
				mNavigatorListenCountLyaout.setEnabled(true);
			}
		});

	}

	/**
	 * Voices 1, 2 and 4 have icons; any other value leaves the voice icon unchanged.
	 */
	private void setVoiceView(int voice) {
		mNavigatorListenVoiceLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
		mNavigatorListenVoiceLyaout.setEnabled(true);

		switch (voice){
			case 1 :
				mNavigatorListenVoice.setBackgroundResource(R.drawable.viewer_bottom_listen_voice2);
				break;

			case 2 :
				mNavigatorListenVoice.setBackgroundResource(R.drawable.viewer_bottom_listen_voice3);
				break;

			case 4 :
				mNavigatorListenVoice.setBackgroundResource(R.drawable.viewer_bottom_listen_voice1);
				break;
		}
	}

	/**
	 * Highlights the button of whichever TTS popup is open, or restores voice, speed and count to
	 * normal when none is.
	 */
	private void focusedPopupView() {
		String showView = popupWindowTTS.isShowingView();
		if(showView.equals("voice")){
			mNavigatorListenVoiceLyaout.setBackgroundResource(R.drawable.viewer_menu_press);

			switch (HandlePreference.getTTSVoice()){
				case 1 :
					mNavigatorListenVoice.setBackgroundResource(R.drawable.listen_menu03_2_on);
					break;

				case 2 :
					mNavigatorListenVoice.setBackgroundResource(R.drawable.listen_menu03_3_on);
					break;

				case 4 :
					mNavigatorListenVoice.setBackgroundResource(R.drawable.listen_menu03_1_on);
					break;
			}

		}else if(showView.equals("countdown")){
			mNavigatorListenCountLyaout.setBackgroundResource(R.drawable.viewer_menu_press);
			mNavigatorListenCount.setBackgroundResource(R.drawable.listen_menu05_on);
		}else if(showView.equals("speed")){
			mNavigatorListenSpeedLyaout.setBackgroundResource(R.drawable.viewer_menu_press);
			mNavigatorListenSpeed.setBackgroundResource(R.drawable.listen_menu04_on);
		}else{
			setVoiceView(HandlePreference.getTTSVoice());
			
			mNavigatorListenSpeedLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
			mNavigatorListenSpeed.setBackgroundResource(R.drawable.viewer_bottom_listen_speed);
			mNavigatorListenSpeedLyaout.setEnabled(true);

			mNavigatorListenCountLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
			mNavigatorListenCount.setBackgroundResource(R.drawable.viewer_bottom_listen_count);
			mNavigatorListenCountLyaout.setEnabled(true);
		}
	}


	/**
	 * Shows the start button as pressed and disabled only while speech is marked as playing.
	 */
	private void focusedStartButton(){
		if((Integer)mNavigatorListenStart.getTag() == 1){
			mNavigatorListenStartLyaout.setEnabled(false);
			mNavigatorListenStartLyaout.setBackgroundResource(R.drawable.viewer_menu_press);
			mNavigatorListenStart.setBackgroundResource(R.drawable.listen_menu01_on);
		}
	}

	/**
	 * Returns true if a click happened within the last 1.5 s. Otherwise it sets the flag and
	 * schedules a one-shot Timer that clears it on the timer's own thread.
	 */
	private boolean clickDelayed() {
		boolean result = false;

		if (isClickDelayed) {
			result = true;
			DebugUtil.error("FenvovikEBook", "clickDelayed = true");
		} else {
			isClickDelayed = true;
			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					isClickDelayed = false;
				}
			};

			timer.schedule(timerTask, 1500);
		}

		return result;
	}

	/**
	 * Long centred toast; a new Toast object is made on every call.
	 */
	private void showToast(String text) {
		toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(text);
		toast.show();
	}

	/**
	 * One handler for all popup items, dispatching on view id. Listen only stops speech and sets
	 * 7000, so the next start reads the selection. Delete uses doHighlight, and the colour buttons
	 * change the highlight colour directly.
	 */
	private class SelectionItemHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.viewer_comment_textHighlight) {
				doHighlight();
			}else if (v.getId() == R.id.viewer_comment_textListen) {
				ttsManager.stopTTS();
				mViewer.removeTTSHighlight();
				speechPosition = 7000;
			} else if ((v.getId() == R.id.viewer_comment_textMemo) || (v.getId() == R.id.viewer_comment_edit_edit) ) {
				doMemo();
			} else if (v.getId() == R.id.viewer_comment_edit_deleteAnnotation) {
				doHighlight();
			} else if (v.getId() == R.id.viewer_comment_edit_color1
					|| v.getId() == R.id.viewer_comment_edit_color2
					|| v.getId() == R.id.viewer_comment_edit_color3
					|| v.getId() == R.id.viewer_comment_edit_color4
					|| v.getId() == R.id.viewer_comment_edit_color5) {
				int clrIndex = selectHighlightColorId(v.getId());
				mViewer.changeHighlightColorDirect(clrIndex);
			}
		}

	}

	/**
	 * Created in initExtras on the main thread, so load results posted from run() are handled on
	 * the UI thread.
	 */
	private class MainHandler extends Handler {
		public MainHandler() {
			super();
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Book loaded. The book-info title replaces the parsed one when not empty, and a
				// non-empty author is appended after a dash. Fixed-layout mode is detected,
				// background, scroll effect and focus colour are applied, and resuming from the
				// saved position is turned on before showBook; rotation mode is applied last.
				case 103:
					if(mViewer != null) {
						String title = mViewer.getBookTitle();
						String author = mViewer.getBookCreator();
						if (author.length() > 0)
							author = " - " + author;

						ViewerDebug.error(TAG, "### " + title);
						ViewerDebug.error(TAG, "### " + author);

						if (viewerBookInfoVO != null) {
							if(!viewerBookInfoVO.getTitle().equals("")){
								ViewerDebug.error(TAG, "### " + title + " ### change : " + viewerBookInfoVO.getTitle());

								title = viewerBookInfoVO.getTitle();
							}
						}

						isFixedLayout = mViewer.getViewerLayoutMode() == ViewerContainer.LayoutMode.FixedLayout;

						mTitle.setText(title + author);
						globalSettingBackgroundChanged();
						globalSettingScrollEffectChanged();
						globalSettingSoundEffectChanged();
						setFocusTextColor();

						BookHelper.useHistory = true; // 이어보기 처리

						mViewer.showBook();
						initRotationMode(mThis);
					}
					break;
				case 104:
					mViewer.forceChapterChanging(false);
					break;
				// Load failure: a toast with the title when known, then the activity finishes.
				case 105:
					String toastmessage = "";
					if (mDBBookTitle != null && !"".equals(mDBBookTitle.trim())) {
						toastmessage = getString(R.string.viewer_load_error)
								+ "\n서적명 : " + mDBBookTitle;
					} else {
						toastmessage = getString(R.string.viewer_load_error);
					}
					Toast.makeText(mThis, toastmessage, Toast.LENGTH_LONG).show();
					loadError(null);
					break;

				case 107:
					mCurlView.requestLayout();
					mveilView.setVisibility(View.VISIBLE);
					toggleProgress(true);
					break;

				case 108:
					toggleLayoutVisible();
					break;

				// Exceptions from initView post 105; loadBook's result then posts 103 or 105.
				case 109:
					try {
						mViewer.initView();
					} catch (XmlPackageException e) {
						// error in XML
						e.printStackTrace();
						mMainHandler.sendEmptyMessage(105);
					} catch (XmlContainerException e) {
						// error in XML
						e.printStackTrace();
						mMainHandler.sendEmptyMessage(105);
					} catch (EpubFileSystemException e) {
						// error in FileSystem
						e.printStackTrace();
						mMainHandler.sendEmptyMessage(105);
					}
					viewerStyleOriginal();

					String bookName = mBookName;
					String fullName = mPath + bookName;

					if (!mViewer.loadBook(fullName)) {
						mMainHandler.sendEmptyMessage(105);
					} else {
						mMainHandler.sendEmptyMessage(103);
					}
					break;
			}
			return;
		}
	}  
 

}
