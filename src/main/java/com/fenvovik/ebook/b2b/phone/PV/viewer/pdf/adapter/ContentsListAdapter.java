/*
 * Backs a table-of-contents list: it copies ContentsData entries and binds each one to a row with
 * a chapter title, a page label and an icon. The row whose position equals the chapter position
 * given at construction is highlighted with a visible icon, bold text and black colour. Every
 * other row gets a hidden icon and grey text. ListViewWrapper, stored as each row's tag, caches
 * the row's child views between binds.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.ContentsData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.StringUtil;

import java.util.ArrayList;
import java.util.Random;

public class ContentsListAdapter extends BaseAdapter {

	ArrayList<ContentsData> mItemValues = new ArrayList<ContentsData>();
	LayoutInflater mInflater;
	Context mContext;
	/**
	 * List position to highlight, set only by the constructor; for example, 3 highlights only the
	 * fourth row, and a value outside 0..count-1 highlights none.
	 */
	private int mCurrentChapterPosition = 0; 

	public ContentsListAdapter(Context context, ArrayList<ContentsData> contentsList, int currentPostion) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCurrentChapterPosition = currentPostion; 
		setItemData(contentsList);
	}

	/**
	 * Replaces the whole list and notifies the view; a null list makes addAll throw
	 * NullPointerException.
	 */
	public void setItemData(ArrayList<ContentsData> newItemValues) {
		mItemValues.clear();
		mItemValues.addAll(newItemValues);

		notifyDataSetChanged();
	}
	
	/**
	 * Returns false without touching the list when the index is outside 0..size-1.
	 */
	public boolean removeItem(int index) {
		int size = mItemValues.size();
		if (index >= 0 && index < size) {
			mItemValues.remove(index);
			notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	@Override
	public int getCount() {
		return mItemValues.size();
	}

	@Override
	public ContentsData getItem(int pos) {
		// Null only when the list is empty; otherwise pos must be a valid index or ArrayList.get
		// throws.
		return (mItemValues.size()) > 0 ? mItemValues.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		// Unlike getItem, this returns the position even when the list is empty.
		return pos;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, R.layout.viewerpdf_contents_item);
	}
	
	/**
	 * @DESC   layout을 실제로 api에 사용해주는 메소드 
	 * @return View
	 */
	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
		ListViewWrapper wrapper = null;
		
		// A recycled view is reused only if it already carries a wrapper tag; otherwise the row is
		// inflated anew and tagged.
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
		
		// Reading the tag back gives the wrapper from whichever branch ran above.
		wrapper = (ListViewWrapper)convertView.getTag();
		
		final ContentsData itemValue = getItem(position);
		if(itemValue != null){
			
			// Each branch sets the icon visibility and the text and colour of both labels, since a
			// recycled row may still carry the other branch's styling.
			if(mCurrentChapterPosition == position) {
				// 현재 챕터 목차만 ImageView 이미지 처리
				wrapper.getChapterIcon().setVisibility(View.VISIBLE);
				wrapper.getChapterNameText().setText(StringUtil.boldText(itemValue.getChapterName()));
				wrapper.getChapterNameText().setTextColor(Color.parseColor("#000000"));
				wrapper.getPageText().setText(StringUtil.boldText("P."+itemValue.getPageNum()));
				wrapper.getPageText().setTextColor(Color.parseColor("#000000"));
				
			} else {
				// INVISIBLE keeps the icon's space in the layout, whereas GONE would remove it.
				wrapper.getChapterIcon().setVisibility(View.INVISIBLE);
				wrapper.getChapterNameText().setText(itemValue.getChapterName());
				wrapper.getChapterNameText().setTextColor(Color.parseColor("#83858A"));
				wrapper.getPageText().setText("P."+itemValue.getPageNum());
				wrapper.getPageText().setTextColor(Color.parseColor("#47484D"));
			}
			
			if(itemValue.getDepth() == 1) {
				// depth 1 인경우
			} else if(itemValue.getDepth() == 2) {
				// depth 2 인경우
			}
			
		}
		
		return convertView;
		
	}
	
    
	/**
	 * Finds each child view of the row on first request and keeps it, so later binds of the same
	 * row skip findViewById.
	 */
	public class ListViewWrapper {
		private View mBaseView;
		
		private TextView	   mPageText;			//해당 챕터의 Page 뷰 
		private TextView 	   mChapterNameText;  	//해당 챕터의  텍스트 내용
		private ImageView 	   mChapterIcon;     	//옆에 붙는 아이콘 
		
		
		public ListViewWrapper(View base){
			this.mBaseView = base;
		}

		public TextView getPageText() {
			if(mPageText == null){
				mPageText = (TextView)mBaseView.findViewById(R.id.viewerContentsPage);
			}
			
			return mPageText;
		}
		
		public TextView getChapterNameText() {
			if(mChapterNameText == null){
				mChapterNameText = (TextView)mBaseView.findViewById(R.id.viewerContentsTitle);
			}
			
			return mChapterNameText;
		}
		
		public ImageView getChapterIcon() {
			if(mChapterIcon == null){
				mChapterIcon = (ImageView)mBaseView.findViewById(R.id.viewerContentsIcon);
			}
			
			return mChapterIcon;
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
