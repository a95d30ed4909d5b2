/*
 * Backs the search-result list of a BCPdfView. It loads the view's search hits, works out which
 * list positions begin a new chapter, and binds each row with an optional chapter header, a page
 * label and the matched sentence. setItemData rebuilds both the hit list and the
 * position-to-chapter map before notifying, and getView shows a header only at positions present
 * in that map. Callers can also read the map through getChapterList and getChapterListSize.
 * ListViewWrapper, kept in each row's tag, caches the row's child views.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.SearchData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view.BCPdfView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SearchListAdapter extends BaseAdapter {

	private ArrayList<SearchData> mItemValues = new ArrayList<SearchData>();  // 검색 데이터 리스트
	/**
	 * Maps a list position to the chapter number of the first hit in that chapter; positions
	 * absent from it get no chapter header.
	 */
	private Map<Integer, Integer> mItemChapterPosition = new HashMap<Integer, Integer>(); // 해당 챕터 데이터 리스트
	private LayoutInflater mInflater;
	private Context mContext;
	private BCPdfView mBcPdfView;

	public SearchListAdapter(Context context, BCPdfView bcPdfview ){
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mBcPdfView = bcPdfview;
		
		// The initial contents come straight from the PDF view's current search results.
		setItemData(bcPdfview.getSearchDataList());
	}
	
	public void setItemData(ArrayList<SearchData> newItemValues){
		mItemValues.clear();
		// Cleared together with the items so that header positions from an earlier search cannot
		// survive into a new one.
		mItemChapterPosition.clear();
		mItemValues.addAll(newItemValues);
		
		setChapterListIndexs(newItemValues);
		
		notifyDataSetChanged();
	}
	
	/*챕터 인덱스*/
	private synchronized void setChapterListIndexs(ArrayList<SearchData> searchlist) {
		// Walks the hits in list order, so the position kept for each chapter is the lowest one
		// among that chapter's hits.
		for(int i=0;i<searchlist.size();i++) {
			SearchData data = searchlist.get(i);
			// Page numbers are stored as strings; Integer.parseInt throws NumberFormatException on
			// a non-numeric one, which stops the rebuild.
			int currentChapterNo = mBcPdfView.getPageOfChapterNo(Integer.parseInt(data.getPageNum()));
			// A negative chapter number means the page has no chapter, and such a hit never
			// produces a header.
			if(currentChapterNo < 0) continue;
			// Only the first position per chapter is recorded: hits whose chapters are 2, 2, 3, 2
			// give {0=2, 2=3}, so chapter 2's header appears once, above position 0.
			if(!mItemChapterPosition.containsValue(currentChapterNo) ) {
				mItemChapterPosition.put(i, currentChapterNo);
			}
		}
	}
	
	public int getChapterListSize () {
		return mItemChapterPosition.size();
	}
	
	public Map<Integer, Integer> getChapterList () {
		// Returns the adapter's own map rather than a copy, so changes made by a caller affect
		// which rows show headers.
		return mItemChapterPosition;
	}
		
	public boolean removeItem(int index) {
		int size = mItemValues.size();
		if(index >= 0 && index < size) {
			mItemValues.remove(index);
			notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	// 검색 리스트 전체 삭제
	public void removeAll() {
		// Clears both structures so the header map matches the empty list.
		mItemValues.clear();
		mItemChapterPosition.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItemValues.size();
	}

	@Override
	public SearchData getItem(int pos) {
		// Null only on an empty list; otherwise pos must be a valid index or ArrayList.get throws.
		return (mItemValues.size()) > 0 ? mItemValues.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids shift after removeItem.
		return pos;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, R.layout.viewerpdf_searchlist_item);
	}
	
	
	/**
	 * @DESC   layout을 실제로 api에 사용해주는 메소드 
	 * @return View
	 */
	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
		ListViewWrapper wrapper = null;
		
		// A recycled view is reused only when it already carries a wrapper tag; otherwise a new
		// row is inflated and tagged.
		if(convertView != null){
			if(convertView.getTag() != null){
				wrapper = (ListViewWrapper)convertView.getTag();
			}else{
				convertView = mInflater.inflate(resource, parent, false);
				wrapper = new ListViewWrapper(convertView);
				convertView.setTag(wrapper);
			}
		}else{
			convertView = mInflater.inflate(resource, parent, false);
			wrapper = new ListViewWrapper(convertView);
			convertView.setTag(wrapper);
		}
		
		wrapper = (ListViewWrapper)convertView.getTag();
		
		final SearchData itemValue = getItem(position);
		
		if(itemValue != null){
			LinearLayout chapterHeaderLayout = wrapper.getChapterLayout();
			TextView chapterText = wrapper.getChapterText(); 
			TextView pageText = wrapper.getPageText();
			TextView sentenceText = wrapper.getSentenceText();
			
			//챕터
			if(mItemChapterPosition.containsKey(position)) {
				// The header is shown here and hidden in the else branch, because a recycled row
				// may still show a header from the position it last displayed.
				chapterHeaderLayout.setVisibility(View.VISIBLE);
				// The header text is the chapter name BCPdfView reports for this hit's page, the
				// same page used when the map was built.
				chapterText.setText(mBcPdfView.getPageOfChapterName(Integer.parseInt(itemValue.getPageNum())));
			} else {
				chapterHeaderLayout.setVisibility(View.GONE);
			}
			
			//페이지
			pageText.setText("p." +itemValue.getPageNum());
			//문장
			sentenceText.setText(itemValue.getContentText());

		}
		
		return convertView;
	}
	
	//--------------------------------------------------------------------------------------------------------
	// inner class
	//--------------------------------------------------------------------------------------------------------
	
	public class ListViewWrapper {
		/**
		 * Holds the inflated row; each getter below finds its child on the first call and caches
		 * it for later binds.
		 */
		private View mBaseView;
		
		private LinearLayout mChapterLayout;	   //챕터 Layout
		private TextView	   mChapterText;		   //Chapter 단원의 명칭
		private TextView	   mPageText;			   //Page 뷰 
		private TextView 	   mSentenceText;  	   //문장 
				
		public ListViewWrapper(View base){
			this.mBaseView = base;
		}

		
		public LinearLayout getChapterLayout() {
			if(mChapterLayout == null){
				mChapterLayout = (LinearLayout) mBaseView.findViewById(R.id.viewer_searchlist_chapter_layout);
			}
			
			return mChapterLayout;
		}

		public TextView getChapterText() {
			if(mChapterText == null){
				mChapterText = (TextView) mBaseView.findViewById(R.id.viewer_searchlist_chapter);
			}
			
			return mChapterText;
		}

		public TextView getPageText() {
			if(mPageText == null){
				mPageText = (TextView)mBaseView.findViewById(R.id.viewer_searchlist_page);
			}
			
			return mPageText;
		}
		
		public TextView getSentenceText() {
			if(mSentenceText == null){
				mSentenceText = (TextView)mBaseView.findViewById(R.id.viewer_searchlist_sentence);
			}
			
			return mSentenceText;
		}
		
	}
	
	
	/**
	 * @DESC   랜덤한수 생성. 임시메소드 
	 * @return int
	 */
	@SuppressWarnings("unused")
	public int makeRandom(int length) {
		Random gen = new Random();
		int tmp = gen.nextInt(10);
		return tmp;
	}
}
