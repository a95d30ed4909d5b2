/*
 * Sends HTTP GET requests through Apache HttpClient to whatever URL an EookHttpRequestUrl instance
 * currently holds, then either hands the response body stream to a StoreFileDownloadMgr for
 * content downloads or feeds the body to an XmlParser. Callers first call one of the set...Url
 * methods, most of which also record xmlType. They then call one request method and read the
 * outcome through getHttpReturnCode, getReturnMsg and the parser or download-manager getters. The
 * request methods share instance state: the headers, entity and returnCode written by requestHttp
 * or requestB2BHttp are read afterwards by the header checks and the parsing steps. returnCode is
 * a string: "00" plus the HTTP status, "17" when offline, "00400" when required download headers
 * are absent, "00443" or "00444" for an unknown host or a socket timeout, empty for any other
 * exception, or a code taken from the parsed XML.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.app;

import android.os.SystemClock;

import com.fenvovik.ebook.b2b.phone.PV.common.EBookOsInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.StringUtil;
import com.fenvovik.ebook.b2b.phone.PV.drm.DRMCommon;
import com.fenvovik.ebook.b2b.phone.PV.main.StoreFileDownloadMgr;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.b2b.phone.PV.parser.engine.IXmlParser;
import com.fenvovik.ebook.b2b.phone.PV.parser.engine.XmlParser;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP request
 * 
 * HTTP request를 수행하고 결과값을 xml parser로 넘겨주는 class 이다.
 * 
 * 
 */
public class EbookHttpRequest {
	
	/**
	 * Both defaults are in milliseconds and are public static, so changing one alters the timeout
	 * for every instance that has no changeTimeout set.
	 */
	public static int CONNECTIONTIMEOUT = 30000;	// 접속 타임아웃 30초
	public static int SOTIMEOUT = 30000;			// 응답 타임아웃 30초
	
	/**
	 * A non-zero value replaces both the connection and the socket timeout at once; for example,
	 * 5000 gives 5 seconds for each instead of 30.
	 */
	private int changeTimeout = 0;	// 0이 아니면 접속/응답 타임아웃 대신 사용
	
	private HttpClient httpClient;
	
	private HttpGet httpGet;
	private HttpResponse httpResponse;
	private HttpEntity entity;
	private Header[] header;
	
	private int xmlType;
	
	/**
	 * Holds "00000" only until the first request method runs and overwrites it.
	 */
	private String returnCode = "00000";
	private String returnMsg = "";
	
	/**
	 * The set...Url methods write the target URL here, and every request method reads it back
	 * through getmHttpString, so a URL must be set before any request.
	 */
	private EookHttpRequestUrl httpRequestUrl = null;
	/**
	 * Stays null until requestHttpDocument parses a body, so getXmlStoreParserData and
	 * getXmlStoreParserList may be called only after such a parse.
	 */
	private IXmlParser xmlParser = null;

	/**
	 * Each download request replaces this with a fresh manager, so the getter returns the manager
	 * from the latest download call only.
	 */
	private StoreFileDownloadMgr fileDownloadMgr;

	/**
	 * 
	 * 생성자
	 */
	public EbookHttpRequest() {
		httpRequestUrl = new EookHttpRequestUrl();
	}
	
	public int getChangeTimeout() {
		return changeTimeout;
	}

	public void setChangeTimeout(int changeTimeout) {
		this.changeTimeout = changeTimeout;
	}

