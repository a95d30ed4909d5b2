/*
 * Defines the contract for a download app: it supplies a context, parsed store data and a file
 * download manager, and it can be run with a result callback, stopped or resumed.
 */
package com.cynetix.download.common;

import android.content.Context;

import com.fenvovik.ebook.b2b.phone.PV.main.StoreFileDownloadMgr;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;

public interface EBookDownloadApp {
	
	public Context getContext();
	
	public XmlStoreParserDataSub getXmlData();
	
	public StoreFileDownloadMgr getStoreFileDownloadMgr();
	
	public void runApp(EBookDownloadCallback downloadCallback);
	
	public void stopApp();
	
	public void resumeApp();
}
