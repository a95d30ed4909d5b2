/*
 * Shows a popup activity telling the user that no start page is set, with a close control and a
 * button that leads on to a library search. createView builds the layout in code on top of an
 * inflated base layout, and onCreate passes it to popupViewSetting and keeps the returned root.
 * Closing, touching outside that root and pressing the search button each put a resultType extra
 * on the launching intent and finish with RESULT_OK. The caller tells these cases apart by the
 * values "CHANGE" and "SEARCH". A static mThis, read and written under the class lock, exposes the
 * live instance.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ActivityRotationManager;
import com.fenvovik.ebook.b2b.phone.PV.common.CommonActivity;

public class PopupDisplayTop extends CommonActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to the instance being
	 * destroyed, so an older popup's teardown never clears a newer one.
	 */
	public static PopupDisplayTop mThis = null;
	private ViewFlipper mFlipper;
	private LinearLayout mLayout_no_start = null;	//시작페이지 없음
	private ImageView mPopup_library_txt = null;			//안내 텍스트
	private ListView mListFavoriteView = null;
	
	/**
	 * Its bounds decide in onTouchEvent whether a touch counts as outside the popup.
	 */
	private LinearLayout rootView;
	
	/**
	 * Returns null before any instance is created and after the current one is destroyed.
	 */
	public static PopupDisplayTop getInstance() {
		synchronized(PopupDisplayTop.class) {
			return mThis;
		}
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// rootView must be assigned before touches arrive, because onTouchEvent reads its bounds
		// without a null check.
		rootView = this.popupViewSetting(this, createView());
		
		ActivityRotationManager.setup(this);
		
		synchronized(PopupDisplayTop.class) {
			mThis = this;
		}
	}
	
	@Override
	protected void onDestroy() {
		synchronized(PopupDisplayTop.class) {
			// Guard against clearing the reference when a newer instance has already replaced this
			// one.
			if(mThis == this) {
				mThis = null;
			}
		}
		super.onDestroy();
	}
	
	private View createView() {
		
		View view = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_display_item, null);
		mFlipper = (ViewFlipper)view.findViewById(R.id.view_flipper);
		mFlipper.setPadding(0, pixelToDipDevice(10), 0, 0);
		// Drops any children from the inflated layout so the flipper ends up holding only the
		// no-start-page panel added below.
		mFlipper.removeAllViews();
		
		// The whole popup is sized 477 by 388 through pixelToDip; these params are applied to the
		// root just before it is returned.
		LinearLayout.LayoutParams laypam = new LinearLayout.LayoutParams(pixelToDip(477), pixelToDip(388));

		view.setBackgroundResource(R.drawable.type3_main_popupbg);
		
		LinearLayout linear_top_layout = (LinearLayout) view.findViewById(R.id.linear_top_layout);
		// The absolute layout lets the title and the close area sit at fixed offsets inside the
		// top bar.
		AbsoluteLayout absolute_top_layout = new AbsoluteLayout(this);
		absolute_top_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		/*도서관 응답 텍스트*/
		mPopup_library_txt = new ImageView(this);
		mPopup_library_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.type3_main_popup_title));
		mPopup_library_txt.setContentDescription("전자도서관 연결 실패");
		mPopup_library_txt.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(233), pixelToDip(27)));
		// Title image is 233 by 27, placed at x 120, y 50 within the absolute layout.
		absolute_top_layout.addView(mPopup_library_txt, new AbsoluteLayout.LayoutParams(pixelToDip(233), pixelToDip(27), pixelToDip(120), pixelToDip(50)));
		
		LinearLayout cancel_layout = new LinearLayout(this);
		// The 50 by 50 container wraps the 19 by 19 close button and gets the same listener, which
		// enlarges the tap area beyond the small icon.
		cancel_layout.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(50), pixelToDip(50)));
		cancel_layout.setOnClickListener(new popupCancel_Click());
		cancel_layout.setGravity(Gravity.CENTER);
		Button cancel_button = new Button(this);
		cancel_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.type3_popup_icon_close));
		cancel_button.setContentDescription("닫기버튼");
		cancel_button.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(19), pixelToDip(19)));
		cancel_button.setOnClickListener(new popupCancel_Click());
		
		cancel_layout.addView(cancel_button);
		// Close area sits at x 380, y 40, to the right of the title.
		absolute_top_layout.addView(cancel_layout, new AbsoluteLayout.LayoutParams(pixelToDip(50), pixelToDip(50), pixelToDip(380), pixelToDip(40)));

		linear_top_layout.addView(absolute_top_layout);	
	
		mLayout_no_start = new LinearLayout(this);
		mLayout_no_start.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		mLayout_no_start.setGravity(Gravity.CENTER);
		mLayout_no_start.setOrientation(LinearLayout.VERTICAL);
		
		ImageView popup_no_favorite_text = new ImageView(this);
		popup_no_favorite_text.setBackgroundDrawable(getResources().getDrawable(R.drawable.type3_main_popup_txt));
		popup_no_favorite_text.setContentDescription("현재 시작페이지 설정 된 전자도서관이 없습니다. 전자도서관을 즐겨찾기 후 시작페이지를 설정해주세요. Setting화면에서 시작페이지 설정 변경이 가능합니다.");
		popup_no_favorite_text.setLayoutParams(new LinearLayout.LayoutParams(pixelToDip(395), pixelToDip(127)));
		
		mLayout_no_start.addView(popup_no_favorite_text);
		
		Button libarry_search_btn = new Button(this);
		libarry_search_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_set_sel));
		libarry_search_btn.setContentDescription("도서관 즐겨찾기 버튼");
		LinearLayout.LayoutParams search_btn_params = new LinearLayout.LayoutParams(pixelToDip(215), pixelToDip(51));
		search_btn_params.setMargins(0, pixelToDip(27), 0, 0);
		libarry_search_btn.setLayoutParams(search_btn_params);
		libarry_search_btn.setOnClickListener(new librarySearch_Click());
		
		mLayout_no_start.addView(libarry_search_btn);
		
		mFlipper = (ViewFlipper)view.findViewById(R.id.view_flipper);
		mFlipper.addView(mLayout_no_start);
				
		view.setLayoutParams(laypam);
		
		return view;
	}
	
	@Override
	public void reSizeCheck() {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		// The rectangle uses rootView's position within its parent, and the touch coordinates are
		// tested against it.
		Rect rect = new Rect(rootView.getLeft(), 
							rootView.getTop(), 
							rootView.getRight(), 
							rootView.getBottom()
						);
		
		// a touch outside the popup closes it
		if (!rect.contains(x, y)) {
			// A touch outside reports the same "CHANGE" result as the close control.
			Intent intent = getIntent();
			intent.putExtra("resultType", "CHANGE");
			setResult(RESULT_OK, intent);
            finish();
		}
		
		// Default handling still runs after finish has been requested.
		return super.onTouchEvent(event);
	}
	
	/**
	 * Shared by the close button and its container; both report "CHANGE".
	 */
	private class popupCancel_Click implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			Intent intent = getIntent();
			intent.putExtra("resultType", "CHANGE");
			setResult(RESULT_OK, intent);
            finish();
		}
		
	}
	
	/**
	 * Reports "SEARCH" and leaves the actual search to whoever receives the result.
	 */
	private class librarySearch_Click implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			Intent intent = getIntent();
			intent.putExtra("resultType", "SEARCH");
			setResult(RESULT_OK, intent);
            finish();
		}
		
	}
}
