package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import com.norronex.epub.viewer.BookHelper;
import com.norronex.epub.viewer.Bookmark;
import com.norronex.epub.viewer.Highlight;
import com.norronex.epub.viewer.MemoTagInfo;
import com.norronex.epub.viewer.ViewerContainer;
import com.norronex.epub.viewer.data.ChapterInfo;
import com.garnobex.pageflip.curl.CurlView;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerDataManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view.LinedEditText;
import com.fenvovik.ebook.module.util.DebugUtil;
import java.util.Date;
import java.util.HashMap;

public class ViewerEpubMainActivity extends Activity implements Runnable
{
    public static ViewerContainer mViewer;
    private RelativeLayout mMemoContainer;
    boolean mHasMemo;
    int memoTextScrollPositon, memoTextScrollYPosition;
    PopupWindow mContextMenu;
    ChapterInfo mReceiveChapter;
    Bookmark mReceiveBookmark;
    Highlight mReceiveHighlight;
    public static CurlView mCurlView;
    private PopupWindow showLastPagePopupWindow;
    private ImageButton mContextColorBtn1, mContextColorBtn2, mContextColorBtn3, mContextColorBtn4, mContextColorBtn5;
    
    public static Highlight mMemoHighlight;

    private final String TAG = ViewerEpubMainActivity.class.getSimpleName();
    private ImageView mNavigatorListenStart;
    private LinearLayout mNavigatorRead;

    /**
     * Undoes the upward scroll that showSelectionMenu applied for a memo popup. It uses the same
     * bottom-versus-popup-top comparison that decided whether the scroll was applied. Exceptions
     * from dismiss are ignored so the scroll is still restored.
     */
    private void backMemoPositionToNormal()
    {
        if (mContextMenu != null && mContextMenu.isShowing())
        {
            try
            {
                mContextMenu.dismiss();
                
            } catch (Exception e) {
            }
            if (mHasMemo)
            {
                if (this.memoTextBottomPosition > memoTextScrollYPosition)
                    mViewer.scrollBy(0, -memoTextScrollPositon);
            }
            
        }
    }

    private void changeToggleLayoutStatus()
    {
        if (mlayoutVisible)
        {
            // 툴바가 보여있을경우 숨김
            toggleLayoutVisible();
        }
    }

    /**
     * Only acts when 3D curling is on. It hides the curl view and stops curl flipping, then relays
     * out the viewer so it draws pages itself.
     */
    private void turnOff3DEffect()
    {
        ViewerDebug.error(TAG, "### turnOff 3d " + BookHelper.use3DCurling);
        if (BookHelper.use3DCurling)
        {
            mCurlView.setVisibility(View.GONE);
            mViewer.setCurlFlippingEnable(false);
            mViewer.requestLayout();
        }
    }

