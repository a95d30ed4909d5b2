/*
 * Edits the memo of one highlight, which the main viewer activity places in static fields before
 * starting this screen. onCreate reads the stored memo to pick new or edit mode, fills a lined
 * text box with the URL-decoded text, and wires the save and back buttons. Save writes the typed
 * text into the highlight, asks the viewer to show it, then calls memoFinish. Back goes through
 * memoExit, which compares the text and may ask whether to save or delete. memoFinish deletes the
 * highlight whenever its memo is null or blank, then finishes.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.norronex.epub.viewer.Highlight;
import com.norronex.epub.viewer.ViewerContainer;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDisplayBrightUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view.LinedEditText;
import com.fenvovik.ebook.module.util.DebugUtil;

public class ViewerMemoActivity extends Activity
{
	private static final String TAG = ViewerMemoActivity.class.getSimpleName();
	
    private ViewerWakeLockUtil mViewerWakeLockUtil;	

    private ViewerContainer mEPubViewer;
    /**
     * Shared with the main activity; memoSave writes its memo field directly, and memoFinish may
     * delete it from the viewer.
     */
    private Highlight mHighlight;
    private InputMethodManager inputMethodManager;

	private LinedEditText mEditText;
	/**
	 * Memo as stored when the screen opened. It is decoded only for display and the length check,
	 * and memoSave replaces it with the raw typed text.
	 */
	private String mPressedMemoText;
    /**
     * True when a non-empty memo already existed. It chooses the save prompt's wording and is
     * passed to requestShowMemo.
     */
    private boolean mEditMode =false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DebugUtil.printInfo( "Activity Create" );
        
        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView( R.layout.viewer_comment_memo_write );

		mViewerWakeLockUtil  = new ViewerWakeLockUtil( this );
		mViewerWakeLockUtil.initDisplayLock();
		mViewerWakeLockUtil.setDisplayLock();
		// Relies on the main activity's static instance, viewer and memo highlight already being
		// set; mHighlight.memo is read right below.
		ViewerEpubMainActivity.mThis.initRotationMode(this);

		// 뷰어와 메모 대상 하이라이트를 가져온다.
		mEPubViewer = ViewerEpubMainActivity.mViewer;
	    mHighlight = ViewerEpubMainActivity.mMemoHighlight;

	    /* 기존메모 불러오기 */
	    this.mPressedMemoText = this.mHighlight.memo;
	    if( (this.mPressedMemoText == null) ||  (this.mPressedMemoText.length() == 0)) {
	    	this.mEditMode = false ;	// 신규저장상태
	    }else{
	    	this.mEditMode = true;      // 기존수정상태
	    }
	    
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

	    initView();

        /* 밝기 셋팅 */
        ViewerDisplayBrightUtil.setUpDisplayBright( this, Float.parseFloat(ViewerSettingManager.getInstance().getViewerBrightLevel(this)) );

        try
        {
        	/* 문자열 길이 제한 */
        	String decode_str = Uri.decode(mPressedMemoText);

        	// The limit is only a warning: a decoded memo of 2000 characters or more shows a toast
        	// but is not trimmed. Any exception in this block is swallowed.
        	if( decode_str.length() >= 2000 )
        	{
        		Toast.makeText(getApplicationContext(), getString(R.string.viewer_memo_length_over), Toast.LENGTH_SHORT).show();
        	}
        } catch (Exception e) {}
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		mViewerWakeLockUtil.reSetDisplayLock();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mViewerWakeLockUtil.reSetDisplayLockShort();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mViewerWakeLockUtil.setDisplayRelease();
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		mViewerWakeLockUtil.setDisplayLock();
	}

    private void initView()
	{
        /* mEditText 셋팅   */
		mEditText = (LinedEditText)findViewById( R.id.viewer_comment_memo_text );

		/* 편집일 경우 데이터 전송받아 셋팅 */
		if ((mPressedMemoText != null) && (mHighlight.memo.length() != 0) && (mPressedMemoText.length() != 0))
			mEditText.setText( Uri.decode( mPressedMemoText ));

		/* 커서 가장 뒤로 */
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Shadows the field. The cursor moves to the end on every focus change, including
				// focus loss, when the box is not empty.
				EditText mEditText = (EditText) v;
				if( mEditText.length() != 0 )
				mEditText.setSelection( mEditText.getText().toString().length() );
			}
		});

		/* 입력창 글자수 제한 */
		mEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Fires on every change once the text is 2000 characters or longer, so each
				// further keystroke shows another toast; typing itself is not blocked.
				if( s.length() >= 2000 )
				Toast.makeText( getApplicationContext(), getString(R.string.viewer_memo_length_over), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		/* 상단 뒤로가기 버튼 */
		findViewById( R.id.viewer_write_memo_backtoViewer).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				memoExit();
			}
		});

		/* 상단 저장버튼 */
		findViewById(R.id.viewer_write_memo_save).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Whitespace-only text passes the check. For "   ", memoSave stores "   ", and
				// memoFinish then trims it to empty and deletes the highlight.
				if (memoTypingCheck())
				{
					memoSave();
					memoFinish();
				}
			}
		});

		/* 메모 입력칸에 포커스를 주어 커서를 가장 뒤로 옮겨줌 */
		mEditText.requestFocus();
	}

    /*
     *  메모작성 화면 빠져나가기
     */
    private void memoExit()
    {
		// Compares the stored memo with the box text. Unchanged text leaves without a prompt; ""
		// left as "" goes straight to memoFinish, which deletes the highlight. A null stored memo
		// is compared as "".
		try
		{
			String typingMessage = mEditText.getText().toString();
			if(mPressedMemoText == null) mPressedMemoText = "";
			if(mPressedMemoText !=null)
			{
				if(mPressedMemoText.equals(typingMessage))
				{
					memoFinish();
				}
				else
				{
					// 원래문자와 현재 문자와 같지 않으면 입력을 확인하는 창
					if(typingMessage.trim().length() == 0)
					{
						// Changed text that is blank after trimming asks about deletion. For
						// example, a stored "abc" changed to "  " reaches this branch.
						memoExitDeleteAlert();
					}
					else
					{
						memoExitSaveAlert();
					}
				}
			}
		}
		catch(Exception e)
		{
			// Errors are only logged, and the screen stays open.
			DebugUtil.printError("Viewer",e);
		}
    }

	/*  빈문자열이 아닌 메모를 작성중 뒤로가기할 경우, 이를 저장할지 물어보는 알림창 */
	private void memoExitSaveAlert()
	{
		ViewerDebug.debug( TAG, "memoExitSaveAlert()" );
		AlertDialog.Builder exitAlert = new AlertDialog.Builder(this);
		if(mEditMode == true)
		{
			exitAlert.setMessage(R.string.viewer_memo_save_message_edit);
		}
		else
		{
			exitAlert.setMessage(R.string.viewer_memo_save_message_new);
		}
				
		// The dialog cannot be cancelled, so back is handled only by the key listener below, which
		// finishes without saving.
		exitAlert.setCancelable(false);
		exitAlert.setPositiveButton(R.string.viewer_alert_txt_ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				memoSave();
				memoFinish();
			}
		});
		// Cancel discards the edit. For a new highlight whose memo is still null, memoFinish then
		// deletes it.
		exitAlert.setNegativeButton(R.string.viewer_alert_txt_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{ 
					dialog.dismiss();
				}
				catch(Exception e)
				{ 
				}
				memoFinish();
			}
		});
		exitAlert.setOnKeyListener( new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if( keyCode == KeyEvent.KEYCODE_BACK )
				{
					try{ dialog.dismiss(); }
					catch( Exception e )
					{ }
					memoFinish();
				}
				return false;
			}
		});
		exitAlert.show();
	}

	/* 메모작성중에 빈문자열으로 저장할 경우, 메모를 삭제할 것인지 묻는 메시지 Alert */
	private void memoExitDeleteAlert()
	{
		ViewerDebug.debug( TAG, "memoExitDeleteAlert" );
		AlertDialog.Builder exitAlert = new AlertDialog.Builder( this );
		exitAlert.setMessage( R.string.viewer_memo_delete_message );
		exitAlert.setCancelable(false);
		exitAlert.setPositiveButton(R.string.viewer_alert_txt_del, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The highlight is deleted outright here, whatever its stored memo was.
				mEPubViewer.deleteHighlight(mHighlight);
				memoFinish();
			}
		});
		exitAlert.setNegativeButton(R.string.viewer_alert_txt_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{ 
					dialog.dismiss();
				}
				catch(Exception e)
				{ 
				}
				// Keeps the old memo. memoFinish deletes the highlight only if that stored memo
				// was already blank.
				memoFinish();
			}
		});
		exitAlert.setOnKeyListener( new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if( keyCode == KeyEvent.KEYCODE_BACK )
				{
					try{ dialog.dismiss(); }
					catch( Exception e )
					{ }
					memoFinish();
				}
				return false;
			}
		});
		exitAlert.show();
	}

	/* 텍스트 입력을 체크 */
	private boolean memoTypingCheck()
	{
		boolean save = false;

		//입력 텍스트 길이 체크
		if( mEditText.getText().toString().length() <= 0 )
		{
			Toast.makeText(getApplicationContext(), R.string.viewer_memo_save_message_nodata, Toast.LENGTH_SHORT).show();
		}
		else
		{
			save = true;
		}
		return save;
	}

	/* 저장버튼 클릭했을 때 내용을 저장 */
	private void memoSave()
	{
		// The raw typed text is stored without encoding. Updating mPressedMemoText as well makes a
		// later memoExit see no change.
		mHighlight.memo = this.mEditText.getText().toString();
		this.mPressedMemoText = this.mEditText.getText().toString();
		
		// mEditMode tells the viewer whether this memo is new or an edit of an existing one.
		mEPubViewer.requestShowMemo( this.mHighlight, this.mEditMode );

		/* 키보드 숨기기 */
		inputMethodManager.hideSoftInputFromWindow( this.mEditText.getWindowToken(), 0 );

		Toast.makeText( getApplicationContext(), R.string.viewer_memo_save_complete, Toast.LENGTH_SHORT).show();
		mEditText.clearFocus();
	}	

	/* memo 저장하고 나갈 때 */
	private void memoFinish()
	{
		ViewerDebug.debug( TAG, "memoFinish" );
		if( mEditText != null )
			inputMethodManager.hideSoftInputFromWindow( mEditText.getWindowToken(), 0 );

		/* 데이터 삭제 */
		if( mHighlight.memo == null || mHighlight.memo.trim().length() <= 0 )
		{
			mEPubViewer.deleteHighlight(mHighlight);
		}

		onbackViewer();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// A handled configuration change finishes at once, skipping memoFinish, so a blank-memo
		// highlight is not deleted on this path.
		onbackViewer();
	}

    /*
     *  뒤로가기 버튼
     *
     *  @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed()
    {
    	// Back goes through the compare-and-prompt flow instead of finishing directly.
    	memoExit();
    }

	private void onbackViewer()
	{
		finish();
	}
}
