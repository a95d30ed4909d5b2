package com.fenvovik.ebook.b2b.phone.PV.common.exception;

public class InstallException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 when no code is given.
	 */
	public int errorCode=0;
	private Exception next;

	/**
	 * 构造函数
	 * @param detailMessage 异常消息
	 */ 
	public InstallException(String detailMessage) {
		super(detailMessage);
	}
	
	/**
	 * 构造函数
	 * @param detailMessage 异常消息
	 * @param errorCode 错误代码
	 */
	public InstallException(String detailMessage, int errorCode) {
		super(detailMessage);
		this.errorCode = errorCode;
	}
	
	/**
	 * 构造函数
	 * @param detailMessage 异常消息
	 * @param exception 已经发生的其他异常
	 */
	public InstallException(String detailMessage, Exception exception) {
		super(detailMessage);
		// Kept apart from the Throwable cause chain, so getCause() still returns null.
		next = exception;
	}
	
	/**
	 * 构造函数
	 * @param detailMessage 异常消息
	 * @param exception 已经发生的其他异常
	 * @param errorCode 错误代码
	 */
	public InstallException(String detailMessage, Exception exception,	int errorCode) {
		super(detailMessage);
		next = exception;
		this.errorCode = errorCode;
	}
}
