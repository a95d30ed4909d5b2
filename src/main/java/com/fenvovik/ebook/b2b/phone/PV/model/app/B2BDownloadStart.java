/*
 * Checks a borrowed title's file size against a limit that depends on the Android SDK level, then
 * asks the library host to start the download and hands the parsed reply to an IB2BDownloadStart
 * callback. The constructor stores the request fields and normalizes the size and education
 * values. ExecDownloadStart either starts right away or first shows a confirm dialog. start()
 * builds the HTTP request and runs a GrabURL task, which fetches and parses the reply off the UI
 * thread. The task stamps the user and borrow fields onto the parsed items and reports success or
 * an error code on the UI thread; resCode is shared between its background and UI steps.
 */
package com.fenvovik.ebook.b2b.phone.PV.model.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.model.dto.EBookDocumentParam;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequest;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.util.ArrayList;

/**
 * B2B 콘텐츠 다운로드 실행
 */
public class B2BDownloadStart extends EBookDocumentParam {
	
	public B2BDownloadStart(Activity activity, IB2BDownloadStart iB2BDownloadStart, String libraryHost, String libraryCd, String libraryDrmHost,
			String user_id, String user_pwd, String borrowID, String barcode, String seqBarcode, String file_type, String fileSize, String education)
	{
		this.activity = activity;
		this.iB2BDownloadStart = iB2BDownloadStart;
		
		this.libraryHost	= libraryHost;
		this.libraryCd		= libraryCd;
		this.libraryDrmHost	= libraryDrmHost;
		this.user_id		= user_id;
		this.user_pwd		= user_pwd;
		this.borrowID		= borrowID;
		this.barcode		= barcode;
		this.seqBarcode		= seqBarcode;
		this.file_type		= file_type;

		try {
			// A size of "12345" becomes 12345. An empty string becomes 0. A null or non-numeric
			// value throws inside the try (a NullPointerException or NumberFormatException) and
			// also ends as 0, so the size check passes.
			if (!fileSize.equals("")) {
				this.fileSize = Integer.parseInt(fileSize);
			} else {
				this.fileSize = 0;
			}
		} catch (Exception e) {
			DebugUtil.debug("FenvovikEBook", "file size check error");
			this.fileSize = 0;
			DebugUtil.printError(null, e);
		}

		// A missing education flag is stored as "N", so every item later stamped in doInBackground
		// gets a non-empty value.
		if (education == null || education.equals("")) {
			this.education = "N";
		} else {
			this.education = education;
		}
	}
	
