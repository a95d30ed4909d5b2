/*
 * Runs the overlay bars of a PDF viewer. A top bar holds the title, search and bookmark buttons. A
 * bottom bar holds page history, a page seek bar, a screen lock and the text-to-speech controls. A
 * middle area holds page and chapter labels and media-playback buttons. Button presses mostly
 * become numeric Message codes posted to the host Handler, or calls on BCPdfView. TTSPopupView
 * callbacks and MediaViewListener callbacks from BCPdfView feed back into the same buttons. The
 * constructor must run titlebarInit, navigationInit and seekbarInit in that order. Shared state
 * lives in the start icon's tag, which holds the TTS start state, and in the BookData singleton,
 * which supplies the education value and the rotation.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ScreenManager;
import com.fenvovik.ebook.b2b.phone.PV.common.service.EarphoneReceiver;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerScreenUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.IFullpopup;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.ITTSPlay;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.BookData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.RecycleUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.ScreenUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.ToastUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSPopupView;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import udk.android.reader.pdf.TextParagraph;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;

/**
 * Acts as the IFullpopup overlay that the viewer shows and hides, and as the ITTSPlay hook for
 * background playback. Besides view references, its own state is only the click-delay flag and the
 * media-button registration fields.
 */
public class NavigatorView implements IFullpopup, ITTSPlay {

	/**
	 * 로그 Class명
	 */
	private static final String CLASSTAG = "NavigatorView";
	private View popupView;
	private ViewGroup groupTopLayout;
	private ViewGroup groupBottomLayout;
	private Context mContext;
	/**
	 * Receives every command as Message.what, sometimes with a value in obj; the owner of the
	 * handler decides what each code does.
	 */
	private Handler mHandler;
	private ViewGroup groupMiddleLayout;
	/**
	 * Supplies page counts, history navigation, chapter names and media playback, and stores the
	 * "configuration window shown" flag read by isShown.
	 */
	private BCPdfView mBcPdfView;

	/**
	 * Created once in navigationInit. show, hide, isShowPopup and most TTS clicks call popupFinish
	 * on it, and hide branches on what that call returns.
	 */
	private TTSPopupView popupWindow;
	/**
	 * icon declare
	 */
	// Top region : library..
	private ImageButton titleLibrary;
	private ImageButton titleSearch;
	private ImageButton titleBookmarkBtn;
	private ImageButton mSettingIcon;

	// Bottom region
	private ImageButton mHearingIcon;
	private ImageButton mReadingIcon;
	private ImageButton mStartIcon;
	private ImageButton mPauseIcon;
	private ImageButton mVoiceIcon;
	private ImageButton mSpeedIcon;
	private ImageButton mCountDownIcon;
	private TextView mCountDownIconText;
	private ImageButton mContentsIcon;
	private ImageButton mAnnotationIcon;
	private ImageButton mScreenLockIcon;

	private List<TextParagraph> textParagraphList;

	private SeekBar navigationSeekBar;
	private ImageButton navigationScrollPrev, navigationScrollNext;

	/**
	 * Exactly one of these two layouts is visible: the hearing click hides the hearing layout and
	 * shows the reading one, and the reading click reverses it.
	 */
	private RelativeLayout mHearingLyaout;
	private RelativeLayout mReadingLyaout;

	// middle region
	private Runnable mMiddleRunnable;
	/**
	 * Assigned by showMiddleLayout and passed to groupMiddleLayout.removeCallbacks before the
	 * middle layout is forced visible.
	 */
	private TextView mMiddleCurrentpage;
	private TextView mPagePosition;
	private TextView mMiddleChaptertitle;

	/**
	 * 연속 클릭을 막기위한 boolean 변수
	 */
	private boolean isClickDelayed = false;

	private ImageView mViewerMediaResume;
	private ImageView mViewerMediaPause;
	private ImageView mViewerMediaFastForward;
	private ImageView mViewerMediaFastBackWard;
	private ImageView mViewerMediaRepeatOn;
	private ImageView mViewerMediaRepeatOff;
	private ImageView mViewerMediaStop;
	private LinearLayout mViewerMediaTimeLayout;
	private TextView mViewerMediaTime;
	private TextView mViewerMediaTimeTotal;
	private SeekBar mViewerMediaSeekBar;
	private LinearLayout mViewerMediaLayout;

	/**
	 * Filled in by registerMediaButtonEventReceiver and released by
	 * unregisterMediaButtonEventReceiver when the user leaves hearing mode.
	 */
	ComponentName mMediaComponentName;
	AudioManager audioManager;
	EarphoneReceiver earphoneReceiver;

	/**
	 * Every init step dereferences its group views, and navigationInit also calls into bcPdfView
	 * (setPageSoundStop, setMediaListener), so the views and bcPdfView must be non-null when
	 * constructed.
	 */
	public NavigatorView(Context context, Handler handler, BCPdfView bcPdfView,
			ViewGroup groupTop, ViewGroup groupBottom, ViewGroup groupMiddle) {
		this.mContext = context;
		this.mHandler = handler;
		this.mBcPdfView = bcPdfView;
		this.groupTopLayout = groupTop;
		this.groupBottomLayout = groupBottom;
		this.groupMiddleLayout = groupMiddle;

		titlebarInit();
		navigationInit();
		seekbarInit();
	}

