/*
 * Runs one e-book download as an Android AsyncTask. runApp or resumeApp links the request to a
 * StoreFileDownloadMgr and starts GrabURL only when the manager's result code is "0". GrabURL then
 * downloads, unzips and DRM-processes, and copies to the SD card, in that order. A failed stage
 * stores its code and cancels the task, so onCancelled delivers the code; a full run ends in
 * onPostExecute, which reports "0". The flags interruptCancle and drmError are shared between
 * stopApp and the task, and they decide which callback onCancelled sends.
 */
package com.cynetix.download.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.cynetix.download.EBookDownloadProgressData;
import com.cynetix.download.EBookDownloadProgressManager;
import com.cynetix.download.common.EBookDownloadApp;
import com.cynetix.download.common.EBookDownloadCallback;
import com.cynetix.download.common.EBookDownloadResume;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.main.DownControlHandler;
import com.fenvovik.ebook.b2b.phone.PV.main.IDownControl;
import com.fenvovik.ebook.b2b.phone.PV.main.StoreFileDownloadMgr;
import com.fenvovik.ebook.b2b.phone.PV.model.app.B2BFileDownloadComplete;
import com.fenvovik.ebook.b2b.phone.PV.model.app.B2BFileDownloadError;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

public class EBookDownloadAppWma implements EBookDownloadApp {
	
	
	private XmlStoreParserDataSub		 downXmlData;
	
	private Context						context;
	/**
	 * Set only when the unzip/DRM stage fails; onCancelled then uses the callback overload that
	 * also carries the title, barcodes and file type.
	 */
	private boolean						drmError = false;
	/**
	 * Set by stopApp, or when the download returns MAKE_FILE_CANCEL; while true, onCancelled sends
	 * no result callback at all.
	 */
	private boolean						interruptCancle = false; 	
	/**
	 * Replaced by initialize before every execute, because an AsyncTask instance can be executed
	 * only once and a second execute would throw.
	 */
	private GrabURL 					grabUrl = new GrabURL();
	private EBookDownloadCallback		callback;	
	private StoreFileDownloadMgr		fileDownloadMgr = null;
	
	public EBookDownloadAppWma(Context context, XmlStoreParserDataSub downXmlData){
		this.drmError = false;
		this.context = context;
		this.downXmlData = downXmlData;
	}
	
	@Override
	public void runApp(EBookDownloadCallback callback){
		this.callback = callback;
		
		String resCode = initialize();
		// Any code other than "0" is passed straight to the callback, and no task is started.
		if(!resCode.equals(String.valueOf(0))){
			fileDownloadMgr = null;
			callback.requestResultDownloadCallback(resCode);
		}else{
			grabUrl.execute("");
		}
	}
	
	private String initialize(){
		// connect the request to the download manager
		fileDownloadMgr = EBookDownloadResume.connectRequestAndDownloadManager(downXmlData);
		// A fresh task is needed so that resumeApp can run again after an earlier run has executed
		// or been cancelled.
		grabUrl = new GrabURL(); 
		System.gc();
		
		return fileDownloadMgr.resCode; 
 	}
	
	@Override
	public void stopApp() {
		// cancel(false) does not interrupt the running thread, so the flag is what doInBackground
		// sees once ebookFileDownload returns.
		errorRequest("A11");
		interruptCancle = true;
		asyncTaskCancel();
	}
	
	@Override
	public void resumeApp(){
		interruptCancle = false;
		String resCode = initialize();
		fileDownloadMgr.initCasheDir();
		
		if(!resCode.equals(String.valueOf(0))){
			fileDownloadMgr = null;
			callback.requestResultDownloadCallback(resCode);
		}else{
			grabUrl.execute("");
		}		
		
	}
	
	@Override
	public StoreFileDownloadMgr getStoreFileDownloadMgr(){
		return fileDownloadMgr;
	}
	
	@Override
	public XmlStoreParserDataSub getXmlData(){
		return downXmlData;
	}
	
	public void asyncTaskCancel(){
		// Because mayInterruptIfRunning is false, doInBackground runs to its return; after cancel,
		// AsyncTask calls onCancelled instead of onPostExecute, and that is how each failure path
		// in GrabURL reaches the callback.
		grabUrl.cancel(false);
	}
	
