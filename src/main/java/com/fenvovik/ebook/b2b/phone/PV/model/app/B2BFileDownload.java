/*
 * Prepares a store book for download on a background task. It checks the network, probes the file
 * URL for its length, checks storage, fetches the cover image and checks storage again with the
 * download directory included. It then queues the file with EBookDownloadController by its type
 * and runs the pre-install step. Every failure stores a numeric code in resCode and cancels the
 * task, so onCancelled reports it through IB2BFileDownload; otherwise onPostExecute reports
 * success. ExecFileDownload must run before the cancel, wait, notify and finalize methods, because
 * they all act on the grabUrl task it creates and use that task as a monitor.
 */
package com.fenvovik.ebook.b2b.phone.PV.model.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.cynetix.download.EBookDownloadController;
import com.cynetix.download.app.EBookDownloadAppEpub;
import com.cynetix.download.app.EBookDownloadAppPdf;
import com.cynetix.download.app.EBookDownloadAppWma;
import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.FileUtil;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.StringUtil;
import com.fenvovik.ebook.b2b.phone.PV.main.StoreFileDownloadMgr;
import com.fenvovik.ebook.b2b.phone.PV.model.dto.EBookDocumentParam;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 이북스토어 파일 다운로드 실행 클래스
 */
public class B2BFileDownload extends EBookDocumentParam {
	
	public B2BFileDownload(){}
	
	public B2BFileDownload(Activity activity, IB2BFileDownload iB2BFiledownload, XmlStoreParserDataSub xmlStoreParserDataSub, String user_id, String user_pwd)
	{
		this.activity				= activity;
		this.iB2BFileDownload		= iB2BFiledownload;
		this.xmlStoreParserDataSub	= xmlStoreParserDataSub;
		this.user_id				= user_id;
		this.user_pwd				= user_pwd;
	}
	
	/**
	 * Each call replaces grabUrl, so the control methods below act on the most recent task.
	 */
	public void ExecFileDownload()
	{
		grabUrl = new GrabURL();
		grabUrl.execute(xmlStoreParserDataSub);	
	}
	
