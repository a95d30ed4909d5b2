/*
 * Displays EPUB images one at a time in a zoomable view, with previous and next buttons stepping
 * through the viewer's image list. onCreate takes a file name from the IMAGE_FILENAME extra.
 * setImagesData locates that name in mEPubViewer.getImageList() and sets currentIndex and the
 * button states. setImageToViewer then decodes and shows the bitmap, and a failure to read the
 * list or decode an image finishes the activity.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.norronex.epub.parser.common.UnModifiableArrayList;
import com.norronex.epub.viewer.ViewerContainer;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerBitmapUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDisplayBrightUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view.ZoomInOutImageView;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.util.ArrayList;

/**
 *
 * 확대 축소 가능한 이미지 뷰어
 */
public class ImageViewer extends Activity {
	private final String TAG = ImageViewer.class.getSimpleName();
	public static ImageViewer mThis=null;
	private ViewerWakeLockUtil mViewerWakeLockUtil;

	Bitmap mBitmap;
	ZoomInOutImageView mImage;
	ImageView mLinkBack;
	private int currentIndex;
	/**
	 * Image paths from the viewer; the button handler keeps currentIndex between 0 and size minus
	 * 1.
	 */
	UnModifiableArrayList<String> mImageList = new UnModifiableArrayList<String>();
	ArrayList<String> mImageFullPathList = new ArrayList<String>();

	private Button prev;
	private Button next;
	private ViewerContainer mEPubViewer;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugUtil.printInfo("Activity Create");

		mThis=this;

		mViewerWakeLockUtil=new ViewerWakeLockUtil(this);
		mViewerWakeLockUtil.initDisplayLock();
		mViewerWakeLockUtil.setDisplayLock();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.viewer_imageviewer);

        try {
        	ViewerEpubMainActivity.mThis.initRotationMode(mThis);
        } catch (Exception e) {
        	DebugUtil.printError("Viewer", e);
        }
        // The stored brightness level is a string, parsed as a float before it is applied to this
        // window.
        ViewerDisplayBrightUtil.setUpDisplayBright(this, Float.parseFloat(ViewerSettingManager.getInstance().getViewerBrightLevel(this)));
		
		String fileName = null;

		mEPubViewer = ViewerEpubMainActivity.mViewer;
		// finish() does not stop onCreate; with a null viewer, getImageList in setImagesData
		// throws inside its try, which finishes again and returns.
		if (mEPubViewer == null) {
			finish();
		}

		mImage = (ZoomInOutImageView) findViewById(R.id.imageView);
		mLinkBack = (ImageView)findViewById(R.id.linkBack);
		mLinkBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		prev = (Button)findViewById(R.id.btnPrev);
		next = (Button)findViewById(R.id.btnNext);

		prev.setOnClickListener(new OnClickCallback());
		next.setOnClickListener(new OnClickCallback());

		Intent i = getIntent();
		if (i != null) { // 인텐트에 이미지 파일명이 있는지 없는지 확인
			fileName = i.getStringExtra("IMAGE_FILENAME");
			if (fileName != null) {
				setImagesData(fileName);
			}
		}

		// Without the extra there is nothing to show, so the activity closes.
		if (fileName == null) {
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mViewerWakeLockUtil.reSetDisplayLock();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewerWakeLockUtil.reSetDisplayLockShort();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mViewerWakeLockUtil.setDisplayRelease();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		mViewerWakeLockUtil.setDisplayLock();
	}

	private void setImagesData(String fileName) {
		try {
			mImageList = mEPubViewer.getImageList();
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
			finish();
			return;
		}

		ViewerDebug.error(TAG, "#### size "+mImageList.size());
		ViewerDebug.error(TAG, "#### size "+mImageList);
		// Matching is by substring and the first hit wins: with ["p/a.png","p/b.png","p/c.png"],
		// "b.png" gives index 1 with both buttons enabled, and "c.png" gives 2 and disables next.
		// If nothing matches, currentIndex keeps its value and no button is disabled.
		for(int i = 0; i < mImageList.size(); i++) {
			if(mImageList.get(i).contains(fileName)) {
				currentIndex = i;

				if (currentIndex == 0) {
					prev.setEnabled(false);
				}

				if (currentIndex == (mImageList.size() - 1)) {
					next.setEnabled(false);
				}
				break;
			} 
		}
		// The name from the intent is decoded here, not the list entry it matched.
		setImageToViewer(fileName);
	}

	private void setImageToViewer(String fileName) {

		try {
			DebugUtil.printDebug("Viewer ImageViewer FileName : "+fileName);
			// The previous bitmap is passed in along with the new path; OutOfMemoryError is caught
			// on its own because it is an Error, not an Exception.
			mBitmap = ViewerBitmapUtil.safetyBitmapDecoder(mBitmap,fileName);
			mImage.setImageBitmap(mBitmap);
		}catch (OutOfMemoryError e) {
			DebugUtil.printError("OutOfMemory", e);
			finish();
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Re-decodes the current list entry after a configuration change.
		setImageToViewer(mImageList.get(currentIndex));
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Prev re-enables next, steps back one and disables itself on reaching index 0. Next
	 * re-enables prev, steps forward and disables itself at the last index. For example, with 3
	 * images at index 1, next loads index 2 and disables the next button.
	 */
	class OnClickCallback implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnPrev) {
				if (!next.isEnabled()) {
					next.setEnabled(true);
				}
				if (currentIndex != 0) {
					setImageToViewer(mImageList.get(--currentIndex));
					if (currentIndex == 0) {
						prev.setEnabled(false);
						setImageToViewer(mImageList.get(currentIndex));
					}
				} else {
					prev.setEnabled(false);
					setImageToViewer(mImageList.get(0));
				}
			} else if (v.getId() == R.id.btnNext) {
				if (!prev.isEnabled()) {
					prev.setEnabled(true);
				}
				
				if (currentIndex != (mImageList.size() - 1)) {
					setImageToViewer(mImageList.get(++currentIndex));
				} 
				if (currentIndex == (mImageList.size() - 1)) {
					next.setEnabled(false);
				}
			}
		}
	}
}
