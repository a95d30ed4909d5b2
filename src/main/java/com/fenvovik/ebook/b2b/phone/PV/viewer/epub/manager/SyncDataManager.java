/*
 * Migrates old bookmark and read-position data into JSON. checkSyncData builds a bookmark-list
 * object in memory from a bookmark.ebf through MigrationBookMarkDataConverter. mergeReadPosition
 * writes a read-position JSON file unless one already exists at the target path. The class is a
 * stateless, lazily created singleton. Both methods log failures through DebugUtil and report them
 * as null or false instead of throwing.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager;

import com.fenvovik.ebook.b2b.phone.PV.common.MigrationUtilEpub;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.BookmarkData;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDefine;
import com.fenvovik.ebook.module.util.DebugUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Converts the old per-book user data (bookmark.ebf, readposition.ebf) into the FLK JSON records
 * kept in the book's root path.
 */
public class SyncDataManager {
	private static SyncDataManager mInstance;

	private SyncDataManager() {
	}

	/**
	 * Synchronised, so concurrent first calls still create only one instance.
	 */
	public synchronized static SyncDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new SyncDataManager();
		}
		return mInstance;
	}

	/**
	 * Reads an old bookmark.ebf and returns it as an FLK bookmark record, or null when the file
	 * cannot be read.
	 */
	public JSONObject checkSyncData(String oldEbfPath) {
		ArrayList<BookmarkData> list = new MigrationUtilEpub.MigrationBookMarkDataConverter().getBookmarkDataFromFile(oldEbfPath);
		if (list == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray();
			// Each old bookmark becomes one record with the fixed type "2". The old chapter index
			// and in-chapter percent are copied under the OLD_ keys, next to the new keys. An
			// empty list still yields a record holding an empty array.
			for (BookmarkData data : list) {
				JSONObject bookmark = new JSONObject();
				bookmark.put(ViewerDefine.COMMON_DATA_TYPE, ViewerDefine.NEW_BOOMARK_DATA_TYPE);
				bookmark.put(ViewerDefine.NEW_BOOKMARK_ID_KEY, data.getBookmarkId());
				bookmark.put(ViewerDefine.NEW_BOOKMARK_CHAPTER_NAME_KEY, data.getChapterTitle());
				// The total percent is stored as a string, not as a number.
				bookmark.put(ViewerDefine.NEW_BOOKMARK_PERCENT_KEY, String.valueOf(data.getBookmarkTotalPer()));
				bookmark.put(ViewerDefine.NEW_BOOKMARK_COLOR_KEY, data.getBookmarkColor());
				bookmark.put(ViewerDefine.NEW_BOOKMARK_TIME_KEY, data.getBookmarkTime());
				bookmark.put(ViewerDefine.NEW_BOOKMARK_TYPE_KEY, "2");
				bookmark.put(ViewerDefine.OLD_READ_POSITION_CHAPTER_INDEX_KEY, data.getBookmarkChapterIndex());
				bookmark.put(ViewerDefine.OLD_READ_POSITION_CHAPTER_PERCENT_KEY, data.getBookmarkPerInChapter());
				array.put(bookmark);
			}
			JSONObject result = new JSONObject();
			result.put(ViewerDefine.COMMON_DATA_TYPE, ViewerDefine.NEW_BOOMARK_DATA_TYPE);
			result.put(ViewerDefine.NEW_BOOKMARK_LIST_KEY, array);
			return result;
		} catch (Exception e) {
			DebugUtil.printError("SyncDataManager", e);
		}
		return null;
	}

	/**
	 * Writes the read position into newFlkPath, taken from the server record if given, else from
	 * the old readposition.ebf. An existing newFlkPath is kept. Returns true when newFlkPath holds
	 * the position afterwards.
	 */
	public boolean mergeReadPosition(JSONObject server, String newFlkPath, String oldEbfPath) {
		// An existing file wins over both the server record and the old data, so a second run of
		// the migration keeps the first result.
		if (new File(newFlkPath).exists()) {
			return true;
		}
		// A non-null server record is written exactly as given, without any check of its type or
		// keys.
		JSONObject position = server;
		FileOutputStream out = null;
		try {
			if (position == null) {
				JSONObject old = new MigrationUtilEpub.MigrationBookMarkDataConverter().getJSONObjectFromFile(oldEbfPath);
				// Without the old main key there is nothing to migrate, and no file is written.
				if (old == null || !old.has(ViewerDefine.OLD_READ_POSITION_MAIN_KEY)) {
					return false;
				}
				old = old.getJSONObject(ViewerDefine.OLD_READ_POSITION_MAIN_KEY);
				position = new JSONObject();
				position.put(ViewerDefine.COMMON_DATA_TYPE, "FLK_DATA_TYPE_READPOSITION");
				// Missing old values default to "0". The time is the current time in whole
				// seconds, so 5500 ms would give "5".
				position.put(ViewerDefine.NEW_READ_POSITION_CHAPTER_INDEX_KEY, old.optString(ViewerDefine.OLD_READ_POSITION_CHAPTER_INDEX_KEY, "0"));
				position.put(ViewerDefine.NEW_READ_POSITION_CHAPTER_PERCENT_KEY, old.optString(ViewerDefine.OLD_READ_POSITION_CHAPTER_PERCENT_KEY, "0"));
				position.put(ViewerDefine.NEW_READ_POSITION_PERCENT_KEY, old.optString(ViewerDefine.OLD_READ_POSITION_PERCENT_KEY, "0"));
				position.put(ViewerDefine.NEW_READ_POSITION_TIME_KEY, String.valueOf(System.currentTimeMillis() / 1000));
			}
			out = new FileOutputStream(newFlkPath);
			// getBytes uses the platform's default charset.
			out.write(position.toString(0).getBytes());
			return true;
		} catch (Exception e) {
			DebugUtil.printError("SyncDataManager", e);
		} finally {
			// Closing in finally also covers the success return, and errors from close are
			// ignored. On the early return above, out is still null and nothing is closed.
			try {
				if (out != null) out.close();
			} catch (Exception ignored) {
			}
		}
		return false;
	}
}
