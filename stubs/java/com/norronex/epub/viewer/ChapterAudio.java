// Part of the stand-in EPUB engine: finds the <audio> elements of the shown chapter and plays their files through
// Android's MediaPlayer, reporting to the viewer's OnAudioListener (on the UI thread).
package com.norronex.epub.viewer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.norronex.media.AudioContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChapterAudio implements MediaPlayer.OnCompletionListener {
	private static final Pattern AUDIO = Pattern.compile("(?is)<audio\\b([^>]*?)(/>|>(.*?)</audio>)");
	private static final Pattern SRC = Pattern.compile("(?is)\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']");
	private final Handler mUi = new Handler(Looper.getMainLooper());
	private final HashMap<String, AudioContent> mContents = new HashMap<String, AudioContent>();
	private String mFile;
	private MediaPlayer mPlayer;
	private AudioContent mPlaying;
	private boolean mPrevent;
	ViewerContainer.OnAudioListener listener;
	ViewerContainer.OnMediaControlListener control;

	/** the chapter's audio elements, xpath "//audio[n]" in document order; a new chapter stops the playing one (a re-render of the same one changes nothing) */
	void chapterShown(String file, String html) {
		if (file.equals(mFile))
			return;
		stop();
		mFile = file;
		mContents.clear();
		ArrayList<String> ids = new ArrayList<String>();
		Matcher m = AUDIO.matcher(html);
		for (int n = 1; m.find(); n++) {
			Matcher src = SRC.matcher(m.group(1) + (m.group(3) == null ? "" : m.group(3)));
			if (!src.find())
				continue;
			AudioContent a = new AudioContent();
			a.xpath = "//audio[" + n + "]";
			a.source = new File(new File(file).getParentFile(), Uri.decode(src.group(1))).getPath();
			a.autoplay = m.group(1).matches("(?is).*\\bautoplay\\b.*");
			a.loop = m.group(1).matches("(?is).*\\bloop\\b.*");
			a.controls = m.group(1).matches("(?is).*\\bcontrols\\b.*");
			mContents.put(a.xpath, a);
			ids.add(a.xpath);
		}
		if (listener != null) {
			listener.finishAudioList(new HashMap<String, AudioContent>(mContents));
			listener.existAudioContentsOncurrentPage(ids);
		}
	}

	void setPrevent(boolean b) {
		mPrevent = b;
	}

	void play(AudioContent a) {
		if (a == null)
			return;
		if (mPrevent && control != null) {
			control.didPlayPreventMedia(a.xpath, a.source);
			return;
		}
		try {
			if (mPlaying != a) {
				release();
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(a.source);
				mPlayer.setLooping(a.loop);
				mPlayer.setOnCompletionListener(this);
				mPlayer.prepare();
				a.duration = mPlayer.getDuration() / 1000.0;
				mPlaying = a;
			}
			mPlayer.start();
		} catch (Exception e) {
			DebugSet.d("ChapterAudio", "not played " + a.source + " " + e);
			release();
			return;
		}
		if (listener != null)
			listener.didPlayAudio(a.xpath, seconds());
		mUi.removeCallbacks(mTick);
		mUi.postDelayed(mTick, 1000);
	}

	private final Runnable mTick = new Runnable() {
		public void run() {
			if (mPlayer != null && mPlayer.isPlaying()) {
				if (listener != null)
					listener.updateCurrentPlayingPosition(mPlaying.xpath, seconds());
				mUi.postDelayed(this, 1000);
			}
		}
	};

	private double seconds() {
		return mPlayer == null ? 0 : mPlayer.getCurrentPosition() / 1000.0;
	}

	void pause(AudioContent a) {
		if (mPlayer == null || a != mPlaying)
			return;
		mPlayer.pause();
		if (listener != null)
			listener.didPauseAudio(a.xpath, seconds());
	}

	void stop(AudioContent a) {
		if (a == null || a != mPlaying)
			return;
		release();
		if (listener != null)
			listener.didStopAudio(a.xpath);
	}

	private void stop() {
		if (mPlaying != null)
			stop(mPlaying);
	}

	void loop(AudioContent a, boolean loop) {
		if (mPlayer != null && a == mPlaying)
			mPlayer.setLooping(loop);
	}

	boolean isLooping() {
		return mPlayer != null && mPlayer.isLooping();
	}

	/** moves the playing position by delta seconds */
	void move(String xpath, double delta) {
		if (mPlayer == null || !mPlaying.xpath.equals(xpath))
			return;
		int to = (int) Math.max(0, Math.min(mPlayer.getDuration(), mPlayer.getCurrentPosition() + delta * 1000));
		mPlayer.seekTo(to);
		if (listener != null)
			listener.updateCurrentPlayingPosition(xpath, to / 1000.0);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		String xpath = mPlaying == null ? null : mPlaying.xpath;
		release();
		if (listener != null && xpath != null)
			listener.didFinishAudio(xpath);
	}

	void release() {
		mUi.removeCallbacks(mTick);
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = null;
		mPlaying = null;
	}
}
