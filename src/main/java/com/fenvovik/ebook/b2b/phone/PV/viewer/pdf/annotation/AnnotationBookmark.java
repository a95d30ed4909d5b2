/*
 * Holds one PDF page bookmark with its chapter name, text, colour, three extra strings, an ID and
 * a creation time, and turns it into a JSON object whose keys come from AnnotationDefines.
 * AnnotationManager writes these objects into the bookmark file. It rebuilds bookmarks from that
 * file by calling the three-argument constructor and then overwriting the ID, time, colour and
 * extras.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.annotation;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnotationBookmark implements Serializable, AnnotationJsonDatas {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5594065757698125417L;

	/** 북마크 Page */
	public String mPage;

	/** 북마크 Text */
	public String mText;

	/** 북마크 Chapter Name */
	public String mChapterName;

	/** 북마크 color */
	public String mColor;

	/** 북마크 extra1 */
	public String mExtra1;

	/** 북마크 extra2 */
	public String mExtra2;

	/** 북마크 extra3 */
	public String mExtra3;

	/** 북마크 고유값 */
	public long mUniqueID;

	/** 북마크 생성시간 */
	public String mCreationTime;

	/**
	 * 북마크 생성자
	 * 
	 * @param _page
	 * @param _chapterName
	 * @param _text
	 */
	public AnnotationBookmark(String _page, String _chapterName, String _text) {
		this.mPage = _page;
		this.mText = _text;
		this.mChapterName = _chapterName;

		this.mColor = "";
		this.mExtra1 = "";
		this.mExtra2 = "";
		this.mExtra3 = "";
		// The creation instant in milliseconds serves as the ID, and the time string is formatted
		// from that same value, so both describe one moment.
		this.mUniqueID = System.currentTimeMillis();
		this.mCreationTime = AnnotationStringUtil.getDate(mUniqueID, "yyyy-MM-dd-HH-mm-ss");
	}

	/**
	 * Same as the first constructor, except the caller supplies the millisecond value used as both
	 * ID and formatted creation time.
	 */
	public AnnotationBookmark(String _page, String _chapterName, String _text, long importDate) {
		this.mPage = _page;
		this.mText = _text;
		this.mChapterName = _chapterName;

		this.mColor = "";
		this.mExtra1 = "";
		this.mExtra2 = "";
		this.mExtra3 = "";
		this.mUniqueID = importDate;
		this.mCreationTime = AnnotationStringUtil.getDate(mUniqueID, "yyyy-MM-dd-HH-mm-ss");
	}

	/**
	 * Bookmark Json 형식으로 가지고 오는 함수.
	 */
	@Override
	public JSONObject getJson() {

		JSONObject jsonOb = null;

		try {
			jsonOb = new JSONObject();
			jsonOb.put(AnnotationDefines.FLK_BOOKMARK_ID, mUniqueID);
			jsonOb.put(AnnotationDefines.FLK_BOOKMARK_CREATION_TIME, mCreationTime);
			jsonOb.put(AnnotationDefines.FLK_BOOKMARK_CHAPTER_NAME, mChapterName);
			jsonOb.put(AnnotationDefines.FLK_BOOKMARK_PAGE, mPage);
			jsonOb.put(AnnotationDefines.FLK_BOOKMARK_TEXT, mText);
			jsonOb.put(AnnotationDefines.FLK_BOOKMARK_COLOR, mColor);
			jsonOb.put(AnnotationDefines.FLK_BOOKMARK_EXTRA1, mExtra1);
			jsonOb.put(AnnotationDefines.FLK_BOOKMARK_EXTRA2, mExtra2);
			jsonOb.put(AnnotationDefines.FLK_BOOKMARK_EXTRA3, mExtra3);
		} catch (JSONException e) {
			DebugUtil.printError("Viewer", e);
			// A failed put gives the caller null rather than a partly filled object.
			jsonOb = null;
		}

		return jsonOb;
	}

}
