/*
 * Lists memo highlights in the same row layout the bookmark list uses. Each row shows a memo icon,
 * the percent through the book, a date and time taken from the highlight's uniqueID, a shortened
 * label, and a delete button that appears only in edit mode. Count and rows come from the
 * adapter's own list reference; setListData replaces it and setEditMode redraws. removeData drops
 * a row, then has the shared viewer delete the annotation and save the highlights, keeping the
 * shown list and the viewer's store in step.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norronex.epub.viewer.BookHelper;
import com.norronex.epub.viewer.Highlight;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerCalculationUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;

import java.util.ArrayList;

public class CommentMemoListAdapter extends ArrayAdapter<Highlight> {

	private Context mContext = null;
	private int mItemLayoutId = -1;
	/**
	 * Held by reference and shared with the superclass; removeData changes it in place.
	 */
	private ArrayList<Highlight> mHighlights = new ArrayList<Highlight>();
	private boolean mIsEditMode = false;
	private LayoutInflater mInflator = null;

	public CommentMemoListAdapter(Context context, int itemLayoutID, ArrayList<Highlight> highlights) {
		super(context, itemLayoutID, highlights);
		
		mContext = context;
		mItemLayoutId = itemLayoutID;
		mHighlights = highlights;
		
		mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mIsEditMode = false;
	}
	
	public void setEditMode(boolean edit_mode) {
		mIsEditMode = edit_mode;
		notifyDataSetChanged();
	}
	
	public void setListData(ArrayList<Highlight> highlights) {
		mHighlights = highlights;
		notifyDataSetChanged();
	}
	
	/**
	 * Updates the local list and then the viewer, in that order, and refreshes the list last. Only
	 * a null or empty list returns early, and the position comes from the row whose delete button
	 * was clicked.
	 */
	public void removeData(int position) {
		if (null == mHighlights) {
			return;
		}
		if (0 < mHighlights.size()) {
			Highlight highlingts = mHighlights.get(position);
			mHighlights.remove(position);
			
			ViewerEpubMainActivity.mViewer.deleteAnnotation(highlingts);
			ViewerEpubMainActivity.mViewer.saveHighlights();
			ViewerEpubMainActivity.mViewer.hasMemo();
			
			notifyDataSetChanged();
		}
	}
	
	public int getCount() {
		return mHighlights.size();
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView is refilled instead of inflated again, so every view field is
	 * reassigned on each call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View convert_view = convertView;

		if (null == convert_view) {

			convert_view = mInflator.inflate(R.layout.viewer_comments_item, null);
		}

		ImageView commentIcon = (ImageView) convert_view.findViewById(R.id.commentIcon);
		TextView commentPage = (TextView) convert_view.findViewById(R.id.commentPage);		
		TextView commentDate = (TextView) convert_view.findViewById(R.id.commentDate);
		TextView commentTime = (TextView) convert_view.findViewById(R.id.commentTime);
		TextView commentName = (TextView) convert_view.findViewById(R.id.commentName);
		Button commentDelete = (Button) convert_view.findViewById(R.id.btnCommentDelete);
		
		Highlight highlightItem = mHighlights.get(position);

		if (null != highlightItem) {
			
			Drawable iconDraw = mContext.getResources().getDrawable(R.drawable.viewer_icon_memo);

			// 메모 아이콘 셋팅
			commentIcon.setBackgroundDrawable(iconDraw);
			
			commentIcon.setContentDescription("메모");
			
			// 진행률(%)을 얻어와서 넣어준다.
			commentPage.setText(ViewerCalculationUtil.getRoundValue(highlightItem.percentInBook)+"%");
			
			ViewerDebug.debug("","highlightMemo : "+highlightItem.percentInBook+", "+ViewerCalculationUtil.getDoubleValue(highlightItem.percentInBook));
			
			// The row's date and time both format this one value, so they always describe the same
			// moment.
			long timestamp = ViewerCalculationUtil.getUniqueIdValue(highlightItem.uniqueID);
			
			commentDate.setText(BookHelper.getDate(timestamp, "yyyy.MM.dd"));
			commentTime.setText(BookHelper.getDate(timestamp, "HH:mm:ss"));
			
			ViewerDebug.info("","###*************************************");
			ViewerDebug.info("","### highlightItem.page : " + highlightItem.page);
			ViewerDebug.info("","### highlightItem.creationTime : " + highlightItem.creationTime);
			ViewerDebug.info("","### chapter file : " + highlightItem.chapterFile);
			ViewerDebug.info("","### boomarkItem.text : " + highlightItem.text);
			ViewerDebug.info("","### highlightItem.uniqueID : " + highlightItem.uniqueID);
			ViewerDebug.info("","### highlightItem.uniqueID Date : " + BookHelper.getDate(((long)(highlightItem.uniqueID))*1000, "yyyy.MM.dd"));
			ViewerDebug.info("","### highlightItem.uniqueID Time : " + BookHelper.getDate(((long)(highlightItem.uniqueID))*1000, "HH:mm:ss"));
			ViewerDebug.info("","###*************************************");
			
			String name = highlightItem.text;

			if (name.startsWith("file://")) {
				int index = name.lastIndexOf("/");

				if (-1 != index) {
					// 마지막 '/' 뒤의 파일명만 추출한다.
					 name = name.substring(index + 1);
				}
			} else {
				// Line breaks become dots so the label stays on one line, and text over 30
				// characters is cut to 30 with "..." added, giving 33 characters.
				name = name.replace("\n", ".");
				if (30 < name.length()) {
					name = name.substring(0, 30);
					
					name += "...";
				}
			}

			// 제목 넣기
			commentName.setText(name);
			
			// Set in both branches because a reused row keeps whatever visibility its previous
			// position left.
			if (mIsEditMode) {
				commentDelete.setVisibility(View.VISIBLE);
			} else {
				commentDelete.setVisibility(View.GONE);
			}
			
			// Bound again on every call so a click removes this call's position.
			commentDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeData(position);
				}
			});
		}
		
		return convert_view;
	}
}
