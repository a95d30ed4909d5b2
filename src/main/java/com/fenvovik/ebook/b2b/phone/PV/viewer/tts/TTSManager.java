package com.fenvovik.ebook.b2b.phone.PV.viewer.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge;
import com.fenvovik.ebook.module.util.DebugUtil;

/* 
 * TTS 관리자
 * 
 */
public class TTSManager {
	private static final String TAG = "DioHTSDemo"; // 로그로 남길 태그 이름.	
	
	// 국가 설정
	public static final int PTTS_KO_KR = 0;	
	public static final int PTTS_EN_US = 1;	
	public static final int PTTS_ZH_CN = 2;	
	public static final int PTTS_JA_JP = 3;
	
	// 최대 화자 수
	public static final int MAX_SPEAKER = 10;
	
	// TTS 상태값
	public static final int TTS_KEY_ERROR = 0;	
	public static final int TTS_KEY_OK = 1;	
	public static final int TTS_INIT_ERROR = 2;	
	public static final int TTS_INIT_OK = 3;	
	public static final int TTS_LOAD_ENGINE_ERROR = 4;	
	public static final int TTS_LOAD_ENGINE_OK = 5;	
	public static final int TTS_STOP = 6;
	public static final int TTS_PAUSE = 7;	
	public static final int TTS_START_OK = 8;
	public static final int TTS_START_ERROR = 9;
	public static final int TTS_STOPPING = 10;
	public static final int TTS_CALL_PAUSE = 11;
	public static final int TTS_NEXT_CHAPTER = 99;
	public static final int TTS_LAST_PAGE = 88;
	
	// 콜백값.
	public static final int START_REPLAY = 1000; // 다시 재생.
	public static final int START_PLAY = 1001; // 재생.
	public static final int START_CALL_IDLE = 1002; // 전화 IDLE.
	
	
	Context context;
	
	/**
	 * Evaluated when the class loads, so the application instance must exist by then.
	 */
	public static final String SDCARD_PATH = EBookCaseApplication.Instance().getAppFileDir(); 
	public static final String KOR_DB_PATH = SDCARD_PATH+"/PowerHTSDB/KO_KR/";
	public static final String FILE_SAVE_PATH = SDCARD_PATH + "/diotek/wav"; // 음성 파일이 저장될 위치.
	public static final String TEXT_FILE_PATH = SDCARD_PATH + "/diotek/txt"; // 텍스트 파일이 저장될 위치.
	
	
	private int speed = HandlePreference.getTTSSpeed(); // 음성 합성 속도 기본값
	private int volume = 100;// 음성 합성 볼륨 기본값
	private int pitch = 100;// 음성 합성 피치 기본값
	private int voice = HandlePreference.getTTSVoice(); // 음성 합성 모드 기본값
	// 합성 관련 변수
	private int ttsState = -1; // TTS 초기값.
	private String textPosition = null;
	private Object tts; // TTS 객체
	
	// 엔진 변수
	private boolean isSetVoice=false;
	private boolean isSetSpeed=false;
	private boolean isSetConutDown=false;
	private boolean isDestroy = false;
	private int errorCode=0;
	private boolean isPalySpeed = false;
	private boolean isVoiceSetting = false;
	private boolean isPalyVoice = false;
	private Handler ttsHandler;
	private TextParser textParser;
	FLKTTSEngine myDioTTS;
	
	public static final int HANDLER_START = 0x2329;
	public static final int HANDLER_START_RESPONSE = 0x232A;
	public static final int HANDLER_RESUME = 0x232B;
	public static final int HANDLER_PAUSE = 0x232C;
	public static final int HANDLER_PAUSE_RESPONSE = 0x232D;
	public static final int HANDLER_STOP = 0x232E;
	public static final int HANDLER_DESTROY = 0x232F;
	public static final int HANDLER_LOAD = 0x2330;
	
	public static final int HANDLER_DONE= 0x270F;
	public static final int HANDLER_VOICE_DNOE= 0x270E;
	public static final int HANDLER_SPEED_DNOE= 0x270D;
	
