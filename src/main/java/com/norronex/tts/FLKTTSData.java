/*
 * Holds one unit of text to speak and its path, plus an optional element range given by start and
 * end paths and character offsets.
 */
package com.norronex.tts;

import org.json.JSONException;
import org.json.JSONObject;

public class FLKTTSData {

	private String mText;
	private String mPath;
	private String mStartPath;
	private String mEndPath;
	private int mStartOffset;
	private int mEndOffset;

	/**
	 * Leaves the start and end paths null and both offsets 0.
	 */
	public FLKTTSData(String text, String path) {
		mText = text;
		mPath = path;
	}

	public FLKTTSData(String text, String path, String startPath, String endPath, int startOffset, int endOffset) {
		mText = text;
		mPath = path;
		mStartPath = startPath;
		mEndPath = endPath;
		mStartOffset = startOffset;
		mEndOffset = endOffset;
	}

	public String getText() {
		return mText;
	}

	public String getPath() {
		return mPath;
	}

	public String getStartPath() {
		return mStartPath;
	}

	public String getEndPath() {
		return mEndPath;
	}

	public int getStartOffset() {
		return mStartOffset;
	}

	public int getEndOffset() {
		return mEndOffset;
	}

	/**
	 * Packs all six fields into a new JSONObject, with the range under element-path and
	 * char-offset keys. A JSONException yields null rather than a partial object.
	 */
	public JSONObject getJSONObjectTTSData() {
		JSONObject ttsData;
		try {
			ttsData = new JSONObject();
			ttsData.put("startElementPath", mStartPath);
			ttsData.put("startCharOffset", mStartOffset);
			ttsData.put("endElementPath", mEndPath);
			ttsData.put("endCharOffset", mEndOffset);
			ttsData.put("path", mPath);
			ttsData.put("text", mText);
		} catch (JSONException e) {
			ttsData = null;
		}
		return ttsData;
	}

}
