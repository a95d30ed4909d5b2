package com.cynetix.download;

/**
 * 전자책 다운로드에 대한 상수 클래스<br>
 */
public class EBookDownloadConstant {

    /**
     * 전자책 다운로드 실패코드
     */
	public static final String ERROR_DOWNLOAD = "A11";
	
	/**
	 * 전자책 drm 실패코드
	 */
	public static final String ERROR_DRM = "A12";
	
	/**
	 * 전자책 파싱실패코드
	 */
	public static final String ERROR_PARSING = "A13";
	
    /**
     * 전자책 파일복사 실패코드
     */
	public static final String ERROR_COPY = "A14";
	
	/**
	 * 성공 코드
	 */
	public static final int SUCCESS = 0;

	/**
	 * 전자책 다운로드 건수 초과 코드
	 */
	public static final int PUSH_QUEUE_MAXOVER = 1100002;
	
	/**
	 * 전자책 다운로드 중복 등록 코드
	 */
	public static final int PUSH_QUEUE_DUPLICATION = 1100001;

	/**
	 * 전자책 표지 이름
	 */
	public static final String FILE_NAME_COVER = "cover";
	
	/**
	 * 전자책 책 이름
	 */
	public static final String FILE_NAME_BOOK = "book.dat";
	
	/**
	 * Intent extra carrying one ALERT_* value. The controller sends ALERT_STOP, ALERT_RESUME and
	 * ALERT_RESTART. The values are only compared, so they must stay distinct.
	 */
	public static final String KEY_ALERT = "key_alert";
	/**
	 * Callback result codes are strings. Only String.valueOf(SUCCESS), i.e. "0", counts as
	 * success, so A11 to A14 and any other non-null code count as failures.
	 */
	public static final int ALERT_RESUME = 1;
	public static final int ALERT_RESTART = 2;
	public static final int ALERT_STOP = 3;
	public static final int ALERT_FINISH = 4;
	public static final int ALERT_START = 5;
	
	/**
	 * 파일 다운로드 버퍼 사이즈 
	 */
	public static final int FILEDOWN_BUFFER_SIZE = 4096;
	
	/**
	 * 전자책 다운로드 FilterAction
	 */
	public static final String FILTER_DOWNLOAD_ALERT = "com.fenvovik.ebook.b2b.phone.PV.ACTION_DOWNLOAD_ALERT";
	
    public static final String FILTER_START_ALERT = "com.fenvovik.ebook.b2b.phone.PV.ACTION_START_ALERT";
	
	/**
	 * 전자책 drm error 발생 시 FilterAction
	 */
	public static final String FILTER_DRMERROR_ALERT = "com.fenvovik.ebook.b2b.phone.PV.ACTION_DRMERROR_ALERT";
	
	/**
	 * 전자책 리스트 새로고침 FilterAction
	 */
	public static final String FILTER_LIST_REFRASH = "com.fenvovik.ebook.b2b.phone.PV.ACTION_LIST_REFRASH";
	
	/**
	 * 전자책 다운로드완료 콜백 결과코드
	 */
	public static final String KEY_CALLBACK = "key_callback";
}
