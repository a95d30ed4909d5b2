/*
 * Plays a short feedback sound or vibration, choosing by the phone's ringer mode, with the static
 * flags isSoundEffect and isVibrateEffect switching each effect on. A single shared MediaPlayer is
 * kept, so each new sound first stops and releases the previous one.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.module.util.DebugUtil;

/**
 *
 * <pre>
 * 
 * ClassName: EffectUtil
 * 
 * </pre>
 */
public class EffectUtil {
	public static boolean isVibrateEffect = false;
	public static boolean isSoundEffect = false;

	private static MediaPlayer mp = null;

	/**
	 * Returns true only for RINGER_MODE_NORMAL; silent, vibrate and any other value give false.
	 * playEffect plays a sound on true and vibrates on false.
	 */
	public static boolean ringerMode(Context context) {
		Boolean isSilentMode = false;
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		switch (am.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			isSilentMode = false;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			isSilentMode = false;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			isSilentMode = true;
			break;
		}

		return isSilentMode;
	}

	/**
	 * 기본 진동값 50ms
	 */
	public static void vibrate() {
		if (isVibrateEffect) {
			vibrate(50);
		}
	}

	/**
	 * Unlike vibrate(), this overload ignores isVibrateEffect and always vibrates for the given
	 * time.
	 */
	public static void vibrate(long _milliseconds) {
		EBookCaseApplication.Instance();
		((Vibrator)EBookCaseApplication.Instance().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(_milliseconds);
	}

	/**
	 * 현재 단말기 모드에 따라 효과음 출력 또는 진동
	 * @param context
	 */
	public static void playEffect(Context context) {
		if (ringerMode(context)) {
			playSound();
		} else {
			vibrate();
		}

	}

	/**
	 * 효과음 출력
	 */
	public static void playSound() {
		if (isSoundEffect) {
			try {
				// The old player is released before the next one is created, which frees its
				// resources. A failure here or in create or start is caught and logged, so
				// playSound does not throw.
				if (mp != null) {
					if (mp.isPlaying()) {
						mp.pause();
					}
					mp.release();
					mp = null;
				}
				mp = null;

				mp = MediaPlayer.create(EBookCaseApplication.Instance(), R.raw.b00);
				mp.start();

			} catch (Exception e) {
				e.printStackTrace();
				DebugUtil.debug("KYB_EB_COMMON", "EffectUtil playSound " + e.getMessage());
			}
		}
	}
}
