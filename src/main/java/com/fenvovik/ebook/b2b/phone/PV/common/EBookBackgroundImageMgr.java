/*
 * Sets the intro background image on a view, choosing a tablet portrait, tablet landscape or phone
 * drawable, and loads raw drawable resources as BitmapDrawable objects.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.InputStream;

/**
 *
 * <pre>
 *
 * ClassName: EBookBackgroundImageMgr
 *
 * 배경이미지 제어
 *
 * </pre>
 */
public class EBookBackgroundImageMgr {

	/**
	 * 이북스탠드 전면이미지 지정
	 * @param act
	 * @param view
	 */
	public static void eBookBgImg(Activity act, View view) {
		if (view == null) return;
		try {
			// Tablets choose by the current orientation, and any value other than portrait gets
			// the landscape image.
			if (ConfigurationConst.isTablet()) {
				// 단말기별 이미지 변경.
				int orientation = act.getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					view.setBackgroundResource(R.drawable.intro_t_port);
				} else {
					view.setBackgroundResource(R.drawable.intro_t_land);
				}
			} else {
				view.setBackgroundResource(R.drawable.intro);
			}

		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError while setting the image is logged and followed by a garbage
			// collection request, so the view keeps its previous background.
			DebugUtil.printError("OutOfMemory", e);
			System.gc();
		} catch (Exception e) {
			DebugUtil.printError(null, e);
		}
	}
	
	public static BitmapDrawable getImageDrawable(Activity act, int drawableId) {
		// Opens the resource as a raw stream, so drawableId must name a resource that can be read
		// as raw data.
		InputStream iStream = act.getApplicationContext().getResources().openRawResource(drawableId);
		
		BitmapDrawable bitmap = new BitmapDrawable(iStream);
		
		return bitmap;
	}


}
