/*
 * Builds request URLs for the e-book server by joining an endpoint path, chosen from EbookHttpUrl
 * by an integer type in getUrlString, with a query string. Each set...Url method overwrites the
 * single shared field mHttpString, so an instance holds only the most recent URL. A caller must
 * read it with getUrl or getmHttpString before calling another setter. Some builders put a
 * caller-supplied host or library URL in front of the path, while others use the path alone. User
 * ids, passwords and the device type go through encodeQueryValue; most other values are appended
 * exactly as given.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.app;

import com.fenvovik.ebook.b2b.phone.PV.common.ConfigurationConst;
import com.fenvovik.ebook.b2b.phone.PV.common.StringUtil;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.EbookHttpUrl;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * HTTP 요청에 사용할 URL을 생성해 주는 클래스
 */
public class EookHttpRequestUrl {
	
	//URL 스트링
	private String mHttpString = "";
	
	/**
	 * @Description 생성된 주소를 보정하여 리턴한다.
	 * 
	 * @return 보정된 URL을 리턴
	 * 
	 */
	public String getmHttpString() {
		// Stores the corrected string back into the field, so later getUrl calls return the
		// corrected form and each further call applies httpUrlCorrection again to its own output.
		mHttpString = StringUtil.httpUrlCorrection(mHttpString);
		return mHttpString;
	}
	
	/**
	 * @Description 앱버전 확인 URL을 생성한다.
	 * 
	 * @param xmlType XmlType을 입력받아서 해당되는 URL을 생성한다.
	 * 
	 */
	public void setAppVersionUrl(
			int xmlType)
	{
		// Version and notice URLs are just the endpoint path with no query. An unmapped type
		// leaves the field empty.
		mHttpString = getUrlString(xmlType);
	}

	/**
	 * @Description 앱 공지사항 URL을 생성한다.
	 * 
	 * @param xmlType XmlType을 입력받아서 해당되는 URL을 생성한다.
	 * 
	 */
	public void setAppNoticeUrl(
			int xmlType)
	{
        mHttpString = getUrlString(xmlType);
	}
	
	/**
	 * @Description 도서관코드에 따른 공지사항 URL을 생성한다.
	 * 
	 * @param xmlType XmlType을 입력받아서 해당되는 URL을 생성한다.
	 *        libraryCode 도서관 코드
	 *        os_cd 사용자 OS 코드
	 * 
	 */
	public void setLibNoticeUrl(
			int xmlType, String libraryCode,String os_cd)
	{
        mHttpString = getUrlString(xmlType);
        // library_cd and os_cd are appended without encoding, so they must already be URL-safe; a
        // null value becomes the text null in the query.
        mHttpString = mHttpString + "?library_cd=";
		mHttpString = mHttpString + libraryCode;
		mHttpString = mHttpString + "&os_cd=";
		mHttpString = mHttpString + os_cd;
		
		DebugUtil.debug("FenvovikEBook", "setLibNoticeUrl = " + mHttpString);
	}
	
	/**
     * @Description 푸시 인증 URL을 생성합니다.
     * 
     * @param xmlType XmlType을 입력받아서 해당되는 URL을 생성한다.
     *        hostUrl 호스트 URL
     *        authId 인증 아이디
     *        authPw 인증 비밀번호
     * 
     */
    public void setLibPushAutheUrl(
            int xmlType, String hostUrl, String authId, String authPw)
    {
        // hostUrl is joined directly in front of the path with nothing between them, so any slash
        // separating the two must already be part of hostUrl or the path constant.
        mHttpString = hostUrl + getUrlString(xmlType);
        mHttpString = mHttpString + "?user_id=";
        mHttpString = mHttpString + encodeQueryValue(authId);
        mHttpString = mHttpString + "&user_pw=";
        mHttpString = mHttpString + encodeQueryValue(authPw);
        
        // 비밀번호는 로그에 남기지 않는다
        DebugUtil.debug("FenvovikEBook", "setLibPushAutheUrl = " + hostUrl + getUrlString(xmlType) + "?user_id=" + authId);
    }
	