	/**
	 * Sends the full device header set, including Device-App, VID and PID, and declares its
	 * exceptions so that requestFileDownload can map them to return codes.
	 */
	private void requestHttp() throws Exception {
		returnMsg = "";

		// When offline, it blocks the calling thread for 1.5 seconds, sets code "17", and sends
		// nothing, so header and entity keep whatever an earlier call on this instance left in
		// them.
		if (!NetworkConnections.isConnected()) {
			SystemClock.sleep(1500);
			returnCode = String.valueOf(17);

		} else {

			DebugUtil.debug("FenvovikEBook", "****************************************");
			DebugUtil.debug("FenvovikEBook", "requestHttp() - httpUrl ");
			DebugUtil.debug("FenvovikEBook", ">>>>> : " + httpRequestUrl.getmHttpString());
			DebugUtil.debug("FenvovikEBook", "****************************************");

			// A new parameter set and a new client are built on every call, so a changed timeout
			// takes effect on the next request.
			HttpParams hp = new BasicHttpParams();
			
			if (changeTimeout != 0) {
				HttpConnectionParams.setConnectionTimeout(hp, changeTimeout);
			} else {
				HttpConnectionParams.setConnectionTimeout(hp, CONNECTIONTIMEOUT);
			}

			if (changeTimeout != 0) {
				HttpConnectionParams.setSoTimeout(hp, changeTimeout);
			} else {
				HttpConnectionParams.setSoTimeout(hp, SOTIMEOUT);
			}
			
			httpClient = new DefaultHttpClient(hp);
			
			httpGet = new HttpGet(httpRequestUrl.getmHttpString());
			httpGet.setHeader("Device-Model", EBookOsInfo.getDeviceModel());
			httpGet.setHeader("Device-Version", EBookOsInfo.getDeviceVersion());
			httpGet.setHeader("Device-Brand", EBookOsInfo.getBrand());
			httpGet.setHeader("Device-OS", EBookOsInfo.getDeviceOs());
			httpGet.setHeader("Device-OS-Version", EBookOsInfo.getDeviceOsVersion());
			httpGet.setHeader("Device-App", EBookOsInfo.getDeviceApp());
			httpGet.setHeader("Device-App-Version", EBookOsInfo.getDeviceAppVersion());
			httpGet.setHeader("Device-App-Package", EBookOsInfo.getDeviceAppPackage());
			httpGet.setHeader("Device-ID", DRMCommon.getDeviceID());
			httpGet.setHeader("Device-VID", DRMCommon.getVID());
			httpGet.setHeader("Device-PID", DRMCommon.getPID());
			httpGet.setHeader("User-Agent", EBookOsInfo.getUserAgent());
			httpResponse = httpClient.execute(httpGet);
			
			StatusLine statusline = httpResponse.getStatusLine(); 
			// The status is prefixed with "00", so 200 becomes "00200" and 404 becomes "00404";
			// this is why success is checked against "00200" elsewhere.
			returnCode = String.format("00%d", statusline.getStatusCode());

			header = httpResponse.getAllHeaders();
			entity = httpResponse.getEntity();
		}

	}