	/**
	 * This handler is also passed to the engine object, so public calls and engine callbacks
	 * (HANDLER_DONE) are all handled here, one at a time, in posting order.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DebugUtil.debug("FenvovikEBook","TTSManager Handler msg.what = "+msg.what);
			switch (msg.what) {
			case HANDLER_START:				
				start(msg.arg1);
				break;
			case HANDLER_RESUME:
				resume();
				break;
			case HANDLER_PAUSE:
				pause((Boolean) msg.obj);
				break;
			case HANDLER_STOP:
				stop();
				break;
			case HANDLER_DESTROY:
				destroy();
				break;
			case HANDLER_LOAD:
				load();
				break;	
			case HANDLER_DONE:
				done();
				break;	
			}
		}
	};
	
	public interface TextParser{
		public String getText();
		public String getStopText();
	}
		
	// 생성자
	public TTSManager(Context mContext, Handler ttsHandler, TextParser textParser ) {
		this.context = mContext;
		this.ttsHandler = ttsHandler;
		this.textParser = textParser;

		//TTS 엔진 오브젝트를 생성한다.
		myDioTTS = new FLKTTSEngine(mContext, handler);
		
		init();
	}
	
	/**
	 *  엔진을 초기화 한다.<br>
	 *  TTS설정을 확인하고 엔진을 초기화 한다.
	 */
	private void init(){
		int returnValue;

		if( myDioTTS == null ){
			DebugUtil.error("FenvovikEBook", "myDioTTS is null");
		}
		else{
			// PTTS_SetOemKey값을 엔진이 가지고 넘아간다.
			DebugUtil.error("FenvovikEBook", "TTS TTSManager");
			returnValue = myDioTTS.PTTS_SetOemKey("YOUR_OEM_KEY");	// OEM 라이선스 키
			if( returnValue != 1) {
				errorCode =  returnValue;
				DebugUtil.error("FenvovikEBook", "TTS Key Error");
				ttsState = TTS_KEY_ERROR;
			}
			else {
				DebugUtil.error("FenvovikEBook", "TTS Key OK");
				ttsState = TTS_KEY_OK;
				// 엔진을 초기화 한다.
				returnValue = myDioTTS.PTTS_Initialize();
				if(returnValue != 0) {
					errorCode =  returnValue;
					DebugUtil.error("FenvovikEBook", "TTS Inittialize Error");
					ttsState = TTS_INIT_ERROR;
				}
				else {
					DebugUtil.error("FenvovikEBook", "TTS Inittialize OK");
					ttsState = TTS_INIT_OK;
					// 병음 모드 설정
					myDioTTS.PTTS_SetPinyinMode(0);
	
					// The load is queued, so ttsState stays TTS_INIT_OK until it runs. Start
					// messages posted after construction are queued behind it.
					if(!checkTTSError()){
						//TTS 엔진 시작하자마자 미리 로딩해 놓기는 한다.
						loadTTSEngine(HandlePreference.getTTSVoice());
					}
				}
			}
		}
	}
	
