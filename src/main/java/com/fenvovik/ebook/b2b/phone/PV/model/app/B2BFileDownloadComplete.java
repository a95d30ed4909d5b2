package com.fenvovik.ebook.b2b.phone.PV.model.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.ConfigurationConst;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.common.RemoveDir;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.model.dto.EBookDocumentParam;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequest;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;

/**
 * ebook.b2b.phone
 * @comment 파일 다운로드 성공 후 완료 처리.
 */
public class B2BFileDownloadComplete extends EBookDocumentParam
{
	/** 다운로드 완료 전송을 수행하는 AsyncTask 객체 */
	private GrabURL grabUrl;
	
	String libraryUrl; // 도서관 서버 URL
	String user_id; // 사용자 id
	String user_pwd; // 사용자 password
	String borrowID; // 대여기록 num
	String barcode; // 도서 바코드
	String seqBarcode; // 순번 바코드
	String file_type; // 파일 형식
	
	String libratyCode; // 대출중인 도서관 코드
	String libServiceCode; // 서비스 구분 코드 (태블릿[T], 그 외[M])
	
	/**
	 * 생성자.
	 */
	public B2BFileDownloadComplete(Activity activity, String libraryUrl, String user_id, String user_pwd, String borrowID, String barcode, String seqBarcode, String file_type, String libratyCode)
	{
		this.activity = activity;
		
		this.libraryUrl = libraryUrl;
		this.user_id = user_id;
		this.user_pwd = user_pwd;
		this.borrowID = borrowID;
		this.barcode = barcode;
		this.seqBarcode = seqBarcode;
		// Strips the in-progress suffix so the server receives the plain file type, e.g.
		// "TYPE_downloading" becomes "TYPE". A null file_type throws here.
		this.file_type = file_type.replace("_downloading", "");
		this.libratyCode = libratyCode;
		
		// "T" on tablets, "M" otherwise; used only by the follow-up info request.
		libServiceCode = ConfigurationConst.isTablet() ? "T" : "M";
	}
	
	/***
	 * 파일 다운로드 완료 전송.
	 */
	public void ExecFiledownloadComplete()
    {
		EbookHttpRequest httpRequest = new EbookHttpRequest();
		
		httpRequest.setFileDownCompleteUrl(3, libraryUrl, user_id, user_pwd, borrowID, barcode, seqBarcode, file_type, 1);
		
		this.grabUrl = new GrabURL();
		this.grabUrl.setHttpRequest(httpRequest);
		// The "" argument marks the completion send. Only that run cancels on failure and starts
		// the info send.
		this.grabUrl.execute("");
    }
	
    /**
     * @목적 : 파일 다운로드 완료 전송에 대한 AsyncTask 객체 생성 및 실행.
     */
    private class GrabURL extends AsyncTask<String, String, String> 
    {
    	/** 서버로부터 리턴되는 결과 코드 */
    	private String resCode;
    	
    	/** 서버로부터 리턴되는 결과 문서 객체 */
		private XmlStoreParserDataSub selectedData;
		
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
    	 * @param sqlGetGoodsDetailEx 요청 구분 값. 완료 전송은 "", 정보 수집 전송은 "info".
    	 * @return 성공 시 요청 구분 값, 실패 시 null.
    	 */
		@Override
		protected String doInBackground(String... sqlGetGoodsDetailEx) 
		{
			String result = null;
			// The book is installed before this report is sent: onProgressUpdate marks it as a
			// success, so a failed report does not delete it.
			if(sqlGetGoodsDetailEx[0].equals("")) publishProgress();
			
			SystemClock.sleep(100);
			
			httpRequest.requestHttpDocument();
			
			this.resCode = httpRequest.getHttpReturnCode();

			// Both the transport code and the code inside the parsed document must equal "00200"
			// for success.
			if(!this.resCode.equals("00200"))
			{
				// Only the completion send cancels. A failed "info" send just returns null and
				// ends quietly, with no cleanup.
				if(sqlGetGoodsDetailEx[0].equals("")) asyncTaskCancel();
			}
			else
			{
				this.selectedData = httpRequest.getXmlStoreParserData();
				
				if(this.selectedData == null)
				{
					this.resCode = "00500";
					
					httpRequest.setReturnMsg(CustomAlertDialog.getAlertMessage(12));
					
					if(sqlGetGoodsDetailEx[0].equals("")) cancel(false);
				}
				else
				{
					// The document code has no "00" prefix, so one is added before comparing, e.g.
					// strCode "200" becomes "00200".
					this.resCode = String.format("00%s", this.selectedData.strCode);
					
					if(this.resCode.equals("00200"))
					{
						DebugUtil.debug("FenvovikEBook", "B2BFileDownloadComplete OK.");
						
						// Returning the marker tells onPostExecute which of the two sends
						// succeeded.
						result = sqlGetGoodsDetailEx[0];
					}
					else
					{
						if(sqlGetGoodsDetailEx[0].equals("")) asyncTaskCancel();
					}
				}
			}
			
			return result;
		}
    	
