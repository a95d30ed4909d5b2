/*
 * Wraps a SoundPool for short sound effects: loading a raw resource gives an ID that is then
 * played, unloaded or released. The defaults are five simultaneous streams on the music stream.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class EffectSound {

	private Context mContext;
	private SoundPool mSoundPool;
	private int mMaxVolume = 1;
	private int mCurVolume = 1;

	public EffectSound(Context _context, int _maxStreams) {
		this(_context, _maxStreams, AudioManager.STREAM_MUSIC);
	}

	public EffectSound(Context _context) {
		this(_context, 5);
	}

	public EffectSound(Context _context, int _maxStreams, int _streamType) {
		mContext = _context;
		mSoundPool = new SoundPool(_maxStreams, _streamType, 0);
		mSoundPool.autoPause();
		mSoundPool.autoResume();
		AudioManager am = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = am.getStreamMaxVolume(_streamType);
		mCurVolume = am.getStreamVolume(_streamType);

	}

	public int loadPool(int _resourceId) {
		return mSoundPool.load(mContext, _resourceId, 1);
	}

	public void playPool(int _streamId) {

		// Plays the ID that loadPool returned at full left and right volume, with priority 0, no
		// loop and normal rate.
		mSoundPool.play(_streamId, 1, 1, 0, 0, 1);
	}

	public void stopPool(int _streamId) {
		mSoundPool.stop(_streamId);
	}

	public void unloadPool(int _streamId) {
		mSoundPool.unload(_streamId);
	}

	public void release() {
		// After release the pool can no longer be used, so a new EffectSound is needed.
		mSoundPool.release();
	}
}
