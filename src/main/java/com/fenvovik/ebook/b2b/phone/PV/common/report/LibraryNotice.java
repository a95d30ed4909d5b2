/*
 * Fetches a library's notice on a background thread and, when there is one the user has not yet
 * seen, hands its text and sequence to a listener on the UI thread. doInBackground makes the HTTP
 * request and sets the seq field as it parses the reply. It returns either the notice text or an
 * empty string. onPostExecute then uses that string to decide whether to call showPop with the
 * stored seq.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.report;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequest;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

public class LibraryNotice extends AsyncTask<Object, Object, String> {

	private Context mContext = null;
	private String library_cd = "";
	private ILibraryNotice lisener;
	/**
	 * Set in doInBackground and read in onPostExecute, so the listener gets the seq of the notice
	 * being shown.
	 */
	private String seq = "";
	public interface ILibraryNotice {
		void showPop(String noti, String seq);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public LibraryNotice(Context context,String library_cd, ILibraryNotice lisener){
		this.library_cd = library_cd;
		
		DebugUtil.debug("FenvovikEBook", "LibraryNotice");
		mContext = context;
		this.lisener = lisener;
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		EbookHttpRequest httpRequest = new EbookHttpRequest();
		httpRequest.setChangeTimeout(3000);
		httpRequest.setLibNoticeUrl(7, library_cd, "A");
		httpRequest.requestHttpDocument();

		String resCode = httpRequest.getHttpReturnCode();
		
		// Only the "00200" code leads to parsing; the first parsed item is assumed to exist and
		// carry the notice fields.
		if ( resCode.equals("00200")) {
			XmlStoreParserDataSub tempXmlStoreParserDataSub	= (XmlStoreParserDataSub) httpRequest.getXmlStoreParserList().get(0);
			tempXmlStoreParserDataSub.mXi.getNewNoticeYn();
			String NoticeInfo = tempXmlStoreParserDataSub.mXi.getNoticeInfo();
			seq = tempXmlStoreParserDataSub.mXi.getSeq();
			DebugUtil.debug("FenvovikEBook", "seq : " + seq);
			DebugUtil.debug("FenvovikEBook", "LibNoticeInfo : "+ NoticeInfo);
			
			
			// A null, empty or whitespace-only notice returns "", which onPostExecute treats as
			// nothing to show.
			if(NoticeInfo == null || "".equals(NoticeInfo.trim())) {
				return "";
			}else{
				// The stored seq for this library is compared with the new one. Saving it is left
				// to whoever handles showPop.
				String curSeq = HandlePreference.getLibNotiSeq(library_cd);
				// 이미 확인한 공지는 다시 띄우지 않는다.
				if(seq.equals(curSeq)){
					return "";
				}
				
				return NoticeInfo;
			}
			
		} else if ( resCode.equals("00400")) {
			resCode = String.valueOf(9);
			DebugUtil.error("FenvovikEBook", "resCode : " + resCode);
		}
		
		return "";
	}


	@Override
	protected void onPostExecute(String noti) {
		super.onPostExecute(noti);
		
		DebugUtil.debug("FenvovikEBook", "noti = " + noti);
		// An empty string is the no-popup signal, so the listener is never called for it.
		if("".equals(noti)){
			return;
		}
		
		lisener.showPop(noti, seq);
		
	}
}
