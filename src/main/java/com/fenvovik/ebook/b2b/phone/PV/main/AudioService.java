/*
 * Plays one audio file through FMAudioPlayer as a started service, driven by the intent actions
 * delivered to onStart, and reports back through broadcasts (and a toast when the SDK licence
 * fails). A start action loads the book record, creates the player, checks the DRM format,
 * optionally routes the file through FMProgressiveManager, and sets the data source. The player's
 * OnPreparedComplete callback then starts playback and restores the saved read percent. A
 * background thread posts a display message every 333 ms while isReflush is set, and
 * displayHandler turns it into a position broadcast. Player callbacks toggle isReflush, and finish
 * or destroy stops the player and ends the timer loop.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.dalrinex.m.audio.FMAudioPlayer;
import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.drm.DRMFile;
import com.dalrinex.m.io.DCFInputStream;
import com.dalrinex.m.movie.FMLog;
import com.dalrinex.m.movie.FMPlayer;
import com.dalrinex.m.movie.FMProgressiveManager;
import com.dalrinex.m.movie.InvalidCodecException;
import com.dalrinex.m.movie.InvalidOperationException;
import com.dalrinex.m.movie.InvalidSDKLicenseException;
import com.dalrinex.m.movie.MediaFileOpenFailException;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.FileUtil;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class AudioService extends Service implements FMAudioPlayer.EventListener
{
	/**
	 * Message codes for displayHandler, posted from this service or from player callbacks;
	 * handleMessage maps most of them to broadcasts.
	 */
	private static final int		HI_DISPLAY							= 1;
	private static final int		HI_BUTTONCHANGE						= 2;
	private static final int		HI_PROGRESSIVE						= 3;
	private static final int		HI_CHANGETAGS						= 4;
	private static final int		HI_PLAY_END							= 5;
	FMAudioPlayer audio;
	Thread							timer;
	/**
	 * Loop condition of the display thread; audioFinish and onDestroy clear it to end that loop.
	 */
	boolean							timerRunning						= true;
	/**
	 * Gates the periodic position broadcasts: cleared on pause, stop and seek start, set again on
	 * start, resume and seek completion.
	 */
	boolean							isReflush							= true;
	/**
	 * When set, initAudio feeds the file through FMProgressiveManager; OnStopComplete clears it.
	 */
	boolean							isProgressiveMode					= false;
	boolean							isDrm								= false;
	boolean							isSoftwareRender					= false;
	boolean							isPlaying							= false;
	/**
	 * Path handed to the player; in progressive mode it is replaced by the manager's file path.
	 */
	String							m_strOpenFileName;
	/**
	 * Book record whose readPercent is the resume point; each start action replaces it with a
	 * fresh database lookup.
	 */
	BookInfo						mBookinfo							= new BookInfo();
	DCFInputStream eis						= null;
	AuthenticatedToken auth								= null;
	Intent broadcastIntent						= null;
	private HashMap<String, String>	tags;
	private RandomAccessFile		raf;
	private FMProgressiveManager	mProgressiveManager;
	/**
	 * Ends the progressive feeder thread's read loop when set.
	 */
	protected boolean				isExit;
	/**
	 * Throttle for next and previous: both return early unless isIdle, then call access to mark
	 * the use.
	 */
	private AudioRunTimeUtil		mAudioRunTimeUtil;

	@Override
	public void onCreate() {
		super.onCreate( );
		mAudioRunTimeUtil = new AudioRunTimeUtil( );
	}

	public IBinder onBind( Intent intent ) {
		return null;
	}

	/**
	 * A null intent is ignored; any action not matched below, including a null action, stops the
	 * service.
	 */
	public void onStart( Intent intent, int startId ) {
		super.onStart( intent, startId );

		Intent recvIntent = intent;
		if ( recvIntent != null ) {
			String intentAction = recvIntent.getAction( );
			if ( intentAction != null && intentAction.equals( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_START" ) ) {
				DebugUtil.debug( "ReaderApp", "AudioService onStart : ACTION_AUDIO_START" );
				m_strOpenFileName = recvIntent.getStringExtra( "file_name" );
				// A missing bookId extra looks up id 0.
				Long bookId = intent.getLongExtra( "bookId", 0 );

				mBookinfo = SQLiteBooksDatabase.getInstance( ).selectBookInfoByOid( bookId );
				initAudio( );
			} else if ( intentAction != null && intentAction.equals( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_STOP" ) ) {
				DebugUtil.debug( "ReaderApp", "AudioService onStart : ACTION_AUDIO_STOP" );
				audioStop( );
			} else if ( intentAction != null && intentAction.equals( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_PAUSE" ) ) {
				DebugUtil.debug( "ReaderApp", "AudioService onStart : ACTION_AUDIO_PAUSE" );
				audioPause( );
			} else if ( intentAction != null && intentAction.equals( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_PLAY" ) ) {
				DebugUtil.debug( "ReaderApp", "AudioService onStart : ACTION_AUDIO_PLAY" );
				// seekProgress and seekMax are the caller's seek bar position and maximum, in the
				// units this service broadcasts as time and duration; both default to 0.
				int progress = recvIntent.getIntExtra( "seekProgress", 0 );
				int max = recvIntent.getIntExtra( "seekMax", 0 );
				audioPlay( progress, max );
			} else if ( intentAction != null && intentAction.equals( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_NEXT" ) ) {
				DebugUtil.debug( "ReaderApp", "AudioService onStart : ACTION_AUDIO_NEXT" );
				int progress = recvIntent.getIntExtra( "seekProgress", 0 );
				int max = recvIntent.getIntExtra( "seekMax", 0 );
				audioNext( progress, max );
			} else if ( intentAction != null && intentAction.equals( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_PREV" ) ) {
				DebugUtil.debug( "ReaderApp", "AudioService onStart : ACTION_AUDIO_PREV" );
				int progress = recvIntent.getIntExtra( "seekProgress", 0 );
				int max = recvIntent.getIntExtra( "seekMax", 0 );
				audioPrev( progress, max );
			} else if ( intentAction != null && intentAction.equals( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_SEEK_STOP" ) ) {
				DebugUtil.debug( "ReaderApp", "AudioService onStart : ACTION_AUDIO_SEEK_STOP" );
				int progress = recvIntent.getIntExtra( "seekProgress", 0 );
				int max = recvIntent.getIntExtra( "seekMax", 0 );
				audioSeek( progress, max );
			} else if ( intentAction != null && intentAction.equals( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_SEEK_START" ) ) {
				DebugUtil.debug( "ReaderApp", "AudioService onStart : ACTION_AUDIO_SEEK_START" );
				// Suspends position broadcasts while the bar is dragged; the seek sent by
				// SEEK_STOP ends in OnSeekComplete, which turns them back on.
				isReflush = false;
			} else if ( intentAction != null && intentAction.equals( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_FINISH" ) ) {
				DebugUtil.debug( "ReaderApp", "AudioService onStart : ACTION_AUDIO_FINISH" );
				audioFinish( );
			} else {	// unknown action: stop the service
				this.stopSelf( );
			}
		}
	}
	
	private void initAudio() {
		FMPlayer.setDisableNeon();
		FMLog.setLog(FMLog.LOG_LEVEL_ALL);
		try {
			// The old player is stopped before its reference is dropped and a new one created.
			if ( audio != null && audio.getStatus( ) != FMAudioPlayer.MEDIA_PLAYER_STOPPED )
				audio.stopPlayback( );
			audio = new FMAudioPlayer(this);
			audio.setListener(this);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "SDK License 파일이 없습니다", Toast.LENGTH_LONG).show();
			stopSelf(); return;
		} catch (InvalidSDKLicenseException e) {
			e.printStackTrace();
			Toast.makeText(this, "SDK License 가 유효하지 않습니다", Toast.LENGTH_LONG).show();
			stopSelf(); return;
		}
		isDrmFile();
		if ( isProgressiveMode )
			initProgressiveMode( );

		// Reached only with a player: a refused SDK licence is shown and the service stops above.
		loadAudioFile( );

		// Display thread 생성
		if ( timer != null && timer.isAlive( ) )
			return;
		// A new display thread is started only when no earlier one is alive, as checked just
		// above.
		timer = new Thread( new Runnable( ) {
			public void run() {
				try {
					while ( timerRunning ) {
						if ( isReflush )
							displayHandler.sendEmptyMessage( HI_DISPLAY );
						// 333 ms gives about three position broadcasts per second; the Throwable
						// catch ends the loop silently on interruption.
						Thread.sleep( 333 );
					}
				} catch (Throwable t) {}
			}
		} );
		timer.start( );
	}

	/**
	 * Sets isDrm from the file's format check; on IOException isDrm keeps its previous value,
	 * false initially.
	 */
	public void isDrmFile() {
		DRMFile file = new DRMFile( m_strOpenFileName );
		try {
			isDrm = file.isDRMFormat( );
		} catch (IOException e) {
			e.printStackTrace( );
		}
	}

	public void initProgressiveMode() {
		if ( isProgressiveMode ) {
			mProgressiveManager = new FMProgressiveManager( );

			// The first chunk of up to 524288 bytes seeds the manager, together with the whole
			// file length from raf.length cast to int.
			byte[] buf = new byte[524288];
			int size;

			try {
				raf = new RandomAccessFile( m_strOpenFileName, "r" );

				size = (int) raf.length( );

				raf.read( buf );
				mProgressiveManager.initWithData( buf, size, null );

				// Two more reads of up to 524288 bytes each are appended, so up to 1,572,864 bytes
				// are buffered before the player opens the data.
				for ( int i = 0; i < 2; i++ ) {
					size = raf.read( buf );
					mProgressiveManager.addData( buf, size );
				}
			} catch ( FileNotFoundException e ) {
				DebugUtil.error( "DownloadManager", "file not found" );
				e.printStackTrace( );
			} catch ( IOException e ) {
				DebugUtil.error( "DownloadManager", "io" );
				e.printStackTrace( );
			}

			// The feeder appends up to 512000 bytes once per second until read returns a negative
			// count or isExit is set, then closes the file and the manager.
			new Thread( new Runnable( ) {
				public void run() {
					byte[] buf = new byte[512000];

					while ( !isExit ) {
						try {
							int ret = raf.read( buf );
							if ( ret < 0 )
								break;
							mProgressiveManager.addData( buf, ret );
							Thread.sleep( 1000 );
						} catch (IOException e) {} catch (InterruptedException e) {}
					}

					// end of data or exit requested: release the source
					try {
						raf.close( );
						mProgressiveManager.close( );
						DebugUtil.error( "ReaderApp", "Complete Progressive Thread" );
					} catch (IOException e) {
						e.printStackTrace( );
					}
				}
			} ).start( );

			// The player opens the manager's file instead of the original path.
			m_strOpenFileName = mProgressiveManager.getFilePath( );
			// Cleared after the feeder starts; setting it true later ends the feeder loop.
			isExit = false;
		}
	}

	private void loadAudioFile() {
		// The player is reset before taking a new data source only outside progressive mode.
		if ( !isProgressiveMode ) {
			audio.reset( );
		}

		try {
			if ( isDrm ) {
				// For DRM files the stream comes from FileUtil.extractDalrinex using the book
				// record; when it is null no data source is set and only a debug line is logged.
				eis = FileUtil.extractDalrinex( mBookinfo );
				if ( eis != null ) {
					audio.setDataSource( m_strOpenFileName, eis );
				} else {
					DebugUtil.debug( "ReaderApp", "Check 7" );
				}
			} else {
				audio.setDataSource( m_strOpenFileName );
			}
		} catch (MediaFileOpenFailException e) {
			e.printStackTrace( );
		} catch (InvalidCodecException e) {
			e.printStackTrace( );
		} catch (Exception e) {
			e.printStackTrace( );
		}
	}

	public void playAudio() {
		try {
			audio.start( );
		} catch (RuntimeException e) {
			DebugUtil.debug( "ReaderApp", e.getMessage( ) );
		} catch (InvalidOperationException e) {
			e.printStackTrace( );
		}
	}

	public void onPause() {

	}

	@Override
	public void OnPreparedComplete() {
		// The ID3 tags are kept in tags before HI_CHANGETAGS is posted.
		tags = audio.getID3Tags( );
		displayHandler.sendEmptyMessage( HI_CHANGETAGS );

		if( !audio.isPlaying( ) )
			playAudio( );
		
		// 여기서 seekBar Max값을 broadcast로 전달하자..
		int duration = audio.getDuration( );
		// The seek bar maximum is the duration less 1000 ms, e.g. a 185,400 ms track broadcasts
		// 184,400.
		duration -= 1000;
		broadcastIntent = new Intent( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_MAX" );
		broadcastIntent.putExtra( "duration", duration );
		sendBroadcast( broadcastIntent );
		
		timerRunning = true;
		isReflush = true;

		// Resume: pause, convert the saved percent to a position, seek there if the player has
		// started (otherwise report 0), broadcast that position once, then restart unless the book
		// was finished. Example: readPercent 25 and duration 200,000 give 50,000.
		if ( mBookinfo.readPercent > 0 ) {
			try {
				audio.pause( );
				int readProgress = percentToProgress( mBookinfo.readPercent, audio.getDuration( ) );
				if ( audio.getStatus( ) >= FMAudioPlayer.MEDIA_PLAYER_STARTED ) {
					audio.seekTo( readProgress, audio.isPlaying( ) );
				} else
					readProgress = 0;
                long fsize = 0;
                long writePos = 0;
                if (mProgressiveManager != null) {
                    fsize = mProgressiveManager.getFileSize();
                    writePos = mProgressiveManager.getWriteOffset();
                }
                broadcastIntent = new Intent( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_DISPLAY" );
                broadcastIntent.putExtra("time", readProgress);
                broadcastIntent.putExtra("progressiveMode", isProgressiveMode);
                broadcastIntent.putExtra("fsize", fsize);
                broadcastIntent.putExtra("writePos", writePos);
                sendBroadcast(broadcastIntent);

				// Exactly 100 percent counts as finished, so playback stays paused and only the
				// button state is refreshed.
				if ( mBookinfo.readPercent == 100.0 )
					displayHandler.sendEmptyMessage( HI_BUTTONCHANGE );
				else
					audio.start( );
			} catch (InvalidOperationException e) {
				displayHandler.sendEmptyMessage( HI_BUTTONCHANGE );
			}
		}
	}

	public void onSeekChange() {

	}

	/**
	 * Truncates per/100*max to int, e.g. 25.0 of 200,000 gives 50,000.
	 */
	private int percentToProgress(double per, int max) {
		return (int) ( per / 100 * max );
	}

	/**
	 * Truncates to a whole percent, e.g. 59,999 of 120,000 gives 49; with max 0, prog 0 gives NaN,
	 * which casts to 0, and a positive prog gives Infinity, which casts to Long.MAX_VALUE.
	 */
	private long progressToPercent(int prog, int max) {
		return (long) ( ( (double) prog / max ) * 100 );
	}

	/**
	 * Built in the service's field initializer, so it uses that thread's Looper and the timer
	 * thread's messages run there; every message is ignored once audio is null.
	 */
	@SuppressLint("HandlerLeak")
    Handler	displayHandler	= new Handler( ) {
								@Override
								public void handleMessage(Message msg) {
								    long fsize, writePos;
									if ( audio != null )
										switch ( msg.what ) {
										case HI_PROGRESSIVE:
											sendBroadcast( new Intent( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_PROGRESSIVE" ) );
											break;
										// Sends the current position with the progressive file
										// size and write offset, both 0 when no manager exists.
										case HI_DISPLAY:
											int time = audio.getCurrentPosition( );
										    fsize = 0;
										    writePos = 0;
	                                        if( mProgressiveManager != null ) {
	                                            fsize = mProgressiveManager.getFileSize();
	                                            writePos = mProgressiveManager.getWriteOffset();
	                                        }
				                            broadcastIntent = new Intent( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_DISPLAY" );
				                            broadcastIntent.putExtra("time", time);
				                            broadcastIntent.putExtra("progressiveMode", isProgressiveMode);
				                            broadcastIntent.putExtra("fsize", fsize);
				                            broadcastIntent.putExtra("writePos", writePos);
				                            sendBroadcast(broadcastIntent);
											break;
										case HI_BUTTONCHANGE:
											// The button broadcast reflects isPlaying when the
											// message is handled, not when it was posted.
											if ( audio.isPlaying( ) ) {
												sendBroadcast( new Intent( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_BUTTON_PLAY" ) );
											} else {
	                                            sendBroadcast( new Intent( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_BUTTON_PAUSE" ) );
											}
											break;
										case HI_PLAY_END:
                                            sendBroadcast( new Intent( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_END" ) );
											break;
										}
								}
							};


	private void audioPlay( int seekProgress, int seekMax ) {
		if ( audio != null ) {
			try {
				// A zero from getCalcDurTime means the bar sits in the same whole second as its
				// maximum, e.g. 184,000 of 184,400, so playback restarts from 0 via a reload and
				// OnPreparedComplete.
				if ( getCalcDurTime( seekMax, seekProgress ) == 0 ) {
					mBookinfo.readPercent = 0.0;
					if ( audio.getStatus( ) == FMAudioPlayer.MEDIA_PLAYER_STARTED ) {
						audio.stopPlayback( );
					}
					loadAudioFile( );
				} else {
					// After completion, the bar position becomes the resume percent and the file
					// is reloaded so OnPreparedComplete seeks there; otherwise the paused player
					// simply resumes.
					if ( audio.getStatus( ) == FMAudioPlayer.MEDIA_PLAYER_PLAYBACK_COMPLETE ) {
						mBookinfo.readPercent = progressToPercent( seekProgress, seekMax );
						loadAudioFile( );
					} else {
						audio.resume( );
					}
				}
			} catch (InvalidOperationException e) {
				e.printStackTrace( );
			}
			// The button state is refreshed even after an InvalidOperationException.
			displayHandler.sendEmptyMessage( HI_BUTTONCHANGE );
		}
	}
	
	private void audioStop() {
		if ( audio != null ) {
			try {
				// Stop only pauses; the player and its data source stay loaded.
				if ( audio.isPlaying( ) )
					audio.pause( );
			} catch (InvalidOperationException e) {
				e.printStackTrace( );
			}
			displayHandler.sendEmptyMessage( HI_BUTTONCHANGE );
		}
	}
	
	private void audioPause() {
		if ( audio != null ) {
			try {
				// Toggles: a playing player pauses, any other one is asked to resume.
				if ( audio.isPlaying( ) )
					audio.pause( );
				else
					audio.resume( );
			} catch (InvalidOperationException e) {
				e.printStackTrace( );
			}
			displayHandler.sendEmptyMessage( HI_BUTTONCHANGE );
		}
	}
	
	private void audioNext( int seekProgress, int seekMax ) {
		if ( audio != null ) {
			try {
				if ( !mAudioRunTimeUtil.isIdle( ) )
					return;

				mAudioRunTimeUtil.access( );

				if ( audio.getStatus( ) == FMAudioPlayer.MEDIA_PLAYER_PLAYBACK_COMPLETE ) {
					// After completion the jump is applied through the resume percent, e.g.
					// 100,000 + 10,000 of 200,000 gives 55.
					mBookinfo.readPercent = progressToPercent( seekProgress + 10000, seekMax );
					loadAudioFile( );
				} else {
					audio.seekTo( audio.getCurrentPosition( ) + 10000 );
				}
				
				// The end check uses the caller's position before the 10 s jump; within its last
				// second playback pauses and an end broadcast follows.
				if ( getCalcDurTime( seekMax, seekProgress ) == 0 ) {
					if ( audio.isPlaying( ) )
						audio.pause( );

					displayHandler.sendEmptyMessage( HI_PLAY_END );
				}
			} catch (InvalidOperationException e) {
				e.printStackTrace( );
			}
			displayHandler.sendEmptyMessage( HI_BUTTONCHANGE );
		}
	}

	private void audioPrev( int seekProgress, int seekMax ) {
		if ( audio != null ) {
			try {
				if ( !mAudioRunTimeUtil.isIdle( ) )
					return;

				mAudioRunTimeUtil.access( );

				// Steps back 10 s, clamped at 0, e.g. 7,000 becomes 0.
				int newProgress = seekProgress - 10000;
				if ( newProgress < 0 )
					newProgress = 0;

				if ( audio.getStatus( ) == FMAudioPlayer.MEDIA_PLAYER_PLAYBACK_COMPLETE ) {
					mBookinfo.readPercent = progressToPercent( newProgress, seekMax );
					loadAudioFile( );
				} else {
					audio.seekTo( newProgress );
				}
			} catch (InvalidOperationException e) {
				e.printStackTrace( );
			}
			displayHandler.sendEmptyMessage( HI_BUTTONCHANGE );
		}
	}
	
	private void audioSeek( int seekProgress, int seekMax ) {
		if ( audio != null ) {
			try {
				// The second seekTo argument carries the current playing state; before the player
				// has started, only a time of 0 is broadcast.
				if ( audio.getStatus( ) >= FMAudioPlayer.MEDIA_PLAYER_STARTED ) {
					audio.seekTo( seekProgress, audio.isPlaying( ) );
					if ( getCalcDurTime( seekMax, seekProgress ) == 0 ) {
						if ( audio.isPlaying( ) )
							audio.pause( );

						displayHandler.sendEmptyMessage( HI_PLAY_END );
					}
				} else {
	                long fsize = 0;
	                long writePos = 0;
	                if( mProgressiveManager != null ) {
	                    fsize = mProgressiveManager.getFileSize();
	                    writePos = mProgressiveManager.getWriteOffset();
	                }
	                broadcastIntent = new Intent( "com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_DISPLAY" );
	                broadcastIntent.putExtra("time", 0);
	                broadcastIntent.putExtra("progressiveMode", isProgressiveMode);
	                broadcastIntent.putExtra("fsize", fsize);
	                broadcastIntent.putExtra("writePos", writePos);
	                sendBroadcast(broadcastIntent);
				}
			} catch (InvalidOperationException e) {
				// A failed seek only refreshes the button state.
				displayHandler.sendEmptyMessage( HI_BUTTONCHANGE );
			}
		}
	}

	private void audioFinish() {
		if ( audio != null ) {
			// With a null player nothing happens and the service keeps running; otherwise stopSelf
			// leads to onDestroy.
			if ( audio != null && audio.getStatus( ) != FMAudioPlayer.MEDIA_PLAYER_STOPPED )
				audio.stopPlayback( );
			timerRunning = false;
			stopSelf( );
		}
	}

	public void OnPauseBuffering() {}

	public void OnPauseComplete() {
		isReflush = false;
	}

	public void OnResumeComplete() {
		isReflush = true;
	}

	public void OnSeekComplete() {
		isReflush = true;
	}

	public void OnStartComplete() {
		isReflush = true;
	}

	public void OnStopComplete() {
		// A stop in progressive mode leaves that mode and broadcasts the progressive action
		// instead of the end action.
		if ( isProgressiveMode ) {
			isProgressiveMode = false;
			displayHandler.sendEmptyMessage( HI_PROGRESSIVE );
		} else {
			displayHandler.sendEmptyMessage( HI_PLAY_END );
		}
		isReflush = false;
	}

	public void onDestroy() {
		super.onDestroy( );
		// Stops the player, ends the display loop and drops the handler and player references.
		if ( audio != null && audio.getStatus( ) != FMAudioPlayer.MEDIA_PLAYER_STOPPED )
			audio.stopPlayback( );
		timerRunning = false;
		timer = null;
		displayHandler = null;
		audio = null;
	}

	/**
	 * Whole-second gap between maximum and current position, in ms: 184,400 and 183,900 give 1000,
	 * 184,100 gives 0, and a current position past the maximum gives a negative value.
	 */
	private int getCalcDurTime(int maxMs, int curMs) {
		int DurMs;
		maxMs /= 1000;
		curMs /= 1000;

		DurMs = maxMs - curMs;
		DurMs *= 1000;

		return DurMs;
	}
}
