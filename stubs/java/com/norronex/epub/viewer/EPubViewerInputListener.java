// Stand-in for the EPUB engine's EPubViewerInputListener: turns touches and keys on the viewer into taps, long presses, flings and paging.
package com.norronex.epub.viewer;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class EPubViewerInputListener implements View.OnTouchListener, View.OnKeyListener {
	private final ViewerContainer mViewer;
	private final GestureDetector mDetector;

	public EPubViewerInputListener(ViewerContainer viewer) {
		mViewer = viewer;
		mDetector = new GestureDetector(viewer.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mViewer.touchDown((int) e.getX(), (int) e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				mViewer.onSingleTap((int) e.getX(), (int) e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				mViewer.onFingerDoubleTap((int) e.getX(), (int) e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				mViewer.onLongPress((int) e.getX(), (int) e.getY());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				mViewer.touchMove((int) e2.getX(), (int) e2.getY());
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				mViewer.fling(e1 == null ? 0 : e2.getX() - e1.getX(), e1 == null ? 0 : e2.getY() - e1.getY());
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean r = mDetector.onTouchEvent(e);
		if (e.getAction() == MotionEvent.ACTION_UP)
			mViewer.touchUp((int) e.getX(), (int) e.getY());
		return r;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent e) {
		if (e.getAction() != KeyEvent.ACTION_DOWN)
			return false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
			mViewer.scrollNext();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
			mViewer.scrollPrior();
			return true;
		}
		return false;
	}
}
