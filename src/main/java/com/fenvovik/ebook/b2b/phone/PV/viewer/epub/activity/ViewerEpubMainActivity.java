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

/**
 * Hosts the EPUB viewer, the page curl view and the reading and listening navigators. Several
 * members are static and outlive any single instance.
 */
public class ViewerEpubMainActivity extends Activity implements Runnable{
	private final String TAG = ViewerEpubMainActivity.class.getSimpleName();
	public final int LOAD_BOOK_TXT = 101;
	public final static int LOAD_BOOK_HTM = 102;
	public final static int LOAD_BOOK_EPUB = 103;
	public final static int LOAD_FORCE_CHANGING = 104;
	public final static int EPUB_LOAD_ERROR = 105;
	public final static int EPUB_PARSE_FINISH = 109;
	
	public final static int EPUB_SEEKBAR_MAX = 10000;
	public final static int MSG_SCREEN_HIDE = 107;	
	public final static int MSG_NAVIGATOR_TOGGLE = 108;
	
	public final int REQUEST_SELECTION_ACTIVITY = 0;
	public final int REQUEST_CONTENTS_ACTIVITY = 1;
	public final int REQUEST_COMMENTS_ACTIVITY = 2;
	public final int REQUEST_SETTING_ACTIVITY = 3;
	/**
	 * speechPosition holds either an index into ttsData or one of these markers. An index that
	 * reached 7000 or 9999 would be read as a marker, so ttsData must stay below 7000 entries.
	 */
	public final int REQUEST_SEARCH_ACTIVITY = 4;	public final int SELECTION_WORDS_TTS = 7000;
	public final int MOVE_PAGE_TTS = 8000;
	public final int REQUEST_NEXT_PAGE_TTS = 9999;
		boolean mlayoutVisible=false;
	
    /*************  Constants *****************************/
    public static final int GLOBAL_SETTING_BACKGOUND = 0;
    public static final int GLOBAL_SETTING_SCROLL_EFFECT = 1;
    public static final int GLOBAL_SETTING_SOUND_EFFECT = 2;

    static final int HISTORY_STORE_MAX = 20;

    private static final int LOCK_MSG = R.string.viewer_msg_screenlock_on;
    private static final int UNLOCK_MSG = R.string.viewer_msg_screenlock_off;
    private static final int IS_PAGING = R.string.viewer_msg_is_paging;
    private static final int IS_PAGING_TOAST = R.string.viewer_msg_is_paging_toast;
    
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
     * Static, so every instance shares it. onCreate overwrites it from the orientation.
     */
    public static int mCurrentconfiguration = CURL_FLING_MODE;
    
    public static Highlight mMemoHighlight;
    public static String mEpubBookFullPath;
    public static ViewerContainer mViewer;
    public static CurlView mCurlView;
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
    
    private int m_CuryTouchPoint;
    private int m_CurxTouchPoint;
    private int m_xTouchPoint;
    private int m_yTouchPoint;
  
    private ViewerBookInfoVO viewerBookInfoVO;
    int memoTextScrollPositon;
    int memoTextScrollYPosition;
    int memoTextBottomPosition;
    private RelativeLayout mMemoContainer;
  
    String mPressedMemoText;
    Toast mLockScreenToast;
    String mBookName;
    String mDBBookTitle;
    String mPath;
 
    ImageView mveilView;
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
    
    private PopupWindow showLastPagePopupWindow;
    private PopupWindow contextSharePopupwindow;
    private AlertDialog readCompleteAlertDialog;
    private ViewerProgressDialog mMessageProgressDialog;
    
    private ImageButton mContextColorBtn1;
    private ImageButton mContextColorBtn2;
    private ImageButton mContextColorBtn3;
    private ImageButton mContextColorBtn4;
    private ImageButton mContextColorBtn5;
        int mpageDirection = CURL_FLING_MODE;
        int mcurrentProgress=0;
	AudioManager audioManager;
	AudioContent audioContentItem;
	private View mLoadProgress;
	
	private int mCurrentPage;
	private int mPageCount;
	double mCurrentReadingPage;
	private int progressPosition;
	
	boolean isShowingCurlView = false;
    boolean isCurlViewSettingFinished = false;
    int mCurlMode = 0;
    
    ArrayList<View> mViewList = new ArrayList<View>();
 
    boolean misChangeOptions = false;
    PopupWindow mContextMenu = null;
  
