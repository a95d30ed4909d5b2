/*
 * Runs one EPUB e-book download as an Android AsyncTask, with four stages: fetch the file, unzip
 * and apply DRM, install it to storage, and report the result. runApp and resumeApp first build a
 * StoreFileDownloadMgr from the parsed store XML, then start a fresh GrabURL task only if that
 * manager's result code is "0". The task pushes progress on a 0–110 scale to the shared
 * EBookDownloadProgressManager. Each failure posts a server error code and cancels the task, so
 * the caller is told the outcome from onCancelled instead of onPostExecute.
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
import com.fenvovik.ebook.b2b.phone.PV.common.ExecuteTime;
import com.fenvovik.ebook.b2b.phone.PV.main.DownControlHandler;
import com.fenvovik.ebook.b2b.phone.PV.main.IDownControl;
import com.fenvovik.ebook.b2b.phone.PV.main.StoreFileDownloadMgr;
import com.fenvovik.ebook.b2b.phone.PV.model.app.B2BFileDownloadComplete;
import com.fenvovik.ebook.b2b.phone.PV.model.app.B2BFileDownloadError;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

public class EBookDownloadAppEpub implements EBookDownloadApp{
	
	private EBookDownloadCallback callback;
	
	private GrabURL grabUrl;
	
	private StoreFileDownloadMgr fileDownloadMgr;
	private XmlStoreParserDataSub downXmlData;
	private Context context;
	/**
	 * Set only when unzip/DRM fails; onCancelled then uses the callback overload that also carries
	 * the book's title, barcodes and type.
	 */
	private boolean drmError = false;
	
	/**
	 * When true, onCancelled sends no callback. stopApp sets it because it has already reported
	 * its own error code.
	 */
	private boolean interruptCancle = false;
	
	/**
	 * Keeps a caller-supplied manager but no XML data. Note that runApp and resumeApp rebuild the
	 * manager from downXmlData anyway.
	 */
	public EBookDownloadAppEpub (Context c, StoreFileDownloadMgr orgObj){
		fileDownloadMgr = orgObj;
		context = c;
		downXmlData = null;
		
		grabUrl = new GrabURL();
	}
	
	public EBookDownloadAppEpub (Context c, XmlStoreParserDataSub orgXml){
		fileDownloadMgr = null;
		context = c;
		downXmlData = orgXml;
		grabUrl = new GrabURL();
	}
	
	/**
	 * A result code other than "0" is passed straight to the callback and no task runs. Otherwise
	 * the outcome arrives later from the task's onPostExecute or onCancelled.
	 */
	@Override
	public void runApp(EBookDownloadCallback cbk){
		callback = cbk;
		
		//simpleAsync 生成
		String charCode = initialize();
		
		//simpleAsync 실행
		if(! charCode.equals(String.valueOf(0))){
			fileDownloadMgr = null;
			cbk.requestResultDownloadCallback(charCode);
		}else{
			grabUrl.execute(new String[] {""});		
		}
	}
	
	/**
	 * Builds a new GrabURL each time, because an AsyncTask instance can be executed only once.
	 * This is what lets resumeApp start again after a previous run.
	 */
	private String initialize(){
		//downloadInfoOrganize
		fileDownloadMgr = EBookDownloadResume.connectRequestAndDownloadManager(downXmlData);
		
		//simpleAsync 生成
		grabUrl = new GrabURL();
		
		//後始末
		System.gc();
		
		// The caller compares this with "0" to decide whether to start the task.
		return fileDownloadMgr.resCode;
	}
	
	@Override
	public void stopApp(){
		interruptCancle = true;
		errorRequest("A11");
		asyncTaskCancel();
	}
	
	@Override
	public void resumeApp(){
		interruptCancle = false;
		String resCode = initialize();
		// Runs right after initialize and before the result code is checked, so it relies on
		// initialize returning a non-null manager.
		fileDownloadMgr.initCasheDir();
		if(! resCode.equals(String.valueOf(0))){
			fileDownloadMgr = null;
			callback.requestResultDownloadCallback(resCode);
		}else{
			grabUrl.execute(new String[] {""});	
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
	
	/**
	 * Blocks the calling thread on whichever GrabURL is current at call time. initialize replaces
	 * grabUrl, so a later asyncTaskNotify on the new instance will not wake a thread still waiting
	 * on the old one.
	 */
	public void asyncTaskWait(){
		try{
			// Waiters block on the current grabUrl's monitor.
			synchronized(grabUrl){
				grabUrl.wait();		
			}
		}catch(InterruptedException e){
			e.printStackTrace();
		}	
	}

	public void asyncTaskNotify(){
		synchronized(grabUrl){
			grabUrl.notify();
		}
	}
	
	public void asyncTaskFinalize(){
		try {
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void asyncTaskCancel(){
		// Passing false does not interrupt a running doInBackground. It only marks the task, so
		// onCancelled runs instead of onPostExecute once the work returns.
		grabUrl.cancel(false);
	}
	
	@Override
	public Context getContext(){
		return context;
	}
	
	/**
	 * Any exception is printed and swallowed, including a failed cast of context to Activity or a
	 * null downXmlData. So reporting never stops the download flow.
	 */
	private void errorRequest(String code){
		B2BFileDownloadError downError = null;
		try {
			downError = new B2BFileDownloadError((Activity) context,downXmlData.mXi.getLibraryHost(),
					downXmlData.mXi.getBorrowId(), code);
			downError.ExecFiledownloadError();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers itself with the DownControlHandler singleton as the IDownControl output. resCode
	 * holds the numeric failure code that onCancelled later reports.
	 */
	private class GrabURL extends AsyncTask<String, Object, Object> implements IDownControl{
		private String resCode;
		/**
		 * Starts at -1 so the first computed percentage is always greater and can be pushed.
		 */
		int currentDownCnt = -1;
		private int targetCnt = 0;
		
		@Override
		protected void onPreExecute(){
			DebugUtil.debug("FenvovikEBook", "onPreExecute");
		}
		
		@Override
		protected Object doInBackground(String... params) {
			DebugUtil.debug("FenvovikEBook", "doInBackground");
			int unitResult;
			
			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "download processing start");
			DebugUtil.debug("FenvovikEBook", "***********************************");
			//======================================
			//download...
			//======================================
			DownControlHandler inInstance = DownControlHandler.getInstance();
			inInstance.setOutputObj(this);
			
			fileDownloadMgr.initCasheDir();
			// Turns the manager's maximum count into 4096-sized units. For example, 409600 gives
			// 100 units; anything below 4096 gives 0, and updateProgress then ignores every
			// update.
			targetCnt = fileDownloadMgr.getMaxCnt() / 4096;
			downStart(targetCnt);
			
			unitResult = fileDownloadMgr.ebookFileDownload();
			
			// A user cancel is treated the same as an interrupt. The flag is set so that
			// onCancelled stays silent and no error code is posted.
			if(interruptCancle == true || unitResult == CustomAlertDialog.MAKE_FILE_CANCEL){
				interruptCancle = true;
				asyncTaskCancel();
			}else if(unitResult != 0){//download error
				errorRequest("A11");
				resCode = String.valueOf(unitResult);
				asyncTaskCancel();
		        return null;	
			}else{
				//======================================
				//unzip and drm
				DebugUtil.debug("FenvovikEBook", "***********************************");
				DebugUtil.debug("FenvovikEBook", "download processing end");
				DebugUtil.debug("FenvovikEBook", "***********************************");
				ExecuteTime.start("EPUB DOWNLOAD POSTPROCESSING");
				DebugUtil.debug("FenvovikEBook", "***********************************");
				DebugUtil.debug("FenvovikEBook", "drm start");
				DebugUtil.debug("FenvovikEBook", "***********************************");
				unitResult = fileDownloadMgr.unZipDRMOfDownload();
				
				// Progress 104 marks that unzip/DRM has finished, on the 110-step scale.
				verify(104);
				
				// INSTALL_ERROR is not treated as a DRM failure. It still goes through the storage
				// install call and is reported afterwards as "A14".
				if(unitResult != 0
						&& unitResult != CustomAlertDialog.INSTALL_ERROR){//drm error
					drmError = true;
					errorRequest("A12");
					resCode = String.valueOf(unitResult);
					asyncTaskCancel();	
					return null;
				}else{
					fileDownloadMgr.fileAfterInstallToSdcard(fileDownloadMgr.getXmlData());
					if(unitResult == CustomAlertDialog.INSTALL_ERROR){ //install error
						errorRequest("A14");
						resCode = String.valueOf(unitResult);
						asyncTaskCancel();
						return null;
					}else{
						DebugUtil.debug("FenvovikEBook", "***********************************");
						DebugUtil.debug("FenvovikEBook", "drm end");
						DebugUtil.debug("FenvovikEBook", "***********************************");
					}
				}
				
				// Progress 107 marks that installation has finished; downEnd later fills the bar
				// to 110.
				verify(107);
				
				//======================================
				DebugUtil.debug("FenvovikEBook", "***********************************");
				DebugUtil.debug("FenvovikEBook", "epub regist start");
				DebugUtil.debug("FenvovikEBook", "***********************************");
				
				DebugUtil.debug("FenvovikEBook", "***********************************");
				DebugUtil.debug("FenvovikEBook", "epub regist end");
				DebugUtil.debug("FenvovikEBook", "***********************************");
				//======================================
				
				downEnd();
				// Called again after completion, as it was before the download started.
				fileDownloadMgr.initCasheDir();
				
				ExecuteTime.end("EPUB DOWNLOAD POSTPROCESSING");
			}

	        return null;
		}
		
		@Override
		protected void onProgressUpdate(Object... values){
		}
		
		@Override 
		protected void onPostExecute(Object result) {
			// Resets progress tracking, then reports success "0" and posts a completion notice
			// built from the manager's XML data.
			currentDownCnt = -1;
			callback.requestResultDownloadCallback(String.valueOf(0));
			DebugUtil.debug("FenvovikEBook", "onPostExecute");
			XmlStoreParserDataSub xmldata = fileDownloadMgr.getXmlData();
			B2BFileDownloadComplete downComplete = new B2BFileDownloadComplete((Activity)context,
					xmldata.mXi.getLibraryHost(), xmldata.mXi.getUserId(), xmldata.mXi.getUserPw(),
					xmldata.mXi.getBorrowId(), xmldata.mXi.getBarCode(),
					xmldata.mXi.getSeqBarcode(), xmldata.mXi.getDownFileType(), xmldata.mXi.getLibraryCode());
			downComplete.ExecFiledownloadComplete();
		}
		
		@Override 
		protected void onCancelled() {
			// Fills the bar to 110 even on failure. resCode is null when the cancel came from an
			// interrupt, and an empty code is sent as null.
			downEnd();
			currentDownCnt = -1;
			if(interruptCancle != true){
				// a DRM failure also reports the book's identity
				if(downXmlData != null && drmError == true){
					callback.requestResultDownloadCallback((resCode == null || "".equals(resCode)) ? null : resCode,
							downXmlData.mXi.getTitle(),
							downXmlData.mXi.getBarCode(),
							downXmlData.mXi.getSeqBarcode(),
							downXmlData.mXi.getDownFileType());
				}else{
					callback.requestResultDownloadCallback((resCode == null || "".equals(resCode)) ? null : resCode);
				}
			}
			DebugUtil.debug("FenvovikEBook", "onCancelled");
		}

		@Override
		public void downStart(int totalCnt) {
			EBookDownloadProgressData data = new EBookDownloadProgressData();
    		data.setBarcode(fileDownloadMgr.getXmlData().mXi.getBarCode());
    		data.setSeqBarcode(fileDownloadMgr.getXmlData().mXi.getSeqBarcode());
    		data.setType(fileDownloadMgr.getXmlData().mXi.getDownFileType());
    		// The bar has a 110 scale: 0–100 for the download, 104 and 107 for the later stages,
    		// and 110 when done.
    		data.setMax(110);data.setTotal(0);
    		EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(data);
    		Intent intent = new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_LIST_REFRASH");
    		context.sendBroadcast(intent);
		}

		@Override
		public void updateProgress(int totalRatio) {
			if(targetCnt <= 0) return;
			// A count of 0 is raised to 1 so the first step shows some progress.
			int downCount = totalRatio == 0 ? 1 : totalRatio;
			// Integer percentage of targetCnt. For example, with targetCnt 100, a count of 50
			// gives 50; with targetCnt 3, a count of 1 gives 33, which is odd and so is not
			// pushed.
			downCount = (downCount * 100)/targetCnt;
			// only every second percent step is pushed to the seekbar
			if(currentDownCnt < downCount){
				if(downCount%2==0){
		    		EBookDownloadProgressData data = new EBookDownloadProgressData();
		    		data.setBarcode(fileDownloadMgr.getXmlData().mXi.getBarCode());
		    		data.setSeqBarcode(fileDownloadMgr.getXmlData().mXi.getSeqBarcode());
		    		data.setType(fileDownloadMgr.getXmlData().mXi.getDownFileType());
		    		data.setMax(110);data.setTotal(downCount);
		    		EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(data);
				}
			}
			// Stored even when nothing was pushed, so a later smaller value will not be sent.
			currentDownCnt = downCount;
		}

		@Override
		public void verify(int totalRatio) {
			EBookDownloadProgressData data = new EBookDownloadProgressData();
    		data.setBarcode(fileDownloadMgr.getXmlData().mXi.getBarCode());
    		data.setSeqBarcode(fileDownloadMgr.getXmlData().mXi.getSeqBarcode());
    		String type = "";
    		// Values below 107 keep the download file type. From 107 upward, the type is taken
    		// from the local empty string, not from the XML data.
    		if(totalRatio<107){
    			type = fileDownloadMgr.getXmlData().mXi.getDownFileType(); 
    		}else{
    			type = type.replace("_downloading", "");
    		}
    		data.setType(type);
    		data.setMax(110);data.setTotal(totalRatio);
    		EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(data);
		}

		@Override
		public void downEnd() {
			EBookDownloadProgressData data = new EBookDownloadProgressData();
    		data.setBarcode(fileDownloadMgr.getXmlData().mXi.getBarCode());
    		data.setSeqBarcode(fileDownloadMgr.getXmlData().mXi.getSeqBarcode());
    		data.setType(fileDownloadMgr.getXmlData().mXi.getDownFileType());
    		// Sets the bar to its full 110 and broadcasts a list refresh, as downStart does.
    		data.setMax(110);data.setTotal(110);
    		EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(data);
    		Intent intent = new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_LIST_REFRASH");
    		context.sendBroadcast(intent);
		}
	}//end class

}
