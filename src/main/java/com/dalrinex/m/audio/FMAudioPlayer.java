package com.dalrinex.m.audio;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dalrinex.m.io.DCFInputStream;
import com.dalrinex.m.movie.EmptyAlbumArtException;
import com.dalrinex.m.movie.FMLog;
import com.dalrinex.m.movie.FMPlayer;
import com.dalrinex.m.movie.InvalidCodecException;
import com.dalrinex.m.movie.InvalidOperationException;
import com.dalrinex.m.movie.InvalidSDKLicenseException;
import com.dalrinex.m.movie.MediaFileOpenFailException;
import com.dalrinex.m.movie.Native;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 오디오 재생 플레이어
 */
public class FMAudioPlayer implements Native.EventListener {
	/**
	 * setPlayRate treats any value other than SP_NORMAL and SP_FAST as SP_FASTEST.
	 */
	public final static int SP_NORMAL = 0;
	public final static int SP_FAST = 1;
	public final static int SP_FASTEST = 2;

	/**
	 * Each state above ERROR is its own bit, in lifecycle order, so the code compares states with
	 * < and >=. For example, ">= STOPPED" matches STOPPED (128) and PLAYBACK_COMPLETE (256).
	 */
	public final static int MEDIA_PLAYER_STATE_ERROR = 0;
	public static final int MEDIA_PLAYER_IDLE = 1;
	public static final int MEDIA_PLAYER_INITIALIZED = 1 << 1;
	public static final int MEDIA_PLAYER_PREPARING = 1 << 2;
	public static final int MEDIA_PLAYER_PREPARED = 1 << 3;
	public static final int MEDIA_PLAYER_DECODED = 1 << 4;
	public static final int MEDIA_PLAYER_STARTED = 1 << 5;
	public static final int MEDIA_PLAYER_PAUSED = 1 << 6;
	public static final int MEDIA_PLAYER_STOPPED = 1 << 7;
	public static final int MEDIA_PLAYER_PLAYBACK_COMPLETE = 1 << 8;

	/**
	 * Static, so every instance shares one state; the native player is likewise driven through
	 * static calls.
	 */
	private static int mStatus = MEDIA_PLAYER_IDLE;

	private static final String TAG = "FMAudioPlayer";

	// SDK License
	private static final String SDK_LICENSE_NAME = "dalrinexMobileDRM_SDKLicense";

	/**
	 * Static: the listener set most recently on any instance gets all events.
	 */
	private static EventListener mListener;
	private AudioTrack mAudioTrack;
	private FMPlayerAudioThread maThread;

	private int mSourceAudioCodec;
	private int mSourceAudioSampleRate;
	private int mSourceAudioChannel;

	private long mSourceDuration;
	private boolean mDoResumeAfterSeek;

	/**
	 * Milliseconds the audio thread sleeps between buffer writes.
	 */
	private int playSleepCnt = 20;
	private final int SP_ORG_SLEEP = 20;
	private final int SP_TWO_SLEEP = 10;

	private HashMap<String, String> mID3Tags;

	boolean isSeekCompleted = true;

	/**
	 * 리스너 이벤트를 처리하기 위한 인터페이스
	 */
	public interface EventListener {
		void OnPreparedComplete();

		void OnStartComplete();

		void OnResumeComplete();

		void OnSeekComplete();

		void OnPauseComplete();

		void OnPauseBuffering();

		void OnStopComplete();
	}

	/**
	 * 생성자 - SDK License 를 확인하고 Native Player 를 초기화함
	 * 
	 * @throws InvalidSDKLicenseException
	 */
	public FMAudioPlayer(Context context) throws IOException,
			InvalidSDKLicenseException {
		init(context);
	}