	ChapterInfo mReceiveChapter=null;
    Bookmark mReceiveBookmark = null;
    Highlight mReceiveHighlight = null;
    /**
     * -1 until a TTS source is chosen. Indexes are advanced by getText and stepped back by
     * getStopText.
     */
    private int speechPosition = -1;
    private int lastIndex = -1;
    private boolean isPlayMenu = false;
    private boolean isClickDelayed = false;
    private boolean isGuide3 = false;
    Boolean isFixedViewMode = false;
    private Boolean isFixedLayout = false;
    HashMap<String, AudioContent> audioContents = new HashMap<String, AudioContent>();
    private TTSManager ttsManager;
    private ArrayList<TTSDataInfo> ttsData;
    private Toast toast;
	ViewerPopupManager popupManager;
    private TTSPopupView popupWindowTTS;
    public boolean isSwipeBright;
    private boolean isAudioPlay;
    private boolean mHistoryBackPressed = false;
	EarphoneReceiver earphoneReceiver;
	ComponentName mMediaComponentName;
	
    private History mMoveHistory;

    ArrayList<MotionEvent> mCurlMotionEventList;

    private ViewerWakeLockUtil mViewerWakeLockUtil;

	private int systemRotationLock;
   
	private Handler postHandler;
    private long mTotalBookPage = 0;
	private boolean mIsFinished = false;
  	int[] coords = null;
	private ConnectivityManager cm;
	private String timeKey;
	private boolean mSwipeBrightness= false;
    private ViewerRunTimeUtil mViewerRunTimeUtil = new ViewerRunTimeUtil();
	private int moveSeekbarProgress = -1;
	private boolean isMoveSeekbar = false;
	private Handler ttsHandler;

