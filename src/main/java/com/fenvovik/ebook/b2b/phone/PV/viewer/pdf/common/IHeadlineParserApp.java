/*
 * Callback that receives the headline parser after a background run, or null.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

public interface IHeadlineParserApp {
	void resultHeadlineParse(HeadlineParser headlineParser);
}
