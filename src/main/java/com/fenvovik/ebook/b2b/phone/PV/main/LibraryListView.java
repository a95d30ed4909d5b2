/*
 * Shows the user's borrowed books as a paged list inside a layout handed in by the caller, and
 * opens, expires or deletes them on request. initView resets the paging counters, inflates the
 * list, adds a "more" footer and binds a fresh LibraryListAdapter over the book list. The
 * adapter's getCount and the footer's more button share currentMaxRow, which caps how many rows
 * are drawn and grows by one page per click. A row tap runs BookItemClick, which checks borrowing
 * or expiry and then viewerExe. viewerExe starts the audio activity or the ViewerBridge viewer,
 * and closeViewerData writes the read percent back and rebuilds the list through refresh.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynetix.download.EBookDownloadController;
import com.cynetix.download.EBookDownloadProgressManager;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.BookAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfoList;
import com.fenvovik.ebook.b2b.phone.PV.common.BorrowCheck;
import com.fenvovik.ebook.b2b.phone.PV.common.CoverManager;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.EffectUtil;
import com.fenvovik.ebook.b2b.phone.PV.common.FileUtil;
import com.fenvovik.ebook.b2b.phone.PV.common.Globals;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.ReadTimeInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.RemoveDir;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.common.StringUtil;
import com.fenvovik.ebook.b2b.phone.PV.common.TwoDateDiff;
import com.fenvovik.ebook.b2b.phone.PV.viewer.common.service.ViewerBridge;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;

public class LibraryListView extends View implements AdapterView.OnItemClickListener,
						ViewerBridge.OpenViewerDataListener,  ViewerBridge.CloseViewerDataListener {

	/**
	 * Singleton activity from Library.getInstance(); used to start the audio player, run the
	 * borrow check and reload books from the database.
	 */
	private Library libraryThis = null;
	private Context context = null;
	private LayoutInflater mInflater = null;
	private TwoDateDiff tdDiff = new TwoDateDiff();

	private LinearLayout libraryList = null;
	private LinearLayout listviewLayout = null;
	private ListView listView = null;

	private LibraryListAdapter libraryListAdapter = null;
	private LinearLayout controlMoreLayout = null;
	private FrameLayout listFooter = null;
	private ImageButton moreTextButton = null;
	private ImageButton moreGotoTopIcon = null;
	private ImageButton moreControlGotoTop = null;
	/**
	 * Rows the adapter is built over; replaced by a fresh database query after a delete, a refresh
	 * request or viewer close.
	 */
	private ArrayList<BookInfo> mBookItems = new ArrayList<BookInfo>();
	private ArrayList<BookInfo> mAllBookItems = new ArrayList<BookInfo>();

	private BookInfo recentBookItem = null;

	/**
	 * Rows added per page; the first page shows this many and each "more" click adds another page.
	 */
	private final int ONEPAGE_SIZE = 20;
	/**
	 * Book count captured in initView only; the footer compares it with currentMaxRow to decide
	 * between the "more" button and the go-to-top button.
	 */
	private int bookItemTotalRow = 0;
	/**
	 * Number of rows getCount reports; 0 after initView, so the first getCount sets it to one page
	 * or fewer.
	 */
	private int currentMaxRow = 0;
	/**
	 * Count of "more" clicks since initView; pageTotalNum is derived from it.
	 */
	private int clickNum = 0;
	private int pageTotalNum = 0;
	@SuppressWarnings("unused")
	private int iPercent = 0;
	/**
	 * Row widget fields below are reassigned in every getView call, so they only point at the
	 * views of the row bound last.
	 */
	private TextView bookStudyTime;
	private ImageView bookStudyTimeImg;

	private ImageView bookcover_shadow,bookcover,bookcover_flipper;
	private TextView audiobookPlayingtime,audiobookSeries,audioTitleSeries;
	private TextView publisher,authView,percent,libraryAudiobookTitle,libraryAudiobookSubtitle,bookReturndate,library_delete;
	private LinearLayout audiobookLayout,audiobookPlayingLayout;
	private ReadTimeInfo readTimeInfo = null;

	private LinearLayout librarylist,librarylist_null,librarylist_noitem,percentLayout;
	private ImageView sortFileEbook,sortFileAudiobook,sortFileEpub,sortFilePdf,sortFileEduPdf;
	private TextView libraryEbookTitle;
	private ImageView percentSymbol;
	/* 그래프 */
	private FrameLayout listGraphBg;
	private ImageView listGraphTop, listGraphMiddle, listGraphBottom;

	/**
	 * Needs Library to exist already, since every later step goes through its singleton.
	 */
	public LibraryListView(Context context) {
		super(context);
		this.context = context;
		libraryThis = Library.getInstance();
	}

	/** 리스트에 아이템 출력을 위한 불러오기 */
	public void initView(ArrayList<BookInfo> mBookItems,
			LinearLayout listviewLayout) {
		// The list is kept by reference and shared with the adapter, not copied.
		this.mBookItems = mBookItems;
		this.listviewLayout = listviewLayout;

		// Clearing the footer makes setListFooter inflate and add a new footer to the list
		// inflated below.
		listFooter = null;
		moreTextButton = null;
		currentMaxRow = 0;
		bookItemTotalRow = this.mBookItems.size();
		clickNum = 0;
		pageTotalNum = 0;
		// Order matters: the footer needs listView from initWidget, and it is added before the
		// adapter is set, which older Android versions require for list footers.
		initWidget();
		setListFooter();
		setListAdapter();
	}

	private void initWidget() {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches library_list to listviewLayout and returns that
		// root, so the ListView is looked up inside it.
		libraryList = (LinearLayout) mInflater.inflate(R.layout.library_list,
				listviewLayout);

		listView = (ListView) libraryList.findViewById(R.id.LibraryListView);

		listView.setOnItemClickListener(this);
	}

	// Adapter Class//////////////////////
	public class LibraryListAdapter extends ArrayAdapter<BookInfo> {
		private ArrayList<BookInfo> mAllBookItems = new ArrayList<BookInfo>();
		private ArrayList<BookInfo> bookItems = null;
		long FlagID = 0;
		private Context context;

		public LibraryListAdapter(Context context, int textViewResourceId,
				ArrayList<BookInfo> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			// Both item lists end up as the caller's list itself, so getItem and getView see later
			// changes to it.
			mAllBookItems = objects;
			setArrayListBookInfo();
		}

		private void setArrayListBookInfo() {
			bookItems = new ArrayList<BookInfo>();
			this.bookItems = mAllBookItems;
			notifyDataSetChanged();

		}

		@Override
		public BookInfo getItem(int position) {
			return bookItems.get(position);
		}

		public int getItemCount() {
			return this.bookItems.size();
		}

		@Override
		public int getCount() {
			if (currentMaxRow <= ONEPAGE_SIZE) {

				if (ONEPAGE_SIZE <= bookItems.size()) {
					currentMaxRow = ONEPAGE_SIZE;
				} else if(bookItems.size() == 0){
					currentMaxRow = 1;
				}else {
					currentMaxRow = bookItems.size();
				}

			}

			return currentMaxRow;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SeekBar coverSeekBar = null;

			// Rows are recycled; every widget below is looked up and reset for each bind so no
			// state carries over from an earlier book.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.library_list_item,
						null);
			}
			coverSeekBar = ( SeekBar )convertView.findViewById(R.id.thumbnail_download_seekbar);
			librarylist = (LinearLayout) convertView.findViewById(R.id.librarylist);
			librarylist_null = (LinearLayout) convertView.findViewById(R.id.librarylist2);
			librarylist_noitem = (LinearLayout) convertView.findViewById(R.id.noitem);
			View libraryListDivider = (View) convertView.findViewById(R.id.library_list_divider);

			ImageView bookcover = (ImageView) convertView.findViewById(R.id.library_book_cover);
			ImageView bookcover_shadow = (ImageView) convertView.findViewById(R.id.library_book_cover_shadow);
			ImageView bookcover_flipper = (ImageView) convertView.findViewById(R.id.library_book_cover_flip);
			ImageView libraryBookRecentReadbook = (ImageView) convertView.findViewById(R.id.library_book_recent_readbook);

			audiobookLayout = (LinearLayout) convertView.findViewById(R.id.audiobook_title_layout);
			audiobookPlayingLayout = (LinearLayout) convertView.findViewById(R.id.audiobook_playing_layout);
			libraryAudiobookTitle = (TextView) convertView.findViewById(R.id.library_audiobook_title);
			audioTitleSeries = (TextView) convertView.findViewById(R.id.audio_title_series);
			libraryAudiobookSubtitle = (TextView) convertView.findViewById(R.id.library_audiobook_subtitle);
			audiobookSeries = (TextView) convertView.findViewById(R.id.audiobook_series);
			audiobookPlayingtime = (TextView) convertView.findViewById(R.id.audiobook_playingtime);

			libraryEbookTitle = (TextView) convertView.findViewById(R.id.library_ebook_title);

			authView = (TextView) convertView.findViewById(R.id.library_book_author);
			publisher = (TextView) convertView.findViewById(R.id.library_book_publisher);
			bookReturndate = (TextView) convertView.findViewById(R.id.book_returndate);
			bookStudyTime = (TextView)convertView.findViewById(R.id.book_studytime);
			bookStudyTimeImg = (ImageView)convertView.findViewById(R.id.book_studytime_img);

			/* 그래프 초기화 */
			listGraphBg = (FrameLayout) convertView.findViewById(R.id.list_graph_bg);
			listGraphTop = (ImageView) convertView.findViewById(R.id.list_graph_top);
			listGraphMiddle = (ImageView) convertView.findViewById(R.id.list_graph_middle);
			listGraphBottom = (ImageView) convertView.findViewById(R.id.list_graph_bottom);
			percent = (TextView) convertView.findViewById(R.id.rating_txt);
			percentSymbol = (ImageView) convertView.findViewById(R.id.rating_percent_symbol);
			percentLayout = (LinearLayout)convertView.findViewById(R.id.percent_layout);

			library_delete = (TextView) convertView
					.findViewById(R.id.library_delete_book);

			sortFileEbook = (ImageView) convertView.findViewById(R.id.sort_file_ebook);
			sortFileAudiobook = (ImageView) convertView.findViewById(R.id.sort_file_audiobook);
			sortFileEpub = (ImageView) convertView.findViewById(R.id.sort_file_epub);
			sortFilePdf = (ImageView) convertView.findViewById(R.id.sort_file_pdf);
			sortFileEduPdf = (ImageView) convertView.findViewById(R.id.sort_file_edu_pdf);

			BookInfo item = null;
			// Positions past the list end, up to currentMaxRow, are bound as placeholders instead
			// of throwing.
			if (position >= bookItems.size()) {
				item = null;
			} else {
				item = bookItems.get(position);
			}

			if (item != null) {
				BookInfo bookItem =  item ;
				librarylist.setVisibility(View.VISIBLE);
				librarylist_null.setVisibility(View.GONE);
				libraryListDivider.setVisibility(View.VISIBLE);
				// The delete button carries its own BookInfo so the click handler removes the book
				// of this row even after the view is recycled.
				library_delete.setTag(item);

				// While a download is running the progress bar is shown and the cover is greyed
				// with a LIGHTEN filter; otherwise the cover is also greyed when isExist reports
				// true, the same check that blocks deletion in clearBookItem.
				if (EBookDownloadProgressManager.getInstunce().isDownloading(bookItem)) {
					coverSeekBar.setVisibility(SeekBar.VISIBLE);
					bookcover.setColorFilter(Color.rgb(170, 170, 170), PorterDuff.Mode.LIGHTEN);
					EBookDownloadProgressManager.getInstunce().setDownloadSeekbar(coverSeekBar, bookItem);
				}else{
					if(!EBookDownloadController.getInstance().isExist( true, bookItem.barCode, bookItem.seqBarcode, bookItem.bookType)){
						bookcover.clearColorFilter();
					} else {
						bookcover.setColorFilter(Color.rgb(170, 170, 170), PorterDuff.Mode.LIGHTEN);
					}
					coverSeekBar.setVisibility(SeekBar.GONE);
				}

				/* 최근 열람 */
				if (bookItem.bookID == HandlePreference.getLastBook()) {
					bookcover_flipper.setVisibility(ImageView.VISIBLE);
					bookcover_shadow.setVisibility(ImageView.GONE);
					libraryBookRecentReadbook.setVisibility(ImageView.VISIBLE);
				} else {
					bookcover_flipper.setVisibility(ImageView.GONE);
					bookcover_shadow.setVisibility(ImageView.VISIBLE);
					libraryBookRecentReadbook.setVisibility(ImageView.INVISIBLE);
				}

				// The cover image is a file named "cover" in the book's root folder; without it
				// the default cover is shown.
				File coverImgRoot = new File(bookItem.rootPath + "/cover");
				if (coverImgRoot.isFile()) {
					CoverManager.SetBookCover(coverImgRoot, bookcover, CoverManager.ImageType.NONE_REFLECTION);
				} else {
					bookcover.setImageResource(R.drawable.defaultcover);
				}
				DebugUtil.Debug("FenvovikEBook","______________________________________-----"+"bookItem.title ---- "+bookItem.title);
				DebugUtil.Debug("FenvovikEBook","______________________________________-----"+"position ---- "+position);
				// Audio books are matched here by an exact "wma" type and get the title, series
				// and playing-time block instead of the single ebook title.
				if ("wma".equals(bookItem.bookType)) {
					audiobookLayout.setVisibility(LinearLayout.VISIBLE);
					audiobookPlayingLayout.setVisibility(LinearLayout.VISIBLE);
					libraryEbookTitle.setVisibility(TextView.GONE);
					audioTitleSeries.setText(bookItem.seriesCount + " - ");
					audiobookSeries.setText(bookItem.seriesCount);
					audiobookPlayingtime.setText(bookItem.runTime);

					if (StringUtil.getStringCheck(bookItem.title)) {
						libraryAudiobookTitle.setText(bookItem.title);
						libraryAudiobookSubtitle.setText(bookItem.subTitle);
					} else {
						libraryAudiobookTitle.setText("");
						libraryAudiobookSubtitle.setText("");
						audiobookSeries.setText("");
						audiobookPlayingtime.setText("");
						libraryEbookTitle.setText("");
					}
				} else {
					audiobookLayout.setVisibility(LinearLayout.GONE);
					audiobookPlayingLayout.setVisibility(LinearLayout.GONE);
					libraryEbookTitle.setVisibility(TextView.VISIBLE);

					if (StringUtil.getStringCheck(bookItem.title)) {
						libraryEbookTitle.setText(bookItem.title);
					} else {
						libraryEbookTitle.setText("");
					}
				}

				if (StringUtil.getStringCheck(bookItem.author)) {
					authView.setText(bookItem.author);
				} else {
					authView.setText("");
				}

				if (StringUtil.getStringCheck(bookItem.publisher)) {
					publisher.setText(bookItem.publisher);
				} else {
					publisher.setText("");
				}

				sortFileEbook.setVisibility(View.GONE);
				sortFileAudiobook.setVisibility(View.GONE);
				sortFileEpub.setVisibility(View.GONE);
				sortFilePdf.setVisibility(View.GONE);
				sortFileEduPdf.setVisibility(View.GONE);

				// Type icons: audio for wma, otherwise the ebook icon plus EPUB or PDF; a PDF
				// whose education flag is "N" or "0" gets the plain PDF icon and any other value
				// the education PDF icon.
				if(((bookItem.bookType.toLowerCase()).contains("wma"))) {
					sortFileAudiobook.setVisibility(View.VISIBLE);
				} else {
					sortFileEbook.setVisibility(View.VISIBLE);
					if((bookItem.bookType.toLowerCase()).contains("epub")) {
						sortFileEpub.setVisibility(View.VISIBLE);
					} else if((bookItem.bookType.toLowerCase()).contains("pdf")) {
						if (bookItem.education.equals("N") || bookItem.education.equals("0")) {
							sortFilePdf.setVisibility(View.VISIBLE);
						} else {
							sortFileEduPdf.setVisibility(View.VISIBLE);
						}
					}
				}

				bookReturndate.setText(bookItem.end_date);

				// Study time is shown only for books from the library code tested here.
				if (bookItem.library_code.equals("22714")) {
					bookStudyTime.setVisibility(View.VISIBLE);
					bookStudyTimeImg.setVisibility(View.VISIBLE);
				} else {
					bookStudyTime.setVisibility(View.GONE);
					bookStudyTimeImg.setVisibility(View.GONE);
				}

				/* 학습시간 */
				readTimeInfo = SQLiteBooksDatabase.getInstance().selectReadTimeInfo(bookItem.bookID);
				// Stored time is in minutes; for example 1530 gives hour 25 and min 30, then day 1
				// and hour 1, shown as "1일 1시간 30분", while 45 gives "45분". A missing or empty
				// record shows "0분".
				if (readTimeInfo != null && !(readTimeInfo.time).equals("")) {
					int time = Integer.parseInt(readTimeInfo.time);
					if (time >= 60) {
						int hour = time/60;
						int min = time%60;

						if (hour >= 24) {
							int day = hour/24;
							hour = hour%24;
							bookStudyTime.setText(day+"일 "+hour+"시간 "+min+"분");
						} else {
							bookStudyTime.setText(hour+"시간 "+min+"분");
						}
					} else {
						bookStudyTime.setText(time+"분");
					}
				} else {
					bookStudyTime.setText("0분");
				}

				/* 그래프 */
				iPercent = (int) StringUtil.getBigDecimal4Double(bookItem.readPercent, 0, "U");
				percent.setText(String.valueOf(iPercent));

				listGraphTop.setVisibility(View.GONE);
				listGraphMiddle.setVisibility(View.GONE);
				listGraphBottom.setVisibility(View.GONE);

				// The bar's full height comes from a dimension and is split into 100 steps; with a
				// height of 200 px and 37 percent, the middle is 74 px tall and the top cap's
				// margin is 126 px, so the cap sits at the bar's upper end.
				int recentGraphMiddleHeight = (int) context.getResources().getDimension(R.dimen.list_graph_height);
				double graphHeightRate = (double) recentGraphMiddleHeight / 100;
				FrameLayout.LayoutParams graphToplayoutParams = (FrameLayout.LayoutParams) listGraphTop.getLayoutParams();

				// At 0 all three parts stay hidden; at 1 only the bottom and top caps show; at 100
				// the middle takes the full height.
				if (iPercent != 0) {

					if (iPercent == 1) {
						listGraphBottom.setVisibility(View.VISIBLE);
					} else if (iPercent == 100) {
						listGraphMiddle.setVisibility(View.VISIBLE);
						listGraphMiddle.getLayoutParams().height = recentGraphMiddleHeight;
						listGraphBottom.setVisibility(View.VISIBLE);
					} else {
						listGraphMiddle.setVisibility(View.VISIBLE);
						listGraphMiddle.getLayoutParams().height =  (int) (iPercent * graphHeightRate);
						listGraphBottom.setVisibility(View.VISIBLE);
					}

					listGraphTop.setVisibility(View.VISIBLE);
					graphToplayoutParams.topMargin = recentGraphMiddleHeight - (int) (iPercent * graphHeightRate);
				}

				listGraphBg.setVisibility(View.VISIBLE);
				percent.setVisibility(View.VISIBLE);

				library_delete.setVisibility(View.GONE);

				// Edit mode swaps the progress graph and percent text for the delete button.
				if (Globals.__isEdit == true) {
					library_delete.setContentDescription("삭제버튼");
					library_delete.setVisibility(View.VISIBLE);
					listGraphBg.setVisibility(View.GONE);
					percent.setVisibility(View.GONE);
					percentSymbol.setVisibility(View.GONE);
				} else {
					library_delete.setVisibility(View.GONE);
					listGraphBg.setVisibility(View.VISIBLE);
					percent.setVisibility(View.VISIBLE);
					percentSymbol.setVisibility(View.VISIBLE);
				}

				library_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Deletion needs a confirm dialog; only its positive button calls
						// clearBookItem with the book stored in the button's tag.
						BookAlertDialog dialog = new BookAlertDialog(context) {
						};
						dialog.setPositiveButton(context.getString(R.string.alert_txt_del),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int id) {
										clearBookItem((BookInfo) v.getTag());
									}
								});
						dialog.setNegativeButton(context.getString(R.string.alert_txt_cancle),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						dialog.getDialog(context.getString(R.string.alert_txt_delBook)
								,((BookInfo) v.getTag()).title + "\n"+context.getString(R.string.alert_txt_delBook_context));
						dialog.show();

					}
				});

			} else {

				librarylist.setVisibility(View.GONE);
				librarylist_null.setVisibility(View.VISIBLE);
				libraryListDivider.setVisibility(View.GONE);

				 // Only the first placeholder shows the "no item" message, which happens when the
				 // list is empty and getCount reports one row.
				 if(position == 0) {
					 librarylist_noitem.setVisibility(View.VISIBLE);
				 } else {
					 librarylist_noitem.setVisibility(View.GONE);
				 }

			}

			return convertView;
		}
	}

	/**
	 * A new adapter is made on every call over the current mBookItems, while currentMaxRow is
	 * kept, so rows revealed with "more" stay revealed.
	 */
	private void setListAdapter() {
		if (libraryListAdapter != null) {
			libraryListAdapter = null;
		}
		libraryListAdapter = new LibraryListAdapter(context,
				R.layout.library_list_item, mBookItems);
		listView.setAdapter(libraryListAdapter);
	}

	/**
	 * Builds the footer once per initView and then only updates its buttons; with one page or
	 * fewer of books it shows nothing.
	 */
	private void setListFooter() {
		if (listFooter == null) {
			listFooter = (FrameLayout) mInflater.inflate(
					R.layout.list_more_ctrl, null);
			listView.addFooterView(listFooter);
		}

		controlMoreLayout = (LinearLayout) listFooter
				.findViewById(R.id.more_control);
		controlMoreLayout.setVisibility(LinearLayout.GONE);

		moreTextButton = (ImageButton) listFooter.findViewById(R.id.more_text);
		moreGotoTopIcon = (ImageButton) listFooter
				.findViewById(R.id.more_goto_top_icon);
		moreControlGotoTop = (ImageButton) listFooter
				.findViewById(R.id.more_control_goto_top);

		moreTextButton.setContentDescription("더보기");
		moreGotoTopIcon.setContentDescription("맨위로");
		moreControlGotoTop.setContentDescription("맨위로");

		if (bookItemTotalRow > ONEPAGE_SIZE) {
			// While rows are still hidden the "more" control and its go-to-top icon are shown;
			// once all rows are shown only the go-to-top button remains.
			if (bookItemTotalRow != currentMaxRow) {

				controlMoreLayout.setVisibility(LinearLayout.VISIBLE);
				moreControlGotoTop.setVisibility(ImageButton.GONE);

				moreTextButton.setOnClickListener(new setMoreButtonListener());
				moreGotoTopIcon
						.setOnClickListener(new setGotoUpButtonListener());
			} else {
				controlMoreLayout.setVisibility(LinearLayout.GONE);
				moreControlGotoTop.setVisibility(ImageButton.VISIBLE);

				moreControlGotoTop
						.setOnClickListener(new setGotoUpButtonListener());
			}
		}
	}

	/**
	 * Deletes a book's cache, database row and files, then reloads and rebuilds the list; it
	 * refuses when isExist reports true, which the existing comment ties to an active download.
	 */
	private void clearBookItem(BookInfo selectedItem) {

		BookInfo item = selectedItem;

		// 학습북 다운로드 되고 있는 상태면 삭제를 막는다.
		if ((!EBookDownloadController.getInstance().isExist( true, item.barCode, item.seqBarcode, item.bookType))) {
			try {

				CoverManager.removeCachedBitmap(item.rootPath + "/cover");
				SQLiteBooksDatabase.getInstance().DeleteBookInfoStatement(
						item.bookID);

				// Files are removed only if the row is really gone from the database, so a failed
				// delete leaves the book readable.
				BookInfo result = SQLiteBooksDatabase.getInstance()
						.selectBookInfoByOid(item.bookID);
				if (result == null) {
					RemoveDir.DeleteDir(new File(item.rootPath));
					// Deleting the last-opened book also clears the stored last book, so no row
					// keeps the recent-read badge.
					if (item.bookID == BookInfoList.last_book) {
						HandlePreference.setLastBook(0L);
						BookInfoList.last_book = HandlePreference.getLastBook();
						mAllBookItems.remove(item);
					} else {
						mAllBookItems.remove(item);
					}
				}
			} catch (Exception e) {
				DebugUtil.error("KYB_EB", "BookShelf clearBookItem Exception "
						+ e.getMessage());
			}

			mBookItems = null;
			mBookItems = libraryThis.getBookInfoFromSQLDatabase();
			refresh();
		} else {
			CustomAlertDialog.showAlertDialog(context, 39);
		}
	}

	/**
	 * Decides whether a tapped book may still be read: an expired book is reported, deleted and
	 * not opened.
	 */
	public void BookItemClick(BookInfo selectedInfo) {
		BookInfo bookinfo = selectedInfo;

		// For this library code the loan is checked online; for all others the local end date
		// decides.
		if (bookinfo.library_code.equals("22714")) {
			Boolean borrow_result = false;

			if (NetworkConnections.isConnected()
					&& (NetworkConnections.isRestricted()
							|| NetworkConnections.isProfessed())) {
				// Waits for the BorrowCheck task's result on the calling thread; if it is
				// interrupted or fails, borrow_result stays false.
				try {
					borrow_result = new BorrowCheck(libraryThis,
							Library.mLastHostInfo.mUrl, bookinfo.borrow_id,
							bookinfo.user_id).execute().get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			if (borrow_result) {
				viewerExe(bookinfo);
			} else {
				// A false result while online, including when no check ran because the network was
				// neither restricted nor professed, counts as expired; offline the book opens
				// without a check.
				if (NetworkConnections.isConnected()) {
					CustomAlertDialog.showAlertDialog(context,
							context.getString(R.string.alert_txt_ok),
							context.getString(R.string.alert_txt_expired));

					clearBookItem(bookinfo);
				} else {
					viewerExe(bookinfo);
				}
			}
		} else {
			// A negative day difference to end_date means the loan has passed its end date.
			if (TwoDateDiff.dayDiff(bookinfo.end_date) < 0) {
				CustomAlertDialog.showAlertDialog(context,
						context.getString(R.string.alert_txt_ok),
						context.getString(R.string.alert_txt_expired));
				clearBookItem(bookinfo);
			} else {
				viewerExe(bookinfo);
			}
		}
	}

	/** 도서 열람 */
	private void viewerExe(BookInfo item){
		// 학습북 다운로드 큐 관리
		if( EBookDownloadController.getInstance().isExistRunQ(item.barCode, item.seqBarcode, item.bookType)){
			CustomAlertDialog.showAlertDialog(context, 38);
			return;
		} else if (EBookDownloadController.getInstance().isExistWaitQ(item.barCode, item.seqBarcode, item.bookType)) {
			CustomAlertDialog.showAlertDialog(context, 40);
			return;
		}

		File chkFile = null;
		boolean chkFileState = true;

		DebugUtil.debug("FenvovikEBook", "LibraryThumbnailView.onClick rootPath="
				+ item.rootPath);
		String bookType = item.bookType.toLowerCase().trim();

		DebugUtil.debug("FenvovikEBook", "LibraryThumbnailView.onClick booktype="
				+ item.bookType);
		// Only audio books get a file check; the epub branch does nothing, and other types keep
		// chkFileState true and open directly.
		if ("wma".equals(bookType)) {
			chkFile = new File(item.rootPath);
			chkFileState = FileUtil.chkDownloadFile(chkFile);
		} else if ("epub".equals(bookType)) {
		}
		DebugUtil.debug("FenvovikEBook", "LibraryThumbnailView.onCreate file check : "+chkFileState);
		if (!chkFileState) {
			CustomAlertDialog.showAlertDialog(context, 14);
		} else {
			EffectUtil.vibrate();

			if ("wma".equals(bookType)) {
				// Audio books open in AudioPlayActivity with request code 4, reusing a running
				// instance through the reorder-to-front flag.
				Intent intent = new Intent(libraryThis, AudioPlayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("bookId", item.bookID);
				libraryThis.startActivityForResult(intent, 4);
			} else {
				openViewer(item);
			}
			// Stored after launching, and refresh redraws the list so the recent-read badge moves
			// to this book.
			HandlePreference.setLastBook(item.bookID);
			refresh();
		}
	}

	/**
	 * Rebuilds the adapter from mBookItems and asks Library to update its book count; it does not
	 * reload the database itself.
	 */
	public void refresh() {
		this.setListAdapter();
		this.libraryThis.bookItemNumber();
	}

	/**
	 * Does nothing until initView has created the adapter and list; otherwise it reloads the books
	 * from the database before rebuilding.
	 */
	public void listNotifyDataSetChanged() {

		if (libraryListAdapter != null) {
			if (listView != null) {
				if (context != null) {

					mBookItems = null;
					mBookItems = this.libraryThis
							.getBookInfoFromSQLDatabase();

					refresh();
					libraryListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		BookInfo item = null;
		DebugUtil.debug("FenvovikEBook", "____OnItemClick_________position____>>> "
				+ position);

		// The footer and placeholder rows fall beyond the real books, so they are filtered out by
		// the size checks here.
		if (mBookItems.size() == 0) {
			return;
		}

		if (position <= mBookItems.size() - 1) {
			item = (BookInfo) parent.getItemAtPosition(position);
		}

		if (item == null) {
			return;
		}

		// In edit mode taps are ignored so only the delete button acts.
		if (!Globals.__isEdit) {
			BookItemClick(item);
		}
	}

	/**
	 * Grows the visible rows by one page: with 45 books, the first click gives pageTotalNum
	 * 0*20+40 = 40, so 40 rows; the second gives 60, capped to 45, and the footer then swaps to
	 * go-to-top.
	 */
	private class setMoreButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			pageTotalNum = (clickNum * ONEPAGE_SIZE + ONEPAGE_SIZE * 2);
			if (bookItemTotalRow <= pageTotalNum) {
				currentMaxRow = bookItemTotalRow;
			} else {
				currentMaxRow = pageTotalNum;
			}
			++clickNum;
			setListFooter();
			libraryListAdapter.notifyDataSetChanged();
		}
	}

	private class setGotoUpButtonListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			listView.setSelection(0);
		}
	}

	/**
	 * Registers this view for both viewer callbacks on the shared bridge before starting the
	 * viewer, so closeViewerData reaches this instance.
	 */
	private void openViewer(BookInfo currentBookInfo) {
		ViewerBridge viewerBridge = ViewerBridge.getInstance();
		viewerBridge.setOpenViewerDataListener(this);
		viewerBridge.setCloseViewerDataListener(this);
		DebugUtil.printInfo("Viewer Open - BookID : "
				+ currentBookInfo.bookID + ", Title : " + currentBookInfo.title);
		viewerBridge.startViewer(context, currentBookInfo);
	}

	@Override
	public void openViewerData(long bookKey, double percent, long bookmarkCount, Date readCompleteDatetime) {
	}

	/**
	 * Saves the percent reported when the viewer closes and redraws the list; the graph then uses
	 * this value only if mBookItems holds it, since refresh does not requery the database.
	 */
	@Override
	public void closeViewerData(long bookKey, double percent, long bookmarkCount, Date readCompleteDatetime) {
		SQLiteBooksDatabase.getInstance().UpdateBookInfoReadnPercent(bookKey, percent);
		refresh();		
	}

}
