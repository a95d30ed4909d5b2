/*
 * Lists highlights whose ids arrive in the "MEMO_TAG_LIST" extra. initExtra matches each id
 * against the highlights of the main activity's static viewer, which must already be set, and maps
 * each id to that highlight's trimmed text field. The id list, the map and the "MEMO_TEXT_BOTTOM"
 * value then go to MemoListViewAdapter for the ListView. The back button and any handled
 * configuration change finish the screen. The wake-lock helper follows the same create, resume,
 * pause and destroy pattern as the other viewer screens.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.norronex.epub.viewer.Highlight;
import com.norronex.epub.viewer.ViewerContainer;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.util.ViewerWakeLockUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.adapter.MemoListViewAdapter;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.util.ArrayList;
import java.util.TreeMap;

public class ViewerMemoMoreActivity extends Activity
{
	private static final String TAG = ViewerMemoMoreActivity.class.getSimpleName();

	private ViewerWakeLockUtil mViewerWakeLockUtil;
	
    private ViewerContainer mViewer;
    
    /**
     * Ids in the order they were received, passed to the adapter unchanged.
     */
    private ArrayList<String> memoTagList;
    /**
     * Id to trimmed highlight text, sorted by id string; a repeated id keeps one entry.
     */
    private TreeMap<String,String> memoTagMap;
    /**
     * Read with getInt, so it is 0 when the extra is absent.
     */
    private int memoBottom;
    
    private ListView memoListView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DebugUtil.printInfo( "Activity Create" );

        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

		mViewerWakeLockUtil  = new ViewerWakeLockUtil( this );
		mViewerWakeLockUtil.initDisplayLock();
		mViewerWakeLockUtil.setDisplayLock();
		
		mViewer = ViewerEpubMainActivity.mViewer;

        setContentView( R.layout.viewer_memo_more );

	    initExtra();
	    initView();
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		mViewerWakeLockUtil.reSetDisplayLock();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mViewerWakeLockUtil.reSetDisplayLockShort();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mViewerWakeLockUtil.setDisplayRelease();
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		mViewerWakeLockUtil.setDisplayLock();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		finish();
	}

	private void initExtra()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// The loop below reads memoTagList, so the extras must carry MEMO_TAG_LIST.
		if( bundle != null )
		{
			memoTagList = bundle.getStringArrayList("MEMO_TAG_LIST");
			memoBottom = bundle.getInt("MEMO_TEXT_BOTTOM");
		}
		
		memoTagMap = new TreeMap<String, String>();		
		// Every id is checked against every highlight. An id with no matching highlight gets no
		// map entry but stays in memoTagList. For example, ids [a, b] with only a present give a
		// map of just a.
		for(int i=0; i<memoTagList.size();i++)
		{
			for(Highlight findItem : mViewer.getHighlights())
			{				
				if(memoTagList.get(i).equals(findItem.getId()))
				{
					memoTagMap.put(findItem.getId(),findItem.text.trim());
				}
			}
		}		
	}
	
	private void initView()
	{
		findViewById(R.id.viewer_memo_more_goto_viewer).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		} );
		
		memoListView = (ListView)findViewById(R.id.viewer_memo_more_listview);
		memoListView.setAdapter( new MemoListViewAdapter(this, memoTagList, memoTagMap, memoBottom ));
	}
	
}