    /**
     * Builds the highlight colour popup at the content's natural size, from measure(0, 0), which
     * is UNSPECIFIED. The colour buttons are stored in fields, so later colour selection always
     * acts on the most recently built popup.
     */
    PopupWindow showCommentEditPopUp(int resId, int colorId)
    {
        View ctxView = getLayoutInflater().inflate(resId, null, false);

        ctxView.measure(0, 0);
        int cx = ctxView.getMeasuredWidth();
        int cy = ctxView.getMeasuredHeight();

        PopupWindow pw = new PopupWindow(ctxView, cx, cy, false);
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // A NullPointerException from a missing selection controller is ignored, so
                // dismissing never fails here.
                try
                {
                    mViewer.getSelectionController().hideController();
                } catch (NullPointerException e)
                {
                }
            }
        });

        ctxView.findViewById(R.id.viewer_comment_edit_deleteAnnotation).setOnClickListener(new SelectionItemHandler());

        mContextColorBtn1 = (ImageButton) ctxView.findViewById(R.id.viewer_comment_edit_color1);
        mContextColorBtn2 = (ImageButton) ctxView.findViewById(R.id.viewer_comment_edit_color2);
        mContextColorBtn3 = (ImageButton) ctxView.findViewById(R.id.viewer_comment_edit_color3);
        mContextColorBtn4 = (ImageButton) ctxView.findViewById(R.id.viewer_comment_edit_color4);
        mContextColorBtn5 = (ImageButton) ctxView.findViewById(R.id.viewer_comment_edit_color5);

        mContextColorBtn1.setOnClickListener(new SelectionItemHandler());
        mContextColorBtn2.setOnClickListener(new SelectionItemHandler());
        mContextColorBtn3.setOnClickListener(new SelectionItemHandler());
        mContextColorBtn4.setOnClickListener(new SelectionItemHandler());
        mContextColorBtn5.setOnClickListener(new SelectionItemHandler());

        selectHighlightColorIndex(colorId);
        return pw;
    }

    /**
     * Index 1 to 4 selects buttons 2 to 5. Any other value, including 0 or a negative one, selects
     * button 1. Exactly one button ends up selected.
     */
    private void selectHighlightColorIndex(int colorIndex)
    {
        try
        {
            mContextColorBtn1.setSelected(false);
            mContextColorBtn2.setSelected(false);
            mContextColorBtn3.setSelected(false);
            mContextColorBtn4.setSelected(false);
            mContextColorBtn5.setSelected(false);
            switch (colorIndex)
            {
                case 1:
                {
                    mContextColorBtn2.setSelected(true);
                    break;
                }
                case 2:
                {
                    mContextColorBtn3.setSelected(true);
                    break;
                }
                case 3:
                {
                    mContextColorBtn4.setSelected(true);
                    break;
                }
                case 4:
                {
                    mContextColorBtn5.setSelected(true);
                    break;
                }
                default:
                {
                    mContextColorBtn1.setSelected(true);
                    break;
                }
            }
        } catch (Exception e)
        {
            DebugUtil.printError("Viewer", e);
        }
    }

    private int selectHighlightColorId(int colorId)
    {
        // The index is the offset from the first colour button's id. For example, the third button
        // gives 2. It only names a button when the five ids are consecutive. Any other offset
        // falls to button 1.
        int colorIndex = colorId - R.id.viewer_comment_edit_color1;
        try
        {
            selectHighlightColorIndex(colorIndex);
        } catch (Exception e)
        {
            DebugUtil.printError("Viewer", e);
            selectHighlightColorIndex(0);
            colorIndex = 0;
        }

        return colorIndex;
    }

    int memoTextBottomPosition;

    /**
     * 선택된메모 정보 확인
     */
    PopupWindow showCommentMemoEditPopUp(int resId, String mPressedMemoText)
    {
        View ctxView = getLayoutInflater().inflate(resId, null, false);
        WindowManager localWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int cx = localWindowManager.getDefaultDisplay().getWidth();
        ctxView.measure(0, 0);
        int cy = ctxView.getMeasuredHeight();

        PopupWindow pw = new PopupWindow(ctxView, cx, cy, false);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                ViewerDebug.error(TAG, "### popup showCommentMemoEditPopUp dimiss " + memoTextScrollPositon);
                mViewer.getSelectionController().hideController();

                // Returns the viewer from preview to curl mode, but only when 3D curling is on.
                if (BookHelper.use3DCurling)
                {
                    mViewer.setPreviewMode(false);

                    mCurlView.setVisibility(View.VISIBLE);
                    mViewer.setCurlFlippingEnable(true);
                }

                // Reverses the scroll made for the memo popup, but only if one was made.
                if (memoTextBottomPosition > memoTextScrollYPosition)
                    mViewer.scrollBy(0, -memoTextScrollPositon);

                // Shows again the memo tags that showSelectionMenu hid while the popup was open.
                for (int i = 0; i < mMemoContainer.getChildCount(); i++)
                {
                    View v = mMemoContainer.getChildAt(i);
                    if (v instanceof ImageView && v.getTag() != null)
                    {
                        MemoTagList mt = (MemoTagList) v.getTag();
                        for (String key : mt.hId.keySet())
                        {
                            if (getExistMemoTag(key).getVisibility() == View.GONE)
                            {
                                getExistMemoTag(key).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        LinedEditText ctxTextView = (LinedEditText) ctxView.findViewById(R.id.viewer_comment_memo_text);
        // Memo text is passed through Uri.decode, so it is expected in percent-encoded form.
        ctxTextView.setText(Uri.decode(mPressedMemoText));
        ctxView.findViewById(R.id.viewer_comment_edit_edit).setOnClickListener(new SelectionItemHandler());
        ctxView.findViewById(R.id.viewer_comment_edit_deleteAnnotation).setOnClickListener(new SelectionItemHandler());

        return pw;
    }

    /**
     * Places a selection popup. A null popup is ignored. When mHasMemo is set, the popup is docked
     * at the bottom instead of beside the selection.
     */
    void showSelectionMenu(PopupWindow pw, int top, int bottom, boolean isHighlight)
    {
        if (pw == null)
            return;

        final PopupWindow pw2 = pw;

        View ctxView = pw.getContentView();

        int cx = ctxView.getMeasuredWidth();
        int cy = ctxView.getMeasuredHeight();
        if (coords == null)
            coords = new int[2];

        mViewer.getLocationInWindow(coords);

        // The popup is centred horizontally over the viewer and sits 50 px above the selection.
        // For example, a viewer width of 1080 and a popup width of 600 give x = 240 before the
        // window offset is added.
        int screenX = (mViewer.getWidth() - cx) / 2;
        int screenY = top - (cy + 50);

        // 하이라이트 메뉴위치
        screenX += coords[0];
        screenY += coords[1];
        
        // If the popup would start above the viewer, it goes 50 px below the selection. For
        // example, top 100 and height 200 give -150, so y = bottom + 50.
        if ((top - (cy + 50)) < 0)
        {
            screenY = bottom + 50 + coords[1];
        }
        // If the popup would run past the viewer bottom, it goes back above the selection. This
        // check overrides the previous one when both apply.
        if ((bottom + cy + 50) > mViewer.getHeight())
        {
            screenY = top - cy - 50 + coords[1];
        }
        final int screenX2 = screenX;
        final int screenY2 = screenY;

        //메모popup 일경우 하단으로 이동 텍스트 선택시 가려지는 부분확인
        if (mHasMemo == false)
        {
            // Showing is posted to the viewer's queue so it runs after the current layout work. A
            // failed show is only printed.
            findViewById(R.id.ePubViewer1).post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        pw2.showAtLocation(findViewById(R.id.ePubViewer1), Gravity.NO_GRAVITY, screenX2, screenY2);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        } else
        {
            //메모위치 확인
            memoTextBottomPosition = bottom;
            // This is the y at which the bottom-docked popup begins. For example, viewer height
            // 1600 and popup height 400 give 1200. A selection bottom of 1300 then scrolls the
            // content up by 100 plus the extra margin.
            memoTextScrollYPosition = mViewer.getHeight() - pw.getHeight();
            if (bottom > memoTextScrollYPosition)
            {
                //save position,
                memoTextScrollPositon = bottom - memoTextScrollYPosition;
                memoTextScrollPositon += ViewUtil.pixelToDip(getApplicationContext(), 10);
                mViewer.scrollBy(0, memoTextScrollPositon);
                ViewerDebug.error(TAG, "### bottom " + bottom);
                ViewerDebug.error(TAG, "### memoTextScrollPositon " + memoTextScrollPositon);
            }
            findViewById(R.id.ePubViewer1).post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        pw2.showAtLocation(findViewById(R.id.ePubViewer1), Gravity.BOTTOM, 0, 0);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // 메모 태그를 모두 숨김
            for (int i = 0; i < mMemoContainer.getChildCount(); i++)
            {
                View v = mMemoContainer.getChildAt(i);
                if (v instanceof ImageView && v.getTag() != null)
                {
                    MemoTagList mt = (MemoTagList) v.getTag();
                    for (String key : mt.hId.keySet())
                    {
                        if (getExistMemoTag(key).getVisibility() == View.VISIBLE)
                        {
                            getExistMemoTag(key).setVisibility(View.GONE);
                        }
                    }
                }
            }

        }

        // Any open toolbar is hidden whenever a selection menu appears.
        changeToggleLayoutStatus();
    }

    /**
     * Allocated on first use and reused for each location lookup.
     */
    int[] coords;

    void hideSelectionMenu(PopupWindow pw)
    {
        if (pw == null)
            return;

        try
        {
            pw.dismiss();
        } catch (Exception e)
        {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        DebugUtil.printDebug("onActivityResult resultCode = " + resultCode);
        // Only RESULT_OK with a non-null intent is handled. Request codes 0 to 3 read the
        // resultType extra and call equals on it, so it must be present.
        if (null != intent && resultCode == Activity.RESULT_OK)
        {
            String resultType = intent.getStringExtra("resultType");
            DebugUtil.printDebug("resultType = " + resultType);
            switch (requestCode)
            {
                case 0://highlight, memo, select
                {
                    int charOffset = 0;
                    int startOffset = 0;
                    if (resultType.equals("HIGHLIGHT"))
                    {
                        charOffset = intent.getIntExtra("charOffset", charOffset);
                        startOffset = intent.getIntExtra("startOffset", startOffset);
                        doHighlight();
                    }
                    if (resultType.equals("MEMO"))
                    {
                        charOffset = intent.getIntExtra("charOffset", charOffset);
                        startOffset = intent.getIntExtra("startOffset", startOffset);
                        doMemo();
                    }
                    if (resultType.equals("CANCEL"))
                    {
                        mViewer.resetTextSelection();
                    }
                    return;
                }
                case 1:
                {
                    if (resultType.equals("MOVE_CHAPTER"))
                    {
                        // Goes to mReceiveChapter, which must already hold the chosen chapter.
                        mViewer.goPage(mReceiveChapter);
                        setPageReqFalse();
                        if (mlayoutVisible)
                        {
                            // 툴바가 보여있을경우 숨김
                            toggleLayoutVisible();
                        }
                    }
                    return;
                }
                case 2:
                {
                    if (resultType.equals("MOVE_Bookmark"))
                    {
                        isVeilView = true;
                        mViewer.goPage(mReceiveBookmark);
                        setPageReqFalse();
                        if (mlayoutVisible)
                        {
                            // 툴바가 보여있을경우 숨김
                            toggleLayoutVisible();
                        }
                    } else if (resultType.equals("MOVE_HIGHLIGHT"))
                    {
                        isVeilView = true;
                        mViewer.goPage(mReceiveHighlight);
                        setPageReqFalse();
                        if (mlayoutVisible)
                        {
                            // 툴바가 보여있을경우 숨김
                            toggleLayoutVisible();
                        }
                    }
                    return;
                }
                case 3:
                {
                    // Forcing the alpha byte makes the colour opaque. For example, 0x00FFEEDD
                    // becomes 0xFFFFEEDD. The default is opaque white.
                    int newColor = intent.getIntExtra("backgroundColor", 0xffffffff);
                    mveilView.setBackgroundColor(0xff000000 | newColor);
                    curlVeilView.setBackgroundColor(0xff000000 | newColor);
                    if (resultType.equals("2"))
                    {
                    	mveilView.setVisibility(View.GONE);
                        curlVeilView.setVisibility(View.VISIBLE);
                        mNavigatorRead.setVisibility(View.GONE);
                        
                    } else
                    {
                    	if (resultType.equals("1")) {
                    		setScrollEffect(resultType);
						}
                    	
                        mveilView.setVisibility(View.VISIBLE);
                        curlVeilView.setVisibility(View.GONE);
                        mNavigatorRead.setVisibility(View.VISIBLE);
                        
                    }
                    // The book is reloaded so the new background and veil settings take effect.
                    mViewer.reLoadBook();
                    break;
                }
                // Only request codes 3 and 4 reach the shared veil and TTS step below. The others
                // return early.
                case 4:
                    break;
                default:
                    return;
            }
            isVeilView = true;
            // When the TTS menu is active, its highlight is cleared after returning from another
            // screen.
            if (isPlayMenu)
            {
                // TTS 하이라이트 제거
                mViewer.removeTTSHighlight();
                speechPosition = 8000;
            }
        }
    }

    /**
     * Holds the memos shown by one tag icon, keyed by highlight id. One icon can hold several
     * memos. Putting an existing id replaces its entry.
     */
    class MemoTagList
    {
        HashMap<String, MemoTagInfo> hId = new HashMap<String, MemoTagInfo>();

        MemoTagList()
        {
        }

        MemoTagList(String uuId, MemoTagInfo memoTag)
        {
            hId.put(uuId, memoTag);
        }

        public boolean exist(String uuId)
        {
            return hId.containsKey(uuId);
        }

        public void put(String uuId, MemoTagInfo memoTag)
        {
            hId.put(uuId, memoTag);
        }

        public MemoTagInfo get(String uuId)
        {
            return hId.get(uuId);
        }

        public void remove(String uuId)
        {
            hId.remove(uuId);
        }
    }

    /**
     * Returns the first ImageView child whose tag list holds the id, or null when none does. Every
     * tagged ImageView in the container must carry a MemoTagList.
     */
    View getExistMemoTag(String uuId)
    {
        for (int i = 0; i < mMemoContainer.getChildCount(); i++)
        {
            View childAt = mMemoContainer.getChildAt(i);
            if (childAt instanceof ImageView && childAt.getTag() != null)
            {
                MemoTagList mt = (MemoTagList) childAt.getTag();
                if (mt.exist(uuId))
                {
                    return childAt;
                }
            }
        }
        return null;
    }

    /**
     * Matches on bound.top only, so memos starting on the same line share one icon. The first
     * match is returned.
     */
    View isSamePosition(Rect bound)
    {
        for (int i = 0; i < mMemoContainer.getChildCount(); i++)
        {
            View childAt = mMemoContainer.getChildAt(i);
            if (childAt instanceof ImageView && childAt.getTag() != null)
            {
                MemoTagList mt = (MemoTagList) childAt.getTag();

                for (MemoTagInfo mi : mt.hId.values())
                {
                    if (mi.bound.top == bound.top)
                    {
                        return childAt;
                    }
                }
            }
        }
        return null;
    }

    public void setPageReqFalse()
    {
    }

    // 책읽기 완료 팝업창
    PopupWindow ShowLastPagePopupWindow(int resId)
    {
        View ctxView = getLayoutInflater().inflate(resId, null, false);
        WindowManager localWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        ctxView.measure(0, 0);
        int cx = localWindowManager.getDefaultDisplay().getWidth();
        int cy = localWindowManager.getDefaultDisplay().getHeight();

        PopupWindow pw = new PopupWindow(ctxView, cx, cy, false);
        pw.setOutsideTouchable(true);

        ctxView.findViewById(R.id.viewer_lastpopup_goto_firstpage_btn).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Both the first-page and close-viewer buttons record the completion date. The
                // plain close button does not.
                ViewerDataManager.setReadCompleteDate(new Date());
                hideLastPagePopupWindow();
                DebugUtil.printInfo("viewer_lastpopup_close_viewer_btn");
                gotoFirstPage();
            }
        });

        ctxView.findViewById(R.id.viewer_lastpopup_close_viewer_btn).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ViewerDataManager.setReadCompleteDate(new Date());
                hideLastPagePopupWindow();
                ViewerEpubMainActivity.this.finish();
            }
        });

        ctxView.findViewById(R.id.viewer_popup_close_btn).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hideLastPagePopupWindow();
            }
        });

        return pw;
    }

    private void gotoFirstPage()
    {
        mViewer.goPage(0);
    }

    private void hideLastPagePopupWindow()
    {
        // The field is cleared only when the popup was showing. A built but unshown popup stays
        // cached, and no new one is built.
        if (showLastPagePopupWindow != null)
        {
            if (showLastPagePopupWindow.isShowing())
            {
                try
                {
                    showLastPagePopupWindow.dismiss();
                    showLastPagePopupWindow = null;
                } catch (Exception e)
                {
                    showLastPagePopupWindow = null;
                }
            }   
        }
    }

    /**
     * 책읽기 완료 팝업창
     */
    private void showLastPageOrReadCompletePage()
    {
        ViewerDebug.debug(TAG,"showLastPageOrReadCompletePage()");
     
        //실행중일경우 icon 변경
        if((Integer) mNavigatorListenStart.getTag() == 1)
        {
            mNavigatorListenStart.setTag(0);
            initNaviButton();
        }
        // At most one read-complete popup exists at a time.
        if (null == showLastPagePopupWindow)
        {
            showLastPagePopupWindow = ShowLastPagePopupWindow(R.layout.viewer_lastpage_popup);

            findViewById(R.id.ePubViewer1).post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        showLastPagePopupWindow.showAtLocation(findViewById(R.id.ePubViewer1), Gravity.CENTER, 0, 0);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
    
    public void removeMemoTagAll()
    {
    	ViewerDebug.debug(TAG,"removeMemoTagAll()");
    	mMemoContainer.removeAllViews();
    }
    
    public void memoMoreEditPopup(int top, int bottom, String uuid, String memoText) {
    	ViewerDebug.error(TAG, "### popup memoMoreEditPopup");
    	// Set before showSelectionMenu so the popup takes the bottom-docked memo path.
    	mHasMemo = true;
    	mContextMenu = showMemoMoreEditPopUp(R.layout.viewer_comment_memo_edit_popup, memoText, uuid);
    	showSelectionMenu(mContextMenu, top, bottom, false);
    	
    }
    
    /**
     * 메모 편집선택시 메모 편집 팝업을 생성
     * @param resId 팝업 레이아웃
     * @param mPressedMemoText 메모 내용
     * @param uuId 메모 하이라이트 ID
     * @return 생성된 팝업
     */
    PopupWindow showMemoMoreEditPopUp(int resId, String mPressedMemoText, String uuId)
    {
        View ctxView = getLayoutInflater().inflate(resId, null, false);
        WindowManager localWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int cx = localWindowManager.getDefaultDisplay().getWidth();
        ctxView.measure(0, 0);
        int cy = ctxView.getMeasuredHeight();

        PopupWindow pw = new PopupWindow(ctxView, cx, cy, false);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                ViewerDebug.error(TAG, "### popup showMemoMoreEditPopUp dimiss " + memoTextScrollPositon);

                if (memoTextBottomPosition > memoTextScrollYPosition)
                    mViewer.scrollBy(0, -memoTextScrollPositon);

                for (int i = 0; i < mMemoContainer.getChildCount(); i++)
                {
                    View v = mMemoContainer.getChildAt(i);
                    if (v instanceof ImageView && v.getTag() != null)
                    {
                        MemoTagList mt = (MemoTagList) v.getTag();
                        for (String key : mt.hId.keySet())
                        {
                            if (getExistMemoTag(key).getVisibility() == View.GONE)
                            {
                                getExistMemoTag(key).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        
        LinedEditText ctxTextView = (LinedEditText) ctxView.findViewById(R.id.viewer_comment_memo_text);
        ctxTextView.setText(Uri.decode(mPressedMemoText));
        
        //선택한 메모의 하이라이트를 찾음
        for(Highlight h : mViewer.getHighlights()) {
        	
        	// uuId must not be null. The last highlight with a matching id wins. If none matches,
        	// mMemoHighlight keeps its previous value.
        	if(uuId.equals(h.getId())) {
        		mMemoHighlight = h;
        	}
        }

        ctxView.findViewById(R.id.viewer_comment_edit_edit).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //수정
                try
                {
                    // mContextMenu is this popup when it was opened through memoMoreEditPopup.
                    mContextMenu.dismiss();
                } catch (Exception e)
                {
                }
                Intent intent = new Intent(getApplicationContext(), ViewerMemoActivity.class);
                startActivity(intent);
            	
            }
        });
        ctxView.findViewById(R.id.viewer_comment_edit_deleteAnnotation).setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) {
	        	mViewer.deleteHighlight(mMemoHighlight);
			}
        });

        return pw;
    }

	public static ImageView curlVeilView;
	ImageView mveilView;
	boolean mlayoutVisible;
	private int speechPosition;
	private boolean isPlayMenu;
	boolean isVeilView = false;
}
