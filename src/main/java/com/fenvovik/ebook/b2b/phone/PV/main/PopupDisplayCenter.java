/*
 * Shows a fixed-size settings popup whose body is a ViewFlipper holding a stack of pages built in
 * code. createView builds the root settings page with rows for the start library, library info,
 * customer contact and app version, and onCreate wraps it with the base class's popupViewSetting.
 * Tapping the start-library or info row resizes the popup through changeView and appends a page to
 * the flipper; the back button shows the previous page and drops the last child. After each push
 * or pop, exactly one header title image is made visible, and the back button is shown only when
 * more than one page is stacked. Closing through the cancel control or a touch outside the popup
 * returns RESULT_OK with resultType set to CHANGE.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.CommonActivity;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.HostInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.HostInfoList;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;

import java.util.Vector;

public class PopupDisplayCenter extends CommonActivity {
	/**
	 * Assigned only inside getInstance; onCreate does not store the running activity here.
	 */
	public static PopupDisplayCenter mThis = null;
	
	/**
	 * Page stack with the settings page at index 0; click handlers re-fetch it by id before
	 * pushing or popping.
	 */
	private ViewFlipper mFlipper;
	/**
	 * Container returned by popupViewSetting; onTouchEvent uses its bounds as the popup area, and
	 * changeView replaces it with the result of reSizeHeight.
	 */
	private LinearLayout rootView;
	/**
	 * Inflated popup_display_item; changeView finds it among rootView's children by its id.
	 */
	private View mCurrentView = null;
	
	private LinearLayout mLayout_setting_box1 = null;
	private LinearLayout mLayout_setting_box2 = null;
	private LinearLayout mLayout_setting_box3 = null;
	private LinearLayout mLayout_setting_box4 = null;
	private LinearLayout mLayout_library_set = null;
	private Button mBack_btn = null;
	private TextView mSetStartLibrary = null;
	
	
	/**
	 * Header title images stacked in one area; handlers keep one visible: setting on the root
	 * page, start on the library list, info on the info page.
	 */
	private ImageView mPopup_start_txt = null;
	private ImageView mPopup_setting_txt = null;
	private ImageView mPopup_info_txt = null;
	
	private ListView mListFavoriteView = null;
	/**
	 * Recreated every time the start-library page is opened, so it reflects hostList at that
	 * moment.
	 */
	public FavoriteLibraryAdapter mFavoriteLibraryAdapter = null;
	
	
	/**
	 * Creates an instance on the first call and returns that same instance on later calls.
	 */
	public static PopupDisplayCenter getInstance() {
		if(null == mThis) {
			synchronized(PopupDisplayCenter.class) {
				mThis = new PopupDisplayCenter();
			}
		}
		
		return mThis;
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// createView must run first so that rootView exists before onTouchEvent or changeView read
		// it.
		rootView = popupViewSetting(this, createView());
		ActivityRotationManager.setup(this);
	}
	
	
	private View createView() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCurrentView = layoutInflater.inflate(R.layout.popup_display_item, null);
		
		// The 401 by 343 size pairs with the popup_bg_tr_401_343 background below; changeView
		// later swaps both together for other pages.
		LinearLayout.LayoutParams laypam = new LinearLayout.LayoutParams(
				pixelToDip(401), pixelToDip(343)
				);
		
		mCurrentView.setBackgroundResource(R.drawable.popup_bg_tr_401_343);
		
		LinearLayout linear_top_layout = (LinearLayout) mCurrentView.findViewById(R.id.linear_top_layout);
		// Header row 52 high whose children sit at explicit x,y offsets, for example the back
		// button at (10,10) and the cancel control at (360,15).
		AbsoluteLayout absolute_top_layout = new AbsoluteLayout(this);
		absolute_top_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT
				, pixelToDip(52)));
		
		mBack_btn = new Button(this);
		mBack_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_back_btn_sel));
		mBack_btn.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(71),pixelToDip(34)));
		mBack_btn.setOnClickListener(new popupBack_Click());
		absolute_top_layout.addView(mBack_btn,
				new AbsoluteLayout.LayoutParams(
						pixelToDip(71), pixelToDip(34),
						pixelToDip(10), pixelToDip(10)));
		
		
		mPopup_start_txt = new ImageView(this);
		mPopup_start_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_start_txt));
		mPopup_start_txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		absolute_top_layout.addView(mPopup_start_txt,
				new AbsoluteLayout.LayoutParams(
						pixelToDip(125),pixelToDip(18),
						pixelToDip(140), pixelToDip(18)));
		
		mPopup_setting_txt = new ImageView(this);
		mPopup_setting_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_setting_txt));
		mPopup_setting_txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		absolute_top_layout.addView(mPopup_setting_txt,
				new AbsoluteLayout.LayoutParams(
						pixelToDip(56), pixelToDip(18),
						pixelToDip(170), pixelToDip(18)));
		
		mPopup_info_txt = new ImageView(this);
		mPopup_info_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_lnfo_txt));
		mPopup_info_txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		absolute_top_layout.addView(mPopup_info_txt,
				new AbsoluteLayout.LayoutParams(
						pixelToDip(150), pixelToDip(18),
						pixelToDip(125), pixelToDip(18)));
		
		
		// The cancel button is wrapped in a layout with the same listener, so a tap on either the
		// button or its wrapper closes the popup.
		LinearLayout cancel_layout = new LinearLayout(this);
		cancel_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		cancel_layout.setOnClickListener(new popupCancel_Click());
		
		Button cancel_button = new Button(this);
		cancel_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_cancel_btn_sel));
		cancel_button.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(22),pixelToDip(21)));
		cancel_button.setOnClickListener(new popupCancel_Click());
		cancel_layout.addView(cancel_button);
		absolute_top_layout.addView(cancel_layout,
				new AbsoluteLayout.LayoutParams(
						pixelToDip(22), pixelToDip(21),
						pixelToDip(360), pixelToDip(15)));
		linear_top_layout.addView(absolute_top_layout);
		
		mFlipper = (ViewFlipper)mCurrentView.findViewById(R.id.view_flipper);
		// Clearing the flipper makes the settings page built below its first and only child.
		mFlipper.removeAllViews();
		
		// Runs before HostInfoList.hostList is read for the start-library label and before the
		// adapter copies that list.
		SQLiteBooksDatabase.getInstance().selectHostList();
		
		LinearLayout layout_setting = new LinearLayout(this);
		layout_setting.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		layout_setting.setPadding(0,0,0,0);
		layout_setting.setOrientation(LinearLayout.VERTICAL);
		layout_setting.setGravity(Gravity.CENTER);
	
		mLayout_setting_box1 = new LinearLayout(this);
		LinearLayout.LayoutParams mLayout_setting_box1_Laypam = new LinearLayout.LayoutParams(pixelToDip(360),pixelToDip(45));
		mLayout_setting_box1_Laypam.setMargins(0, 0, 0, pixelToDip(10));
		mLayout_setting_box1.setLayoutParams(mLayout_setting_box1_Laypam);
		mLayout_setting_box1.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_setting_box1));
		
		mLayout_setting_box1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		mLayout_setting_box1.setPadding(pixelToDip(10),0,pixelToDip(10),0);
		mLayout_setting_box1.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView popup_library_txt = new ImageView(this);
		popup_library_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_library_txt));
		popup_library_txt.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(98),pixelToDip(15)));
		mLayout_setting_box1.addView(popup_library_txt);
		layout_setting.addView(mLayout_setting_box1);
		
		LinearLayout set_library_layout = new LinearLayout(this);
		// -1 is FILL_PARENT, so with a 50 left margin this area takes the rest of the row and
		// right-aligns the library name and arrow.
		LinearLayout.LayoutParams set_library_params = new LinearLayout.LayoutParams(-1,-1);
		set_library_params.setMargins(pixelToDip(50),0,0,0);
		set_library_layout.setLayoutParams(set_library_params);
		set_library_layout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		set_library_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		set_library_layout.setOnClickListener(new startPageSet_Click());
		
		mSetStartLibrary = new TextView(this);
		mSetStartLibrary.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		mSetStartLibrary.setSingleLine(true);		
		mSetStartLibrary.setTextColor(Color.parseColor("#ff5c5c5c"));
        // setTextSize(float) interprets its argument in sp units.
        mSetStartLibrary.setTextSize(pixelToDip(11));
        mSetStartLibrary.setPadding(pixelToDip(10), 0,pixelToDip(10), 0);  
        mSetStartLibrary.setEllipsize(TextUtils.TruncateAt.END);   
        mSetStartLibrary.setPaintFlags(mSetStartLibrary.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		set_library_layout.addView(mSetStartLibrary);
		
		ImageView popup_next_btn = new ImageView(this);
		popup_next_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_next_btn));
		popup_next_btn.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(10),pixelToDip(13)));
		set_library_layout.addView(popup_next_btn);
		
		mPopup_setting_txt.setVisibility(View.VISIBLE);
		mPopup_start_txt.setVisibility(View.GONE);
		mPopup_info_txt.setVisibility(View.GONE);
		
		// The settings page has not yet been added to the flipper at this point, so its child
		// count is 0 and the back button starts hidden.
		if(mFlipper.getChildCount() > 1){
			mBack_btn.setVisibility(View.VISIBLE);
		}else{
			mBack_btn.setVisibility(View.GONE);
		}
		
		// Starts from the placeholder label, then overwrites it with the name of the host whose
		// mCode equals the saved start host code; a null or empty key keeps the placeholder, and
		// because the loop does not break, the last match wins if codes repeat.
		String key = HandlePreference.getStartHostCode();
		mSetStartLibrary.setText("없음");
		
		if(key != null && !key.equals("")){
			for (int i = 0; i < HostInfoList.hostList.size(); i++) {
				if(HostInfoList.hostList.get(i).mCode.equals(key)){
					mSetStartLibrary.setText(HostInfoList.hostList.get(i).mName);
				}
			}
		}
		
		mLayout_setting_box1.addView(set_library_layout);
	
		LinearLayout layout_setting_box = new LinearLayout(this);
		layout_setting_box.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(360),pixelToDip(150)));
		layout_setting_box.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_setting_box2));
		layout_setting_box.setOrientation(LinearLayout.VERTICAL);
		
		mLayout_setting_box2 = new LinearLayout(this);
		mLayout_setting_box2.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(360),pixelToDip(44)));
		
		mLayout_setting_box2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		mLayout_setting_box2.setPadding(pixelToDip(10),0,pixelToDip(10),0);
		mLayout_setting_box2.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView popup_infomation_txt = new ImageView(this);
		popup_infomation_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_infomation_txt));
		popup_infomation_txt.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(95),pixelToDip(14)));
		mLayout_setting_box2.addView(popup_infomation_txt);
		
		LinearLayout set_library_layout1 = new LinearLayout(this);
		LinearLayout.LayoutParams set_library_params1 = new LinearLayout.LayoutParams(-1,-1);
		set_library_params1.setMargins(pixelToDip(50),0,0,0);
		set_library_layout1.setLayoutParams(set_library_params1);
		set_library_layout1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		set_library_layout1.setOrientation(LinearLayout.HORIZONTAL);
		
		// Opens the scrollable library information page.
		set_library_layout1.setOnClickListener(new libraryInfo_Click());
		
		ImageView popup_next_btn1 = new ImageView(this);
		popup_next_btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_next_btn));
		popup_next_btn1.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(10),pixelToDip(13)));
		set_library_layout1.addView(popup_next_btn1);
		mLayout_setting_box2.addView(set_library_layout1);
		
		layout_setting_box.addView(mLayout_setting_box2);
		
		mLayout_setting_box3 = new LinearLayout(this);
		mLayout_setting_box3.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(360),pixelToDip(106)));
		
		mLayout_setting_box3.setGravity(Gravity.TOP|Gravity.LEFT);
		mLayout_setting_box3.setPadding(pixelToDip(10),pixelToDip(10),pixelToDip(10),pixelToDip(10));
		mLayout_setting_box3.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView popup_customer_txt = new ImageView(this);
		popup_customer_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_customer_txt));
		popup_customer_txt.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(51),pixelToDip(13)));
		mLayout_setting_box3.addView(popup_customer_txt);
		
		LinearLayout set_library_layout2 = new LinearLayout(this);
		LinearLayout.LayoutParams set_library_params2 = new LinearLayout.LayoutParams(-1,-1);
		set_library_params2.setMargins(0,0,0,0);
		set_library_layout2.setLayoutParams(set_library_params2);
		set_library_layout2.setGravity(Gravity.TOP|Gravity.RIGHT);
		set_library_layout2.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView popup_tel_txt = new ImageView(this);
		popup_tel_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_tel_txt));
		popup_tel_txt.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(170),pixelToDip(65)));
		set_library_layout2.addView(popup_tel_txt);
		mLayout_setting_box3.addView(set_library_layout2);
		
		layout_setting_box.addView(mLayout_setting_box3);
		
		layout_setting.addView(layout_setting_box);
		
		mLayout_setting_box4 = new LinearLayout(this);
		LinearLayout.LayoutParams mLayout_setting_box4_Laypam = new LinearLayout.LayoutParams(pixelToDip(360),pixelToDip(45));
		mLayout_setting_box4_Laypam.setMargins(0, pixelToDip(10), 0, 0);
		mLayout_setting_box4.setLayoutParams(mLayout_setting_box4_Laypam);
		mLayout_setting_box4.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_setting_box3));
		
		mLayout_setting_box4.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		mLayout_setting_box4.setPadding(pixelToDip(10),0,pixelToDip(10),0);
		mLayout_setting_box4.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView popup_version_txt = new ImageView(this);
		popup_version_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_version_txt));
		popup_version_txt.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(56),pixelToDip(14)));
		mLayout_setting_box4.addView(popup_version_txt);
		
		LinearLayout set_library_layout3 = new LinearLayout(this);
		LinearLayout.LayoutParams set_library_params3 = new LinearLayout.LayoutParams(-1,-1);
		set_library_params3.setMargins(pixelToDip(50),0,0,0);
		set_library_layout3.setLayoutParams(set_library_params3);
		set_library_layout3.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		set_library_layout3.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView popup_app_version = new TextView(this);
		popup_app_version.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		// Shows the installed versionName, or an empty string if the package lookup fails.
		popup_app_version.setText(getVersion(this));
		popup_app_version.setTextSize(pixelToDip(11));
		popup_app_version.setTextColor(Color.parseColor("#116af2"));
		popup_app_version.setPaintFlags(popup_app_version.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		set_library_layout3.addView(popup_app_version);
		mLayout_setting_box4.addView(set_library_layout3);
		
		layout_setting.addView(mLayout_setting_box4);
		// Becomes flipper child 0; back only removes children above it, because the back button is
		// hidden whenever this is the only page.
		mFlipper.addView(layout_setting);
		mCurrentView.setLayoutParams(laypam);
		return mCurrentView;
	}
	
	/**
	 * Looks up this app's own PackageInfo by its package name; on NameNotFoundException it returns
	 * the initial empty string, and a null versionName becomes the text "null" through the string
	 * concatenation.
	 */
	public static String getVersion(Context context) {
		String version = "";

		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName + "";

		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return version;
	}

	/**
	 * Left empty, so the base class's resize hook does nothing for this popup.
	 */
	@Override
	public void reSizeCheck() {
		
	}
	
	/**
	 * Puts resultType=CHANGE into the launching intent, returns it with RESULT_OK and finishes;
	 * onTouchEvent does the same for a touch outside the popup.
	 */
	private class popupCancel_Click implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = getIntent();
			intent.putExtra("resultType", "CHANGE");
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Receives touches not consumed by a child view and tests their x,y against rootView's left,
	 * top, right and bottom; with rootView at (40,100,441,443), a touch at (20,50) falls outside
	 * and closes the popup, while a touch at (200,200) is inside and only passes on to super.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean _bIsClick = false;
		int x = (int)event.getX();
		int y = (int)event.getY();
		Rect rect = new Rect(rootView.getLeft(), 
				rootView.getTop(), rootView.getRight(), rootView.getBottom());
		
		// a touch outside the popup closes it
		if(!rect.contains(x,y)) {
			_bIsClick = true;
		}
		if(_bIsClick) {
			Intent intent = getIntent();
			intent.putExtra("resultType", "CHANGE");
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Restores the root popup size first, then sets right-push animations, shows the previous page
	 * and removes the last child; with [settings, list], showPrevious displays settings,
	 * removeViewAt(1) drops the list, and the count of 1 hides the back button.
	 */
	private class popupBack_Click implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			changeView(pixelToDip(401),pixelToDip(343),R.drawable.popup_bg_tr_401_343);
			
			mFlipper = (ViewFlipper)findViewById(R.id.view_flipper);
			mFlipper.setInAnimation(AnimationUtils.loadAnimation(PopupDisplayCenter.this, R.anim.push_right_in));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(PopupDisplayCenter.this,R.anim.push_right_out));
			mFlipper.showPrevious();
			
			if(mFlipper.getChildCount() > 0){
				mFlipper.removeViewAt(mFlipper.getChildCount()-1);
			}
			
			// Resets the header to the settings title, matching the root page that the pop returns
			// to.
			mPopup_setting_txt.setVisibility(View.VISIBLE);
			mPopup_start_txt.setVisibility(View.GONE);
			mPopup_info_txt.setVisibility(View.GONE);
			
			if(mFlipper.getChildCount() > 1){
				mBack_btn.setVisibility(View.VISIBLE);
			}else{
				mBack_btn.setVisibility(View.GONE);
			}
			
		}
		
	}
	
	/**
	 * Finds mCurrentView among rootView's children by id, reapplies the requested size and
	 * background, rebuilds rootView so it holds only mCurrentView, and sets the height of the view
	 * returned by reSizeHeight; if no child matches, nothing changes.
	 */
	private void changeView(int width, int height, int bgResId) {
		for(int i=0; i<rootView.getChildCount(); i++) {
			if(rootView.getChildAt(i).getId() == mCurrentView.getId()) {
				rootView.removeViewAt(i);
				initViewLayout(width,height,bgResId);
				rootView.removeAllViews();
				rootView.addView(mCurrentView);
				rootView = reSizeHeight(this,rootView);
				// The cast requires rootView's parent layout to be a RelativeLayout.
				RelativeLayout.LayoutParams laypam = (RelativeLayout.LayoutParams)rootView.getLayoutParams();
				laypam.height = height;
				rootView.setLayoutParams(laypam);
				break;
			}
		}
	}
	
	/**
	 * Replaces the popup body's layout params and background in one step; changeView ignores the
	 * returned view.
	 */
	private View initViewLayout(int width, int height, int bgResId) {
		LinearLayout.LayoutParams laypam = new LinearLayout.LayoutParams(
				width, height
				);
		
		mCurrentView.setBackgroundResource(bgResId);
		mCurrentView.setLayoutParams(laypam);
		return mCurrentView;
	}
	
	/**
	 * Grows the popup to 401 by 510, builds a list page of hosts with a fresh adapter and appends
	 * it to the flipper.
	 */
	private class startPageSet_Click implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			changeView(pixelToDip(401),pixelToDip(510),R.drawable.popup_bg_tr_401_510);
			mLayout_library_set = new LinearLayout(PopupDisplayCenter.this);
			mLayout_library_set.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
			mLayout_library_set.setGravity(Gravity.CENTER);
			mLayout_library_set.setOrientation(LinearLayout.VERTICAL);
			mListFavoriteView = new ListView(PopupDisplayCenter.this);
			mListFavoriteView.setLayoutParams(new AbsListView.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			mFavoriteLibraryAdapter = new FavoriteLibraryAdapter(PopupDisplayCenter.this,
					R.layout.popup_favorite_library_item, HostInfoList.hostList);
			mListFavoriteView.setAdapter(mFavoriteLibraryAdapter);
			mLayout_library_set.addView(mListFavoriteView);
			
			// The flipper is re-fetched by id before the page is appended.
			mFlipper= (ViewFlipper)PopupDisplayCenter.this.findViewById(R.id.view_flipper);
			mFlipper.addView(mLayout_library_set);
			
			mPopup_setting_txt.setVisibility(View.GONE);
			mPopup_start_txt.setVisibility(View.VISIBLE);
			mPopup_info_txt.setVisibility(View.GONE);
			
			// The new page makes at least two children, so the back button appears.
			if(mFlipper.getChildCount() > 1){
				mBack_btn.setVisibility(View.VISIBLE);
			}else{
				mBack_btn.setVisibility(View.GONE);
			}
		}
	}
	
	private class libraryInfo_Click implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// Resizes the popup to 401 by 292 and appends a page showing the popup_library_info
			// string inside a ScrollView, so long text scrolls within the fixed height.
			changeView(pixelToDip(401),pixelToDip(292),R.drawable.popup_bg_401_292);
			mLayout_library_set = new LinearLayout(PopupDisplayCenter.this);
			mLayout_library_set.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
			mLayout_library_set.setGravity(Gravity.CENTER);
			mLayout_library_set.setOrientation(LinearLayout.VERTICAL);
			
			TextView library_info = new TextView(PopupDisplayCenter.this);
			library_info.setText(getString(R.string.popup_library_info));
			library_info.setTextColor(Color.parseColor("#727272"));
			library_info.setTextSize(pixelToDip(11));
			library_info.setPadding(pixelToDip(15), pixelToDip(15), pixelToDip(15), pixelToDip(15));
			
			ScrollView scroll_view = new ScrollView(PopupDisplayCenter.this);
			scroll_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			scroll_view.addView(library_info);
			mLayout_library_set.addView(scroll_view);
			
			mFlipper= (ViewFlipper)findViewById(R.id.view_flipper);
			mFlipper.addView(mLayout_library_set);
			
			mPopup_start_txt.setVisibility(View.GONE);
			mPopup_setting_txt.setVisibility(View.GONE);
			mPopup_info_txt.setVisibility(View.VISIBLE);
			
			if(mFlipper.getChildCount() > 1){
				mBack_btn.setVisibility(View.VISIBLE);
			}else{
				mBack_btn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Lists a placeholder row followed by every host; clicking a row saves that host as the start
	 * library and redraws the list so the chosen row is marked.
	 */
	private class FavoriteLibraryAdapter extends BaseAdapter {

		private Context m_Context;
		/**
		 * Filled once in the constructor, so later additions to or removals from
		 * HostInfoList.hostList do not reach this list.
		 */
		private Vector<HostInfo> m_Items = new Vector<HostInfo>();
		private LayoutInflater mInflater;
		
		private FavoriteLibraryAdapter(Context _context, int _textViewResourceId, Vector<HostInfo> items) {
			m_Context 		= _context;
			// Placeholder row with an empty code and the same label createView shows when no start
			// library is set; choosing it saves the empty code as the start host.
			HostInfo noneHost = new HostInfo("","없음","", "", "","");
			m_Items.add(noneHost);
			m_Items.addAll(items);
			mInflater = (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public Object getItem(int _position) {
			return _position;
		}

		@Override
		public long getItemId(int _position) {
			return _position;
		}

		@Override
		public int getCount() {
			return m_Items.size();
		}
		
		@Override
		public View getView(final int _position, View _convertView, ViewGroup _parent) {
			// Each call inflates a fresh row view.
			View curView = mInflater.inflate(R.layout.popup_favorite_library_item, null);
			final HostInfo item = m_Items.get(_position);
			
			final TextView library_name = (TextView)curView.findViewById(R.id.library_name);
			if(item != null) {
				library_name.setText(item.mName);
			}
			
			// When a start host code is saved, the row whose mCode equals it gets an enabled
			// bullet and a bold name, and every other row gets a disabled bullet; a null key
			// leaves the bullet as inflated.
			String key = HandlePreference.getStartHostCode();
			if (key != null) {
				ImageView start_bullet = (ImageView) curView.findViewById(R.id.home_bullet);

				if (item.mCode.equals(key)) {
					start_bullet.setEnabled(true);
					library_name.setPaintFlags(library_name.getPaintFlags()
							| Paint.FAKE_BOLD_TEXT_FLAG);
				} else {
					start_bullet.setEnabled(false);
				}
			}
			// On click, stores the host under its own code as the last host, logged in, with its
			// code, name and url, and as the start host; this is the code that getView and
			// createView read back.
			curView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView start_bullet = (ImageView) findViewById(R.id.home_bullet);
					start_bullet.setVisibility(View.VISIBLE);
					library_name.setPaintFlags(library_name.getPaintFlags()
							| Paint.FAKE_BOLD_TEXT_FLAG);
					String key = item.mCode;
					HandlePreference.setLastHostCode(key);
					HandlePreference.setLogin(key, true);
					HandlePreference.setHostCode(key, item.mCode);
					HandlePreference.setHostName(key, item.mName);
					HandlePreference.setHostUrl(key, item.mUrl);
					HandlePreference.setStartHostCode(key);
					
					// Keeps the settings page label in step with the choice, so going back shows
					// the new start library without rebuilding that page.
					if(mSetStartLibrary != null && !mSetStartLibrary.getText().equals(item.mName)){
						mSetStartLibrary.setText(item.mName);
					}
					// Triggers getView again for the visible rows, which rereads the start host
					// code and moves the bold name and enabled bullet to the chosen row.
					notifyDataSetChanged();
				}
			});
			return curView;
		}
	}
}
