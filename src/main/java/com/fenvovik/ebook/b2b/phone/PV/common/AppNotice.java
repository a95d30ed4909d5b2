/*
 * Fetches the current app notice on a background thread and hands it to a listener. onPreExecute
 * shows a non-cancelable progress dialog. doInBackground requests the notice document with a 3000
 * timeout and returns the notice text or an empty string. onPostExecute closes the dialog and
 * calls showPop only when the text is non-empty. seq is written during the background step and
 * read afterwards on the UI thread, so the listener gets the sequence of the notice it is shown.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequest;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

public class AppNotice extends AsyncTask<Object, Object, String> {

	@SuppressLint("StaticFieldLeak")
	private Context mContext = null;
	private ProgressDialog mDialog = null;
	private IAppNotice lisener;
	/**
	 * Sequence of the fetched notice, passed to showPop; it stays empty when the request fails.
	 */
	private String seq = "";

	public AppNotice(Context paramContext, IAppNotice lisener) {
		this.mContext = paramContext;
		this.lisener = lisener;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			mDialog = new ProgressDialog(mContext);
			mDialog.setCancelable(false);
			mDialog.setMessage(this.mContext.getString(R.string.reader_loading_comment));
			mDialog.show();
		} catch(Exception e) {}
	}

	@Override
	protected String doInBackground(Object... params) {
		EbookHttpRequest httpRequest = new EbookHttpRequest();
		httpRequest.setChangeTimeout(3000);
		httpRequest.setAppNoticeUrl(5);
		httpRequest.requestHttpDocument();
		String resCode = httpRequest.getHttpReturnCode();

		// "00200" counts as success. "00400" is only logged, and every other code falls through to
		// the empty return.
		if(resCode.equals("00200")) {
			// Only the first parsed entry is read; its mXi holds the flag, the text and the
			// sequence.
			XmlStoreParserDataSub tempXmlStoreParserDataSub = (XmlStoreParserDataSub)httpRequest.getXmlStoreParserList().get(0) ;
			String newNoticeYn = tempXmlStoreParserDataSub.mXi.getNewNoticeYn();
			String noticeInfo = tempXmlStoreParserDataSub.mXi.getNoticeInfo();
			seq = tempXmlStoreParserDataSub.mXi.getSeq();
			DebugUtil.debug("FenvovikEBook", "newNoticeYn : " + newNoticeYn);
			DebugUtil.debug("FenvovikEBook", "noticeInfo : " + noticeInfo);

			// The flag is trimmed and upper-cased, so " y " also counts as a new notice.
			if(newNoticeYn != null && "Y".equals(newNoticeYn.toUpperCase().trim())) {
				if(noticeInfo != null && !"".equals(noticeInfo.trim())) {
					// An already shown notice is not shown again
					if(seq.equals(HandlePreference.getNotiSeq())) {
						noticeInfo = "";
					}
					return noticeInfo;
				}
			}
		} else if(resCode.equals("00400")) {
			DebugUtil.error("FenvovikEBook", "resCode : " + resCode);
		}
		return "";
	}

	@Override
	protected void onPostExecute(String noti) {
		super.onPostExecute(noti);
		try {
			if (this.mDialog != null && mDialog.isShowing()) {
				this.mDialog.dismiss();
				mDialog = null;
			}
		} catch(Exception e) {}
		// An empty string is the "nothing to show" signal. doInBackground never returns null,
		// because noticeInfo is null-checked before it is returned.
		if(!"".equals(noti)) {
			lisener.showPop(noti, seq);
		}
	}

	/**
	 * The dialog is closed here as well, so a cancelled task does not leave a non-cancelable
	 * dialog on screen.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (this.mDialog != null && mDialog.isShowing()) {
			this.mDialog.dismiss();
			mDialog = null;
		}
	}

	public interface IAppNotice {
		void showPop(String msg, String seq);
	}
}
