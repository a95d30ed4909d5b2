package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Debug;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.norronex.epub.viewer.BookHelper;
import com.norronex.epub.viewer.MyZip;
import com.norronex.epub.viewer.ReadingStyle;
import com.norronex.epub.viewer.ViewerContainer;
import com.garnobex.pageflip.curl.CurlView;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.AlarmUtils;
import com.fenvovik.ebook.b2b.phone.PV.common.ConfigurationConst;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.ScreenManager;
import com.fenvovik.ebook.b2b.phone.PV.common.service.EarphoneReceiver;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerRunTimeUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerPopupManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDisplayBrightUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerScreenUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.ViewerBookInfoVO;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSPopupView;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;

public class ViewerEpubMainActivity extends Activity implements Runnable
{
	public static ImageView curlVeilView;
	public static CurlView mCurlView;
	public static ViewerContainer mViewer;
	static RelativeLayout mviewerContainer;
	public static ViewerEpubMainActivity mThis = null;
	
	public boolean isSwipeBright;
	String mBookName;
	double mCurrentReadingPage;
	private LinearLayout mNavigatorRead;
	private LinearLayout mNavigatorReadLayot;
	String mPath;
	LinearLayout mbottomNavLinear;
	RelativeLayout mtopNavLinear;
	ImageView mveilView;
	RelativeLayout mviewerMainChapterLayout;
	ViewerPopupManager popupManager;
	private int systemRotationLock;
	LinearLayout viewerGuideLayout;
	boolean mlayoutVisible;
	PopupWindow mContextMenu;
	private BroadcastReceiver mTimeReceiver;
	
	private final String TAG = ViewerEpubMainActivity.class.getSimpleName();
	
	private boolean isPlayMenu = false;
	private boolean isGuide3 = false;
	
	private Boolean isFixedLayout;
	private ViewerWakeLockUtil mViewerWakeLockUtil; 
	private ViewerBookInfoVO viewerBookInfoVO;
	private ViewerRunTimeUtil mViewerRunTimeUtil;
	private boolean mIsFinished;
	
	private void hideNavigator() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ViewerDebug.info(TAG, "toggle hide");
				
				if( popupWindowTTS != null && popupWindowTTS.isShowing() ) {
					popupWindowTTS.popupFinish(true);
				}

				if( ScreenManager.isStatusBarOnTop(null) ) {
					ViewerScreenUtil.applyScreenFull(mThis);
				}
				
				mtopNavLinear.setVisibility(View.INVISIBLE);
				mviewerMainChapterLayout.setVisibility(View.GONE);
				
				mbottomNavLinear.setVisibility(View.INVISIBLE);

