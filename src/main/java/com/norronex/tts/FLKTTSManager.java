/*
 * Wraps Android TextToSpeech to read a list of FLKTTSData entries one at a time, tracking a
 * current index and a start/stop state. The constructor starts the engine asynchronously, and
 * onInit installs the progress listener only on success; start and done events are forwarded to an
 * OnTTSStateListener. Callers fill the list, pick an entry with setStartIndexFromPath or the
 * previous/next methods, then call play(), which speaks only the current entry. Moving on after
 * onDone is left to the listener, and the state field gates onDone so utterances ended by stop()
 * are not reported as finished.
 */
package com.norronex.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.util.Log;

import com.norronex.epub.viewer.DebugSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class FLKTTSManager implements TextToSpeech.OnInitListener {

	private TextToSpeech mTextToSpeech;

	private ArrayList<FLKTTSData> mTTSDataList = new ArrayList<FLKTTSData>();
	/**
	 * Index into mTTSDataList of the entry play() speaks. It becomes -1 when
	 * setStartIndexFromPath(null) runs on an empty list.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Set to TTS_START by play() and TTS_STOP by stop(); the completion callbacks read it to
	 * decide whether to report onDone.
	 */
	private TTSSTATE mTTSState = TTSSTATE.TTS_STOP;

	private Context mContext;
	private OnTTSStateListener mOnTTSStateListener;

	/**
	 * The engine is not usable until onInit runs with SUCCESS; before that no progress listener is
	 * set.
	 */
	public FLKTTSManager(Context context) {
		mContext = context;
		initTTS();
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			init();
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void init() {
		// API 15 and later get UtteranceProgressListener with start and done events. Older
		// versions get only completion through the deprecated listener, so onStart is never
		// forwarded there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {

				@Override
				public void onStart(String utteranceId) {
					if (mOnTTSStateListener != null) {
						mOnTTSStateListener.onStart();
					}
				}

				@Override
				public void onError(String utteranceId) {
					Log.d("TAG", "onError :" + utteranceId);
				}

				@Override
				public void onDone(String utteranceId) {
					DebugSet.d("TAG", "onDone mTTSState : " + mTTSState);
					// Skips onDone after stop(), since stop() sets TTS_STOP before the engine ends
					// the utterance.
					if (mOnTTSStateListener != null && (mTTSState == TTSSTATE.TTS_START)) {
						mOnTTSStateListener.onDone();
					}
				}
			});
		} else {
			mTextToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {

				@Override
				public void onUtteranceCompleted(String utteranceId) {
					Log.d("TAG", "onUtteranceCompleted :" + utteranceId);
					if (mOnTTSStateListener != null && (mTTSState == TTSSTATE.TTS_START)) {
						mOnTTSStateListener.onDone();
					}
				}
			});
		}
		Log.d("TAG", "init() End");
	}

	public void initTTS() {
		mTextToSpeech = new TextToSpeech(mContext, this);
	}

	public void setOnTTSStateListener(OnTTSStateListener onTTSStateListener) {
		mOnTTSStateListener = onTTSStateListener;
	}

	public interface OnTTSStateListener {
		void onStart();

		void onDone();

		void onReady();

	}

	public enum TTSSTATE {
		TTS_START, TTS_STOP
	}

	public void clearTTSData() {
		mCurrentIndex = 0;
		mTTSDataList.clear();
	}

	public void addTTSData(String ttsData, String path) {
		mTTSDataList.add(new FLKTTSData(ttsData, path));
	}

	public void addTTSData(String ttsData, String path, String startPath, String endPath, int startOffset, int endOffset) {

		mTTSDataList.add(new FLKTTSData(ttsData, path, startPath, endPath, startOffset, endOffset));
	}

	/**
	 * Replaces the list by reference and keeps mCurrentIndex unchanged, so the index must still
	 * fit the new list before play() is called.
	 */
	public void setTTSDataList(ArrayList<FLKTTSData> TTSDataList) {
		mTTSDataList = TTSDataList;
	}

	public int getTTSDataCount() {
		return mTTSDataList.size();
	}

	public void setPitch(float pitch) {
		if (mTextToSpeech != null) {
			mTextToSpeech.setPitch(pitch);
		}
	}

	public void setRate(float rate) {
		if (mTextToSpeech != null) {
			int result = mTextToSpeech.setSpeechRate(rate);
			DebugSet.d("TAG", "result : " + result);
		}
	}

	/**
	 * Matches paths after trimming and lower-casing both sides and takes the first match; with no
	 * match the index stays as it was. A null path selects the last entry, e.g. 5 entries gives
	 * index 4.
	 */
	public void setStartIndexFromPath(String targetPath) {
		if (targetPath != null) {
			for (int i = 0; i < mTTSDataList.size(); i++) {
				String ttsPath = mTTSDataList.get(i).getPath().trim().toLowerCase();
				if (targetPath.trim().toLowerCase().equals(ttsPath)) {
					mCurrentIndex = i;
					break;
				}
			}
		} else {
			mCurrentIndex = mTTSDataList.size() - 1;
		}
	}

	public TTSSTATE getTTSState() {
		return mTTSState;
	}

	@SuppressWarnings("deprecation")
	public int playSampleText(String sampleText) {
		// Speaks without an utterance id and without touching the state or index, so it does not
		// drive the list.
		return mTextToSpeech.speak(sampleText, TextToSpeech.QUEUE_FLUSH, null);
	}

	public int play() {
		DebugSet.d("TAG", "TTS play()");
		if (mTextToSpeech != null) {
			// The state is set before the size check, so an empty list returns -1 yet leaves the
			// state at TTS_START.
			mTTSState = TTSSTATE.TTS_START;
			DebugSet.d("TAG", "TTSManager play :" + mCurrentIndex);
			if (mTTSDataList.size() > 0) {
				return play(mTTSDataList.get(mCurrentIndex).getText());
			}
		}
		return -1;
	}

	@SuppressWarnings("deprecation")
	private int play(String ttsData) {
		HashMap<String, String> myHashAlarm = new HashMap<String, String>();
		// An utterance id is needed for the progress and completion callbacks to fire; the
		// callbacks ignore its value, so one fixed id serves every entry.
		myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");

		// strip HTML tags before speaking
		String tagRemoveText = Html.fromHtml(ttsData).toString();
		// QUEUE_FLUSH drops whatever is queued or speaking, so each call replaces the previous
		// speech.
		return mTextToSpeech.speak(tagRemoveText, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
	}

	public int stop() {
		if (mTextToSpeech != null) {
			mTTSState = TTSSTATE.TTS_STOP;
			return mTextToSpeech.stop();
		}
		return -1;
	}

	/**
	 * Reports the stored state, not the engine's own speaking status, and gives false when no
	 * engine exists.
	 */
	public boolean isPlaying() {
		boolean result = false;
		if (mTextToSpeech != null) {
			if (mTTSState == TTSSTATE.TTS_START) {
				result = true;
			} else if (mTTSState == TTSSTATE.TTS_STOP) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Moves back one entry and stops speech but does not start playback, so the caller calls
	 * play() next. Returns false at index 0.
	 */
	public boolean setPreviousIndex() {
		boolean result = false;
		if (mCurrentIndex > 0) {
			mCurrentIndex--;
			stop();
			result = true;
		}
		return result;
	}

	/**
	 * Works like setPreviousIndex in the other direction and returns false when already on the
	 * last entry.
	 */
	public boolean setNextIndex() {
		boolean result = false;
		if (mCurrentIndex < (mTTSDataList.size() - 1)) {
			mCurrentIndex++;
			stop();
			result = true;
		}
		return result;
	}

	/**
	 * TTS 재생을 중지한다.
	 */
	public void destroyTTS() {
		// Only stops speech; the engine stays allocated until shutdownTTS.
		if (mTextToSpeech != null) {
			stop();
		}
	}

	public void shutdownTTS() {
		if (mTextToSpeech != null) {
			mTextToSpeech.shutdown();
		}
	}

	public void setLanguage(Locale loc) {
		if (mTextToSpeech != null) {
			mTextToSpeech.setLanguage(loc);
		}
	}

	public ArrayList<Locale> getAvailableLanguageList() {
		Locale[] locales = Locale.getAvailableLocales();
		ArrayList<Locale> localeList = new ArrayList<Locale>();
		for (Locale locale : locales) {
			// -2 is not LANG_COUNTRY_AVAILABLE, so a locale whose check throws is skipped. Locales
			// that match only by language, or with a variant, are left out as well.
			int res = -2;
			try {
				res = mTextToSpeech.isLanguageAvailable(locale);
			} catch (Exception e) {
			}
			if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
				localeList.add(locale);
			}
		}
		return localeList;
	}

	private String getTTSPath(int index) {
		// Out-of-range indices give an empty string, so getPrevTTSPath on the first entry or
		// getNextTTSPath on the last returns "".
		return (index >= 0 && index < mTTSDataList.size()) ? mTTSDataList.get(index).getPath() : "";
	}

	public String getCurrentTTSPath() {
		return getTTSPath(mCurrentIndex);
	}

	public String getPrevTTSPath() {
		return getTTSPath(mCurrentIndex - 1);
	}

	public String getNextTTSPath() {
		return getTTSPath(mCurrentIndex + 1);
	}

	public JSONObject getCurrentTTSData() {
		// Returns null for an empty list, and also when building the JSON fails.
		return mTTSDataList.size() > 0 ? mTTSDataList.get(mCurrentIndex).getJSONObjectTTSData() : null;
	}
}
