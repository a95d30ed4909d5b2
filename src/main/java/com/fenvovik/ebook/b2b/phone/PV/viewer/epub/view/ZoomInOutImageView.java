/*
 * Draws its image through two matrices. A base matrix fits the drawable centred in the view, and a
 * user matrix records what pinch, double tap and drag do. Every change goes through apply, which
 * combines the two, pulls the result back inside the view and installs it. fit resets both
 * matrices whenever the image or the view size changes. mScale tracks the zoom relative to the
 * fitted size and stays between 1 and MAX_SCALE.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view and lets the user zoom (pinch, double tap) and pan
 * (drag) it. A new image resets the zoom.
 */
public class ZoomInOutImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ZoomInOutImageView(Context context) {
		this(context, null);
	}

	public ZoomInOutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// onDown must return true, or GestureDetector ignores the rest of the gesture,
				// including scrolls and double taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll distances are the previous position minus the current one, hence the
				// negation to move the image with the finger.
				mMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed, the factor 1/mScale returns to the fitted size; at the fitted size
				// the factor doubles it. For example, mScale 3 gives factor 1/3 and ends at 1.
				zoom(mScale > 1f ? 1f / mScale : 2f, e.getX(), e.getY());
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// fit needs the view size, so a bitmap set before layout gets its proper base matrix here.
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Pans and taps are ignored while a pinch is running, so the two gestures do not move the
		// image at once.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private void fit() {
		Drawable d = getDrawable();
		mScale = 1f;
		mMatrix.reset();
		mBaseMatrix.reset();
		// Without a drawable, a laid-out view or an intrinsic size, the base matrix stays the
		// identity.
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private void zoom(float factor, float x, float y) {
		// Clamps the new scale and recomputes the factor actually applied. At mScale 3, a pinch
		// factor of 2 wants 6, is clamped to 4, and so applies 4/3.
		float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		factor = scale / mScale;
		mScale = scale;
		mMatrix.postScale(factor, factor, x, y);
		apply();
	}

	/** Keeps the image inside the view (centred when smaller) and shows it. */
	private void apply() {
		Drawable d = getDrawable();
		Matrix m = new Matrix(mBaseMatrix);
		m.postConcat(mMatrix);
		if (d != null) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			m.mapRect(r);
			// An image narrower than the view is centred; a wider one has any gap at its left or
			// right edge removed. For example, width 800 in a 1000 view with left 50 gives dx =
			// 100 - 50 = 50.
			float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
					: r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
			float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
					: r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
			// The correction also goes into mMatrix, so the next gesture starts from the clamped
			// position instead of jumping back.
			mMatrix.postTranslate(dx, dy);
			m.postTranslate(dx, dy);
		}
		setImageMatrix(m);
	}
}