	/**
	 * 스탑버튼을 눌렀을 때 or 스레드 종료되었을 때의 동작 함수.
	 * done 동작.
	 * ttsState로 STOP확인 SPEAK 발화 
	 */
	private void done(){	
		DebugUtil.error("FenvovikEBook", "TTS TTS_DONE ("+ttsState+"), SetSpeed = "+isSetSpeed+", SetVoice = "+isSetVoice);
		// Only the first matching branch runs per call. The order is destroy, speed change, voice
		// change, countdown, stopping. A pending speed change is applied before a voice change,
		// and the voice change waits for a later done.
		if( myDioTTS == null ){
			DebugUtil.error("FenvovikEBook", "myDioTTS is null");
		}
		else{			
			/**
			 * 종료버튼을 눌렀을때
			 */
			if(isDestroy){
				// unLoadEngine, unInitialize, unLoadTTS
				DebugUtil.error("FenvovikEBook", "myDioTTS is Destroy");
				// Engine release happens here rather than in destroy(), after the stop started
				// there has come back through done.
				myDioTTS.PTTS_UnLoadEngine(0);				
				myDioTTS.PTTS_UnInitialize();
				myDioTTS = null;				
			}
			else if(isSetSpeed){
				myDioTTS.PTTS_SetSpeed(speed);
				sleep(); // 바로 말하면 속도가 바뀌지 않음.
				ttsState = TTS_STOP;
				if(isPalySpeed){
					isPalySpeed = false;
					startTTS(START_REPLAY);
				}else{ // 정지한 상태에서 설정을 변경하였을 경우.
					ttsHandler.sendEmptyMessage(HANDLER_SPEED_DNOE);
				}
				isSetSpeed = false;
			}
			else if(isVoiceSetting){ // Load 부분부터는 반드시 이 조건으로 들어와야 한다.
				// unLoadEngine
				myDioTTS.PTTS_UnLoadEngine(0);
				sleep();
				ttsState = TTS_STOP;
				// Loading is queued on the handler, so the state becomes LOAD_ENGINE_OK or
				// LOAD_ENGINE_ERROR only after this call has returned.
				loadTTSEngine(voice);
				sleep();
				if(isPalyVoice){
					isPalyVoice = false;
					startTTS(START_REPLAY);
				}else{ // 정지한 상태에서 Voice변경 하였을 경우.
					ttsHandler.sendEmptyMessage(HANDLER_VOICE_DNOE);
				}
				isVoiceSetting = false;
			}
			else if (isSetConutDown) { // 일시정지 상태에서 취소했을 때 다시 재생시킨다.
				if(ttsState == TTS_STOPPING){
					ttsState = TTS_STOP;
				}
				startTTS(START_REPLAY);
				isSetConutDown = false;
			}else if(ttsState == TTS_STOPPING){
				ttsState = TTS_STOP;
				ttsHandler.sendEmptyMessage(HANDLER_DONE); // 동작할때는 10 상태로 들어온다.
			}
			else if(TTS_START_OK == ttsState){
				startTTS(START_REPLAY);
			}
			else{
				ttsHandler.sendEmptyMessage(HANDLER_DONE);
			}
		}
	}
	
	/**
	 * The voice argument travels in arg1 only.
	 */
	private void loadTTSEngine(int voice){
		Message message = new Message();
		message.what = HANDLER_LOAD;
		message.arg1 = voice;
		handler.sendMessage(message);
	}
	
	/**
	 * 종료.
	 * 발화를 중지시키고 엔진 해제를 요청하는 함수.
	 */
	public void destroyTTS(){
		handler.sendEmptyMessage(HANDLER_DESTROY);
	}
	
	
	/**
	 * 스탑.
	 * 페이지 넘기기 등 발화 중에 음성을 종료시키기 위한 함수.
	 */
	public void stopTTS(){
		handler.sendEmptyMessage(HANDLER_STOP);
	}
	
	
	/**
	 * resume .
	 * 일시정지된 발화를 다시 시작시키기 위한 함수.
	 */
	public void resumeTTS(){
		handler.sendEmptyMessage(HANDLER_RESUME);
	}
	
	/**
	 * Pause 한다.
	 */
	public void pauseTTS(boolean isCallTTS) {
		// The flag is set before the message is queued, so readers see it before the pause runs.
		ViewerBridge.isPlayTTS = false;
		Message message = new Message();
		message.what = HANDLER_PAUSE;
		message.obj = isCallTTS;
		handler.sendMessage(message);
	}
	
	/**
	 * Start or Resume
	 */
	public void startTTS(int countdown) {
		// 뷰어 스래드와 같이 종료하기 위한 트릭.
		ViewerBridge.isPlayTTS = true;
		Message message = new Message();
		message.what = HANDLER_START;
		message.arg1 = countdown; // 핸들러 구분용.
		handler.sendMessage(message);
	}

	/**
	 * 현재 TTS가 말하고 있다면 정지하고, 음성을 변경한 뒤 엔진을 다시 로드하도록 하는 함수.
	 * @param voice_value
	 */
	public void setVoice(int voice_value){
		/*
			1. 엔진을 중지한다.
			2. done으로 넘어가서 엔진을 다시 읽어드리고. 원상 복구 시킨다.
		*/
		DebugUtil.error("FenvovikEBook", "TTS setVoice = "+voice_value);
		// Only a playing or paused engine is stopped and reloaded. Otherwise only the field
		// changes and no reload is queued. A second call while a change is pending only updates
		// the field.
		if(ttsState == TTS_START_OK || ttsState == TTS_PAUSE || ttsState == TTS_CALL_PAUSE){
			if(isVoiceSetting)
				return;
			isVoiceSetting = true;
			// 발화중이었는지 구분하기 위해 사용될 값.
			if(ttsState == TTS_PAUSE || ttsState == TTS_CALL_PAUSE) isPalyVoice = false;
			else isPalyVoice = true;
			DebugUtil.error("FenvovikEBook", "TTS isPalyVoice = "+isPalyVoice);
			stopTTS();
		}
		// stopTTS only posts a message, so this assignment runs before done() reloads with it.
		voice = voice_value;
	}
	
