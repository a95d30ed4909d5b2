package com.fenvovik.ebook.b2b.phone.PV.model.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.fenvovik.ebook.b2b.phone.PV.common.CheckDoubleClick;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.model.dto.EBookDocumentParam;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequest;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;

import java.util.ArrayList;

/**
 * ebook.b2b.phone
 * @comment 전자도서관 검색 페이지
 */
public class B2BLibrarySearch extends EBookDocumentParam
{
	/** 검색 결과를 전달받을 인터페이스 객체 */
	private IB2BLibrarySearch ieLibrarySearch;
	/**
	 * The current search task; asyncTaskCancel acts on this reference.
	 */
	private GrabURL grabUrl;
	
	/** 서비스되는 단위 도서 객체가 갖는 구분 Flag */
	private int serviceBookInfoType;
	
	private int searchType;
	private String keyword;
	private int item_position;
	
	/**
	 * 디폴트 생성자.
	 */
	public B2BLibrarySearch()
	{
	}

	/**
	 * 생성자.
	 */
	public B2BLibrarySearch(Activity activity, IB2BLibrarySearch ieLibrarySearch, XmlStoreParserDataSub xmlStoreParserDataSub, int searchType, String keyword, int item_position)
	{
		this.activity = activity;
		this.ieLibrarySearch = ieLibrarySearch;
		this.xmlStoreParserDataSub = xmlStoreParserDataSub;
		this.searchType = searchType;
		this.keyword = keyword;
		this.item_position = item_position;
	}
	
	/**
	 * @목적 : 현재 화면에 대한 Activity 객체가 서비스하는 단위도서 객체에 대한 Flag 설정.
	 * @param serviceBookInfoType Flag 값.
	 */
	public void setServiceBookInfoType(int serviceBookInfoType)
	{
		// This flag is only handed back to the caller in the error callback.
		this.serviceBookInfoType = serviceBookInfoType;
	}
	
	/**
	 * 전자도서관 검색 요청 실행.
	 */
	public void eLibrarySearch()
    {
		EbookHttpRequest httpRequest = new EbookHttpRequest();
		
		httpRequest.setLibrarySearchUrl(1, searchType, keyword, item_position);
		
		this.grabUrl = new GrabURL();
		this.grabUrl.setHttpRequest(httpRequest);
		this.grabUrl.execute("");
    }
	
    /**
     * @목적 : 전자도서관 검색 요청을 서버로 전송하고 결과를 인터페이스 객체에 전달하는 AsyncTask.
     */
    private class GrabURL extends AsyncTask<String, Object, Object> 
    {
    	/** 서버로부터 리턴되는 결과 코드 */
    	private String resCode;
    	
    	/** 서버로부터 리턴되는 결과 문서 객체 */
		private XmlStoreParserDataSub selectedData;
    	
		/** 생성된 AsyncTask 객체가 갖는 HttpRequest 객체 */
    	private EbookHttpRequest httpRequest;
    	
    	/** 서버 응답 대기 중 표시하는 진행중 다이얼로그 객체 */
    	private ProgressDialog Dialog;
    	
    	/**
    	 * 생성자. 진행중 다이얼로그 객체 생성.
    	 */
    	public GrabURL()
    	{
    		// The dialog needs the activity, so this task must be built after the constructor that
    		// sets it. The default constructor leaves it unset.
    		Dialog = new ProgressDialog(B2BLibrarySearch.this.activity);
    	}
    	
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
        	// Showing a dialog for a finished activity throws. The exception is swallowed, so the
        	// search still runs without the dialog.
        	try
        	{
        		Dialog.setMessage("잠시만 기다려 주세요.");
        		Dialog.show();
        	}
        	catch(Exception e) {}
        	
        }
    	
		@Override
		protected Object doInBackground(String... params)
		{
			ArrayList<XmlStoreParserDataSub> requestDataList = null;
			
			httpRequest.requestHttpDocument();
			
			this.resCode = httpRequest.getHttpReturnCode();

			if(!this.resCode.equals("00200"))
			{
				asyncTaskCancel();
			}
			else
			{
				this.selectedData = httpRequest.getXmlStoreParserData();
				
				if(this.selectedData == null)
				{
					this.resCode = "00500";
					
					httpRequest.setReturnMsg(CustomAlertDialog.getAlertMessage(12));
					
					cancel(false);
				}
				else
				{
					this.resCode = String.format("00%s", this.selectedData.strCode);
					
					if(this.resCode.equals("00200"))
					{
						requestDataList = httpRequest.getXmlStoreParserList();
						
						publishProgress(requestDataList);
					}
					else if(this.resCode.equals("00400"))
					{
						// A "00400" document code is passed to the caller as "9". Other failures
						// pass their prefixed code unchanged.
						this.resCode = String.valueOf(9);
						asyncTaskCancel();
					}
					else {
						asyncTaskCancel();
					}
				}
			}
			
			// Non-null only on success. Failed runs are cancelled, so onPostExecute does not see
			// them.
			return requestDataList;
		}
    	
		@Override
        protected void onProgressUpdate(Object...progress) 
        {
        }
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result)
		{
			Dialog.dismiss();
			
			// Only reached when the task was not cancelled, so this is the list from the success
			// branch.
			ArrayList<XmlStoreParserDataSub> requestDataList = (ArrayList<XmlStoreParserDataSub>) result;
			ieLibrarySearch.requestSuccess4LibrarySearch(requestDataList);
		}
		
		@Override
		protected void onCancelled()
		{
			// The shared double-click guard is reset only on failure; the success path leaves it
			// as it is.
			CheckDoubleClick.CLICK_STATUS = 0;
			Dialog.dismiss();
			// The message comes from the request; when no document was parsed it is the text set
			// above.
			ieLibrarySearch.requestError4LibrarySearch(resCode, serviceBookInfoType, httpRequest.getReturnMsg());
		}
    }
    
    /**
     * @목적 : 실행 중인 검색 AsyncTask 객체에 대한 취소 처리 담당.
	 */
	public void asyncTaskCancel()
	{
		// cancel(false) lets doInBackground finish, but the error callback replaces the success
		// callback.
		grabUrl.cancel(false);
	}
}