	/**
	 * @Description 도서관 검색 URL을 생성한다.
	 * 
	 * @param xmlType XmlType을 입력받아서 해당되는 URL을 생성한다.
	 *        searchType 검색 분류
	 *        keyword 검색에 필요한 키워드. UTF-8로 URLEncode 한다.
	 *        item_position 검색조건에 사용되는 숫자
	 * 
	 */
	public void setLibrarySearchUrl(
			int xmlType,int searchType, String keyword, int item_position)
	{
		String searchKeyWord = null;
		
		// The keyword must be non-null, since URLEncoder.encode rejects null. If
		// UnsupportedEncodingException is thrown, the field is cleared to empty so the previous
		// request's URL is not reused. For example, keyword "a b" encodes to "a+b", giving
		// "...&keyword=a+b&item_position=...".
		try {
			//keyword를 UTF-8로 인코딩
			searchKeyWord = URLEncoder.encode(keyword,"UTF-8");
			mHttpString = getUrlString(xmlType) ;

			mHttpString = mHttpString + "?searchtype=";
			mHttpString = mHttpString + searchType;
			mHttpString = mHttpString + "&keyword=";	
			mHttpString = mHttpString + searchKeyWord;
			mHttpString = mHttpString + "&item_position=" ;
			mHttpString = mHttpString + item_position;
			// device_type comes from ConfigurationConst.nowDevice() at the time the URL is built,
			// not from a parameter.
			mHttpString = mHttpString + "&device_type=" + ConfigurationConst.nowDevice();
			
			//type_cd는 3으로 셋팅
			mHttpString = mHttpString + "&type_cd=3";
			
		} catch (UnsupportedEncodingException e) {
			mHttpString = "";
		}
	}
	
	/**
	 * @Description 호스트를 입력받아서 다운로드 URL을 생성한다.
	 * 
	 * @param xmlType XmlType을 입력받아서 해당되는 URL을 생성한다.
	 *        host 대상이 되는 호스트를 지정한다
	 *        id 아이디
	 *        password 비밀번호
	 *        borrowID 대출번호
	 *        barcode 바코드
	 *        seqBarcode 권차 바코드
	 *        fileType 파일 타입
	 *        imgSize 이미지 사이즈
	 * 
	 */
	public void setDownloadStartUrl(
			int xmlType, String host, String id, String password, String borrowID, String barCode, String seqBarcode, String fileType, int imgSize)
	{
		// Only id and password are encoded here. borrowID, barcode, seq_barcode and file_type are
		// appended unchanged, and imgSize is written as its decimal digits, for example 800
		// becomes "&image_size=800".
		mHttpString = host;
        mHttpString = mHttpString + getUrlString(xmlType);
        mHttpString = mHttpString + "?user_id=";
        mHttpString = mHttpString + encodeQueryValue(id);
        mHttpString = mHttpString + "&password=";
        mHttpString = mHttpString + encodeQueryValue(password);
        mHttpString = mHttpString + "&borrowID=";
        mHttpString = mHttpString + borrowID;
        mHttpString = mHttpString + "&barcode=";
        mHttpString = mHttpString + barCode;
        mHttpString = mHttpString + "&seq_barcode=";
        mHttpString = mHttpString + seqBarcode;
        mHttpString = mHttpString + "&file_type=";
        mHttpString = mHttpString + fileType;
        mHttpString = mHttpString + "&image_size=";
        mHttpString = mHttpString + imgSize;
	}	
	
	/**
	 * 
	 * @Description 입력받은 호스트를 그대로 다운로드 URL로 지정한다.
	 * @param host 다운로드 URL
	 * @return void
	 */
	public void setFileDownUrl(
			String host, 
			String id,
			String password,
			String borrowID,
			String barCode,
			String startTime,
			String endTime)
	{
		mHttpString = host;
	}
	
