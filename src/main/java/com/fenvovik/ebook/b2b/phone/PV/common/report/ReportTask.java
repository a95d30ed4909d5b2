/*
 * Collects a diagnostic bundle in the background and sends it to the log report URL. onPreExecute
 * shows a non-cancellable progress dialog. doInBackground fills a timestamped folder under the app
 * cache with device info, a preferences XML, the DRM cert and lic folders, the database and the
 * log buffers, zips it, deletes the folder and then uploads the zip on the same worker thread
 * through reportRequestRunnable. The upload result reaches the UI through postHandler, which shows
 * a success toast or a retry alert. The constructor should run on the UI thread, because
 * postHandler binds to the Looper of the thread that creates it.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.report;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.common.ConfigurationConst;
import com.fenvovik.ebook.b2b.phone.PV.common.FileUtil;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.EbookHttpUrl;
import com.fenvovik.ebook.b2b.phone.PV.parser.engine.XmlParser;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 로그보고 AsyncTack 클래스.
 *
 */
public class ReportTask extends AsyncTask<String, Void, Boolean> {
	
	private Context mContext;
	/**
	 * Created in onPreExecute and kept open across retries; it is dismissed by the success
	 * message, by a collection failure in onPostExecute, by cancellation, or by the retry alert's
	 * cancel paths.
	 */
	private ProgressDialog clearProgress;

	/**
	 * Set just before zipping and read by the runnable on every attempt, so a retry resends the
	 * same zip.
	 */
	private String reportfilePath;
	private String responseCode;
	/**
	 * Written by reportRequest on the worker thread, then shown in the retry alert.
	 */
	private String responseMessage;
	/**
	 * Message 0 means the upload succeeded, and 1 means it failed or threw.
	 */
	private Handler postHandler;
	 
	public static int LOGCOLLECTION_MAX_LENGTH = 100000;
	
	public ReportTask(Context _context){
		mContext = _context;

		// Exceptions are caught here, so a failed request still posts message 1 and the user gets
		// a retry choice instead of a dialog that never closes.
		reportRequestRunnable  = new Runnable() {
			
			@Override
			public void run() {
				
				boolean b2 = false;
				
				try {
					b2 = reportRequest(reportfilePath);
				} catch (Exception _e) {
					_e.printStackTrace();
				}
				
				postHandler.sendEmptyMessage(b2 ? 0 : 1);
				
			}
		};

		postHandler = new Handler(){
			public void dispatchMessage(Message _msg) { 
				
				if(_msg.what == 0){
					Toast.makeText(mContext, "전송되었습니다.", Toast.LENGTH_SHORT).show();
					// The dialog is closed only on success; on failure it stays behind the alert.
					clearProgress.dismiss();
				}else{
					reRequestAlert();
				}
				
			};
		};
		
	}
	
	/**
	 * 실행전 처리. 
	 * 진행창을 뛰운다.
	 */
	protected void onPreExecute() {
		clearProgress = new ProgressDialog(mContext); 
		clearProgress.setCancelable(false);
		clearProgress.setMessage("잠시만 기다려주세요.");
		clearProgress.show();
		
	};

	/**
	 * 실행 처리. 로그수집
	 */
	protected Boolean doInBackground(String... params) {

		SystemClock.sleep(500);
		
		// 결과 
		boolean b = false;
		// Starts empty so that the cleanup below skips deletion if collection fails before the
		// folder path is built.
		String reportSub = "";
		try{
			
			// 1. 앱 내부 캐시 경로/Fenvovik/Report/xxxx 경로 생성
			String reportRoot = mContext.getCacheDir().getAbsolutePath() + File.separator + "Fenvovik" + File.separator + "Report";
			File reportRootDir = new File(reportRoot);
			
			if(!reportRootDir.exists()){
				reportRootDir.mkdirs();
			}
			
			Date nowDate = new Date();
			// Millisecond precision gives reports started in different milliseconds distinct
			// folder and zip names.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String reportSubName = "(b2b)report_" + sdf.format(nowDate);
			reportSub = reportRoot + File.separator + reportSubName;
			
			File reportSubDir = new File(reportSub);
			
			if(!reportSubDir.exists()){
				reportSubDir.mkdirs();
			}
			
			// 단말정보 파일 생성 
			StringAppender information = DeviceInformation.information(mContext, nowDate);
			
			// A null or empty result still produces information.txt, holding a placeholder text.
			if(information != null && information.length() > 0) {
				
				StringToFile.execute(reportSub + File.separator + "information.txt", information.toString());
				
			} else {
				
				StringToFile.execute(reportSub + File.separator + "information.txt", "information error.");
				
			}
			
			// dalrinexMobileDRMPref.xml 파일 복사
			File tergetDRMXMLFile = new File(EBookCaseApplication.Instance().getAppSharedPreferencesDir(), "dalrinexMobileDRMPref.xml");
			
			if(tergetDRMXMLFile.exists()){
				
				FileUtil.fileCopy(tergetDRMXMLFile, new File(reportSub + File.separator + "dalrinexMobileDRMPref" + ".xml"));
				
			}else{
				
				// Each missing source is recorded as a short .txt note, so the bundle shows what
				// was absent.
				StringToFile.execute(reportSub + File.separator + "dalrinexMobileDRMPref" + ".txt", "dalrinexMobileDRMPref.xml is not found.");
				
			}
			
			// 패턴필터
			String[] fileNameFilter = { "n."};
			FilenameFilter filenameFilter = new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					boolean b = false;
					// The loop stops at the first matching prefix, so a name that matches several
					// prefixes is accepted once.
					for (int i = 0; i < fileNameFilter.length; i++) {
						String filter = fileNameFilter[i];
						if (filename.startsWith(filter)) {
							b = true;
							break;
						}
					}
					
					return b;
				}
			};
			
