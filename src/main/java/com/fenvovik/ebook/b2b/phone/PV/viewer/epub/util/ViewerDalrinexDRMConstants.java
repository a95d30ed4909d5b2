package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

/**
 * 파수 에러 상수 정의
 *
 */
public interface ViewerDalrinexDRMConstants {

	/**
	 * Interface fields are implicitly public static final, and implementers such as ViewerDRMUtil
	 * use them unqualified. The ERRCODE_ values further down are a separate decimal set from 101
	 * to 310, grouped by hundreds: 1xx library, 2xx certificate, 3xx license, with 310 for
	 * decryption. All of them lie below 4097, so none equals a category code.
	 */
	static final String eDALRINEX_REASON_DRM_HEADER_PARSING = "HEADER";
	static final String eDALRINEX_REASON_NO_CRYPT_ALGORITHM = "ALGO";
	static final String eDALRINEX_REASON_DECODE_CERT_FAIL = "DEC_CERT";
	static final String eDALRINEX_REASON_XML_PARSING = "XML";
	static final String eDALRINEX_REASON_IO_EXCEPTION = "IO";
	static final String eDALRINEX_REASON_NO_START_CERT = "NY_CERT";
	static final String eDALRINEX_REASON_CODE_ENCRYPT_PASSWD_FAIL = "ENC_PW";
	static final String eDALRINEX_REASON_NO_DRM_FILE = "NO_DRM";

	/**
	 * Each category owns a 0x1000 block and each code adds a small offset: eDALRINEX_NO_PROPERTY_FILE
	 * = 4096 + 1 = 4097. Offsets stay far below 0x1000, so blocks never overlap.
	 */
	static final int ERR_CATEGORY_DALRINEX_COMMON = 0x1000; // 4096
	static final int eDALRINEX_NO_PROPERTY_FILE = ERR_CATEGORY_DALRINEX_COMMON + 1;
	static final int eDALRINEX_CANNOT_ACCESS_DRM_FILE = ERR_CATEGORY_DALRINEX_COMMON + 2;
	static final int eDALRINEX_CANNOT_ACCESS_NORMAL_FILE = ERR_CATEGORY_DALRINEX_COMMON + 3;
	static final int eDALRINEX_REVOKED_DRM_FILE = ERR_CATEGORY_DALRINEX_COMMON + 4;

	/**
	 * Declared before AUTH at 0x2000, but declaration order has no effect. eDALRINEX_POL_NO_WATERMARK
	 * = 12288 + 8 = 12296.
	 */
	static final int ERR_CATEGORY_DALRINEX_POL = 0x3000; // 12288
	static final int eDALRINEX_POL_MALFORMED_URL = ERR_CATEGORY_DALRINEX_POL + 1;
	static final int eDALRINEX_POL_SERVER_REQ = ERR_CATEGORY_DALRINEX_POL + 2;
	static final int eDALRINEX_POL_SERVER_RES = ERR_CATEGORY_DALRINEX_POL + 3;
	static final int eDALRINEX_POL_FAIL = ERR_CATEGORY_DALRINEX_POL + 4;
	static final int eDALRINEX_POL_SERVER_CONN = ERR_CATEGORY_DALRINEX_POL + 5;
	static final int eDALRINEX_POL_NO_DOMAIN_MAP = ERR_CATEGORY_DALRINEX_POL + 6;
	static final int eDALRINEX_POL_VERIFY_FAIL = ERR_CATEGORY_DALRINEX_POL + 7;
	static final int eDALRINEX_POL_NO_WATERMARK = ERR_CATEGORY_DALRINEX_POL + 8;

	static final int ERR_CATEGORY_DALRINEX_AUTH = 0x2000; // 8192
	/**
	 * AUTH offsets are declared out of order (+1 to +3, then +5, +6, +4, +7), but each of 1
	 * through 7 is used once. eDALRINEX_AUTH_SERVER_CONN = 8192 + 7 = 8199.
	 */
	static final int eDALRINEX_AUTH_MALFORMED_URL = ERR_CATEGORY_DALRINEX_AUTH + 1;
	static final int eDALRINEX_AUTH_SERVER_REQ = ERR_CATEGORY_DALRINEX_AUTH + 2;
	static final int eDALRINEX_AUTH_SERVER_RES = ERR_CATEGORY_DALRINEX_AUTH + 3;