	/**
	 * @Description 회원에게 대출한 책의 다운로드가 완료되었을 때 완료 처리를 하기 위한 URL을 생성한다.
	 * 
	 * @param xmlType XmlType을 입력받아서 해당되는 URL을 생성한다.
	 *        libraryUrl 각 도서관별 URL
	 *        id 아이디
	 *        password 비밀번호
	 *        lendingId 대출번호
	 *        barCode 바코드
	 *        seqBarcode 권차 바코드
	 *        fileType 파일 타입
	 *        imgSize 이미지 사이즈
	 * 
	 */
	public void setFileDownCompleteUrl(
			int xmlType, String libraryUrl, String id, String password, String lendingId, String barCode, String
			seqBarcode, String fileType, int imgSize)
	{
        // Same query keys and encoding as setDownloadStartUrl, so the two URLs differ only in
        // their base (libraryUrl here, host there) and in the endpoint chosen by xmlType.
        mHttpString = libraryUrl + getUrlString(xmlType);
        mHttpString = mHttpString + "?user_id=";
        mHttpString = mHttpString + encodeQueryValue(id);
        mHttpString = mHttpString + "&password=";
        mHttpString = mHttpString + encodeQueryValue(password);
        mHttpString = mHttpString + "&borrowID=";
        mHttpString = mHttpString + lendingId;
        mHttpString = mHttpString + "&barcode=";
        mHttpString = mHttpString + barCode;
        mHttpString = mHttpString + "&seq_barcode=";
        mHttpString = mHttpString + seqBarcode;
        mHttpString = mHttpString + "&file_type=";
        mHttpString = mHttpString + fileType;
        mHttpString = mHttpString + "&image_size=";
        mHttpString = mHttpString + imgSize;
	}
	
	/**
     * @Description 다운로드 정보 수집 URL을 생성한다.
     * 
     * @param xmlType XmlType을 입력받아서 해당되는 URL을 생성한다.
     * 
     */
	public void setFileDownGatherInfoUrl(
            int xmlType, String libraryCode, String libserviceCode, String barcode, String sub_barcode, String id,String fileType)
    {
		// No host is put in front here, so the result is the endpoint path plus the query, and
		// none of these values are encoded.
		mHttpString = getUrlString(xmlType);
	    mHttpString = mHttpString + "?user_id=";
	    mHttpString = mHttpString + id;
	    mHttpString = mHttpString + "&library_cd=";
	    mHttpString = mHttpString + libraryCode;
	    mHttpString = mHttpString + "&libservice_cd=";
	    mHttpString = mHttpString + libserviceCode;
	    mHttpString = mHttpString + "&barcode=";
	    mHttpString = mHttpString + barcode;
	    mHttpString = mHttpString + "&sub_barcode=";
	    mHttpString = mHttpString + sub_barcode;
	    mHttpString = mHttpString + "&file_type=";
	    mHttpString = mHttpString + fileType;
    }
	
	/**
	 * @Description 회원에게 대출한 책의 다운로드 오류를 알리는 URL을 생성한다.
	 * 
	 * @param xmlType XmlType을 입력받아서 해당되는 URL을 생성한다.
	 *        libraryUrl 각 도서관별 URL
	 *        lendingId 대출번호
	 *        errorCode 오류 코드
	 *        deviceType 기기 정보
	 * 
	 */
	public void setFileDownErrorUrl(
			int xmlType, String libraryUrl, String lendingId, String errorCode, String deviceType)
	{
		// These keys use capitalised names (BorrowId, Code, Device), unlike the lower-case keys of
		// the other builders; only deviceType is encoded.
		mHttpString = libraryUrl + getUrlString(xmlType);
		mHttpString = mHttpString + "?BorrowId=";
		mHttpString = mHttpString + lendingId;
		mHttpString = mHttpString + "&Code=";
		mHttpString = mHttpString + errorCode;
		mHttpString = mHttpString + "&Device=";
		mHttpString = mHttpString + encodeQueryValue(deviceType);
	}
	
	
	/**
	 * @Description Borrow check URL을 생성한다.
	 * 
	 * @param xmlType XmlType을 입력받아서 해당되는 URL을 생성한다.
	 *        lendingId 대출번호
	 *        seq 
	 * 
	 */
	public void setBorrowCheckUrl(
			int xmlType, String libraryUrl, String lendingId, String seq)
	{
		// lendingId and seq are appended unchanged, so they must already be URL-safe.
		mHttpString = libraryUrl + getUrlString(xmlType);
        mHttpString = mHttpString + "?borrow_id=";
        mHttpString = mHttpString + lendingId;
        mHttpString = mHttpString + "&seq=";
        mHttpString = mHttpString + seq;
	}
	
