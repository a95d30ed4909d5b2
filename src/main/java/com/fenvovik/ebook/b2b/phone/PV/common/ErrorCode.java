package com.fenvovik.ebook.b2b.phone.PV.common;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;

/**
 * Epub Error Code(1100)
 *
 * <pre>
 *
 * ClassName: ErrorCode
 *
 * </pre>
 */
public class ErrorCode {
	private static ErrorCode instance;

	/**
	 * container.xml File Type Check 실패 (01)
	 */
	public static int INVALID_CONTAINER_XML = 1100;
	/**
	 * container.xml 읽기 읽기 실패 (01)
	 */
	public static int CONTAINER_XML_FILE_NOT_EXIST = 1101;

	/**
	 * content.opf File Type Check 실패 (02)
	 */
	public static int INVALID_OPF_XML = 1200;
	/**
	 * content.opf 읽기 읽기 실패 (02)
	 */
	public static int OPF_XML_FILE_NOT_EXIST = 1201;

	/**
	 * ncx File Type Check 실패 (03)
	 */
	public static int INVALID_NCX_XML = 1300;
	/**
	 * ncx 읽기 읽기 실패 (03)
	 */
	public static int NCX_XML_FILE_NOT_EXIST = 1301;

	/**
	 * 기타 EPUB Exception Error(45)
	 */
	public static int EPUB_ETC_FAIL = 1999;

	//////////////////////////////////////////////////
	// - DRM -
	/**
	 * 파라미터 Error(02)
	 */
	public static int INVALID_PARAMETER = 5001;
	/**
	 * Malloc Error(03)
	 */
	public static int MALLOC_ERROR = 5002;
	/**
	 * 암호화 수행하다 예외 발생(04)
	 */
	public static int INVALID_ENCRYPTION = 5003;

	/**
	 * File 오픈 Error(05)
	 */
	public static int FILE_ACCESS_FAIL = 5101;
	/**
	 * 파일의 Header 정보를 가져오는 것을 실패(06) Unknown validity check failed(...)
	 */
	public static int HEADER_LOAD_FAIL = 5102;
	/**
	 * PrivateKey를 로드할 수 없는 사용불가단말(07) Invalid private key
	 */
	public static int PRIVATEKEY_LOAD_FAIL = 5201;

	/**
	 * 인증서를 로드할 수 없는  사용불가단말(08) Invalid billing key
	 */
	public static int CERTIFICATE_LOAD_FAIL = 5202;

	/**
	 * 라이센스를 로드 할 수 없는경우 (09)
	 */
	public static int LICENSE_LOAD_FAIL = 5301;

	/**
	 * 라이센스 검증 실패 (10) Invalid Signature - verify
	 */
	public static int DCF_VERIFY_SIGNATURE = 5302;

	/**
	 * 객체에 대한 access 권한이 없음(11) No access rights
	 */
	public static int DCF_NOT_ACCESS_RIGHTS = 5303;

	/**
	 * 더 이상 사용 권 없음(12) Not ended license
	 */
	public static int DCF_NO_RIGHT = 5304;

	/**
	 * 기 지정기간 만료(13) Ended  UTC_Date_And_Time in License
	 */
	public static int DCF_EXPIRED_LICENSE = 5305;

	/**
	 * 사용기간 도래 안됨(15) Not started UTC_Date_And_Time in License
	 */
	public static int DCF_NOT_STARTED_LICENSE = 5306;

	/**
	 * eK 컨텐츠가  존재 하지 않는 경우(16) No key entry
	 */
	public static int DCF_NOT_EXIST_CEK = 5307;

	/**
	 * 사용기간 없는 경우(17) Not existed Duration in License
	 */
	public static int DCF_NOT_EXIST_DURATION = 5308;

	/**
	 * 키 Decryption 실패(18) Failure to decrypt encryption key
	 */
	public static int DCF_DECRYPT_CEK_FAIL = 5309;

	/**
	 * 유효하지 않은 라이센스 (19)
	 */
	public static int DCF_INVALID_LICENSE = 5310;

	/**
	 * 기타 DCF_ERROR(20-50)
	 */
	public static int DCF_ERROR_ETC = 5999;
	//////////////////////////////////////////////////
	// -네트워크 에러 -
	/**
	 * 요청 Type인 에러(01)
	 */
	public static int INVALID_REQUEST_TYPE = 6001;