	private void init(Context context) throws IOException,
			InvalidSDKLicenseException {
		// Init Native Audio Player
		FMLog.d(TAG, FMPlayer.getSDKVerStringString());

		String packageName = context.getPackageName();

		// The license is loaded from assets as dalrinexMobileDRM_SDKLicense.xml, with available()
		// used as its size. A failed check throws before the native player is initialised.
		InputStream is = context.getResources().getAssets()
				.open(SDK_LICENSE_NAME + ".xml", AssetManager.ACCESS_BUFFER);
		byte[] licData = new byte[is.available()];
		is.read(licData, 0, is.available());

		if (com.dalrinex.m.Native.sdk_check(packageName, licData) != 0) {
			throw new InvalidSDKLicenseException("Invalid SDK License for "
					+ packageName);
		}

		mSourceAudioCodec = 0;
		mSourceAudioSampleRate = 0;
		mSourceAudioChannel = 0;

		mStatus = MEDIA_PLAYER_IDLE;
		Native.init(1);

		// Registers this instance for the native callbacks, such as OnPreparedComplete.
		Native.setListener(this);

	}

	/**
	 * Alter the Audio Play Rate
	 * 
	 * @param rate
	 *            - normal, fast, fastest
	 * @throws InvalidOperationException
	 */
	public void setPlayRate(int rate) throws InvalidOperationException {
		// mAudioTrack exists only after OnPreparedComplete. At 44100 Hz, SP_FAST plays at 66150
		// with a 5 ms sleep, and SP_FASTEST plays at 88200 with a 10 ms sleep.
		if (rate == SP_NORMAL) {
			mAudioTrack.setPlaybackRate(mSourceAudioSampleRate);
			playSleepCnt = SP_ORG_SLEEP;
		} else if (rate == SP_FAST) {
			mAudioTrack.setPlaybackRate(mSourceAudioSampleRate
					+ (mSourceAudioSampleRate >> 1));
			playSleepCnt = (SP_ORG_SLEEP >> 2);
		} else {
			mAudioTrack.setPlaybackRate(mSourceAudioSampleRate << 1);
			playSleepCnt = (SP_ORG_SLEEP >> 1);
		}
	}

	/**
	 * 미디어 File Path를 설정함
	 * 
	 * @param path
	 *            - 미디어 File Path
	 * @throws MediaFileOpenFailException
	 * @throws InvalidCodecException
	 */
	public void setDataSource(String path) throws MediaFileOpenFailException,
			InvalidCodecException {
		Native.set_file(path);
		prepare();
	}

	/**
	 * DRM 미디어 File Path를 설정함
	 * 
	 * @param path
	 *            - 미디어 File Path
	 * @throws MediaFileOpenFailException
	 * @throws InvalidCodecException
	 */
	public void setDataSource(String path, DCFInputStream dis)
			throws MediaFileOpenFailException, InvalidCodecException {
		// For DRM sources, the path is prefixed with "drm:" and the native stream handle is passed
		// along.
		Native.set_file("drm:" + path, dis.getHandle());
		prepare();
	}

	/**
	 * 미디어를 재생하기 준비함
	 */
	private void prepare() {
		// Cleared before each prepare so tags from the previous file do not remain. The map is
		// refilled in OnPreparedComplete.
		if (mID3Tags == null) {
			mID3Tags = new HashMap<String, String>();
		}
		mID3Tags.clear();

		Native.prepare();

	}

	/**
	 * Audio Thread 가 Pause 요청을 받았을 때 호출됨
	 */
	@Override
	public void OnAudioTrackPause() {
		FMLog.d(TAG, "OnAudioTrackPause");
	}

	/**
	 * Audio Track Resume 되었을 때 호출됨 - 핸들링 하지 않음
	 * 
	 */
	@Override
	public void OnAudioTrackResume() {

	}

	@Override
	public void OnAudioTrackFlush() {

	}

	/**
	 * Audio Track Stop 되었을 때 호출됨 - Audio Thread 를 Release 함
	 * 
	 */
	@Override
	public void OnAudioTrackStop() {
		FMLog.d(TAG, "On Audio Track Stop");
		stopAudio();
	}

