/*
 * Callback that receives whether a contents parse succeeded, along with the parser holding its
 * lists.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

public interface IContentsParseApp {
	void resultContentsParse(boolean result, ContentsParser contentsParser);
}
