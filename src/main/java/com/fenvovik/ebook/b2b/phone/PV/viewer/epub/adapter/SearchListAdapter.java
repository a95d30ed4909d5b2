/*
 * Renders each search hit as a list row showing a chapter header, a rounded percentage position
 * and the matched sentence with the keyword highlighted, and jumps to the hit when the row is
 * released. Rows are recycled through a ListViewWrapper stored as the row's tag, while the current
 * SearchResult rides on the page TextView's tag, so the touch handler always reads the item last
 * bound to that row. Chapter names come from the shared viewer's chapter list, and a header
 * appears only where the chapter file changes from the previous row. Releasing a row focuses the
 * viewer on the hit and finishes the hosting activity with a search result.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronex.epub.viewer.SearchResult;
import com.norronex.epub.viewer.data.ChapterInfo;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerCalculationUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchListAdapter extends ArrayAdapter<SearchResult> {

	private Context mContext = null;
	private int mItemLayoutId = -1;
	private String mSearchText = null;
	/**
	 * Read by position in getView, so it must hold the same items in the same order as the list
	 * counted by getCount; the three-argument constructor passes the same list to ArrayAdapter for
	 * that.
	 */
	public ArrayList<SearchResult> mData = new ArrayList<SearchResult>();

	public SearchListAdapter(Context context, int itemLayoutResourceId) {
		super(context, itemLayoutResourceId);
		mContext = context;
		mItemLayoutId = itemLayoutResourceId;
	}

	public SearchListAdapter(Context context, int itemLayoutResourceId, ArrayList<SearchResult> data) {
		super(context, itemLayoutResourceId, data);
		mContext = context;
		mItemLayoutId = itemLayoutResourceId;
		mData = data;   
	}

	public void setSearchText(String searchText){
		mSearchText = searchText;
	}

	public String getSearchText(){
		return mSearchText;
	}

	public int getCount(){
		return super.getCount();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ListViewWrapper viewWrapper;

		// A new row is inflated only when there is nothing to recycle; its wrapper is kept as the
		// tag so later reuse skips the view lookups.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(mItemLayoutId, null);
			viewWrapper = new ListViewWrapper(v);
			v.setTag(viewWrapper);
		}
		else {
			viewWrapper = (ListViewWrapper)v.getTag();
		}


		SearchResult sData = mData.get(position);

		// Rebound on every call, so a recycled row's touch handler acts on the current result
		// rather than the one the row first showed.
		viewWrapper.getPageText().setTag(sData);

		if(sData != null){

			LinearLayout chapterLayout = viewWrapper.getChapterLayout();
			TextView chapter = viewWrapper.getChapterText();
			TextView page = viewWrapper.getPageText();
			TextView result = viewWrapper.getSentenceText();

			String text = sData.text;

			// Matching is case-insensitive: with text "the quick fox" and keyword "Quick", idx is
			// 4, the text becomes "...the quick fox", idx moves to 7 and both spans cover 7 to 12.
			int idx = text.toLowerCase().indexOf(sData.keyword.toLowerCase());
			if(idx != -1){
				// text not starting with the keyword gets a leading ellipsis
				if(idx != 0){
					text = "..." + sData.text;
					idx += 3;
				}
				SpannableString sText = new SpannableString(text);
				sText.setSpan(new BackgroundColorSpan(0x80919191), idx, idx + sData.keyword.length(), 0);
				sText.setSpan(new ForegroundColorSpan(Color.BLACK), idx, idx + sData.keyword.length(), 0); 
				result.setText(sText);
			}

			String chapterName = "";
			// Picks the first chapter whose lowercased file path contains the result's chapter
			// file; if none does, the name stays empty and the header reads just "ch.".
			Iterator<ChapterInfo> iterator = ViewerEpubMainActivity.mViewer.getChapterInfoList().iterator();
			while(iterator.hasNext()){
				ChapterInfo ch = iterator.next();
				String fileName = ch.getChapterFilePath().toLowerCase();

				if(fileName.contains(sData.chapterFile.toLowerCase())){
					chapterName = ch.getChapterName();
					break;
				}
			}
			// chapter header is shown only for the first result of each chapter
			if(position != 0){
				// Compares with the previous row's chapter file exactly, so results from one
				// chapter must arrive consecutively to share a single header.
				if(sData.chapterFile.equals(mData.get(position-1).chapterFile)){
					chapterLayout.setVisibility(View.GONE);
				}else{
					chapterLayout.setVisibility(View.VISIBLE);
				}
			}else{
				chapterLayout.setVisibility(View.VISIBLE);
			}

			chapter.setText("ch." + chapterName);
			page.setText(ViewerCalculationUtil.getRoundValue(sData.percent) + "%");

		}


		// The listener returns true for every event, so it consumes the touch itself; the pressed
		// colour is set on down and move and cleared on up, cancel or outside.
		v.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {

			switch(event.getAction()){

			case MotionEvent.ACTION_DOWN :
				v.setBackgroundColor(Color.rgb(231, 232, 237));
				break;

			case MotionEvent.ACTION_MOVE :
				v.setBackgroundColor(Color.rgb(231, 232, 237));
                break;
				
			case MotionEvent.ACTION_UP :{
				v.setBackgroundColor(Color.WHITE);
				// The row's tag is the wrapper set at inflation, and its page view's tag is the
				// result bound most recently in getView.
				ListViewWrapper viewWrapper = (ListViewWrapper)v.getTag();
				SearchResult sData = (SearchResult)viewWrapper.getPageText().getTag();
				ViewerEpubMainActivity.mViewer.focusText(sData);
				if(ViewerEpubMainActivity.mViewer.getCurlFlippingEnable())
				{
				}
				// The context must be an Activity; the search screen returns RESULT_OK with
				// resultType "search" to its caller and closes.
				final Intent intent = ((Activity)(mContext)).getIntent();
				intent.putExtra("resultType", "search");
				((Activity)(mContext)).setResult((((Activity)(mContext)).RESULT_OK), intent);
				((Activity)(mContext)).finish();
				break;
			}	
			case MotionEvent.ACTION_CANCEL :
				v.setBackgroundColor(Color.WHITE);
				break;
			case MotionEvent.ACTION_OUTSIDE :
				v.setBackgroundColor(Color.WHITE);
				break;
			default :
				break;
			}



				return true;
			}
		});

		return v;
	}

	/**
	 * Looks up each child view of a row on first request and caches it, so repeated binding of a
	 * recycled row needs no further findViewById calls.
	 */
	public class ListViewWrapper {
		private View mBaseView;
		private TextView mChapterText;
		private TextView mPageText;
		private TextView mSentenceText;
		private LinearLayout mChapterLayout;

		public ListViewWrapper(View base) {
			mBaseView = base;
		}

		public LinearLayout getChapterLayout() {
			if (mChapterLayout == null) {
				mChapterLayout = (LinearLayout) mBaseView.findViewById(R.id.viewer_searchlist_chapter_layout);
			}
			return mChapterLayout;
		}

		public TextView getChapterText() {

			if (mChapterText == null) {
				mChapterText = (TextView) mBaseView.findViewById(R.id.viewer_searchlist_chapter);
			}
			return mChapterText;
		}

		public TextView getPageText() {

			if (mPageText == null) {
				mPageText = (TextView) mBaseView.findViewById(R.id.viewer_searchlist_page);
			}
			return mPageText;
		}

		public TextView getSentenceText() {

			if (mSentenceText == null) {
				mSentenceText = (TextView) mBaseView.findViewById(R.id.viewer_searchlist_sentence);
			}
			return mSentenceText;
		}
	}
}