	/**
	 * 현재 TTS가 말하고 있다면 정지하고, 속도를 변경하도록 하는 함수.
	 * @param speed_value
	 */
	public void setSpeed(int speed_value){
		DebugUtil.error("FenvovikEBook", "TTS setSpeed = "+speed_value);
		// The new speed is stored even when idle and is used in the tag on the next start.
		speed = speed_value;
		if(ttsState == TTS_START_OK || ttsState == TTS_PAUSE || ttsState == TTS_CALL_PAUSE){
			isSetSpeed = true;
			// 발화중이었는지 isPalySpeed 이 변수를 통해 체크 한다.
			if(ttsState == TTS_PAUSE || ttsState == TTS_CALL_PAUSE) isPalySpeed = false;
			else isPalySpeed = true;
			stopTTS();
		}
	}

	/**
	 * 취소 버튼을 눌렀을 때 or 전화가 왔을 경우 동작.
	 */
	public void setCountDown(){
		DebugUtil.error("FenvovikEBook", "TTS setCountDown");
		// While paused, the engine is stopped and done() replays from the stop text. While
		// playing, nothing changes.
		if(ttsState == TTS_PAUSE || ttsState == TTS_CALL_PAUSE){
			isSetConutDown = true; // pause 상태이므로 정지 후 다시 재생한다.
			stopTTS();
		}else if ( ttsState != TTS_START_OK ){
			isSetConutDown = false; // start상태가 아닐때이므로 PLAY로 재생시켜도 된다.
			startTTS(START_PLAY);
		}
	}
	
	/**
	 * 볼륨을 설정한다.
	 */
	public void setVolume(int volume_value){
		DebugUtil.error("FenvovikEBook", "TTS setVolume = "+volume_value);
		volume = volume_value;
		myDioTTS.PTTS_SetVolume(volume);
	}
	
