/*
 * Shows the book's table of contents, one row per ChapterInfo, with the chapter's start
 * percentage, its name, and a marker on the chapter the shared viewer is showing now. The start
 * percentage and the current chapter both come from ViewerEpubMainActivity.mViewer while the rows
 * are drawn, so that viewer has to be set before the list is displayed.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norronex.epub.parser.common.UnModifiableArrayList;
import com.norronex.epub.viewer.data.ChapterInfo;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerCalculationUtil;

public class ContentsListAdapter extends BaseAdapter {

	private Context mContext = null;
	private int mItemLayoutId = -1;
	private UnModifiableArrayList<ChapterInfo> mChapters = new UnModifiableArrayList<ChapterInfo>();
	private LayoutInflater mInflator = null;

	public ContentsListAdapter(Context context, int itemLayoutID, UnModifiableArrayList<ChapterInfo> info_list) {
		
		mContext = context;
		mItemLayoutId = itemLayoutID;
		mChapters = info_list;
		
		mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mChapters.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null for every position; getView builds rows straight from mChapters.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View convert_view = convertView;
		
		if (null == convert_view) {
			
			convert_view = mInflator.inflate(R.layout.viewer_contents_item, null);
		}
		
		ChapterInfo chapterInfo = mChapters.get(position);
		
		if (null != chapterInfo) {
			
			TextView chapterPage = (TextView) convert_view.findViewById(R.id.viewerContentsPage);
			TextView chapterTitle = (TextView) convert_view.findViewById(R.id.viewerContentsTitle);
			ImageView chapterIcon = (ImageView) convert_view.findViewById(R.id.viewerContentsIcon);
			
			// Stays 0 if the spine lookup throws, so the row still draws, with 0 passed to the
			// rounding.
			double totalPer = 0.00f;
			try {
				totalPer = ViewerEpubMainActivity.mViewer.getSpineInfoFromChapterInfo(chapterInfo).getSpineStartPercentage();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			chapterPage.setText(ViewerCalculationUtil.getRoundValue(totalPer)+"%");
			// Chapters nested below the top level (depth above 0) have their percentage replaced
			// by an indent marker.
			if(0 < chapterInfo.getChapterDepth()) {
				chapterPage.setText("   >>");
			}
			
			// The current chapter is matched by file path, so every entry that points into the
			// same file is made bold and gets the icon. Other rows are reset to plain text with
			// the icon hidden, because rows are reused.
			if(ViewerEpubMainActivity.mViewer.getCurrentChapterInfo().getChapterFilePath().equals(chapterInfo.getChapterFilePath())) {
				chapterTitle.setText(Html.fromHtml("<b>"+chapterInfo.getChapterName()+"</b>"));
				chapterIcon.setVisibility(View.VISIBLE);
			} else {
				chapterTitle.setText(chapterInfo.getChapterName());
				chapterIcon.setVisibility(View.GONE);
			}	
		}

		return convert_view;
	}
}
