package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.norronex.epub.viewer.BookHelper;
import com.norronex.epub.viewer.Bookmark;
import com.norronex.epub.viewer.ViewerContainer;
import com.norronex.media.AudioContent;
import com.norronex.tts.TTSDataInfo;
import com.garnobex.pageflip.curl.CurlView;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerPopupManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.History;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.ViewerBookInfoVO;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSPopupView;
import com.fenvovik.ebook.module.util.DebugUtil;
import java.util.ArrayList;

public class ViewerEpubMainActivity extends Activity implements Runnable {
    public static CurlView mCurlView = null;              //curlview
    // 이펍 本体 뷰어 오브젝트
    public static ViewerContainer mViewer; 
    private ViewerBookInfoVO viewerBookInfoVO;
    private History mMoveHistory;
    TextView mviewerChaptertitle;
    RelativeLayout mviewerMainChapterLayout;
    TextView mviewerCurrentpage;
    RelativeLayout viewerBottomSeekbarLayout;
    RelativeLayout mtopNavLinear;
    private LinearLayout mNavigatorListen;
    private ImageButton mNavigatorArrowPrev, mNavigatorArrowNext;
    // 역/앞 페이지 이동 버튼 네비게이터 바 본문 보기 버튼
    private LinearLayout mNavigatorRead;
    private ImageView mNavigatorReadImg;
    private LinearLayout mNavigatorReadLayot, mNavigatorListenLayot;
    private LinearLayout mNavigatorListenCountLyaout;
    private LinearLayout mViewerMediaLayout;
    private ImageView mNavigatorListenStart, mNavigatorListenPause;
    private LinearLayout mNavigatorListenStartLyaout, mNavigatorListenPauseLyaout;
    private ImageView mNavigatorListenVoice, mNavigatorListenSpeed;
    private LinearLayout mNavigatorListenVoiceLyaout, mNavigatorListenSpeedLyaout;
    private ImageView mNavigatorListenCount;
    private TextView mNavigatorListenCountText;
    SeekBar mViewerPageSeekBar;
    boolean isVeilView = false; // 슬라이딩 페이지의 프로그래스바가 눌려진 상태 체크
    private final String TAG = ViewerEpubMainActivity.class.getSimpleName();
    int mcurrentProgress; //SeekBar 위치 기록
    private TTSManager ttsManager;
    private TTSPopupView popupWindowTTS;
    private ArrayList<TTSDataInfo> ttsData;
    private int speechPosition;
    private int lastIndex;
    private boolean isPlayMenu; //읽어주기 버튼 눌렀을때 true
    private boolean isMoveSeekbar;
    private int moveSeekbarProgress;
    ViewerPopupManager popupManager;
    Boolean isFixedViewMode;
    private Boolean isFixedLayout;
    private boolean mHistoryBackPressed, isAudioPlay;
    AudioContent audioContentItem;
    double mCurrentReadingPage;