				if( popupManager != null ) {
					
					popupManager.closePopupWithCheckUpdateBookHelper();
					ViewerDebug.error(TAG, "### m_settingsChanged " + ViewerPopupManager.m_settingsChanged);
					
					if( BookHelper.use3DCurling ) {

						// Preview mode is switched off and the curl view shown before any reload,
						// so the reloaded book renders into curl mode.
						mViewer.setPreviewMode( false );
						mMainHandler.sendEmptyMessage(104);
						
						mCurlView.setVisibility( View.VISIBLE );
						mViewer.setCurlFlippingEnable(true);
						
						if( ViewerPopupManager.m_settingsChanged ) {
							
							// Memo tags are removed before reloading so old tags are not left over
							// the re-laid-out text.
							removeMemoTagAll();
							mViewer.reLoadBook();
						}
						
					} else {
						
						if( ViewerPopupManager.m_settingsChanged ) {
							
							removeMemoTagAll();
							mViewer.reLoadBook();
						} 
					}
					
					// Cleared after the reload so one settings change triggers one reload. Nulling
					// popupManager means this block runs once per opened popup.
					ViewerPopupManager.m_settingsChanged = false;
					popupManager = null;
				}
				mlayoutVisible = false;
			}
		});
	}
	
	private void layoutAnimationHide() {
		// Fades to 0.1, not 0; hideNavigator sets the bars invisible afterwards.
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.1f);
		alphaAnim.setDuration(100);
		mtopNavLinear.startAnimation(alphaAnim);
		mbottomNavLinear.startAnimation(alphaAnim);
	}
	
	private void layoutAnimationShow() {
		AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);
		alphaAnim.setDuration(200);
		
		// slide the top bar down from above its own height
		TranslateAnimation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,  -mtopNavLinear.getHeight()-mtopNavLinear.getPaddingTop()-ViewUtil.pixelToDip(getApplicationContext(), 32), Animation.ABSOLUTE, mtopNavLinear.getPaddingTop());
		translateAnim.setDuration(250);
		mtopNavLinear.startAnimation(translateAnim);
		mbottomNavLinear.startAnimation(alphaAnim);
	}
	
	public static Handler mMainHandler;
	
	private void globalSettingBackgroundChanged()
	{
		ViewerDebug.error(TAG, "###globalSettingBackgroundChanged");

		String backgroundColor = ViewerSettingManager.getInstance().getBackgroundColor(this);
		int color = Color.WHITE;
		
		// Only "0" turns night mode on and passes true; "1" to "7" each pick a fixed color with
		// night mode off, and null or any other value falls back to white.
		if( backgroundColor != null && "0".equals(backgroundColor)) {
			
			BookHelper.nightMode = 1;
			color = 1118481;
			mViewer.changeBackgroundColorDirect(color, true);
			
		} else if( backgroundColor != null && "1".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = Color.WHITE;
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else if( backgroundColor != null && "2".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = 14408667;	
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else if( backgroundColor != null && "3".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = 15657898;
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else if( backgroundColor != null && "4".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = 16777184;
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else if( backgroundColor != null && "5".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = 14614494;
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else if( backgroundColor != null && "6".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = 11591910;	
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else if( backgroundColor != null && "7".equals(backgroundColor)) {
			
			BookHelper.nightMode = 0;
			color = 13231102;	
			mViewer.changeBackgroundColorDirect(color, false);
			
		} else {
			
			BookHelper.nightMode = 0;
			color = Color.WHITE;
			mViewer.changeBackgroundColorDirect(color, false);
		}
		
		BookHelper.setBackgroundColor(color);
		
		// Stored colors carry no alpha byte, so OR-ing in 0xff000000 makes the views fully opaque;
		// Color.WHITE already has it and stays unchanged. BookHelper itself gets the color without
		// the forced alpha.
		mveilView.setBackgroundColor( 0xff000000 | color );
		curlVeilView.setBackgroundColor( 0xff000000 | color );
		mviewerContainer.setBackgroundColor( 0xff000000 | color );
		
		mViewer.setBackgroundColor( 0xff000000 | color );
	}
	
	private void globalSettingScrollEffectChanged() {
		
		ViewerDebug.error(TAG, "###globalSettingScrollEffectChanged");
		
		String scrollEffect = ViewerSettingManager.getInstance().getScrollEffect(this);
		
		DebugUtil.printInfo("scrollEffect = " + scrollEffect);
		
		setScrollEffect(scrollEffect);
	}
	
	private void setScrollEffect(String tmp) {
		
		// tmp must parse as an int. Effect 2 selects 3D curling, and effect 1 also installs the
		// push slide animations.
		int effect = Integer.parseInt(tmp);
			
		try {

			boolean isCurling = false;
			
			if (effect == 2) {
				isCurling = true;
			}
			
			mCurlView.setVisibility(isCurling ? View.VISIBLE : View.GONE);
			BookHelper.use3DCurling = isCurling;
			BookHelper.animationType = effect;
			
			mNavigatorRead.setVisibility(isCurling ? View.GONE : View.VISIBLE);
			mViewer.setCurlFlippingEnable(isCurling);
			
			if (isCurling) {
				mViewer.scrollForCurling();
			}
			
			if( effect  == 1 ) {
				mViewer.setSlideResource(true, R.anim.reader_ani_push_left_in, R.anim.reader_ani_push_left_out);
				mViewer.setSlideResource(false, R.anim.reader_ani_push_right_in, R.anim.reader_ani_push_right_out);
			} 
			
			mViewer.requestLayout();
			
		} catch (Exception ex) {
			
			// Any failure while applying the effect retries with effect 1.
			setScrollEffect("1");
		}
	}
	
	private void globalSettingSoundEffectChanged() {}
	
	public void loadError(Exception ex)
	{
		DebugUtil.printInfo("loadError");
		// Any load error closes the viewer whatever the exception.
		finish();
	}
	
	@Override
	public void run()
	{
		String bookPath = mBookName;
		String filePath = null;
		
		// mPath and mBookName are joined with no separator, so mPath must already end with one.
		filePath = mPath + bookPath;
		
		File fileCheck = new File(filePath);
		
		// A directory is loaded as an unpacked book; anything else goes through the book-type
		// switch. 105 is sent when loading fails and 103 when it succeeds.
		if( fileCheck.isDirectory() ) {
			
			ViewerDebug.debug("TAG", "loadBook by Path ... " + bookPath + " | " + mPath);
			
			viewerStyleOriginal();

			if (!mViewer.loadBook(filePath)) {
				mMainHandler.sendEmptyMessage(105);
			} else {
				mMainHandler.sendEmptyMessage(103);
			}
		} else {
			
			ViewerDebug.debug("TAG", "loadBook by FileName ... " + bookPath + " | " + mPath);

			String fileName = null;
			
			int bookType = BookHelper.getBookType(bookPath);

			switch( bookType )
			{
				// Types 2 and 3 are unpacked into mPath and then loaded from mPath plus the bare
				// file name; every other type is reported as a failure.
				case 2:
				case 3:
					// a null result means the archive was unpacked
					fileName = MyZip.unZipFile(filePath, mPath, true, null);
				
					if( fileName == null) {
						filePath = mPath + BookHelper.getOnlyFilename(bookPath);
						viewerStyleOriginal();

						if (!mViewer.loadBook(filePath)) {
							mMainHandler.sendEmptyMessage(105);
						} else {
							mMainHandler.sendEmptyMessage(103);
						}
					} else {
						
						// A non-null unzip result sends no message; it only hides the progress and
						// veil without loading a book.
						toggleProgress(false);
						mveilView.setVisibility(View.GONE);
					}
					break;
					
				default:
					mMainHandler.sendEmptyMessage(105);
					break;
			}
		}
	}
	
	private void viewerStyleOriginal() {
		
	    Rect viewerMargine = null;
	    if(ConfigurationConst.isTablet()){
	    	 viewerMargine = new Rect(40,80,40,100); 
	    }else{
	    	 viewerMargine = new Rect(18,18,18,35);
	    }
		
		// ReadingStyle takes top, bottom, right, left, while Rect is left, top, right, bottom. The
		// tablet Rect(40,80,40,100) becomes top 80, bottom 100, right 40, left 40.
		ReadingStyle mydefStyle = new ReadingStyle(
				   null,null,null,null,null,null,viewerMargine.top,viewerMargine.bottom,viewerMargine.right,viewerMargine.left);
				  mViewer.setDefaultReadingStyle(mydefStyle);
	}
	
	private void setFocusTextColor()
	{
		BookHelper.focusTextColor= 0x80919191;
	}
	
	Bitmap viewerScreenShot(View v1) {
		
		Bitmap bt;

		try {
			int iw = v1.getWidth();
			int ih = v1.getHeight();

			// RGB_565 uses 2 bytes per pixel, so a 1080x1920 view needs 4,147,200 bytes.
			bt = Bitmap.createBitmap(iw, ih, Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(bt);
			// The view is laid out at the origin with its own size before it is drawn into the
			// bitmap.
			v1.layout(0, 0, iw, ih);
			v1.draw(canvas);
			
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
			System.gc();
			// A zero-sized view makes createBitmap throw; this and out-of-memory both fall back to
			// a 1x1 bitmap instead of null.
			bt = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			DebugUtil.printError("OutOfMemory", e);
			System.gc();
			bt = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		}

		return bt;
	}
	
	private void printMemory(String TAG) {
		
		ViewerDebug.info("Memory", TAG + " : " + "---------------------------------------------------------- ");
		ViewerDebug.info("Memory", TAG + " :  max " + Runtime.getRuntime().maxMemory());
		ViewerDebug.info("Memory", TAG + " :  total " + Runtime.getRuntime().totalMemory());
		ViewerDebug.info("Memory", TAG + " :  free " + Runtime.getRuntime().freeMemory());
		ViewerDebug.info("Memory", TAG + " :  total - free " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		
		ViewerDebug.info("Memory", TAG + " : " + "---------------------------------------------------------- ");
		ViewerDebug.info("Memory", TAG + " :  getNativeHeapSize " + Debug.getNativeHeapSize());
		ViewerDebug.info("Memory", TAG + " :  getNativeHeapFreeSize " + Debug.getNativeHeapFreeSize());
		ViewerDebug.info("Memory", TAG + " :  getNativeHeapAllocatedSize " + Debug.getNativeHeapAllocatedSize());
	
		ViewerDebug.info("Memory", TAG + " : " + "--------------------------------------------------------- ");
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		mViewer.destroy();
		// The viewer is destroyed before the display lock is reset and media receivers are
		// released.
		mViewerWakeLockUtil.reSetDisplayLockShort();
		unregisterMediaButtonEventReceiver();
	}
	
	EarphoneReceiver earphoneReceiver;
	ComponentName mMediaComponentName;
	AudioManager audioManager;
	
	private void registerMediaButtonEventReceiver() {
		
		try {
			
			// Media button handling is set up only when isPlayMenu is true; the receiver object is
			// reused across registrations.
			if( isPlayMenu ) {
				
				if( earphoneReceiver == null ) {
					DebugUtil.debug("###", "registerMediaButtonEventReceiver");
					earphoneReceiver = new EarphoneReceiver();
				}
				registerReceiver(earphoneReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
				
				mMediaComponentName = new ComponentName(getApplicationContext().getPackageName(),
														EarphoneReceiver.class.getName());
				
				audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); 
				
				audioManager.registerMediaButtonEventReceiver(mMediaComponentName);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void unregisterMediaButtonEventReceiver() {
		
		try {
		
			DebugUtil.debug("###","unregisterMediaButtonEventReceiver");
			
			// mMediaComponentName and audioManager are assigned together, so audioManager is set
			// whenever the component name is. Exceptions are swallowed so onDestroy continues.
			if(earphoneReceiver != null)
				unregisterReceiver(earphoneReceiver);
			
			if( mMediaComponentName != null ) {
				audioManager.unregisterMediaButtonEventReceiver(mMediaComponentName);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Reading position is saved only while the activity has not been marked finished.
		if(mIsFinished == false){
		ViewerBridge.getInstance().saveViewerData(mCurrentReadingPage);
		}
		// Released here and taken again in onResume.
		mViewerWakeLockUtil.setDisplayRelease();
		
		// reading time is tracked only for this library code
		if(viewerBookInfoVO.getLibraryCode().equals("22714")) {
			
			// This must pair with the registration in onResume under the same library-code check;
			// unregistering a receiver that was never registered throws.
			unregisterReceiver(mTimeReceiver);
			AlarmUtils.getInstance().stopOneMinuteAlram(mThis);
		}
	}

	/**
	 * Stays portrait until the first configuration change updates it.
	 */
	public static int mCurrentconfiguration = Configuration.ORIENTATION_PORTRAIT;

	@Override
	protected void onResume()
	{
		super.onResume();
		
		ViewerDebug.error(TAG, "#### onResume()");

		mViewerWakeLockUtil.reSetDisplayLock();

		registerMediaButtonEventReceiver();
		// The stored brightness level must parse as a float.
		ViewerDisplayBrightUtil.setUpDisplayBright(this, Float.parseFloat(ViewerSettingManager.getInstance().getViewerBrightLevel(this)));
		isSwipeBright = HandlePreference.getUseSwipeBright();
		
		// reading time is tracked only for this library code
		if (viewerBookInfoVO.getLibraryCode().equals("22714")) {
			
			getTimeKey();
			initReadTime();
			registerReceiver(mTimeReceiver, new IntentFilter("com.fenvovik.b2b.alarmmanager"));
			registerReceiver(mTimeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		ViewerDebug.debug(TAG, "onConfigurationChanged ..................... ");

		// isFixedLayout is a Boolean, so it must be set before the first configuration change or
		// unboxing throws. Reflowable books show the veil and progress while they are re-laid out.
		if( isFixedLayout ) {
			
			// fixed layout
			mveilView.setVisibility(View.GONE);
			toggleProgress(false);
		} else {
			
			mveilView.setVisibility(View.VISIBLE);
			toggleProgress(true);
		}
		
		mCurrentconfiguration = newConfig.orientation;
		
		ViewerDebug.error(TAG, "onConfigurationChanged system orientition " + systemRotationLock);
			
		removeMemoTagAll();
		
		if(mContextMenu != null && mContextMenu.isShowing()) {
			// Dismiss failures are ignored so the rest of the rotation handling still runs.
			try {
				mContextMenu.dismiss();
			} catch (Exception e) {
			}
		}
		
		if (contextSharePopupwindow != null && contextSharePopupwindow.isShowing()) {
			try {
				contextSharePopupwindow.dismiss();
			} catch (Exception e) {
			}
		}

		if (!isGuide3 && viewerGuideLayout != null) {
			
			if (mCurrentconfiguration == Configuration.ORIENTATION_PORTRAIT) {
				viewerGuideLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_pdf));
			} else {
				viewerGuideLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_land_pdf));
			}
		}

		ViewerScreenUtil.lockScreenOrientation(this);
		
		// Setting and font popups are closed and reopened so they are rebuilt for the new
		// orientation; this happens only once the runtime util reports completion.
		if( mViewerRunTimeUtil.isCompleted() ) {

			if( BookHelper.use3DCurling ) {
				mViewer.setCurlFlippingEnable(true);
			}
			
			if( popupManager != null ) {
				
				if (popupManager.isShowPopupView() 
						&& ViewerPopupManager.POPUP_TYPE.VIEWER_SETTING_POPUP.equals(popupManager.getPopupType())) {
					
					popupManager.closePopupWithCheckUpdateBookHelper();
					popupManager.showPopup(ViewerPopupManager.POPUP_TYPE.VIEWER_SETTING_POPUP);
					
				} else if (popupManager.isShowPopupView() 
						&& ViewerPopupManager.POPUP_TYPE.FONT_POPUP.equals(popupManager.getPopupType())) {
					
					popupManager.closePopupWithCheckUpdateBookHelper();
					popupManager.showPopup(ViewerPopupManager.POPUP_TYPE.FONT_POPUP);
				}
			}
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
	}
	
	void doCopyClipboard() {
		
		String copyString = mViewer.getSelectedText();
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(copyString);
		Toast.makeText(mThis, "복사 : " + copyString, Toast.LENGTH_SHORT).show();
	}
	
	void doHighlight() {
		
		mViewer.doHighlight();
	}
	
	void doMemo() {
		mViewer.doMemo();
	}

	void do_underLine() {
		mViewer.doUnderline();
	}
	
	PopupWindow showCommentPopUp(int id) {
		View layout = getLayoutInflater().inflate(id, null, false);
		// Measuring with UNSPECIFIED sizes the popup to the content's natural width and height.
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		
		int cx =  layout.getMeasuredWidth();
		int cy = layout.getMeasuredHeight();
		
		ViewerDebug.error(TAG, "#### cx " + cx);
		ViewerDebug.error(TAG, "#### cy " + cy);
		
		// The popup is not focusable but closes on outside touches.
		PopupWindow popupWindow = new PopupWindow(layout, cx, cy, false);
		popupWindow.setOutsideTouchable(true);
		
		// The listen item is hidden while mNavigatorReadLayot is visible.
		if( mNavigatorReadLayot.getVisibility() == View.VISIBLE ) {
			layout.findViewById(R.id.viewer_comment_textListen).setVisibility(View.GONE);
		} else {
			layout.findViewById(R.id.viewer_comment_textListen).setVisibility(View.VISIBLE);
		}
		
		layout.findViewById(R.id.viewer_comment_textListen).setOnClickListener(new SelectionItemHandler());
		layout.findViewById(R.id.viewer_comment_textHighlight).setOnClickListener(new SelectionItemHandler());
		layout.findViewById(R.id.viewer_comment_textMemo).setOnClickListener(new SelectionItemHandler());
		
		return popupWindow;
	}
	
	private TTSPopupView popupWindowTTS;
	
	private PopupWindow contextSharePopupwindow;
}
