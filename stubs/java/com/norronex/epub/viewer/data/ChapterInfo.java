// Stand-in for the EPUB engine's ChapterInfo: a table-of-contents entry.
package com.norronex.epub.viewer.data;

public class ChapterInfo {
	private final String name, filePath, anchor;
	private final int depth, spineIndex;

	public ChapterInfo(String name, String filePath, String anchor, int depth, int spineIndex) {
		this.name = name;
		this.filePath = filePath;
		this.anchor = anchor;
		this.depth = depth;
		this.spineIndex = spineIndex;
	}

	public String getChapterName() {
		return name;
	}

	/** absolute path of the chapter's file */
	public String getChapterFilePath() {
		return filePath;
	}

	public int getChapterDepth() {
		return depth;
	}

	public int getSpineIndex() {
		return spineIndex;
	}

	public String getAnchor() {
		return anchor;
	}
}
