/*
 * EditText that intercepts the back key before the soft keyboard receives it.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextEx extends EditText {

	public EditTextEx(Context context) {
		super(context);
	}

	public EditTextEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 키보드가 떠 있을 때 뒤로가기 키 입력을 소비한다.
	@Override 
	public boolean onKeyPreIme(int keyCode, KeyEvent event) { 
	 	// Only the key-down event of the back key is consumed; key-up and every other key go to
	 	// the normal EditText handling.
	 	if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
	 		return true;
	 	}
		return super.onKeyPreIme(keyCode, event); 
	} 

}
