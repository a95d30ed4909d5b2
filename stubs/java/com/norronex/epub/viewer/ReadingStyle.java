// Stand-in for the EPUB engine's ReadingStyle: default font/spacing/margins of a book (null strings = book default).
package com.norronex.epub.viewer;

public class ReadingStyle {
	public final String fontName, faceName, fontSize, lineHeight, paraHeight, indent;
	public final int top, bottom, right, left;

	public ReadingStyle(String fontName, String faceName, String fontSize, String lineHeight, String paraHeight, String indent,
			int top, int bottom, int right, int left) {
		this.fontName = fontName;
		this.faceName = faceName;
		this.fontSize = fontSize;
		this.lineHeight = lineHeight;
		this.paraHeight = paraHeight;
		this.indent = indent;
		this.top = top;
		this.bottom = bottom;
		this.right = right;
		this.left = left;
	}
}