	@Override
	public Context getContext(){
		return context;
	}
	
	
	/**
	 * Reports a download error code to the library server.
	 * */
	private void errorRequest(String errorId){
		// Any exception is printed and swallowed, so reporting can never abort the caller. This
		// includes a ClassCastException when context is not an Activity.
		try{
			B2BFileDownloadError b2bDownError = new B2BFileDownloadError(
							(Activity)context,
							downXmlData.mXi.getLibraryHost(), 
							downXmlData.mXi.getBorrowId(), errorId );
			b2bDownError.ExecFiledownloadError();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Registered as the output object of the DownControlHandler singleton. All progress goes to
	 * EBookDownloadProgressManager on a 0–110 scale: 0–100 for the download, 104 after DRM, 107
	 * after the SD copy and 110 at the end.
	 */
	private class GrabURL extends AsyncTask<String, Object, Object> implements IDownControl {

		private String resCode;
		private int targetCnt = 0;
		
		@Override
		protected void onPreExecute() {
			DebugUtil.debug("FenvovikEBook", "onPreExecute");
		}
		
		@Override
		protected Object doInBackground(String... arg0) {
			DebugUtil.debug("FenvovikEBook", "doInBackground");
			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "download processing start");
			DebugUtil.debug("FenvovikEBook", "***********************************");
			
			int unitResult; 
			DownControlHandler guiControl = DownControlHandler.getInstance();
			guiControl.setOutputObj(this);
			
			fileDownloadMgr.initCasheDir();

			// 2. Download
			/* ---------------------------------------------------------[download] */
			// start size 
			targetCnt = fileDownloadMgr.getMaxCnt() / 4096;
			
			// targetCnt is getMaxCnt() in units of 4096; for example, a maxCnt of 409600 gives a
			// targetCnt of 100.
			downStart(targetCnt);
			unitResult = fileDownloadMgr.ebookFileDownload();
			// The user-cancel path stores no resCode and reports no error, and onCancelled stays
			// silent because interruptCancle is true.
			if( interruptCancle == true ||  unitResult == CustomAlertDialog.MAKE_FILE_CANCEL){
				interruptCancle = true;
				asyncTaskCancel();
				return null;
			}
			
			// Any other nonzero download result is reported as "A11", and its numeric code is kept
			// for onCancelled.
			if(unitResult!=0) {
				errorRequest("A11");
				resCode = String.valueOf(unitResult);
				asyncTaskCancel();
				return null;
			}
			
			/* ---------------------------------------------------------[end download] */

			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "download processing end");
			DebugUtil.debug("FenvovikEBook", "***********************************");

			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "drm start");
			DebugUtil.debug("FenvovikEBook", "***********************************");

			// 3. UnZip And DRM
			unitResult = fileDownloadMgr.unZipDRMOfDownload();
			
			// The bar moves to 104 before unitResult is checked, so it shows 104 even when DRM
			// fails.
			verify(104);
			
			if(unitResult!=0){
				drmError = true;
				errorRequest("A12");
				resCode = String.valueOf(unitResult);
				asyncTaskCancel();
				return null;
			}
			
			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "drm end");
			DebugUtil.debug("FenvovikEBook", "***********************************");


			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "sdcard copy start");
			DebugUtil.debug("FenvovikEBook", "***********************************");

			// 4. SD Card Setting and Final result
			unitResult = fileDownloadMgr.fileAfterInstallToSdcard(fileDownloadMgr.getXmlData());

			// 107 marks the end of the SD copy, and it is also set before the result is checked.
			verify(107);
			
			if(unitResult!=0) {
				errorRequest("A14");
				resCode = String.valueOf(unitResult);
				asyncTaskCancel();
				return null;
			}

			// On success, downEnd fills the bar to 110 and broadcasts a list refresh before the
			// cache directory is set up again.
			downEnd();
			fileDownloadMgr.initCasheDir();
			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "sdcard copy end");
			DebugUtil.debug("FenvovikEBook", "***********************************");
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
		}

		@Override
		protected void onPostExecute(Object result) {
			// now download completed
			currentDownCnt = -1;
			// Runs only when the task was never cancelled. The success code reaches the callback
			// before the server is told of the completion.
			callback.requestResultDownloadCallback(String.valueOf(0));

			DebugUtil.debug("FenvovikEBook", "onPostExecute");
			
	        XmlStoreParserDataSub xmldata = fileDownloadMgr.getXmlData();
	        
			B2BFileDownloadComplete b2bDownloadComplete = new B2BFileDownloadComplete(										
										(Activity)context,
										xmldata.mXi.getLibraryHost(),
										xmldata.mXi.getUserId(),
										xmldata.mXi.getUserPw(),
										xmldata.mXi.getBorrowId(),
										xmldata.mXi.getBarCode(),
										xmldata.mXi.getSeqBarcode(),
										xmldata.mXi.getDownFileType(),
										xmldata.mXi.getLibraryCode());
			
			b2bDownloadComplete.ExecFiledownloadComplete();
		}

		@Override
		protected void onCancelled() {
			// The bar is filled to 110 on every cancel path, failures included.
			downEnd();
			
			currentDownCnt = -1;
			if ( interruptCancle == false ) {
				if(downXmlData != null && drmError == true){
					callback.requestResultDownloadCallback((resCode == null || "".equals(resCode))?null:resCode, downXmlData.mXi.getTitle(), downXmlData.mXi.getBarCode(), downXmlData.mXi.getSeqBarcode(), downXmlData.mXi.getDownFileType());
				}else{
					// A null or empty resCode becomes null; this happens, for example, when cancel
					// came from stopApp before any stage stored a code.
					callback.requestResultDownloadCallback((resCode == null || "".equals(resCode))?null:resCode);
				}
			}
			
			DebugUtil.debug("FenvovikEBook", "onCancelled");
		}

		@Override
		public void downStart(int max) {
			EBookDownloadProgressData downData = new EBookDownloadProgressData();
			downData.setBarcode(fileDownloadMgr.getXmlData().mXi.getBarCode());
			downData.setSeqBarcode(fileDownloadMgr.getXmlData().mXi.getSeqBarcode());
			downData.setType(fileDownloadMgr.getXmlData().mXi.getDownFileType());
			// 110 leaves room above the 0–100 download percentage for the 104, 107 and 110 steps.
			downData.setMax(110);
			downData.setTotal(0);
			EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(downData);
			Intent intent = new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_LIST_REFRASH");
			context.sendBroadcast(intent);
		}

		/**
		 * Starts at -1, so the first update with a percentage of 0 is still sent; it is reset to
		 * -1 when the task ends.
		 */
		int currentDownCnt = -1;
		@Override
		public void updateProgress(int total) {
			// targetCnt is 0 whenever getMaxCnt() is below 4096, so this guard prevents a division
			// by zero.
			if(targetCnt <= 0) return;
			
			if(total == 0){
				total = 1; 
			}
			// downCount is a percentage of targetCnt; for example, a total of 50 with a targetCnt
			// of 200 gives 25. Only rising even values are pushed, so 25 is skipped and 26 is
			// sent, which caps the updates at about 50.
			int downCount = total * 100 / targetCnt;
			if(currentDownCnt < downCount){
				if(downCount % 2 == 0){
					EBookDownloadProgressData downData = new EBookDownloadProgressData();
					downData.setBarcode(fileDownloadMgr.getXmlData().mXi.getBarCode());
					downData.setSeqBarcode(fileDownloadMgr.getXmlData().mXi.getSeqBarcode());
					downData.setType(fileDownloadMgr.getXmlData().mXi.getDownFileType());
					downData.setMax(110);
					downData.setTotal(downCount);
					EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(downData);
				}
			}
			// This is stored even when nothing was sent, so an odd value still blocks later equal
			// or smaller values.
			currentDownCnt = downCount;
		}

		@Override
		public void verify(int vertifyTotal) {
			EBookDownloadProgressData downData = new EBookDownloadProgressData();
			downData.setBarcode(fileDownloadMgr.getXmlData().mXi.getBarCode());
			downData.setSeqBarcode(fileDownloadMgr.getXmlData().mXi.getSeqBarcode());
						
			String downFileType = "";
			// Values below 107 carry the download type from the XML data; any other value uses the
			// result of the replace on the local string.
			if(vertifyTotal < 107){
				downFileType = fileDownloadMgr.getXmlData().mXi.getDownFileType();
			}else{
				downFileType = downFileType.replace("_downloading", "");
			}
			downData.setType(downFileType);
			
			downData.setMax(110);
			downData.setTotal(vertifyTotal);
			EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(downData);
		}

		@Override
		public void downEnd() {
			EBookDownloadProgressData downData = new EBookDownloadProgressData();
			downData.setBarcode(fileDownloadMgr.getXmlData().mXi.getBarCode());
			downData.setSeqBarcode(fileDownloadMgr.getXmlData().mXi.getSeqBarcode());
			downData.setType(fileDownloadMgr.getXmlData().mXi.getDownFileType());
			downData.setMax(110);
			// Total equals max, so the bar shows as full.
			downData.setTotal(110);
			EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(downData);
			Intent intent = new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_LIST_REFRASH");
			context.sendBroadcast(intent);
		}
	}

}
