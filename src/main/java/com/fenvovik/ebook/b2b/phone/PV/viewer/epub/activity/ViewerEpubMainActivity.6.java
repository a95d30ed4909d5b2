package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.norronex.epub.viewer.ViewerContainer;
import com.norronex.media.AudioContent;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDRMUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.ViewerBookInfoVO;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSManager;
import com.fenvovik.ebook.module.util.DebugUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ViewerEpubMainActivity extends Activity implements Runnable {

	private boolean isPlayMenu;
	public static ViewerContainer mViewer;
	private ImageView mViewerMediaFastBackWard, mViewerMediaFastForward, mViewerMediaPause,
	mViewerMediaStop, mViewerMediaResume, mViewerMediaRepeatOn, mViewerMediaRepeatOff;
	private LinearLayout mNavigatorListen,mNavigatorListenStartLyaout ;
	private ViewerBookInfoVO viewerBookInfoVO;
	private TextView mViewerMediaTime, mViewerMediaTimeTotal;
	private SeekBar mViewerMediaSeekBar;
	private LinearLayout mViewerMediaLayout, mViewerMediaTimeLayout;

	boolean mlayoutVisible = false;

	private int progressPosition;

	HashMap<String, AudioContent> audioContents;
	AudioContent audioContentItem;
	
	private TTSManager ttsManager;
	private boolean isAudioPlay;

	String mDBBookTitle;

	private void mediaViewInit() {

		mViewerMediaLayout = (LinearLayout) findViewById(R.id.viewer_media);
		mViewerMediaFastBackWard = (ImageView) findViewById(R.id.viewer_media_btn_fast_backward);
		mViewerMediaFastForward = (ImageView) findViewById(R.id.viewer_media_btn_fast_forward);
		mViewerMediaPause = (ImageView) findViewById(R.id.viewer_media_btn_pause);
		mViewerMediaStop = (ImageView) findViewById(R.id.viewer_media_btn_stop);
		mViewerMediaResume = (ImageView) findViewById(R.id.viewer_media_btn_resume);
		mViewerMediaRepeatOn = (ImageView) findViewById(R.id.viewer_media_btn_repeat_on);
		mViewerMediaRepeatOff = (ImageView) findViewById(R.id.viewer_media_btn_repeat_off);
		mViewerMediaSeekBar = (SeekBar) findViewById(R.id.viewer_media_seek_bar);
		mViewerMediaTimeLayout = (LinearLayout) findViewById(R.id.viewer_media_time_layout);
		mViewerMediaTime = (TextView) findViewById(R.id.viewer_media_time);
		mViewerMediaTimeTotal = (TextView) findViewById(R.id.viewer_media_time_total);

		mViewerMediaTimeLayout.setVisibility(View.VISIBLE);
		// The skip buttons stay hidden until setPlayAudio shows them for a playing item.
		mViewerMediaFastBackWard.setVisibility(View.GONE);
		mViewerMediaFastForward.setVisibility(View.GONE);

		// Listeners are attached after all views are looked up; mediaControlListener also requires
		// mViewer to be set.
		mediaSeekBarListener();
		mediaFastBackWardListener();
		mediaFastForwardListener();
		mediaResumeListener();
		mediaPauseListener();
		mediaStopListener();
		mediaRepeatOnListener();
		mediaRepeatOffListener();
		mediaControlListener();

	}

	private void mediaControlListener() {

		mViewer.setOnMediaControlListener(new ViewerContainer.OnMediaControlListener() {

			@Override
			public void didPlayPreventMedia(String key, String info) {
				DebugUtil.printInfo( "didPlayPreventMedia ["
						+ key + "][" + info+ "]");
				showChoiceMediaPopup(key);
				
			}
		});

		mViewer.setOnAudioListener(new ViewerContainer.OnAudioListener() {

			@Override
			public void existAudioContentsOncurrentPage(ArrayList<String> arrayList) {
				DebugUtil.printInfo( "existAudioContentsOncurrentPage");

				// Auto-play the first audio on this page that is marked as autoplay
				if (!isPlayMenu){
					// Matches are checked in the order of the page's list, and only the first
					// autoplay match is played.
					for (int j = 0; j < arrayList.size(); j++) {
						String arrItem = arrayList.get(j);

						Set<String> keySet = audioContents.keySet();
						Iterator<String> iterator = keySet.iterator();

						while (iterator.hasNext()) {

							String key = iterator.next();
							if (arrItem.equals(key)) {

								final AudioContent audioContent = audioContents.get(key);
								if (audioContent.isAutoplay()) {
									mViewer.playAudioContent(audioContents.get(key));
									return;
								}
							}
						}
					}
				}



			}

			@Override
			public void finishAudioList(HashMap<String, AudioContent> map) {
				DebugUtil.printInfo("finishAudioList [" + map.toString() + "]");
				// This empties the previous map instance itself, not only the field, before the
				// field takes the new map.
				audioContents.clear();
				audioContents = map;
			}

			@Override
			public void didPlayAudio(String key, double second) {

				// The current item is captured here because setPlayAudio below replaces
				// audioContentItem with the new key's content.
				final AudioContent oldAudioContent = audioContentItem;

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// When a different key starts while one is playing, the previous content
						// is unlooped and stopped before the panel is rebuilt for the new key.
						if (isAudioPlay && !key.equals(oldAudioContent.getXPath())){
							DebugUtil.printInfo( "didPlayAudio same key  ["
									+ key + "][" + oldAudioContent.getXPath() + "]");
							mViewer.loopAudioContent(audioContentItem, false);
							isAudioPlay = false;

							mViewer.stopAudioContent(oldAudioContent);
							mViewerMediaLayout.setVisibility(View.GONE);
						}
						setPlayAudio(key, second);

					}
				});

			}

			@Override
			public void didFinishAudio(String key) {
				DebugUtil.printInfo( "didFinishAudio ["+ key + "]");

				isAudioPlay = false;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mViewerMediaLayout.setVisibility(View.GONE);

					}
				});

			}

			@Override
			public void didPauseAudio(String key, double seconds) {
				DebugUtil.printInfo( "didPauseAudio ["
						+ key + "][" + seconds + "]");

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Pause is swapped for Resume here; setPlayAudio swaps them back.
						mViewerMediaPause.setVisibility(View.GONE);
						mViewerMediaResume.setVisibility(View.VISIBLE);

					}
				});

			}

			@Override
			public void didStopAudio(String key) {
				DebugUtil.printInfo( "didFinishAudio ["
						+ key + "]");
				DebugUtil.printInfo( "didFinishAudio ["
						+ audioContentItem.getXPath()+ "]");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Only a stop of the item shown in the panel clears its loop and hides the
						// panel.
						if (key.equals(audioContentItem.getXPath())) {
							mViewer.loopAudioContent(audioContentItem, false);
							isAudioPlay = false;
							mViewerMediaLayout.setVisibility(View.GONE);

						}

					}
				});

			}

			@Override
			public void updateCurrentPlayingPosition(String id, final double second) {
				DebugUtil.printInfo( "updateCurrentPlayingPosition ["
						+ id + "][" + second + "]");
				runOnUiThread(new Runnable() {

					// The player reports fractional seconds; rounding keeps the seek bar and the
					// clock in whole seconds, e.g. 12.6 s becomes progress 13 and "00:00:13".
					@Override
					public void run() {
						progressPosition = (int) Math.round(second);

						mViewerMediaSeekBar.setProgress(progressPosition);
						mViewerMediaTime.setText(ViewerEpubMainActivity.this.setTime((int) (Math.round(second) * 1000)));

					}
				});

			}

		});
	}

	/**
	 * TTS is paused before asking. The dialog cannot be cancelled, so exactly one of the two
	 * buttons runs.
	 */
	private void showChoiceMediaPopup(final String key){
		ttsManager.pauseTTS(false);
		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
		confirmDialog.setMessage(R.string.viewer_msg_change_audio_mode);
		confirmDialog.setCancelable(false);

		confirmDialog.setPositiveButton(R.string.alert_txt_ok,new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
				} catch (Exception ex) {

				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// OK switches to the listen navigator, re-enables media control, then
						// plays the audio that was blocked.
						mNavigatorListen.performClick();
						mViewer.setPreventMediaControl(false);
						mViewer.playAudioContent(audioContents.get(key));
					}

				});

			}

		}
				);

		confirmDialog.setNegativeButton( R.string.alert_txt_cancle,  new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {

				try {
					dialog.dismiss();
				} catch (Exception ex) {

				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mNavigatorListenStartLyaout.performClick();
					}

				});
			}
		}
				);
		confirmDialog.create().show();

	}
	private void mediaRepeatOffListener() {

		mViewerMediaRepeatOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaRepeatOff");
				// A content whose own loop flag is set cannot be unlooped by the user; only a
				// toast is shown.
				if (audioContentItem.isLoop()){
					Toast.makeText(ViewerEpubMainActivity.this, "해당 음원은 반복설정해제가 불가능 합니다." , Toast.LENGTH_SHORT).show();
				}else{				
					mViewer.loopAudioContent(audioContentItem, false);
					mViewerMediaRepeatOn.setVisibility(View.VISIBLE);
					mViewerMediaRepeatOff.setVisibility(View.GONE);
				}

			}

		});

	}

	private void mediaRepeatOnListener() {

		mViewerMediaRepeatOn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaRepeatOn");
				mViewer.loopAudioContent(audioContentItem, true);
				mViewerMediaRepeatOn.setVisibility(View.GONE);
				mViewerMediaRepeatOff.setVisibility(View.VISIBLE);
			}

		});

	}

	private void mediaStopListener() {

		mViewerMediaStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaStop");
				// Looping is cleared before stopping the content.
				mViewer.loopAudioContent(audioContentItem, false);
				mViewer.stopAudioContent(audioContentItem);
				isAudioPlay = false;
				mViewerMediaLayout.setVisibility(View.GONE);
			}

		});

	}

	private void mediaPauseListener() {

		mViewerMediaPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaPause");
				mViewer.pauseAudioContent(audioContentItem);
			}

		});

	}

	private void mediaResumeListener() {

		mViewerMediaResume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaResume");
				mViewer.playAudioContent(audioContentItem);
			}

		});

	}

	private void mediaFastForwardListener() {

		mViewerMediaFastForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaFastForward");
				// Skips 5 seconds forward; the backward button uses -5.
				mViewer.moveAudioPlayingPosition(
						audioContentItem.getXPath(), 5.0);
			}

		});

	}

	private void mediaFastBackWardListener() {

		mViewerMediaFastBackWard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DebugUtil.printInfo("mViewerMediaFastBackWard");
				mViewer.moveAudioPlayingPosition(
						audioContentItem.getXPath(), -5.0);
			}

		});

	}

	private void mediaSeekBarListener() {

		mViewerMediaSeekBar
		.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Seek relative to the last reported playing position
				if (fromUser && progressPosition != progress) {

					// Progress is in whole seconds (max is set from the duration), so the
					// difference is a seek in seconds, e.g. 30 dragged to 45 moves +15. Progress
					// set from updateCurrentPlayingPosition has fromUser false and does not seek
					// again.
					int position = progress - progressPosition;

					mViewer.moveAudioPlayingPosition(
							audioContentItem.getXPath(),
							position);
				}

			}

		});

	}

	private void setPlayAudio(String key, double second) {

		DebugUtil.printInfo( "setPlayAudio ["
				+ key + "][" + second + "]");
		isAudioPlay = true;
		double time  = 0.0;
		audioContentItem = audioContents.get(key);
		if (audioContentItem != null){
			time = audioContentItem.getDuration();
			boolean isRepeat = false;	
			
			if (audioContentItem != null) {
				isRepeat = audioContentItem.isLoop();
			
			}
			mViewerMediaFastBackWard.setVisibility(View.VISIBLE);
			mViewerMediaResume.setVisibility(View.GONE);

			mViewerMediaPause.setVisibility(View.VISIBLE);
			mViewerMediaStop.setVisibility(View.VISIBLE);
			mViewerMediaFastForward.setVisibility(View.VISIBLE);
			// The repeat buttons appear only when the viewer supports looping; the visible one
			// reflects the content's current loop state.
			if (mViewer.isSetLoop()){			
				mViewerMediaRepeatOn.setVisibility(isRepeat ? View.GONE : View.VISIBLE);
				mViewerMediaRepeatOff.setVisibility(isRepeat ? View.VISIBLE : View.GONE);	
			}else{
				mViewerMediaRepeatOn.setVisibility(View.GONE);
				mViewerMediaRepeatOff.setVisibility(View.GONE);
			}

			mViewerMediaLayout.setVisibility(View.VISIBLE);
			

			// The duration is truncated to whole seconds, e.g. 95.8 s gives a max of 95.
			mViewerMediaSeekBar.setMax((int) (time));
			mViewerMediaTimeTotal.setText(ViewerEpubMainActivity.this
					.setTime((int) (1000 * time)));

			if (!mlayoutVisible){
				showNavigator();
			}

			// Each call posts another hide 2500 ms later, so the navigator hides even if it was
			// already visible.
			Handler hd = new Handler();
			hd.postDelayed(new Runnable() {
				public void run() {
					hideNavigator();
				}
			}, 2500);

		}

	}

	private String setTime(int msec) {
		int h, m, s;
		// Hours wrap past 24. Example: 3,725,000 ms gives "01:02:05".
		h = (msec / 3600000) % 24;
		m = (msec / 60000) % 60;
		s = (msec / 1000) % 60;

		String hh, mm, ss;
		hh = Long.toString(h);
		mm = Long.toString(m);
		ss = Long.toString(s);

		if (h < 10) {
			hh = "0" + Integer.toString(h);
		}
		if (m < 10) {
			mm = "0" + Integer.toString(m);
		}
		if (s < 10) {
			ss = "0" + Integer.toString(s);
		}

		DebugUtil.printInfo("setTime = " + hh + ":" + mm + ":" + ss);
		return hh + ":" + mm + ":" + ss;

	}
	private void setDRMFileOpen() {
		mViewer.setIgnoreDrm(false);
		// A null result closes the viewer with a toast, naming the book title when one is set.
		mViewer.setOnDecodeContent(new ViewerContainer.OnDecodeContent() {

			@Override
			public String onDecode(final String filePath, String definition) {
				String returnString = "";
				DebugUtil.printDebug("Viewer DecodFile : " + definition);
				try {
					// Only an empty key is decoded; anything else is treated as a failure
					if(!"".equals(filePath)){
						returnString = null;
					}
					else {

						BookInfo bookInfo = new BookInfo(); 
						
						bookInfo.rootPath = viewerBookInfoVO.getRootPath();
						bookInfo.user_id = viewerBookInfoVO.getUserId();
						bookInfo.seqBarcode = viewerBookInfoVO.getSeqBarCode();
						bookInfo.library_code = viewerBookInfoVO.getLibraryCode();
						bookInfo.borrow_id = viewerBookInfoVO.getBorrowId();
						bookInfo.drmHost = viewerBookInfoVO.getDrmHost();
						
						returnString = ViewerDRMUtil.getInstance().decryptFile(bookInfo, definition);

					} 
				}
				catch(Exception e) {
					DebugUtil.printError("Viewer", e);

				}
				// Reached with null both when filePath is not empty and when decryptFile returns
				// null.
				if (returnString == null) {
					String toastmessage = null;
					if (mDBBookTitle != null && !"".equals(mDBBookTitle.trim())) {
						toastmessage = "오류가 발생하여 뷰어를 종료합니다.\n서적명 : " + mDBBookTitle;
					}
					else {
						toastmessage = "오류가 발생하여 뷰어를 종료합니다.";
					}

					DebugUtil.printError("Viewer Crash : " + toastmessage);
					Toast.makeText(ViewerEpubMainActivity.this, toastmessage, Toast.LENGTH_LONG).show();
					ViewerEpubMainActivity.this.finish();

				}
				return returnString;
			}
		});
	}

}
