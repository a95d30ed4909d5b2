/*
 * Runs one PDF e-book download on a background AsyncTask and reports the outcome to an
 * EBookDownloadCallback. runApp or resumeApp first gets a StoreFileDownloadMgr. The GrabURL task
 * then runs three stages in order: download, DRM unzip, and install to the sd card. Each stage's
 * nonzero result stops the chain and sends an error code to the server. The task also posts a
 * progress bar from 0 to 110 to EBookDownloadProgressManager: 0–100 for the download, then 104,
 * 107 and 110.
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

public class EBookDownloadAppPdf implements EBookDownloadApp{
	private Context 					context 	= null;
	private EBookDownloadCallback 		callback 	= null;
	private XmlStoreParserDataSub 		downXmlData = null;		//PDF정보 객체
	private GrabURL 					grabUrl 	= null;
	private StoreFileDownloadMgr		fileDownloadMgr = null;

	/**
	 * Set only when the DRM stage fails, so that onCancelled sends the book's title and barcodes
	 * along with the error code.
	 */
	private boolean drmError = false;			//DRM 에러구분
	/**
	 * True when the user stops the download; onCancelled then skips the callback, since the stop
	 * is not an error.
	 */
	private boolean interruptCancle = false;
	/**	
	 *  pdf 다운로드 비지니스 인터페이스
	 *  @param context   
	 *  @param downXmlData
	 */
	
	public EBookDownloadAppPdf(Context context, XmlStoreParserDataSub downXmlData) {
		drmError = false;
		grabUrl = new GrabURL();
		fileDownloadMgr = null;
		this.context = context;
		this.downXmlData = downXmlData;
	}
	
	/**
	 * @param callback   
	 *  다운로드 시작
	 */
	
	@Override
	public void runApp(EBookDownloadCallback callback) {
		// Must be stored before initialize, because both the failure branch and the task's
		// completion handlers report through it.
		this.callback = callback;

		String resCode = initialize();
		if(!resCode.equals(String.valueOf(0))) {			//초기화 실패 시
			fileDownloadMgr = null;
			callback.requestResultDownloadCallback(resCode); 
		}else{
			// A fresh GrabURL from initialize is executed here, because an AsyncTask instance can
			// be executed only once.
			grabUrl.execute(new String[] {""});
		}
	}

	/**	
	 *  다운로드 매니저 초기화
	 */
	private String initialize() {
		// Its resCode of "0" means success; any other value is handed unchanged to the callback by
		// runApp and resumeApp.
		this.fileDownloadMgr = EBookDownloadResume.connectRequestAndDownloadManager(downXmlData);
		grabUrl = new GrabURL();
		System.gc();
		return this.fileDownloadMgr.resCode;
	}
	
	/**
	 *  다운로드 종료
	 */
	
	@Override
	public void stopApp() {
		// Sends error code "A11" to the server before cancelling; the flag set next makes
		// onCancelled stay silent.
		errorRequest("A11");
		this.interruptCancle = true;
		// cancel(false) does not interrupt doInBackground; the running stage finishes, and then
		// onCancelled runs instead of onPostExecute.
		asyncTaskCancel();
	}

	/**
	 * 다운로드 재시작
	 */
	
	
	@Override
	public void resumeApp() {
		// Clears the stop flag left by stopApp; otherwise the resumed task's failures would reach
		// no callback.
		this.interruptCancle = false;
		String resCode = initialize();
		fileDownloadMgr.initCasheDir();
		if(!resCode.equals(String.valueOf(0))) {
			this.fileDownloadMgr = null;			 
			callback.requestResultDownloadCallback(resCode);  
		}else{
			grabUrl.execute(new String[] {""});
		}
	}
	
	/**
	 * @return 
	 *  다운로드 매니저
	 */
	
	@Override
	public StoreFileDownloadMgr getStoreFileDownloadMgr(){
		return fileDownloadMgr;
	}
	
	/**
	 * @return downXmlData
	 *  PDF정보 객체
	 */
	
	@Override
	public XmlStoreParserDataSub getXmlData(){
		return downXmlData;
	}
	
	/**
	 *  GrabURL 작업 취소
	 */
	public void asyncTaskCancel(){
		grabUrl.cancel(false);
	}

	/**
	 * @return 
	 *  context
	 */
	
	@Override
	public Context getContext(){ 
		return this.context;
	}
	
	
	/**
	 *  pdf 다운로드 중 에러 시 에러 핸들링
	 */
	private void errorRequest(String errorCode){
		try{
			// The context must be an Activity for this cast. Any exception while reporting is
			// printed and swallowed, so error reporting never breaks the download flow.
			B2BFileDownloadError error = new B2BFileDownloadError((Activity)context
					, downXmlData.mXi.getLibraryHost() 	//e-book서버
					, downXmlData.mXi.getBorrowId() 	//book id
					, errorCode);
			error.ExecFiledownloadError();
		}catch(Exception e){
				e.printStackTrace();
		}
	}
	
	/**
	 * 다운로드 UI제어 
	 * 다운로드 진행 및 UI 핸들링 
	 */
	
	private class GrabURL extends AsyncTask<String, Object, Object> implements IDownControl{
		private String resCode;
		/**
		 * Download size in 4096-byte units; a 409600-byte file gives 100.
		 */
		private int targetCnt = 0; //진행률 계산용 목표 count값
		/**
		 * Starts at -1 so that the first even percentage, including 0, is always published.
		 */
		int currentDownCnt = -1;
		
		/**
		 *  pdf파일 다운로드 시작
		 */
		
		@Override
		protected void onPreExecute() {
			DebugUtil.debug("FenvovikEBook", "onPreExecute");
		}
		
		/**
		 *  1.pdf 다운로드
		 *  2.DRM 적용
		 *  3.sdcard 복사
		 *  4.진행률 UI 갱신
		 */
		
		@Override
		protected Object doInBackground(String... params) {
			DebugUtil.debug("FenvovikEBook", "doInBackground");

			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "download processing start");
			DebugUtil.debug("FenvovikEBook", "***********************************");
			
			DownControlHandler guiControl = DownControlHandler.getInstance();
			// Registers this task as the output object of the shared DownControlHandler.
			guiControl.setOutputObj(this);
			
			fileDownloadMgr.initCasheDir();
			int unitResult;
			// Integer division, so a size under 4096 gives 0; updateProgress then publishes
			// nothing.
			targetCnt = fileDownloadMgr.getMaxCnt() / 4096;
			
			downStart(targetCnt);
			
			unitResult = fileDownloadMgr.ebookFileDownload();						//전자책 컨텐츠 다운로드
			// A user stop and a cancel result from the download both end here with the flag set,
			// so onCancelled reports nothing.
			if(interruptCancle || unitResult == CustomAlertDialog.MAKE_FILE_CANCEL){ //다운로드 취소
				interruptCancle = true;
				asyncTaskCancel();								//stopApp이 될 경우
				return null;
			}
			if (unitResult != 0) {
				// Download failure: "A11" goes to the server, and the numeric result is kept in
				// resCode for onCancelled to pass to the callback.
				errorRequest("A11");
				this.resCode = String.valueOf(unitResult);
				asyncTaskCancel();
				return null;
			}

			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "download processing end");
			DebugUtil.debug("FenvovikEBook", "***********************************");
			
			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "drm start");
			DebugUtil.debug("FenvovikEBook", "***********************************");
			
			/**
			 * DRM 적용
			 */
			unitResult = fileDownloadMgr.unZipDRMOfDownload();
			
			// The bar moves to 104 after the DRM stage even when it failed; the result is checked
			// after that.
			verify(104);
			
			if (unitResult != 0) {
				drmError = true;
				errorRequest("A12");
				this.resCode = String.valueOf(unitResult);
				asyncTaskCancel();
				return null;
			}
			
			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "drm end");
			DebugUtil.debug("FenvovikEBook", "***********************************");
			
			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "sdcard copy start");
			DebugUtil.debug("FenvovikEBook", "***********************************");

			unitResult = fileDownloadMgr.fileAfterInstallToSdcard(fileDownloadMgr.getXmlData());
			
			// 107 also drops "_downloading" from the type shown with the bar; see verify.
			verify(107);

			if (unitResult != 0) {
				errorRequest("A14");
				this.resCode = String.valueOf(unitResult);
				asyncTaskCancel();
				return null;
			}

			// Bar set to 110 and the list refreshed only after all three stages succeed;
			// onPostExecute then reports success.
			downEnd();
			fileDownloadMgr.initCasheDir();
			
			DebugUtil.debug("FenvovikEBook", "***********************************");
			DebugUtil.debug("FenvovikEBook", "sdcard copy end");
			DebugUtil.debug("FenvovikEBook", "***********************************");
			
		return null;
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {}

		/**
		 * pdf파일 다운로드 완료 후 실행
		 */

		@Override
		protected void onPostExecute(Object result) {
			// Reset so that a later updateProgress call starts publishing again from -1.
			currentDownCnt = -1;
			// Success "0" goes to the callback before the completion notice is sent to the library
			// server.
			callback.requestResultDownloadCallback(String.valueOf(0));
			DebugUtil.debug("FenvovikEBook", "onPostExecute");
			
				XmlStoreParserDataSub xmldata = fileDownloadMgr.getXmlData();
				B2BFileDownloadComplete complete = new B2BFileDownloadComplete((Activity)context
						, xmldata.mXi.getLibraryHost() 
						, xmldata.mXi.getUserId()			 
						, xmldata.mXi.getUserPw() 
						, xmldata.mXi.getBorrowId() 		
						, xmldata.mXi.getBarCode()			
						, xmldata.mXi.getSeqBarcode()
						, xmldata.mXi.getDownFileType()
						, xmldata.mXi.getLibraryCode());
				complete.ExecFiledownloadComplete();
		}

		/**
		 * Runs after every asyncTaskCancel, for user stops and stage failures alike. It fills the
		 * bar and refreshes the list in both cases, but calls the callback only for failures.
		 */
		@Override
		protected void onCancelled() {
			downEnd();
			currentDownCnt = -1;
			if(!interruptCancle){
				if(downXmlData != null&& drmError){
					/**
					 *  DRM 에러 시 도서 정보 함께 전달
					 */
					callback.requestResultDownloadCallback((resCode != null && !"".equals(resCode))
							? resCode : null, downXmlData.mXi.getTitle(),downXmlData.mXi.getBarCode(),downXmlData.mXi.getSeqBarcode(),downXmlData.mXi.getDownFileType());
					
				}else{
					// An empty or unset resCode is passed as null, as happens when the user
					// cancels during the download.
					callback.requestResultDownloadCallback((resCode != null && !"".equals(resCode)) ? resCode : null);		//에러코드값
				}
			}
			DebugUtil.debug("FenvovikEBook", "onCancelled");
		}
		
		/**
		 * @param max
		 * 다운로드 최대진행 값 셋팅 및 UI 시작
		 */
		
		@Override
		public void downStart(int max) {
			EBookDownloadProgressData data = new EBookDownloadProgressData();
			data.setBarcode(fileDownloadMgr.getXmlData().mXi.getBarCode());
			data.setSeqBarcode(fileDownloadMgr.getXmlData().mXi.getSeqBarcode());
			data.setType(fileDownloadMgr.getXmlData().mXi.getDownFileType());
			// The bar maximum is always 110 rather than max: 100 for the download percentage plus
			// room for the 104, 107 and 110 steps.
			data.setMax(110);
			data.setTotal(0);
			EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(data);
			Intent intent = new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_LIST_REFRASH");
			context.sendBroadcast(intent);
		}

		/**
		 * @param total
		 * 다운로드 프로그레스값 갱신
		 */

		@Override
		public void updateProgress(int total) {
			// Guards against division by zero when targetCnt is 0.
			if(targetCnt <= 0) return;
			if(total == 0) total = 1;
			// Example: total 250 with targetCnt 500 gives 50. Only a rising even value is posted,
			// which roughly halves UI updates, but currentDownCnt still records every value.
			total = 100 * total / targetCnt;		//목표 count 대비 백분율
			if(currentDownCnt < total && total % 2 == 0) {
				EBookDownloadProgressData data = new EBookDownloadProgressData();
				data.setBarcode(fileDownloadMgr.getXmlData().mXi.getBarCode());
				data.setSeqBarcode(fileDownloadMgr.getXmlData().mXi.getSeqBarcode());
				data.setType(fileDownloadMgr.getXmlData().mXi.getDownFileType());
				data.setMax(110);
				data.setTotal(total);
				EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(data);
			}
			currentDownCnt = total;
		}
		
		/**
		 * @param vertifyTotal
		 * 압축,복호화, 마무리 과정의 프로그레스값 갱신
		 */
		
		@Override
		public void verify(int vertifyTotal) {
			EBookDownloadProgressData data = new EBookDownloadProgressData();
			data.setBarcode(fileDownloadMgr.getXmlData().mXi.getBarCode());
			data.setSeqBarcode(fileDownloadMgr.getXmlData().mXi.getSeqBarcode());
			
			String downFileType = "";
			// Values below 107 (the 104 DRM step) keep the type unchanged. At 107 and above,
			// "_downloading" is removed, so "pdf_downloading" becomes "pdf".
			if(vertifyTotal < 107) {
				downFileType = fileDownloadMgr.getXmlData().mXi.getDownFileType();		//downFileType 그대로 사용
			} else {
				downFileType = fileDownloadMgr.getXmlData().mXi.getDownFileType();
				if(downFileType != null) {
					downFileType = downFileType.replace("_downloading", "");		//downFileType에서 downloading 제거
				}
			}
			data.setType(downFileType);
			data.setMax(110);
			data.setTotal(vertifyTotal);
			EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(data);
		}
		
		/**
		 * ui 갱신 종료
		 */
		
		@Override
		public void downEnd() {
			EBookDownloadProgressData data = new EBookDownloadProgressData();
			data.setBarcode(fileDownloadMgr.getXmlData().mXi.getBarCode());
			data.setSeqBarcode(fileDownloadMgr.getXmlData().mXi.getSeqBarcode());
			data.setType(fileDownloadMgr.getXmlData().mXi.getDownFileType());
			data.setMax(110);
			// A total equal to the maximum shows the bar as full; the broadcast then asks the list
			// screen to refresh.
			data.setTotal(110);
			EBookDownloadProgressManager.getInstunce().updateDownloadSeekbar(data);
			Intent intent = new Intent("com.fenvovik.ebook.b2b.phone.PV.ACTION_LIST_REFRASH");
			context.sendBroadcast(intent);
		}
	}
}
