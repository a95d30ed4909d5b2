/*
 * Builds the table-of-contents popup inside the given group, with a header, two tabs that switch
 * between a chapter list and a book-information panel, and three header buttons that are hidden.
 * The constructor runs initLayout, which inflates the layout, wires the tabs, fills the list from
 * mBcPdfView and the info panel from BookData, then shows the tab held in mCurrentTab. Taps, the
 * back key and the read button report to the caller only through mHandler messages. show and hide
 * only toggle the group's visibility and the isShown flag, and update checks that flag before it
 * reloads the list.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.ConfigurationConst;
import com.fenvovik.ebook.b2b.phone.PV.common.ScreenManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.adapter.ContentsListAdapter;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common.IFullpopup;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.BookData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.ContentsData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util.RecycleUtil;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;

public class ContentsView implements IFullpopup {

	private final static String CLASSTAG = ContentsView.class.getSimpleName();

	/**
	 * Set by show and hide; update reloads the list only while this is true.
	 */
	private boolean isShown = false;
	private Context mContext;
	private Handler mHandler;
	private BCPdfView mBcPdfView;
	/**
	 * inflate with a non-null root attaches the layout to this group and returns the group, so
	 * contents_layer is this same group cast to LinearLayout.
	 */
	private ViewGroup groupLayout;
	private LinearLayout contents_layer;

	private ListView mListview;
	private ContentsListAdapter mContentsListAdapter;
	private Button mGoReadBook;

	//tab
	private final int TAB_CONTENT = 0;
	private final int TAB_BOOKINFO = 1;
	/**
	 * initLayout reads this without resetting it, so a rebuild reopens whichever tab was last
	 * chosen.
	 */
	private int mCurrentTab = TAB_CONTENT;
	private View m_tabContent = null;
	private View m_tabBookInfo = null;
	private LinearLayout m_bookInfoLayout = null;


	public ContentsView(Context _context, Handler _handler, BCPdfView mBcPdfView, ViewGroup popups_layer) {
		this.mContext = _context;
		this.mHandler = _handler;
		this.mBcPdfView = mBcPdfView;
		this.groupLayout = popups_layer;
		this.initLayout();
	}

	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Which layout is used depends on ConfigurationConst.isTablet(); both must supply every
		// view id looked up below.
		if (ConfigurationConst.isTablet()) {
			contents_layer = (LinearLayout) inflater.inflate(R.layout.viewerpdf_contents_popup_tablet, groupLayout);
		} else {
			contents_layer = (LinearLayout) inflater.inflate(R.layout.viewerpdf_contents_popup_phone, groupLayout);
		}

		// Child 0 is the inflated layout's root, because configurationChange empties the group
		// before it inflates again. A failure while padding it is only logged, so the rest of the
		// layout still gets built.
		int top = ScreenManager.getHandleContentViewTop(null);
		try {
			contents_layer.getChildAt(0).setPadding(0, top, 0, 0);
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}

		mGoReadBook = (Button) contents_layer.findViewById(R.id.optionBtnSubtopView);
		mGoReadBook.setOnClickListener(new GoReadBookListener());

		((TextView) contents_layer.findViewById(R.id.optionTopTitle)).setText(mContext.getString(R.string.viewer_bookindex_popup_title));

		// These three must run before changeMainTab, which uses the tab views, the list and the
		// info layout that they set.
		makeTabs();
		makeContentsView();
		makeInfoView();

		changeMainTab(mCurrentTab);

		contents_layer.findViewById(R.id.optionBtnSubtopTime).setVisibility(View.GONE);
		contents_layer.findViewById(R.id.option_btnSubtopPage).setVisibility(View.GONE);
		contents_layer.findViewById(R.id.option_btnSubtopEdit).setVisibility(View.GONE);
	}

	private class GoReadBookListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Sends message 1001, the same message sent after a chapter tap and on a back-key
			// press.
			mHandler.sendEmptyMessage(1001);
		}

	}

	private void makeTabs() {
		m_tabContent = contents_layer.findViewById(R.id.tabContents);
		m_tabContent.setSelected(true);
		m_tabContent.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMainTab(TAB_CONTENT);
			}
		});

		m_tabBookInfo = contents_layer.findViewById(R.id.tabBookinfo);
		m_tabBookInfo.setSelected(false);
		m_tabBookInfo.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMainTab(TAB_BOOKINFO);
			}
		});
	}

	private void makeContentsView() {
		mListview = (ListView) contents_layer.findViewById(R.id.contentsList);
		// The selected row is one less than the chapter number, e.g. chapter 3 gives row 2, and a
		// negative number falls back to row 0. The adapter receives this row, and setSelection
		// scrolls the list to it.
		int index = mBcPdfView.getCurrentChapterNo();
		int cur = 0;
		if(index<0)
			cur = 0;
		else
			cur = index-1;

		mContentsListAdapter = new ContentsListAdapter(mContext, mBcPdfView.getContentsDataList(), cur);
		mListview.setAdapter(mContentsListAdapter);
		mListview.setOnItemClickListener(new ContentsListItemClickListener());
		mListview.setSelection(cur);
	}

	private void makeInfoView() {

		m_bookInfoLayout = (LinearLayout) contents_layer.findViewById(R.id.bookInfoLayout);

		try {
			// Everything below shares one try. An exception, such as new File throwing on a null
			// cover path, leaves the remaining fields unfilled and is only logged.
			File coverimg = new File(BookData.getInstance().getCoverPath());
			ImageView bookinfo_cover = (ImageView) contents_layer.findViewById(R.id.listviewBookcover);
			ImageView bookinfo_type_epub = (ImageView) contents_layer.findViewById(R.id.iconEpub);
			ImageView bookinfo_type_pdf = (ImageView) contents_layer.findViewById(R.id.iconPdf);
			ImageView bookinfo_type_edupdf = (ImageView) contents_layer.findViewById(R.id.iconEduPdf);
			TextView bookinfo_title = (TextView) contents_layer.findViewById(R.id.txtBookTitle);
			TextView bookinfo_author = (TextView) contents_layer.findViewById(R.id.txtAuthor);
			TextView bookinfo_publisher = (TextView) contents_layer.findViewById(R.id.txtPublisher);
			TextView bookinfo_field = (TextView) contents_layer.findViewById(R.id.txtBookField);

			// An existing cover file is decoded and stretched with FIT_XY to the view's size;
			// otherwise the bundled placeholder cover is shown.
			if (coverimg.exists()) {
				Drawable d = Drawable.createFromPath(BookData.getInstance().getCoverPath());
				bookinfo_cover.setScaleType(ImageView.ScaleType.FIT_XY);
				bookinfo_cover.setImageDrawable(d);
			} else {
				bookinfo_cover.setImageResource(R.drawable.viewertablet_info_bookcover);
			}
			// The EPUB icon is always hidden; only one of the two PDF icons is shown.
			bookinfo_type_epub.setVisibility(View.GONE);

			String book_edu = BookData.getInstance().getEducation();

			// Only "Y", "1" or "2" show the education PDF icon. Null, empty or any other value
			// shows the plain PDF icon.
			if (book_edu != null && !book_edu.equals("") && (book_edu.equals("Y") || book_edu.equals("1") || book_edu.equals("2"))) {
				bookinfo_type_pdf.setVisibility(View.GONE);
				bookinfo_type_edupdf.setVisibility(View.VISIBLE);
			} else {
				bookinfo_type_pdf.setVisibility(View.VISIBLE);
				bookinfo_type_edupdf.setVisibility(View.GONE);
			}

			bookinfo_title.setText(BookData.getInstance().getTitle());
			bookinfo_author.setText(BookData.getInstance().getAuthor());
			bookinfo_publisher.setText(BookData.getInstance().getPublisher());
			bookinfo_field.setText(BookData.getInstance().getCategory());
		} catch ( Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	private class ContentsListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parentview, View view, int position, long item_id) {
			ViewerDebug.debug(CLASSTAG, "ContentsListItemClickListener");
			try {
				ContentsData data = mContentsListAdapter.getItem(position);

				if (data != null) {
					// The page number is held as a string. If it doesn't parse, the
					// NumberFormatException is caught below and logged, so no page move happens
					// and neither message is sent.
					int pageIdx = Integer.parseInt(data.getPageNum());
					mBcPdfView.movePage(pageIdx, BCPdfView.PAGE_MOVE_TYPE.ITEM_MOVE);
					// Sent only after movePage returns, 7101 first and then 1001.
					mHandler.sendEmptyMessage(7101);
					mHandler.sendEmptyMessage(1001);
				}
			} catch (Exception e) {
				DebugUtil.printError("Viewer", e);
			}
		}
	}

	private void changeMainTab(int type) {
		if (type == TAB_CONTENT) {
			mCurrentTab = TAB_CONTENT;
			m_tabContent.setSelected(true);
			m_tabBookInfo.setSelected(false);
			mListview.setVisibility(View.VISIBLE);
			m_bookInfoLayout.setVisibility(View.GONE);
		} else {
			mCurrentTab = TAB_BOOKINFO;
			m_tabContent.setSelected(false);
			m_tabBookInfo.setSelected(true);
			mListview.setVisibility(View.GONE);
			m_bookInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		ViewerDebug.debug(CLASSTAG, "dispatchKeyEvent outline");
		// Only a back-key press going down sends 1001 and returns false. Every other event,
		// including the back key's release, returns true.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {	//back key
			mHandler.sendEmptyMessage(1001);
			return false;
		}
		return true;
	}

	@Override
	public void configurationChange() {
		// Recycles the current views, removes them and builds them again. mCurrentTab is kept, so initLayout
		// reopens the tab that was showing.
		destroy();
		groupLayout.removeAllViews();
		initLayout();
	}

	@Override
	public void show() {
		ViewerDebug.debug(CLASSTAG, "contents show");
		isShown = true;
		groupLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		ViewerDebug.debug(CLASSTAG, "contents hide");
		isShown = false;
		groupLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean isShown() {
		return isShown;
	}

	@Override
	public void update(Object... params) {
		try {
			// Expects an Integer as the first parameter. An empty array or another type throws,
			// and the exception is caught and logged.
			int type = (Integer) params[0];
			switch (type) {
				case 7003:
					if (isShown) {
						// Type 7003 reloads the adapter's items from mBcPdfView, but only while
						// the popup is shown; every other type is ignored.
						mContentsListAdapter.setItemData(mBcPdfView.getContentsDataList());
					}
					break;
			}
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	@Override
	public void destroy() {
		ViewerDebug.info(CLASSTAG, "ContentsViewdestroy");
		// Recycles the whole view tree under contents_layer, which is groupLayout itself.
		// configurationChange then removes those views and builds new ones.
		RecycleUtil.recurisveRecycle(contents_layer);
	}
}
