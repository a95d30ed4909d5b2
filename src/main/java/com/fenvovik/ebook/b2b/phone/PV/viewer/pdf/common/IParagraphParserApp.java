/*
 * Callback that receives the search matches found on one page, or null.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.SearchData;

import java.util.List;

public interface IParagraphParserApp {
	void resultParagraphParse(List<SearchData> searchDataList);
}