	/** 패스워드를 잘못 입력한 경우 */
	static final int eDALRINEX_AUTH_SERVER_RES_INVALID_PASSWD = ERR_CATEGORY_DALRINEX_AUTH + 5;
	/** 패스워드가 틀린경우로 보임. (로그인 하는경우) */
	static final int eDALRINEX_AUTH_FAIL = ERR_CATEGORY_DALRINEX_AUTH + 6;
	static final int eDALRINEX_AUTH_SERVER_RES_NOT_FOUND_USER = ERR_CATEGORY_DALRINEX_AUTH + 4;
	static final int eDALRINEX_AUTH_SERVER_CONN = ERR_CATEGORY_DALRINEX_AUTH + 7;

	// 0x4000 -> 16384
	static final int ERR_CATEGORY_DALRINEX_GET_CERTS = 0x4000;
	static final int eDALRINEX_CERT_MALFORMED_URL = ERR_CATEGORY_DALRINEX_GET_CERTS + 1;
	static final int eDALRINEX_CERT_SERVER_REQ = ERR_CATEGORY_DALRINEX_GET_CERTS + 2;
	static final int eDALRINEX_CERT_SERVER_RES = ERR_CATEGORY_DALRINEX_GET_CERTS + 3;
	/**
	 * Offsets +4 and +5 are not used in this block. eDALRINEX_CERT_FAIL = 16384 + 6 = 16390.
	 */
	static final int eDALRINEX_CERT_FAIL = ERR_CATEGORY_DALRINEX_GET_CERTS + 6;
	static final int eDALRINEX_CERT_SERVER_CONN = ERR_CATEGORY_DALRINEX_GET_CERTS + 7;
	static final int eDALRINEX_CERT_VERIFY_FAIL = ERR_CATEGORY_DALRINEX_GET_CERTS + 8;
	/** 아직 인증서 발행 시간이 아닙니다. */
	static final int eDALRINEX_CERT_NOT_BEGIN_YET = ERR_CATEGORY_DALRINEX_GET_CERTS + 9;

	// 0x5000 -> 20480
	static final int ERR_CATEGORY_DALRINEX_GET_LICENSE = 0x5000;
	static final int eDALRINEX_LIC_MALFORMED_URL = ERR_CATEGORY_DALRINEX_GET_LICENSE + 1;
	/** 서버(IE)에서 오는 request */
	static final int eDALRINEX_LIC_SERVER_REQ = ERR_CATEGORY_DALRINEX_GET_LICENSE + 2;
	/** 서버(IE)에서 오는 response */
	static final int eDALRINEX_LIC_SERVER_RES = ERR_CATEGORY_DALRINEX_GET_LICENSE + 3;
	/**
	 * The highest offset in any block is eDALRINEX_LIC_EXCEED_USERCOUNT: 20480 + 10 = 20490.
	 */
	static final int eDALRINEX_LIC_FAIL = ERR_CATEGORY_DALRINEX_GET_LICENSE + 4;
	static final int eDALRINEX_LIC_SERVER_CONN = ERR_CATEGORY_DALRINEX_GET_LICENSE + 5;
	static final int eDALRINEX_LIC_NO_DOMAIN_MAP = ERR_CATEGORY_DALRINEX_GET_LICENSE + 6;
	static final int eDALRINEX_LIC_SAVE_FAIL = ERR_CATEGORY_DALRINEX_GET_LICENSE + 7;
	static final int eDALRINEX_LIC_NO_RIGHT = ERR_CATEGORY_DALRINEX_GET_LICENSE + 8;
	/** PC 등록 서비스이용 확인! => 동시사용 PC대 초과시 */
	static final int eDALRINEX_LIC_EXCEED_PCCOUNT = ERR_CATEGORY_DALRINEX_GET_LICENSE + 9;
	/** 회사 계약사용자 확인! => 동시사용 ID초과시 return 값으로 나옴(결제 안된사람일듯) */
	static final int eDALRINEX_LIC_EXCEED_USERCOUNT = ERR_CATEGORY_DALRINEX_GET_LICENSE + 10;

