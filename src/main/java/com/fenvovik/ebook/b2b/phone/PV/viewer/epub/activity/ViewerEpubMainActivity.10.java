package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norronex.epub.parser.ocf.EpubFileSystemException;
import com.norronex.epub.parser.ocf.XmlContainerException;
import com.norronex.epub.parser.opf.XmlPackageException;
import com.norronex.epub.viewer.BookHelper;
import com.norronex.epub.viewer.MemoTagInfo;
import com.norronex.epub.viewer.ViewerContainer;
import com.norronex.epub.viewer.data.ChapterInfo;
import com.garnobex.pageflip.curl.CurlView;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerCalculationUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDisplayBrightUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.ViewerBookInfoVO;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSPopupView;
import com.fenvovik.ebook.module.util.DebugUtil;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ViewerEpubMainActivity extends Activity implements Runnable {

	private final String TAG = ViewerEpubMainActivity.class.getSimpleName();

	public static ViewerEpubMainActivity mThis = null;
	public static CurlView mCurlView;
	public static ViewerContainer mViewer;
	public static Handler mMainHandler;

	String mPath;
	String mBookName;
	String mDBBookTitle;

	TextView mTitle;
	TextView mviewerChaptertitle;
	TextView mviewerCurrentpage;
	ImageView mveilView;

	private ImageView mNavigatorListenStart;
	private ImageView mNavigatorListenPause;
	private ImageView mNavigatorListenVoice;
	private ImageView mNavigatorListenSpeed;
	private ImageView mNavigatorListenCount;
	private LinearLayout mNavigatorListenStartLyaout;
	private LinearLayout mNavigatorListenPauseLyaout;
	private LinearLayout mNavigatorListenVoiceLyaout;
	private LinearLayout mNavigatorListenSpeedLyaout;
	private LinearLayout mNavigatorListenCountLyaout;

	private Toast toast;
	private long mTotalBookPage;
	private int mCurrentPage;
	private int mPageCount;

	private int speechPosition;
	private TTSManager ttsManager;
	private boolean isClickDelayed;
	private TTSPopupView popupWindowTTS;

	private Boolean isFixedLayout;

	private ViewerBookInfoVO viewerBookInfoVO;

	/**
	 * Brightness is stored as a 0..1 fraction string and worked on here as 0..255, moving one step
	 * per 4 px of vertical drag. Example: stored 0.5 gives 127; gapY 40 adds 10, giving 137, saved
	 * as about 0.537.
	 */
	private void viewerSwipe(int gapY) {
		float temp = Float.parseFloat(ViewerSettingManager.getInstance().getViewerBrightLevel(this));

		int Now_BrightHeight = (int) (temp * 255);

		if(gapY > 0){
			Now_BrightHeight = Now_BrightHeight + (Math.abs(gapY)/4);

			if(Now_BrightHeight > 255)
				Now_BrightHeight = 255;
		}else{
			Now_BrightHeight = Now_BrightHeight - (Math.abs(gapY)/4);

			// The floor of 3 stops a downward drag from blanking the screen; upward drags stop at
			// 255.
			if(Now_BrightHeight < 3)
				Now_BrightHeight = 3;
		}

		ViewerSettingManager.getInstance().setViewerBrightLevel(this, String.valueOf(Now_BrightHeight/255.0f));
		ViewerDisplayBrightUtil.setUpDisplayBright(this, (float)Now_BrightHeight/255.0f);
	}

	private void currentPageInfoDisplayChanged(double currentPercent) {
		try {
			ViewerEpubMainActivity.mViewer.getCurrentSpneIndex();
			ChapterInfo cp = ViewerEpubMainActivity.mViewer.getChapterFromSpineIndex(ViewerEpubMainActivity.mViewer.getSpineIndexFromPercent(currentPercent));

			ViewerDebug.debug(TAG, "pageInfoDisplayChanged per : " + currentPercent);

			double percent = ViewerCalculationUtil.getDoubleValue(currentPercent);
			mviewerChaptertitle.setText(cp.getChapterName());

			// isFixedLayout stays null until message 103 sets it, so an earlier call fails on
			// unboxing and ends in the catch below, as does a null chapter.
			if (isFixedLayout) {
				mviewerCurrentpage.setText(mCurrentPage + "/" + mPageCount);
			} else {
				mviewerCurrentpage.setText(ViewerCalculationUtil.getNavigatorAlertTxt(percent, mTotalBookPage));
			}
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	/**
	 * Seek bar progress runs 0..10000 and maps to 0..100 percent, so 5000 shows 50.0.
	 */
	private void currentPageInfoDisplayChanged(int progress) {
		double currentPercent = (double) progress / 10000.0 * 100.0;

		currentPageInfoDisplayChanged(currentPercent);
	}

	/**
	 * Same 0..10000 scale as the display method: 5000 / 100.0 jumps to 50.0.
	 */
	private void goToPageBySeekBar(int progress) {
		mViewer.goPage((double) progress / 100.0);
	}

	private void setBottomNaviButton(View view) {
		// runOnUiThread runs at once only on the UI thread; called from any other thread, this
		// reset is posted and can land after the highlight set below, wiping it.
		initNaviButton();
		// Listen and read keep the plain reset state; any other button is disabled so it cannot be
		// tapped again while its state is shown.
		if(view.getId() == R.id.viewer_bottom_listen ||view.getId() == R.id.viewer_bottom_read){

		}else{
			view.setEnabled(false);
			view.setBackgroundResource(R.drawable.viewer_menu_press);

			if(view.getId() == R.id.viewer_bottom_listen_start_layout) {
				mNavigatorListenStart.setBackgroundResource(R.drawable.listen_menu01_on);
				focusedPopupView();
			}else if(view.getId() == R.id.viewer_bottom_listen_pause_layout) {
				mNavigatorListenPause.setBackgroundResource(R.drawable.listen_menu02_on);
			}else if(view.getId() == R.id.viewer_bottom_listen_voice_layout) {
				focusedStartButton();
				// Only voices 1, 2 and 4 have icons; any other value leaves the icon as it was.
				switch (HandlePreference.getTTSVoice()){
					case 1 :
						mNavigatorListenVoice.setBackgroundResource(R.drawable.listen_menu03_2_on);
						break;

					case 2 :
						mNavigatorListenVoice.setBackgroundResource(R.drawable.listen_menu03_3_on);
						break;

					case 4 :
						mNavigatorListenVoice.setBackgroundResource(R.drawable.listen_menu03_1_on);
						break;
				}
			}else if(view.getId() == R.id.viewer_bottom_listen_speed_layout) {
				focusedStartButton();
				mNavigatorListenSpeed.setBackgroundResource(R.drawable.listen_menu04_on);
			}else if(view.getId() == R.id.viewer_bottom_listen_count_layout) {
				focusedStartButton();
				mNavigatorListenCount.setBackgroundResource(R.drawable.listen_menu05_on);
			}

		}
	}

	private void initNaviButton(){
		runOnUiThread(new Runnable() {
			public void run() {
				mNavigatorListenStartLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
				mNavigatorListenStart.setBackgroundResource(R.drawable.viewer_bottom_listen_start);
				mNavigatorListenStartLyaout.setEnabled(true);

				mNavigatorListenPauseLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
				mNavigatorListenPause.setBackgroundResource(R.drawable.viewer_bottom_listen_pause);
				mNavigatorListenPauseLyaout.setEnabled(true);

				setVoiceView(HandlePreference.getTTSVoice());

				mNavigatorListenSpeedLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
				mNavigatorListenSpeed.setBackgroundResource(R.drawable.viewer_bottom_listen_speed);
				mNavigatorListenSpeedLyaout.setEnabled(true);

				mNavigatorListenCountLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
				mNavigatorListenCount.setBackgroundResource(R.drawable.viewer_bottom_listen_count);
				mNavigatorListenCountLyaout.setEnabled(true);
			}
		});

	}

	private void setVoiceView(int voice) {
		mNavigatorListenVoiceLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
		mNavigatorListenVoiceLyaout.setEnabled(true);

		switch (voice){
			case 1 :
				mNavigatorListenVoice.setBackgroundResource(R.drawable.viewer_bottom_listen_voice2);
				break;

			case 2 :
				mNavigatorListenVoice.setBackgroundResource(R.drawable.viewer_bottom_listen_voice3);
				break;

			case 4 :
				mNavigatorListenVoice.setBackgroundResource(R.drawable.viewer_bottom_listen_voice1);
				break;
		}
	}

	private void focusedPopupView() {
		// Only "voice", "countdown" and "speed" highlight a menu; any other value restores the
		// unselected voice, speed and count buttons.
		String showView = popupWindowTTS.isShowingView();
		if(showView.equals("voice")){
			mNavigatorListenVoiceLyaout.setBackgroundResource(R.drawable.viewer_menu_press);

			switch (HandlePreference.getTTSVoice()){
				case 1 :
					mNavigatorListenVoice.setBackgroundResource(R.drawable.listen_menu03_2_on);
					break;

				case 2 :
					mNavigatorListenVoice.setBackgroundResource(R.drawable.listen_menu03_3_on);
					break;

				case 4 :
					mNavigatorListenVoice.setBackgroundResource(R.drawable.listen_menu03_1_on);
					break;
			}

		}else if(showView.equals("countdown")){
			mNavigatorListenCountLyaout.setBackgroundResource(R.drawable.viewer_menu_press);
			mNavigatorListenCount.setBackgroundResource(R.drawable.listen_menu05_on);
		}else if(showView.equals("speed")){
			mNavigatorListenSpeedLyaout.setBackgroundResource(R.drawable.viewer_menu_press);
			mNavigatorListenSpeed.setBackgroundResource(R.drawable.listen_menu04_on);
		}else{
			setVoiceView(HandlePreference.getTTSVoice());
			
			mNavigatorListenSpeedLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
			mNavigatorListenSpeed.setBackgroundResource(R.drawable.viewer_bottom_listen_speed);
			mNavigatorListenSpeedLyaout.setEnabled(true);

			mNavigatorListenCountLyaout.setBackgroundResource(R.drawable.viewer_bottom_menu_press_sel);
			mNavigatorListenCount.setBackgroundResource(R.drawable.viewer_bottom_listen_count);
			mNavigatorListenCountLyaout.setEnabled(true);
		}
	}


	/**
	 * The start icon's tag must already hold an Integer, since a null tag fails on unboxing; the
	 * button is marked active only when the tag is 1.
	 */
	private void focusedStartButton(){
		if((Integer)mNavigatorListenStart.getTag() == 1){
			mNavigatorListenStartLyaout.setEnabled(false);
			mNavigatorListenStartLyaout.setBackgroundResource(R.drawable.viewer_menu_press);
			mNavigatorListenStart.setBackgroundResource(R.drawable.listen_menu01_on);
		}
	}

	/**
	 * Returns true while a 1500 ms window from the last accepted click is open. The flag is
	 * cleared on a Timer thread, and each accepted click starts a new Timer.
	 */
	private boolean clickDelayed() {
		boolean result = false;

		if (isClickDelayed) {
			result = true;
			DebugUtil.error("FenvovikEBook", "clickDelayed = true");
		} else {
			isClickDelayed = true;
			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					isClickDelayed = false;
				}
			};

			timer.schedule(timerTask, 1500);
		}

		return result;
	}

	/**
	 * Keeps the last toast in a field; each call replaces it.
	 */
	private void showToast(String text) {
		toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(text);
		toast.show();
	}

	/**
	 * Memo tags keyed by id; putting an existing id replaces its entry.
	 */
	class MemoTagList {
		HashMap<String, MemoTagInfo> hId = new HashMap<String, MemoTagInfo>();

		MemoTagList() {

		}

		MemoTagList(String id, MemoTagInfo memoTag) {
			hId.put(id, memoTag);
		}

		public boolean exist(String id) {
			return hId.containsKey(id);
		}

		public void put(String id, MemoTagInfo memoTag) {
			hId.put(id, memoTag);
		}

		public MemoTagInfo get(String id) {
			return hId.get(id);
		}

		public void remove(String id) {
			hId.remove(id);
		}
	}

	private class SelectionItemHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.viewer_comment_textHighlight) {
				doHighlight();
			}else if (v.getId() == R.id.viewer_comment_textListen) {
				ttsManager.stopTTS();
				mViewer.removeTTSHighlight();
				speechPosition = 7000;
			} else if ((v.getId() == R.id.viewer_comment_textMemo) || (v.getId() == R.id.viewer_comment_edit_edit) ) {
				doMemo();
			} else if (v.getId() == R.id.viewer_comment_edit_deleteAnnotation) {
				doHighlight();
			} else if (v.getId() == R.id.viewer_comment_edit_color1
					|| v.getId() == R.id.viewer_comment_edit_color2
					|| v.getId() == R.id.viewer_comment_edit_color3
					|| v.getId() == R.id.viewer_comment_edit_color4
					|| v.getId() == R.id.viewer_comment_edit_color5) {
				// Each of the five color buttons maps to a highlight index through
				// selectHighlightColorId.
				int clrIndex = selectHighlightColorId(v.getId());
				mViewer.changeHighlightColorDirect(clrIndex);
			}
		}

	}

	private class MainHandler extends Handler {
		public MainHandler() {
			super();
		}

		/**
		 * Loading flows 109, then 103 on success or 105 on failure; 107 and 108 only touch the
		 * layout.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 103:
					if(mViewer != null) {
						String title = mViewer.getBookTitle();
						String author = mViewer.getBookCreator();
						// The author gets a " - " prefix only when not empty, so a book without
						// one shows just the title.
						if (author.length() > 0)
							author = " - " + author;

						ViewerDebug.error(TAG, "### " + title);
						ViewerDebug.error(TAG, "### " + author);

						if (viewerBookInfoVO != null) {
							// A non-empty title from viewerBookInfoVO replaces the title read from
							// the book.
							if(!viewerBookInfoVO.getTitle().equals("")){
								ViewerDebug.error(TAG, "### " + title + " ### change : " + viewerBookInfoVO.getTitle());

								title = viewerBookInfoVO.getTitle();
							}
						}

						// Set before showBook so page display code sees the layout mode.
						isFixedLayout = mViewer.getViewerLayoutMode() == ViewerContainer.LayoutMode.FixedLayout;

						mTitle.setText(title + author);
						globalSettingBackgroundChanged();
						globalSettingScrollEffectChanged();
						globalSettingSoundEffectChanged();
						setFocusTextColor();

						// Must be set before showBook so it takes effect when the book opens.
						BookHelper.useHistory = true; // 이어보기 처리

						mViewer.showBook();
						initRotationMode(mThis);
					}
					break;
				case 104:
					mViewer.forceChapterChanging(false);
					break;
				case 105:
					String toastmessage = "";
					// The book name is added only when the stored title is not blank.
					if (mDBBookTitle != null && !"".equals(mDBBookTitle.trim())) {
						toastmessage = getString(R.string.viewer_load_error)
								+ "\n서적명 : " + mDBBookTitle;
					} else {
						toastmessage = getString(R.string.viewer_load_error);
					}
					Toast.makeText(mThis, toastmessage, Toast.LENGTH_LONG).show();
					loadError(null);
					break;

				case 107:
					mCurlView.requestLayout();
					mveilView.setVisibility(View.VISIBLE);
					toggleProgress(true);
					break;

				case 108:
					toggleLayoutVisible();
					break;

				case 109:
					// These catches only queue 105; execution still continues to loadBook below.
					try {
						mViewer.initView();
					} catch (XmlPackageException e) {
						// error in XML
						e.printStackTrace();
						mMainHandler.sendEmptyMessage(105);
					} catch (XmlContainerException e) {
						// error in XML
						e.printStackTrace();
						mMainHandler.sendEmptyMessage(105);
					} catch (EpubFileSystemException e) {
						// error in FileSystem
						e.printStackTrace();
						mMainHandler.sendEmptyMessage(105);
					}
					viewerStyleOriginal();

					String bookName = mBookName;
					String fullName = mPath + bookName;

					if (!mViewer.loadBook(fullName)) {
						mMainHandler.sendEmptyMessage(105);
					} else {
						mMainHandler.sendEmptyMessage(103);
					}
					break;
			}
			return;
		}
	}

}
