/*
 * Lists memo texts for a memo screen: memoTagList gives the order of highlight ids and memoTagMap
 * gives the text for each id. Tapping a memo finds its highlight in the shared viewer by id and
 * opens the main activity's memo edit popup with that memo and the stored memoBottom. It then
 * closes the hosting ViewerMemoMoreActivity.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norronex.epub.viewer.Highlight;
import com.norronex.epub.viewer.ViewerContainer;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerMemoMoreActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;

import java.util.ArrayList;
import java.util.TreeMap;

public class MemoListViewAdapter extends BaseAdapter {
	private static final String TAG = MemoListViewAdapter.class.getSimpleName();
    private LayoutInflater mInflator = null;

    private Context context;
    private ViewerContainer mEPubViewer;
    
    private ArrayList<String> memoTagList;
    private TreeMap<String, String> memoTagMap;
    private int memoBottom;

    /**
     * Reassigned on every getView; the click handler works on the view passed to it, not on this
     * field.
     */
    private TextView memoText;

    public MemoListViewAdapter(Context context, ArrayList<String> memoTagList, TreeMap<String, String> memoTagMap, int memoBottom) {
        this.context = context;
        mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        mEPubViewer = ViewerEpubMainActivity.mViewer;
        
        this.memoTagList = memoTagList;
        this.memoTagMap = memoTagMap;
        this.memoBottom = memoBottom;
        
        for(int i=0; i<memoTagList.size(); i++){
        	ViewerDebug.error(TAG, "### memoTagList " + memoTagList.get(i));
        }

    }

    /**
     * The count comes from the map while getView indexes the list, so memoTagList must hold at
     * least as many ids as memoTagMap has entries.
     */
    public int getCount(){
        return memoTagMap.size();
    }

    public Object getItem(int position){
        return null;
    }

    /**
     * Every row reports id 0; the tag set on each row's text view identifies it instead.
     */
    public long getItemId(int position){
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent){
    	
    	// "viewHolder" 패턴을 사용해서 좀더 최적화 해주는 것도 좋다.
        if(convertView == null){
            convertView = mInflator.inflate(R.layout.viewer_memo_more_item, null);
        }
        
        // The id at this position is used both to look up the text and as the view's tag, which
        // the click handler reads back.
        String itemText = memoTagMap.get(memoTagList.get(position));
        String itemId = memoTagList.get(position);

        memoText = (TextView)convertView.findViewById(R.id.viewer_memo_more_item_memotext);
        memoText.setText(itemText);
        memoText.setTag(itemId);
        memoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TextView textV = (TextView)v;
            	String updateBodyText =  textV.getTag().toString().trim();
            	String memo = "";
				
            	// Scans the viewer's highlights and stops at the first id match; if none matches,
            	// memo stays empty and the popup opens with no text.
            	for(Highlight h : ViewerEpubMainActivity.mViewer.getHighlights()){
            		if(updateBodyText.equals(h.getId())){
            			memo = h.memo.trim();
            			break;
                    }
            	}
            	ViewerDebug.error(TAG, "### getText " + memo);
            	ViewerDebug.error(TAG, "### getTag " + textV.getTag());
            	ViewerDebug.error(TAG, "### bottom " + memoBottom);
            	
            	// Passes 0 and memoBottom, then the id and the memo, and afterwards finishes the
            	// hosting activity, so context must be a ViewerMemoMoreActivity or the cast fails.
            	ViewerEpubMainActivity.mThis.memoMoreEditPopup(0, memoBottom, updateBodyText, memo);
            	
            	((ViewerMemoMoreActivity)context).finish();
            }
        });

        return convertView;
    }
}
