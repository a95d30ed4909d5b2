package com.fenvovik.ebook.b2b.phone.PV.model.app;

import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;

import java.util.ArrayList;

/**
 * ebook.b2b.phone
 * @comment 전자도서관 검색
 */
public interface IB2BLibrarySearch
{
	/**
	 * @목적 : 네트워크 통신을 통해 서버로 부터 리턴 받아 파싱된 동적배열 객체에 대한 성공시 UI처리.
	 * @param requestDataList 파싱된 검색 결과 동적배열 객체.
	 */
	void requestSuccess4LibrarySearch(ArrayList<XmlStoreParserDataSub> requestDataList);
	
	/**
	 * @목적 : 네트워크 통신을 통해 서버로 부터 리턴 받은 결과에 대한 실패시 처리.
	 * @param resCode 결과 코드.
	 * @param ServiceBookInfoType 서비스되는 단위 도서 객체의 구분 Flag.
	 * @param error_message 실패 메시지.
	 */
	void requestError4LibrarySearch(String resCode, int ServiceBookInfoType, String error_message);
}
