package com.fenvovik.ebook.b2b.phone.PV.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge;
import com.fenvovik.ebook.module.util.DebugUtil;

public class CallingReceiver extends BroadcastReceiver {

	private static PhoneStateListener sCallListener;

	@Override
	public void onReceive(final Context _context, Intent _intent) {
		_intent.getAction();
		DebugUtil.printInfo("Broadcast Receive");
		
        if (sCallListener != null) {
        	return;
        }
        /* PhoneStateListener 객체 생성 */
        TelephonyManager telManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        // The first broadcast registers a single listener that outlives onReceive. Android calls it at
        // once with the current call state.
        telManager.listen(sCallListener = new PhoneStateListener(){ 
        	
            /* state가 변결될 때 호출되는 메서드 */
            public void onCallStateChanged(int state, String incomingNumber) {
            	DebugUtil.printInfo("phone call state changed");
            	
            	ViewerBridge viewerBridge = ViewerBridge.getInstance();
            	
            	switch (state){
                // An idle state also arrives right after registration, so TTS resumption can fire
                // even when no call just ended.
                case TelephonyManager.CALL_STATE_IDLE : /* 통화 상태 : 대기 */
                	DebugUtil.printInfo("CALL_STATE_IDLE " + incomingNumber);
					// TTS 이어듣기
					viewerBridge.ttsStart(1002);
                    break; 
                // Answering only logs. TTS stays paused from the ringing state until the call
                // returns to idle.
                case TelephonyManager.CALL_STATE_OFFHOOK : /* 통화 상태 : 통화중 */
                	DebugUtil.printInfo("CALL_STATE_OFFHOOK " + incomingNumber);
                    break;                   
                case TelephonyManager.CALL_STATE_RINGING : /* 통화 상태 : 전화 요청(벨이 울릴 때) */
                	DebugUtil.printInfo("CALL_STATE_RINGING " + incomingNumber);
                	// TTS 일시정지
					viewerBridge.ttsPause(true);
                    break;
                default :
                	DebugUtil.printInfo("default -> " +  Integer.toString(state));
            	}
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);

	}

}