	// Reports connectivity changes; any other broadcast restarts the reading time
	private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				// getNetworkInfo returns null when the device has no network of that type, so it
				// is checked before isConnected.
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
						&& cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
					DebugUtil.debug("FenvovikEBook", "TYPE_WIFI isConnected");
				} else if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
						&& cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
					DebugUtil.debug("FenvovikEBook", "TYPE_MOBILE isConnected");
				} else {
					DebugUtil.debug("FenvovikEBook", "Network Desconnect");
					// The alert appears only when neither Wi-Fi nor mobile reports connected. A
					// connected state is only logged.
					CustomAlertDialog.showAlertDialog(mThis,
							context.getString(R.string.alert_txt_ok),
							"\uc778\ud130\ub137\uc774 \uc5f0\uacb0\ub41c \uc0c1\ud0dc\uc5d0\uc11c\ub9cc \uc5f4\ub78c\uc2dc\uac04\uc774 \ubc18\uc601\ub429\ub2c8\ub2e4.");
				}
			} else {
				// Any broadcast that is not a connectivity change restarts the reading time. This
				// includes any other action the receiver is registered for.
				initReadTime();
				DebugUtil.debug("FenvovikEBook", "mTimeReceiver : initReadTime");
			}
		}
	};

	{
		// Resets the container background and releases the TTS resources
		postHandler = new Handler() {
			// Both handlers are created in the instance initializer. They bind to the Looper of
			// the thread constructing the activity, which is the main thread.
			@Override
			public void handleMessage(Message msg) {
				if (mviewerContainer != null) {
					// 0xff000000 | 16777215 (0xffffff) gives 0xffffffff, an opaque white
					// background.
					mviewerContainer.setBackgroundColor(0xff000000 | 16777215);
					if (popupWindowTTS != null) {
						popupWindowTTS.countDownCancel();
					}
					if (ttsManager != null) {
						ttsManager.destroyTTS();
					}
					// The viewer is destroyed here only for fixed-layout books.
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
				switch (msg.what) {
					case 9002: {
						int res1 = msg.arg1;
						int res2 = msg.arg2;
						DebugUtil.error("FenvovikEBook", "TTS TTS_DONE Result = " + res1);
						// res2 == 88 goes to the last page or read-complete page before res1 is
						// examined.
						if (res2 == 88) {
							showLastPageOrReadCompletePage();
							break;
						}
						// When res1 is 8 or 99, the start button is tagged 1 and its layout is
						// selected. Every other res1 falls through to tag 0 and a navigator reset.
						if (res1 != 8 && res1 != 99) {
							// A toast appears only for these res1 values and the listed res2
							// codes. Other codes reset the buttons silently.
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
							// The tag on mNavigatorListenStart records TTS state for other code.
							// Each handler branch sets it before touching the layouts.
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
						// Only arg1 == 7 shows the pause layout. Every other value resets the
						// navigator.
						if (msg.arg1 == 7) {
							setBottomNaviButton(mNavigatorListenPauseLyaout);
							break;
						}
						initNaviButton();
						break;
					case 9997:
					case 9998:
						DebugUtil.error("FenvovikEBook", "TTS TTS_DONE : isPlayClick = true");
						break;
					case 9999:
						DebugUtil.error("FenvovikEBook", "TTS TTS_DONE");
						mNavigatorListenStart.setTag(0);
						initNaviButton();
						// Selection reading is restarted after completion. Sentence reading is
						// not.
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
	
    public TTSManager getTtsManager() {
		// Returns null outside play mode, so callers must check the result.
		if (isPlayMenu) {
			return ttsManager;
		}
		DebugUtil.printInfo("getTtsManager() no tts mode");
		return null;
	}
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugUtil.printInfo("Activity Create");

	        
	        // Portrait uses fling paging. Landscape and undefined orientations use move paging.
	        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
	        	mCurrentconfiguration = CURL_FLING_MODE;
	        }else{
	        	mCurrentconfiguration = CURL_MOVE_MODE;
	        }
	        
	        ViewerStyleSaver.copyGlobalstyleToEach();
        
	        mViewerRunTimeUtil.start();

        // Must be set before the next line, which reaches the system service through mThis.
        mThis = ViewerEpubMainActivity.this;
		cm = (ConnectivityManager)mThis.getSystemService(Context.CONNECTIVITY_SERVICE);
	        mViewerWakeLockUtil = new ViewerWakeLockUtil(this);
	        mViewerWakeLockUtil.initDisplayLock(); 
	        // The display lock is initialised before it is applied.
	        mViewerWakeLockUtil.setDisplayLock();
        
        DebugSet.DEBUGABLE = false;
        // The layout must be inflated before initViews looks up its views.
        setContentView(R.layout.viewer_epub_main);
        
        initExtras(true);
        initViews();  
        
        // ttsHandler touches mNavigatorListenStart. TTS messages must not arrive before that view
        // is assigned.
        ttsManager = new TTSManager(ViewerEpubMainActivity.this, ttsHandler, new TTSManager.TextParser() {
            
            @Override
            public String getText() {
                String text = null;
                try {
                    // Selection mode reads the same selection on every call and never advances
                    // speechPosition.
                    if (speechPosition == SELECTION_WORDS_TTS) {
                        text = mViewer.getSelectedText();
                        mViewer.addTTSHighlightFromSelection();
                    } else {
                        // If ttsData is null, the general catch below returns null. Reading past
                        // its end goes to the IndexOutOfBoundsException branch.
                        text = ttsData.get(speechPosition).getText();
                        mViewer.addTTSHighlight(ttsData.get(speechPosition));
                        // Post-increment, so the next call reads the following sentence. For
                        // example, reading index 3 leaves speechPosition at 4.
                        speechPosition = speechPosition + 1;
                    }
                    DebugUtil.debug("FenvovikEBook", "getText()");
                    DebugUtil.debug("FenvovikEBook", "speechPosition = " + speechPosition);
                } catch (IndexOutOfBoundsException e) {
                    DebugUtil.printError(null, e);
                    
                    // End of this chapter's text: move on to the next spine item
                    try {
											mNavigatorListenStart.setTag(1);
                                            // On this spine index, a marker string is returned in
                                            // place of text and no page move is made.
                                            if(mViewer.getCurrentSpneIndex() == mViewer.getSpineInfoList().size()){
                                                return "tts_stop_last_page";
                                            }
                                            // Moves to the chapter at the next spine index. A
                                            // failed lookup or move also returns the marker
                                            // string.
                                            ChapterInfo mNextChapter = mViewer.getChapterFromSpineIndex(mViewer.getCurrentSpneIndex()+1);
                                            mViewer.goPage(mNextChapter);
									} catch (Exception e1) {
										DebugUtil.printError(null, e1);
										return "tts_stop_last_page";
									}
										// After the page move, speechPosition becomes the
										// next-page marker and null is returned. Nothing is spoken
										// for this call.
										speechPosition = REQUEST_NEXT_PAGE_TTS;
                                        mViewer.removeTTSHighlight();
                                        text = null;
                } catch (Exception e) {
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
                        // Pre-decrement re-reads the sentence just spoken. The following increment
                        // restores the position, so from 4 it reads index 3 and ends at 4 again.
                        text = ttsData.get(--speechPosition).getText();
                        mViewer.addTTSHighlight(ttsData.get(speechPosition));
                        speechPosition = speechPosition + 1;
                    }
                    DebugUtil.debug("FenvovikEBook", "getStopText()");
                    DebugUtil.debug("FenvovikEBook", "speechPosition = " + speechPosition);
                } catch (Exception e) {
                    // In the sentence branch the decrement has already happened when the lookup
                    // fails, so adding one puts the position back.
                    speechPosition = speechPosition + 1;
                    DebugUtil.printError(null, e);
                    text = null;
                }
                return text;
            }
        });
        // Viewer startup is skipped when mIsFinished is already set at this point.
        if (!mIsFinished) startViewerAndCheckData();
}  
 

}
