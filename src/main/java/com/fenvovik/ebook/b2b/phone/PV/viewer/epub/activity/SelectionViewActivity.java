/*
 * Shows a block of HTML, passed in the launching intent, in a selection viewer so the user can
 * pick text and mark it as a highlight or a memo. onCreate reads the extras, attaches the viewer's
 * clients, key listener and selection-menu callback, then loads the source. The viewer's onShow
 * and onHide callbacks build, place and dismiss a popup menu. Tapping a popup item calls
 * updateStartEnd on the viewer and finishes with RESULT_OK and a "resultType" extra of HIGHLIGHT
 * or MEMO, while back returns CANCEL. The wake-lock helper is set on create and on user
 * interaction, reset on resume and destroy, and released on pause.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.norronex.epub.selectionviewer.SelectionViewer;
import com.norronex.epub.selectionviewer.SelectionViewerClient;
import com.norronex.epub.selectionviewer.SelectionViewerListener;
import com.norronex.epub.viewer.ChromeClient;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.module.util.DebugUtil;

public class SelectionViewActivity extends Activity{

	/**
	 * Assigned in onCreate; SelectionItemHandler uses it as the Context for its Intent.
	 */
	public static SelectionViewActivity mThis = null;

	public SelectionViewer mSelectionViewer;
	private ViewerWakeLockUtil mViewerWakeLockUtil;

	public String mInnerHtml = null;
	/**
	 * Read from the "OffsetX" and "OffsetY" extras, with 0 when an extra is absent.
	 */
	public int mOffsetX=0, mOffsetY=0;
	public String mCurrentFilePath = "";

	/**
	 * Rebuilt on every onShow, so onHide and back dismiss whichever popup was built last; it stays
	 * null before the first show, which hideSelectionMenu tolerates.
	 */
	PopupWindow mContextMenu = null;
	/**
	 * Scratch buffer for getLocationInWindow, allocated on first show and reused after that.
	 */
	int[] coords = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		DebugUtil.printInfo("Activity Create");
		mThis = this;

		setContentView(R.layout.viewer_selectionview);

		mViewerWakeLockUtil  = new ViewerWakeLockUtil( this );
		mViewerWakeLockUtil.initDisplayLock();
		mViewerWakeLockUtil.setDisplayLock();

		Intent i = this.getIntent();

		if(i!=null){
			mInnerHtml = i.getStringExtra("innerHtml");
			mOffsetX = i.getIntExtra("OffsetX", 0);
			mOffsetY = i.getIntExtra("OffsetY", 0);
			mCurrentFilePath = i.getStringExtra("currentFilePath");
		}else{
			finish();
		}

		mSelectionViewer = (SelectionViewer)findViewById(R.id.selectionViewer1);
		mSelectionViewer.setWebChromeClient(new ChromeClient(this));
		mSelectionViewer.setWebViewClient(new SelectionViewerClient(this));

		SelectionViewerListener inputListener = new SelectionViewerListener(mSelectionViewer);
		mSelectionViewer.setOnKeyListener(inputListener);

		mSelectionViewer.setSelectionIcon(getResources().getDrawable(R.drawable.text_selector_start),
				getResources().getDrawable(R.drawable.text_selector_end),
				getResources().getDrawable(R.drawable.text_selector_both));
		mSelectionViewer.setOnSelectionMenu(new SelectionViewer.OnSelectionMenu() {
			@Override
			public void onShow(boolean isMemolight, int top, int bottom) {
				// A new popup is inflated on each show and registered with the viewer before it is
				// displayed.
				mContextMenu = createPopup(R.layout.viewer_comment_show_popup);
				mSelectionViewer.registSelectionMenu( mContextMenu );

				showSelectionMenu( mContextMenu, top, bottom, isMemolight );
			}
			
			@Override
			public void onHide() {
				hideSelectionMenu( mContextMenu );
			}
			
			@Override
			public void onMove(int moveY, int yHeight) {
				DebugUtil.error("FenvovikEBook", "SelectionMenu onMove ::::::: "+ moveY + " , " + yHeight );
			}
		});

		// Loading comes last, so the chrome client, web client and menu callback are already
		// attached when the content arrives.
		mSelectionViewer.showBookBySource(mInnerHtml, mCurrentFilePath);
	}


	@Override
	protected void onResume() {
		super.onResume();
		mViewerWakeLockUtil.reSetDisplayLock();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewerWakeLockUtil.reSetDisplayLockShort();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mViewerWakeLockUtil.setDisplayRelease();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		mViewerWakeLockUtil.setDisplayLock();
	}

	@Override
	public void onBackPressed() {
		mSelectionViewer.hideController();

		hideSelectionMenu( mContextMenu );

		// The launching intent is reused as the result, so the caller gets back its own extras
		// plus resultType. The result code is RESULT_OK even here, so the caller must read
		// resultType to tell a cancel apart.
		Intent intent = getIntent();
		intent.putExtra("resultType", "CANCEL");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/* 팝업메뉴 생성 */
	PopupWindow createPopup( int layoutId )
	{
	   	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   	View ctxView = inflater.inflate(layoutId, null, false);
	   	// Passing 0 for both specs means UNSPECIFIED with size 0, so the view reports its natural
	   	// size, which becomes the popup's fixed width and height.
	   	ctxView.measure(0, 0);

	   	/* 실제 크기 얻기 */
	   	int cx = ctxView.getMeasuredWidth();
	   	int cy = ctxView.getMeasuredHeight();

	   	// The popup is not focusable, so key input stays with the viewer, and outside touches are
	   	// allowed through.
	   	PopupWindow pw = new PopupWindow(ctxView, cx, cy, false);
	    pw.setOutsideTouchable(true);

	    /* 메뉴 항목 클릭 연결 */
	    ctxView.findViewById(R.id.viewer_comment_textHighlight).setOnClickListener(new SelectionItemHandler());
	    ctxView.findViewById(R.id.viewer_comment_textMemo).setOnClickListener(new SelectionItemHandler());

		return pw;
	}

	/* 선택영역 메뉴 위치 보여주기 */
	void showSelectionMenu( PopupWindow pw, int top, int bottom, boolean isHighlight )
	{
		if( pw == null ) return;

		View ctxView = pw.getContentView();
		int cx = ctxView.getMeasuredWidth();
		int cy = ctxView.getMeasuredHeight();

		if( coords == null ) coords = new int[2];
		mSelectionViewer.getLocationInWindow(coords);

		/* 보여지는 위치 설정 */
		int screenX = (mSelectionViewer.getWidth() - cx) / 2;
		// The menu sits 50 px above the selection top. With top 120 and cy 100, 120 − 150 = −30,
		// which is below 0, so the next test moves it to bottom + 50.
		int screenY = top - (cy + 50); // 상단 보임
		screenX += coords[0];
		screenY += coords[1];
		/* 메뉴가 가려지는 부분이 상단일때는 하단으로 옮겨준다 */
		if( (top - (cy + 50)) < 0 ) screenY = bottom + 50 + coords[1];
		/*  메뉴가 가려지는 부분이 상단하고 하단일때는 이전에 값으로 돌린다. */
		if( (bottom + cy + 50) > mSelectionViewer.getHeight() ) screenY = top - cy - 50 + coords[1];

		// NO_GRAVITY makes screenX and screenY offsets from the window's top-left corner, which is
		// why the viewer's window coordinates were added.
		pw.showAtLocation( mSelectionViewer, Gravity.NO_GRAVITY, screenX, screenY);
	}

	/*선택된 다중 영역 하이라이트 팝업창 숨기기 */
	void hideSelectionMenu( PopupWindow pw )
	{
		if( pw == null ) return;

		// Any exception from dismiss is swallowed, so hiding never breaks back handling or item
		// clicks.
		try{
			pw.dismiss();
		}catch( Exception nerror ) {}
	}

	/**
	 * One handler class serves both menu items and branches on the clicked view's id.
	 */
	private class SelectionItemHandler implements android.view.View.OnClickListener
	{
	  	@Override
		public void onClick(View v)
		{
	  		Intent intent = new Intent( mThis, ViewerEpubMainActivity.class );
			Bundle bundle = new Bundle();

			switch( v.getId() )
			{
				/* 하이라이트 선택 */
				case R.id.viewer_comment_textHighlight:
					DebugUtil.debug("FenvovikEBook", "textHighlight select ");					
					// The highlight path calls updateStartEnd with no argument, while the memo
					// path below passes true.
					mSelectionViewer.updateStartEnd();
					hideSelectionMenu( mContextMenu );
					
					// The launching intent is reused as the result here too, so its extras travel
					// back with resultType HIGHLIGHT.
					Intent intentFinish = getIntent();
			    	intentFinish.putExtra("resultType", "HIGHLIGHT");
					setResult( Activity.RESULT_OK, intentFinish);
					
					finish();
					break;

				/* 메모저장 */
				case R.id.viewer_comment_textMemo :
					mSelectionViewer.updateStartEnd(true);
					hideSelectionMenu( mContextMenu );
					
					Intent intentFinishMemo = getIntent();
					intentFinishMemo.putExtra("resultType", "MEMO");
					setResult( Activity.RESULT_OK, intentFinishMemo);
					finish();
					
					ViewerDebug.info("TAG", "intent do_memo()................");
					break;
			}

			finish();
	  	}
	}

}
