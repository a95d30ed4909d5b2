/*
 * Shows the open EPUB's table of contents and a book-information panel as a popup over the main
 * reader, using state held in static fields of ViewerEpubMainActivity. onCreate applies fullscreen
 * and the display lock, then inflates the layout. initCommonLayout then wires the top bar, and
 * initMainLayout wires the chapter list, the tabs and the book info. Tapping a chapter stores it
 * in ViewerEpubMainActivity.mThis.mReceiveChapter and finishes with RESULT_OK and resultType
 * MOVE_CHAPTER, so the caller reads the chapter from that field rather than from the intent. The
 * lifecycle callbacks all drive the one ViewerWakeLockUtil created in onCreate.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norronex.epub.parser.common.UnModifiableArrayList;
import com.norronex.epub.viewer.data.ChapterInfo;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.StringUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.adapter.ContentsListAdapter;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerDataManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.vo.ViewerBookInfoVO;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;

public class ContentsListActivity extends Activity {
	/**
	 * Static handle to the running instance, assigned in onCreate before it is passed to
	 * initRotationMode and to the list adapter.
	 */
	public static ContentsListActivity mThis=null;
	private ViewerWakeLockUtil mViewerWakeLockUtil;
	private ViewerBookInfoVO m_viewerBookInfoVO;
	
	private Button mTopCloseBtn=null;
	private Button mTopTimeSortBtn=null;
	private Button mTopPageSortBtn=null;
	private Button mTopEditBtn=null;
	private LinearLayout mTabContent=null;
	private LinearLayout mTabBookInfo=null;
	private View mBookInfoLayout=null;
	private ListView mContentsList=null;
	/**
	 * Chapters shown in the list and indexed by tap position; initMainLayout replaces this with
	 * the viewer's own list, so the adapter and the click handler read the same entries.
	 */
	private UnModifiableArrayList<ChapterInfo> mChapters=new UnModifiableArrayList<ChapterInfo>();
	private ContentsListAdapter mContentsListAdapter=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DebugUtil.printInfo("Activity Create");
		
		// Fullscreen is requested only in landscape and before setContentView, so the window flags
		// are in place when the layout is attached.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// The lock is initialised and taken here; onResume, onPause, onDestroy and
		// onUserInteraction then call this same instance, so it must exist before any of them run.
		mViewerWakeLockUtil=new ViewerWakeLockUtil(this);
		mViewerWakeLockUtil.initDisplayLock();
		mViewerWakeLockUtil.setDisplayLock();
		
        setContentView(R.layout.viewer_contents_popup);
        // Must be assigned before initRotationMode and initMainLayout, which both use mThis; left
        // unset, the adapter would be built with null.
        mThis=this;
        ViewerEpubMainActivity.mThis.initRotationMode(mThis);
        
        // The book info object is optional; without extras m_viewerBookInfoVO stays null and the
        // title falls back to the viewer's own.
        if(getIntent().getExtras() != null) {
        	m_viewerBookInfoVO = getIntent().getExtras().getParcelable("VIEWER_BOOKINFOVO");
        }
        initCommonLayout();
        initMainLayout();
        
	}
	
	/**
	 * Sets the popup title and listeners for the close, sort and edit buttons, then hides the sort
	 * and edit buttons. initMainLayout later looks up the same buttons and sets new listeners,
	 * which replace these, so the close button ends up calling onBackPressed instead of finish.
	 */
	private void initCommonLayout(){
		TextView title=(TextView)findViewById(R.id.optionTopTitle);
		title.setText(getString(R.string.viewer_bookindex_popup_title));
		
		mTopCloseBtn=(Button)findViewById(R.id.optionBtnSubtopView);
		mTopCloseBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTopTimeSortBtn=(Button)findViewById(R.id.optionBtnSubtopTime);
		mTopTimeSortBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				changeSortList(v);
			}
		});
		
		mTopPageSortBtn=(Button)findViewById(R.id.option_btnSubtopPage);
		mTopPageSortBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				changeSortList(v);
			}
		});
		
		mTopEditBtn=(Button)findViewById(R.id.option_btnSubtopEdit);
		mTopEditBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				changeEditMode();
			}
		});
		
		// All three buttons start hidden; changeSortList is the only shown code that makes a sort
		// button visible again.
		mTopTimeSortBtn.setVisibility(View.GONE);
		mTopPageSortBtn.setVisibility(View.GONE);
		mTopEditBtn.setVisibility(View.GONE);
	}
	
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

	
/**
 * Binds the chapter list, fills the book info panel and wires the two tabs, with the contents tab
 * selected at start.
 */
