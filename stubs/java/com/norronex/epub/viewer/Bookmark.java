// Stand-in for the EPUB engine's Bookmark: a marked page (chapter file, position, text, time in epoch seconds).
package com.norronex.epub.viewer;

public class Bookmark {
	public String text = "", path = "", chapterFile = "", chapterId = "";
	public double percentInBook;
	public int uniqueID;
	public int page;
	public String creationTime = "";
	/** page index inside the chapter */
	int pageInChapter;
}
