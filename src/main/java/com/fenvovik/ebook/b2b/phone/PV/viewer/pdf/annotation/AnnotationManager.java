/*
 * Owns the bookmark list, its add/remove history and the last read page of one content, and
 * persists all three as JSON files in the content folder. Callers must set the content path and
 * the three file names, then call annotationsLoad. That call checks them, marks the manager
 * initialized, and reads the bookmark file, the history file and the read position file in that
 * order. annotationsSave writes them back in the same order and fails if loading never happened.
 * Adding, and deleting by ID, keep list and history in step, while the read position is a string
 * held in memory between load and save.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.annotation;

import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnotationManager {

	private final static String CLASSTAG = "AnnotationManager";

	/** 북마크 버전 */
	public final static String BOOKMARK_VERSION = "1.0";

	/**
	 * Set by annotationsLoad before any file is read, because restoreBookmarkFile and
	 * restoreReadPosition throw unless it is true; annotationsSave checks it as well.
	 */
	private boolean initialize = false;

	/** 북마크 리스트 */
	private ArrayList<AnnotationBookmark> mBookmarks = new ArrayList<AnnotationBookmark>();

	private AnnotationHistory mBookmarkHistory = new AnnotationHistory();

	/** Readposition Json 현재 읽고 있는 페이지 */
	private String mReadPosition = "1";

	/** 컨텐츠 Path */
	private String mContentsPath = "";

	private String mBookmarkFileName = "";

	private String mReadPositionFileName = "";

	private String mBookmarkHistoryFileName = "";

	/**
	 * annotation 관련 파일들을 로딩
	 */
	public void annotationsLoad() {

		// A null or empty path or file name stops loading with a NullPointerException before the
		// flag is set, so a later save also fails.
		if (mContentsPath == null || "".equals(mContentsPath)) {
			throw new NullPointerException("mContentsPath is null");
		}

		if (mBookmarkFileName == null || "".equals(mBookmarkFileName)) {
			throw new NullPointerException("bookmarkFileName is null");
		}

		if (mReadPositionFileName == null || "".equals(mReadPositionFileName)) {
			throw new NullPointerException("readPositionFileName is null");
		}

		if (mBookmarkHistoryFileName == null || "".equals(mBookmarkHistoryFileName)) {
			throw new NullPointerException("bookmarkHistoryFileName is null");
		}

		// This must come before the restore calls, which each check this flag.
		initialize = true;

		restoreBookmarkFile();

		// bookmarkhistory 읽기
		mBookmarkHistory.readHistory(mContentsPath + File.separator + mBookmarkHistoryFileName);

		// readposition 데이터 로딩
		restoreReadPosition();

		ViewerDebug.info(CLASSTAG, "mContentsPath : " + mContentsPath);
		ViewerDebug.info(CLASSTAG, "mBookmarkFileName : " + mBookmarkFileName);
		ViewerDebug.info(CLASSTAG, "mReadPositionFileName : " + mReadPositionFileName);
		ViewerDebug.info(CLASSTAG, "mBookmarkHistoryFileName : " + mBookmarkHistoryFileName);
	}

	/**
	 * annotation 관련 파일들을 저장
	 */
	public void annotationsSave() {

		if (!initialize) {
			throw new ExceptionInInitializerError("AnnotationManager initialize error.");
		}

		// bookmark 데이터 저장
		saveBookmarksFile();

		// bookmark history 저장
		mBookmarkHistory.writeHistory(mContentsPath + File.separator + mBookmarkHistoryFileName);

		// readposition 데이터 저장
		saveReadPosition();
	}

	public void setContentsPath(String _path) {
		this.mContentsPath = _path;
	}

	public void setBookmarkFileName(String _bookmarkFileName) {
		this.mBookmarkFileName = _bookmarkFileName;
	}

	public void setReadPositionFileName(String _lastpageFileName) {
		this.mReadPositionFileName = _lastpageFileName;
	}

	public void setBookmarkHistoryFileName(String _bookmarkHistoryFileName) {
		this.mBookmarkHistoryFileName = _bookmarkHistoryFileName;
	}

	// Bookmarks ------------------------------------------------------------------------------------------------------------

	/**
	 * 북마크 리스트 가져오기.
	 * 
	 * @return
	 */
	public ArrayList<AnnotationBookmark> getBookmarks() {
		// The live list is handed out, so changes made through it bypass the history.
		return this.mBookmarks;
	}

	/**
	 * 컨텐츠폴더에 저장된 북마크 파일을 다시 읽어오는 함수.
	 */
	private void restoreBookmarkFile() {

		if (!initialize) {
			throw new ExceptionInInitializerError("AnnotationManager initialize error.");
		}

		// Cleared first, so a file that yields no JSON leaves an empty list rather than earlier
		// bookmarks.
		this.mBookmarks.clear();

		String filePath = this.mContentsPath + File.separator + mBookmarkFileName;
		ViewerDebug.debug(CLASSTAG, "restoreBookmarks bookmark filePath : " + filePath);

		// 북마크 파일을 파싱해옴.
		JSONObject bookmarkJsonOb = AnnotationUtils.getJSONObjectFromFile(filePath);

		// A null result here means nothing is loaded and the list stays empty.
		if (bookmarkJsonOb == null) {
			return;
		}

		try {
			ViewerDebug.info(CLASSTAG, "restore bookmark : [" + bookmarkJsonOb.toString() + "]");

			JSONArray jsonArray = bookmarkJsonOb.getJSONArray(AnnotationDefines.FLK_BOOKMARK_LIST);

			if (jsonArray == null) {
				return;
			}

			for (int i = 0; i < jsonArray.length(); i++) {

				boolean isError = false;
				JSONObject itemObject = jsonArray.getJSONObject(i);

				// isNull is true for a missing key as well as a JSON null. An entry lacking any of
				// the nine fields is therefore logged and skipped, while later entries still load.
				if (itemObject.isNull(AnnotationDefines.FLK_BOOKMARK_ID)) {
					isError = true;
				}
				if (itemObject.isNull(AnnotationDefines.FLK_BOOKMARK_CREATION_TIME)) {
					isError = true;
				}
				if (itemObject.isNull(AnnotationDefines.FLK_BOOKMARK_PAGE)) {
					isError = true;
				}
				if (itemObject.isNull(AnnotationDefines.FLK_BOOKMARK_CHAPTER_NAME)) {
					isError = true;
				}
				if (itemObject.isNull(AnnotationDefines.FLK_BOOKMARK_COLOR)) {
					isError = true;
				}
				if (itemObject.isNull(AnnotationDefines.FLK_BOOKMARK_TEXT)) {
					isError = true;
				}
				if (itemObject.isNull(AnnotationDefines.FLK_BOOKMARK_EXTRA1)) {
					isError = true;
				}
				if (itemObject.isNull(AnnotationDefines.FLK_BOOKMARK_EXTRA2)) {
					isError = true;
				}
				if (itemObject.isNull(AnnotationDefines.FLK_BOOKMARK_EXTRA3)) {
					isError = true;
				}

				if (isError) {
					ViewerDebug.error(CLASSTAG,
							"Bookmark JsonArray itemNumber [" + i + "] Error. This Values : [" + itemObject.toString() + "]");
					continue;
				}

				long uniqueID = itemObject.getLong(AnnotationDefines.FLK_BOOKMARK_ID);
				String creationTime = itemObject.getString(AnnotationDefines.FLK_BOOKMARK_CREATION_TIME);
				String page = itemObject.getString(AnnotationDefines.FLK_BOOKMARK_PAGE);
				String chapterName = itemObject.getString(AnnotationDefines.FLK_BOOKMARK_CHAPTER_NAME);
				String color = itemObject.getString(AnnotationDefines.FLK_BOOKMARK_COLOR);
				String text = itemObject.getString(AnnotationDefines.FLK_BOOKMARK_TEXT);
				String extra1 = itemObject.getString(AnnotationDefines.FLK_BOOKMARK_EXTRA1);
				String extra2 = itemObject.getString(AnnotationDefines.FLK_BOOKMARK_EXTRA2);
				String extra3 = itemObject.getString(AnnotationDefines.FLK_BOOKMARK_EXTRA3);

				// The three-argument constructor stamps the current time, so the stored ID and
				// creation time are copied over it afterwards to keep the saved identity.
				AnnotationBookmark bookmarkData = new AnnotationBookmark(page, chapterName, text);
				bookmarkData.mUniqueID = uniqueID;
				bookmarkData.mCreationTime = creationTime;
				bookmarkData.mColor = color;
				bookmarkData.mExtra1 = extra1;
				bookmarkData.mExtra2 = extra2;
				bookmarkData.mExtra3 = extra3;

				mBookmarks.add(bookmarkData);
			}

		} catch (Exception e) {
			// Any other failure, such as a missing list key or a non-numeric ID, ends the loop and
			// keeps the bookmarks read so far.
			DebugUtil.printError("Viewer", e);
		}
	}

	/**
	 * 저장된 북마크 데이터를 파일로 쓰는 함수.
	 */
	public void saveBookmarksFile() {
		FileOutputStream fileOS = null;

		try {
			String filePath = this.mContentsPath + File.separator + mBookmarkFileName;
			ViewerDebug.debug(CLASSTAG, "saveBookmarksFile bookmark filePath : " + filePath);

			File bookmarkFile = new File(filePath);

			if (!bookmarkFile.exists()) {
				bookmarkFile.createNewFile();
			}

			// Opening the stream truncates the file, so the list written below fully replaces what
			// was stored.
			fileOS = new FileOutputStream(bookmarkFile);

			JSONObject bookmarkJSonOb = new JSONObject();
			// The file holds one object: the version string "1.0" and an array of bookmark objects
			// in list order, as in {FLK_BOOKMARK_VERSION:"1.0", FLK_BOOKMARK_LIST:[{...},{...}]}.
			bookmarkJSonOb.put(AnnotationDefines.FLK_BOOKMARK_VERSION, BOOKMARK_VERSION);

			JSONArray jsonArray = new JSONArray();

			for (AnnotationBookmark bookmarkData : mBookmarks) {
				jsonArray.put(bookmarkData.getJson());
			}

			bookmarkJSonOb.put(AnnotationDefines.FLK_BOOKMARK_LIST, jsonArray);

			ViewerDebug.debug(CLASSTAG, "saveBookmarksFile bookmark JSON : " + bookmarkJSonOb.toString(1));

			fileOS.write(bookmarkJSonOb.toString(1).getBytes());

		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		} finally {
			if (fileOS != null) {
				try {
					fileOS.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 북마크 삭제 - 리스트에서만 삭제한다.
	 * 
	 * @param bookmarkData
	 */
	public void deleteBookmark(AnnotationBookmark bookmarkData) {
		// AnnotationBookmark does not override equals, so only the very same instance is removed.
		this.mBookmarks.remove(bookmarkData);
	}

	public void deleteBookmark(long _uniqueID) {

		// Only the first bookmark with this ID is removed and its history flag set to 0. The break
		// right after remove keeps the for-each from going on over the modified list.
		for (AnnotationBookmark bookmarkData : mBookmarks) {
			if (bookmarkData.mUniqueID == _uniqueID) {
				mBookmarks.remove(bookmarkData);
				mBookmarkHistory.removeHistory(_uniqueID);
				break;
			}
		}

	}

	/**
	 * 북마크 추가 - 같은 페이지에 북마크가 이미 있으면 그 북마크를 삭제한다.
	 * 
	 * @param newBookmark
	 * @return 추가되면 true, 삭제되면 false.
	 */
	public boolean addBookmark(AnnotationBookmark newBookmark) {

		// With page "12" already bookmarked, that bookmark is removed, its ID recorded as 0, and
		// false returned without adding newBookmark. Otherwise newBookmark is appended, its ID
		// recorded as 1, and true returned.
		boolean result = false;

		for (AnnotationBookmark bookmarkData : mBookmarks) {
			if (bookmarkData.mPage.equals(newBookmark.mPage)) {
				mBookmarks.remove(bookmarkData);
				mBookmarkHistory.removeHistory(bookmarkData.mUniqueID);
				// Returning right after remove keeps the for-each from reading the modified list.
				return result;
			}
		}
		mBookmarks.add(newBookmark);
		mBookmarkHistory.addHistory(newBookmark.mUniqueID);
		result = true;

		return result;
	}

	/**
	 * 해당 페이지에 북마크가 있는지 확인하는 함수.
	 * 
	 * @param pageNumber
	 *            해당 페이지
	 * @return 북마크가 있으면 true.
	 */
	public boolean hasBookmark(String pageNumber) {

		// Pages are compared as exact strings, so "12" and "012" count as different pages.
		boolean isBookmarked = false;

		if (mBookmarks.size() != 0) {

			Iterator<AnnotationBookmark> iterator = mBookmarks.iterator();

			while (iterator.hasNext()) {
				AnnotationBookmark bookmark = iterator.next();

				if (bookmark.mPage.equals(pageNumber)) {
					isBookmarked = true;
					break;
				}
			}
		}

		return isBookmarked;
	}

	public boolean hasBookmark(long _uniqueID) {

		// This is a linear scan by ID and gives false for an empty list.
		boolean isBookmarked = false;

		if (mBookmarks.size() != 0) {

			Iterator<AnnotationBookmark> iterator = mBookmarks.iterator();

			while (iterator.hasNext()) {
				AnnotationBookmark bookmark = iterator.next();

				if (bookmark.mUniqueID == _uniqueID) {
					isBookmarked = true;
					break;
				}
			}
		}

		return isBookmarked;
	}

	/**
	 * 북마크 갯수 리턴 함수.
	 * 
	 * @return 북마크 갯수.
	 */
	public int getBookmarkSize() {
		return mBookmarks.size();
	}

	// readposition ------------------------------------------------------------------------------------------------------------

	/**
	 * readPostion에 현재 페이지를 세팅해주는 함수.
	 * 
	 * @param _pageNumber
	 *            현재 페이지 번호
	 */
	public void setReadPosition(String _pageNumber) {

		// A null or empty page is refused, so a blank position cannot be set through this method.
		if (_pageNumber == null || "".equals(_pageNumber)) {
			throw new NullPointerException("pageNumber is null.");
		}
		this.mReadPosition = _pageNumber;
	}

	/**
	 * readPostion에 가장 마지막에 봤던 페이지를 리턴해줌.
	 * 
	 * @return page number
	 */
	public String getReadPosition() {
		return this.mReadPosition;
	}

	/**
	 * readposition 파일을 읽어오는 함수.
	 */
	private void restoreReadPosition() {

		if (!initialize) {
			throw new ExceptionInInitializerError("AnnotationManager initialize error.");
		}

		String filePath = mContentsPath + File.separator + mReadPositionFileName;
		ViewerDebug.debug(CLASSTAG, "restoreReadPosition readPosition filePath : " + filePath);

		JSONObject readPositionJsonOb = AnnotationUtils.getJSONObjectFromFile(filePath);

		if (readPositionJsonOb == null) {
			return;
		}

		try {

			boolean isError = false;

			// Without a page value the file is ignored, and the previous position, "1" by default,
			// stays.
			if (readPositionJsonOb.isNull(AnnotationDefines.FLK_READPOSITION_PAGE)) {
				isError = true;
			}

			if (isError) {
				ViewerDebug.error(CLASSTAG, "readPosition Json Error. This Values : [" + readPositionJsonOb.toString() + "]");
				return;
			}

			// 현재 보고 있는 페이지
			String readPosition = readPositionJsonOb.getString(AnnotationDefines.FLK_READPOSITION_PAGE);
			this.mReadPosition = readPosition;

		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	/**
	 * readposition 파일을 저장하는 함수.
	 */
	public void saveReadPosition() {
		FileOutputStream fileOS = null;

		try {
			String filePath = this.mContentsPath + File.separator + mReadPositionFileName;
			File readPositionFile = new File(filePath);

			if (!readPositionFile.exists()) {
				readPositionFile.createNewFile();
			}

			fileOS = new FileOutputStream(readPositionFile);

			JSONObject readPositionJSOnOb = new JSONObject();
			readPositionJSOnOb.put(AnnotationDefines.FLK_READPOSITION_PAGE, mReadPosition);
			// The save time is stored in whole seconds, for example 1234567 ms becomes 1234;
			// restoreReadPosition reads only the page.
			readPositionJSOnOb.put(AnnotationDefines.FLK_READPOSITION_TIME, System.currentTimeMillis() / 1000);

			ViewerDebug.debug(CLASSTAG, "saveReadPosition readPosition JSON : " + readPositionJSOnOb.toString(1));

			fileOS.write(readPositionJSOnOb.toString(1).getBytes());

		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		} finally {
			if (fileOS != null) {
				try {
					fileOS.close();
				} catch (Exception e) {
				}
			}
		}
	}

}