	@SuppressWarnings("deprecation")
	private void titlebarInit() {
		// The cast assumes the top group sits in a RelativeLayout; its top margin is set to the
		// offset ScreenManager reports.
		RelativeLayout.LayoutParams navParam = (RelativeLayout.LayoutParams) groupTopLayout
				.getLayoutParams();
		navParam.topMargin = ScreenManager.getHandleContentViewTop(null);
		groupTopLayout.setLayoutParams(navParam);
		titleLibrary = (ImageButton) groupTopLayout
				.findViewById(R.id.menu_library);
		titleSearch = (ImageButton) groupTopLayout.findViewById(R.id.menu_search);
		titleBookmarkBtn = (ImageButton) groupTopLayout
				.findViewById(R.id.menu_bookmark);

		// Starts unselected; only update(7004) changes the bookmark selection afterwards.
		titleBookmarkBtn.setSelected(false);

		titleLibrary.setOnClickListener(new goLibraryListener());
		titleSearch.setOnClickListener(new IconSearchClickListener());

		titleBookmarkBtn.setOnClickListener(new ToggleBookmarkListener());

		TextView textTitle = (TextView) groupTopLayout
				.findViewById(R.id.book_title_txt);
		textTitle.setText(BookData.getInstance().getTitle());
	}

	private void navigationInit() {
		// layout define
		mHearingLyaout = (RelativeLayout) groupBottomLayout
				.findViewById(R.id.navi_hearing);
		mReadingLyaout = (RelativeLayout) groupBottomLayout
				.findViewById(R.id.navi_reading);
		// icon -> hearing mode
		mHearingIcon = (ImageButton) groupBottomLayout
				.findViewById(R.id.navi_icon_hear);

		mContentsIcon = (ImageButton) groupBottomLayout
				.findViewById(R.id.navi_icon_outline);
		mAnnotationIcon = (ImageButton) groupBottomLayout
				.findViewById(R.id.navi_icon_annotations);
		mScreenLockIcon = (ImageButton) groupBottomLayout
				.findViewById(R.id.navi_icon_screenlock);
		mSettingIcon = (ImageButton) groupBottomLayout
				.findViewById(R.id.navi_icon_setting);

		// icon -> reading mode
		mReadingIcon = (ImageButton) groupBottomLayout
				.findViewById(R.id.navi_icon_read);
		mStartIcon = (ImageButton) groupBottomLayout
				.findViewById(R.id.navi_icon_start);
		mPauseIcon = (ImageButton) groupBottomLayout
				.findViewById(R.id.navi_icon_pause);
		mVoiceIcon = (ImageButton) groupBottomLayout
				.findViewById(R.id.navi_icon_voice);
		mSpeedIcon = (ImageButton) groupBottomLayout
				.findViewById(R.id.navi_icon_speed);
		mCountDownIcon = (ImageButton) groupBottomLayout
				.findViewById(R.id.navi_icon_countdown);
		mCountDownIconText = (TextView) groupBottomLayout
				.findViewById(R.id.navi_icon_countdown_text);

		mPagePosition = (TextView) groupBottomLayout.findViewById(R.id.navi_page);

		// icon listeners
		mHearingIcon.setOnClickListener(new IconHearingClickListener());
		mReadingIcon.setOnClickListener(new IconReadingClickListener());
		mContentsIcon.setOnClickListener(new IconOutlineClickListener());
		mAnnotationIcon.setOnClickListener(new IconAnnotationsClickListener());
		mScreenLockIcon.setOnClickListener(new ScreenLockListener());
		mSettingIcon.setOnClickListener(new SettingClickListener());

		// 교육 구분값이 N, 0, 2 인 경우에만 듣기버튼 활성화
		if (BookData.getInstance().getEducation().equals("N")
				|| BookData.getInstance().getEducation().equals("0")
				|| BookData.getInstance().getEducation().equals("2")) {
			mHearingIcon.setEnabled(true);
			mHearingIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.change_listen));
		} else {
			mHearingIcon.setEnabled(false);
			mHearingIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.change_dont_listen));
		}

		// tts listeners
		setTTSStartBg(0);
		mStartIcon.setOnClickListener(new IconStartClickListener());
		mPauseIcon.setOnClickListener(new IconPauseClickListener());
		mVoiceIcon.setOnClickListener(new IconVoiceClickListener());
		mSpeedIcon.setOnClickListener(new IconSpeesClickListener());
		mCountDownIcon.setOnClickListener(new IconCountDownClickListener());
		// Both the clock icon and its countdown label use the same listener, so tapping the
		// running time shown in the label cancels the countdown.
		mCountDownIconText.setOnClickListener(new IconCountDownClickListener());

		mMiddleChaptertitle = (TextView) groupMiddleLayout
				.findViewById(R.id.viewer_chaptertitle);
		mMiddleCurrentpage = (TextView) groupMiddleLayout
				.findViewById(R.id.viewer_currentpage);

		mediaViewInit(); // mediaview

		// Each callback from the TTS popup is turned into a handler message: the voice and speed
		// values go under codes 2001 and 2002, countdown start under 2003, and stop under 2006.
		popupWindow = new TTSPopupView(mContext,
				new TTSPopupView.TTSCallBack() {

					/**
					 * 보이스 변경
					 */
					@Override
					public void setVoice(int value) {
						DebugUtil.debug("FenvovikEBook", "setVoice");
						sendMessageTTS(value, 2001);
					}

					/**
					 * 속도 변경
					 */
					@Override
					public void setSpeed(int value) {
						DebugUtil.debug("FenvovikEBook", "setSpeed");
						sendMessageTTS(value, 2002);
					}

					/**
					 * 카운트다운 설정
					 */
					@Override
					public void setCountDown() {
						DebugUtil.debug("FenvovikEBook", "setCountDown");

						// Replaces the countdown icon with its text label, which onTick then fills
						// with the remaining time string.
						mCountDownIcon.setVisibility(View.GONE);
						mCountDownIconText.setVisibility(View.VISIBLE);
						sendMessageTTS(0, 2003);
					}

					/**
					 * 하단 버튼 초기화
					 */
					@Override
					public void clear() {
						DebugUtil.debug("FenvovikEBook", "clear");
						initNaviButton();
					}

					/**
					 * tts stop
					 */
					@Override
					public void stopTTS() {
						DebugUtil.debug("FenvovikEBook", "stopTTS");
						sendMessageTTS(0, 2006);
					}

					@Override
					public void onTick(String time) {
						DebugUtil.debug("FenvovikEBook", "onTick [" + time + "]");
						mCountDownIconText.setText(time);
					}

					@Override
					public void onTickFinish() {
						DebugUtil.debug("FenvovikEBook", "onTickFinish");

						// Restores the icon only if the label was showing, then disables the
						// countdown button and posts 2005, the same code the pause button sends.
						if (mCountDownIconText.getVisibility() == View.VISIBLE) {
							mCountDownIcon.setVisibility(View.VISIBLE);
							mCountDownIconText.setVisibility(View.GONE);
						}
						mCountDownIcon.setEnabled(false);
						mHandler.sendEmptyMessage(2005);
					}
				});

		// On API level 18 the lock button is disabled and always shown as locked. On other levels
		// it shows locked whenever the stored rotation parses to a non-zero number; a non-numeric
		// value makes parseInt throw.
		if (Build.VERSION.SDK_INT == 18) {
			mScreenLockIcon.setEnabled(false);
			toggleScreenLockUi(true);
		} else {
			toggleScreenLockUi(Integer.parseInt(BookData.getInstance().getRotation()) != 0);
		}
	}

	private void mediaViewInit() {
		mViewerMediaLayout = (LinearLayout) groupMiddleLayout
				.findViewById(R.id.viewer_media);
		mViewerMediaFastBackWard = (ImageView) groupMiddleLayout
				.findViewById(R.id.viewer_media_btn_fast_backward);
		mViewerMediaFastForward = (ImageView) groupMiddleLayout
				.findViewById(R.id.viewer_media_btn_fast_forward);
		mViewerMediaPause = (ImageView) groupMiddleLayout
				.findViewById(R.id.viewer_media_btn_pause);
		mViewerMediaStop = (ImageView) groupMiddleLayout
				.findViewById(R.id.viewer_media_btn_stop);
		mViewerMediaResume = (ImageView) groupMiddleLayout
				.findViewById(R.id.viewer_media_btn_resume);
		mViewerMediaRepeatOn = (ImageView) groupMiddleLayout
				.findViewById(R.id.viewer_media_btn_repeat_on);
		mViewerMediaRepeatOff = (ImageView) groupMiddleLayout
				.findViewById(R.id.viewer_media_btn_repeat_off);
		mViewerMediaSeekBar = (SeekBar) groupMiddleLayout
				.findViewById(R.id.viewer_media_seek_bar);
		mViewerMediaTime = (TextView) groupMiddleLayout
				.findViewById(R.id.viewer_media_time);
		mViewerMediaTimeTotal = (TextView) groupMiddleLayout
				.findViewById(R.id.viewer_media_time_total);
		mViewerMediaTimeLayout = (LinearLayout) groupMiddleLayout
				.findViewById(R.id.viewer_media_time_layout);

		// 교육 구분값이 Y, 1 인 경우 재생/정지 버튼만 노출
		if (BookData.getInstance().getEducation().equals("Y")
				|| BookData.getInstance().getEducation().equals("1")) {
			mViewerMediaResume.setVisibility(View.VISIBLE);
			mViewerMediaPause.setVisibility(View.GONE);
			mViewerMediaFastBackWard.setVisibility(View.GONE);
			mViewerMediaFastForward.setVisibility(View.GONE);
			mViewerMediaRepeatOn.setVisibility(View.GONE);
			mViewerMediaRepeatOff.setVisibility(View.GONE);
			mViewerMediaSeekBar.setVisibility(View.GONE);
			mViewerMediaTimeLayout.setVisibility(View.GONE);
			mViewerMediaLayout.setVisibility(View.VISIBLE);
		}

		// BCPdfView calls these hooks as media playback starts, stops and changes state;
		// deactivate and playStateChanged post their view work to the UI thread themselves.
		mBcPdfView.setMediaListener(new MediaViewListener() {
			@Override
			public void activate(final PDFView pdfView) {
				// In "Y"/"1" mode, activation only swaps resume for pause. Otherwise the seek bar
				// range is set to the media duration in milliseconds, the total label is set, a
				// polling thread is started and the full control set is shown.
				if (BookData.getInstance().getEducation().equals("Y")
						|| BookData.getInstance().getEducation().equals("1")) {
					mViewerMediaResume.setVisibility(View.GONE);
					mViewerMediaPause.setVisibility(View.VISIBLE);
				} else {

					mViewerMediaSeekBar.setMax(pdfView.getMediaDuration());
					mViewerMediaTimeTotal.setText(setTime(pdfView
							.getMediaDuration()));

					// 재생 위치를 주기적으로 화면에 반영
					Thread t = new Thread() {
						public void run() {
							while (pdfView.isMediaActivated()) {
								ThreadUtil.sleepQuietly(300);

								final int pos = pdfView.getMediaCurrentPosition();
								((Activity) mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mViewerMediaTime.setText(setTime(pos));
									}
								});
								mViewerMediaSeekBar.setProgress(pos);
							}
						}
					};

					t.start();

					mViewerMediaFastBackWard.setVisibility(View.VISIBLE);
					mViewerMediaResume.setVisibility(View.GONE);
					mViewerMediaPause.setVisibility(View.VISIBLE);
					mViewerMediaStop.setVisibility(View.VISIBLE);
					mViewerMediaFastForward.setVisibility(View.VISIBLE);
					mViewerMediaRepeatOn.setVisibility(View.VISIBLE);
					mViewerMediaRepeatOff.setVisibility(View.GONE);
					mViewerMediaLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void deactivate() {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (BookData.getInstance().getEducation().equals("Y")
								|| BookData.getInstance().getEducation().equals("1")) {
							mViewerMediaResume.setVisibility(View.VISIBLE);
							mViewerMediaPause.setVisibility(View.GONE);
						} else {
							mViewerMediaLayout.setVisibility(View.GONE);
						}
					}
				});
			}

			@Override
			public void playStateChanged(final PDFView pdfView) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DebugUtil.printDebug("playStateChanged");
						mViewerMediaPause
								.setVisibility(pdfView.isMediaActivatedAsPlaying() ? View.VISIBLE
										: View.GONE);
						mViewerMediaResume
								.setVisibility(pdfView.isMediaActivatedAsPausing() ? View.VISIBLE
										: View.GONE);
						if (!BookData.getInstance().getEducation().equals("Y")
								&& !BookData.getInstance().getEducation().equals("1")) {
							mViewerMediaRepeatOn
									.setVisibility(!pdfView.isMediaRepeat() ? View.VISIBLE
											: View.GONE);
							mViewerMediaRepeatOff
									.setVisibility(!pdfView.isMediaRepeat() ? View.GONE
											: View.VISIBLE);
						}
					}
				});
			}

			@Override
			public void playToPause() {
				DebugUtil.printDebug("playToPause");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mBcPdfView.mediaPause();
				mHandler.sendEmptyMessage(2005);
			}

			@Override
			public void pauseToResume() {
				DebugUtil.printDebug("pauseToResume");
				mBcPdfView.mediaStop();
				mHandler.sendEmptyMessage(2004);
			}

			@Override
			public void pauseToStop() {
				DebugUtil.printDebug("pauseToStop");
				mHandler.sendEmptyMessage(7100);
				mViewerMediaLayout.setVisibility(View.VISIBLE);

				mHandler.sendEmptyMessageDelayed(7101, 2500);

				mBcPdfView.mediaResume();

				popupWindow.countDownCancel();

				sendMessageTTS(1, 2006);
				mBcPdfView.initPageText(mBcPdfView.getCurrentPage());
			}
		});

		mViewerMediaSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Only drags by the user seek the media; setProgress from the polling
						// thread reports fromUser false, so it does not feed back into
						// mediaSeekTo.
						if (fromUser) {
							mBcPdfView.mediaSeekTo(progress);
						}
					}
				});

		mViewerMediaFastBackWard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugUtil.printDebug("mViewerMediaFastBackWard");
				// Steps back 5000 ms from the seek bar position with no clamping here; for
				// example, progress 3000 passes -2000 to mediaFastBackWard.
				int pos = mViewerMediaSeekBar.getProgress() - 5000;

				mBcPdfView.mediaFastBackWard(pos);
			}
		});

		mViewerMediaFastForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugUtil.printDebug("mViewerMediaFastForward");
				// Steps forward 5000 ms with no upper clamp here; for example, progress 58,000 on
				// a 60,000 ms clip passes 63,000.
				int pos = mViewerMediaSeekBar.getProgress() + 5000;

				mBcPdfView.mediaFastForward(pos);
			}

		});

		mViewerMediaResume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DebugUtil.printDebug("mViewerMediaResume");
				mBcPdfView.mediaResume();
			}

		});

		mViewerMediaPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DebugUtil.printDebug("mViewerMediaPause");
				mBcPdfView.mediaPause();
			}
		});

		mViewerMediaStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DebugUtil.printDebug("mViewerMediaStop");
				mBcPdfView.mediaStop();
				// In "Y"/"1" mode the stop click itself swaps pause back to resume after stopping
				// the media.
				if (BookData.getInstance().getEducation().equals("Y")
						|| BookData.getInstance().getEducation().equals("1")) {
					mViewerMediaResume.setVisibility(View.VISIBLE);
					mViewerMediaPause.setVisibility(View.GONE);
				}
			}
		});

		mViewerMediaRepeatOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugUtil.printDebug("mViewerMediaRepeatOn");
				mBcPdfView.setMediaRepeat(true);
			}
		});

		mViewerMediaRepeatOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugUtil.printDebug("mViewerMediaRepeatOff");
				mBcPdfView.setMediaRepeat(false);
			}
		});
	}

	/**
	 * Formats milliseconds as zero-padded HH:MM:SS with hours taken modulo 24. For example,
	 * 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, so "01:02:05".
	 */
	private String setTime(int msec) {
		int hours = msec / (1000 * 60 * 60) % 24;
		int minutes = msec / (1000 * 60) % 60;
		int seconds = msec / 1000 % 60;

		String resultHours = Long.toString(hours);
		String resultMinutes = Long.toString(minutes);
		String resultSeconds = Long.toString(seconds);

		if (hours < 10)
			resultHours = "0" + Integer.toString(hours);
		if (minutes < 10)
			resultMinutes = "0" + Integer.toString(minutes);
		if (seconds < 10)
			resultSeconds = "0" + Integer.toString(seconds);

		return resultHours + ":" + resultMinutes + ":" + resultSeconds;
	}

	/**
	 * The history buttons are enabled from canGoBack and canGoForward only here and in update's
	 * refresh cases. The page seek bar gets its listener in show, not here.
	 */
	private void seekbarInit() {
		navigationScrollPrev = (ImageButton) groupBottomLayout
				.findViewById(R.id.viewer_bottom_previouspage);
		navigationScrollNext = (ImageButton) groupBottomLayout
				.findViewById(R.id.viewer_bottom_nextpage);
		navigationScrollPrev.setOnClickListener(new scrollHistoryPrev());
		navigationScrollNext.setOnClickListener(new scrollHistoryNext());
		navigationScrollPrev.setEnabled(mBcPdfView.canGoBack());
		navigationScrollNext.setEnabled(mBcPdfView.canGoForward());
		navigationSeekBar = (SeekBar) groupBottomLayout
				.findViewById(R.id.viewer_bottom_pageseekbar);
	}

	/**
	 * A stored rotation of "0" means unlocked. Locking reads the current orientation from
	 * ScreenUtil, applies it and stores it as a string, while unlocking applies and stores 0. Both
	 * paths persist through saveRotation and show a short toast.
	 */
	private void changeLock() {
		if (Integer.parseInt(BookData.getInstance().getRotation()) == 0) {
			toggleScreenLockUi(true);
			int orientation = ScreenUtil.getOrientation(mContext);
			ScreenUtil.setChangeConfiguration(mContext, orientation);
			BookData.getInstance().setRotation(String.valueOf(orientation));
			ToastUtil.showToast(mContext, R.string.viewer_msg_screenlock_on,
					Toast.LENGTH_SHORT, 0);
		} else {
			toggleScreenLockUi(false);
			ScreenUtil.setChangeConfiguration(mContext, 0);
			BookData.getInstance().setRotation(String.valueOf(0));
			ToastUtil.showToast(mContext, R.string.viewer_msg_screenlock_off,
					Toast.LENGTH_SHORT, 0);
		}
		BookData.getInstance().saveRotation(mContext);
	}

	// ui toggle public section 1-1. top layout
	/**
	 * 북마크 토글
	 * 
	 * @param _isShow
	 */
	private void toggleBookmarkUi(boolean _isShow) {
		titleBookmarkBtn.setSelected(_isShow);
	}

	/**
	 * 잠금 토글
	 * 
	 * @param _isLock
	 */
	@SuppressWarnings("deprecation")
	private void toggleBookLockUi(boolean _isLock) {
	}

	// ui toggle public section 1-2. middle layout

	/**
	 * 스크린잠금 토글
	 * 
	 * @param _isLock
	 */
	private void toggleScreenLockUi(boolean _isLock) {
		mScreenLockIcon.setSelected(_isLock);
	}

	/**
	 * Replaces mMiddleRunnable with a new runnable that hides the middle layout if it is on
	 * screen; the method itself schedules nothing.
	 */
	private void showMiddleLayout() {
		mMiddleRunnable = new Runnable() {
			@Override
			public void run() {
				if (groupMiddleLayout.isShown()) {
					groupMiddleLayout.setVisibility(View.GONE);
				}
			}
		};
	}

	@Override
	public void show() {
		// Any open TTS popup is closed before the bars appear. The seek bar is 0-based while pages
		// are 1-based, so a 120-page book at page 1 gets max 119 and progress 0.
		popupWindow.popupFinish(true);

		// Switches to the viewer's normal, non-full-screen mode only when ScreenManager reports
		// the status bar on top.
		if (ScreenManager.isStatusBarOnTop(null)) {
			// viewer 전용 status bar 기능 호출
			ViewerScreenUtil.applyScreenNormal(this.mContext);
		}
		groupTopLayout.setVisibility(View.VISIBLE);
		groupBottomLayout.setVisibility(View.VISIBLE);

		if (mBcPdfView != null) {
			mBcPdfView.setpopConfigurationWindow(true);
			DebugUtil.debug("FenvovikEBook",
					"setMax = " + (mBcPdfView.getTotalPage() - 1));
			DebugUtil.debug("FenvovikEBook",
					"setProgress = " + (mBcPdfView.getCurrentPage() - 1));
			navigationSeekBar.setMax(mBcPdfView.getTotalPage() - 1);
			navigationSeekBar.setProgress(mBcPdfView.getCurrentPage() - 1);

			groupMiddleLayout.setVisibility(View.VISIBLE);

			mMiddleCurrentpage.setText(mBcPdfView.getCurrentPage() + "/"
					+ mBcPdfView.getTotalPage());
			mPagePosition.setText(mBcPdfView.getCurrentPage() + "/"
					+ mBcPdfView.getTotalPage());

			mMiddleChaptertitle.setText(mBcPdfView
					.getPageOfChapterName(mBcPdfView.getCurrentPage()));

			showMiddleLayout();

			// The listener is attached on every show and removed in hide, so seek bar changes
			// cannot move pages while the bars are hidden.
			navigationSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// Adding 1 turns progress back into a page number. After the jump, TTS
							// is stopped with 2006 and the TTS buttons are reset, as the history
							// buttons also do.
							mBcPdfView.movePage(seekBar.getProgress() + 1,
									BCPdfView.PAGE_MOVE_TYPE.JUMP_MOVE);
							showMiddleLayout();

							sendMessageTTS(0, 2006);
							initNaviButton();
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							// Remove runable from midLayout
							groupMiddleLayout.removeCallbacks(mMiddleRunnable);
							groupMiddleLayout.setVisibility(View.VISIBLE);
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							// Only previews the target page number and chapter while dragging; the
							// page moves once, on release.
							mMiddleCurrentpage.setText((progress + 1) + "/"
									+ mBcPdfView.getTotalPage());
							mPagePosition.setText((progress + 1) + "/"
									+ mBcPdfView.getTotalPage());
							mMiddleChaptertitle.setText(mBcPdfView
									.getPageOfChapterName(progress + 1));
						}
					});
		}
	}

	@Override
	public void hide() {

		// When popupFinish(true) returns true, the bars stay up and only the shown flag is set.
		// Otherwise the screen returns to full mode, the seek bar listener is dropped and all
		// three groups are hidden.
		if (popupWindow.popupFinish(true)) {
			if (mBcPdfView != null) {
				mBcPdfView.setpopConfigurationWindow(true);
			}
		} else {
			if (ScreenManager.isStatusBarOnTop(null)) {
				// viewer 전용 status bar 기능 호출
				ViewerScreenUtil.applyScreenFull(this.mContext);
			}

			mBcPdfView.setpopConfigurationWindow(false);

			navigationSeekBar.setOnSeekBarChangeListener(null);

			groupTopLayout.setVisibility(View.GONE);
			groupBottomLayout.setVisibility(View.GONE);
			groupMiddleLayout.removeCallbacks(mMiddleRunnable);
			groupMiddleLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isShown() {

		// The shown state comes from the flag show and hide store in BCPdfView, not from the
		// visibility of the bars.
		return mBcPdfView != null ? mBcPdfView.ispopConfigurationWindow()
				: false;
	}

	@Override
	public void update(Object... args) {

		try {
			// args[0] must be an Integer code, and codes 7004 and 7007 also need a Boolean in
			// args[1]. Any cast error or missing element is caught and logged, and the call does
			// nothing else. Codes 7002, 7003 and 7102 refresh the seek bar, history buttons and
			// middle labels the same way show does.
			switch ((Integer) args[0]) {
			case 7002:
			case 7003:
			case 7102:
				popupWindow.popupFinish(true);

				if (mBcPdfView != null) {

					navigationSeekBar.setMax(mBcPdfView.getTotalPage() - 1);
					navigationSeekBar.setProgress(mBcPdfView.getCurrentPage() - 1);
					navigationScrollPrev.setEnabled(mBcPdfView.canGoBack());
					navigationScrollNext.setEnabled(mBcPdfView.canGoForward());

					// Remove runable from SeekBar
					groupMiddleLayout.removeCallbacks(mMiddleRunnable);
					groupMiddleLayout.setVisibility(View.VISIBLE);

					mMiddleCurrentpage.setText(mBcPdfView.getCurrentPage() + "/"
							+ mBcPdfView.getTotalPage());
					mPagePosition.setText(mBcPdfView.getCurrentPage() + "/"
							+ mBcPdfView.getTotalPage());

					mMiddleChaptertitle.setText(mBcPdfView.getPageOfChapterName(mBcPdfView
							.getCurrentPage()));

					showMiddleLayout();
				}
				break;
			case 7004:
				boolean toggle = (Boolean) args[1];
				toggleBookmarkUi(toggle);
				break;
			case 7007:
				boolean lockToggle = (Boolean) args[1];
				toggleBookLockUi(lockToggle);
				break;
			case 7103:
				// Clears the selected state that the search and setting clicks set on their
				// buttons.
				if (titleSearch != null){
					titleSearch.setSelected(false);
				}
				if (mSettingIcon != null) {
					mSettingIcon.setSelected(false);
				}
				break;
			}
		} catch (Exception e) {

			DebugUtil.printError("Viewer", e);
		}

	}

	@Override
	public void destroy() {
		// Only the top and bottom groups are passed to RecycleUtil.
		ViewerDebug.info(CLASSTAG, "NavigatorViewdestroy");

		// all recursive view recycle
		RecycleUtil.recurisveRecycle(groupTopLayout);
		RecycleUtil.recurisveRecycle(groupBottomLayout);
	}

	// ------------ click listners -------------//
	private class goLibraryListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			mHandler.sendEmptyMessage(2999);
		}
	}

	private class IconOutlineClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mHandler.sendEmptyMessage(1002);
		}
	}

	private class SettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The setting button stays selected until update(7103) clears it.
			v.setSelected(true);
			mHandler.sendEmptyMessage(1008);
		}
	}

	private class ScreenLockListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			changeLock();
		}
	}

	private class IconAnnotationsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mHandler.sendEmptyMessage(1004);
		}
	}

	private class ToggleBookmarkListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The bookmark button's selected state is not changed here; only update(7004) changes
			// it.
			mBcPdfView.addBookmark();
		}
	}

	private class scrollHistoryPrev implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// goBack returns the new page number or -1. TTS is stopped and the buttons are reset
			// either way, but only a real page moves the seek bar; for example, a return of 5 sets
			// progress to 4.
			if (mBcPdfView.canGoBack() && navigationSeekBar != null) {
				int pageChageResult = mBcPdfView.goBack();

				sendMessageTTS(0, 2006);
				initNaviButton();

				if (pageChageResult != -1) {
					navigationSeekBar.setProgress(pageChageResult - 1);
				}
			}
		}
	}

	private class scrollHistoryNext implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Mirrors the back button: a goForward result of 12 sets progress to 11, and -1 leaves
			// the seek bar where it is.
			if (mBcPdfView.canGoForward() && navigationSeekBar != null) {
				int pageChageResult = mBcPdfView.goForward();

				sendMessageTTS(0, 2006);
				initNaviButton();

				if (pageChageResult != -1) {
					navigationSeekBar.setProgress(pageChageResult - 1);
				}
			}
		}
	}

	private class IconSearchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Resets the TTS buttons, closes the popup with popupFinish(false) and stops TTS. It
			// then marks search selected until update(7103) and posts 1003.
			initNaviButton();
			popupWindow.popupFinish(false);

			sendMessageTTS(0, 2006);

			v.setSelected(true);
			mHandler.sendEmptyMessage(1003);
		}
	}

	private class IconHearingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DebugUtil.debug("FenvovikEBook", "IconHearingLyaoutClickListener");
			// A second hearing or reading tap within one second of an accepted one is ignored.
			// Otherwise media buttons are registered, the reading layout is shown, the start state
			// is set to 1 with the start button highlighted, and 2004 is posted.
			if (clickDelayed()) {
				return;
			}
			registerMediaButtonEventReceiver();
			mHearingLyaout.setVisibility(View.GONE);
			mReadingLyaout.setVisibility(View.VISIBLE);
			setTTSStartBg(1);
			mHandler.sendEmptyMessage(2004);
		}
	}

	private class IconReadingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DebugUtil.debug("FenvovikEBook", "IconReadingLyaoutClickListener");
			if (clickDelayed()) {
				return;
			}

			// Undoes hearing mode: media buttons are released, the popup is closed and the
			// countdown cancelled. setBottomNaviButton then only resets the buttons, because the
			// read id is skipped. TTS stops with value 1 and the current page text is reloaded
			// before the layouts swap back.
			unregisterMediaButtonEventReceiver();
			popupWindow.popupFinish(true);
			popupWindow.countDownCancel();

			setBottomNaviButton(v);

			sendMessageTTS(1, 2006);
			mBcPdfView.initPageText(mBcPdfView.getCurrentPage());

			mHearingLyaout.setVisibility(View.VISIBLE);
			mReadingLyaout.setVisibility(View.GONE);
		}
	}

	private class IconStartClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DebugUtil.debug("FenvovikEBook", "IconStartClickListener");
			// setTTSStartBg(1) already highlights the start button through setBottomNaviButton, so
			// the following call repeats that same state before 2004 is posted.
			popupWindow.popupFinish(true);

			setTTSStartBg(1);
			setBottomNaviButton(v);
			mHandler.sendEmptyMessage(2004);
		}
	}

	private class IconPauseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DebugUtil.debug("FenvovikEBook", "IconPauseClickListener");
			// The start tag is left as it is here, so focusedStartButton keeps the start button
			// highlighted while the tag is still 1.
			popupWindow.popupFinish(true);

			setBottomNaviButton(v);
			mHandler.sendEmptyMessage(2005);
		}
	}

	private class IconVoiceClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DebugUtil.debug("FenvovikEBook", "IconVoiceClickListener");

			setBottomNaviButton(v);
			// Opens the voice popup anchored to the voice icon inside the bottom group; the speed
			// button below does the same with its own layout.
			popupWindow.createPopupWindow(groupBottomLayout, mVoiceIcon,
					R.layout.viewer_tts_voice_popup);
		}
	}

	private class IconSpeesClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DebugUtil.debug("FenvovikEBook", "IconSpeesClickListener");

			setBottomNaviButton(v);
			popupWindow.createPopupWindow(groupBottomLayout, mSpeedIcon,
					R.layout.viewer_tts_speed_popup);
		}
	}

	private class IconCountDownClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A visible countdown label means a countdown is running, so the tap cancels it and
			// restores the icon; otherwise the tap opens the countdown popup.
			if (mCountDownIconText.getVisibility() == View.VISIBLE) {
				mCountDownIcon.setVisibility(View.VISIBLE);
				mCountDownIconText.setVisibility(View.GONE);
				popupWindow.countDownCancel();
			} else {
				DebugUtil.debug("FenvovikEBook",
						"IconCountDownClickListener");
				setBottomNaviButton(v);
				popupWindow.createPopupWindow(
						groupBottomLayout,
						mCountDownIcon,
						R.layout.viewer_tts_countdwon_popup);
			}
		}
	}

	@Override
	public void onPlayBackground() {
		// Closes the popup with popupFinish(false) and lets BCPdfView set its background flag.
		popupWindow.popupFinish(false);
		DebugUtil.printInfo("NavigatorViewonPlayBackground");
		mBcPdfView.setBackgroundFlag();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public void configurationChange() {
	}

	public boolean isShowPopup() {
		// Calls popupFinish(true), the same call show and hide make, so asking this question
		// carries whatever effect that call has.
		return popupWindow.popupFinish(true);
	}

	/**
	 * tts pause , start button control
	 */
	private void setBottomNaviButton(View view) {
		// All buttons are first reset to normal and enabled. The clicked one is then disabled and
		// given its "on" drawable, while read and hear clicks stay reset. The start branch
		// re-highlights the icon of an open popup, and the other branches keep start highlighted
		// while the start tag is 1.
		initNaviButton();
		if (view.getId() == R.id.navi_icon_read
				|| view.getId() == R.id.navi_icon_hear) {
			// skip
		} else if (view.getId() == R.id.navi_icon_start) {
			mStartIcon.setEnabled(false);
			mStartIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.viewertablet_pdf2_icon01_on));
			focusedPopupView();
		} else if (view.getId() == R.id.navi_icon_pause) {
			mPauseIcon.setEnabled(false);
			mPauseIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.viewertablet_pdf2_icon02_on));
			focusedStartButton();
		} else if (view.getId() == R.id.navi_icon_voice) {
			mVoiceIcon.setEnabled(false);
			mVoiceIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.viewertablet_pdf2_icon03_on));
			focusedStartButton();
		} else if (view.getId() == R.id.navi_icon_speed) {
			mSpeedIcon.setEnabled(false);
			mSpeedIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.viewertablet_pdf2_icon04_on));
			focusedStartButton();
		} else if (view.getId() == R.id.navi_icon_countdown) {
			mCountDownIcon.setEnabled(false);
			mCountDownIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.viewertablet_pdf2_icon05_on));
			focusedStartButton();
		}
	}

	/**
	 * Public because page moves, the popup's clear callback and the search click all use it to
	 * return every TTS button to its selector drawable and enabled state.
	 */
	public void initNaviButton() {
		mStartIcon.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.viewertablet_pdf_icon_start_selector));
		mPauseIcon.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.viewertablet_pdf_icon_pause_selector));
		mVoiceIcon.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.viewertablet_pdf_icon_voice_selector));
		mSpeedIcon.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.viewertablet_pdf_icon_speed_selector));
		mCountDownIcon.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.viewertablet_pdf_icon_count_selector));
		mStartIcon.setEnabled(true);
		mPauseIcon.setEnabled(true);
		mVoiceIcon.setEnabled(true);
		mSpeedIcon.setEnabled(true);
		mCountDownIcon.setEnabled(true);
	}

	private void focusedPopupView() {
		// Matches the popup's reported view name against "voice", "countdown" and "speed". Any
		// other name restores the three popup buttons to their normal drawables and enables them.
		String showView = popupWindow.isShowingView();
		if (showView.equals("voice")) {
			mVoiceIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.viewertablet_pdf2_icon03_on));
		} else if (showView.equals("countdown")) {
			mCountDownIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.viewertablet_pdf2_icon05_on));
		} else if (showView.equals("speed")) {
			mSpeedIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.viewertablet_pdf2_icon04_on));
		} else {
			mVoiceIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.viewertablet_pdf_icon_voice_selector));
			mSpeedIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.viewertablet_pdf_icon_speed_selector));
			mCountDownIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.viewertablet_pdf_icon_count_selector));
			mVoiceIcon.setEnabled(true);
			mSpeedIcon.setEnabled(true);
			mCountDownIcon.setEnabled(true);
		}
	}

	private void focusedStartButton() {
		// Unboxes the tag stored by setTTSStartBg; only a start state of 1 disables and highlights
		// the start button.
		if (((Integer) mStartIcon.getTag()) == 1) {
			mStartIcon.setEnabled(false);
			mStartIcon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.viewertablet_pdf2_icon01_on));
		}
	}

	/**
	 * Puts the code in what and the value in obj; for example, sendMessageTTS(1, 2006) posts
	 * what=2006 with obj Integer 1.
	 */
	private void sendMessageTTS(Object value, int i) {
		Message msg = new Message();
		msg.what = i;
		msg.obj = value;
		mHandler.sendMessage(msg);
	}

	public void setTTSStartBg(int startState) {
		// The same int goes into the start icon's tag and into BCPdfView.setPageSoundStop. Any
		// non-zero state also highlights the start button.
		mStartIcon.setTag(startState);
		mBcPdfView.setPageSoundStop(startState);
		if (startState != 0)
			setBottomNaviButton(mStartIcon);
	}

	public void setTTSPauseBg() {
		setBottomNaviButton(mPauseIcon);
	}

	public int getTTSStartState() {
		// Reads the tag written by setTTSStartBg; the constructor stores 0, so after construction
		// this unboxing finds a value.
		return (Integer) mStartIcon.getTag();
	}

	/**
	 * 현재 TTS 모드인지 iconbutton으로 check
	 * 
	 * @return 읽기 레이아웃의 visibility
	 */
	public int getTTSMode() {
		// Returns View.VISIBLE while the reading (TTS) layout is up and View.GONE after the
		// reading button has switched back.
		return mReadingLyaout.getVisibility();
	}

	public boolean isShowing() {
		return popupWindow == null ? false : popupWindow.isShowing();
	}

	/**
	 * 
	 * @Description : 연속 클릭을 막기 위함
	 * @return 클릭이 연속이면 true 반환, 아니면 false 반환
	 */
	private boolean clickDelayed() {
		// The first tap sets the flag and schedules its reset on a new Timer one second later,
		// then returns false. For example, a tap at 0.4 s returns true, and a tap at 1.2 s is
		// accepted again.
		boolean delayed = false;

		if (isClickDelayed == false) {
			isClickDelayed = true;
			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					isClickDelayed = false;
				}
			};
			timer.schedule(timerTask, 1000); // 1초 후 클릭 가능
			delayed = false;
		} else {
			delayed = true;
		}
		return delayed;
	}

	private void unregisterMediaButtonEventReceiver() {
		// Any exception is swallowed; a throw from unregisterReceiver skips clearing the field and
		// releasing the media button.
		try {
			mContext.unregisterReceiver(earphoneReceiver);
			earphoneReceiver = null;
			audioManager.unregisterMediaButtonEventReceiver(mMediaComponentName);
		} catch (Exception e) {
		}
	}

	private void registerMediaButtonEventReceiver() {
		try {
			// The headset-plug receiver is created and registered only while the field is null,
			// but the component name and AudioManager are fetched again and the media button
			// registered on every call.
			if (earphoneReceiver == null) {
				earphoneReceiver = new EarphoneReceiver();

				mContext.registerReceiver(earphoneReceiver, new IntentFilter(
						"android.intent.action.HEADSET_PLUG"));
			}
			mMediaComponentName = new ComponentName(mContext,
					EarphoneReceiver.class);

			audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);

			audioManager.registerMediaButtonEventReceiver(mMediaComponentName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the owner cancel the popup's countdown directly.
	 */
	public void countdownCencel() {
		popupWindow.countDownCancel();
	}
}
