package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.norronex.epub.viewer.BookHelper;
import com.norronex.epub.viewer.ViewerContainer;
import com.garnobex.pageflip.curl.CurlView;
import com.garnobex.pageflip.curl.OnPageFlipCancel;
import com.garnobex.pageflip.curl.OnPageFlipDone;
import com.garnobex.pageflip.curl.OnPageFlipStart;
import com.garnobex.pageflip.curl.PageCurlException;
import com.fenvovik.ebook.b2b.phone.PV.common.ScreenManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerEffectUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerProgressDialog;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerRunTimeUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerDataManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerCalculationUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerScreenUtil;
import com.fenvovik.ebook.module.util.DebugUtil;
import java.util.ArrayList;

public class ViewerEpubMainActivity extends Activity implements Runnable {

	public static ViewerEpubMainActivity mThis = null;
	boolean mlayoutVisible, isShowingCurlView, isCurlViewSettingFinished;
	RelativeLayout mviewerMainChapterLayout, mtopNavLinear, viewerBottomSeekbarLayout;
	LinearLayout mbottomNavLinear;
	SeekBar mViewerPageSeekBar;
	private View mLoadProgress;
	TextView mIndicator;

	/** 책갈피 */
	ImageView mBookmark, mBookmarkAdd;

	static RelativeLayout mviewerContainer;
	public static ViewerContainer mViewer;

	int mCurlMode;
	public static CurlView mCurlView;
	public static ImageView curlVeilView;
	private ViewerProgressDialog mMessageProgressDialog;
	ArrayList<View> mViewList;
	LinearLayout mBookmarkAddLayout;
	private int m_CurxTouchPoint, m_CuryTouchPoint;
	private boolean mSwipeBrightness;
	double mCurrentReadingPage;
	private RelativeLayout mMemoContainer;
	private ImageView mNavigatorListenStart;
	ImageView mveilView;

	ArrayList<MotionEvent> mCurlMotionEventList;

	private Boolean isFixedLayout;
	private ViewerRunTimeUtil mViewerRunTimeUtil;
	private boolean mIsFinished;
	private Handler postHandler;
	private final String TAG = ViewerEpubMainActivity.class.getSimpleName();

