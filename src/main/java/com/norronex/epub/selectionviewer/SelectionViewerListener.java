/*
 * Touch and key listener bound to a SelectionViewer. Both callbacks return false, so events are
 * never consumed here and reach the view's own handling.
 */
package com.norronex.epub.selectionviewer;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

public class SelectionViewerListener implements View.OnTouchListener, View.OnKeyListener {
	boolean pressed = false;
	boolean dragging = false;
	float pressDownX;
	float pressDownY;
    View touchView; 
    long pressTime;
    
    public static MotionEvent touchEvent;
    VelocityTracker vt;
    int mMaximumVelocity;
    GestureDetector mGestureDetector;
      
	SelectionViewer mViewer;
    public SelectionViewerListener(SelectionViewer viewBase) {
    	mViewer = viewBase;
    }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_UP) {
		}
		return false;
	}
    
	/**
	 * Returning false lets SelectionViewer.onTouchEvent pass the touch to the selector controller.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}
}
