package com.fenvovik.ebook.b2b.phone.PV.parser.dto;

/**
 * 서버와 통신에서 발생하는 에러 타입들을 나열해 놓은 클래스
 */
public class XmlErrorType
{
	/**
	 * Not final, so any caller can switch it at run time.
	 */
	public static boolean PRINT_PARSER_DATA = false;
	/**
	 * Codes are five-character strings, so compare them with equals(). HTTP statuses are
	 * zero-padded, so 404 becomes "00404".
	 */
	public static final String HTTP_SUCCEED = "00200"; // 성공
	public static final String SUCCEED = "00000"; // 성공
	public static final String BAD_REQUEST = "00400"; // 잘못된 요청.
	public static final String UNAUTHORIZED = "00401"; // 인증 실패
	public static final String NOT_FOUND = "00404"; // 파일 없음.
	public static final String SERVER_ERROR = "00500"; // 서버에러
	public static final String SOCKET_TIME_OUT_ERROR = "00444"; // 소켓 연결 타임 아웃.
	public static final String UNKNOW_HOST_ERROR = "00443"; // 서버 주소 없음.
	public static final String HTTP_STATUS_ERROR = "00001"; // 알수 없는 HTTP Header
															// 상태 값
}
