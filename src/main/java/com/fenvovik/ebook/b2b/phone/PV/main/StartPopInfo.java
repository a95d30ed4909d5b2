/*
 * Shows the service guide popup as an activity and records that the guide should no longer appear.
 * The close button, the OK button and the back key all do the same thing: they set the guide-pop
 * preference to false and then finish. The inflated layout is given a fixed size and wrapped by
 * popupViewSetting from CommonActivity.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.CommonActivity;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;

/**
 * <b>Guide Popup 객체</b>
 * - Guide Popup을 보여줌
 */
public class StartPopInfo extends CommonActivity{

	
	public static StartPopInfo mThis = null;
	private LinearLayout rootView;
	
	private View mCurrentView = null;
	
    /**
     * Returns mThis, creating a plain instance when it is null; nothing else in this class assigns
     * mThis.
     */
    public static StartPopInfo getInstance(){
    	if(mThis==null){
    		synchronized(StartPopInfo.class){
    			mThis = new StartPopInfo();
    		}
    	}
    	return mThis;
    }

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    
	    rootView = popupViewSetting(this, createView());
	    
		ActivityRotationManager.setup(this);
	}

    /**
     * createView
     */
    // -------------------------------------------------------------------------------------------
    // 가이드 화면
    // -------------------------------------------------------------------------------------------
    private View createView()
    {
    	mCurrentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.serviceguide_pop, null);    	
    	
    	// Fixed 477 by 583 size, passed through pixelToDip before being set on the inflated view.
    	LinearLayout.LayoutParams laypam = new LinearLayout.LayoutParams(pixelToDip(477), pixelToDip(583));
    	mCurrentView.setLayoutParams(laypam);
    	
    	    	
    	final ImageButton mBtnClose = (ImageButton)mCurrentView.findViewById(R.id.btnClose);
    	mBtnClose.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Clearing the preference before finishing is what keeps the guide from showing
				// again.
				HandlePreference.setIsGuidePop(false);
				finish();
			}
		});
    
    	final ImageButton mBtnOk = (ImageButton)mCurrentView.findViewById(R.id.btnOk);
    	mBtnOk.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				HandlePreference.setIsGuidePop(false);
				finish();
			}
		});
    	    	
    	return mCurrentView;
    }

	@Override
	public void reSizeCheck() {
		
	}

	@Override
	public void onBackPressed() {
		// Back behaves like close and OK, so every way out also clears the guide flag.
		HandlePreference.setIsGuidePop(false);
		finish();
	}
}