			// cert 디렉토리 복사 
			File tergetDRMCERTFile = new File(EBookCaseApplication.Instance().getAppDRMCertDir());
			
			if(tergetDRMCERTFile.exists()) {
				
				FileUtil.copyDirectory(tergetDRMCERTFile, new File(reportSub + File.separator + "cert"), filenameFilter);
				
			} else {
				
				StringToFile.execute(reportSub + File.separator + "cert.txt", "cert is not found.");
				
			}
			
			// lic 디렉토리 복사
			File tergetDRMLICFile = new File(EBookCaseApplication.Instance().getAppDRMLicDir());
			
			if(tergetDRMLICFile.exists()) {
				
				FileUtil.copyDirectory(tergetDRMLICFile, new File(reportSub + File.separator + "lic"));
				
			} else {
				
				StringToFile.execute(reportSub + File.separator + "lic.txt", "lic is not found.");
				
			}
			
			// DB 파일 복사
			File tergetDBFile = new File(EBookCaseApplication.Instance().getAppDatabaseDir());
			
			if (tergetDBFile.exists()) {
				
				// The database path is copied as a single file and renamed database.db.
				FileUtil.fileCopy(tergetDBFile, new File(reportSub + File.separator + "database.db"));
				
			} else {
				
				StringToFile.execute(reportSub + File.separator + "database.txt", "database is not found.");
				
			}
			
			// 로그파일 복사
			LogBufferDump logbuffer = new LogBufferDump();
			try {
				logbuffer.dumpAll(reportSub);
				// clear runs only when dumpAll finished without an IOException.
				logbuffer.clear();
			} catch (java.io.IOException noLogcat) {
				// Where no logcat can be run, the report goes without the log buffers.
			}
			
			// The zip goes in the Report root beside the sub-folder, so deleting the folder below
			// leaves the zip in place.
			reportfilePath = reportRoot + File.separator + reportSubName + ".zip";
			
			Compress.zipSingle(reportSub, reportfilePath);
			
			
			b = true;
			}catch(Exception _e){
				_e.printStackTrace();
			}
			
			// temp 디렉토리 삭제. 
			if (reportSub != null && reportSub.length() > 0) {
				FileUtil.deleteDir(new File(reportSub));
			}
			
			if(b){
				// The upload runs synchronously here, and its outcome goes through postHandler
				// rather than the return value. So onPostExecute gets true even when the upload
				// fails.
				reportRequestRunnable.run();
			}
			
		return b;
	}

	/**
	 * 실행후 이벤트 처리
	 */
	protected void onPostExecute(Boolean _result) {

		// Only a collection failure is handled here; on true, postHandler and the retry alert
		// close the dialog.
		if(!_result){
			clearProgress.dismiss();
			Toast.makeText(mContext, "오류가 발생했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
		}
		
	};
	
	/**
	 * 취소처리
	 */
	@Override
	protected void onCancelled() {
		// Cancellation ends the same way as a collection failure: the dialog is closed and an
		// error toast is shown.
		clearProgress.dismiss();
		Toast.makeText(mContext, "오류가 발생했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
		
	}
	
	
	private Runnable reportRequestRunnable;
	
	/**
	 * 재시도 요청
	 */
	private void reRequestAlert(){
		// Retrying leaves the progress dialog up, and its result comes back through postHandler,
		// so this alert can appear again. Both the cancel button and dismissing the alert close
		// the progress dialog.
		AlertDialog alert = new AlertDialog.Builder(mContext)
			.setTitle("알림")
		    .setCancelable(true)
		    .setMessage("전송실패하였습니다. 다시시도하시겠습니까?\n("+ responseMessage +")")
		    .setPositiveButton("실행", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface _dialog, int _which){
		    		// A retry resends the existing zip without collecting the data again, off the UI thread.
		    		new Thread(reportRequestRunnable).start();
		    	}
			})
		    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface _dialog, int _which){
		    		_dialog.dismiss();
		    		clearProgress.dismiss();
		    	}
			})
			.setOnCancelListener(new  DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
		    		clearProgress.dismiss();
				}
			})
			.create();
		alert.show();
	}
	
	/**
	 * 로그 수집 요청. 
	 * @param _filePath
	 * @return 응답코드가 성공("00200")이면 true
	 */
	private boolean reportRequest(String _filePath) throws Exception{
		
		boolean result = false;
		
		// The zip path is passed as the file to send, with user_id added as an encoded parameter
		// and device_type taken from the current device configuration.
		ReportOption reportOption = new ReportOption.Builder().setUrl(EbookHttpUrl.LOG_REPORT_URL).setFilePath(_filePath).setMethod("POST").setAutoDisconnect(true).setXmlParser(new XmlParser()).putParamEncode("user_id", "b2b_user").putParam(RequestElement.DEVICE_TYPE, ConfigurationConst.nowDevice())
				.build();
		
		ReportRequest reportRequest = new ReportRequest();
		reportRequest.setReportOption(reportOption);
		reportRequest.request();

		// The response is kept in fields so the retry alert can show the server message.
		responseCode = reportRequest.getResponseCode();
		responseMessage = reportRequest.getResponseMessage();
		
		// A null responseCode throws here, and the runnable's catch turns that into a failure
		// message.
		if(responseCode.equals("00200")){
			result = true;
		}
		return result;
	}

}
