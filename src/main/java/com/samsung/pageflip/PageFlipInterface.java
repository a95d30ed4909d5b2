/*
 * Declares what a page-flip view offers: bypass touch areas added and reset by int key, page
 * bitmaps or a PageBitmapLoader as page source, a gesture listener and an animation-state query.
 */
package com.samsung.pageflip;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.GestureDetector;

public abstract interface PageFlipInterface {

	public void addBypassTouchArea(int key, Rect area);
	public void resetBypassTouchArea(int key);
	
	public void setPageBitmaps( Bitmap[] bitmap );
	public void setPageBitmapLoader( PageBitmapLoader loader );
	
	public void setGestureListener( GestureDetector.OnGestureListener listener );
	
	public Boolean isAnimating();
}
