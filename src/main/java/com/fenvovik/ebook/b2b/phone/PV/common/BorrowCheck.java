/*
 * Asks the server in the background whether a loan is still valid for the given borrow id and user
 * id. The task yields true only when the parsed reply's authResult is exactly "TRUE".
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import com.fenvovik.ebook.b2b.phone.PV.parser.dto.EbookHttpUrl;
import android.content.Context;
import android.os.AsyncTask;

import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequest;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

public class BorrowCheck extends AsyncTask<String, Void, Boolean> {
	
	private Context mContext = null ;
	
	private String libraryUrl = "";
	private String borrow_id = "";
	private String user_id = "";
	private boolean borrow_result = false;
	
	public BorrowCheck(Context _context, String _libraryUrl, String _borrow_id, String _user_id) {
		this.mContext = _context ;
		this.libraryUrl = _libraryUrl;
		this.borrow_id = _borrow_id;
		this.user_id = _user_id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * The params passed to execute are not read; the request is built from the values given to the
	 * constructor.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		
		EbookHttpRequest HttpRequest = new EbookHttpRequest();
		HttpRequest.setChangeTimeout(3000);
		// 요청 URL과 파라미터를 지정한다
		HttpRequest.setBorrowCheckUrl(9, EbookHttpUrl.BORROW_CHECK_HOST, borrow_id, user_id) ;
		HttpRequest.requestHttpDocument() ;
		
		// HTTP 결과코드를 받는다.
		String resCode = HttpRequest.getHttpReturnCode();
		// Codes other than "00200" and "00400" leave borrow_result unchanged, and it starts as
		// false, so they also yield false.
		if(resCode.equals("00200")) {
			DebugUtil.debug("FenvovikEBook", "*********** HTTP_SUCCEED_BORROW_CHECK ***********");
			
			XmlStoreParserDataSub tempXmlStoreParserDataSub = HttpRequest.getXmlStoreParserData();
			// The match is case-sensitive, so "true" counts as a failed check.
			borrow_result = tempXmlStoreParserDataSub.authResult.equals("TRUE");			
		} else if (resCode.equals("00400")) {
			DebugUtil.error("FenvovikEBook", "resCode : " + resCode);
			borrow_result = false;
		}
		
		return borrow_result;
	}
	
	@Override
	protected void onPostExecute(Boolean borrow_result) {
		if(borrow_result == false) {
		}
	}
}
