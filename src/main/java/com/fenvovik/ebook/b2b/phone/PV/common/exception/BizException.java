/*
 * Unchecked business error that carries an optional code, message and cause, which callers read
 * through the getters and may replace through the setters.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.exception;

public class BizException extends RuntimeException{

	private static final long serialVersionUID = -8556368619599303984L;
	
	/**
	 * Kept apart from Throwable's own message and cause, which no constructor here passes to
	 * RuntimeException, so these values are read through the getters below.
	 */
	private String errCode = null;
	private String errMsg = null;
	private Throwable ex = null;

	public BizException() {
	}

	public BizException(String errCode) {
		this.errCode = errCode;
	}

	public BizException(String errCode, String errMsg) {
		this.errCode = errCode;
		this.errMsg = errMsg;
	}

	public BizException(String errCode, String errMsg, Throwable ex) {
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.ex = ex;
	}

	public BizException(String errCode, Throwable ex) {
		this.errCode = errCode;
		this.ex = ex;
	}

	public BizException(Throwable ex) {
		this.ex = ex;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public Throwable getEx() {
		return ex;
	}

	public void setEx(Throwable ex) {
		this.ex = ex;
	}
	
}
