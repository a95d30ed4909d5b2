/*
 * Inflates the last-page popup into the given group and wires its three buttons to handler
 * messages. The first-page button sends 1001 then 1, the close-viewer button sends 1001 then 0,
 * and the close button sends 1001 alone. show and hide toggle the group's visibility and the
 * isShown flag, and configurationChange leaves the inflated layout as it is.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.IFullpopup;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.RecycleUtil;
import com.fenvovik.ebook.module.util.DebugUtil;

public class LastPageView implements IFullpopup{

	private final String TAG = getClass().getSimpleName(); 

	private boolean isShown = false; 
	private Context mContext;
	private Handler mHandler;
	private BCPdfView mBcPdfView;
	private ViewGroup mGroupLayout;
	private LinearLayout mLastPage_layer; 
	private Dialog readCompleteAlertDialog;

	public LastPageView(Context _context, Handler _handler, BCPdfView _bcPdfView, ViewGroup _group) {
		this.mContext = _context;
		this.mHandler = _handler;
		this.mBcPdfView = _bcPdfView;
		this.mGroupLayout = _group;
		this.initMain();
	}
	
	private void initMain() {
		
		if (readCompleteAlertDialog != null && readCompleteAlertDialog.isShowing()) {
			try {
				readCompleteAlertDialog.dismiss();
			} catch (Exception e) {}
		}


		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the layout to mGroupLayout and returns that
		// group, so the group must be a LinearLayout for this cast to succeed.
		mLastPage_layer = (LinearLayout) inflater.inflate(R.layout.viewer_lastpage_popup, mGroupLayout);
		mLastPage_layer.findViewById(R.id.viewer_lastpopup_goto_firstpage_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both messages go to the same handler queue with no delay, so 1001 is handled
				// before 1.
				mHandler.sendEmptyMessage(1001);
				mHandler.sendEmptyMessage(1);
			}
		});
		
		mLastPage_layer.findViewById(R.id.viewer_lastpopup_close_viewer_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(1001);
				mHandler.sendEmptyMessage(0);
			}
		});
		
		mLastPage_layer.findViewById(R.id.viewer_popup_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(1001);
			}
		});
	}

	@Override
	public void show() {
		isShown = true; 
		mGroupLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		isShown = false; 
		mGroupLayout.setVisibility(View.GONE); 
		
		if (readCompleteAlertDialog != null && readCompleteAlertDialog.isShowing()) {
			try {
				readCompleteAlertDialog.dismiss();
			} catch (Exception e) {}
		}
	}

	@Override
	public void update(Object... params) {
		try {
			((Integer) params[0]).intValue();
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	@Override
	public boolean isShown() {
		return this.isShown;
	}

	@Override
	public void destroy() {
		// Recycles everything under mLastPage_layer, which is mGroupLayout itself.
		RecycleUtil.recurisveRecycle(mLastPage_layer);
	}
	
	

	@Override
	public void configurationChange() {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		ViewerDebug.debug(TAG, "dispatchKeyEvent search : action : " + event.getAction() + ", keycode : " + event.getKeyCode());
		// Only a back-key press going down sends 1001 and returns false. All other events return
		// true.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (readCompleteAlertDialog != null && readCompleteAlertDialog.isShowing()) {
				try {
					readCompleteAlertDialog.dismiss();
				} catch (Exception e) {}
			}

			mHandler.sendEmptyMessage(1001);
			
			return false;

		} 
		return true; 
	}
}
