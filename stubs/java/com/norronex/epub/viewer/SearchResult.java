// Stand-in for the EPUB engine's SearchResult: one hit of a text search with its context snippet.
package com.norronex.epub.viewer;

public class SearchResult {
	public String text = "", keyword = "", chapterFile = "";
	public double percent;
	public int spineIndex;
	/** char offset of the hit in the chapter's plain text */
	int offset;
}