	/**
	 * Request Header 요소 중 reqType인 엘리먼트 필수 입력 값 누락.(02)
	 */
	public static int INVALID_REQ_TYPE = 6002;

	/**
	 * DEVICEID 사용불가단말(03)
	 */
	public static int INVALID_DEVICEID = 6003;

	/**
	 * 사용자 로그인 상태가 유효하지 않음.(04)
	 */
	public static int INVALID_USERID = 6004;

	/**
	 * 인증 tocken이 유효하지 않음.(05)
	 */
	public static int INVALIDE_AUTH_TOKEN = 6005;

	/**
	 * 사용자 로그인 상태가 유효하지 않음(06)
	 */
	public static int USER_AUTH_ERROR = 6006;

	/**
	 * 사용자 로그인 상태가 유효하지 않음(07)
	 */
	public static int USER_AUTH_FAIL = 6007;

	/**  CA certificate를 찾을 수 없습니다. (08) */
	public static int NOT_FOUND_CACERT = 6008;

	/**  TCI 정보를 생성하지 못했습니다. (09) */
	public static int NOT_FOUND_TCI = 6009;

	/** License certificate를 찾을 수 없습니다. (10) */
	public static int NOT_FOUND_LICENSECERT = 6010;

	/** 디바이스 인증서를 복호화 할 수 없습니다. CA Certificate 정보를 확인 바랍니다. (11)*/
	public static int MAKE_DEVICE_CERT_FAIL = 6011;

	/**  라이선스서버 예외상황 (32)*/
	public static int SERVER_EXCEPTION_OCCUR = 6012;

	/** 도메인코드 잘못됨 (16) */
	public static int INVALID_DOMAINCODE = 6016;

	/**컨텐츠ID 잘못됨 (18) */
	public static int INVALID_CONTENTID = 6018;

	/**컨텐츠명 잘못됨 (19) */
	public static int INVALID_CONTENT_NAME = 6019;

	/** DigestedDCFHeader 잘못됨 (20) */
	public static int INVALID_DIGESTEDDCFHEADER = 6020;

	/** EncryptedCEK 잘못됨 (21) */
	public static int INVALID_ENCRYPTEDCEK = 6021;

	/** ContentKeyID 잘못됨 (22) */
	public static int INVALID_CONTENTKEYID = 6022;

	/** DeviceKeyID 잘못됨 (23) */
	public static int INVALID_DEVICEKEYID = 6023;

	/** SubDomainID 잘못됨 (24) */
	public static int INVALID_SUBDOMAINID = 6024;

	/** 기타 에러  (25-32)*/
	public static int RESPONSE_ERROR_ETC = 6999;

	//////////////////////////////////////////////////
	// - 라이센스 에러 -
	/**
	 * produce_license_expire_date (02)
	 */
	public static int PRODUCT_LICENSE_EXPIRE_DATE = 7001;

	/**
	 * Rights Exceed User Count (03)
	 */
	public static int RIGHTS_EXCEED_USERCOUNT = 7002;

	/**
	 * aclServer 예외 상황 (04)
	 */
	public static int ACLSERVER_EXCEPTION_OCCUR = 7003;

	/**
	 * 발급 서버로 접속 불가 (05)
	 */
	public static int ACLSERVER_URLNOTFOUND = 7004;
	/**
	 * 발급 서버 장애발생(06)
	 */
	public static int ACLSERVER_INTERNAL_SERVER_ERROR = 7005;
	/**
	 * 알수없는 네트워크 오류일 때 발생(07)
	 */
	public static int ACLSERVER_CONNECTFAIL = 7006;
	/**
	 * http 통신 성공하였으나 response 처리중 오류 발생(08)
	 */
	public static int ACLSERVER_INVALIDRESPONSE = 7007;
	/**
	 * 1. [발급서버] 회원 인증 토큰 (authToken)이 invalid(09)
	 */
	public static int ACLSERVER_RESPONSEERROR = 7008;
	/**
	 * 2. [발급서버] 컨텐츠 기본정보 (eksvContentsId, epsvContentsId,
	 * contentsFormat)가 invalid(10)
	 */
	public static int ACLSERVER_INVALIDTARGETPURPOSE = 7009;
	/**
	 * 3. setAclInfoList set 안됨(11)
	 */
	public static int ACLSERVER_INVALIDTARGET = 7010;
	/**
	 *4. ACLInfo(권한) 세팅되어 있지 않음(12)
	 */
	public static int ACLSERVER_INVALIDPURPOSE = 7011;
	/**
	 * 5. 권한 없음(13)
	 */
	public static int ACLSERVER_NORIGHTS = 7012;

