/*
 * Holds one process-wide page-flip sound player plus helpers for the system music volume. load
 * must run before play; without it, play only logs an error. release unloads the sound, frees the
 * pool and resets both fields, so load can be called again later.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.util;

import android.content.Context;
import android.media.AudioManager;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;

public class ViewerEffectUtil {
	private static final String CLASSTAG = ViewerEffectUtil.class.getSimpleName();
	
	private EffectSound mEffectSound;
	/**
	 * -1 means no sound is loaded.
	 */
	private int mPageFlipSound = -1;

	/**
	 * The nested holder is initialized on the first getInstance call, which creates the single
	 * instance lazily.
	 */
	private static final class HolderViewerEffectUtil {
		private static ViewerEffectUtil instance = new ViewerEffectUtil();
	}

	public static ViewerEffectUtil getInstance() {
		return HolderViewerEffectUtil.instance;
	}

	public void load(Context context) {
		mEffectSound = new EffectSound(context);
		mPageFlipSound = mEffectSound.loadPool(R.raw.b00);
	}

	public void play() {
		if (mEffectSound != null && mPageFlipSound != -1) {
			mEffectSound.playPool(mPageFlipSound);
		} else {
			ViewerDebug.error(CLASSTAG, "EffectSound is not loaded.");
		}
	}

	public void release() {
		if (mEffectSound != null) {
			if (mPageFlipSound != -1) {
				mEffectSound.unloadPool(mPageFlipSound);
			}

			mEffectSound.release();
			mEffectSound = null;
			mPageFlipSound = -1;
		}
	}

	public void setVolumeControll(String state, Context context) {
		AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		// Only "down" and "up" have an effect, each moving the music stream one step and showing
		// the system volume UI; any other string does nothing.
		if(state.equals("down") ) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else if(state.equals("up")) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}
	}

	public int getVolume(Context context) {
		AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
