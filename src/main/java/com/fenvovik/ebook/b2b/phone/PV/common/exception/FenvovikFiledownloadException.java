/*
 * Business exception for download failures that logs itself as soon as it is built. Each
 * constructor passes its arguments to BizException and then calls pringBizException, which writes
 * the code, the message and the cause's stack trace through DebugUtil.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.exception;

import com.fenvovik.ebook.module.util.DebugUtil;

public class FenvovikFiledownloadException extends BizException
{
	private static final long serialVersionUID = -1378577804892682677L;
	
	public FenvovikFiledownloadException(String errCode, String errMsg, Throwable ex) {
		super(errCode, errMsg, ex);
		pringBizException();
	}
	public FenvovikFiledownloadException(String errCode, String errMsg) {
		super(errCode, errMsg);
		pringBizException();
	}
	public FenvovikFiledownloadException(String errCode, Throwable ex) {
		super(errCode, ex);
		pringBizException();
	}
	public FenvovikFiledownloadException(Throwable ex) {
		super(ex);
		pringBizException();
	}
	public FenvovikFiledownloadException(String errCode){
		super(errCode);
		pringBizException();
	}
	public FenvovikFiledownloadException(){
		pringBizException();
	}
	
	/**
	 * Logging happens at construction, whether or not the exception is ever thrown. A null errMsg
	 * prints as "null", followed by the text defined for the code.
	 */
	private void pringBizException(){
		final String fenvovikHttpErrMsg = this.getErrMsg() +"\n"+ findErrMsgFromDefineErrMsg();
		
		DebugUtil.debug("KYB_EB_Exception", "******* Exception ************");
		DebugUtil.debug("KYB_EB_Exception", "Error Code = " + this.getErrCode());
		DebugUtil.debug("KYB_EB_Exception", "Error Message = " + fenvovikHttpErrMsg);
		if(this.getEx() != null){
			this.getEx().printStackTrace();
		}
		DebugUtil.debug("KYB_EB_Exception", "******************************");
	}


	/**
	 * @description 에러 코드 정의한 메세지 내용들... 기타 에러는 여기서 정의하자.
	 */
	private String findErrMsgFromDefineErrMsg(){
		//E00000 : success
		if( "E00000".equals(this.getErrCode()) ) return "OK";
		// Every code except E00000, including null, maps to an empty string, which leaves the
		// message's second line blank.
		return "";
		
	}
}