	/**
	 * Failures while showing the dialog are printed and swallowed. Assigning a new dialog to the
	 * parameter does not change the caller's reference.
	 */
	private void viewProgressDialog(ProgressDialog Dialog){
		try{
			if (Dialog == null) Dialog = new ProgressDialog(activity);
			if (Dialog != null && !Dialog.isShowing()){
				Dialog.setMessage("네트워크 확인 중 입니다.");
				Dialog.setCancelable(false);
			    Dialog.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void closeProgressDialog(ProgressDialog Dialog){
		try{
			if(Dialog != null && Dialog.isShowing()) Dialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancelling without interruption lets doInBackground run on to its return, after which
	 * AsyncTask calls onCancelled rather than onPostExecute.
	 */
	public void asyncTaskCancel()
	{
		grabUrl.cancel(false);
	}
	
	/**
	 * Blocks the calling thread on the task's monitor until asyncTaskNotify runs. An interrupt is
	 * printed and the method returns.
	 */
	public void asyncTaskWait()
	{
		try {
			synchronized (grabUrl) {
				grabUrl.wait();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void asyncTaskNotify()
	{
		synchronized (grabUrl) {
			grabUrl.notify();
		}
	}
	
	/**
	 * Reports an "OVER_SIZE" error by calling onCancelled directly. This dismisses the dialog but
	 * does not stop the task itself.
	 */
	public void asyncTaskFinalize()
	{
		try {
			resCode	= "OVER_SIZE";
			synchronized (grabUrl) {
				grabUrl.onCancelled();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
		
	private GrabURL grabUrl;
	private String resCode;
	private IB2BFileDownload iB2BFileDownload;
	/**
	 * Resolved from app resources when the object is built, so the application instance must
	 * already exist.
	 */
	private String currentDownloadDir	= EBookCaseApplication.Instance().getResources().getString(R.string.current_download_book_directory);
	String type;
	String user_id;
	String user_pwd;
	
	private class GrabURL extends AsyncTask<Object, Object, Object>{
		private ProgressDialog Dialog = new ProgressDialog(activity);
		private XmlStoreParserDataSub selectedData;
		private StoreFileDownloadMgr fileDownloadMgr 	= new StoreFileDownloadMgr();
		private String bookdownUrl	= "";
		/**
		 * getContentLength gives -1 when the server sends no length, and that -1 is what the
		 * storage checks receive.
		 */
		private int bookFileLength	= 0;
		
		@Override
		protected void onPreExecute() {
			Dialog.setMessage("네트워크 확인 중 입니다.");
			Dialog.setCancelable(false);
		    Dialog.show();
		}
		
		@Override
		protected Void doInBackground(Object... params) {
			HandlePreference.setIsDownloadSuccess(false);
			
			selectedData = (XmlStoreParserDataSub)params[0];
			// The suffix turns "epub" into "epub_downloading". The type tests further down use
			// contains(), so they still match.
			selectedData.mXi.setDownFileType(selectedData.mXi.getDownFileType() + "_downloading");
			try{
				// 1. 네트워크 연결 여부
				DebugUtil.debug("FenvovikEBook", "***********************************");
				DebugUtil.debug("FenvovikEBook", "network check start");
				DebugUtil.debug("FenvovikEBook", "***********************************");
			
				boolean network = NetworkConnections.isConnected();
				if(!network){
					resCode	= String.valueOf(17);
					// Here the task cancels itself through grabUrl, then falls through to the
					// final return null.
					asyncTaskCancel();
				}else{
					DebugUtil.debug("FenvovikEBook", "***********************************");
					DebugUtil.debug("FenvovikEBook", "network check end");
					DebugUtil.debug("FenvovikEBook", "***********************************");
					
					// 2. 파일 유효 체크
					DebugUtil.debug("FenvovikEBook", "***********************************");
					DebugUtil.debug("FenvovikEBook", "file check start");
					DebugUtil.debug("FenvovikEBook", "***********************************");
					// 도서 전체 다운로드 url
					bookdownUrl			= xmlStoreParserDataSub.mXi.getFileUrl();
					bookdownUrl			= StringUtil.httpUrlCorrection(bookdownUrl);
					try{
						URL url	= new URL(bookdownUrl);
						URLConnection conn = url.openConnection();
						// The connection fails after 10 seconds without a connection or data, and
						// both catch blocks below turn that into code 10.
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						conn.connect();
						
						// 파일 다운로드 받기 전 파일 사이즈 체크
						bookFileLength	= conn.getContentLength();
					}catch(IOException e){
						e.printStackTrace();
						resCode	= String.valueOf(10);
						asyncTaskCancel();
						return null;
					}catch(Exception e){
						e.printStackTrace();
						resCode	= String.valueOf(10);
						asyncTaskCancel();
						return null;
					}
					DebugUtil.debug("FenvovikEBook", "***********************************");
					DebugUtil.debug("FenvovikEBook", "file check end");
					DebugUtil.debug("FenvovikEBook", "***********************************");
					
					// The cover URL must be set before chkSdcard and imageFileDownload use the
					// manager.
					fileDownloadMgr.setImgUrl(xmlStoreParserDataSub.mXi.getCoverUrl());
					
					// 3. sdcard의 cache 영역 용량 체크
					DebugUtil.debug("FenvovikEBook", "***********************************");
					DebugUtil.debug("FenvovikEBook", "sdcard check start");
					DebugUtil.debug("FenvovikEBook", "***********************************");
					
					// onProgressUpdate ignores these tags and only swaps the dialog text.
					publishProgress("SHOW_2");
					int result	= fileDownloadMgr.chkSdcard(bookFileLength);
					SystemClock.sleep(100);
					publishProgress("SHOW_2_END");
					if(result != CustomAlertDialog.SD_CARD_CHK_OK){
						resCode	= String.valueOf(result);
						asyncTaskCancel();
					}else{
						DebugUtil.debug("FenvovikEBook", "***********************************");
						DebugUtil.debug("FenvovikEBook", "sdcard check end");
						DebugUtil.debug("FenvovikEBook", "***********************************");

						// 4. 이미지 다운로드
						DebugUtil.debug("FenvovikEBook", "***********************************");
						DebugUtil.debug("FenvovikEBook", "image download start");
						DebugUtil.debug("FenvovikEBook", "***********************************");
						
						publishProgress("SHOW_4");
						fileDownloadMgr.imageFileDownload();
						publishProgress("SHOW_4_END");
						DebugUtil.debug("FenvovikEBook", "imageURL: " + selectedData.mXi.getCoverUrl());
						DebugUtil.debug("FenvovikEBook", "***********************************");
						DebugUtil.debug("FenvovikEBook", "image download end");
						DebugUtil.debug("FenvovikEBook", "***********************************");

						// 5. sdcard의 cache 영역 용량 다시 체크
						DebugUtil.debug("FenvovikEBook", "***********************************");
						DebugUtil.debug("FenvovikEBook", "sdcard check again start");
						DebugUtil.debug("FenvovikEBook", "***********************************");
						// The second check adds what is already in the download cache directory:
						// 3000000 bytes there plus a 10000000-byte book checks 13000000. On
						// failure, that directory is deleted.
						File dir	= new File(EBookCaseApplication.Instance().getCacheDir(), "/" + currentDownloadDir);
						publishProgress("SHOW_2_1");
						result	= fileDownloadMgr.chkSdcard(FileUtil.dirLength(dir) + bookFileLength);
						SystemClock.sleep(100);
						publishProgress("SHOW_2_1_END");
						if(result != CustomAlertDialog.SD_CARD_CHK_OK){
							resCode	= String.valueOf(result);
							FileUtil.deleteDir(dir);
							asyncTaskCancel();
						}else{
							
							DebugUtil.debug("FenvovikEBook", "***********************************");
							DebugUtil.debug("FenvovikEBook", "sdcard check again end");
							DebugUtil.debug("FenvovikEBook", "***********************************");
							
							// 6. 도서 전체 다운로드
							DebugUtil.debug("FenvovikEBook", "***********************************");
							DebugUtil.debug("FenvovikEBook", "push downloadqueue start");
							DebugUtil.debug("FenvovikEBook", "***********************************");
							
							// A type containing none of epub, pdf or wma leaves -1, which is
							// reported as error "-1". epub is tested first, so a type containing
							// both epub and pdf is queued as epub.
							int pushResult = -1;
							if(selectedData.mXi.getDownFileType().toLowerCase().contains("epub"))			//epub
								pushResult = EBookDownloadController.getInstance().pushEBookDownloadQueue(new EBookDownloadAppEpub(activity, selectedData));
							else if(selectedData.mXi.getDownFileType().toLowerCase().contains("pdf"))		//pdf
								pushResult = EBookDownloadController.getInstance().pushEBookDownloadQueue(new EBookDownloadAppPdf(activity, selectedData));
							else if (selectedData.mXi.getDownFileType().toLowerCase().contains("wma"))		//wma
								pushResult = EBookDownloadController.getInstance().pushEBookDownloadQueue(new EBookDownloadAppWma(activity, selectedData));
							
							DebugUtil.debug("FenvovikEBook", "pushResult : " + pushResult);
							
							if(pushResult != 0){
								resCode	= String.valueOf(pushResult);
								asyncTaskCancel();
								return null;
							}else{
								// The pre-install step runs only after the queue accepted the item
								// with 0.
								result	= fileDownloadMgr.fileBeforeInstallToSdcard(selectedData);
								if(result != CustomAlertDialog.INSTALL_OK){
									resCode	= String.valueOf(result);
									asyncTaskCancel();
									return null;
								}else{
									DebugUtil.debug("FenvovikEBook", "***********************************");
									DebugUtil.debug("FenvovikEBook", "push downloadqueue end");
									DebugUtil.debug("FenvovikEBook", "***********************************");
								}
							}
						}
						
					}
				}
			}catch(IllegalArgumentException e){
				e.printStackTrace();
				resCode	= "12";
				asyncTaskCancel();
			}catch(Exception e){
				e.printStackTrace();
				resCode	= "12";
				asyncTaskCancel();
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			Dialog.setMessage("다운로드준비중입니다.");
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// This runs only if the task was never cancelled, which means every step above passed.
			iB2BFileDownload.requestSuccess4FileDownload();
			Dialog.dismiss();
		}
		
		@Override
		protected void onCancelled(){
			// Used both by AsyncTask after cancel and by asyncTaskFinalize. No message is passed,
			// only resCode.
			iB2BFileDownload.requestError4FileDownload(resCode, null);
			Dialog.dismiss();
		}	
	}
}
