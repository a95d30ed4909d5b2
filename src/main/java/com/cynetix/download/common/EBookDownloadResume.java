/*
 * Asks the server again for a download of saved XML data and always returns a StoreFileDownloadMgr
 * that carries that data and a resCode. When offline, no request is sent and the code is "43". A
 * reply of "00200" yields the request's own manager with code "0". Any other reply, or a failure
 * while adopting that manager, yields a fresh manager holding the server's code.
 */
package com.cynetix.download.common;

import com.fenvovik.ebook.b2b.phone.PV.main.StoreFileDownloadMgr;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequest;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

public class EBookDownloadResume {
	public static StoreFileDownloadMgr connectRequestAndDownloadManager(XmlStoreParserDataSub xmldata){
		DebugUtil.debug("FenvovikEBook", "connectRequestAndDownloadManager");
		StoreFileDownloadMgr storeFileDownloadMgr = null;
		
		EbookHttpRequest httpRequest = new EbookHttpRequest();
		// The request is prepared before the connectivity check but is only sent in the connected
		// branch.
		httpRequest.setFileDownUrl(xmldata.mXi.getFileUrl(),
				xmldata.mXi.getUserId(),
				xmldata.mXi.getUserPw(),
				xmldata.mXi.getBorrowId(),
				xmldata.mXi.getBarCode(),
				xmldata.mXi.getDownStartDate(),
				xmldata.mXi.getDownEndDate());
		
		String res_code = null;
		
		if(NetworkConnections.isConnected() == false){
			storeFileDownloadMgr = new StoreFileDownloadMgr();
			storeFileDownloadMgr.setXmlData(xmldata);
			res_code = String.valueOf(43);
			storeFileDownloadMgr.resCode = res_code;
		}else{
			httpRequest.requestB2BFileDownload();
			res_code = httpRequest.getHttpReturnCode();
			
			if(res_code.equals("00200")){
				try{
					storeFileDownloadMgr = httpRequest.getStoreFileDownloadMgr();
					storeFileDownloadMgr.setXmlData(xmldata);
					res_code = String.valueOf(0);
					storeFileDownloadMgr.resCode = res_code;
					return storeFileDownloadMgr;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			storeFileDownloadMgr = new StoreFileDownloadMgr();
			storeFileDownloadMgr.setXmlData(xmldata);
			storeFileDownloadMgr.resCode = res_code;
		}
		
		return storeFileDownloadMgr;
	}
}
