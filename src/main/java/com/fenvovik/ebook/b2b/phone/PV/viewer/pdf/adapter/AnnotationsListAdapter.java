/*
 * Backs a list of annotation comments. It keeps its own copy of AnnotationData items, and getView
 * builds each row from one layout, filling the page, date and comment text through a
 * ListViewWrapper cached in the row's tag. Callers replace or remove items with setItemData,
 * removeItem or removeAll, and each of these calls notifyDataSetChanged so the list redraws.
 * setEditMode turns the per-row delete buttons on or off. A listener given to
 * setDeleteButtonClickListener is attached to the button of each row that gets bound, and that
 * button carries the annotation's key index as its tag.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.AnnotationData;

import java.util.ArrayList;
import java.util.Random;

public class AnnotationsListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter; setItemData fills it by copying references from the caller's list, so
	 * later additions or removals in that list are not seen here.
	 */
	ArrayList<AnnotationData> mItemValues = new ArrayList<AnnotationData>();
	LayoutInflater mInflater;
	Context mContext;
	private View.OnClickListener mDeleteButtonClickListener;
	/**
	 * When true, every bound row shows its delete button; it is read in createViewFromResource on
	 * each bind.
	 */
	private boolean EDITMODE = false;

	public AnnotationsListAdapter(Context context, ArrayList<AnnotationData> annotationsList){
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		setItemData(annotationsList);
	}
	
	/**
	 * Clears, then adds all, so the adapter holds exactly the new items; a null argument makes
	 * addAll throw NullPointerException.
	 */
	public void setItemData(ArrayList<AnnotationData> newItemValues){
		mItemValues.clear();
		mItemValues.addAll(newItemValues);
		notifyDataSetChanged();
	}
	
	public boolean removeItem(int index) {
		int size = mItemValues.size();
		// Out-of-range indexes, including any index on an empty list, return false and leave the
		// list and the views untouched.
		if(index >= 0 && index < size) {
			mItemValues.remove(index);
			notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	public void removeAll() {
		mItemValues.clear();
		notifyDataSetChanged();
	}

	public void setDeleteButtonClickListener(View.OnClickListener _listener) {
		mDeleteButtonClickListener = _listener;
	}
	
	public void setEditMode(boolean _editmode) {
		EDITMODE = _editmode;
		// Redraws the visible rows so their delete buttons follow the new mode at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItemValues.size();
	}

	@Override
	public AnnotationData getItem(int pos) {
		// Null only when the list is empty; with items present, pos must lie within 0..size-1 or
		// ArrayList.get throws IndexOutOfBoundsException.
		return (mItemValues.size()) > 0 ? mItemValues.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		// -1 marks an empty list; otherwise the position itself is the id, so ids shift when
		// earlier items are removed.
		return (mItemValues.size()) > 0 ? pos : -1;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, R.layout.viewerpdf_comments_item);
	}
	
	/**
	 * @DESC   layout을 실제로 api에 사용해주는 메소드 
	 * @return View
	 */
	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
		ListViewWrapper wrapper = null;
		
		// A recycled view is reused only when it already carries a wrapper tag; an untagged one is
		// replaced by a fresh inflation so the wrapper's lookups target this row layout.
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
		
		// Reading the tag back yields the wrapper set by whichever branch ran above.
		wrapper = (ListViewWrapper)convertView.getTag();
		
		final AnnotationData itemValue = getItem(position);
		if(itemValue != null){
			
			// Both visibilities are set explicitly because a recycled row may still show the state
			// from its previous bind.
			if(EDITMODE) {
				wrapper.getDeleteBtn().setVisibility(View.VISIBLE);
			}
			else {
				wrapper.getDeleteBtn().setVisibility(View.GONE);
			}
			
			
			wrapper.getPageText().setText("P."+itemValue.getPageNum());
			wrapper.getDateText().setText(itemValue.getRegDate());
			// 시간 항목은 표시하지 않음
			wrapper.getTimeText().setVisibility(View.GONE);
			wrapper.getNameText().setText(itemValue.getContentText());
			// The key index on the button lets one shared click listener find, through
			// View.getTag(), which annotation's row was clicked.
			wrapper.getDeleteBtn().setTag(itemValue.getKeyIndex());
			if(mDeleteButtonClickListener != null) {
				wrapper.getDeleteBtn().setOnClickListener(mDeleteButtonClickListener);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Looks up each child view on first request and caches it, so findViewById runs at most once
	 * per child per inflated row.
	 */
	public class ListViewWrapper {
		private View mBaseView;
		
		private ImageView mIcon;			//Comment Icon 뷰
		private TextView mPageText;			//Page 뷰
		private TextView mDateText;			//등록 날짜
		private TextView mTimeText;			//등록 시간
		private TextView mNameText;			//코멘트 내용
		private Button   mDeleteBtn;		//삭제 버튼 
		
		
		public ListViewWrapper(View base){
			this.mBaseView = base;
		}

		public ImageView getIcon() {
			if(mIcon == null){
				mIcon = (ImageView)mBaseView.findViewById(R.id.commentIcon);
			}
			
			return mIcon;
		}

		public TextView getPageText() {
			if(mPageText == null){
				mPageText = (TextView)mBaseView.findViewById(R.id.commentPage);
			}
			
			return mPageText;
		}
		
		public TextView getDateText() {
			if(mDateText == null){
				mDateText = (TextView)mBaseView.findViewById(R.id.commentDate);
			}
			
			return mDateText;
		}		
				
		public TextView getTimeText() {
			if(mTimeText == null){
				mTimeText = (TextView)mBaseView.findViewById(R.id.commentTime);
			}
			
			return mTimeText;
		}
		
		public TextView getNameText() {
			if(mNameText == null){
				mNameText = (TextView)mBaseView.findViewById(R.id.commentName);
			}
			
			return mNameText;
		}
		
		public TextView getDeleteBtn() {
			if(mDeleteBtn == null){
				mDeleteBtn = (Button)mBaseView.findViewById(R.id.btnCommentDelete);
			}
			
			return mDeleteBtn;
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
