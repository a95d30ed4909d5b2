/*
 * Shows one text-to-speech settings popup at a time, choosing among a speed, a countdown and a
 * voice layout by the layout resource id stored as the popup view's tag. createPopupWindow closes
 * any open popup, resets state, inflates the layout, and setView dispatches on that tag to wire
 * the matching buttons. Choices are saved through HandlePreference and passed to TTSCallBack:
 * speed after a 500 ms debounce, voice on close when the saved value differs from the one read at
 * opening, and the countdown through a CountDownTimer that reports formatted ticks. popupFinish
 * resets the tag to 0, which isShowingView reads as no popup.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.tts;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.module.util.DebugUtil;

/**
 * 속도, 카운트다운, 음성 팝업으로 나누어진다.
 */
public class TTSPopupView {
	View						popupView;
	PopupWindow					popupWindow;
	private final Context		mContext;
	private CountDownTimer		countDownTimer;

	// 속도
	private ImageButton 		ttsSpeedUp;
	private ImageButton 		ttsSpeedDown;
	private TextView 			ttsSpeedValue;
	private ImageButton 		ttsSpeedClear;

	// 카운트다운
	private ImageButton 		ttsMinuteDown;
	private ImageButton 		ttsMinuteUp;
	private ImageButton 		ttsHourDown;
	private ImageButton 		ttsHourUp;
	private TextView 			ttsMinuteText;
	private TextView 			ttsHourText;
	private ImageButton 		ttsTimeSet;

	// 음성
	private Button 				ttsVoice1;
	private Button 				ttsVoice2;
	private Button 				ttsVoice3;

	// 콜백
	TTSCallBack					mTTsCallBack;

	/**
	 * Speed as a percentage, so 100 shows as 1.0x; the listener keeps it between 60 and 400 in
	 * steps of 20, and it stays -1 until the speed popup is set up.
	 */
	private int					mTTSSpeedValue				= -1;					// Currant
																					// speed
																					// value
	private int					mTTSCountDownValue			= -1;					// Currant
																					// CountDown
																					// value
	private int					mTTSVoiceValue				= -1;					// Currant
																					// voice
																					// value
	private boolean				isSpeedCilck;

	/*
	 * 스피드 관련
	 */
	private Handler				mHandler;
	/**
	 * Pending delayed speed update; each speed click cancels the previous one and posts a new one,
	 * so only the last click reaches the callback.
	 */
	private Runnable			voiceRunnable				= null;

	public TTSPopupView(Context context, TTSCallBack callBack) {
		this.mContext = context;
		this.mHandler = new Handler();
		this.mTTsCallBack = callBack;
	}

