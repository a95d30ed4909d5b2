/*
 * Shows a centered custom toast with a title and an optional subtitle taken from string resources,
 * inside a rounded box sized from the screen through ScreenUtil. One static Toast is kept across
 * calls, so each call swaps in a new view and shows it again.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovik.ebook.b2b.phone.PV.R;

public class ToastUtil {
	
	/**
	 * Created on the first showToast call and reused afterwards, so the duration chosen by that
	 * first call's length applies to every later toast.
	 */
	private static Toast mLockScreenToast;
	
	/**
	 * lock 토스트 
	 * @param context
	 * @param text1	:	제목 텍스트
	 * @param text2	:	내용 텍스트
	 * @param length	:	표시 길이 (0: 짧게, 1: 길게)
	 */
	public static void showToast(Context context, int text1, int text2, int length) {

		TextView tv1 = new TextView(context);
		TextView tv2 = new TextView(context);

		// 타이틀 텍스트 세팅.
		tv1.setText(text1);
		tv1.setGravity(Gravity.CENTER);
		tv1.setMaxLines(3);
		tv1.setEllipsize(TextUtils.TruncateAt.END);
		tv1.setTextSize(19f);

		// 서브 텍스트 세팅.
		if(text2 != 0) {
			tv2.setText(text2);
			tv2.setGravity(Gravity.CENTER);
			tv2.setTextSize(19f);
		}

		float mViewWidthRatio = 0.4f;
		float mViewHeightRatio = 0.1f;
		
		int mViewWidth = 0, mViewHeight = 0;
		// 뷰의 넓이, 높이 계산.
		if (ScreenUtil.getDeviceHeight(context) > ScreenUtil.getDeviceWidth(context)) {
			mViewWidth = (int) (ScreenUtil.getDeviceWidth(context) * mViewWidthRatio);
			mViewHeight = (int) (ScreenUtil.getDeviceWidth(context) * mViewHeightRatio);
		} else {
			mViewWidth = (int) (ScreenUtil.getDeviceHeight(context) * mViewWidthRatio);
			mViewHeight = (int) (ScreenUtil.getDeviceHeight(context) * mViewHeightRatio);
		}

		LinearLayout layer = new LinearLayout(context);
		LinearLayout.LayoutParams laypam = new LinearLayout.LayoutParams(mViewWidth, mViewHeight);
		layer.setBackgroundResource(R.drawable.viewertablet_toast_roundback);
		layer.setOrientation(LinearLayout.VERTICAL);
		layer.setGravity(Gravity.CENTER);
		layer.setPadding(20, 5, 20, 5);
		layer.setLayoutParams(laypam);
		
		// title 세팅
		layer.addView(tv1);

		// Sub 세팅
		if(text2 != 0)
			layer.addView(tv2);
		
		LinearLayout.LayoutParams laypam2 = new LinearLayout.LayoutParams(300, 100);
		LinearLayout view = new LinearLayout(context);
		view.setLayoutParams(laypam2);
		view.addView(layer);
		view.setGravity(Gravity.CENTER);

		if (mLockScreenToast == null) {
			// The first call must pass length 0 or 1, since any other value leaves the toast
			// uncreated before setView runs.
			if (length == 0) {
				mLockScreenToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			} else if (length == 1) {
				mLockScreenToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
			}

			mLockScreenToast.setView(view);
		} else {
			mLockScreenToast.setView(view);
		}

		mLockScreenToast.setGravity(Gravity.CENTER, 0, 0);
		mLockScreenToast.show();
	}
}
