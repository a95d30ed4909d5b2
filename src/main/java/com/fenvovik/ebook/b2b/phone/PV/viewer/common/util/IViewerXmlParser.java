/*
 * Declares a parser whose loadXml may fail with network errors; its getters return one parsed
 * entry or the full list.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.util;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public interface IViewerXmlParser {
	
	public void loadXml() throws UnknownHostException, SocketTimeoutException, Exception;
	public ViewerXmlStoreParserDataSub getXmlStoreParserData();
	public ArrayList<ViewerXmlStoreParserDataSub> getXmlStoreParserList();
}