	// 0x6000 -> 24576
	static final int ERR_CATEGORY_DALRINEX_GET_DECRYPT_CONTENT = 0x6000;
	/**
	 * eDALRINEX_DECRYPT_FAIL = 24576 + 8 = 24584, the largest code defined here.
	 */
	static final int eDALRINEX_DECRYPT_LOAD_KEY_FAIL = ERR_CATEGORY_DALRINEX_GET_DECRYPT_CONTENT + 1;
	static final int eDALRINEX_DECRYPT_LOAD_LIC_FAIL = ERR_CATEGORY_DALRINEX_GET_DECRYPT_CONTENT + 2;
	/** 사용 가능한 클라이언트 인증서가 없음 */
	static final int eDALRINEX_DECRYPT_LIC_VERIFY_FAIL = ERR_CATEGORY_DALRINEX_GET_DECRYPT_CONTENT + 3;
	/** 접근 권한 없음 */
	static final int eDALRINEX_DECRYPT_NO_RIGHT = ERR_CATEGORY_DALRINEX_GET_DECRYPT_CONTENT + 4;
	static final int eDALRINEX_DECRYPT_RIGHT_NOT_BEGIN_YET = ERR_CATEGORY_DALRINEX_GET_DECRYPT_CONTENT + 5;
	static final int eDALRINEX_DECRYPT_RIGHT_EXPIRED = ERR_CATEGORY_DALRINEX_GET_DECRYPT_CONTENT + 6;
	static final int eDALRINEX_DECRYPT_ABNORMAL_DRM = ERR_CATEGORY_DALRINEX_GET_DECRYPT_CONTENT + 7;
	static final int eDALRINEX_DECRYPT_FAIL = ERR_CATEGORY_DALRINEX_GET_DECRYPT_CONTENT + 8;

	// 에러 코드 재정의
	// 공통 LIBRARY 관련 에러
	int ERRCODE_DALRINEX_FILE_OPEN_FAIL = 101; // 지정한 파일 경로에 파일이
																					// 없거나 없는 경우(람다or파일/폴더 액서스
																					// 권한)
	int ERRCODE_DALRINEX_HEADER_LOAD_FAIL = 102; // 파수 DRM 헤더 파싱 오류 (DRM file 아닐
																						// 경우 사용)
	int ERRCODE_DALRINEX_NO_DRM_FILE_FORMAT = 103; // DRM 처리되지 않음. (DRM file format.
																							// DRM 처리를 하지 않고도 기본으로 제공하는것임.).

	// Certificate 관련 에러
	int ERRCODE_DALRINEX_PRIVATEKEY_LOAD_FAIL = 201; // 서버/CA와 정상적인
																							// 통신(Handshake/인증서)에
																							// 실패한 경우
	int ERRCODE_DALRINEX_CERTIFICATE_LOAD_FAIL = 202; // 서버/CA와 정상적인
																								// 통신(Handshake/인증서)에
																								// 실패한 경우

	// 라이선스 관련 에러
	int ERRCODE_DALRINEX_LICENSE_LOAD_FAIL = 301; // 서버/CA와 정상적인
																						// 통신(Handshake/인증서)에
																						// 실패한 경우
	int ERRCODE_DALRINEX_LICENSE_INTEGRITY_FAIL = 302; // 그 외 라이센스와 관련한
																									// 일반적인 오류.
																									// (예, 라이센스 파일이
																									// 정상적이지 않은 경우,
																									// 저장공간 부족 등)
	int ERRCODE_DALRINEX_LICENSE_NOT_APPROPRIATE_CONTENTS = 303; // 서버 정책으로 각각의
																														// 애플리케이션에
																														// 대한 별도의 라이센스
																														// 정책설정
	int ERRCODE_DALRINEX_LICENSE_NO_RIGHTS = 304; // 서버 정책으로 각각의
																							// 애플리케이션에 대한 별도의
																							// 라이센스 정책설정
	int ERRCODE_DALRINEX_LICENSE_EXPIRED = 305; // 사용자에게 만료된 라이센스가
																						// 할당된 경우
	int ERRCODE_DALRINEX_LICENSE_NOT_YET_VALID = 306; // 사용자에게 잘못된 라이센스가
																								// 할당된 경우
	int ERRCODE_DALRINEX_LICENSE_CEK_FIELD_MISSING = 307; // 그 외 라이센스와 관련한
																									// 일반적인 오류.
																									// (예, 라이센스 파일이
																									// 정상적이지 않은 경우,
																									// 저장공간 부족 등)
	int ERRCODE_DALRINEX_LICENSE_PERIOD_FIELD_MISSING = 308; // 사용자가 라이센스 사용에
																												// 반복입력을 하지 않고
																												// 다른Application의 사용자 인증에
																												// 의해 인증된 경우
	int ERRCODE_DALRINEX_LICENSE_CEK_DECRYPT_FAIL = 309; // 라이센스 복호키와 관련한 오류.
																										// (예, 설치된 인증서를 통해
																										// 사용권한이 없는 복호화키)

	// 복호화 관련 에러
	int ERRCODE_DALRINEX_ABNORMAL_DRM_FILE = 310; // 디지털 파일 무결성 오류
																							// (복호화 과정)
}
