/*
 * Shows the PDF viewer's bookmark list as a full-screen popup inside a caller-supplied container,
 * built from the bookmark data held by BCPdfView. The constructor inflates the layout, and
 * initLayout wires the header buttons and builds the list adapter; configurationChange runs
 * initLayout again, so buttons and adapter are rebuilt rather than reused. The sort order, edits
 * and deletions all go through BCPdfView, and the adapter is then refilled from BCPdfView's list.
 * Leaving the popup is done by sending message 1001 to the handler; show and hide only toggle the
 * container's visibility and the isShown flag.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ScreenManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view.CustomDialog;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.adapter.AnnotationsListAdapter;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.IFullpopup;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.AnnotationData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.RecycleUtil;
import com.fenvovik.ebook.module.util.DebugUtil;

public class AnnotationView implements IFullpopup {
	private final static String CLASSTAG = "AnnotationView";
	private Context mContext;
	private Handler mHandler;
	private BCPdfView mBcPdfView;
	private LinearLayout annotation_layer;
	private boolean isShown = false;

	private AnnotationsListAdapter mAnnotationsListAdapter;
	private ListView mListview;

	private Button mEditButton;
	private Button mGoReadBook;
	private ViewGroup groupLayout;

	private CustomDialog m_sortDialog = null;
	private Button m_topTimeSortBtn = null;
	private Button m_topPageSortBtn = null;

	public AnnotationView(Context mContext, Handler mHandler, BCPdfView mBcPdfView, ViewGroup view) {
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.mBcPdfView = mBcPdfView;
		groupLayout = view;
		// With a non-null root, LayoutInflater attaches the layout to the root and returns that
		// root, so annotation_layer is the passed container itself, and the container must be a
		// LinearLayout or this cast throws.
		annotation_layer = (LinearLayout) ((LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.viewerpdf_comments_popup, view);
		initLayout();
	}

	private void initLayout() {
		// The inflated layout's first child is padded down by the content-view top so the header
		// is not drawn under the screen's top area. A failure here is only logged, so the rest of
		// the layout still gets set up.
		int screenMarginTop = ScreenManager.getHandleContentViewTop(null);
		try {
			annotation_layer.getChildAt(0).setPadding(0, screenMarginTop, 0, 0);
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}

		//Top
		((TextView)annotation_layer.findViewById(R.id.optionTopTitle)).setText(mContext.getString(R.string.viewer_bookmark_popup_title));

		mGoReadBook = (Button) annotation_layer.findViewById(R.id.optionBtnSubtopView);
		mGoReadBook.setOnClickListener(new GoReadBookListener());

		m_topTimeSortBtn = (Button) annotation_layer.findViewById(R.id.optionBtnSubtopTime);
		m_topTimeSortBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSortList();
			}
		});

		m_topPageSortBtn = (Button) annotation_layer.findViewById(R.id.option_btnSubtopPage);
		m_topPageSortBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSortList();
			}
		});

		mEditButton = (Button) annotation_layer.findViewById(R.id.option_btnSubtopEdit);
		mEditButton.setOnClickListener(new EditButtonListener());

		//Sort
		if(mBcPdfView.getBookmarkSortMode() == 0){
			m_topTimeSortBtn.setVisibility(View.GONE);
			m_topPageSortBtn.setVisibility(View.VISIBLE);
		}
		else {
			m_topTimeSortBtn.setVisibility(View.VISIBLE);
			m_topPageSortBtn.setVisibility(View.GONE);
		}
		mEditButton.setVisibility(View.VISIBLE);

		//Bookmark View
		makeBoomkarkView();
	}

	private void makeBoomkarkView(){
		// A new adapter is built on every call, and therefore again on each configuration change.
		mListview = (ListView) annotation_layer.findViewById(R.id.commentList);
		mAnnotationsListAdapter = new AnnotationsListAdapter(mContext, mBcPdfView.getBookmarkDataList());
		mAnnotationsListAdapter.setDeleteButtonClickListener(new AnnotationItemDeleteListener());

		mListview.setAdapter(mAnnotationsListAdapter);
		mListview.setOnItemClickListener(new BookmarkListItemClickListener());
	}

	private void changeSortList(){
		// A new dialog is created on each tap. Its first listener selects sort mode 0 and its
		// second selects mode 1.
		m_sortDialog = new CustomDialog(mContext);
		m_sortDialog.createSortDialog(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_sortDialog != null && m_sortDialog.isShowing()){
					try { m_sortDialog.dismiss(); } catch (Exception ex){}
				}

				m_topPageSortBtn.setVisibility(View.VISIBLE);
				m_topTimeSortBtn.setVisibility(View.GONE);

				mBcPdfView.setBookmarkSortMode(0);
				// The list is read again from mBcPdfView after the mode is stored, so the adapter
				// gets the data for the new mode.
				mAnnotationsListAdapter.setItemData(mBcPdfView.getBookmarkDataList());
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_sortDialog != null && m_sortDialog.isShowing()){
					try { m_sortDialog.dismiss(); } catch (Exception ex){}
				}

				m_topPageSortBtn.setVisibility(View.GONE);
				m_topTimeSortBtn.setVisibility(View.VISIBLE);

				mBcPdfView.setBookmarkSortMode(1);
				mAnnotationsListAdapter.setItemData(mBcPdfView.getBookmarkDataList());
			}
		});
		m_sortDialog.show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		ViewerDebug.debug(CLASSTAG, "dispatchKeyEvent annotations");
		// Only a back key-down returns false, after asking the handler to close the popup. Every
		// other event, including the back key-up, returns true.
		boolean ret = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				mHandler.sendEmptyMessage(1001);
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public void show() {
		ViewerDebug.debug(CLASSTAG, "annotations show");
		isShown = true;
		groupLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		ViewerDebug.debug(CLASSTAG, "annotations hide");
		isShown = false;
		groupLayout.setVisibility(View.GONE);
	}

	@Override
	public void update(Object... params) {
	}

	@Override
	public boolean isShown() {
		return isShown;
	}

	@Override
	public void destroy() {
		ViewerDebug.info(CLASSTAG, "AnnotationViewdestroy");
		// The inflated view tree is recycled, so this object should not be shown again after
		// destroy.
		RecycleUtil.recurisveRecycle(annotation_layer);
	}

	@Override
	public void configurationChange() {
		this.initLayout();
	}

	private class EditButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			ViewerDebug.debug(CLASSTAG, "EditButtonListener " + view.getId());
			// The button's selected state doubles as the edit-mode flag, so each tap flips the
			// adapter's edit mode and the accessibility label together.
			if (mEditButton.isSelected()) {
				mEditButton.setSelected(false);
				mEditButton.setContentDescription("편집");
				mAnnotationsListAdapter.setEditMode(false);
			} else {
				mEditButton.setSelected(true);
				mEditButton.setContentDescription("완료");
				mAnnotationsListAdapter.setEditMode(true);
			}

		}
	}

	private class AnnotationItemDeleteListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			try {
				ViewerDebug.debug(CLASSTAG, "Delete Annotation uniqueID : " + (Long) view.getTag());
				// The delete button's tag must hold the bookmark's Long unique ID. A missing or
				// wrongly typed tag throws and is only logged.
				boolean deleteResult = mBcPdfView.deleteBookmark((Long) view.getTag());
				if (deleteResult) {
					//삭제되었음으로 Save
					mBcPdfView.saveBookmark();
					mAnnotationsListAdapter.setItemData(mBcPdfView.getBookmarkDataList());
					mBcPdfView.applyBookmarkToggle(mBcPdfView.getCurrentPage() + "");
				}
			} catch (Exception e) {
				DebugUtil.printError("Viewer", e);
			}
		}

	}

	private class GoReadBookListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mHandler.sendEmptyMessage(1001);
		}
	}

	private class BookmarkListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parentview, View view, int position, long item_id) {
			ViewerDebug.debug(CLASSTAG, "BookmarkListItemClickListener");
			try {
				AnnotationData itemData = (AnnotationData) mAnnotationsListAdapter.getItem(position);
				if (itemData != null) {
					// Page numbers are stored as strings, so a non-numeric value throws
					// NumberFormatException and is only logged, and the popup then stays open.
					int toPageIndex = Integer.parseInt(itemData.getPageNum());
					mBcPdfView.movePage(toPageIndex, BCPdfView.PAGE_MOVE_TYPE.ITEM_MOVE);
					// The handler gets 7101 first and then 1001, the same close message used by
					// the back key.
					mHandler.sendEmptyMessage(7101);
					mHandler.sendEmptyMessage(1001);
				}
			} catch (Exception e) {
				DebugUtil.printError("Viewer", e);
			}
		}
	}
}
