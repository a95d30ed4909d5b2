package com.fenvovik.ebook.b2b.phone.PV.model.app;

import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;

/**
 * ebook.b2b.phone
 * @comment 파일 다운로드 시작 요청 결과 전달
 */
public interface IB2BDownloadStart
{
	/**
	 * @목적 : 네트워크 통신을 통해 서버로 부터 리턴 받아 파싱된 결과 객체에 대한 성공시 UI처리.
	 * @param selectedData 파싱된 결과 객체.
	 */
	void requestSuccess4DownloadStart(XmlStoreParserDataSub selectedData);
	
	/**
	 * @목적 : 네트워크 통신을 통해 서버로 부터 리턴 받은 결과에 대한 실패시 처리.
	 * @param resCode 결과 코드.
	 * @param errorMessage 실패 메시지.
	 */
	void requestError4DownloadStart(String resCode, String errorMessage);
	
	/** 다운로드 시작 취소 처리. */
	void requestCancelDownloadStart();
}