    /**
     * Initialize viewer bottom
     */
    private void bottomNavigationBar() {
        // 하단바 본문 보기
        mviewerMainChapterLayout = (RelativeLayout) findViewById(R.id.viewer_main_chapter_layout);
        // The chapter panel stays hidden until the user starts dragging the seek bar.
        mviewerMainChapterLayout.setVisibility(View.GONE);
        mviewerChaptertitle = (TextView) findViewById(R.id.viewer_chaptertitle);
        mviewerCurrentpage = (TextView) findViewById(R.id.viewer_currentpage);

        // 하단바 페이지 시크바 부분
        viewerBottomSeekbarLayout = (RelativeLayout) findViewById(R.id.viewer_bottom_seekbar_layout);

        // 좌 / 우 페이지 이동 버튼 처리
        mNavigatorArrowPrev = (ImageButton) findViewById(R.id.viewer_bottom_previouspage);
        mNavigatorArrowNext = (ImageButton) findViewById(R.id.viewer_bottom_nextpage);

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
        // Progress runs from 0 to 9999. onProgressChanged passes progress + 1 to the page display,
        // so 0 shows as 1 and 9999 shows as 10000.
        mViewerPageSeekBar.setMax(9999);
        mViewerPageSeekBar.setProgress(0);
        mViewerPageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                DebugUtil.debug("FenvovikEBook", "onStopTrackingTouch");

                int progress = seekBar.getProgress();
                // A touch that ends where it started does not jump. mcurrentProgress is captured
                // in onStartTrackingTouch, so only a real drag moves the page.
                if (progress != mcurrentProgress) {
                    mcurrentProgress = progress;
                    // isMoveSeekbar and moveSeekbarProgress are set before the jump calls, so
                    // anything they trigger already sees the new target.
                    isMoveSeekbar = true;
                    moveSeekbarProgress = progress;
                    // This is the same call goHistoryBack makes when it is on the newest history
                    // entry. It runs before the seek-bar jump.
                    mViewer.goPageByJump();
                    goToPageBySeekBar(moveSeekbarProgress);
                    setPageReqFalse();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                DebugUtil.debug("FenvovikEBook", "onStartTrackingTouch");
                // Grabbing the seek bar during read-aloud mode stops speech first, so the
                // highlight never points at a page that is being left.
                if (isPlayMenu) {
                    // 8000 marks that the reading position was moved while read-aloud mode was
                    // open. The start button checks for this value and resets the navigation
                    // buttons instead of resuming speech. ttsModeStop sets it back to -1.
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
                if (fromUser) {
                    isVeilView = true;
                    // isFixedLayout is a Boolean, so unboxing throws if it is still null. It must
                    // be set before the user can drag the bar. The same applies to the setting and
                    // option buttons, and to isFixedViewMode in the lock button.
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
                // Audio is paused before the confirm dialog opens. The dialog cannot be cancelled,
                // so one of the two buttons always runs: OK stops the audio and switches to
                // read-aloud mode, and Cancel resumes playback.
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
                            // The audio is stopped and isAudioPlay cleared before ttsModeStart, so
                            // a later tap goes straight to read-aloud mode.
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
        // Tag 0 means the start button has not been pressed yet; a press sets it to 1.
        mNavigatorListenStart.setTag(0);
        mNavigatorListenStartLyaout = (LinearLayout) findViewById(R.id.viewer_bottom_listen_start_layout);
        mNavigatorListenStartLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowTTS.popupFinish(true); // 팝업 제거
                mNavigatorListenStart.setTag(1);
                setBottomNaviButton(v);

                // If speech was interrupted by a seek or a history move, the button is only reset.
                // Speech is not restarted from the old position.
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
                // While the countdown text is shown, a tap cancels the countdown and brings back
                // the icon. Otherwise it opens the countdown popup.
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
                // Request codes 1, 2 and 3 tell apart the results of the contents list, the
                // comments list and the setting screen.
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

                if (isFixedLayout) {
                    showToast(getString(R.string.fiexdLyaout));
                } else {
                    // The seek bar and the top bar are hidden and the 3D effect turned off before
                    // the setting popup opens.
                    viewerBottomSeekbarLayout.setVisibility(View.INVISIBLE);
                    turnOff3DEffect();
                    mtopNavLinear.setVisibility(View.INVISIBLE);
                    // The popup manager is created and shown only on the first tap; later taps
                    // just toggle it. ttsModeStart closes it and sets it to null, so the next tap
                    // builds a new one.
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

                if (isFixedViewMode) {
                    isFixedViewMode = false;
                    findViewById(R.id.viewer_bottom_lockscreen).setBackgroundResource(R.drawable.viewer_bottom_unlockscreen_sel);
                    showToast(getApplicationContext(), R.string.viewer_msg_screenlock_off, 0, 0);
                } else {
                    isFixedViewMode = true;
                    findViewById(R.id.viewer_bottom_lockscreen).setBackgroundResource(R.drawable.viewer_bottom_lockscreen_sel);
                    showToast(getApplicationContext(), R.string.viewer_msg_screenlock_on, 0, 0);
                }

                // applyRotate runs after the flag is flipped, so it sees the new lock mode.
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

                    // With 3D curling on, the curl view is hidden and flipping disabled before the
                    // setting screen opens. The viewer is then re-laid out in preview mode.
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
        // Taps arriving too soon after an earlier one are ignored.
        if (clickDelayed()) return;

        // An open setting popup is closed and its manager dropped, so it does not stay over the
        // read-aloud bar.
        if (null != popupManager && popupManager.isShowPopupView()) {
            popupManager.closePopupWithCheckUpdateBookHelper();
            popupManager = null;
        }

        mNavigatorListenStart.setTag(1);
        setBottomNaviButton(mNavigatorListenStartLyaout);

        isPlayMenu = true;
        // Media control is turned off in the viewer while read-aloud mode owns the media buttons.
        // ttsModeStop restores it.
        mViewer.setPreventMediaControl(true);

        registerMediaButtonEventReceiver();

        mViewer.makeTTSDataInfo();

        mNavigatorReadLayot.setVisibility(View.GONE);
        mNavigatorListenLayot.setVisibility(View.VISIBLE);
        // Page turns are blocked while reading aloud. ttsModeStop lifts the block.
        mViewer.preventPageMove(true);
    }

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

        // Read-aloud state is cleared: ttsData to null and both positions to -1. The next start
        // then rebuilds everything.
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
        // A single entry counts as able to go back, so the back button stays enabled. An empty
        // history returns false. Larger histories defer to canChangeIndexBack.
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
        try {
            ViewerDebug.info(TAG, "goHistoryBack");
            int oldIndex = mMoveHistory.getCurrentIndex();

            ViewerDebug.info(TAG, " size :" + mMoveHistory.getSize() + ", index : " + oldIndex);
            // On the newest entry (index == size - 1), going back uses goPageByJump and flags
            // mHistoryBackPressed; the index is not changed. Otherwise the index moves down by
            // one. For example, with size 3: index 2 jumps, and index 1 moves to index 0 and opens
            // item 0.
            if (oldIndex == mMoveHistory.getSize() - 1) {
                ViewerDebug.info(TAG, "goHistoryBack lastItem ");

                mHistoryBackPressed = true;
                mViewer.goPageByJump();
            } else {
                ViewerDebug.info(TAG, "goHistoryBack not lastItem");
                // The index is changed before the null check, so it moves even when no page is
                // opened.
                mMoveHistory.setCurrentIndex(oldIndex - 1);
                if (mMoveHistory.getItemAtIndex(oldIndex - 1) != null) {
                    mViewer.goPage((Bookmark) mMoveHistory.getItemAtIndex(oldIndex - 1));
                    setPageReqFalse();
                }
            }
            updateHistoryBtn();
            // Moving through history while reading aloud stops speech, clears the highlight and
            // closes the read-aloud popup. The 8000 marker keeps the start button from resuming at
            // the old spot.
            if (isPlayMenu) {
                speechPosition = 8000;
                initNaviButton();
                mViewer.removeTTSHighlight();
                ttsManager.stopTTS();
                popupWindowTTS.popupFinish(true);
            }
            // Returns false only when an exception was caught.
            return true;
        } catch (Exception e) {
            DebugUtil.printError("Viewer", e);
        }
        return false;
    }

}