	/**
	 * 
	 * Header Request
	 */
	public void requestB2BHttp() throws Exception {
		// Does the same offline handling and status mapping as requestHttp, but picks the header
		// set from the URL and does not send Device-App.
		returnMsg = "";

		if (!NetworkConnections.isConnected()) {
			SystemClock.sleep(1500);
			returnCode = String.valueOf(17);

		} else {
			
			
			String url = httpRequestUrl.getmHttpString();
			// Both flags are plain substring tests on the full URL string, so any query text that
			// contains these paths also switches the header handling.
			boolean isGatherInfo = url.contains("B2B_Center_Web/mobile/library/downhist.ink");			// 로그수집 행위
			boolean isPushAuth = url.contains("/Fenvovik_T3_Mobile/MCIF/Push.RequestManager.asp");				// PUSH 신청 행위
			
			DebugUtil.debug("FenvovikEBook", "****************************************");
			DebugUtil.debug("FenvovikEBook", "requestHttp() - httpUrl ");
			DebugUtil.debug("FenvovikEBook", ">>>>> : " + url);
			DebugUtil.debug("FenvovikEBook", "****************************************");
			
			
			
			HttpParams hp = new BasicHttpParams();

			
			if (changeTimeout != 0) {
				HttpConnectionParams.setConnectionTimeout(hp, changeTimeout);
			} else {
				HttpConnectionParams.setConnectionTimeout(hp, CONNECTIONTIMEOUT);
			}

			if (changeTimeout != 0) {
				HttpConnectionParams.setSoTimeout(hp, changeTimeout);
			} else {
				HttpConnectionParams.setSoTimeout(hp, SOTIMEOUT);
			}
			
			httpClient = new DefaultHttpClient(hp);
			
			httpGet = new HttpGet(httpRequestUrl.getmHttpString());
			
			// push 신청일 경우 헤더 처리 제외
			if (!isPushAuth) {
			
				httpGet.setHeader("Device-Model", EBookOsInfo.getDeviceModel());
				httpGet.setHeader("Device-Version", EBookOsInfo.getDeviceVersion());
				httpGet.setHeader("Device-Brand", EBookOsInfo.getBrand());
				httpGet.setHeader("Device-OS", EBookOsInfo.getDeviceOs());
				httpGet.setHeader("Device-OS-Version", EBookOsInfo.getDeviceOsVersion());
				httpGet.setHeader("Device-App-Version", EBookOsInfo.getDeviceAppVersion());
				httpGet.setHeader("Device-App-Package", EBookOsInfo.getDeviceAppPackage());
				httpGet.setHeader("Device-ID", DRMCommon.getDeviceID());
				
				httpGet.setHeader("User-Agent", EBookOsInfo.getUserAgent());
				
				DebugUtil.Debug("FenvovikEBook", "****************************************");
				DebugUtil.Debug("FenvovikEBook", "header ");
				DebugUtil.Debug("FenvovikEBook", "Device-Model : " + EBookOsInfo.getDeviceModel());
				DebugUtil.Debug("FenvovikEBook", "Device-Version : " + EBookOsInfo.getDeviceVersion());
				DebugUtil.Debug("FenvovikEBook", "Device-Brand : " + EBookOsInfo.getBrand());
				DebugUtil.Debug("FenvovikEBook", "Device-OS : " + EBookOsInfo.getDeviceOs());
				DebugUtil.Debug("FenvovikEBook", "Device-OS-Version : " + EBookOsInfo.getDeviceOsVersion());
				DebugUtil.Debug("FenvovikEBook", "Device-App-Version : " + EBookOsInfo.getDeviceAppVersion());
				DebugUtil.Debug("FenvovikEBook", "Device-App-Package : " + EBookOsInfo.getDeviceAppPackage());
				DebugUtil.Debug("FenvovikEBook", "Device-ID : " + DRMCommon.getDeviceID());
				DebugUtil.Debug("FenvovikEBook", "User-Agent : " + EBookOsInfo.getUserAgent());
				
				
				
				// Log-gathering requests send the carrier code as User-MNC in place of the VID and
				// PID headers. All other non-push requests send VID and PID.
				if (isGatherInfo) {
					httpGet.setHeader("User-MNC", EBookOsInfo.getDeviceMNC());
					DebugUtil.Debug("FenvovikEBook", "User-MNC : " + EBookOsInfo.getDeviceMNC());
				} else {
					httpGet.setHeader("Device-VID", DRMCommon.getVID());
					httpGet.setHeader("Device-PID", DRMCommon.getPID());
					DebugUtil.Debug("FenvovikEBook", "Device-VID : " + DRMCommon.getVID());
					DebugUtil.Debug("FenvovikEBook", "Device-PID : " + DRMCommon.getPID());
				}
				
				
				DebugUtil.Debug("FenvovikEBook", "****************************************");
				
				
				DebugUtil.Debug("FenvovikEBook", "****************************************");
				DebugUtil.Debug("FenvovikEBook", "DRMCommon.getDeviceID() ");
				DebugUtil.Debug("FenvovikEBook", ">>>>> : " + DRMCommon.getDeviceID());
				DebugUtil.Debug("FenvovikEBook", "****************************************");
			} 
			
			httpResponse = httpClient.execute(httpGet);
			
			StatusLine statusline = httpResponse.getStatusLine();
			returnCode = String.format("00%d", statusline.getStatusCode());

			header = httpResponse.getAllHeaders();
			entity = httpResponse.getEntity();
		}

	}