	/**
	 * Audio Thread Release 함
	 */
	private void stopAudio() {
		// Thread Stop
		if (maThread != null && maThread.isAlive()) {
			maThread.setRunning(false);
			maThread.interrupt();
			try {
				maThread.join(1000);
				maThread = null;
			} catch (InterruptedException e) {
				FMLog.e(TAG, "thread join fail(stop)");
			}
		}
	}

	/**
	 * 리스너를 설정함
	 * 
	 * @param listener
	 *            - 구현한 리스너를 설정함
	 */
	public void setListener(EventListener listener) {
		mListener = listener;
	}

	/**
	 * @param duration
	 *            - 미디어의 전체 재생 시간
	 * @param audioCodecId
	 *            - 오디오 코덱 Id
	 * @param sampleRate
	 *            - 초당 샘플 수
	 * @param channel
	 *            - 채널 수
	 * @param audioFormat
	 *            - 오디오 포맷
	 */
	@Override
	public void OnPreparedComplete(int videoCodecId, int width, int height,
			long duration, int audioCodecId, int sampleRate, int channel,
			int audioFormat) {
		FMLog.d(TAG, "OnPreparedComplete - width:" + width + " height:"
				+ height + " duration:" + duration + " sampleRate:" + sampleRate
				+ " channel:" + channel + " audioFormat:" + audioFormat);

		mSourceDuration = duration;
		mSourceAudioCodec = audioCodecId;
		mSourceAudioSampleRate = sampleRate;
		mSourceAudioChannel = channel;

		// AudioThread Create
		maThread = new FMPlayerAudioThread(sampleRate, channel, audioFormat);

		maThread.setName("Java Audio Thread");
		// The state is set before getID3 so that getID3Tags returns the map while the listener
		// runs.
		mStatus = MEDIA_PLAYER_PREPARED;

		getID3();

		if (mListener != null)
			mListener.OnPreparedComplete();

	}

	public HashMap<String, String> getID3Tags() {
		// Compares state bit values: the map is returned from PREPARED (8) onward, including after
		// stopping.
		return mStatus < MEDIA_PLAYER_PREPARED ? null : mID3Tags;
	}

	private void getID3() {
		// Entries are split on ";;;" and each key from its value on ";,;". For example,
		// "TITLE;,;A;;;ARTIST;,;B" gives TITLE=A and ARTIST=B. An entry with no value ends
		// parsing, keeping the pairs already added.
		String tags = Native.getMusicTags();

		if (tags.trim().length() != 0) {
			try {
				String[] el = tags.split(";;;");

				for (String info : el) {
					String[] kv = info.split(";,;");
					mID3Tags.put(kv[0], kv[1]);
				}
			} catch (Exception e) {
				FMLog.e(TAG, "fail to get ID3");
			}
		}
	}

	@Override
	public void OnPauseComplete() {
		mStatus = MEDIA_PLAYER_PAUSED;
		if (mListener != null)
			mListener.OnPauseComplete();
	}

	@Override
	public void OnPauseBuffering() {
		mStatus = MEDIA_PLAYER_PAUSED;
		if (mListener != null)
			mListener.OnPauseBuffering();
	}

	/**
	 * Seek 처리가 끝남
	 */
	@Override
	public void OnSeekComplete() {
		if (mListener != null)
			mListener.OnSeekComplete();
		// The flush drops audio queued before the seek, so sound from the old position does not
		// play. isSeekCompleted is set only afterwards, so a seekTo from the listener's
		// OnSeekComplete is ignored.
		if (mDoResumeAfterSeek) {
			try {
				maThread.setFlush();
				resume();
			} catch (InvalidOperationException e) {
				e.printStackTrace();
			}
		}
		
		isSeekCompleted = true;
	}

	/**
	 * 처리가 끝났을 때 호출됨
	 * 
	 */
	@Override
	public void OnStartComplete() {
		if (mListener != null)
			mListener.OnStartComplete();
	}

