/*
 * Routes headset media-button broadcasts to TTS playback through ViewerBridge. On key down of the
 * hook or play/pause key it toggles TTS and aborts the broadcast only when ttsSwitch returns true.
 * Every key up is aborted. Headset plug events are only logged.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge;
import com.fenvovik.ebook.module.util.DebugUtil;

public class EarphoneReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context _context, final Intent _intent) {
		
		String intentAction = _intent.getAction();
		DebugUtil.printInfo("EarphoneReceiver intentAction = " + intentAction);
		
		ViewerBridge viewerBridge = ViewerBridge.getInstance();
		
		if(Intent.ACTION_MEDIA_BUTTON.equals(intentAction)){ // 볼륨 버튼. 유선이어폰의 재생/정지 버튼. 		
			
			KeyEvent keyEvent = _intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT); // 유선 이벤트
			
			if(keyEvent != null){
				
				int action = keyEvent.getAction();
				DebugUtil.printInfo("EarphoneReceiver action = " + action);
				
            	if(action == KeyEvent.ACTION_DOWN){
            		// 유선이여폰 중간 버튼 누를때
            		if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE){
            			if(viewerBridge.ttsSwitch()){        				
            				// Aborting an ordered broadcast keeps lower-priority receivers, such
            				// as other media players, from also acting on the press.
            				abortBroadcast(); // 중간버튼 누를때(재생 또는 일시정지 토글) 유선이어폰 재생버튼 동작 막음.
            			}
            		}
                	
                }else if(action == KeyEvent.ACTION_UP){
                	// 유선이어폰 중간 버튼 땔때 
                	abortBroadcast(); // 이벤트 캔슬.
                }
			}
			
		} else if (Intent.ACTION_HEADSET_PLUG.equals(intentAction)) {
			// The value is -1 when the intent carries no state extra.
			int state = _intent.getIntExtra("state", -1);
			DebugUtil.printInfo("EarphoneReceiver state = " + state);
		}
		
	}

}