	/**
	 * arg1 of the response carries the state (or TTS_NEXT_CHAPTER), and arg2 carries errorCode.
	 */
	private synchronized void start(int rePlay){
		DebugUtil.error("FenvovikEBook", "TTS start : rePlay = ["+rePlay+"]");
		DebugUtil.error("FenvovikEBook", "TTS start : ttsState = ["+ttsState+"]");
		
		int nReturnValue = -1;
		String tag = null;
		String text = null;
		Message message = new Message();
		message.what = HANDLER_START_RESPONSE;
		/**
		 * 스레드를 시작할 때. 
		 */
		if( myDioTTS == null ){
			DebugUtil.error("FenvovikEBook", "myDioTTS is null");
		}else if (rePlay == START_CALL_IDLE) {
				// Resumes only a pause caused by a call. A user pause stays paused.
				DebugUtil.error("FenvovikEBook", "TTS START_CALL_IDLE = ["+ttsState+"]");
			if(ttsState == TTS_CALL_PAUSE){
				resumeTTS();
			}else{
				ViewerBridge.isPlayTTS = false;
			}
		}else{
			// Any error state triggers a full re-init, and the caller gets the error state in
			// arg1.
			if(checkTTSError()) {
				DebugUtil.error("FenvovikEBook", "TTS start : error = ["+ttsState+"]");
				message.arg1 = ttsState; // state값 or
				init();
			}else{ // 정상적으로 시작.
				// START_REPLAY forces a fresh play even from START_OK, in which case getText is
				// used.
				if (ttsState == TTS_LOAD_ENGINE_OK || ttsState == TTS_STOP || rePlay == START_REPLAY) {
					/**
					 * 처음 시작일때. or Stop 상태일때 or 다시 재생시.
					 */
					DebugUtil.error("FenvovikEBook", "TTS start");
					
					/**
					 * tag
					 * <speed="값">, <volume="값">, <pitch="값"> <- 가능한 TTSTag
					 * 예: <speed="80"><volume="120"><pitch="100">본 설명서는 이어폰을 사용하고 있는 상태에서의 기본 설정을 기준으로 하여 작성되었습니다.<p>
					 */				
					tag = String.format("<speed=\"%d\"><volume=\"%d\"><pitch=\"%d\">", speed, volume, pitch);
					/**
					 * Text
					 */
					DebugUtil.error("FenvovikEBook", "TTS PTTS_PlayTTS tag = "+tag );
					// START_REPLAY always reads getStopText here, whether the state is
					// LOAD_ENGINE_OK or STOP. With START_PLAY and state STOP, getStopText is used
					// and getText only when it returns null. Other states read getText.
					if (ttsState == TTS_LOAD_ENGINE_OK && rePlay == START_REPLAY || rePlay == START_REPLAY && ttsState == TTS_STOP) {

						text = textParser.getStopText();					
						DebugUtil.error("FenvovikEBook", "start.getStopText()");
					} else {
						if (ttsState == TTS_STOP) {
							text = textParser.getStopText();
							if (text == null) {
								text = textParser.getText();
							}
						}else{
							text = textParser.getText();
						}
						DebugUtil.error("FenvovikEBook", "start.getText()");
					}

					/**
					 * text가 null일 경우에 대한 처리.
					 * 여기서 발생하는 상황
					 * 1. start버튼을 누를때
					 * 2. Next를 눌러서 xhtml파일명이 바뀌려는 시점
					 */
					if (text != null) {
						// This value marks the last page. arg2 reports TTS_LAST_PAGE (88) and a
						// stop is queued.
						if(text.equals("tts_stop_last_page")){
							ttsState = TTS_STOP;
							errorCode = TTS_LAST_PAGE;
							ViewerBridge.isPlayTTS = false;
							stopTTS();
						}else{
							// 책에 맞지 않는 텍스트는 대체로 변환해 준다.					
							text = tagToText(text);
							// Example tag with speed 80 and the defaults:
							// <speed="80"><volume="100"><pitch="100">.
							nReturnValue = myDioTTS.PTTS_PlayTTS(text, tag, 0, voice);
							if(nReturnValue != 0){
								DebugUtil.error("FenvovikEBook", "TTS PTTS_PlayTTS Error Code = "+nReturnValue );
								ttsState = TTS_START_ERROR; // Start Error
							}else{
								errorCode = nReturnValue; // success
								DebugUtil.error("FenvovikEBook", "TTS PTTS_PlayTTS OK");
								ttsState = TTS_START_OK;	
							}
							message.arg1 = ttsState; // state값 or
						}
					}else{
						/**
				          * text가 null일 경우 text의 널 처리.
				          */
						message.arg1 = TTS_NEXT_CHAPTER;
					}
				}else if((ttsState != TTS_PAUSE) && (ttsState != TTS_CALL_PAUSE)){
					// Covers states such as TTS_INIT_OK before the queued load has run. The state
					// is returned without playing.
					message.arg1 = ttsState; // state값 or
				}else if(ttsState == TTS_PAUSE || ttsState == TTS_CALL_PAUSE){
					resumeTTS();
					return;
				}
			}
			message.arg2 = errorCode; // errorCode
			ttsHandler.sendMessage(message);
		}
	}
	
	
	private void pause(boolean isCallTTS){
		Message message = new Message();
		message.what = HANDLER_PAUSE_RESPONSE;
		
		// Only a playing engine is paused. A call pause is kept apart so a call ending can resume
		// it.
		if (ttsState == TTS_START_OK) {
			DebugUtil.error("FenvovikEBook", "TTS pause");
			
			//현재 쓰레드가 동작중이면 pause한다.
			if(myDioTTS != null){
				myDioTTS.PTTS_PauseTTS();
				if(isCallTTS) ttsState = TTS_CALL_PAUSE;
				else  ttsState = TTS_PAUSE;
				message.arg1 = ttsState;
			}
		}else if(ttsState == TTS_PAUSE || ttsState == TTS_CALL_PAUSE){
			DebugUtil.error("FenvovikEBook", "TTS pause is already pause" );
			// A call pause is also reported as TTS_PAUSE here.
			message.arg1 = TTS_PAUSE;
		} else {
			DebugUtil.error("FenvovikEBook", "TTS pause no Start");
			// -1 is not one of the state constants.
			message.arg1 = -1; // 재생 중이 아닌 상태이다.
		}
		ttsHandler.sendMessage(message);		
	}
	
