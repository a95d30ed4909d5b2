/*
 * JNI bridge to the native player. The static block loads the libraries when the class is first
 * initialized, choosing a NEON or plain player build by FMPlayer.isNeonSupported(). Public native
 * methods control playback, GL rendering, audio and metadata. The private static On* methods log
 * each playback event and forward it to the single EventListener set by setListener, doing nothing
 * while none is set.
 */
package com.dalrinex.m.movie;

public class Native {
	private static final String TAG = "FMP Natives";

	static {
		System.loadLibrary("SoundTouch");
		System.loadLibrary("dalrinex_mdrm");
		if (FMPlayer.isNeonSupported()) {
			FMLog.i("DEVICE INFO", "NEON supported device");
			System.loadLibrary("dalrinex_mplayer_neon");
		} else {
			FMLog.i("DEVICE INFO", "NEON unsupported device");
			System.loadLibrary("dalrinex_mplayer");
		}

	}

	public native static void init(int isAudioOnly);

	public native static void set_file(String filePath);

	public native static void set_file(String filePath, long filesize);

	public native static void setLogEnable(int isEnable);

	public native static void setFrameRate(int fps);

	public native static void setPlaySpeed(float playspeed);

	public native static int getPlayablieDuration();

	public native static int getBufferPercentage();

	public native static void setFileSize(long filesize);

	public native static void setWriteOffset(long offset);

	public native static long getReadyOffset(String path);

	public native static long offset2time(long offset);

	public native static long time2offset(long time);

	/**
	 * One static slot shared by every user of the class; setListener replaces it and null stops
	 * forwarding.
	 */
	private static EventListener listener;

	/**
	 * Each method matches the private static callback of the same name and receives its arguments
	 * unchanged.
	 */
	public interface EventListener {

		public void OnPreparedComplete(int vcodec, int w, int h, long duration, int acodec, int sampleRate,
				int channel, int ch_layout);

		public void OnPauseComplete();

		public void OnPauseBuffering();

		public void OnSeekComplete();

		public void OnStartComplete();

		public void OnResumeComplete();

		public void OnStopComplete();

		public void OnAudioTrackPause();

		public void OnAudioTrackResume();

		public void OnAudioTrackFlush();

		public void OnAudioTrackStop();
	}

	/**
	 * Callbacks read the field on each event, so a new listener applies from the next event on.
	 */
	public static void setListener(EventListener l) {
		listener = l;
	}

	private static void OnPreparedComplete(int vcodec, int w, int h, long duration, int acodec, int sampleRate,
			int channel, int ch_layout) {
		FMLog.d(TAG, "OnPreparedComplete");
		if (listener != null)
			listener.OnPreparedComplete(vcodec, w, h, duration, acodec, sampleRate, channel, ch_layout);

	}

	private static void OnPauseComplete() {
		FMLog.d(TAG, "OnPauseComplete");
		if (listener != null)
			listener.OnPauseComplete();

	}

	private static void OnPauseBuffering() {
		FMLog.d(TAG, "OnPauseBuffering");
		if (listener != null)
			listener.OnPauseBuffering();

	}

	private static void OnSeekComplete() {
		FMLog.d(TAG, "OnSeekComplete");
		if (listener != null)
			listener.OnSeekComplete();

	}

	private static void OnStartComplete() {
		FMLog.d(TAG, "OnStartComplete");
		if (listener != null)
			listener.OnStartComplete();
	}

	private static void OnResumeComplete() {
		FMLog.d(TAG, "OnResumeComplete");
		if (listener != null)
			listener.OnResumeComplete();
	}

	private static void OnStopComplete() {
		FMLog.d(TAG, "OnStopComplete");
		if (listener != null)
			listener.OnStopComplete();

	}

	private static void OnAudioTrackPause() {
		FMLog.d(TAG, "OnAudioTrackPause");
		if (listener != null)
			listener.OnAudioTrackPause();

	}

	/**
	 * These audio-track callbacks forward without logging, unlike the others.
	 */
	private static void OnAudioTrackResume() {
		if (listener != null)
			listener.OnAudioTrackResume();

	}

	private static void OnAudioTrackFlush() {
		if (listener != null)
			listener.OnAudioTrackFlush();

	}

	private static void OnAudioTrackStop() {
		if (listener != null)
			listener.OnAudioTrackStop();

	}

	public native static void start();

	public native static void resume();

	public native static void stop();

	public native static void pause();

	public native static void reset();

	public native static void prepare();

	public native static long getDuration();

	public native static long getCurrentPosition();

	/**
	 * The only native method declared to throw a checked exception, so callers must catch or
	 * declare InvalidOperationException.
	 */
	public native static void seekTo(int position) throws InvalidOperationException;

	public native static void glInit(int w, int h);

	public native static void glChange(int h);

	public native static boolean glDraw();

	public native static void glSurfaceCreate();

	public native static int getAudioBuffer(byte[] buffer, int index);

	public native static void setVideoScale(int frame_index);

	public native static void setSoftwareScale();

	public native static void setSeekRange(int start, int end);

	public native static void getBitmap(int start, int end, int size, int[] dst);

	public native static String getMusicTags();

	public native static byte[] getAudioAlbumArt();

	public native static String getNatvieTag();

	public native static void setNativeTag(String s);
}