private void initMainLayout(){
		
        mChapters=ViewerEpubMainActivity.mViewer.getChapterInfoList();
        mContentsList=(ListView)findViewById(R.id.contentsList);
        mContentsListAdapter=new ContentsListAdapter(mThis,R.layout.viewer_contents_item,mChapters);
        mContentsList.setAdapter(mContentsListAdapter);
        mContentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
              
            	// The position maps straight into mChapters because the adapter was built from
            	// that same list.
            	ChapterInfo moveChapters=mChapters.get(position);
            	
            	// A chapter is acted on only when StringUtil.getStringCheck accepts its name;
            	// otherwise the tap does nothing and the popup stays open.
            	if(StringUtil.getStringCheck(moveChapters.getChapterName())) {
            		if (ViewerEpubMainActivity.mThis != null) {
            			if (moveChapters != null) {
	            			// The chosen chapter travels through this static field, set before
	            			// setResult and finish so it is in place when the caller handles the
	            			// result.
	            			ViewerEpubMainActivity.mThis.mReceiveChapter = moveChapters;
            			}
            		}
            		
            		// The launching intent is reused as the result, so its original extras go back
            		// along with resultType.
            		Intent intent = getIntent();  // intent 생성
                    intent.putExtra("resultType", "MOVE_CHAPTER");
                    setResult(RESULT_OK, intent);  // 데이터를 넘겨준다.
                     
                    finish(); // Activity 종료
            		
            	}
            }
        });
        
        mBookInfoLayout=(View)findViewById(R.id.bookInfoLayout);
        bookInfoSetting();
		
		mTopCloseBtn=(Button)findViewById(R.id.optionBtnSubtopView);
		mTopCloseBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mTopTimeSortBtn=(Button)findViewById(R.id.optionBtnSubtopTime);
		mTopTimeSortBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				changeSortList(v);
			}
		});
		
		mTopPageSortBtn=(Button)findViewById(R.id.option_btnSubtopPage);
		mTopPageSortBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				changeSortList(v);
			}
		});
		
		mTopEditBtn=(Button)findViewById(R.id.option_btnSubtopEdit);
		mTopEditBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				changeEditMode();
			}
		});
		
		mTabContent=(LinearLayout)findViewById(R.id.tabContents);
		mTabContent.setSelected(true);
		mTabContent.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				changeMainTab(v);
			}
		});
		
		mTabBookInfo=(LinearLayout)findViewById(R.id.tabBookinfo);
		mTabBookInfo.setSelected(false);
		mTabBookInfo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				changeMainTab(v);
			}
		});
	}
	
	/**
	 * Keeps exactly one sort button visible: clicking the time button shows the page button and
	 * hides itself, and any other view does the reverse.
	 */
	private void changeSortList(View v){
		if(v.equals(mTopTimeSortBtn)){
			mTopPageSortBtn.setVisibility(View.VISIBLE);
			mTopTimeSortBtn.setVisibility(View.GONE);
		}else{
			mTopTimeSortBtn.setVisibility(View.VISIBLE);
			mTopPageSortBtn.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Flips the edit button's selected state on each click.
	 */
	private void changeEditMode(){
		if(mTopEditBtn.isSelected()){
			mTopEditBtn.setSelected(false);
		}else{
			mTopEditBtn.setSelected(true);
		}
	}
	/**
	 * The contents tab shows the chapter list and hides the book info layout; any other view does
	 * the opposite, and both tabs' selected states follow.
	 */
	private void changeMainTab(View v){
		if(v.equals(mTabContent)){
			mTabContent.setSelected(true);
			mTabBookInfo.setSelected(false);
			
			mContentsList.setVisibility(View.VISIBLE);
			mBookInfoLayout.setVisibility(View.GONE);
		}else{
			mTabContent.setSelected(false);
			mTabBookInfo.setSelected(true);
			
			mContentsList.setVisibility(View.GONE);
			mBookInfoLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fills the panel only while the main reader activity exists; any exception below is logged
	 * and leaves the later fields unfilled.
	 */
	private void bookInfoSetting(){
		if(ViewerEpubMainActivity.mThis!=null){
			
			try{
				File coverImg=new File(ViewerDataManager.getRootPath()+"/cover");
				ImageView bookinfoCover=(ImageView)findViewById(R.id.listviewBookcover);
				ImageView bookinfoTypeEpub=(ImageView)findViewById(R.id.iconEpub);
				ImageView bookinfoTypePdf=(ImageView)findViewById(R.id.iconPdf);
				ImageView bookinfoTypeEduPdf=(ImageView)findViewById(R.id.iconEduPdf);
				TextView bookinfoTitle=(TextView)findViewById(R.id.txtBookTitle);
				TextView bookinfoAuthor=(TextView)findViewById(R.id.txtAuthor);
				TextView bookinfoPublisher=(TextView)findViewById(R.id.txtPublisher);
				TextView bookinfoField=(TextView)findViewById(R.id.txtBookField);
				
				// The cover is read from the file "cover" under the viewer root path; when that
				// file is absent, a bundled sample cover is shown.
				if(coverImg.isFile()) {
					Drawable drawable = Drawable.createFromPath(ViewerDataManager.getRootPath()+"/cover");
					// FIT_XY stretches the cover to the view bounds whatever its aspect ratio.
					bookinfoCover.setScaleType(ScaleType.FIT_XY);
					bookinfoCover.setImageDrawable(drawable);
				} else {
					bookinfoCover.setImageResource(R.drawable.viewer_bookcover_sample);
				}
				
				// The type icons are fixed here: the EPUB icon is shown and both PDF icons are
				// hidden.
				bookinfoTypeEpub.setVisibility(View.VISIBLE);
				bookinfoTypePdf.setVisibility(View.GONE);
				bookinfoTypeEduPdf.setVisibility(View.GONE);
				
				// A non-empty title from the intent wins: a VO title "A" replaces the viewer's
				// "B", while "" keeps "B".
				String title = ViewerEpubMainActivity.mViewer.getBookTitle();
				if(m_viewerBookInfoVO!=null){
					if(!m_viewerBookInfoVO.getTitle().equals("")){
						title = m_viewerBookInfoVO.getTitle();
					}
				}
				
				
				bookinfoTitle.setText(title);
				bookinfoAuthor.setText(ViewerEpubMainActivity.mViewer.getBookCreator());
				// Publisher and genre come only from m_viewerBookInfoVO, while the author comes
				// from the viewer.
				bookinfoPublisher.setText(m_viewerBookInfoVO.getPublisher());
				bookinfoField.setText(m_viewerBookInfoVO.getGenre());
				
			}catch (Exception e) {
				DebugUtil.printError("Viewer", e);
			}
		}
	}
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
