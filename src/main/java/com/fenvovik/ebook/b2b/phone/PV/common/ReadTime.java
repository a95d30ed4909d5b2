/*
 * Fetches a reading time off the UI thread. doInBackground sends an HTTP request built from the
 * values passed to the constructor and, on a success code, reads the minute value from the parsed
 * XML reply. That string is the task's result, passed to onPostExecute, which does nothing with
 * it.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import com.fenvovik.ebook.b2b.phone.PV.parser.dto.EbookHttpUrl;
import android.content.Context;
import android.os.AsyncTask;

import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequest;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

/**
 * 열람 시간 조회
 */
public class ReadTime extends AsyncTask<String, Void, String> {

	private Context mContext = null;

	/**
	 * encodeUrl, KEY, BORROWID, USERID, BARCODE, SEQ_BARCODE
	 */
	private String libraryUrl = "";
    private String key = "";
    private String borrow_id = "";
    private String user_id = "";
    private String barcode = "";
    private String seq_barcode = "";
    /**
     * Stays empty unless the reply code is 00200, so an empty result means the request did not
     * succeed.
     */
    private String time_result = "";

	public ReadTime(Context _context, String libraryUrl, String key,
                    String borrowId, String userId, String barcode,
                    String seqBarcode) {
		this.mContext = _context;
        this.libraryUrl = libraryUrl;
        this.key = key;
        this.borrow_id = borrowId;
        this.user_id = userId;
        this.barcode = barcode;
        this.seq_barcode = seqBarcode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * The varargs params are ignored; every input comes from the constructor's fields.
	 */
	@Override
	protected String doInBackground(String... params) {
		EbookHttpRequest httpRequest = new EbookHttpRequest();

		// HTTP URL Connection Timeout time 설정
		httpRequest.setChangeTimeout(3000);

        httpRequest.setReadTimeUrl(10, EbookHttpUrl.READ_TIME_HOST, key, borrow_id, user_id, barcode, seq_barcode);
		// Blocking network call, allowed here because doInBackground runs on a worker thread.
		httpRequest.requestHttpDocument();

		String resCode = httpRequest.getHttpReturnCode();

		// Only 00200 yields a value. 00400 is logged, and any other code falls through silently;
		// both return the empty string.
		if (resCode.equals("00200")) {

			DebugUtil.debug("FenvovikEBook", "*********** HTTP_SUCCEED_READ_TIME ***********");

			XmlStoreParserDataSub tempXmlStoreParserDataSub = httpRequest
					.getXmlStoreParserData();

			time_result = tempXmlStoreParserDataSub.mXi.getMinute();

		} else if (resCode.equals("00400")) {
			DebugUtil.error("FenvovikEBook", "resCode : " + resCode);
		}
		return time_result;
	}

	@Override
	protected void onPostExecute(String result) {
	}
	
}
