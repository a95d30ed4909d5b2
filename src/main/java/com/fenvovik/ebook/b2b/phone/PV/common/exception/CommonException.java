/*
 * Activity that shows an alert dialog built from the title and message extras of its launching
 * Intent, on top of the common_exception layout.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.exception;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fenvovik.ebook.b2b.phone.PV.R;

/**
 * 전달받은 제목과 메시지로 예외 안내 대화상자를 보여주는 화면
 */
public class CommonException extends Activity
{
	private AlertDialog alertDialog;
	private String dialogTitle;
	private String dialogMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_exception);
		
		Intent intent = getIntent();
		
		// Both extras are cast to String, so a different CharSequence type would throw
		// ClassCastException; a missing message shows up in the dialog as "null".
		dialogTitle = (String)intent.getCharSequenceExtra("ComExDigTitle");
		dialogMsg = (String)intent.getCharSequenceExtra("ComExDigMsg");
		
        new AlertDialog.Builder(this)
        .setTitle(dialogTitle)
        .setMessage(dialogMsg+"\n메인 페이지로 이동 합니다.")
        .setPositiveButton("확인",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        }).create().show();		
	}
}
