/*
 * Shows the viewer's bookmarks as list rows, each with an icon, the percent through the book, a
 * date and time, a shortened label, and a delete button that appears only in edit mode. The caller
 * hands in the list, and getCount and getView both read the adapter's own reference, so
 * setListData swaps what is shown and setEditMode redraws the rows with the buttons toggled.
 * Deleting goes through removeData, which drops the row here and then tells the shared viewer in
 * ViewerEpubMainActivity.mViewer to delete and save the bookmark, so the list and the viewer's
 * store change together.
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
import com.norronex.epub.viewer.Bookmark;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerCalculationUtil;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;

import java.util.ArrayList;

public class CommentBookmarkListAdapter extends ArrayAdapter<Bookmark> {

	private Context mContext = null;
	private int mItemLayoutId = -1;
	/**
	 * Holds the same list object passed to the superclass constructor, and setListData replaces
	 * it; removeData changes it in place.
	 */
	private ArrayList<Bookmark> mBookmarks = new ArrayList<Bookmark>();
	private boolean mIsEditMode = false;
	private LayoutInflater mInflator = null;

	public CommentBookmarkListAdapter(Context context, int itemLayoutID, ArrayList<Bookmark> Bookmarks) {
		super(context, itemLayoutID, Bookmarks);
		mContext = context;
		mItemLayoutId = itemLayoutID;
		mBookmarks = Bookmarks;

		mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mIsEditMode = false;
	}
	
	
	/**
	 * Calls notifyDataSetChanged so the visible rows are rebuilt and the delete button's
	 * visibility follows the new mode.
	 */
	public void setEditMode(boolean edit_mode) {
		mIsEditMode = edit_mode;
		notifyDataSetChanged();
	}
	
	public void setListData(ArrayList<Bookmark> Bookmarks) {
		mBookmarks = Bookmarks;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns early only on a null or empty list, and uses the position of the row whose delete
	 * button was clicked. The row is removed here first, then the viewer deletes and saves its
	 * copy, and notifyDataSetChanged comes last so the redraw sees the shorter list.
	 */
	public void removeData(int position) {
		if (null == mBookmarks) {
			return;
		}
		if (0 < mBookmarks.size()) {
			Bookmark Bookmarks = mBookmarks.get(position);
			
			ViewerDebug.error("", "" + Bookmarks.chapterId);
			ViewerDebug.error("", "" + Bookmarks.chapterFile);
			ViewerDebug.error("", "" + Bookmarks.text);
			
			mBookmarks.remove(position);
			ViewerEpubMainActivity.mViewer.deleteBookmark(Bookmarks);
			ViewerEpubMainActivity.mViewer.saveBookmarks();
			ViewerEpubMainActivity.mViewer.hasBookmark();
			
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return mBookmarks.size();
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled: a non-null convertView is refilled rather than inflated, so every field,
	 * including the delete button's visibility and listener, is set again on each call.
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
		
		Bookmark boomarkItem = mBookmarks.get(position);
		
		if (null != boomarkItem) {
			
			// 아이콘 리소스 추출
			Drawable iconDraw = mContext.getResources().getDrawable(R.drawable.viewer_icon_bookmark);
			
			// 북마크 셋팅
			commentIcon.setBackgroundDrawable(iconDraw);
			
			commentIcon.setContentDescription("북마크");
			
			// 진행률(%)을 얻어와서 넣어준다.
			commentPage.setText(ViewerCalculationUtil.getRoundValue(boomarkItem.percentInBook)+"%");
			
			ViewerDebug.debug("","comment : "+boomarkItem.percentInBook+", "+ViewerCalculationUtil.getDoubleValue(boomarkItem.percentInBook));
			
			// uniqueID is cast to long before it is multiplied by 1000, so the product is computed
			// in 64-bit arithmetic; for example 1,500,000,000 becomes 1,500,000,000,000 before it
			// is formatted.
			commentDate.setText(BookHelper.getDate(((long)boomarkItem.uniqueID)*1000, "yyyy.MM.dd"));
			commentTime.setText(BookHelper.getDate(((long)boomarkItem.uniqueID)*1000, "HH:mm:ss"));
		
			ViewerDebug.info("","###*************************************");
			ViewerDebug.info("","### boomarkItem.page : " + boomarkItem.page);
			ViewerDebug.info("","### boomarkItem.creationTime : " + boomarkItem.creationTime);
			ViewerDebug.info("","### chapter file : " + boomarkItem.chapterFile);
			ViewerDebug.info("","### boomarkItem.path : " + boomarkItem.path);
			ViewerDebug.info("","### boomarkItem.text : " + boomarkItem.text);
			ViewerDebug.info("","### boomarkItem.uniqueID : " + boomarkItem.uniqueID);
			ViewerDebug.info("","### boomarkItem.uniqueID Date : " + BookHelper.getDate(((long)boomarkItem.uniqueID)*1000, "yyyy.MM.dd"));
			ViewerDebug.info("","### boomarkItem.uniqueID Time : " + BookHelper.getDate(((long)boomarkItem.uniqueID)*1000, "HH:mm:ss"));
			
			
			ViewerDebug.info("","###*************************************");
			
			String name = boomarkItem.text;
			if(name.startsWith("file://")) {
				name = BookHelper.getOnlyFilename(name);
			} else {
				name = name.replace("\n", ".");
				if (30 < name.length()) {
					name = name.substring(0, 30);
					name += "...";
				}
			}
			
			// 제목 넣기
			commentName.setText(name);
			// Both branches set the visibility because a recycled row may still carry the state
			// from its previous position.
			if (mIsEditMode) {
				commentDelete.setVisibility(View.VISIBLE);
			} else {
				commentDelete.setVisibility(View.GONE);
			}
			
			// The listener is replaced on every bind so it captures this call's position, not the
			// one the recycled row held before.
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
