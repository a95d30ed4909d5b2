package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norronex.epub.parser.common.UnModifiableArrayList;
import com.norronex.epub.parser.ocf.EpubFileSystemException;
import com.norronex.epub.parser.ocf.XmlContainerException;
import com.norronex.epub.parser.opf.XmlPackageException;
import com.norronex.epub.parser.ops.XmlNavigationException;
import com.norronex.epub.selectionviewer.SelectionViewer.OnTextSelectionSpanGathering;
import com.norronex.epub.viewer.BookHelper;
import com.norronex.epub.viewer.BookHelper.ClickArea;
import com.norronex.epub.viewer.Bookmark;
import com.norronex.epub.viewer.EPubViewer;
import com.norronex.epub.viewer.EPubViewer.ElementSelector;
import com.norronex.epub.viewer.EPubViewerInputListener;
import com.norronex.epub.viewer.Highlight;
import com.norronex.epub.viewer.MemoTagInfo;
import com.norronex.epub.viewer.ViewerContainer;
import com.norronex.epub.viewer.ViewerContainer.OnBookStartEnd;
import com.norronex.epub.viewer.ViewerContainer.OnCurrentPageInfo;
import com.norronex.epub.viewer.ViewerContainer.OnMemoSelection;
import com.norronex.epub.viewer.ViewerContainer.OnPageBookmark;
import com.norronex.epub.viewer.ViewerContainer.OnPageScroll;
import com.norronex.epub.viewer.ViewerContainer.OnPagingBook;
import com.norronex.epub.viewer.ViewerContainer.OnReportError;
import com.norronex.epub.viewer.ViewerContainer.OnSelectionMenu;
import com.norronex.epub.viewer.ViewerContainer.OnSpanRecalc;
import com.norronex.epub.viewer.ViewerContainer.OnTagClick;
import com.norronex.epub.viewer.ViewerContainer.OnTestMonitor;
import com.norronex.epub.viewer.ViewerContainer.OnTextSelection;
import com.norronex.epub.viewer.ViewerContainer.OnTouchEventListener;
import com.norronex.epub.viewer.ViewerContainer.OnViewerState;
import com.norronex.epub.viewer.ViewerContainer.PageDirection;
import com.norronex.epub.viewer.data.ReadingOrderInfo;
import com.norronex.tts.OnHighlighterListener;
import com.norronex.tts.OnTTSDataInfoListener;
import com.norronex.tts.TTSDataInfo;
import com.garnobex.pageflip.curl.CurlView;
import com.garnobex.pageflip.curl.CurlView.OnSurface;
import com.garnobex.pageflip.curl.PageCurlException;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerEffectUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerRunTimeUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.History;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerCalculationUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerScreenUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSPopupView;
import com.fenvovik.ebook.module.util.DebugUtil;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class ViewerEpubMainActivity extends Activity implements Runnable {

    public static ImageView curlVeilView;

    public static ViewerContainer mViewer;

    static RelativeLayout mviewerContainer;

    public static CurlView mCurlView;

    public static Highlight mMemoHighlight;

    /**
     * This static reference is used as the Context for toasts and intents in the listeners.
     */
    public static ViewerEpubMainActivity mThis = null;

    private RelativeLayout mMemoContainer;

    RelativeLayout mviewerMainChapterLayout;

    TextView mIndicator;

    SeekBar mViewerPageSeekBar;

    ImageView mBookmark;

    ImageView mBookmarkAdd;

    LinearLayout mBookmarkAddLayout;

    ImageView mveilView;

    private ImageView mNavigatorListenStart;

    private LinearLayout mViewerMediaLayout;

    /**
     * These are touch events held until the curl view finishes setup; onSettingFinished replays
     * them.
     */
    ArrayList<MotionEvent> mCurlMotionEventList;

    private int mCurrentPage;
    private int mPageCount;
    double mCurrentReadingPage;

    private History mMoveHistory;

    String mPath;

    String mBookName;

    private int m_xTouchPoint;
    private int m_yTouchPoint;

    private boolean mSwipeBrightness;

    public boolean isSwipeBright;

    boolean isVeilView = false;

    private final String TAG = ViewerEpubMainActivity.class.getSimpleName();

    private boolean mHistoryBackPressed;

    boolean mlayoutVisible;

    boolean mHasMemo;

    boolean isShowingCurlView;

    boolean isCurlViewSettingFinished;

    boolean mIsHighlight;

    private boolean isAudioPlay;

    int mCurlMode;

    ArrayList<View> mViewList;

    PopupWindow mContextMenu;

    String highlightIdText;

    String mPressedMemoText;

    private Boolean isFixedLayout;

    private TTSPopupView popupWindowTTS;

    private ArrayList<TTSDataInfo> ttsData;

    private TTSManager ttsManager;

    private int speechPosition;

    private int lastIndex;

    private boolean isPlayMenu;

    private ViewerRunTimeUtil mViewerRunTimeUtil;

    /**
     * This holds the memo ids that share one on-screen icon, keyed by id. It is stored as the
     * icon's view tag.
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

	private void epubViewerSetupAndEvents() {
		mViewer = (ViewerContainer) findViewById(R.id.ePubViewer1);
		// The color is ARGB, with alpha 0x60, so the selection is translucent.
		mViewer.setTextSelectionColor(0x60A5D9FA);
		mViewer.setNoteIconFile("file:///android_asset/icon_memo.png");

		mCurlView = (CurlView) findViewById(R.id.flip);
		mCurlView.setVisibility(View.VISIBLE);
		// The curl direction is 0 for left-to-right books and 1 for everything else.
		mCurlView.setPageDirection(mViewer.getViewerPageDerection() == PageDirection.LTR ? 0 : 1);
		mCurlView.setAllowLastPageCurl(false);
		mCurlView.setBackgroundColor(Color.WHITE);

		curlVeilView = (ImageView) findViewById(R.id.curlVeilView);
		mCurlView.setAnimationDurationTime(500);

		setDRMFileOpen();

		String bookName = mBookName;
		String fullName = mPath + bookName;

		DebugUtil.printDebug("fullName=" + fullName);

		// Any of the four parse exceptions goes to loadError. Listener setup below still runs
		// afterwards.
		try {
			mViewer.startEpubParse(fullName);
			mViewer.initView();
		} catch (EpubFileSystemException e) {
			loadError(e);
		} catch (XmlPackageException e) {
			loadError(e);
		} catch (XmlNavigationException e) {
			loadError(e);

		} catch (XmlContainerException e) {
			loadError(e);
		}

		EPubViewerInputListener inputListener = new EPubViewerInputListener(mViewer);
		mViewer.setOnTouchListener(inputListener);
		mViewer.setOnKeyListener(inputListener);

		mViewer.setBookmarkIcon(getResources().getDrawable(R.drawable.icon_bookmark_on));
		mViewer.setNoteIcon(getResources().getDrawable(R.drawable.icon_note_tag));

		mViewer.setSelectionIcon(
				getResources().getDrawable(R.drawable.viewer_txt_controller01),
				getResources().getDrawable(R.drawable.viewer_txt_controller02),
				getResources().getDrawable(R.drawable.text_selector_both));

		// 하이라이터 색상 등록.
		mViewer.setStartEndColoredImage(0, "file:///android_asset/highlight/viewer_pen_col_01a.png",
				"file:///android_asset/highlight/viewer_pen_col_01b.png");
		// Each color slot pairs a start image with an end image.
		mViewer.setStartEndColoredImage(1, "file:///android_asset/highlight/viewer_pen_col_02a.png",
				"file:///android_asset/highlight/viewer_pen_col_02b.png");
		mViewer.setStartEndColoredImage(2, "file:///android_asset/highlight/viewer_pen_col_03a.png",
				"file:///android_asset/highlight/viewer_pen_col_03b.png");
		mViewer.setStartEndColoredImage(3, "file:///android_asset/highlight/viewer_pen_col_04a.png",
				"file:///android_asset/highlight/viewer_pen_col_04b.png");
		mViewer.setStartEndColoredImage(4, "file:///android_asset/highlight/viewer_pen_col_05a.png",
				"file:///android_asset/highlight/viewer_pen_col_05b.png");
		mViewer.setStartEndColoredImage(5, "file:///android_asset/highlight/viewer_pen_col_06a.png",
				"file:///android_asset/highlight/viewer_pen_col_06b.png");

		mViewer.setOnViewerState(new OnViewerState() {

			@Override
			public void onStart() {

			}

			@Override
			public void onEnd() {
				ViewerDebug.error(TAG, "Viewer State : onEnd() ");
			}
		});

		mViewer.setOnMemoSelection(new OnMemoSelection() {

			@Override
			public void onStart(EPubViewer sender, Highlight high) {

				ViewerDebug.debug(TAG,
						"****************************** memo start");

				// The highlight is stored in a static field just before ViewerMemoActivity starts.
				mMemoHighlight = high;
				Intent intent = new Intent(getApplicationContext(),
						ViewerMemoActivity.class);
				startActivity(intent);

			}

			@Override
			public void onEnd(EPubViewer sender) {

				ViewerDebug.debug(TAG, "****************************** memo end");

				// 놔두면 터치 먹통
				if (BookHelper.use3DCurling) {
					mViewer.setCurlFlippingEnable(true);
				}
			}

			@Override
			public void onMark(final EPubViewer sender, final String id, final Rect bound,
					final boolean bShow) {

				ViewerDebug.error("TAG",
						"****************************** memo end 2 " + bound
								+ " | " + bShow);

				// An id that already has an icon is not shown again. Otherwise, a memo at the same
				// position joins that icon's list, and only then is a new icon created.
				if (bShow) {

					View v = getExistMemoTag(id);

					if (v == null) {
						v = isSamePosition(bound);

						if (v != null) {
							MemoTagList mt = (MemoTagList) v.getTag();

							// MemoTagList 에 등록
							mt.put(id, new MemoTagInfo(id, bound, bShow));
							v.setTag(mt);

						} else {
							// 바로 띄어주기
							final ImageView iv = new ImageView(
									ViewerEpubMainActivity.this);
							iv.setBackgroundColor(Color.TRANSPARENT);
							iv.setImageResource(R.drawable.note_icon_sel);
							iv.setContentDescription("메모 선택");
							iv.setPadding(
									0,
									0,
									ViewUtil.pixelToDip(
											getApplicationContext(), 7), 0);
							iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

							// MemoTagList 에 등록
							iv.setTag(new MemoTagList(id, new MemoTagInfo(id,
									bound, bShow)));

							// left값 보정
							int left = mViewer.getWidth()
									- ViewUtil.pixelToDip(
											getApplicationContext(),
											BookHelper.leftMargin + 4);
							ViewerDebug.error(TAG, "######BViewer.getWidth()######"
									+ mViewer.getWidth());
							ViewerDebug.error(TAG,
									"######BookHelper.leftMargin###### "
											+ BookHelper.leftMargin);

							ViewerDebug.error(TAG, "######dp_BookHelper.leftMargin###### " +
									ViewUtil.pixelToDip(getApplicationContext(),
											BookHelper.leftMargin));

							ViewerDebug.error(TAG, "######left###### " + left);

							// By default the icon sits at the right edge: the view width minus
							// pixelToDip(leftMargin + 4). In two-page mode, a memo whose left
							// edge, taken relative to the scroll position, lies in the left half
							// of the view gets its icon at x 0.
							if (BookHelper.twoPageMode == 1) {
								int l = bound.left - mViewer.getScrollX();
								if ((mViewer.getWidth() / 2) > l) {
									left = 0;
								}
							}

							// FILL_PARENT is only the starting value; the width and height are set
							// explicitly just below.
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT);
							lp.leftMargin = left;
							// Subtracting the scroll offset turns the document position of the
							// memo into a position inside the visible view.
							lp.topMargin = bound.top - mViewer.getScrollY();
							lp.width = ViewUtil.pixelToDip(
									getApplicationContext(), 25);
							lp.height = ViewUtil.pixelToDip(
									getApplicationContext(), 20);
							mMemoContainer.addView(iv, lp);

							iv.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// An icon can carry several memo ids. More than one id opens
									// the list activity, and a single id opens the popup directly.
									MemoTagList mt = (MemoTagList) v.getTag();

									int i = 0;
									String memoId = "";
									ArrayList<String> memoTagList = new ArrayList<String>();
									for (String key : mt.hId.keySet()) {
										ViewerDebug
												.debug("TAG",
														"Memo onclick : " + key);
										memoId = key;
										memoTagList.add(key);
									}

									// The popup's y position is the icon's bottom plus
									// pixelToDip(12).
									int bottom = iv.getBottom()
											+ ViewUtil.pixelToDip(
													getApplicationContext(), 12);

									if (memoTagList.size() > 1) {
										Intent intent = new Intent(mThis,
												ViewerMemoMoreActivity.class);
										Bundle bundle = new Bundle();
										bundle.putStringArrayList(
												"MEMO_TAG_LIST", memoTagList);
										bundle.putInt("MEMO_TEXT_BOTTOM",
												bottom);
										intent.putExtras(bundle);
										startActivity(intent);
									} else {
										// View More 처리.
										String memoText = "";
										// memoText stays empty when no highlight has a matching
										// id.
										for (i = 0; i < memoTagList.size(); i++) {
											for (Highlight h : mViewer
													.getHighlights()) {
												if (memoTagList.get(i).equals(
														h.getId())) {
													memoText = h.memo.trim();
												}
											}
										}
										ViewerDebug.error(TAG,
												"### " + iv.getBottom());
										memoMoreEditPopup(
												0,
												bottom,
												memoId,
												memoText
										);
									}
								}
							});
						}
					}

				} else {
					// A null id or bound clears every tagged ImageView. Children without a tag, or
					// that are not ImageViews, stay in place.
					if (id == null || bound == null) {
						// 모두 RemoveView (제거 시 인덱스가 당겨지므로 뒤에서부터)
						for (int i = mMemoContainer.getChildCount() - 1; i >= 0; i--) {
							View v = mMemoContainer.getChildAt(i);
							if (v instanceof ImageView && v.getTag() != null) {
								mMemoContainer.removeView(v);
							}
						}

					} else {
						View v = getExistMemoTag(id);

						if (v != null) {
							// 해당 memoId 만 있을경우 바로 RemoveView
							// 그리고 MemoTagList 에서 삭제
							MemoTagList mt = ((MemoTagList) v.getTag());

							// The loop breaks right after removing, so the map is never advanced
							// after it has been changed; going on would throw
							// ConcurrentModificationException. Only the entry whose key is id is
							// dropped.
							for (MemoTagInfo mi : mt.hId.values()) {
								if (mi.id.equals(id)) {
									mt.hId.remove(id);
									break;
								}
							}

							// The icon is removed only once no memo id is left on it.
							if (mt.hId.size() == 0)
								mMemoContainer.removeView(v);
						}
					}
				}
			}
		});

		
		mViewer.setOnTextSelectionSpanGathering(new OnTextSelectionSpanGathering(){

			@Override
			public void onStart() {
							
			}

			@Override
			public void onEnd() {
				
			}
			
		});
		
		mCurlView.setOnSurface(new OnSurface() {

            @Override
            public void onCreated() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onChanged() {

            }

            // This callback hops to a new thread that only posts back to the UI thread, because
            // everything it touches is a view. Every view in mViewList except mViewer is raised
            // above the others, and the curl veil is hidden.
            @Override
            public void onSettingFinished() {
                DebugUtil.printInfo("onSettingFinished ");
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                for (int i = 0; i < mViewList.size(); i++) {
                                    View child = mViewList.get(i);
                                    if (!child.equals(mViewer)) {
                                        child.bringToFront();
                                        child.requestLayout();
                                        child.invalidate();
                                    }
                                }
                                curlVeilView.setVisibility(View.GONE);

                                // The finished flag must be set before the stored events are
                                // replayed below.
                                isCurlViewSettingFinished = true;

                                if (mCurlMotionEventList != null) {
                                    DebugUtil
                                            .printInfo("onSettingFinished mCurlMotionEventList is not null + "
                                                    + mCurlMotionEventList
                                                    .size());

                                    // Touch events held in mCurlMotionEventList are fed to the
                                    // curl view in their original order. The list is then cleared
                                    // so that no event is replayed twice.
                                    for (int i = 0; i < mCurlMotionEventList
                                            .size(); i++) {
                                        mCurlView.onTouch(mCurlView,
                                                mCurlMotionEventList.get(i));
                                    }
                                    mCurlMotionEventList.clear();
                                }

                            }
                        });
                    }
                }).start();

            }
        });

		mViewer.setOnReportError(new OnReportError(){

			@Override
			public void onError(int errCode) {
				// Code 0 closes the activity. Codes 2, 3 and 5 only show a toast, and any other
				// code is ignored.
				switch(errCode){
				case 0 : //뷰어 종료
					DebugUtil.printInfo("setOnReportError code 0");
					finish();
					break;
				case 1 : //선택할 수 없는 텍스트
					Toast.makeText(mThis, "선택할 수 없는 텍스트 입니다.", Toast.LENGTH_LONG).show();
					// Text selection hides the curl view and turns flipping off, so this path
					// turns them back on when selection fails.
					if (BookHelper.use3DCurling) {
						mViewer.setCurlFlippingEnable(true);
                        mCurlView.setVisibility(View.VISIBLE);
					}
					break;
				case 2 : //북마크 정보를 얻지 못한 경우 
					Toast.makeText(mThis, "북마크 정보를 얻을 수 없습니다.", Toast.LENGTH_LONG).show();
					break;
				case 3 : //선택 영역 제한량 초과
					Toast.makeText(mThis,"선택한 텍스트 블럭이 너무 큽니다.",Toast.LENGTH_LONG).show();
					break;

				case 5 : //텍스트 어노테이션 영역
					Toast.makeText(mThis,"주석 표시를 할 수 없습니다.",Toast.LENGTH_LONG).show();
					break;
				}
				
			}
			
		});

		mViewer.setOnPageBookmark(new OnPageBookmark() {

			@Override
			public void onAdd(EPubViewer sender, Bookmark bm, boolean beResult) {
				// Adding a bookmark reuses onMark, so the button state follows the result of the
				// add.
				onMark(sender, beResult);
				
				ViewerDebug.error(TAG, "### setOnPageBookmark::onAdd");
			}

			@Override
			public void onMark(final EPubViewer sender, boolean bShow) {
				if (mViewer.getCurlFlippingEnable()) {
					mCurlView.requestLayout();
				}
				ViewerDebug.error(TAG, "### setOnPageBookmark " + bShow);

				if (bShow) {
					mBookmarkAdd.setSelected(true);
					mBookmarkAdd.setContentDescription("북마크 삭제");
					mBookmarkAddLayout.setContentDescription("북마크 삭제");
				} else {
					mBookmarkAdd.setSelected(false);
					mBookmarkAdd.setContentDescription("북마크 추가");
					mBookmarkAddLayout.setContentDescription("북마크 추가");
				}

					// A bookmark icon that is already visible is left alone when bShow is true.
					// Every other case goes to toggleBookmarkVisible.
					if (mBookmark.getVisibility() == View.VISIBLE
							&& bShow) {
						ViewerDebug.error(TAG, "### setOnPageBookmark 3d not"
								+ bShow);
					} else {
						toggleBookmarkVisible(bShow);
					}
			}

			@Override
			public void onEnd(EPubViewer sender) {

			}

		});

		mViewer.setOnPagingBook(new OnPagingBook() {

			@Override
			public void onStart(EPubViewer sender) {

				mIndicator.setText((isFixedLayout) ? "" : "Paging ...");
				DebugUtil.printInfo("onStart ................. paging ");

			}

			@Override
			public void onPaging(EPubViewer sender, int currentPage, int totalPage) {
				String s = String.format("Paging ... %d", currentPage);

				mIndicator.setText((isFixedLayout) ? "" : s);

			}

			@Override
			public void onDone(EPubViewer sender, int spneIndex, int totalSpine) {
				DebugUtil.printInfo("전체 페이지 계산 ................... Done.");
				// The numerator is the spine index, but the total is BookHelper.totalPage, not
				// totalSpine.
				String s = String.format("%d/%d", spneIndex, BookHelper.totalPage);

				mIndicator
						.setText((isFixedLayout) ? "" : s);

			}

			// After paging finishes, the viewer returns to the saved percent.
			@Override
			public void onDoneAfter(double percent) {
				mViewer.goPage(percent);
			}

		});

		mViewer.setOnBookStartEnd(new OnBookStartEnd() {

			@Override
			public void onStart(EPubViewer sender) {
				Toast.makeText(mThis, "처음",
						Toast.LENGTH_SHORT).show();

				toggleProgress(false);
				mveilView.setVisibility(View.GONE);
			}

			@Override
			public void onEnd(EPubViewer sender) {
				toggleProgress(false);
				mveilView.setVisibility(View.GONE);

				showLastPageOrReadCompletePage();
			}

		});

		mViewer.setOnTextSelection(new OnTextSelection() {

			@Override
			public void onStart(final String Id) {
				ViewerDebug.debug(TAG,
						"onTextSelection start ................. ");
				// While text is being selected, the curl view is hidden and flipping is off. onEnd
				// here, memo onEnd and error code 1 turn them back on.
				if (BookHelper.use3DCurling) {
					mCurlView.setVisibility(View.GONE);
					mViewer.setCurlFlippingEnable(false);
					mViewer.requestLayout();
				}
			}

			@Override
			public void onEnd() {
				ViewerDebug.debug(TAG,
						"onTextSelection end ................. ");
				backMemoPositionToNormal();
				if (BookHelper.use3DCurling) {
					mCurlView.setVisibility(View.VISIBLE);
					mViewer.setCurlFlippingEnable(true);
				}
			}

		});

		mViewer.setOnSelectionMenu(new OnSelectionMenu() {

			@Override
			public void onShow(final boolean isHighlight, final String highlightID, final int left, final int right) {


				ViewerDebug.error(TAG, "### highlight id " + highlightID);
				ViewerDebug.error(TAG, "### highlight isHighlight "
						+ isHighlight);
				mIsHighlight = isHighlight;

				if (isHighlight) {
					ReadingOrderInfo current = mViewer.getCurrentSpineInfo();

					String fileName = current.getSpinePath().toLowerCase();
					int colorindex = 0;

					// The highlight is found by a case-insensitive match on the spine file and
					// then on highlightID. If no highlight matches, the color index stays 0.
					for (Highlight h : mViewer.getHighlights()) {
						if (h.chapterFile.toLowerCase().equals(fileName)) {
							if (highlightID.equals(h.highlightID)) {
								highlightIdText = h.text;
								mHasMemo = (h.memo.trim().length() > 0) ? true
										: false;

								mPressedMemoText = h.memo.trim();

								colorindex = h.colorIndex;
								break;
							}
						}
					}
					// A menu that is still open is closed before it is replaced. Any exception
					// from dismiss is ignored.
					if (mContextMenu != null && mContextMenu.isShowing()) {
						try {
							mContextMenu.dismiss();
						} catch (Exception e) {

						}
					}
					// A highlight that has a memo gets the memo-edit popup. One without a memo
					// gets the popup that opens on its color index.
					if (mHasMemo) {
						mContextMenu = showCommentMemoEditPopUp(
								R.layout.viewer_comment_memo_edit_popup,
								mPressedMemoText);
					}
					else {
						mHasMemo = false;
						mContextMenu = showCommentEditPopUp(
								R.layout.viewer_commnet_edit_popup, colorindex);
					}

				} else {
					mHasMemo = false;
					if (mContextMenu != null && mContextMenu.isShowing()) {
						try {
							mContextMenu.dismiss();
						} catch (Exception e) {

						}
					}
					mContextMenu = showCommentPopUp(R.layout.viewer_comment_show_popup);
				}
				// The popup is always built, but it is registered with the viewer and shown only
				// while isPlayMenu is true.
				if (isPlayMenu) {
					mViewer.registSelectionMenu(mContextMenu);
					showSelectionMenu(mContextMenu, left, right, isHighlight);
				}
				
			}

			@Override
			public void onHide() {
				hideSelectionMenu(mContextMenu);
			}

			@Override
			public void onMove(int movedX, int movedY) {
				ViewerDebug.error("TAG", "Selection onMove ############## "
						+ movedX + ", " + movedY);

			}

		});

		mViewer.setOnTouchEventListener(new OnTouchEventListener() {
            @Override
            public void onDown(EPubViewer sender, int x, int y) {

                mSwipeBrightness = true;

                m_xTouchPoint = x;
                m_yTouchPoint = y;

                ViewerDebug.error("TAG",
                        "EPubViewer::onDown ################### " + x + ", "
                                + y);

            }

            @Override
            public void onUp(int x, int y) {

            }

            @Override
            public void onUp(EPubViewer sender, ClickArea ca) {
                ViewerDebug
                        .error("TAG", "EPubViewer::onUp ################### ");

                // A middle tap toggles the toolbars. A left-corner tap bookmarks the page, and any
                // tap outside the middle hides toolbars that are showing.
                if (ca == ClickArea.Middle) {
                    toggleLayoutVisible();
                } else {
                    if (ca == ClickArea.Left_Corner) {
                        mViewer.doBookmark();
                    }
                    if (mlayoutVisible) {
                        toggleLayoutVisible();
                    }
                }
            }

            @Override
            public void onFling(EPubViewer sender, float dirX, float dirY) {
                ViewerDebug.error("TAG", "EPubViewer::onFling ################### "
                        + dirX + ", " + dirY);

                if (mlayoutVisible) {
                    toggleLayoutVisible();
                }
            }

            @Override
            public void onMove(EPubViewer sender, int x, int y) {

                ViewerDebug.error("TAG", "EPubViewer::onMove ################### "
                        + x + ", " + y);

                // The gap is the start point minus the current point, so a finger moving up gives
                // a positive gapy. For example, a touch down at y 500 that moves to y 440 gives
                // 60.
                float gapx = m_xTouchPoint - x;
                float gapy = m_yTouchPoint - y;

                float AbsGapX = Math.abs(gapx);
                float AbsGapY = Math.abs(gapy);

                ViewerDebug.debug("TAG", "EPubViewer:onMove ..."
                        + mSwipeBrightness);

                if (mSwipeBrightness && isSwipeBright) {
                    // A vertical swipe counts only when the vertical move is at least three times
                    // the horizontal one and the animation type is not 3. For example, dx 10 with
                    // dy 30 passes, but dx 11 with dy 30 does not. The first test also rules out a
                    // move of zero, which the ratio test alone would accept because 0/3 >= 0.
                    if (BookHelper.animationType != 3
                            && (AbsGapX < AbsGapY)
                            && (AbsGapY / 3) >= AbsGapX
                    ) {
                        viewerSwipe((int) gapy);
                        // 슬라이드 계속 진행하기 위해 현재 좌표를 터치포인트로 일단 변경.
                        mSwipeBrightness = true;
                        // The reference point is reset after each accepted step, so every
                        // viewerSwipe call gets only the movement since the previous call rather
                        // than the total distance from onDown.
                        m_xTouchPoint = x;
                        m_yTouchPoint = y;
                    }
                }
            }
        });
		
		//미디어뷰 관련 구현화면.
		mediaViewInit();
		
		mViewer.setOnChapterChange(new ViewerContainer.OnChapterChange() {

			@Override
			public void onChangeBefore(EPubViewer sender, boolean updateSpneIndex) {

				isAudioPlay = false;
                mViewerMediaLayout.setVisibility(View.GONE);

				ViewerDebug.error(TAG, "### onChangeBefore");

					// The veil is shown when the animation type is not 3, or once when isVeilView
					// is set; that flag is cleared here.
					if (BookHelper.animationType != 3
							|| isVeilView) {
						isVeilView = false;

						mveilView.setVisibility(View.VISIBLE);

					}

				toggleProgress(true);
			}

			@Override
			public void onChangeAfter(EPubViewer sender, int currentPageIndex) {

				ViewerDebug.error(TAG, "### onChangeAfter");

				if (BookHelper.use3DCurling) {
				}

				mveilView.setVisibility(View.GONE);
				toggleProgress(false);

				if (isPlayMenu) {
					// For 9999 or 8000, TTS data is cleared and rebuilt for the new chapter. The
					// calling thread is blocked for 300 ms between the two steps.
					if (speechPosition == 9999 || speechPosition == 8000) {
                        mViewer.clearAllTTSDataInfo();
                        DebugUtil.printInfo("speechPosition = " + speechPosition);
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
						mViewer.makeTTSDataInfo();
					}
				}
			}

			@Override
			public void onPageReady(EPubViewer sender, int totalPage) {
				ViewerDebug.error(TAG, "### onPageReady");

				mViewerRunTimeUtil.loadComplete();

				curlVeilView.setVisibility(View.GONE);

				// Screen rotation is unlocked on page ready only when 3D curling is off.
				if (!BookHelper.use3DCurling) {
					ViewerScreenUtil.unlockScreenOrientation(ViewerEpubMainActivity.this);
				}

			}

		});

		mViewer.setOnPageScroll(new OnPageScroll() {

			@Override
			public void onScrollBefore(EPubViewer sender, int currentPage,
					int totalPage) {
				// Brightness swiping is turned off once a page scroll begins, and only the next
				// onDown turns it back on.
				mSwipeBrightness = false;

				ViewerDebug.debug(TAG,
						"onScrollBefore current page : " + currentPage);
				ViewerDebug.debug(TAG,
						"onScrollBefore total page : " + totalPage);
			}

			@Override
			public void onScrollAfter(EPubViewer sender, int currentPageIndex,
					int currentPage, int pageCustom, double percent) {

				ViewerDebug.debug(TAG, "onScrollAfter current page : "
						+ currentPageIndex);
				ViewerDebug.debug(TAG, "onScrollAfter readingPage page : "
						+ currentPage);
				ViewerDebug.debug(TAG, "onScrollAfter pageCount : "
						+ pageCustom);
				ViewerDebug.debug(TAG, "onScrollAfter currentPercent : "
						+ percent);

                mCurrentPage = currentPageIndex;
                mPageCount = pageCustom;
                mCurrentReadingPage = percent;

                if (mlayoutVisible) {
                    if (!BookHelper.use3DCurling) {
                        mviewerMainChapterLayout.setVisibility(View.VISIBLE);
                    }

                    if (BookHelper.use3DCurling) {

                        mviewerMainChapterLayout.setVisibility(View.VISIBLE);

                    }
                    currentPageInfoDisplayChanged(mCurrentReadingPage);
                }


                ViewerDebug.debug(TAG, "onScrollAfter ################### "
                        + currentPageIndex + " | " + currentPage);


                // With 3D curling, the page-done work is posted to the UI thread only while a curl
                // is showing.
                if (BookHelper.use3DCurling) {
                    if (isShowingCurlView) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Curl modes 3 and 4 end the curl. Every view except the
                                        // curl view is brought back to the front, and
                                        // isShowingCurlView is cleared.
                                        if (mCurlMode == 3
                                                || mCurlMode == 4) {
                                            for (int i = 0; i < mViewList.size(); i++) {
                                                View child = mViewList.get(i);
                                                if (!child.equals(mCurlView)) {
                                                    child.bringToFront();
                                                    child.requestLayout();
                                                    child.invalidate();
                                                }
                                            }
                                            mviewerContainer.requestLayout();
                                            mviewerContainer.invalidate();

                                            mViewer.set3DCurlingEnd();
                                            isShowingCurlView = false;
                                        } else {
                                            // In the other curl modes, a screenshot of the new
                                            // page becomes the curl's next page. A
                                            // PageCurlException goes to loadError.
                                            try {
                                                Bitmap b = mViewer.screenShot();
                                                mCurlView.updateNextPage(b);
                                            } catch (PageCurlException e) {
                                                loadError(e);
                                            }
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    // The sound plays only when the setting is the string "true" and the
                    // listen-start button's tag is 0. That tag must hold an Integer, because a
                    // null tag throws when it is unboxed to int.
                    if (ViewerSettingManager.getInstance().getSoundEffect(ViewerEpubMainActivity.this).equals("true") && (int) mNavigatorListenStart.getTag() == 0) {
                        ViewerEffectUtil.getInstance().play();
                    }

                    // In fixed layout, the last page is shown as 100 percent.
                    if (isFixedLayout) {
                        if (currentPageIndex == pageCustom) {
                            mCurrentReadingPage = 100d;
                        }
                    }
                }

                // Fixed layout always shows an empty indicator, and the percent text is used only
                // for other layouts.
                mIndicator.setText((isFixedLayout) ? "" : ViewerCalculationUtil.getRoundValue(mCurrentReadingPage) + "%");

				// 메모,북마크 등 체크.
				mViewer.hasMemo();
				mViewer.hasBookmark();

                // The seek bar gets the value times 100, truncated to an int, minus one. For
                // example, 0.5 gives 49.
                mViewerPageSeekBar.setProgress((int) (ViewerCalculationUtil.getDoubleValue(mCurrentReadingPage) * 100) - 1);

				if (isPlayMenu) {

					// With 8000, the start position is requested only when the spine index has not
					// changed. A new spine index is recorded without a request.
					if (speechPosition == 8000) {
						if (mViewer.getCurrentSpneIndex() == lastIndex) {
							mViewer.requestTTSStartPosition();
						} else {
							lastIndex = mViewer.getCurrentSpneIndex();
						}
					}
				}

				toggleProgress(false);
				mveilView.setVisibility(View.GONE);

			}
		});
		
		mViewer.setOnTagClick(new OnTagClick() {
			

			@Override
			public void onImage(EPubViewer sender, String url) {

				try {
					// The image list is copied into an ArrayList of String for the intent extra.
					// Any failure is logged, and the image viewer does not open.
					UnModifiableArrayList imageList = mViewer.getImageList();
					
					ArrayList<String> il = new ArrayList<String>();
					for (int i = 0; i < imageList.size(); i++) {
						String image = (String) imageList.get(i);
						il.add(image);
					}
	                Intent i = new Intent(ViewerEpubMainActivity.this,
	                        ImageViewer.class);
	                i.putExtra("IMAGE_FILENAME", url);
	                i.putStringArrayListExtra("IMAGE_LIST", il);
	                startActivity(i);

				} catch (Exception e) {
					DebugUtil.printError("Viewer", e);
				}
			}

			@Override
			public void onLink(EPubViewer sender, int linkType, String url,
					String id) {
				
				switch (linkType) {
				// Type 1 links open only when they start with "http" (which includes https) or
				// "mailto". Any other scheme is ignored.
				case 1:
					if (url.startsWith("http")) {
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} else if (url.startsWith("mailto")) {
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						startActivity(it);
					}
					break;

				case 2:
					DebugUtil.debug("FenvovikEBook", "onLink url = " + url);
					DebugUtil.debug("FenvovikEBook", "onLink id = " + id);
					// Before an internal jump, TTS is stopped, its highlight removed and its popup
					// closed. speechPosition is set to 8000 so that later callbacks take the 8000
					// branches.
					if (isPlayMenu) {
						initNaviButton();
						
						speechPosition = 8000;
						mViewer.removeTTSHighlight();
		    			ttsManager.stopTTS();
		    			popupWindowTTS.popupFinish(true);
						
					}
					mViewer.goPageByLink(url, id);
					
					break;

				default:
					break;
				}
			}

			@Override
			public void onClick(EPubViewer sender, int x, int y) {
				mCurlView.requestLayout();
				toggleLayoutVisible();
			}
		});

        mViewer.setOnCurrentPageInfo(new OnCurrentPageInfo() {
            @Override
            public void onGet(EPubViewer sender, Bookmark bookmark) {

                try {
                    if (bookmark != null) {
                        ViewerDebug.debug(TAG, "currentPageInfoListener onGet : "
                                + bookmark.text);
                        ViewerDebug.debug(TAG, "currentPageInfoListener onGet : "
                                + bookmark.path);

                        int current = mMoveHistory.getCurrentIndex();

                        // After a back press, the page reported here is compared with the history
                        // entry at the current index. If they match, the viewer steps back one
                        // entry. Otherwise the reported page is added and the viewer goes to the
                        // entry at the current index.
                        if (mHistoryBackPressed) {
                            // Chapter file and path are both compared without regard to case, and
                            // both must match for the page to count as the same place.
                            if (((Bookmark) mMoveHistory.getItemAtIndex(current)).chapterFile
                                    .toLowerCase().equals(
                                            bookmark.chapterFile.toLowerCase())
                                    && ((Bookmark) mMoveHistory.getItemAtIndex(current)).path
                                    .toLowerCase().equals(
                                            bookmark.path.toLowerCase())) {

                                ViewerDebug.debug(TAG,
                                        "currentPageInfoListener go history : "
                                                + ((Bookmark) mMoveHistory.getItemAtIndex(current)).text);
                                // The index is lowered before goPage runs, so the history already
                                // points at the page being opened.
                                mMoveHistory.setCurrentIndex(current - 1);

                                mViewer.goPage((Bookmark) mMoveHistory.getItemAtIndex(current - 1));
                                setPageReqFalse();

                            } else {
                                ViewerDebug.debug(TAG,
                                        "currentPageInfoListener add history : "
                                                + ((Bookmark) mMoveHistory.getItemAtIndex(current)).text);

                                mMoveHistory.addHistoryItem(bookmark);
                                mMoveHistory.setCurrentIndex(current);

                                mViewer.goPage((Bookmark) mMoveHistory.getItemAtIndex(current));
                                setPageReqFalse();

                            }

                            // The back-press flag is one-shot and is cleared whichever branch ran.
                            mHistoryBackPressed = false;
                        } else {
                            // A negative current index means there is nothing to compare against,
                            // so the page is simply added.
                            if (current >= 0) {
                                if (((Bookmark) mMoveHistory.getItemAtIndex(current)).chapterFile
                                        .toLowerCase().equals(
                                                bookmark.chapterFile.toLowerCase())
                                        && ((Bookmark) mMoveHistory.getItemAtIndex(current)).path
                                        .toLowerCase().equals(
                                                bookmark.path.toLowerCase())) {

                                    // Staying on the same place revises the current entry instead
                                    // of adding a duplicate.
                                    mMoveHistory.revisionHistory();

                                } else {
                                    mMoveHistory
                                            .addHistoryItem(bookmark);
                                }
                            } else {
                                mMoveHistory.addHistoryItem(bookmark);
                            }
                        }
                    }
                    // The history buttons are refreshed even when the bookmark is null.
                    updateHistoryBtn();
                } catch (NullPointerException e) {
                    DebugUtil.printError("Viewer", e);
                } catch (Exception e) {
                    DebugUtil.printError("Viewer", e);
                }
            }

        });
		
		mViewer.setOnTestMonitor(new OnTestMonitor(){

			@Override
			public void onView() {
				
			}
			
		});

		mViewer.setOnSpanRecalc(new OnSpanRecalc(){

			@Override
			public void onStartSelectionView(ElementSelector result) {
				
				String innerHtml = result.mInnerHtml;
				String currentFilePath = result.mCurrentFilePath;
				int OffsetX = result.mOffsetX;
				int OffsetY = result.mOffsetY;

				try {
					Intent i = new Intent(ViewerEpubMainActivity.this,
							SelectionViewActivity.class);
					i.putExtra("innerHtml", innerHtml);
					i.putExtra("OffsetX", OffsetX);
					i.putExtra("OffsetY", OffsetY);
					i.putExtra("currentFilePath", currentFilePath);
					// The selection view starts with request code 0, and the selection in this
					// viewer is then reset.
					startActivityForResult(i, 0);
					ViewerDebug.debug(TAG,
							"SelectionViewer ..................... start ");
					mViewer.resetTextSelection();
				} catch (Exception e) {
					DebugUtil.printError("Viewer", e);
				}
			
			}
			
		});

		mViewer.setOnTTSHighlighterListener(new OnHighlighterListener() {

			@Override
			public void moveToNextForHighlighter() {
                // When the TTS highlighter reaches the end of the page, it moves to the next page.
                mViewer.scrollNext();
                DebugUtil.debug("FenvovikEBook", "moveToNextForHighlighter");
            }
		
		});
		
		mViewer.setOnTTSDataInfoListener(new OnTTSDataInfoListener(){

			@Override
			public void onReadingContentsFinished(
					ArrayList<TTSDataInfo> ttsDataInfoList) {
                DebugUtil.debug("FenvovikEBook", "onReadingContentsFinished TTSDataInfo = " + ttsDataInfoList.size());
				// The data is stored before the start position is requested.
				ttsData = ttsDataInfoList;
				mViewer.requestTTSStartPosition();
			}

			@Override
			public void onSpeechPositionChanged(int mPosition) {
			
				DebugUtil.debug("FenvovikEBook", "onSpeechPositionChanged speechPosition = " + speechPosition);
				DebugUtil.debug("FenvovikEBook", "onSpeechPositionChanged position = " + mPosition);
				
				// A position of -1 together with 9999 restarts reading from 0 with startTTS(1000).
				// With 8000 it only clears the TTS data, and with any other value it turns to the
				// next page.
				if(mPosition == -1){
					if(speechPosition == 9999){
						speechPosition = 0;
						ttsManager.startTTS(1000);
					}else if(speechPosition == 8000){
						mViewer.clearAllTTSDataInfo();
					}else{
						mViewer.scrollNext();			
					}
				}else{
					// With 9999 the new position is taken and startTTS(1000) is called. With any
					// other value except 8000, startTTS(1001) is called. With 8000 the position is
					// stored but speech is not started.
					if(speechPosition == 9999){
						speechPosition = mPosition;
						ttsManager.startTTS(1000);
					}else if(speechPosition != 8000){
						speechPosition = mPosition;
						ttsManager.startTTS(1001);
					}else if(speechPosition == 8000){
						speechPosition = mPosition;
					}
				}
			}
			
		});
	
	}

}