	/**
     * @Description Read time URL을 생성한다.
     * 
     * @param xmlType XmlType을 입력받아서 해당되는 URL을 생성한다.
     *        borrow_id 대출번호
     *        seq 
     * 
     */
	public void setReadTimeUrl(
            int xmlType, String libraryUrl, String key, String borrow_id, String seq, String barcode, String seq_barcode)
    {
        // key and the id and barcode values are appended unchanged; a null in any of them becomes
        // the text null in the query.
        mHttpString = libraryUrl + getUrlString(xmlType);
        mHttpString = mHttpString + "?key=";
        mHttpString = mHttpString + key;
        mHttpString = mHttpString + "&borrow_id=";
        mHttpString = mHttpString + borrow_id;
        mHttpString = mHttpString + "&seq=";
        mHttpString = mHttpString + seq;
        mHttpString = mHttpString + "&barcode=";
        mHttpString = mHttpString + barcode;
        mHttpString = mHttpString + "&seq_barcode=";
        mHttpString = mHttpString + seq_barcode;
    }
	
	/**
	 * 
	 * @Description 쿼리 파라미터 값을 UTF-8로 URLEncode 합니다.
	 * @param value
	 * @return String
	 */
	private String encodeQueryValue(
			String value)
	{
		// Returning "null" gives the same text that plain string concatenation produces for a
		// null, so encoded and unencoded parameters look alike when a value is absent.
		if (value == null)
		{
			return "null";
		}
		
		try 
		{
			// Encodes in form style, so a space becomes "+" and "@" becomes "%40"; for example "a
			// b@c" becomes "a+b%40c".
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Java requires every platform to support UTF-8, so this fallback to the raw value is
			// not reached in practice.
			return value;
		}
	}
	
	/**
	 * 
	 * @Description Base64로 인코딩 합니다.
	 * @param text
	 * @return String
	 */
	private String getBase64Encode(
			String text)
	{
		// Any exception from the encoder is caught and ignored, leaving the empty string as the
		// result.
		String base64Text = "";
		
		try 
		{
			String base64Key = Base64Encoder.encodeEncryptedBytes(text.getBytes(), 0x10);
			base64Text = base64Key;
		}	 
		catch (Exception e) { }
		
		return base64Text;
	}
	
	/**
	 * @Description XmlType에 해당되는 URL을 구한다.<br>
	 * 
	 * @param xmlType
	 * 
	 * @return 해당되는 URL을 반환한다. 없으면 빈 문자열
	 * 
	 */
	private String getUrlString(
			int xmlType)
	{
		String httpUrlString = "";
		
		// Types 0 to 10 map to EbookHttpUrl constants. Any other value leaves the empty string, so
		// for example setLibNoticeUrl with type 99 produces a URL that starts with "?library_cd=".
		switch (xmlType) 
		{
			case 0:
				httpUrlString = EbookHttpUrl.VERSION_CHECK;
				break;
				
			case 1:
			    httpUrlString = EbookHttpUrl.LIBRARY_SEARCH;
				break;
				
			case 2:
			    httpUrlString = EbookHttpUrl.DOWNLOAD_RUN;
				break;
				
			case 3:
			    httpUrlString = EbookHttpUrl.DOWNLOAD_RESULT;
				break;	
				
			case 4:
			    httpUrlString = EbookHttpUrl.DOWNLOAD_ERROR;
				break;
				
			case 5:
				httpUrlString = EbookHttpUrl.NOTICE_CHECK;
				break;
				
			case 6:
			    httpUrlString = EbookHttpUrl.DOWNLOAD_GATHER_INFO;
				break;
				
			case 7:
			    httpUrlString = EbookHttpUrl.LIBRARY_NOTICE;
				break; 
				
			case 8:
			    httpUrlString = EbookHttpUrl.LIBRARY_PUSH_AUTH;
				break;
				
			case 9:
			    httpUrlString = EbookHttpUrl.BORROW_CHECK;
				break;
				
			case 10:
			    httpUrlString = EbookHttpUrl.READ_TIME;
			    break;
		}
		
		return httpUrlString;
	}
	
	/**
	 * @Description 생성된 주소를 리턴한다.
	 * 
	 * @return 생성된 URL을 반환한다.
	 * 
	 */
	public String getUrl()
	{
		// Returns the field as built, without httpUrlCorrection unless getmHttpString has already
		// run and stored its corrected result.
		return mHttpString;
	}
	
	/**
	 * 
	 * @Description 호스트를 지정한다.
	 * @param hostUrl
	 * @return void
	 */
	public void setHostUrl(
			String hostUrl)
	{
        // Calls the static EbookHttpUrl.setB2BHost and does not change this instance's
        // mHttpString.
        EbookHttpUrl.setB2BHost(hostUrl);
	}
	
	

}
