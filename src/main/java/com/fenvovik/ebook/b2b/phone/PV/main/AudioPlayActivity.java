/*
 * Shows one audio book's title, cover and playback controls while AudioService does the actual
 * playing. Each button press and seek gesture is sent to the service as an action Intent, most of
 * them carrying the seek bar's progress and max. The service reports back through broadcasts,
 * which AudioReceiver turns into seek bar, time label and play/pause button updates. onCreate
 * loads the book record for the "bookId" extra, registers the receiver and a call-state listener,
 * and then initLayout builds the views and asks the service to start. finishAudio saves the
 * percentage reached and returns a result, and onDestroy stops the service and removes both
 * listeners.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrinex.m.movie.InvalidSDKLicenseException;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.ConfigurationConst;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.io.IOException;

public class AudioPlayActivity extends Activity {
	private Button mLibrary_btn = null;
	private SeekBar seekBar = null;
	public TextView txtDur = null;
	public TextView txtCur = null;
	private View btnPlay = null;
	private View btnPause = null;
	private View btnNext = null;
	private View btnPrev = null;
	private ImageView mBookcover;
	private ImageView mBookshadow;
	private ImageView mBookcoverBig;
	private ImageView mBookshadowBig;
		
	/**
	 * Path handed to the service as "file_name"; it is built from the book's root directory plus
	 * "/book.dat".
	 */
	String m_strOpenFileName;
	
	boolean isProgressiveMode = false;
	boolean isDrm=false;
	boolean isSoftwareRender=false;
	boolean isPlaying=false;

	/**
	 * Last seek bar position as a whole percentage from 0 to 100. It is updated on every progress
	 * change and written to the database as the read position in finishAudio.
	 */
	long mAudioPercent = 0;
	/**
	 * Starts as an empty BookInfo and is replaced by the database record when a bookId extra is
	 * present.
	 */
	BookInfo mBookinfo=new BookInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audioplay_main);
		
		ActivityRotationManager.setup(this);
		
		// All seven registrations use the same receiver object, which onDestroy unregisters with a
		// single call.
		registerReceiver(AudioReceiver, new IntentFilter("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_MAX"));
		registerReceiver(AudioReceiver, new IntentFilter("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_DISPLAY"));
		registerReceiver(AudioReceiver, new IntentFilter("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_BUTTON_PLAY"));
		registerReceiver(AudioReceiver, new IntentFilter("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_BUTTON_PAUSE"));
		registerReceiver(AudioReceiver, new IntentFilter("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_PROGRESSIVE"));
		registerReceiver(AudioReceiver, new IntentFilter("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_END"));
		registerReceiver(AudioReceiver, new IntentFilter("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_FINISH"));
		
		// Call 수신 TelephonyManager등록
		phoneCheckListener = new PhoneStateCheckListener(this);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Listening for call state lets an incoming call stop playback; onDestroy removes the
		// listener with LISTEN_NONE.
		telephonyManager.listen(phoneCheckListener, PhoneStateListener.LISTEN_CALL_STATE);
				
		// -1 marks a missing extra. The value is boxed into a Long, and the comparison with the
		// int -1 unboxes it.
		Long bookId = getIntent().getLongExtra("bookId", -1);
		
		if (bookId != -1) {
			mBookinfo = SQLiteBooksDatabase.getInstance().selectBookInfoByOid(bookId);
			m_strOpenFileName = mBookinfo.rootPath + "/book.dat";
		} else {
			setResult(Activity.RESULT_CANCELED);
			// finish() only schedules closing, so execution continues into initLayout below with
			// the default BookInfo.
			finish();
		}
		
		// Layout 초기화
		initLayout();

	}
	
	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);
		// Re-applies the cover visibility for the new orientation.
		coverResize();
	}
	
	/**
	 * On tablets, large landscape mode shows the small cover and shadow; any other mode swaps in
	 * the big versions. Phones are left untouched, and any exception is logged and ignored.
	 */
	private void coverResize(){
		try{
			if(ConfigurationConst.isTablet()){
				if(ConfigurationConst.screenMode() == ConfigurationConst.SCREENMODE_LARGE_LAND){
					mBookcover.setVisibility(View.VISIBLE);
					mBookshadow.setVisibility(View.VISIBLE);
					mBookcoverBig.setVisibility(View.GONE);
					mBookshadowBig.setVisibility(View.GONE);
				}else{
					// The big cover takes the drawable already loaded into the small one, so the
					// small cover must be set before this runs.
					if(mBookcoverBig != null){
						mBookcover.setVisibility(View.GONE);
						mBookcoverBig.setVisibility(View.VISIBLE);
						mBookcoverBig.setImageDrawable(mBookcover.getDrawable());
					}
					
					if(mBookshadowBig != null){
						mBookshadowBig.setVisibility(View.VISIBLE);
						mBookshadow.setVisibility(View.GONE);
					}
				}
			}	
		}catch(Exception _e){
			DebugUtil.printError(null, _e);
		}
	
	}
	
	private void initLayout(){

		mLibrary_btn = (Button) findViewById(R.id.btn_setting_library);
		mLibrary_btn.setOnClickListener(new popupCancel_Click());
		
		
		// 오디오 제목 표시
		TextView	audio_title_text;
		audio_title_text = (TextView) findViewById(R.id.audio_title);
		audio_title_text.setText(mBookinfo.title);
		// A limit of -1 repeats the marquee forever, and focus plus selection are what make a
		// TextView marquee scroll.
		audio_title_text.setMarqueeRepeatLimit(-1);
		audio_title_text.setFocusable(true);
		audio_title_text.setSelected(true);
		
		// 오디오 커버 표시
		mBookcover = (ImageView) findViewById(R.id.audio_cover);
		mBookshadow = (ImageView) findViewById(R.id.audio_shadow);
		File coverImgRoot = new File(mBookinfo.rootPath +"/cover");
		// Uses the image at rootPath/cover when it exists as a regular file; otherwise a bundled
		// default cover is shown.
		if (coverImgRoot.isFile()) {
			Drawable drawable = null;
			drawable = Drawable.createFromPath(mBookinfo.rootPath + "/cover");
			mBookcover.setScaleType(ImageView.ScaleType.FIT_XY);
			mBookcover.setImageDrawable(drawable);
		} else {
			mBookcover.setImageResource(R.drawable.default_bookcover_large);
		}
		
		// 타블렛일 경우 큰 커버 레이아웃 사용
		if(ConfigurationConst.isTablet()){
			// The big views are looked up only on tablets, after the small cover is loaded,
			// because coverResize copies its drawable.
			mBookcoverBig = (ImageView) findViewById(R.id.audio_cover_big);
			mBookshadowBig = (ImageView) findViewById(R.id.audio_shadow_big);
			
			coverResize();
		}
		
		//오디오 부제 표시
		TextView	audio_subtitle_text;
		audio_subtitle_text = (TextView) findViewById(R.id.audio_sub_title);
		audio_subtitle_text.setText(mBookinfo.subTitle);
		audio_subtitle_text.setMarqueeRepeatLimit(-1);
		audio_subtitle_text.setFocusable(true);
		audio_subtitle_text.setSelected(true);
		// If initControls throws either declared exception, a toast is shown and the screen
		// closes, and loadAudio is skipped.
		try {
			initControls();
			// 오디오 서비스에 재생 시작을 요청한다.
			loadAudio();	
		} catch (IOException e) {
			Toast.makeText(this, "SDK License 파일이 없습니다", Toast.LENGTH_LONG).show();
			finish();
		} catch (InvalidSDKLicenseException e) {
			Toast.makeText(this, "SDK License 가 유효하지 않습니다", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/**
	 * 오디오 화면의 컨트롤을 초기화한다.
	 * @throws IOException
	 * @throws InvalidSDKLicenseException
	 */
	public void initControls() throws IOException, InvalidSDKLicenseException {
		seekBar = (SeekBar)findViewById(R.id.audio_playBar);
		txtCur = (TextView)findViewById(R.id.audio_playtime);
		txtDur = (TextView)findViewById(R.id.audio_duration);
		btnPlay = findViewById(R.id.audio_play);

		// Play, next and previous send the current progress and max so the service can place the
		// position. Pause and seek-start send no extras.
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent audioIntent = new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_PLAY").setClass(AudioPlayActivity.this, AudioService.class);
				audioIntent.putExtra("seekProgress", seekBar.getProgress());
				audioIntent.putExtra("seekMax", seekBar.getMax());
				startService(audioIntent);
				
			}
		});

		btnPause = findViewById(R.id.audio_pause);
		btnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				startService(new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_PAUSE").setClass(AudioPlayActivity.this, AudioService.class));	
			}
		});

		btnNext = findViewById(R.id.audio_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent audioIntent = new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_NEXT").setClass(AudioPlayActivity.this, AudioService.class);
				audioIntent.putExtra("seekProgress", seekBar.getProgress());
				audioIntent.putExtra("seekMax", seekBar.getMax());
				startService(audioIntent);
			}
		});
		
		btnPrev = findViewById(R.id.audio_prev);
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent audioIntent = new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_PREV").setClass(AudioPlayActivity.this, AudioService.class);
				audioIntent.putExtra("seekProgress", seekBar.getProgress());
				audioIntent.putExtra("seekMax", seekBar.getMax());
				startService(audioIntent);
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only releasing the thumb sends the chosen position; starting a drag has already
				// told the service through SEEK_START.
				Intent audioIntent = new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_SEEK_STOP").setClass(AudioPlayActivity.this, AudioService.class);
				audioIntent.putExtra("seekProgress", seekBar.getProgress());
				audioIntent.putExtra("seekMax", seekBar.getMax());
				startService(audioIntent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				startService(new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_SEEK_START").setClass(AudioPlayActivity.this, AudioService.class));

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Runs for user drags and also for setProgress calls made by the DISPLAY
				// broadcast, so the labels and percentage follow both.
				seekBar.setProgress(progress);
				// For example, progress 45000 of max 180000 gives 25.
				mAudioPercent = progressToPercent(seekBar.getProgress(), seekBar.getMax());
				
				txtCur.setText(microsecToString(progress));
				// Remaining time is shown with a leading minus. For example, max 180000 and
				// progress 45500 give 135 s, shown as "-02:15".
				txtDur.setText("-" + microsecToString(getCalcDurTime(seekBar.getMax(), progress)));

			}
		});
	}
	
	PhoneStateCheckListener		phoneCheckListener;
	public class PhoneStateCheckListener extends PhoneStateListener {
		
		Activity mainActivity;
		
		PhoneStateCheckListener(Activity activity) {
			mainActivity = activity;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				// Call 종료
				DebugUtil.debug("FenvovikEBook","PhoneStateCheckListener : TelephonyManager.CALL_STATE_IDLE");
			} else if (state == TelephonyManager.CALL_STATE_RINGING) {
				// Call 수신
				DebugUtil.debug("FenvovikEBook","PhoneStateCheckListener : TelephonyManager.CALL_STATE_RINGING");
				
				// Only a ringing phone sends ACTION_AUDIO_STOP. Idle and off-hook only log, so
				// playback does not resume by itself after the call.
				startService(new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_STOP").setClass(AudioPlayActivity.this, AudioService.class));
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				// 통화 중
				DebugUtil.debug("FenvovikEBook","PhoneStateCheckListener : TelephonyManager.CALL_STATE_OFFHOOK");
			}
		}

	}
	
	/**
	 * Sends the file path and book id with ACTION_AUDIO_START. Any outcome comes back only through
	 * the broadcasts handled by AudioReceiver.
	 */
	public void loadAudio(){
		Intent audioIntent = new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_START").setClass(AudioPlayActivity.this, AudioService.class);
		audioIntent.putExtra("file_name", m_strOpenFileName);
		audioIntent.putExtra("bookId", mBookinfo.bookID);
		startService(audioIntent);
		
	}

	/**
	 * 단위 변환 함수
	 * @param ms
	 * @return String 반환값
	 */
	private String microsecToString(int ms) {
		// Divides by 1000, so the input is in milliseconds: 125000 gives "02:05". Minutes are not
		// capped at 59, so three hours shows as "180:00".
		int sec = (ms/1000) % 60;
		int min = (ms/1000) / 60;

		return String.format("%02d:%02d", min, sec);
	}

	/**
	 * 총재생시간에서 현재 재생시간의 차만큼 반환한다.
	 * @param maxMS - 총재생시간(millisecond)
	 * @param intProgressMS - 현재재생시간(millisecond)
	 * @return 재생바의 남은 시간
	 */
	private int getCalcDurTime(int maxMS, int intProgressMS) {

		// Both values are truncated to whole seconds before subtracting, so the result is a
		// multiple of 1000. For example, 180000 and 45999 give (180 - 45) * 1000 = 135000.
		int DurMS = maxMS/1000 - intProgressMS/1000;
		return DurMS * 1000;

	}
	
	/**
	 * 프로그래스 페이지 계산 
	 * @param prog,max
	 * @return progress ratio
	 */
	private long progressToPercent(int prog, int max){
		// Casting to double avoids integer division. With max 0 and progress 0, the ratio is NaN,
		// which casts to 0.
		return (long)(((double)prog / (double)max) * 100);
	}
	

	/**
	 * The library button closes the screen the same way the back key does.
	 */
	private class popupCancel_Click implements View.OnClickListener{
		@Override
		public void onClick(View v){	
			finishAudio();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through finishAudio instead of the default finish, so the position is saved
		// and a result is returned.
		finishAudio();
	}
	
	/**
	 * 오디오 서비스에 종료를 요청하고 재생 위치를 저장한 뒤 화면을 닫는다.
	 */
	private void finishAudio(){

		startService(new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_FINISH").setClass(AudioPlayActivity.this, AudioService.class));
		
		DebugUtil.debug("FenvovikEBook","AudioPlayActivity : com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_FINISH");
		
		// Positions of 99 percent or more count as finished and are stored as 100.
		if(mAudioPercent>=99) mAudioPercent=100;
		
		// Stores page number 0 and the percentage as this book's read position.
		SQLiteBooksDatabase.getInstance().UpdateBookInfoReadPositionpageno(mBookinfo.bookID, 0, mAudioPercent);

		// Returns the launching intent with resultType "AUDIO" added, so the caller also gets its
		// original extras, including bookId.
		Intent intent = getIntent();
		intent.putExtra("resultType", "AUDIO");
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		
		// 불필요한 객체 close
		btnNext = null;
		btnPlay = null;
		btnPrev = null;
		seekBar = null;
		
		//service 종료
		Intent audioIntent = new Intent(this,AudioService.class);
		// Stopping the service here ends playback whenever the screen is destroyed, not only when
		// finishAudio is used.
		stopService(audioIntent);
		
		try{
			// Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver
			// is not registered.
			unregisterReceiver(AudioReceiver);
		}catch(Exception e){
			DebugUtil.printError("unregisterReceiver", e);
		}
		
		// Call 수신 TelephonyManager해제
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneCheckListener, PhoneStateListener.LISTEN_NONE);
		
		
		super.onDestroy();
	}
	
	private BroadcastReceiver AudioReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if (action!=null && action.equals("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_MAX")) {
            	DebugUtil.debug("FenvovikEBook","AudioPlayActivity onReceive : com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_MAX");
            	
            	// The duration in milliseconds becomes the seek bar max, which the percentage and
            	// time labels use; it is -1 if the extra is missing.
            	int duration = intent.getIntExtra("duration", -1);
            	
				seekBar.setMax(duration);
				txtDur.setText("-" + microsecToString(duration));
            			
            }else if(action!=null && action.equals("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_DISPLAY")){
            	DebugUtil.debug("FenvovikEBook","AudioPlayActivity onReceive : com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_DISPLAY");
            	
            	int time = intent.getIntExtra("time", 0);   	
            	// This setProgress triggers onProgressChanged, which refreshes the time labels and
            	// mAudioPercent.
            	seekBar.setProgress(time);
            	
            	boolean isProgressiveMode = intent.getBooleanExtra("progressiveMode", false);         	
            	long fsize = intent.getLongExtra("fsize", 0);
            	long writePos = intent.getLongExtra("writePos", 0);
            	
            	// In progressive mode, the secondary progress shows how much of the file has been
            	// written. For example, writePos 500 of fsize 2000 with max 180000 sets 45000.
            	if(isProgressiveMode){
                	double percent = (double)writePos / (double)fsize;
                	int second = (int) (seekBar.getMax() * percent);
                	seekBar.setSecondaryProgress(second);
                }
            	
            }else if(action!=null && action.equals("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_BUTTON_PLAY")){
            	
            	DebugUtil.debug("FenvovikEBook","AudioPlayActivity onReceive : ACTION_AUDIO_BUTTON_PLAY");
            	// PLAY means playback is running, so pause replaces play; PAUSE and END show play
            	// again.
            	btnPlay.setVisibility(View.GONE);
            	btnPause.setVisibility(View.VISIBLE);
            
            }else if(action!=null && action.equals("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_BUTTON_PAUSE")){
            	
            	DebugUtil.debug("FenvovikEBook","AudioPlayActivity onReceive : ACTION_AUDIO_BUTTON_PAUSE");
            	btnPlay.setVisibility(View.VISIBLE);
            	btnPause.setVisibility(View.GONE);
            	
            }else if(action!=null && action.equals("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_PROGRESSIVE")){
            	DebugUtil.debug("FenvovikEBook","AudioPlayActivity onReceive : ACTION_AUDIO_PROGRESSIVE");
            	
            	// Clears the written-portion marker.
            	seekBar.setSecondaryProgress(0);
            	
            }else if(action!=null && action.equals("com.fenvovik.ebook.b2b.phone.PV.ACTION_AUDIO_END")){
            	DebugUtil.debug("FenvovikEBook","AudioPlayActivity onReceive : ACTION_AUDIO_END");
            	
            	btnPlay.setVisibility(View.VISIBLE);
            	btnPause.setVisibility(View.GONE);
            	
            }
			
		}
	};
}
