// Stand-in for the EPUB engine's Highlight: a coloured text range, optionally with a memo (never null).
package com.norronex.epub.viewer;

public class Highlight {
	public String memo = "", text = "", chapterFile = "", highlightID = "";
	public int colorIndex;
	public double percentInBook;
	public int uniqueID;
	public int page;
	public String creationTime = "";
	/** char range in the chapter's plain text */
	int start, end;

	public String getId() {
		return highlightID;
	}
}