	/**
	 * 
	 * chkeFileDownloadHeader
	 */
	private void chkeFileDownloadHeader() {
		// Scans the headers for Content-Length and Content-ImageURL using case-sensitive name
		// matching. It sets code "00400" if the length is missing or 0, or if the image URL is
		// missing or empty, and otherwise keeps the HTTP code.
		try {
			int totalCnt = 0;
			String imageUrl = "";
			// If header is still null because no request has ever been sent, the loop throws. The
			// catch below only prints the error, so returnCode keeps its earlier value.
			for (int i = 0; i < header.length; i++) {
				if (header[i].getName().equals("Content-Length")) {
					// A non-numeric length such as "abc" throws NumberFormatException, which the
					// catch swallows, so the "00400" checks below are skipped.
					totalCnt = Integer.valueOf(header[i].getValue()).intValue();
					DebugUtil.debug("FenvovikEBook", "****************************************");
					DebugUtil.debug("FenvovikEBook", "totalCnt " + totalCnt);
					DebugUtil.debug("FenvovikEBook", "****************************************");
				} else if (header[i].getName().equals("Content-ImageURL")) {
					// The header value is percent-decoded as UTF-8; for example, "a%2Fb.jpg"
					// becomes "a/b.jpg".
					imageUrl = URLDecoder.decode(header[i].getValue(), "UTF-8");
	
					DebugUtil.debug("FenvovikEBook", "****************************************");
					DebugUtil.debug("FenvovikEBook", "imageUrl " + imageUrl);
					DebugUtil.debug("FenvovikEBook", "****************************************");
				}
			}
	
			if (totalCnt == 0) {
				returnCode = String.format("00%s", "400");
			} else if ("".equals(imageUrl)) {
				returnCode = String.format("00%s", "400");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * B2B
	 */
	public void chkB2BFileDownloadHeader() {
		// Matches Content-Length without regard to case and passes each value to fileDownloadMgr.
		// It needs requestB2BFileDownload to have created the manager first. A missing or zero
		// length sets "00400".
		int totalCnt = 0;
		try {
			for (int i = 0; i < header.length; i++) {
				if (header[i].getName().equalsIgnoreCase("Content-Length")) {
					totalCnt = Integer.valueOf(header[i].getValue()).intValue();
					DebugUtil.debug("FenvovikEBook", "****************************************");
					DebugUtil.debug("FenvovikEBook", "totalCnt " + totalCnt);
					DebugUtil.debug("FenvovikEBook", "****************************************");
					fileDownloadMgr.setMaxCnt(totalCnt);
				}
			}
	
			if (totalCnt == 0) {
				returnCode = String.format("00%s", "400");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
  	
	/**
	 * B2B에서 콘텐츠 다운로드 요청
	 * requestB2BHttp 요청에서 접속 오류시 Exception 발생
	 */
	public void requestB2BFileDownload() {

		// The order matters: the manager must exist before the header check writes the maximum
		// count into it, and the check must run before the body stream is handed over. The stream
		// is passed on even when the check set "00400", so callers must test the code before
		// reading it.
		try {
			fileDownloadMgr = new StoreFileDownloadMgr();

			requestB2BHttp();

			chkB2BFileDownloadHeader(); // header 정보 model에 세팅

			// The stream is neither read nor closed here; reading and closing it is left to the
			// download manager.
			BufferedInputStream input = new BufferedInputStream(entity.getContent());
			fileDownloadMgr.setDownloadInputStream(input);

		} catch (UnknownHostException ue) {
			returnCode = "00443";

		} catch (SocketTimeoutException se){
			returnCode = "00444";
		} catch (Exception e) {
			DebugUtil.error("FenvovikEBook", e.getLocalizedMessage());
			returnCode = "";
		}
	}

	/**
	 * 콘텐츠 다운로드 요청
	 * requestHttp 요청에서 접속 오류시 Exception 발생
	 */
	public void requestFileDownload() {

		// Uses requestHttp, so the full header set is sent. The image URL header is also required
		// before a success code survives the check.
		try {
			fileDownloadMgr = new StoreFileDownloadMgr();
			requestHttp();

			chkeFileDownloadHeader(); // header 정보 확인

			// Only a code still equal to "00200" after the header check reaches this block. The
			// headers are then scanned again to copy the length and the decoded image URL into the
			// manager.
			if (returnCode.equals("00200")) {

				for (int i = 0; i < header.length; i++) {
					if (header[i].getName().equals("Content-Length")) {
						int totalCnt = Integer.valueOf(header[i].getValue()).intValue();
						DebugUtil.debug("FenvovikEBook", "****************************************");
						DebugUtil.debug("FenvovikEBook", "totalCnt : " + totalCnt);
						DebugUtil.debug("FenvovikEBook", "****************************************");
						fileDownloadMgr.setMaxCnt(totalCnt);
					} else if (header[i].getName().equals("Content-ImageURL")) {
						String imageUrl = URLDecoder.decode(header[i].getValue(), "UTF-8");
						fileDownloadMgr.setImgUrl(imageUrl);
					}

				}

				BufferedInputStream input = new BufferedInputStream(entity.getContent());
				fileDownloadMgr.setDownloadInputStream(input);
			}else if (entity != null && returnCode.equals("00200")) { // 성공후에 에러일때 처리
				
				String entityXML;
				
				if (DebugUtil.DEBUGABLE) {
					entityXML = EntityUtils.toString(entity, "UTF-8");
					DebugUtil.info("HttpReceive", "****************************************");
					DebugUtil.info("HttpReceive", "* URL : " + httpRequestUrl.getmHttpString());
					DebugUtil.info("HttpReceive", "****************************************");
					
					
					DebugUtil.info("HttpReceive", "* HEADER *******************************");
					
					if (header != null) {
						for (int i = 0; i < header.length; i++) {
							DebugUtil.info("HttpReceive", header[i].getName() + " : " + header[i].getValue());
						}
					}
	
					DebugUtil.info("HttpReceive", "* BODY *********************************");
					DebugUtil.info("HttpReceive", entityXML);
					DebugUtil.info("HttpReceive", "****************************************");
	
					xmlParser = new XmlParser(new ByteArrayInputStream(entityXML.getBytes()));
				} else {
					xmlParser = new XmlParser(entity.getContent());
				}
				
				xmlParser.loadXml();
	
	
				if (xmlParser.getXmlStoreParserData() != null && StringUtil.getStringCheck(xmlParser.getXmlStoreParserData().strCode))
	            {
	            	if ( !"00200".equals(xmlParser.getXmlStoreParserData().strCode)) {
						// return code 반환
						returnMsg = xmlParser.getXmlStoreParserData().strMessage;
						returnCode = xmlParser.getXmlStoreParserData().strCode;
					}
	            }
	
			}


		} catch (UnknownHostException ue) {
			returnCode = "00443";

		} catch (SocketTimeoutException se){
			returnCode = "00444";
		} catch (Exception e) {
			DebugUtil.error("FenvovikEBook", e.getLocalizedMessage());
			returnCode = "";
		}
	}

	/**
	 * @return Parser xml return 코드값
	 * 
	 */
	public String getHttpReturnCode() {
		// Before any request runs, this returns the initial "00000".
		return returnCode;
	}

	/**
	 * @return Returnmsg
	 */
	public String getReturnMsg() {
		return returnMsg;
	}

	public void setHttpReturnCode(String returncode) {
		this.returnCode = returncode;
	}
	
	public void setReturnMsg(String returnCode) {
		this.returnMsg = returnCode;
	}
	/**
	 * Returns null if neither download method has run on this instance.
	 */
	public StoreFileDownloadMgr getStoreFileDownloadMgr() {
		return fileDownloadMgr;
	}

	/**
	 * 
	 * 네트워크 결과 xml 파싱 작업
	 */
	public void requestHttpDocument() {
		// Parses the body only when an entity exists and the HTTP code is "00200". For any other
		// status the body is not read and the "00"-prefixed status is left in returnCode.
		try {

			requestB2BHttp();

			if (entity != null && returnCode.equals("00200")) {
				
				String entityXML;					
				
				// In debug builds the entity is read fully into a String for logging. Because
				// reading consumes the content, the parser is then fed a byte stream built from
				// that String rather than the entity.
				if (DebugUtil.DEBUGABLE) {
					entityXML = EntityUtils.toString(entity, "UTF-8");
									
					DebugUtil.info("HttpReceive", "****************************************");
					DebugUtil.info("HttpReceive", "* URL : " + httpRequestUrl.getmHttpString());
					DebugUtil.info("HttpReceive", "****************************************");
										
					DebugUtil.info("HttpReceive", "* HEADER *******************************");
					
					if (header != null) {
						for (int i = 0; i < header.length; i++) {
							DebugUtil.info("HttpReceive", header[i].getName() + " : " + header[i].getValue());
						}
					}
	
					DebugUtil.info("HttpReceive", "* BODY *********************************");
					DebugUtil.info("HttpReceive", entityXML);
					DebugUtil.info("HttpReceive", "****************************************");
	
					xmlParser = new XmlParser(new ByteArrayInputStream(entityXML.getBytes()));
				} else {
					xmlParser = new XmlParser(entity.getContent());
				}
				
				
				xmlParser.loadXml();

				// Responses to the push request URL never override returnCode or returnMsg from
				// the parsed data.
				boolean isPushAuth = httpRequestUrl.getmHttpString().contains("/Fenvovik_T3_Mobile/MCIF/Push.RequestManager.asp");
				
				if (!isPushAuth && xmlParser.getXmlStoreParserData() != null && StringUtil.getStringCheck(xmlParser.getXmlStoreParserData().strCode))
	            {
	            	// The parsed code is compared with the plain "200", not "00200". For example,
	            	// a body code of "300" replaces returnCode with "300" and sets the message,
	            	// while a body code of "200" leaves "00200" in place.
	            	if ( !"200".equals(xmlParser.getXmlStoreParserData().strCode)) {
						// return code 반환
						returnMsg = xmlParser.getXmlStoreParserData().strMessage;
						returnCode = xmlParser.getXmlStoreParserData().strCode;
					}
	            }
			}
		} catch (UnknownHostException ue) {
			returnCode = "00443";
		} catch (SocketTimeoutException se){
			returnCode = "00444";
		} catch (Exception e) {
			DebugUtil.error("FenvovikEBook", e.getLocalizedMessage());
			returnCode = "";
		}

	}

	/**
	 * 
	 * XmlStoreParserDataSub parser 데이터 객체 
	 * @return
	 */
	public XmlStoreParserDataSub getXmlStoreParserData() {
		// Returns the single parsed record produced by the last requestHttpDocument parse.
		return xmlParser.getXmlStoreParserData();
	}

	/**
	 * 
	 * ArrayList<XmlStoreParserDataSub> parser 데이터 객체 
	 * @return
	 */
	public ArrayList<XmlStoreParserDataSub> getXmlStoreParserList() {
		// Returns the record list from that same parse.
		return xmlParser.getXmlStoreParserList();
	}

	/**
	 * @param xmlType
	 * @param searchType
	 * @param keyword
	 * @param item_position
	 * @메소드명 : setLibrarySearchUrl
	 * @설명 : 문서 다운로드 요청할 url 파라미터 세팅
	 */
	public void setLibrarySearchUrl(int xmlType, int searchType, String keyword, int item_position) {
		// Like most URL setters here, it records xmlType before delegating, so getXmlType reports
		// the kind of request most recently set up.
		setXmlType(xmlType);
		httpRequestUrl.setLibrarySearchUrl(xmlType, searchType, keyword, item_position);
	}
	
	public void setAppVersionUrl(int xmlType) {
		setXmlType(xmlType);
		
		httpRequestUrl.setAppVersionUrl(xmlType);
	}
	
	public void setAppNoticeUrl(int xmlType) {
		setXmlType(xmlType);
		
		httpRequestUrl.setAppNoticeUrl(xmlType);
	}
	
	public void setLibNoticeUrl(int xmlType, String library_cd, String os_cd) {
		setXmlType(xmlType);
		
		httpRequestUrl.setLibNoticeUrl(xmlType, library_cd, os_cd);
	}
	
	/**
	 * PUSH 신청 인증 url 파라미터 세팅
	 */
	public void setLibPushAutheUrl(int xmlType, String hostUrl, String authId, String authPw) {
		setXmlType(xmlType);
		
		httpRequestUrl.setLibPushAutheUrl(xmlType, hostUrl, authId, authPw);
	}
	
	/**
	 * 현재 세팅된 url 반환
	 */
	public String getUrl(){
		// Returns the URL as the URL holder reports it, which may differ from the string the
		// request methods send through getmHttpString.
		return httpRequestUrl.getUrl();
	}

	/**
	 *
	 * OPAC 접속 API 호출 전에, 호스트 서버 선택을 위해 호스트 URL만 미리 셋팅
	 */
	public void setHostUrl(String hostUrl) {
		// Only the host is stored, and xmlType is left unchanged; a later URL setter builds the
		// full request URL.
		httpRequestUrl.setHostUrl(hostUrl);
	}

	public int getXmlType() {
		return xmlType;
	}

	/**
	 * @param xmlType
	 * @메소드명 : setXmlType
	 * @설명 : 각 xml parser 별 구분하기 위한 셋팅값
	 */
	public void setXmlType(int xmlType) {
		this.xmlType = xmlType;
	}

	/**
	 * @param xmlType
	 * @param host
	 * @param id
	 * @param password
	 * @param borrowID
	 * @param barCode
	 * @param seqBarcode
	 * @param fileType
	 * @param imgSize
	 * @메소드명 : setDownloadStartUrl
	 * @설명 : 콘텐츠 다운로드전 파라미터 세팅
	 */
	public void setDownloadStartUrl(int xmlType, String host, String id, String password, String borrowID,
			String barCode, String seqBarcode, String fileType, int imgSize) {
		setXmlType(xmlType);
		httpRequestUrl.setDownloadStartUrl(xmlType, host, id, password, borrowID, barCode, seqBarcode,
				fileType, imgSize);
	}

	/**
	 * @param url
	 * @param id
	 * @param password
	 * @param borrowID
	 * @param barCode
	 * @param startDate
	 * @param endDate
	 * @메소드명 : setFileDownUrl
	 * @설명 : 콘텐츠 다운로드 파라미터 세팅
	 */
	public void setFileDownUrl(String url, String id, String password, String borrowID, String barCode,
			String startDate, String endDate) {
		// Unlike the other setters, this one does not update xmlType, so it keeps the value from
		// the previous setter call.
		httpRequestUrl.setFileDownUrl(url, id, password, borrowID, barCode, startDate, endDate);
	}

	/**
	 * @param xmlType
	 * @param libraryUrl
	 * @param id
	 * @param password
	 * @param borrowID
	 * @param barCode
	 * @param seqBarcode
	 * @param fileType
	 * @param imgSize
	 * @메소드명 : setFileDownCompleteUrl
	 * @설명 : 콘텐츠 다운로드 완료시 파라미터 세팅
	 */
	public void setFileDownCompleteUrl(int xmlType, String libraryUrl, String id, String password, String borrowID,
			String barCode, String seqBarcode, String fileType, int imgSize) {
		setXmlType(xmlType);
		httpRequestUrl.setFileDownCompleteUrl(xmlType, libraryUrl, id, password, borrowID, barCode, seqBarcode,
				fileType, imgSize);
	}

    /**
     * @param xmlType
     * @param library_cd
     * @param libservice_cd
     * @param barcode
     * @param sub_barcode
     * @param user_id
     * @param file_type
     * @메소드명 : setFileDownGatherInfoUrl
     * @설명 : 콘텐츠 다운로드 로그수집 파라미터 세팅
     */
	public void setFileDownGatherInfoUrl(int xmlType, String library_cd, String libservice_cd, String barcode,
			String sub_barcode, String user_id, String file_type) {
		setXmlType(xmlType);

		// The URL built here is meant to contain the log-gathering path, which makes
		// requestB2BHttp send User-MNC instead of VID and PID.
		httpRequestUrl.setFileDownGatherInfoUrl(xmlType, library_cd, libservice_cd, barcode, sub_barcode, user_id,
				file_type);
	}

	/**
	 * @param xmlType
	 * @param libraryUrl
	 * @param borrowID
	 * @param errorCode
	 * @param device
	 * @메소드명 : setFileDownErrorUrl
	 * @설명 : 콘텐츠 다운로드 에러시 파라미터 세팅
	 */
	public void setFileDownErrorUrl(int xmlType, String libraryUrl, String borrowID, String errorCode, String device) {
		setXmlType(xmlType);
		httpRequestUrl.setFileDownErrorUrl(xmlType, libraryUrl, borrowID, errorCode, device);
	}	
	
	/**
	 * @param xmlType
	 * @param libraryUrl
	 * @param borrowID
	 * @param id
	 */
	public void setBorrowCheckUrl(int xmlType, String libraryUrl, String borrowID, String id) {
		setXmlType(xmlType);

		httpRequestUrl.setBorrowCheckUrl(xmlType, libraryUrl, borrowID, id);
	}
	
	/**
	 * @param xmlType
	 * @param libraryUrl
	 * @param key
	 * @param borrowID
	 * @param id
	 * @param barcode
	 * @param seq_barcode
	 * @메소드명 : setReadTimeUrl
	 * @설명 : 콘텐츠 다운로드 완료 후 열람시간 파라미터 세팅
	 */
	public void setReadTimeUrl(int xmlType, String libraryUrl, String key, String borrowID, String id, String barcode,
			String seq_barcode) {
		setXmlType(xmlType);

		// As with the other setters, the parameters are passed through unchanged, and only the URL
		// holder decides how they appear in the request.
		httpRequestUrl.setReadTimeUrl(xmlType, libraryUrl, key, borrowID, id, barcode, seq_barcode);
	}

	
}// end of class