		@Override
        protected void onProgressUpdate(String...progress) 
        {
			HandlePreference.setIsDownloadSuccess(true);
			HandlePreference.setIsChkDownloadBookId("");
        }
		
		@Override
		protected void onPostExecute(String result)
		{
			if (result != null)
			{
				// After a successful completion send, the info send is chained. The "info" result
				// ends the chain.
				if (result.equals("")) 
				{
					// 서버에 파일 다운로드 정보 전송
					EbookHttpRequest httpRequest = new EbookHttpRequest();
					
					httpRequest.setFileDownGatherInfoUrl(6, libratyCode, libServiceCode, barcode, seqBarcode, user_id, file_type);
					
					// grabUrl is replaced so that asyncTaskCancel targets the running info task.
					B2BFileDownloadComplete.this.grabUrl = new GrabURL();
					B2BFileDownloadComplete.this.grabUrl.setHttpRequest(httpRequest);
					B2BFileDownloadComplete.this.grabUrl.execute("info");
				}
			}
		}
		
		@Override
		protected void onCancelled()
		{
			// Runs instead of onPostExecute when the completion send is cancelled. It removes the
			// stored book unless the download is already flagged as successful.
			boolean isSdCard = chkSdCard();
			
			// 다운로드가 성공하지 못한 도서의 정보와 파일 삭제
			if (isSdCard && !HandlePreference.getIsDownloadSuccess())
			{
				try
				{
					String bookId = HandlePreference.getIsChkDownloadBookId();
					// An empty or non-numeric id throws and is caught below, which leaves both
					// flags unchanged.
					long longBookId = Integer.valueOf(bookId).longValue();
					BookInfo book = SQLiteBooksDatabase.getInstance().selectBookInfoByOid(longBookId);
					
					// The book folder is deleted only if the database delete did not report a
					// negative result.
					if (SQLiteBooksDatabase.getInstance().DeleteBookInfoStatement(longBookId) >= 0L)
					{
						RemoveDir.DeleteDir(new File(book.rootPath));
					}
					
					// Flags are reset so a later cancel does not try the same cleanup again.
					HandlePreference.setIsDownloadSuccess(true);
					HandlePreference.setIsChkDownloadBookId("");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			DebugUtil.debug("FenvovikEBook", "B2BFileDownloadComplete Error : " + resCode);
		}
		
		public boolean chkSdCard()
		{
			// 메모리 상태 체크
			boolean isSdCard = false;
			int sd_card_status = HandlePreference.checkSDCard();
			
			// Status 1 or 2 counts as unusable; every other value counts as usable.
			if (sd_card_status == 2 || sd_card_status == 1) 
			{
				//SDCard 사용 불가
				isSdCard = false;
			} 
			else 
			{
				//저장 공간 여유가 있는 경우.	
				isSdCard = true;
			}
			
			return isSdCard;
		}
    }
    
    /**
	 * @목적 : 실행 중인 AsyncTask 객체에 대한 취소 처리 담당.
	 */
	public void asyncTaskCancel()
	{
		// cancel(false) does not stop doInBackground. It lets it finish, then onCancelled runs
		// instead of onPostExecute.
		grabUrl.cancel(false);
	}
}
