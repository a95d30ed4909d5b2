/*
 * Keeps a map from bookmark ID, written as a decimal string, to a state flag: 1 after addHistory
 * and 0 after removeHistory. It loads or stores that map as a flat JSON object in a file.
 * AnnotationManager reads the file on load, updates the flags as bookmarks are added or removed,
 * and writes it back on save, so removed IDs stay recorded with 0 instead of vanishing. Reading,
 * writing and the two updates catch their own exceptions and only log them.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.annotation;

import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class AnnotationHistory {

	private final static String CLASSTAG = "AnnotationHistory";

	/**
	 * The key is the ID appended to an empty string, so 42L becomes "42"; the value is the last
	 * recorded state for that ID.
	 */
	private HashMap<String, Integer> mHistories = new HashMap<String, Integer>();

	public AnnotationHistory() {

	}

	/**
	 * Annotation History 기록 - Annotation & Bookmark
	 * 
	 * @param uniqueID
	 */
	public void addHistory(long uniqueID) {

		try {
			if (mHistories.containsKey("" + uniqueID)) {
				mHistories.remove("" + uniqueID);
			}
			mHistories.put("" + uniqueID, 1);

			ViewerDebug.info(CLASSTAG, "addHistory() [" + toString() + "]");
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}

	/**
	 * Annotation History 삭제 - Annotation & Bookmark
	 * 
	 * @param uniqueID
	 */
	public void removeHistory(long uniqueID) {

		try {
			if (mHistories.containsKey("" + uniqueID)) {
				mHistories.remove("" + uniqueID);
			}
			mHistories.put("" + uniqueID, 0);

			ViewerDebug.info(CLASSTAG, "removeHistory() [" + toString() + "]");
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}

	}

	/**
	 * Annotation History 읽기 - Annotation & Bookmark
	 * 
	 * @param filePath
	 */
	public void readHistory(String filePath) {

		try {

			File historyFile = new File(filePath);

			if (historyFile.exists()) {

				String inputByte = AnnotationUtils.inputStreamToString(new FileInputStream(historyFile));

				// The map is cleared only once the file exists and its text has been read. A
				// missing file keeps the entries already in memory, while a parse failure below
				// leaves the map empty or partly filled.
				mHistories.clear();

				JSONObject historyJsonOb = new JSONObject(inputByte);

				Iterator<?> iterator = historyJsonOb.keys();

				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					int value = historyJsonOb.getInt(key);
					mHistories.put(key, value);
				}

				ViewerDebug.info(CLASSTAG, "readHistory(" + filePath + ") [" + historyJsonOb.toString(1) + "]");
			}
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}

	}

	/**
	 * Annotation History 파일 저장 - Annotation & Bookmark
	 * 
	 * @param filePath
	 */
	public void writeHistory(String filePath) {
		FileOutputStream fileOS = null;

		try {
			File historyFile = new File(filePath);

			if (!historyFile.exists()) {
				historyFile.createNewFile();
			}

			// Opening the stream truncates the file, so the JSON written below replaces the whole
			// previous content.
			fileOS = new FileOutputStream(historyFile);

			JSONObject historyJsonOb = new JSONObject();

			// 읽어들인 History를 JSONObject로 생성해줌.
			Set<Map.Entry<String, Integer>> set = mHistories.entrySet();
			for (Entry<String, Integer> entry : set) {
				String key = entry.getKey();
				Integer value = entry.getValue();
				historyJsonOb.put(key, value);
			}
			ViewerDebug.info(CLASSTAG, "writeHistory(" + filePath + ") [" + historyJsonOb.toString(1) + "]");

			// The text is encoded with the platform default charset and indented by one space per
			// level.
			fileOS.write(historyJsonOb.toString(1).getBytes());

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

	@Override
	public String toString() {
		// Builds one "id:flag" line per entry in the HashMap's unspecified order; the add, remove
		// and read methods log this text.
		String ret = "";
		Set<Map.Entry<String, Integer>> set = mHistories.entrySet();
		for (Entry<String, Integer> entry : set) {
			String key = entry.getKey();
			Integer value = entry.getValue();

			ret += key + ":" + value + "\n";
		}

		return ret;
	}
}