	@Override
	public void OnResumeComplete() {
		maThread.setPlay();
		if (mListener != null) {
			mListener.OnResumeComplete();
		}

	}

	/**
	 * 처리가 끝났을 때 호출됨
	 * 
	 */
	@Override
	public void OnStopComplete() {
		mStatus = MEDIA_PLAYER_PLAYBACK_COMPLETE;

		FMLog.d(TAG, "OnStopComplete");

		if (mListener != null)
			mListener.OnStopComplete();
	}

	/**
	 * 재생 시작
	 * 
	 * @return void
	 * @throws RuntimeException
	 * @throws InvalidOperationException
	 */
	public void start() throws RuntimeException, InvalidOperationException {
		// From PAUSED this resumes. Any other state starts a new run, and a Thread can be started
		// only once, so a second start while STARTED throws IllegalThreadStateException.
		if (mStatus == MEDIA_PLAYER_PAUSED)
			resume();
		else {
			FMLog.d(TAG, "start");

			mStatus = MEDIA_PLAYER_STARTED;

			Native.start();
			// running must be true before start, or run() exits at once. setPlay starts the track
			// and wakes the loop.
			maThread.setRunning(true);
			maThread.start();
			maThread.setPlay();
		}
	}

	/**
	 * 오디오를 일시정지하고 onPauseComplete Listener 이벤트를 받음
	 * 
	 * @throws InvalidOperationException
	 */
	public void pause() throws InvalidOperationException {
		// Pauses the track first, then the decoder. The state becomes PAUSED only when
		// OnPauseComplete arrives.
		if (mStatus >= MEDIA_PLAYER_STOPPED)
			throw new InvalidOperationException();

		FMLog.d(TAG, "pause");

		maThread.setPause();
		Native.pause();
	}

	/**
	 * 오디오를 일시 멈춤에서 복구시킴
	 * 
	 * @throws InvalidOperationException
	 */
	public void resume() throws InvalidOperationException {
		if (mStatus >= MEDIA_PLAYER_STOPPED)
			throw new InvalidOperationException();

		FMLog.d(TAG, "resume");

		// The state is STARTED immediately, but the track restarts only in OnResumeComplete.
		mStatus = MEDIA_PLAYER_STARTED;
		Native.resume();
	}

	/**
	 * 인스턴스 재설정 Thread Release
	 * 
	 * @return void
	 */
	public void reset() {
		if (maThread != null && maThread.isAlive()) {
			maThread.setRunning(false);
			maThread.interrupt();
			try {
				maThread.join(1000);
				maThread = null;
			} catch (InterruptedException e) {
				FMLog.e(TAG, "thread join fail(reset)");
			}
		}

		Native.reset();
		// Leaves the state at INITIALIZED, not IDLE.
		mStatus = MEDIA_PLAYER_INITIALIZED;
	}

	/**
	 * 지정된 시간의 Pos 로 이동함
	 * 
	 * @param pos
	 *            - 이동할 재생시간
	 * @throws InvalidOperationException
	 */
	public void seekTo(int pos) throws InvalidOperationException {
		// Ignored while a seek is pending; playback resumes after the seek.
		if (isSeekCompleted) {
			seekTo(pos, true);
		}
	}

