/*
 * Keeps exactly one of two views visible, hiding the other with GONE so it takes no layout space.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

import android.view.View;

public class ToggleView {
	public static final int MAIN_VIEW = 0;
	public static final int SUB_VIEW = 1;
	
	private View mMainView;
	private View mSubView;
	
	public ToggleView(View mainview, View subview) {
		mMainView = mainview;
		mSubView = subview;
		// If the main view is not VISIBLE at construction, including when it is INVISIBLE, the sub
		// view is shown instead.
		if(mMainView.getVisibility() == View.VISIBLE)
			showMain();
		else
			showSub();
	}
	
	public void change() {
		if(mMainView.getVisibility() == View.VISIBLE)
			showSub();
		else
			showMain();
	}
	
	public void change(int value) {
		// Values other than MAIN_VIEW and SUB_VIEW are ignored.
		switch(value) {
		case MAIN_VIEW:
			showMain();
			break;
		case SUB_VIEW:
			showSub();
			break;
		}
	}
	
	private void showMain() {
		mMainView.setVisibility(View.VISIBLE);
		mSubView.setVisibility(View.GONE);
	}
	
	private void showSub() {
		mMainView.setVisibility(View.GONE);
		mSubView.setVisibility(View.VISIBLE);
	}
	
}
