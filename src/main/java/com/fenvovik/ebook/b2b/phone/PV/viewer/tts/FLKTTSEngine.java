/*
 * Translates TTSManager's PTTS calls onto FLKTTSManager, keeping the current text so that pause
 * and resume can restart it. The constructor wires FLKTTSManager's done callback to HANDLER_DONE.
 * Several calls are empty, existing only to complete the protocol.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.tts;

import android.content.Context;
import android.os.Handler;

import com.norronex.tts.FLKTTSManager;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Speech engine of TTSManager: hands every call to FLKTTSManager (Android's TextToSpeech) and
 * keeps the engine protocol TTSManager relies on: 0 means success, and TTSManager.HANDLER_DONE
 * is sent to the handler when an utterance ends and after a stop. Pause stops the utterance and
 * resume speaks it again from its start.
 */
public class FLKTTSEngine {
	/**
	 * Captures only the digits of the speed tag; volume and pitch tags are not read.
	 */
	private static final Pattern SPEED = Pattern.compile("<speed=\"(\\d+)\">");
	private final Handler mHandler;
	private FLKTTSManager mTTS;
	private String mText;

	public FLKTTSEngine(Context context, Handler handler) {
		mHandler = handler;
		mTTS = new FLKTTSManager(context);
		mTTS.setOnTTSStateListener(new FLKTTSManager.OnTTSStateListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onDone() {
				mHandler.sendEmptyMessage(TTSManager.HANDLER_DONE);
			}

			@Override
			public void onReady() {
			}
		});
	}

	/**
	 * The OEM licence key belongs to the vendor engine, which can't be had: no key is valid here, so the
	 * licence check refuses with the licence-key error (-104) and TTSManager stays in TTS_KEY_ERROR.
	 */
	public int PTTS_SetOemKey(String key) {
		return -104;
	}

	public int PTTS_Initialize() {
		return mTTS == null ? -1 : 0;
	}

	public void PTTS_SetPinyinMode(int mode) {
	}

	/** Voices 1, 2 and 4 are told apart by pitch; the vendor voice data path is not used. */
	public int PTTS_LoadEngine(int language, String dbPath, int option, int voice) {
		// The language is always Korean, whatever language is passed. Voice 2 lowers the pitch to
		// 0.8, voice 4 raises it to 1.25, and any other voice keeps 1.
		mTTS.setLanguage(Locale.KOREAN);
		mTTS.setPitch(voice == 2 ? 0.8f : voice == 4 ? 1.25f : 1f);
		return 0;
	}

	public void PTTS_UnLoadEngine(int language) {
	}

	public void PTTS_UnInitialize() {
		mTTS.shutdownTTS();
	}

	public void PTTS_SetSpeed(int percent) {
		// Converts percent to rate, so 100 gives 1.0 and 80 gives 0.8.
		mTTS.setRate(percent / 100f);
	}

	public void PTTS_SetVolume(int volume) {
	}

	/** The tag gives the speed in percent, e.g. <speed="80"><volume="100"><pitch="100">. */
	public int PTTS_PlayTTS(String text, String tag, int option, int voice) {
		Matcher m = SPEED.matcher(tag == null ? "" : tag);
		if (m.find()) {
			// A matched speed is applied before playing; without one, the last speed set stays.
			// parseInt throws for a digit run too long for an int.
			PTTS_SetSpeed(Integer.parseInt(m.group(1)));
		}
		mText = text;
		// Clearing first makes the engine speak only this text.
		mTTS.clearTTSData();
		mTTS.addTTSData(text, "");
		// Any non-zero play result is reported as -1.
		return mTTS.play() == 0 ? 0 : -1;
	}

	public void PTTS_PauseTTS() {
		mTTS.stop();
	}

	public void PTTS_ResumeTTS() {
		if (mText != null) {
			// Resume replays the whole stored text from its start. After a stop, mText is null, so
			// resume does nothing.
			mTTS.play();
		}
	}

	public void PTTS_StopTTS() {
		mTTS.stop();
		mText = null;
		mHandler.sendEmptyMessage(TTSManager.HANDLER_DONE);
	}
}
