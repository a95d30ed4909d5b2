/*
 * HTTP-layer business exception that, like the download variant, logs itself in every constructor.
 * pringBizException joins errMsg with the text that findErrMsgFromDefineErrMsg maps from the code:
 * E00000 and E00200 read "OK", E00400, E00401, E00404, E00500 and E00503 describe those HTTP
 * statuses, and E00601 to E00603 name the failing getInputStreamFromURI step.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.exception;

import com.fenvovik.ebook.module.util.DebugUtil;

public class FenvovikHttpException extends BizException{

	private static final long serialVersionUID = -3536643413797735838L;

	public FenvovikHttpException(String errCode, String errMsg, Throwable ex) {
		super(errCode, errMsg, ex);
		pringBizException();
	}
	
	public FenvovikHttpException(String errCode, String errMsg) {
		super(errCode, errMsg);
		pringBizException();
	}

	public FenvovikHttpException(String errCode, Throwable ex) {
		super(errCode, ex);
		pringBizException();
	}

	public FenvovikHttpException(Throwable ex) {
		super(ex);
		pringBizException();
	}
	
	public FenvovikHttpException(String errCode){
		super(errCode);
		pringBizException();
	}
	
	public FenvovikHttpException(){
		pringBizException();
	}
	
	/**
	 * Runs before the constructor returns, so an exception that is created but never thrown is
	 * still logged.
	 */
	private void pringBizException(){
		// With code "E00404" and errMsg "fail", the logged message is "fail" followed by the Not
		// Found text; unknown or null codes add an empty line, because equals is called on the
		// literal.
		final String fenvovikHttpErrMsg = this.getErrMsg() +"\n"+ findErrMsgFromDefineErrMsg();
		DebugUtil.debug("KYB_EB_Exception", "******* Exception ************");
		DebugUtil.debug("KYB_EB_Exception", "Error Code = " + this.getErrCode());
		DebugUtil.debug("KYB_EB_Exception", "Error Message = " + fenvovikHttpErrMsg);
		// Logs Throwable's own message, where the download variant prints the cause's stack trace
		// instead.
		if(this.getMessage() != null){
			DebugUtil.debug("KYB_EB_Exception", this.getMessage());
		}
		DebugUtil.debug("KYB_EB_Exception", "******************************");
	}
	
	/**
	 * @description 에러 코드 정의한 메세지 내용들... 기타 에러는 여기서 정의하자.
	 */
	private String findErrMsgFromDefineErrMsg(){
		//E00000 : success
		if( "E00000".equals(this.getErrCode()) ) return "OK";
		
		//200 : OK
		else if( "E00200".equals(this.getErrCode()) ) return "OK";
		
		//xy00 : 클라이언트 에러
		//400 : Bad Request
		else if( "E00400".equals(this.getErrCode()) ) return "HTTP Request : Bad Request (파라이터 요청이 잘못 되었습니다.)";
		//401 : Unauthorized
		else if( "E00401".equals(this.getErrCode()) ) return "HTTP Request : Unauthorized (인증실패를 하였습니다.)";
		//404 : Not Found
		else if( "E00404".equals(this.getErrCode()) ) return "HTTP Request : Not Found (페이지를 찾을 수 없습니다.)";
		
		//xy00 : 서버 에러
		//500 : Internal Server Error
		else if( "E00500".equals(this.getErrCode()) ) return "HTTP Request : Internal Server Error (인터넷 서버 에러 입니다.)";
		//503 : The service is unavailable
		else if( "E00503".equals(this.getErrCode()) ) return "HTTP Request : The service is unavailable";
		
		//클라이언트 에러
		//ClientProtocolException
		else if( "E00601".equals(this.getErrCode()) ) return "getInputStreamFromURI ClientProtocolException";
		
		//IOException
		else if( "E00602".equals(this.getErrCode()) ) return "getInputStreamFromURI IOException";
		
		//Exception
		else if( "E00603".equals(this.getErrCode()) ) return "getInputStreamFromURI Exception";
		
		else return "";
		
	}
}
