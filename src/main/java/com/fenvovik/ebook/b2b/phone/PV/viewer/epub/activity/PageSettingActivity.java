/*
 * Lets the reader pick a page-turn effect from three radio buttons and applies it to the main
 * viewer at once. The effect code ("0", "1" or "3") is read from ViewerSettingManager into the
 * static pgEffectFlg in onCreate and onResume, and setEffect checks the matching button. A checked
 * change maps the button to a code and selectedEffectEvent saves it and pushes it to BookHelper
 * and the shared viewer. Any handled configuration change closes the popup.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norronex.epub.viewer.BookHelper;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDisplayBrightUtil;
import com.fenvovik.ebook.module.util.DebugUtil;

public class PageSettingActivity extends Activity implements RadioGroup.OnCheckedChangeListener{

		private static final String TAG = PageSettingActivity.class.getSimpleName();
		private ViewerWakeLockUtil mViewerWakeLockUtil;
	
		public String EFFECT_DEFAULT="0";
		public String EFFECT_SLIDE="1";
		public String EFFECT_3D="2";
		public String EFFECT_SCROLL="3";
		/**
		 * Effect code shared across instances; it keeps its last value when the settings return
		 * null.
		 */
		public static String pgEffectFlg;
		RadioButton radio1;
		RadioButton radio2;
		RadioButton radio4;
		RadioGroup radioGroup;
		private int pageset;

		/** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	
			DebugUtil.printInfo("Activity Create");
	
	        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }
	
	        mViewerWakeLockUtil=new ViewerWakeLockUtil(this);
	        mViewerWakeLockUtil.initDisplayLock();
	        mViewerWakeLockUtil.setDisplayLock();

	        setContentView(R.layout.viewer_effect_setup_popup);

	        ViewerEpubMainActivity.mThis.initRotationMode(this);
	        ViewerEpubMainActivity.mViewer.setPreviewMode(false);
	        radioGroup = (RadioGroup)findViewById(R.id.reader_effect_rg);
	        radio1 = (RadioButton)findViewById(R.id.reader_effect_radio_btn1);
	        radio2 = (RadioButton)findViewById(R.id.reader_effect_radio_btn2);
	        radio4 = (RadioButton)findViewById(R.id.reader_effect_radio_btn4);
	        	
	        Button SearchPopupCloseBtn = (Button)findViewById(R.id.viewer_popup_close_btn);
			SearchPopupCloseBtn.setOnClickListener(closeBtnClick);	
		
			// Read only when non-null, so a missing setting leaves whatever pgEffectFlg already
			// holds.
			if(ViewerSettingManager.getInstance().getScrollEffect(this) != null) {
				pgEffectFlg = ViewerSettingManager.getInstance().getScrollEffect(this);
			}
    	
			// Registered here, before onResume calls setEffect, so a check() there that changes
			// the selection already reaches onCheckedChanged and saves the same code again.
			radioGroup.setOnCheckedChangeListener(this);
    	
	    }
	    
	    OnClickListener closeBtnClick=new OnClickListener(){
	
			@Override
			public void onClick(View v) {
				finish();
			}
	
		};
		
		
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
		protected void onResume() {
			// super.onResume runs last, after the lock, brightness and stored effect are applied.
			mViewerWakeLockUtil.reSetDisplayLock();
			ViewerDisplayBrightUtil.setUpDisplayBright(this, Float.parseFloat(ViewerSettingManager.getInstance().getViewerBrightLevel(this)));
			if(ViewerSettingManager.getInstance().getScrollEffect(this) != null) {
				pgEffectFlg = ViewerSettingManager.getInstance().getScrollEffect(this);
			}
			setEffect();
			super.onResume();
		}
		
		/**
		 * Checks the radio button of the stored effect. A code other than 0, 1 or 3 leaves them unchanged.
		 */
		private void setEffect() {
			if(pgEffectFlg.equals(EFFECT_DEFAULT)) {
				radioGroup.check(R.id.reader_effect_radio_btn1);
			} else if(pgEffectFlg.equals(EFFECT_SLIDE)) {
				radioGroup.check(R.id.reader_effect_radio_btn2);
			} else if(pgEffectFlg.equals(EFFECT_SCROLL)) {
				radioGroup.check(R.id.reader_effect_radio_btn4);
			}
		}
		
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Rather than relaying out, a rotation or other handled change simply closes the
			// popup.
			finish();
		}
	
		/**
		 * setEffect runs first with pgEffectFlg already updated, so it checks the button that is
		 * already checked, and RadioGroup does not fire the listener again. The code then becomes
		 * BookHelper.animationType, the curl view is hidden, 3D curling is turned off, and
		 * requestLayout makes the viewer lay out again with the new effect.
		 */
		private void selectedEffectEvent(int pageset) {
			setEffect();
			ViewerSettingManager.getInstance().setScrollEffect(this,String.valueOf(pageset));
			BookHelper.animationType = pageset;
			ViewerEpubMainActivity.mCurlView.setVisibility(View.GONE);
			BookHelper.use3DCurling = false;
			ViewerEpubMainActivity.mViewer.setCurlFlippingEnable(false);
			ViewerEpubMainActivity.mViewer.requestLayout();
		}
		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// The buttons map to codes 0, 1 and 3, and none gives code 2. If no button is
				// checked, pageset keeps its previous value.
				if(radioGroup.getCheckedRadioButtonId()==R.id.reader_effect_radio_btn1){
						pageset = 0;
				} else if (radioGroup.getCheckedRadioButtonId()==R.id.reader_effect_radio_btn2) {
						pageset = 1;
				} else if (radioGroup.getCheckedRadioButtonId()==R.id.reader_effect_radio_btn4) {
						pageset = 3;
						// Warns that volume-key paging and scroll brightness control do not work
						// in scroll mode.
						Toast.makeText(this,"스크롤 모드에서는 볼륨기로 페이지 넘김 기능과 스크롤 밝기 조절 기능이 동작하지 않습니다.",Toast.LENGTH_LONG).show();
				}
				pgEffectFlg = String.valueOf(pageset);
		  				
				selectedEffectEvent(pageset);
			}
}