	private void flipperEventsFor3D() {
		// The veil is shown at setup only when 3D curling is on. Otherwise it is only shown once a
		// curl starts.
		if (BookHelper.use3DCurling) {
			curlVeilView.setVisibility(ImageView.VISIBLE);
		}
		mViewer.setCurlFlippingEnable(BookHelper.use3DCurling);
		mViewer.setOn3DStateChangeListener(new ViewerContainer.On3DStateChangeListener() {
			@Override
			public void onViewPageModeChanged(int pageMode) {
				mCurlView.setViewMode(pageMode);
			}

			@Override
			public void on3DFlingStart(Bitmap currentPage, boolean isLeftSwipe, MotionEvent e) {
				DebugUtil.printInfo("setOn3DStateChangeListener on3DFlingStart");
				isShowingCurlView = true;
				mCurlMode = 1;

				curlVeilView.setVisibility(ImageView.VISIBLE);
				curlVeilView.setImageBitmap(currentPage);
				curlVeilView.bringToFront();

				try {
					isCurlViewSettingFinished = false;
					mCurlView.setCurrentPage(currentPage, isLeftSwipe, null);
				} catch (PageCurlException pe) {
					// Unlike on3DMoveStart, a failure here goes to loadError instead of only being
					// printed.
					loadError(pe);
				}

				// The viewer scrolls only after the curl holds a snapshot of the current page. The
				// veil keeps showing that snapshot while the viewer moves underneath.
				if (isLeftSwipe) {
					mViewer.scrollPrior();
				} else {
					mViewer.scrollNext();
				}
			}

			@Override
			public void on3DMoveStart(Bitmap currentPage, boolean isLeftSwipe, MotionEvent e) {
				DebugUtil.printInfo("setOn3DStateChangeListener on3DMoveStart");
				isShowingCurlView = true;
				mCurlMode = 2;

				curlVeilView.setVisibility(ImageView.VISIBLE);
				curlVeilView.setImageBitmap(currentPage);
				curlVeilView.bringToFront();

				try {
					isCurlViewSettingFinished = false;
					mCurlView.setCurrentPage(currentPage, isLeftSwipe, e);
				} catch (PageCurlException e1) {
					e1.printStackTrace();
				}

				if (isLeftSwipe) {
					mViewer.scrollPrior();
				} else {
					mViewer.scrollNext();
				}
			}

			@Override
			public void onSend3DTouchEventHistory(ArrayList<MotionEvent> mMotionEvents) {
				DebugUtil.printInfo("setOn3DStateChangeListener onSend3DTouchEventHistory");
				mCurlMotionEventList = mMotionEvents;
			}

			@Override
			public void onSend3DTouchEvent(MotionEvent e) {
				DebugUtil.printInfo("setOn3DStateChangeListener onSend3DTouchEvent");
				if (e != null) {
					// Touch events that arrive while the curl page is still being set up are
					// dropped, not queued. Each start callback clears the flag before calling
					// setCurrentPage.
					if (isCurlViewSettingFinished == true) {
						mCurlView.onTouch(mCurlView, e);
					}
				}
			}

			@Override
			public void onChapterFirstLastPage(Bitmap currentPage, Bitmap currentPageWhite, boolean isFirstPage) {
				DebugUtil.printInfo("setOn3DStateChangeListener onChapterFirstLastPage");
				isShowingCurlView = true;
				mCurlMode = (isFirstPage ? 5 : 6);

				curlVeilView.setVisibility(ImageView.VISIBLE);
				curlVeilView.setImageBitmap(currentPage);

				try {
					isCurlViewSettingFinished = false;
					mCurlView.setCurrentPage(currentPage, isFirstPage, null);
					// The white next page is supplied 200 ms after the current page. If the sleep
					// is interrupted, updateNextPage and the replay of the stored touch are both
					// skipped.
					Thread.sleep(200);
					mCurlView.updateNextPage(currentPageWhite);

					if (mCurlMotionEventList != null) {
						DebugUtil.printInfo("onSettingFinished mCurlMotionEventList is not null + " + mCurlMotionEventList.size());
						// 저장된 첫 번째 터치 이벤트만 전달
						for (int i = 0; i < mCurlMotionEventList.size(); i++) {
							mCurlView.onTouch(mCurlView, mCurlMotionEventList.get(i));
							mCurlMotionEventList.remove(i);
							break;
						}
					}
				} catch (PageCurlException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		});
        // Only the children present at this point are restored after a curl. Children added to the
        // container later are not brought back to the front.
        for (int i = 0; i < mviewerContainer.getChildCount(); i++) {
            mViewList.add(mviewerContainer.getChildAt(i));
        }

		mCurlView.setOnReportError(new CurlView.OnCurlViewReportError() {

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}
		});

		mCurlView.setOnPageFlipStart(new OnPageFlipStart() {

			@Override
			public void onPageFlipRightStart(int curlmode) {
				toggleBookmarkVisible(false);
				mMemoContainer.setVisibility(View.GONE);
				changeToggleLayoutStatus();
			}

			@Override
			public void onPageFlipLeftStart(int curlmode) {
				toggleBookmarkVisible(false);
				mMemoContainer.setVisibility(View.GONE);
				changeToggleLayoutStatus();
			}

		});

		mCurlView.setOnPageFlipCancel(new OnPageFlipCancel() {

			@Override
			public void onPageFlipRightCancel() {
				// 첫페이지 또는 마지막 페이지
				if (mCurlMode == 5 || mCurlMode == 6) {
					mCurlMode = 8;
				} else {
					mCurlMode = 4;
				}
				mMemoContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFlipLeftCancel() {
				if (mCurlMode == 5 || mCurlMode == 6) {
					mCurlMode = 8;
				} else {
					mCurlMode = 3;
				}
				mMemoContainer.setVisibility(View.VISIBLE);
			}

		});

		mCurlView.setOnPageFlipDone(new OnPageFlipDone() {

			@Override
			public void onPageFlipLeftDone() {
				changeToggleLayoutStatus();
				if (ViewerSettingManager.getInstance().getSoundEffect(ViewerEpubMainActivity.this).equals("true")
						&& (Integer)mNavigatorListenStart.getTag() == 0) {
					ViewerEffectUtil.getInstance().play();
				}
				removeMemoTagAll();
				mMemoContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFlipRightDone() {
				changeToggleLayoutStatus();
				if (ViewerSettingManager.getInstance().getSoundEffect(ViewerEpubMainActivity.this).equals("true")
						&& (Integer)mNavigatorListenStart.getTag() == 0) {
					ViewerEffectUtil.getInstance().play();
				}
				removeMemoTagAll();
				mMemoContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFlipAnimationDone() {
				ViewerScreenUtil.unlockScreenOrientation(ViewerEpubMainActivity.this);
				new Thread(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Modes 3 and 4 are set only by the cancel callbacks. The viewer
								// was already scrolled when the curl started, so it is scrolled
								// once more here to return to the page left in view.
								if (mCurlMode == 3) {
									mViewer.scrollNext();
								} else if (mCurlMode == 4) {
									mViewer.scrollPrior();
								} else {
									for (int i = 0; i < mViewList.size(); i++) {
										View v = mViewList.get(i);
										if (!v.equals(mCurlView)) {
											// 드래그를 했다가 원래 페이지로 cancel 되어 오는 경우도 있음
											v.bringToFront();
											v.requestLayout();
											v.invalidate();
										}
									}
									mviewerContainer.requestLayout();
									mviewerContainer.invalidate();
									mViewer.set3DCurlingEnd();
									isShowingCurlView = false;

									// Only a completed flip from a chapter's first or last page (5
									// or 6) moves to the neighbouring chapter. A cancelled one
									// became 8 and just ends the curl. The veil and progress cover
									// the chapter load.
									if (mCurlMode == 5) {
										mveilView.setVisibility(View.VISIBLE);
										toggleProgress(true);
										mViewer.scrollPrior();
									} else if (mCurlMode == 6) {
										mveilView.setVisibility(View.VISIBLE);
										toggleProgress(true);
										mViewer.scrollNext();
									}
								}
							}
						});
					}
				}).start();
			}
		});
		mCurlView.setOnTouchEvent(new CurlView.OnTouchEvent() {

			@Override
			public void onTwoFingerTap(float[] fZoom, float[] fMove) {

			}

			@Override
			public void onSingleTap(int x, int y) {
				DebugUtil.printInfo("CurlView:onSingleTap");
				ViewerScreenUtil.unlockScreenOrientation(ViewerEpubMainActivity.this);
				mViewer.onSingleTap(x, y);
			}

			@Override
			public void onMove(int x, int y) {
				DebugUtil.printInfo("CurlView:onMove");
				changeToggleLayoutStatus();
				// The gap is the previous point minus the current one, so dragging upward gives a
				// positive gapy. A vertical move must be at least three times the horizontal one.
				// For example, dx 10 and dy 30 passes, while dx 11 and dy 30 does not. The
				// reference point only advances when a swipe is applied, so small moves
				// accumulate.
				float gapx = m_CurxTouchPoint - x;
				float gapy = m_CuryTouchPoint - y;
				float AbsGapX = Math.abs(gapx);
				float AbsGapY = Math.abs(gapy);
				DebugUtil.printDebug("EPubViewer:onMove : " + mSwipeBrightness);
				if (mSwipeBrightness && BookHelper.animationType != 3
						&& AbsGapX < AbsGapY && AbsGapY / 3.0f >= AbsGapX) {
					viewerSwipe((int) gapy);
					mSwipeBrightness = true;
					m_CurxTouchPoint = x;
					m_CuryTouchPoint = y;
				}

			}

			@Override
			public void onLongPress(int x, int y) {
				DebugUtil.printInfo("CurlView:onLongPress");
				ViewerScreenUtil.unlockScreenOrientation(ViewerEpubMainActivity.this);
				// A long press turns brightness swiping off until the next onDown.
				mSwipeBrightness = false;
				mViewer.onLongPress(x, y);
			}

			@Override
			public void onDoubleTap(int x, int y) {
				DebugUtil.printInfo("CurlView:onDoubleTap");
				ViewerScreenUtil.unlockScreenOrientation(ViewerEpubMainActivity.this);
				mViewer.onFingerDoubleTap(x, y);
			}

			@Override
			public void onDown(int x, int y) {
				DebugUtil.printDebug("CurlView onDown :" + x + ", " + y);
				// Orientation stays locked for the whole gesture. It is unlocked on tap, long
				// press, double tap or when the flip animation ends.
				ViewerScreenUtil.lockScreenOrientation(ViewerEpubMainActivity.this);
				mSwipeBrightness = true;
				m_CurxTouchPoint = x;
				m_CuryTouchPoint = y;

			}
		});

