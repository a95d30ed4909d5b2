package com.fenvovik.ebook.b2b.phone.PV.model.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.EBookOsInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.model.dto.EBookDocumentParam;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequest;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

/**
 * ebook.b2b.phone
 * @comment 파일 다운로드 에러 처리.
 */
public class B2BFileDownloadError extends EBookDocumentParam
{
	/** 다운로드 오류 전송을 수행하는 AsyncTask 객체 */
	private GrabURL grabUrl;
	
	String libraryUrl; // 도서관 서버 URL
	String borrowID; // 대여기록 num
	String errorCode; // 오류 코드
	
	/**
	 * 생성자.
	 */
	public B2BFileDownloadError(Activity activity, String libraryUrl, String borrowID, String errorCode)
	{
		this.activity = activity;
		
		this.libraryUrl = libraryUrl;
		this.borrowID = borrowID;
		this.errorCode = errorCode;
	}
	
	/***
	 * 파일 다운로드 오류 전송.
	 */
	public void ExecFiledownloadError()
    {
		EbookHttpRequest httpRequest = new EbookHttpRequest();
		
		// The device model is sent along with the error code and the loan record.
		httpRequest.setFileDownErrorUrl(4, libraryUrl, borrowID, errorCode, EBookOsInfo.getDeviceModel());
		
		this.grabUrl = new GrabURL();
		this.grabUrl.setHttpRequest(httpRequest);
		this.grabUrl.execute("");
    }
	
    /**
     * @목적 : 파일 다운로드 오류 전송에 대한 AsyncTask 객체 생성 및 실행.
     */
    private class GrabURL extends AsyncTask<Object, Object, Object> 
    {
    	/** 서버로부터 리턴되는 결과 코드 */
    	private String resCode;
		
		/** 생성된 AsyncTask 객체가 갖는 HttpRequest 객체 */
    	private EbookHttpRequest httpRequest;
    	
    	/**
    	 * @목적 : 클래스 멤버변수 중 httpRequest 변수에 대한 값 설정.
    	 * @param httpRequest 멤버변수에 저장할 HttpRequest 객체.
    	 */
    	protected void setHttpRequest(EbookHttpRequest httpRequest)
		{
    		this.httpRequest = httpRequest;
		}
    	
		@Override
        protected void onPreExecute() 
        {
        }
    	
		/**
    	 * @목적 : 생성된 AsyncTask에 설정된 httpRequest에 의한 HTTP Request 전송.
    	 * 		resCode에 대한 에러 코드값에 따라 작업 취소.
    	 * @param params 사용하지 않음.
    	 * @return 항상 null.
    	 */
		@Override
		protected Object doInBackground(Object... params) 
		{
			
			SystemClock.sleep(100);
			
			httpRequest.requestHttpDocument();
			
			this.resCode = httpRequest.getHttpReturnCode();

			// Any failure only cancels, and onCancelled just logs it. The error report is never
			// retried and the caller is not told.
			if(!this.resCode.equals("00200"))
			{
				asyncTaskCancel();
			}
			else
			{
				XmlStoreParserDataSub selectedData = httpRequest.getXmlStoreParserData();
				
				if(selectedData == null)
				{
					this.resCode = "00500";
					
					httpRequest.setReturnMsg(CustomAlertDialog.getAlertMessage(12));
					
					cancel(false);
				}
				else
				{
					// The "00" prefix lets the document code match the transport format, e.g.
					// "200" becomes "00200".
					this.resCode = String.format("00%s", selectedData.strCode);
					
					if(this.resCode.equals("00200"))
					{
						DebugUtil.debug("FenvovikEBook", "B2BFileDownloadError OK.");
					}
					else
					{
						asyncTaskCancel();
					}
				}
			}
			
			// Always null, and onPostExecute does nothing. A success shows only in the debug log.
			return null;
		}
		
		@Override
        protected void onProgressUpdate(Object...progress) 
        {
			HandlePreference.setIsDownloadSuccess(true);
			HandlePreference.setIsChkDownloadBookId("");
        }
		
		@Override
		protected void onPostExecute(Object result)
		{
		}
		
		@Override
		protected void onCancelled()
		{
			// resCode is the last code set in doInBackground, such as "00500" when no document was
			// parsed.
			DebugUtil.debug("FenvovikEBook", "B2BFileDownloadError Error : " + resCode);
		}
    }
    
    /**
	 * @목적 : 실행 중인 AsyncTask 객체에 대한 취소 처리 담당.
	 */
	public void asyncTaskCancel()
	{
		// Cancels whatever task grabUrl currently refers to.
		grabUrl.cancel(false);
	}
}
