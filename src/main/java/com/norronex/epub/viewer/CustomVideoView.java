/*
 * Extends the platform VideoView with a custom media controller, a zoomable fixed size and a start
 * callback. setLayoutParams records the base size, setVideoFixedSize scales it and requests a
 * layout, and onMeasure then writes the scaled size back into the layout params before the normal
 * measure runs. start and pause refresh the controller's play/pause state, and start also reports
 * the index given by setVideoIndex.
 */
package com.norronex.epub.viewer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
	
	public interface OnVideoStateChangedListener{
		void onVideoStarted(int videoIndex);
	}

	CustomMediaController mCustomMediaController = null;
	private OnVideoStateChangedListener mOnVideoStateListener;
	
	/**
	 * Stays -1, and is passed to the listener as -1, until setVideoIndex is called.
	 */
	private int mVideoIndex = -1;
	private int mVideoWidth = 0;
	private int mVideoHeigth = 0;
	private int mChangedWidth = 0;
	private int mChangedHeight = 0;
	
	public CustomVideoView(Context context) {
		super(context);
	}
	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		mVideoWidth = params.width;
		mVideoHeigth = params.height;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Stays false when a controller is attached, so the touch is not reported as consumed.
		boolean isTouchProcessedByMe = false;

		// With a media controller attached, a touch only toggles the controls
		if(mCustomMediaController!=null){
			toggleMediaControlsVisiblity();
		}else{
			isTouchProcessedByMe = super.onTouchEvent(ev);
		}
		return isTouchProcessedByMe;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		DebugSet.d("TAG", "onSizeChanged w : " + w + ". oldw : " + oldw );
		DebugSet.d("TAG", "onSizeChanged h : " + h + ". oldh : " + oldh );
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setVideoFixedSize(float zoom_ratio) {
		mChangedWidth = (int) (mVideoWidth * zoom_ratio);
		mChangedHeight = (int) (mVideoHeigth * zoom_ratio);
		
		DebugSet.d("TAG", "CustomVideoView setVideoSize nwidth : " + mChangedWidth );
		DebugSet.d("TAG", "CustomVideoView setVideoSize nheight : " + mChangedHeight );

		getHolder().setFixedSize(mChangedWidth, mChangedHeight);
		requestLayout();
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		DebugSet.d("TAG", "CustomVideoView onMeasure w : " + width );
		DebugSet.d("TAG", "CustomVideoView onMeasure h : " + height );
		
		// Both values stay zero until a zoom is applied, and a zoom ratio of 0 also yields zeros;
		// in either case the layout params are left alone.
		if (mChangedWidth != 0 && mChangedHeight != 0) {
			ViewGroup.LayoutParams param = getLayoutParams();
			param.width = mChangedWidth;
			param.height = mChangedHeight;
			setLayoutParams(param);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void toggleMediaControlsVisiblity() {
		if (mCustomMediaController.isShowing())
			mCustomMediaController.hide();
		else
			mCustomMediaController.show();
	}	
	
	/**
	 * Overloads rather than overrides the platform method, since it takes a CustomMediaController.
	 * A null controller is ignored and the previous one stays.
	 */
	public void setMediaController(CustomMediaController controller) {
		if(controller != null){
			mCustomMediaController = controller;
			mCustomMediaController.setMediaPlayer(this);
			mCustomMediaController.setAnchorView(this);
		}
	}
	
	public void setVideoIndex(int index){
		mVideoIndex = index;
	}
	public void setOnVideoStateChangedListener(OnVideoStateChangedListener listener){
		mOnVideoStateListener = listener;
	}

	@Override
	public void start() {
		DebugSet.d("TAG", " VideoView start() " );
		super.start();
		
		// The controller is refreshed after super.start, so it runs against the already-started
		// player.
		if(mCustomMediaController != null){
			mCustomMediaController.updatePausePlay();
		}
		
		if(mOnVideoStateListener != null ){
			mOnVideoStateListener.onVideoStarted(mVideoIndex);
		}
	}
	@Override
	public void pause() {
		super.pause();
		
		if(mCustomMediaController != null ){
			mCustomMediaController.updatePausePlay();
		}
	}
}