	/**
	 * Only a paused engine resumes, and the caller is told with a start response carrying
	 * TTS_START_OK.
	 */
	private void resume(){		
		//리쥼 이전에 TTS쓰래드가 동작하였다.
		if (ttsState == TTS_PAUSE || ttsState == TTS_CALL_PAUSE) {
			DebugUtil.error("FenvovikEBook", "TTS resume");
			//일시정지 상태이면 resume한다.
			if(myDioTTS != null){
				myDioTTS.PTTS_ResumeTTS();
				ttsState = TTS_START_OK;
				Message msg = new Message();
				msg.arg1 = ttsState;
				msg.what = HANDLER_START_RESPONSE;
				ttsHandler.sendMessage(msg);
			}
		} else {
			DebugUtil.error("FenvovikEBook", "TTS resume not Pause");
		}
	}
	
	private void stop(){		
		if( myDioTTS == null ){
			DebugUtil.error("FenvovikEBook", "myDioTTS is null");
		}else if (ttsState == TTS_START_OK || ttsState == TTS_PAUSE || ttsState == TTS_CALL_PAUSE) {
			DebugUtil.error("FenvovikEBook", "TTS stop");			
			//현재 쓰레드가 동작중이면 stop한다. 이때는 이 이벤트 이외에 다른 이벤트가 들어오지 않도록 처리 상태에는 변화가 생겨야 할 것이다.
			myDioTTS.PTTS_StopTTS();			
			// STOPPING marks that a stop was requested. done() turns it into STOP or a replay.
			ttsState = TTS_STOPPING;
		} else {
			// Nothing was playing, so done is reported to the caller's handler at once.
			if(ttsState == TTS_STOPPING) ttsState = TTS_STOP;
			DebugUtil.error("FenvovikEBook", "TTS stop no Start");
			ttsHandler.sendEmptyMessage(HANDLER_DONE);
		}		
	}
	
	private void destroy(){
		DebugUtil.error("FenvovikEBook", "TTS destroy");
		// This only stops playback and flags destruction. done() finishes the release. With a null
		// engine nothing happens.
		if(myDioTTS != null){
			myDioTTS.PTTS_StopTTS();			
			isDestroy = true;
		}
	}
	
	private void load(){
		int returnValue = 0; // 굳이 에러 처리를 해서 화면에 출력해줄 여유가 없다.
		if( myDioTTS != null ){
			// The engine is loaded with the current voice field, not the message argument. When
			// myDioTTS is null, returnValue stays 0 and the state still becomes LOAD_ENGINE_OK.
			returnValue = myDioTTS.PTTS_LoadEngine(0, KOR_DB_PATH, 0, voice );
		}
		if(returnValue != 0) {
			errorCode = returnValue;
			DebugUtil.error("FenvovikEBook", "TTS PTTS_LoadEngine Error Code = "+returnValue);
			ttsState = TTS_LOAD_ENGINE_ERROR;
		}
		else {
			DebugUtil.error("FenvovikEBook", "TTS PTTS_LoadEngine OK");
			ttsState = TTS_LOAD_ENGINE_OK;
		}
	}
	
	private void sleep(){
		try {
			// Fixed 200 ms wait on the handler's thread. Messages queue behind it.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private boolean checkTTSError(){
		// TTS_KEY_OK and TTS_INIT_OK are not errors, so start proceeds past them.
		if(ttsState == TTS_INIT_ERROR  ||
		   ttsState == TTS_KEY_ERROR   ||
		   ttsState == TTS_LOAD_ENGINE_ERROR ||
		   ttsState == TTS_START_ERROR){
			return true;
		}
		return false;
	}
	
	private String tagToText(String text){
		String newStr = null;
		// Any marker anywhere replaces the whole text, and the first match wins: text holding both
		// flk_audio and flk_image becomes "이미지".
		if(text.contains("flk_image"))
			newStr = "이미지";
		else if(text.contains("flk_audio"))
			newStr = "오디오";
		else if(text.contains("flk_video"))
			newStr = "비디오";
		else if(text.contains("flk_math"))
			newStr = "math";
		else if(text.contains("flk_svg"))
			newStr = "svg";
		
		if(newStr != null)
			return newStr;
		return text;
	}
}