	/**
	 * 6. PC장치 초과(14)
	 */
	public static int ACLSERVER_PCCOUNT = 7013;
	/**
	 * licenseIssure DB 저장에 실패(15)
	 */
	public static int LICENSEISSURE_DB_STORE_FAIL = 7014;
	/**
	 * 비공개 키가 인식할 수 없습니다.(16)
	 */
	public static int INVALID_NONCE_PASSWORD = 7015;
	/**
	 * 발급 사용자 정보가 없습니다.(17)
	 */
	public static int NOT_FOUND_USER = 7016;
	/**
	 * password가 일치하지 않습니다.(18)
	 */
	public static int INVALID_PASSWORD = 7017;
	/**
	 * session값이 유효하지 않습니다.(19)
	 */
	public static int INVALID_SESSION = 7018;
	/**
	 * Session Time Out입니다.(20)
	 */
	public static int SESSION_TIME_OUT = 7019;
	/**
	 * Rights None(21)
	 */
	public static int RIGHTS_NONE = 7020;

	/**
	 * 기타의 경우(22~)
	 */
	public static int LICENSE_ERROR_ETC = 7999;

	/**
	 * Maps a code to a message by range: 1100–1199 container.xml, 1200–1299 opf, 1300–1399 ncx,
	 * 5001–5999 DCF, 6001–6999 HTTP, 7001–7999 license. Any other code, including EPUB_ETC_FAIL
	 * (1999), returns "".
	 */
	public static String getErrorMessage(int errorType) {
		String errorMessage = "";
		// Lower bounds read the public, non-final constants, so reassigning one shifts its range.
		// The upper bounds 1199, 1299 and 1399 are fixed.
		if (errorType >= INVALID_CONTAINER_XML && errorType <= 1199) {
			errorMessage = "container.xml Exception(" + errorType + ")";
		} else if (errorType >= INVALID_OPF_XML && errorType <= 1299) {
			errorMessage = "opf File Exception(" + errorType + ")";
		} else if (errorType >= INVALID_NCX_XML && errorType <= 1399) {
			errorMessage = "ncx File Exception(" + errorType + ")";
		} else if (errorType >= INVALID_PARAMETER && errorType <= DCF_ERROR_ETC) {
			// Codes below the catch-all show their number; 5305 gives "DCF FileInitialize
			// Exception(5305)". Only 5999 shows the application's stored error description
			// instead.
			if (errorType < DCF_ERROR_ETC) {
				errorMessage = "DCF FileInitialize Exception(" + errorType + ")";
			} else {
				errorMessage = "DCF FileInitialize Exception(" + EBookCaseApplication.Instance().getErrorDescription() + ")";
			}
		} else if (errorType >= INVALID_REQUEST_TYPE && errorType <= RESPONSE_ERROR_ETC) {
			// HTTP codes split the same way: only 6999 shows the stored description.
			if (errorType < RESPONSE_ERROR_ETC) {
				errorMessage = "Http Response Fail Exception(" + errorType + ")";
			} else {
				errorMessage = "Http Response Fail Exception(" + EBookCaseApplication.Instance().getErrorDescription() + ")";
			}
		} else if (errorType >= PRODUCT_LICENSE_EXPIRE_DATE && errorType <= LICENSE_ERROR_ETC) {
			// License codes split the same way. 7999 also appends a line asking the user to delete
			// and reinstall the app.
			if (errorType < LICENSE_ERROR_ETC) {
				errorMessage = "Invalid License Exception(" + errorType + ")";
			} else {
				errorMessage = "Invalid License Exception(" + EBookCaseApplication.Instance().getErrorDescription() + ")"
						+ "\n앱을 삭제한 후 재설치 바랍니다.";
			}
		}
		// When no range matched, callers get "" rather than null.
		return errorMessage;
	}
}
