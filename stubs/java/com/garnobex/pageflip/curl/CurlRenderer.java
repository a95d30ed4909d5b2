// Stand-in for the page-curl library's CurlRenderer: keeps page rectangles, margins and meshes and clears the GL
// surface in the background colour; it does not draw the curl meshes.
package com.garnobex.pageflip.curl;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CurlRenderer implements GLSurfaceView.Renderer {
	public interface Observer {
		void onDrawFrame();
		void onPageSizeChanged(int width, int height);
		void onSurfaceCreated();
		void onPageSettingFinished();
	}

	private final Observer mObserver;
	private final ArrayList<CurlMesh> mMeshes = new ArrayList<CurlMesh>();
	private final RectF mLeft = new RectF(), mRight = new RectF(), mMargins = new RectF();
	private final PointF mTranslate = new PointF();
	private int mBackground = Color.WHITE, mViewMode = CurlView.SHOW_ONE_PAGE, mWidth, mHeight;

	public CurlRenderer(Observer observer) {
		mObserver = observer;
	}

	/** 1 = left page, 2 = right page */
	public synchronized RectF getPageRect(int page) {
		return page == 1 ? mLeft : mRight;
	}

	public synchronized void addCurlMesh(CurlMesh m) {
		if (!mMeshes.contains(m))
			mMeshes.add(m);
	}

	public synchronized void removeCurlMesh(CurlMesh m) {
		mMeshes.remove(m);
	}

	public synchronized void translate(PointF p) {
		mTranslate.set(p);
	}

	public void setBackgroundColor(int color) {
		mBackground = color;
	}

	public synchronized void setMargins(float left, float top, float right, float bottom) {
		mMargins.set(left, top, right, bottom);
		updatePageRects();
	}

	public synchronized void setViewMode(int mode) {
		mViewMode = mode;
		updatePageRects();
	}

	private void updatePageRects() {
		if (mWidth == 0 || mHeight == 0)
			return;
		// page rects in normalised coordinates: x -1..1 scaled by aspect, y -1..1
		float ratio = (float) mWidth / mHeight;
		RectF view = new RectF(-ratio, 1, ratio, -1);
		float w = view.width(), h = view.height();
		RectF page = new RectF(view.left + mMargins.left * w, view.top + mMargins.top * h, view.right - mMargins.right * w, view.bottom - mMargins.bottom * h);
		if (mViewMode == CurlView.SHOW_TWO_PAGES) {
			mRight.set(page.centerX(), page.top, page.right, page.bottom);
			mLeft.set(page.left, page.top, page.centerX(), page.bottom);
		} else {
			mRight.set(page);
			mLeft.set(page);
			mLeft.offset(-page.width(), 0);
		}
		mObserver.onPageSizeChanged(Math.round(mWidth * (1 - mMargins.left - mMargins.right) / mViewMode), Math.round(mHeight * (1 - mMargins.top - mMargins.bottom)));
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mObserver.onSurfaceCreated();
	}

	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES10.glViewport(0, 0, width, height);
		mWidth = width;
		mHeight = height;
		updatePageRects();
		mObserver.onPageSettingFinished();
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		mObserver.onDrawFrame();
		GLES10.glClearColor(Color.red(mBackground) / 255f, Color.green(mBackground) / 255f, Color.blue(mBackground) / 255f, 1f);
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
	}
}