	/**
	 * 지정된 시간의 Pos 로 이동함 - 전역변수 mDoResumeAfterSeek 를 설정 이 변수가 true 일 때 onSeekComplete
	 * 발생 시, 바로 재생을 이어 시작 함
	 * 
	 * @param pos
	 *            - 이동할 재생시간
	 * @param doResumeAfterSeek
	 *            - Seek 이후, Resume 을 할 것인지 설정
	 * @throws InvalidOperationException
	 */
	public void seekTo(int pos, boolean doResumeAfterSeek)
			throws InvalidOperationException {
		
		if (isSeekCompleted) {
			// Allowed only in STARTED (32) or PAUSED (64). Because of this check, pause() below
			// cannot throw.
			if (mStatus >= MEDIA_PLAYER_STOPPED || mStatus < MEDIA_PLAYER_STARTED)
				throw new InvalidOperationException();
			
			 isSeekCompleted = false;
			 
			pause();

			FMLog.d(TAG, "seek to " + pos);

			mDoResumeAfterSeek = doResumeAfterSeek;
			
			try{
				Native.seekTo(pos);
			}catch(InvalidOperationException e){
				// Restored so that a failed native seek does not block every later seek.
				isSeekCompleted = true;
				throw e;
			}
		}
	}

	/**
	 * 현재 오디오가 재생중인지 여부 반환
	 * 
	 * @return boolean
	 */
	public boolean isPlaying() {
		FMLog.d(TAG, "isPlaying");
		return mStatus == MEDIA_PLAYER_STARTED;
	}

	/**
	 * 현재 상태 반환
	 * 
	 * @return int Status
	 */
	public int getStatus() {
		return mStatus;
	}

	/**
	 * 미디어의 전체 재생시간 반환
	 * 
	 * @return int duration
	 */
	public int getDuration() {
		// Returns 0 once stopped or complete. The long duration is cast to int.
		return mStatus >= MEDIA_PLAYER_STOPPED ? 0 : (int) mSourceDuration;
	}

	/**
	 * 미디어의 현재 재생시간 반환
	 * 
	 * @return int 현재 재생시간
	 */
	public int getCurrentPosition() {
		return mStatus >= MEDIA_PLAYER_STOPPED ? 0 : (int) Native
				.getCurrentPosition();
	}

	/**
	 * 재생 리소스 Release
	 */
	public void stopPlayback() {
		stopAudio();

		// Decoder Stop
		if (mStatus >= MEDIA_PLAYER_PREPARED
				&& mStatus < MEDIA_PLAYER_STOPPED) {
			Native.stop();
		}

		FMLog.d(TAG, "Stoped Native Player");

		mStatus = MEDIA_PLAYER_STOPPED;
	}

	/**
	 * 미디어 소스의 오디오 코덱 ID 반환
	 * 
	 * @return int
	 */
	public int getSourceAudioCodec() {
		return mSourceAudioCodec;
	}

	/**
	 * 초당 Sample 수 반환
	 * 
	 * @return int
	 */
	public int getSourceAudioSampleRate() {
		return mSourceAudioSampleRate;
	}

	/**
	 * 채널 수 반환
	 * 
	 * @return int
	 */
	public int getSourceAudioChannel() {
		return mSourceAudioChannel;
	}


	/**
	 * 재생되고 있는 파일의 Album Art 반환
	 * 
	 * @return Bitmap 앨범 아트
	 * @throws InvalidOperationException
	 * @throws EmptyAlbumArtException
	 *             - 앨범 아트가 없을 때 예외 발생
	 * @throws RuntimeException
	 */
	public Bitmap getAlbumArt() throws EmptyAlbumArtException,
			RuntimeException, InvalidOperationException {
		// Album art is available from PREPARED onward. decodeByteArray returns null if the bytes
		// are not an image.
		if (mStatus == MEDIA_PLAYER_STATE_ERROR
				|| mStatus == MEDIA_PLAYER_IDLE
				|| mStatus == MEDIA_PLAYER_INITIALIZED
				|| mStatus == MEDIA_PLAYER_PREPARING) {
			throw new InvalidOperationException();
		}

		byte[] albumArt = Native.getAudioAlbumArt();

		if (albumArt == null) {
			throw new EmptyAlbumArtException();
		} else {
			Bitmap albumArtImage = BitmapFactory.decodeByteArray(albumArt, 0,
					albumArt.length);
			return albumArtImage;
		}
	}

	/**
	 * 오디오 쓰레드
	 */
	public class FMPlayerAudioThread extends Thread {