	/**
	 * If the size is under the limit, the request starts at once. Otherwise the user chooses:
	 * "다운로드" calls start() anyway, and "취소" only notifies the callback, so no request is sent.
	 */
	public void ExecDownloadStart()
	{

		if (fileSizeCheck()) {
			start();
		} else {
			String msg;
			// This is the same SDK test fileSizeCheck uses, so the message matches the limit that
			// was just exceeded.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
				msg = "본 단말기에서는 컨텐츠가 정상적으로 열람되지 않을 수 있습니다.";
			} else {
				msg = "본 컨텐츠는 20MB 이상의 컨텐츠로 Wi-Fi로 연결하신 후 다운로드 받으시는 것을 권장합니다.";
			}

			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setMessage(msg);
			dialog.setPositiveButton("다운로드", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					start();
				}
			});
			dialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					iB2BDownloadStart.requestCancelDownloadStart();
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	private void start() {
		EbookHttpRequest httpRequest = new EbookHttpRequest();
		httpRequest.setDownloadStartUrl(2, this.libraryHost, user_id, user_pwd, borrowID, barcode, seqBarcode, file_type, 1);

		// A new task is made on each call because an AsyncTask instance can be executed only once.
		grabUrl = new GrabURL();
		grabUrl.setHttpRequest(httpRequest);
		grabUrl.execute("");
	}

	/**
	 * The check passes only when the size is strictly below the limit. A 25 * 1024 * 1024 =
	 * 26214400 file fails against 20971520 on newer SDKs. The same file passes against 52428800 on
	 * SDK 11 or lower, and a size equal to the limit fails.
	 */
	private boolean fileSizeCheck() {
		int fileSizeLimit = DEFAULT_SIZE;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			fileSizeLimit = HONEYCOMB_SIZE;
		}

		return fileSize < fileSizeLimit;
	}

	private GrabURL grabUrl;
	
	private IB2BDownloadStart iB2BDownloadStart;
	
	String libraryHost;
	String libraryCd;
	String libraryDrmHost;
	
	String user_id;
	String user_pwd;
	String borrowID;
	String barcode;
	String seqBarcode;
	String file_type;
	String education;

	private static final int VERSION_HONEYCOMB = 11;
	/**
	 * Limits are compared directly with fileSize: 20 * 1024 * 1024 = 20971520 and 50 * 1024 * 1024
	 * = 52428800.
	 */
	private static final int DEFAULT_SIZE = 20 * 1024 * 1024;
	private static final int HONEYCOMB_SIZE = 50 * 1024 * 1024;
	int fileSize = 0;
	
	private class GrabURL extends AsyncTask<String, Object, Object>{
		private ProgressDialog Dialog = new ProgressDialog(activity);
		private EbookHttpRequest httpRequest;
		private String resCode;

		protected void setHttpRequest(EbookHttpRequest httpRequest) {
			this.httpRequest = httpRequest;
		}

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("잠시만 기다려 주세요.");
			Dialog.setCancelable(false);
			Dialog.show();
		}
		
		@Override
		protected Object doInBackground(String... params) {
			ArrayList<XmlStoreParserDataSub> requestDataList = null;

			httpRequest.requestHttpDocument();

			resCode = httpRequest.getHttpReturnCode();

			// Any transport code other than "00200" cancels the task. cancel(false) does not stop
			// this method, but it makes AsyncTask run onCancelled instead of onPostExecute.
			if (!resCode.equals("00200")) {
				this.cancel(false);
			} else {
				// 리퀘스트 성공
				XmlStoreParserDataSub xmlStoreParserDataSub = this.httpRequest.getXmlStoreParserData();
				if ( xmlStoreParserDataSub != null ) {

					// The parsed status gets the same "00" prefix, so strCode "200" gives "00200".
					// "400" gives "00400", which is rewritten to "9" and later reported through
					// onCancelled.
					resCode	= String.format("%s%s", "00", xmlStoreParserDataSub.strCode);

					if ( resCode.equals("00200") )
					{
						requestDataList		= this.httpRequest.getXmlStoreParserList();


						for (int i = 0; i < requestDataList.size(); i++) {
							requestDataList.get(i).mXi.setBorrowId(borrowID);
							requestDataList.get(i).mXi.setBarCode(barcode);
							requestDataList.get(i).mXi.setDownFileType(file_type);
							requestDataList.get(i).mXi.setUserId(user_id);
							requestDataList.get(i).mXi.setUserPw(user_pwd);
							requestDataList.get(i).mXi.setEducation(education);
						}

					} else if ( resCode.equals("00400"))
					{
						resCode = String.valueOf(9);
					}
				} else {
					// With no parsed data, the error is reported with code "00500" and alert
					// message 12 in place of the server's message.
					resCode = "00500";
					httpRequest.setReturnMsg(CustomAlertDialog.getAlertMessage(12));
					this.cancel(false);
				}
			}

			return requestDataList;
		}

		@Override
		protected void onProgressUpdate(Object... values) {

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {

			// The task reaches this point only if it was not cancelled. Only the first parsed item
			// gets the library host, DRM host and library code and is passed to the callback.
			if ( resCode.equals("00200") )
			{
				ArrayList<XmlStoreParserDataSub> requestDataList = (ArrayList<XmlStoreParserDataSub>)result;

				XmlStoreParserDataSub xmlStoreParserDataSub = (XmlStoreParserDataSub)requestDataList.get(0);
				xmlStoreParserDataSub.mXi.setBorrowId(borrowID);
				xmlStoreParserDataSub.mXi.setLibraryHost(libraryHost);
				xmlStoreParserDataSub.mXi.setDrmHost(libraryDrmHost);
				xmlStoreParserDataSub.mXi.setLibraryCode(libraryCd);

				iB2BDownloadStart.requestSuccess4DownloadStart(xmlStoreParserDataSub);
			} else if ( resCode.equals("00400"))
			{
				resCode = String.valueOf(9);
				onCancelled();
			} else {
				// onCancelled is called directly here to reuse its error report for codes such as
				// "9".
				onCancelled();
			}
			
			Dialog.dismiss();
		}
		@Override
		protected void onCancelled()
		{
			// The error is reported with the current resCode and whatever message the request
			// object holds, including the one set for "00500".
			iB2BDownloadStart.requestError4DownloadStart(resCode, httpRequest.getReturnMsg());
			Dialog.dismiss();
		}	
		
	}
	
}