		mCurlView.setOnPageStartEnd(new CurlView.OnPageStartEnd() {

			@Override
			public void onStart() {

			}

			@Override
			public void onEnd() {
				showLastPageOrReadCompletePage();
			}

		});
	}

	/**
	 * 로딩 진행 표시를 보이거나 숨긴다.
	 */
	void toggleProgress(boolean b) {
		// INVISIBLE rather than GONE keeps the progress view's space in the layout.
		mLoadProgress.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
		if (b) {
			if (mCurlView != null) {
				mCurlView.requestLayout();
			}
			mLoadProgress.bringToFront();
		}
	}

	@Override
	public void finish() {
		// Set first, so anything checking the flag during teardown already sees the activity as
		// finishing.
		mIsFinished = true;

		mViewerRunTimeUtil.stop();
		ViewerEffectUtil.getInstance().release();

		mViewer.onClose();
		// Any failure while dismissing is ignored so the rest of the teardown still runs.
		if (mMessageProgressDialog != null && mMessageProgressDialog.isShowing()) {
			try {
				mMessageProgressDialog.dismiss();
			} catch (Exception e) {
			}
		}

		// 최근 읽은 페이지 등록
		ViewerDataManager.setReadingPercentage(mCurrentReadingPage);
		ViewerDataManager.setBookmarkCount(mViewer.getBookMarks().size()); // 책갈피 개수 설정
		ViewerBridge.getInstance().onCloseViewer();

		// 검색 결과 캐시 데이터 삭제
		SearchResultActivity.getInstance().removePreviousSearchData();

		// The message is posted before super.finish(), while the activity is still alive.
		Message msg = postHandler.obtainMessage();
		postHandler.sendMessage(msg);

		super.finish();
	}

	void toggleBookmarkVisible(boolean bShow) {
		ViewerDebug.error(TAG, "### bShow " + bShow + " bookmark isshown " + mBookmark.isShown());
		// Hiding happens only when the bookmark is currently shown. Showing always runs, even if
		// the bookmark is already visible.
		if (bShow || mBookmark.isShown() || mBookmark.getVisibility() == View.VISIBLE) {
			ViewerDebug.error(TAG, "### bShow " + bShow);
			if (bShow == false) {
				AlphaAnimation alphaanimation = new AlphaAnimation(1.0f, 0.1f);
				alphaanimation.setDuration(200);
				mBookmark.startAnimation(alphaanimation);
				mBookmark.setVisibility(View.INVISIBLE);
			} else {// 툭 보여주기
				// The bookmark drops in from above by its height plus top padding, ending at its
				// top padding.
				TranslateAnimation translateanimation = new TranslateAnimation(0, 0, 0 - mBookmark.getHeight()
						- mBookmark.getPaddingTop(), mBookmark.getPaddingTop());
				translateanimation.setDuration(500);
				mBookmark.startAnimation(translateanimation);
				mBookmark.setVisibility(ImageView.VISIBLE);
			}
		}
	}

	void toggleLayoutVisible() {
		if (mlayoutVisible == false) {
			showNavigator();
		} else {
			hideNavigator();
		}
	}

	private void showNavigator() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewerDebug.error(TAG, "### toggle show");
				if (ScreenManager.isStatusBarOnTop(null)) {
					ViewerScreenUtil.applyScreenNormal(mThis);
				}

				mtopNavLinear.setVisibility(View.VISIBLE);
				mbottomNavLinear.setVisibility(View.VISIBLE);
				if (mBookmark.isShown()) {
					mBookmarkAdd.setSelected(true);
					mBookmarkAdd.setContentDescription("북마크 삭제");
					mBookmarkAddLayout.setContentDescription("북마크 삭제");
				} else {
					mBookmarkAdd.setSelected(false);
					mBookmarkAdd.setContentDescription("북마크 추가");
					mBookmarkAddLayout.setContentDescription("북마크 추가");
				}
				// navigator seekbar
				if (viewerBottomSeekbarLayout.getVisibility() == View.INVISIBLE)
					viewerBottomSeekbarLayout.setVisibility(View.VISIBLE);
				mviewerMainChapterLayout.setVisibility(View.VISIBLE);

				// Fixed-layout books show no percentage text.
				mIndicator.setText(isFixedLayout ? "" : ViewerCalculationUtil.getRoundValue(mCurrentReadingPage) + "%");
				// The progress is set one below the scaled value, so a scaled value of 0 gives -1.
				mViewerPageSeekBar.setProgress((int) (ViewerCalculationUtil.getDoubleValue(mCurrentReadingPage) * 100) - 1);
				currentPageInfoDisplayChanged(mCurrentReadingPage);
				hideLastPagePopupWindow();

				mlayoutVisible = true;
			}
		});
	}


}