		public boolean isPausedMusic = false;

		// Audio Play Flag
		private boolean running = false;
		private int bufSize = 0;
		// Audio Data Buffer
		private byte buff[];

		/**
		 * Audio Track 생성
		 * 
		 * @param sampleRate
		 *            - 오디오 파일의 초당 샘플 수
		 * @param channel
		 *            - 오디오 파일의 채널 수
		 * @param audioFormat
		 *            - 오디오 패킷의 포맷
		 */
		public FMPlayerAudioThread(int sampleRate, int channel, int audioFormat) {
			// The read buffer is 32768*7 = 229376 bytes. The AudioTrack buffer and each read
			// request are 65536 bytes.
			bufSize = 32768;
			buff = new byte[bufSize * 7];
			bufSize *= 2;

			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channel, audioFormat, bufSize, AudioTrack.MODE_STREAM);
			FMLog.i(TAG, "Alloc audio buffer " + buff.length);
		}

		/**
		 * Audio Play Flag 설정
		 */
		public void setRunning(boolean run) {
			running = run;
		}

		/**
		 * Audio Pause 함
		 */
		public void setPause() {
			// Among AudioTrack states, STOPPED=1, PAUSED=2 and PLAYING=3, so this only pauses a
			// playing track.
			if (mAudioTrack.getPlayState() > AudioTrack.PLAYSTATE_PAUSED) {
				mAudioTrack.pause();
				synchronized (this) {
					isPausedMusic = true;
				}
			}
		}

		/**
		 * Audio Play 시작
		 */
		public void setPlay() {
			if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
				mAudioTrack.play();
				// notify wakes run(), which waits on this object while isPausedMusic is true.
				synchronized (this) {
					isPausedMusic = false;
					notify();
				}
			}
		}

		public void setFlush() {
			mAudioTrack.flush();
		}

		/**
		 * 실제 Audio가 연주되는 부분,
		 */
		@Override
		public void run() {
			FMLog.d(TAG, "FMPlayerAudioThread start");

			while (running) {
				// Audio Thread Pause
				synchronized (this) {
					while (isPausedMusic) {
						try {
							FMLog.d(TAG, "Pasused");
							wait();
							FMLog.d(TAG, "Resume");
						} catch (InterruptedException e) {
							// An interrupt, as sent by stopAudio, ends the wait so the loop can
							// recheck running.
							break;
						}
					}
				}

				// Insert Audio Buffer to AudioTrack
				if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING
						&& mStatus != MEDIA_PLAYER_PLAYBACK_COMPLETE) {
					int size = Native.getAudioBuffer(buff, bufSize);

					if (size == 0) {
						// no data yet: retry immediately without sleeping
						continue;
					} else {
						// On an error code the chunk is logged and dropped, and the next buffer is
						// read.
						switch (mAudioTrack.write(buff, 0, size)) {
						case AudioTrack.ERROR:
							FMLog.e(TAG,
									"AudioTrack.write fail - ERROR");
							break;
						case AudioTrack.ERROR_BAD_VALUE:
							FMLog.e(TAG,
									"AudioTrack.write fail - ERROR_BAD_VALUE");
							break;
						case AudioTrack.ERROR_INVALID_OPERATION:
							FMLog.e(TAG,
									"AudioTrack.write fail - ERROR_INVALID_OPERATION");
							break;
						default:
							break;
						}
					}
				}

				try {
					sleep(playSleepCnt);
				} catch (InterruptedException e) {
					// An interrupted sleep is only logged. The loop exits only when running is
					// false.
					FMLog.e(TAG, "fail to sleep the thread");
				}
			}

			FMLog.d(TAG, "Audio Thread Exit");

			// AudioTrack Release Code
			if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				mAudioTrack.stop();
			}

			mAudioTrack.flush();
			mAudioTrack.release();

			FMLog.d(TAG, "AudioTrack Finish.");
		}

	}

}