	/**
	 * Anchors the popup's right edge to the control's right edge: with BOTTOM|RIGHT gravity, the x
	 * offset is measured from the right, so a root 1080 wide and a control ending at 1000 give an
	 * offset of 80, and the popup sits the control's height above the bottom.
	 */
	public void createPopupWindow(final ViewGroup rootView, final View control, int resourceId) {
		final Rect rect;
		// Closes a popup that is already open without calling clear; a changed voice is still
		// reported to the callback.
		popupFinish(false);
		mTTSSpeedValue = -1;
		mTTSCountDownValue = -1;
		mTTSVoiceValue = HandlePreference.getTTSVoice();
		popupView = View.inflate(mContext, resourceId, null);
		// The tag drives both the setView dispatch and isShowingView until popupFinish sets it to
		// 0.
		popupView.setTag(resourceId);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupView.findViewById(R.id.viewer_tts_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupFinish(true);
			}
		});
		setView(popupView);
		rect = new Rect();
		control.getGlobalVisibleRect(rect);
		popupWindow.showAtLocation(popupView, Gravity.BOTTOM | Gravity.RIGHT, rootView.getWidth() - rect.right, control.getHeight());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private void setView(View mView) {
		DebugUtil.debug("FenvovikEBook", "setViewButton = " + popupView.getId() + "\t\tsetViewButton = 2130903117");
		// Any other layout id gets only the close button wired.
		switch ((Integer) popupView.getTag()) {
		case R.layout.viewer_tts_speed_popup:
			setSpeedPopup(mView);
			break;
		case R.layout.viewer_tts_countdwon_popup:
			setCountDownPopup(mView);
			break;
		case R.layout.viewer_tts_voice_popup:
			setVoicePopup(mView);
			break;
		default:
			break;
		}
	}

	/**
	 * Speed
	 */
	private void setSpeedPopup(View mView) {
		ttsSpeedUp = (ImageButton) mView.findViewById(R.id.tts_speed_up);
		ttsSpeedDown = (ImageButton) mView.findViewById(R.id.tts_speed_down);
		ttsSpeedValue = (TextView) mView.findViewById(R.id.tts_speed_text);
		ttsSpeedClear = (ImageButton) mView.findViewById(R.id.tts_speed_clear);

		/* 현재 스피드 값을 바꿔준다. */
		mTTSSpeedValue = HandlePreference.getTTSSpeed();
		// A stored 140 is divided by 100 and shown as "1.4x".
		ttsSpeedValue.setText(String.format("%.1fx", (float) mTTSSpeedValue / 100));
		ttsSpeedUp.setOnClickListener(new TTSSpeedClickListener());
		ttsSpeedDown.setOnClickListener(new TTSSpeedClickListener());
		ttsSpeedClear.setOnClickListener(new TTSSpeedClickListener());
	}

	private class TTSSpeedClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DebugUtil.error("FenvovikEBook", "TTSSpeedClickListener");
			// Removes the delayed update still pending from an earlier click so rapid clicks
			// collapse into one callback.
			if (voiceRunnable != null) {
				synchronized (voiceRunnable) {
					DebugUtil.error("FenvovikEBook", "TTS voiceRunnable removeCallbacks");
					mHandler.removeCallbacks(voiceRunnable);
				}
			}
			switch (v.getId()) {
			case R.id.tts_speed_up:
				// Example: going up from 380 reaches 400, which clamps and disables the up button;
				// any up click re-enables down.
				mTTSSpeedValue += 20;
				ttsSpeedDown.setEnabled(true);
				if (mTTSSpeedValue >= 400) {
					mTTSSpeedValue = 400;
					ttsSpeedUp.setEnabled(false);
				}
				break;
			case R.id.tts_speed_down:
				mTTSSpeedValue -= 20;
				ttsSpeedUp.setEnabled(true);
				// Example: going down from 80 reaches 60, which clamps and disables the down
				// button.
				if (mTTSSpeedValue <= 60) {
					mTTSSpeedValue = 60;
					ttsSpeedDown.setEnabled(false);
				}
				break;
			case R.id.tts_speed_clear:
				mTTSSpeedValue = 100;
				ttsSpeedUp.setEnabled(true);
				ttsSpeedDown.setEnabled(true);
				break;
			default:
				break;
			}

			ttsSpeedValue.setText(String.format("%.1fx", (float) mTTSSpeedValue / 100));
			// The preference is saved at once, while the callback waits for the delayed runnable
			// below.
			HandlePreference.setTTSSpeed(mTTSSpeedValue);
			// 연속 클릭 시 마지막 값만 0.5초 뒤에 적용한다
			voiceRunnable = new Runnable() {
				public void run() {
					DebugUtil.error("FenvovikEBook", "TTS voiceRunnable setSpeed");
					mTTsCallBack.setSpeed(mTTSSpeedValue);
				}
			};
			mHandler.postDelayed(voiceRunnable, 500);

		}

	}

	/**
	 * Minute, Hour Setting
	 */
	private void setCountDownPopup(View mView) {
		ttsMinuteDown = (ImageButton) mView.findViewById(R.id.tts_countdwon_m_down);
		ttsMinuteUp = (ImageButton) mView.findViewById(R.id.tts_countdwon_m_up);
		ttsHourDown = (ImageButton) mView.findViewById(R.id.tts_countdwon_h_down);
		ttsHourUp = (ImageButton) mView.findViewById(R.id.tts_countdwon_h_up);

		ttsMinuteText = (TextView) mView.findViewById(R.id.tts_countdwon_m_text);
		ttsHourText = (TextView) mView.findViewById(R.id.tts_countdwon_h_text);
		ttsTimeSet = (ImageButton) mView.findViewById(R.id.tts_set_countdwon);

		ttsMinuteDown.setOnClickListener(new TTSCountDownClickListener());
		ttsMinuteUp.setOnClickListener(new TTSCountDownClickListener());
		ttsHourDown.setOnClickListener(new TTSCountDownClickListener());
		ttsHourUp.setOnClickListener(new TTSCountDownClickListener());
		ttsTimeSet.setOnClickListener(new TTSCountDownClickListener());

	}

	private class TTSCountDownClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tts_countdwon_m_up:
				setMinute(true);
				break;
			case R.id.tts_countdwon_m_down:
				setMinute(false);
				break;
			case R.id.tts_countdwon_h_up:
				setHour(true);
				break;
			case R.id.tts_countdwon_h_down:
				setHour(false);
				break;
			case R.id.tts_set_countdwon:
				// A total time of zero is rejected with a toast; otherwise the callback is told
				// first and then the timer starts.
				if (getTime() <= 0) {
					Toast.makeText(mContext, "시간 값이 올바르지 않습니다.", 0).show();
				} else {
					mTTsCallBack.setCountDown();
					setCountDown();
				}

				break;
			default:
				break;
			}

		}
	}

	/**
	 * Voice Setting
	 */
	private void setVoicePopup(View mView) {
		ttsVoice1 = (Button) mView.findViewById(R.id.tts_voice1);
		// Each tag is the voice value the button stands for (1, 4, 2); voiceSelection maps these
		// same values back to the buttons to highlight them.
		mView.findViewById(R.id.tts_voice1).setTag(1);
		ttsVoice2 = (Button) mView.findViewById(R.id.tts_voice2);
		mView.findViewById(R.id.tts_voice2).setTag(4);
		ttsVoice3 = (Button) mView.findViewById(R.id.tts_voice3);
		mView.findViewById(R.id.tts_voice3).setTag(2);
		// Runs before showAtLocation, so its popupFinish call finds the window not yet showing and
		// does nothing, leaving only the highlight and a rewrite of the same preference.
		voiceSelection(mTTSVoiceValue);
		ttsVoice1.setOnClickListener(new TTSVoiceClickListener());
		ttsVoice2.setOnClickListener(new TTSVoiceClickListener());
		ttsVoice3.setOnClickListener(new TTSVoiceClickListener());
	}

	private class TTSVoiceClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The click saves the tagged voice and closes the popup; popupFinish then sees the
			// saved value differ from the opening value and calls setVoice.
			voiceSelection((Integer) v.getTag());
		}
	}

	/**
	 * 보이스 셀렉션
	 * 
	 * 선택한 보이스 값을 저장하고 팝업을 닫는다.
	 */
	private void voiceSelection(int value) {
		// Clears all three highlights first, so exactly one button is highlighted for 1, 4 or 2
		// and none for any other value, which is still saved.
		ttsVoice1.setBackgroundDrawable(null);
		ttsVoice2.setBackgroundDrawable(null);
		ttsVoice3.setBackgroundDrawable(null);
		switch (value) {
		case 1: // ttsVoice1
			ttsVoice1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.viewer_fb_btn02_on));
			break;
		case 4: // ttsVoice2
			ttsVoice2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.viewer_fb_btn02_on));
			break;

		case 2: // ttsVoice3
			ttsVoice3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.viewer_fb_btn02_on));
			break;
		default:
			break;
		}
		HandlePreference.setTTSVoice(value);
		popupFinish(true);
	}

	/**
	 * popupWindow Close
	 */
	public boolean popupFinish(boolean isClear) {
		// Acts only on a showing window and returns true only when it dismissed one; the voice
		// change is reported before clear, and clear runs only when isClear is set.
		boolean isFinish = false;

		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				int temp = HandlePreference.getTTSVoice();
				if (mTTSVoiceValue != temp) {
					mTTsCallBack.setVoice(temp);
				}
				// Tag 0 matches no layout, so isShowingView returns an empty string after closing.
				popupView.setTag(0);
				if (isClear) {
					mTTsCallBack.clear();
				}
				popupWindow.dismiss();
				isFinish = true;
			}
		}

		return isFinish;
	}

	public boolean isShowing() {
		return popupWindow == null ? false : popupWindow.isShowing();
	}

	/**
	 * Decides from the tag alone, not from whether the window is showing; with no popup created
	 * yet, or after popupFinish, the result is an empty string.
	 */
	public String isShowingView() {
		String temp = "";

		if (popupWindow != null) {
			if ((Integer) popupView.getTag() == R.layout.viewer_tts_voice_popup) {
				temp = "voice";
			} else if ((Integer) popupView.getTag() == R.layout.viewer_tts_countdwon_popup) {
				temp = "countdown";
			} else if ((Integer) popupView.getTag() == R.layout.viewer_tts_speed_popup) {
				temp = "speed";
			}
		}
		return temp;
	}

	/**
	 * countdown Start
	 */
	private void setCountDown() {
		// The popup closes first, but the text views are still referenced, so getTime below still
		// reads the chosen hours and minutes.
		popupFinish(true);
		// Ticks once a second for getTime() milliseconds; for example 01:30 gives 5,400,000 ms.
		countDownTimer = new CountDownTimer(getTime(), 1000) {
			public void onTick(long millisUntilFinished) {
				// Example: 5,399,000 ms left gives hour 1, minute 29 and second 59, which are
				// zero-padded and sent as "01 : 29 : 59".
				long hour = millisUntilFinished / (60 * 60 * 1000) % 24;
				long min = millisUntilFinished / (60 * 1000) % 60;
				long sec = millisUntilFinished / 1000 % 60;
				String strSec = Long.toString(sec);
				String strMin = Long.toString(min);
				String strHour = Long.toString(hour);

				if (hour < 10) {
					strHour = "0" + Long.toString(hour);
				}
				if (min < 10) {
					strMin = "0" + Long.toString(min);
				}
				if (sec < 10) {
					strSec = "0" + Long.toString(sec);
				}

				DebugUtil.debug("FenvovikEBook", "setCountDown Time [ " + strHour + " : " + strMin + " : " + strSec + " ]");

				mTTsCallBack.onTick(strHour + " : " + strMin + " : " + strSec);

			}

			public void onFinish() {
				mTTsCallBack.onTickFinish();
			}

		}.start();

	}

	/**
	 * Closes an open popup without clear, cancels the timer, then calls onFinish directly so the
	 * callback's onTickFinish still runs; any exception is only printed.
	 */
	public void countDownCancel() {
		try {
			if (isShowing()) {
				popupFinish(false);
			}
			if (countDownTimer != null) {
				DebugUtil.debug("FenvovikEBook", "countDownCancel");
				countDownTimer.cancel();
				countDownTimer.onFinish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Steps minutes by 5, capped at 55: at hour 0 the floor is 05, at hours 1 to 23 it is 00, and
	 * at hour 24 the minutes stay 00. For example, at hour 1 going down from 10 gives "05" and
	 * from 05 gives "00", while going up from 00 gives "05".
	 */
	private void setMinute(boolean isUpDown) {
		int minute, hour;

		minute = Integer.parseInt(ttsMinuteText.getText().toString());
		hour = Integer.parseInt(ttsHourText.getText().toString());

		if (isUpDown) {
			// UP
			if (hour >= 24) {
				this.ttsMinuteText.setText("00");
			} else {
				if (minute >= 55) {
					this.ttsMinuteText.setText("55");
				} else {
					minute += 5;
					if (minute <= 05) {
						this.ttsMinuteText.setText("05");
					} else {
						this.ttsMinuteText.setText(Integer.toString(minute));
					}
				}
			}

		} else {
			// Down
			if (hour >= 1) {
				if (minute <= 0) {
					this.ttsMinuteText.setText("00");
				} else {
					minute -= 5;
					this.ttsMinuteText.setText((minute <= 05 ? "0" : "") + Integer.toString(minute));
				}
			} else {
				if (minute <= 05) {
					this.ttsMinuteText.setText("05");
				} else {
					minute -= 5;
					if (minute <= 05) {
						this.ttsMinuteText.setText("05");
					} else {
						this.ttsMinuteText.setText(Integer.toString(minute));
					}
				}
			}

		}
	}

	/**
	 * Caps hours at 24 and then forces minutes to 00; going down to 00 lifts minutes of 05 or less
	 * to 05, so the total never reaches zero. For example, going up from 23 gives "24" and "00".
	 */
	private void setHour(boolean isUpDown) {
		int hour, minute;

		hour = Integer.parseInt(this.ttsHourText.getText().toString());
		minute = Integer.parseInt(this.ttsMinuteText.getText().toString());

		if (isUpDown) {
			// UP
			if (hour >= 23) {
				this.ttsHourText.setText("24");
				this.ttsMinuteText.setText("00");
			} else {
				hour += 1;
				this.ttsHourText.setText((hour >= 10 ? "" : "0") + Integer.toString(hour));
			}
		} else {
			// Down
			if (hour <= 1) {
				this.ttsHourText.setText("00");
				if (minute <= 05) {
					this.ttsMinuteText.setText("05");
				}
			} else {
				hour -= 1;
				this.ttsHourText.setText((hour >= 10 ? "" : "0") + Integer.toString(hour));
			}

		}

	}

	/**
	 * Converts the shown time to milliseconds: 02:15 gives 7,200,000 plus 900,000, which is
	 * 8,100,000; the largest value, 24:00, is 86,400,000 and fits in an int.
	 */
	private long getTime() {
		int hour, minute;

		hour = Integer.parseInt(ttsHourText.getText().toString()) * 60 * 60 * 1000;
		minute = Integer.parseInt(ttsMinuteText.getText().toString()) * 60 * 1000;

		DebugUtil.debug("FenvovikEBook", "hour = " + hour);
		DebugUtil.debug("FenvovikEBook", "minute = " + minute);

		return hour + minute;
	}

	/**
	 * Receiver of every change made through the popup: speed, voice, countdown start, its ticks
	 * and finish, and clear when the popup is closed with isClear.
	 */
	public interface TTSCallBack {
		void setSpeed(int speed);

		void setCountDown();

		void setVoice(int voice);

		void stopTTS();

		void onTick(String time);

		void onTickFinish();

		void clear();
	}
}
