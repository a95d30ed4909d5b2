// Stand-in for the page-curl library's CurlMesh: holds a page's rectangle, texture page and curl position.
// It keeps the state CurlView sets but draws no geometry (no OpenGL rendering in this stand-in).
package com.garnobex.pageflip.curl;

import android.graphics.PointF;
import android.graphics.RectF;

public class CurlMesh {
	private final CurlPage mPage = new CurlPage();
	final RectF mRect = new RectF();
	boolean mFlip, mCurled;
	int mViewMode;
	final PointF mCurlPos = new PointF(), mCurlDir = new PointF();
	double mRadius;

	public CurlMesh(int maxCurlSplits) {
	}

	public void setFlipTexture(boolean flip, int viewMode) {
		mFlip = flip;
		mViewMode = viewMode;
	}

	public void setRect(RectF r) {
		mRect.set(r);
	}

	public void reset() {
		mCurled = false;
	}

	public void resetTexture() {
		mPage.reset();
	}

	public void curl(PointF pos, PointF dir, double radius) {
		mCurlPos.set(pos);
		mCurlDir.set(dir);
		mRadius = radius;
		mCurled = true;
	}

	public CurlPage getTexturePage() {
		return mPage;
	}
}
