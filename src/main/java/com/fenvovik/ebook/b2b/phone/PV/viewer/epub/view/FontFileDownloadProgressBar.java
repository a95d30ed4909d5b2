/*
 * Drives the progress display for a font download in one of three font rows held by
 * ViewerPopupManager. Each public method packs a command type and its values into a Bundle and
 * sends it to a Handler. handleMessage then applies the view changes on the looper of the thread
 * that created this object, in the order the calls were made. initialize must come first: its INIT
 * message picks the row from the static ViewerPopupManager.m_fontDownloadBtnIndex, hides that
 * row's download button and sets the bar maximum. show, updateProcess and dismiss act on the views
 * INIT chose.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerPopupManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;

public class FontFileDownloadProgressBar {
	
	private LinearLayout m_progressRootLayout;
	private FrameLayout m_downProgressLayout;
	private ProgressBar m_downProgressBar;
	private TextView m_downCountTextView;
	private Context m_context;
	
	/**
	 * Command codes stored under PROGRESS_HANDLE_TYPE; the string constants below are the Bundle
	 * keys for each value.
	 */
	private final int PROGRESS_INIT = 0;
	private final int PROGRESS_SHOW = 1;
	private final int PROGRESS_UPDATE = 2;
	private final int PROGRESS_DISMISS = 3;
	private final String PROGRESS_MAX_COUNT = "max";
	private final String PROGRESS_HANDLE_TYPE = "type";
	private final String PROGRESS_COUNT = "progress";
	private final String PROGRESS_TEXT = "text";
	
	/**
	 * A no-argument Handler binds to the looper of the thread constructing this object, so
	 * construction must happen on a thread that has one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Bundle.getInt returns 0 for a missing key, so a message without a type would be
			// handled as INIT.
			int dlgType = msg.getData().getInt(PROGRESS_HANDLE_TYPE);
			if (dlgType == PROGRESS_INIT) {
				handleInitialize(msg);

			} else if (dlgType == PROGRESS_SHOW) {
				m_progressRootLayout.setVisibility(View.VISIBLE);
				
			} else if (dlgType == PROGRESS_UPDATE) {
				// Updates are dropped until initialize or setDownloadLayout has supplied the
				// progress frame; the first update makes the frame visible after INIT left it
				// invisible.
				if(m_downProgressLayout != null) {
					int progress = msg.getData().getInt(PROGRESS_COUNT);
					String text = msg.getData().getString(PROGRESS_TEXT);

					m_downProgressLayout.setVisibility(View.VISIBLE);
					// With a max of 200 from initialize, a progress of 50 fills a quarter of the
					// bar; the text is shown exactly as passed.
					m_downProgressBar.setProgress(progress);
					m_downCountTextView.setText(text);
					ViewerDebug.error("", "### " + progress);
				}
				
			} else if (dlgType == PROGRESS_DISMISS) {
				m_progressRootLayout.setVisibility(View.GONE);
				
			}
		}
	};

	/**
	 * Index 2, 3 or 4 selects fontdownlay, fontdownlay2 or fontdownlay3, downloadButton[0], [1] or
	 * [2], and view ids with no suffix, 2 or 3. For example, index 3 takes the second row and the
	 * ids ending in 2. Any other index leaves downloadBtn null, so one of these three is required.
	 */
	private void handleInitialize(Message msg) {
		int progressMax = msg.getData().getInt(PROGRESS_MAX_COUNT);
		
		ImageButton downloadBtn = null;
		if (ViewerPopupManager.m_fontDownloadBtnIndex == 2) {
			m_progressRootLayout = ViewerPopupManager.fontdownlay;
			downloadBtn = ViewerPopupManager.downloadButton[0];
			m_downProgressLayout = (FrameLayout) m_progressRootLayout.findViewById(R.id.font_down_progress_layout);
			m_downCountTextView = (TextView) m_progressRootLayout.findViewById(R.id.font_down_count_val);
			m_downProgressBar = (ProgressBar) m_progressRootLayout.findViewById(R.id.font_down_progress);
			
		} else if (ViewerPopupManager.m_fontDownloadBtnIndex == 3) {
			m_progressRootLayout = ViewerPopupManager.fontdownlay2;
			downloadBtn = ViewerPopupManager.downloadButton[1];
			m_downProgressLayout = (FrameLayout) m_progressRootLayout.findViewById(R.id.font_down_progress_layout2);
			m_downCountTextView = (TextView) m_progressRootLayout.findViewById(R.id.font_down_count_val2);
			m_downProgressBar = (ProgressBar) m_progressRootLayout.findViewById(R.id.font_down_progress2);
			
		} else if (ViewerPopupManager.m_fontDownloadBtnIndex == 4) {
			m_progressRootLayout = ViewerPopupManager.fontdownlay3;
			downloadBtn = ViewerPopupManager.downloadButton[2];
			m_downProgressLayout = (FrameLayout) m_progressRootLayout.findViewById(R.id.font_down_progress_layout3);
			m_downCountTextView = (TextView) m_progressRootLayout.findViewById(R.id.font_down_count_val3);
			m_downProgressBar = (ProgressBar) m_progressRootLayout.findViewById(R.id.font_down_progress3);
			
		}

		// The button is hidden for the download, while INVISIBLE keeps the bar frame's space
		// reserved until the first update shows it.
		downloadBtn.setVisibility(View.GONE);
		m_downProgressBar.setMax(progressMax);
		m_downProgressLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Sets the views that updates use directly; a later INIT message overwrites all three with the
	 * row it selects.
	 */
	public void setDownloadLayout(FrameLayout downProgressLayout, ProgressBar downProgressBar, TextView downCountTextView) {
		m_downProgressLayout = downProgressLayout;
		m_downProgressBar = downProgressBar;
		m_downCountTextView = downCountTextView;
	}
	
	/**
	 * The context is only stored here, and the max travels in the message to be applied on the
	 * handler's thread.
	 */
	public void initialize(Context context, int max) {
		m_context = context;
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt(PROGRESS_HANDLE_TYPE, PROGRESS_INIT);
		b.putInt(PROGRESS_MAX_COUNT, max);
		msg.setData(b);

		handler.sendMessage(msg);
	}

	public void show() {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt(PROGRESS_HANDLE_TYPE, PROGRESS_SHOW);
		msg.setData(b);

		handler.sendMessage(msg);
	}

	public void updateProcess(int progress, String text) {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt(PROGRESS_HANDLE_TYPE, PROGRESS_UPDATE);
		b.putInt(PROGRESS_COUNT, progress);
		b.putString(PROGRESS_TEXT, text);
		msg.setData(b);

		handler.sendMessage(msg);
	}
	
	/**
	 * GONE hides the whole row and frees its layout space; show makes it visible again.
	 */
	public void dismiss() {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt(PROGRESS_HANDLE_TYPE, PROGRESS_DISMISS);
		msg.setData(b);

		handler.sendMessage(msg);
	}
}
