package com.fenvovik.ebook.b2b.phone.PV.model.app;

/**
 * ebook.b2b.phone
 * @comment 파일 다운로드 결과 전달
 */
public interface IB2BFileDownload
{
	/**
	 * @목적 : 파일 다운로드 성공시 UI처리.
	 */
	void requestSuccess4FileDownload();
	
	/**
	 * @목적 : 파일 다운로드 실패시 처리.
	 * @param resCode 결과 코드.
	 * @param errorMessage 실패 메시지.
	 */
	void requestError4FileDownload(String resCode, String errorMessage);
}
