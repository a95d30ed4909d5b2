package com.dalrinex.m.license;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.dcf.DCFFile;
import com.dalrinex.m.dcf.DCFHeader;
import com.dalrinex.m.dcf.FileInitializeException;
import com.dalrinex.m.dcf.FileNotExistsException;
import com.dalrinex.m.dcf.NotDRMFileException;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.drm.DRMFile;
import com.dalrinex.m.drm.DRMFileInitializeException;
import com.dalrinex.m.drm.DRMHeader;
import com.dalrinex.m.drm.RevokedDRMFileException;
import com.dalrinex.m.http.HttpData;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.keystore.KeyStoreManager;
import com.dalrinex.m.properties.NoDomainMapException;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.Base64;
import com.dalrinex.m.util.FmgLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * 라이선스를 관리한다.
 */
public class LicenseManager {

	/**
	 * 라이선스 획득 목적 - 읽기
	 * @see #doProcess(int)
	 */
	public static final int PURPOSE_READ = 2;

	/**
	 *  라이선스 획득 목적 - 복호화<p/>
	 *  복호화를 위한 라이선스를 획득하고자 하는 경우 이 값을 설정한다.
	 *  @see #doProcess(int)
	 */
	public static final int PURPOSE_DECRYPT = 3;
	
	private LicenseHttp mLicHttp = null;
	private LicenseStore mLicStore = null;
	private PropertyManager mProp = null;
	private AuthenticatedToken mAuthToken = null;
	private Device mDevice = null;
	private String mUrl = null; // request URL
	/**
	 * Raw content id bytes. Every store call turns them into a String with the platform default
	 * charset, so saving and looking up must use the same conversion to reach the same file name.
	 */
	private byte[] mContentId = null;
	private Object mHeader = null;
	private String mExtData = null;
	/**
	 * Stays null for DCF headers, which makes LicenseStore use the shorter userId_cid.xml name
	 * instead of the one that includes the digest.
	 */
	private byte[] mDigestHeader = null;
	/**
	 * Zero until doProcess(int) sets it. The value then stays in effect for later doProcess()
	 * calls on this instance.
	 */
	private int mPurpose = 0;
	
	/**
	 * LicenseManager 객체를 생성한다.
	 * 
	 * @param header {@link DRMHeader} 또는 {@link DCFHeader} 
	 * @param prop PropertyManager 인스턴스
	 * @param auth AuthenticatedToken 인스턴스
	 * @param dev Device 인스턴스
	 * @param extData extension data
	 * @throws MalformedURLException URL 문자열이 잘못되었을 때
	 * @throws NoDomainMapException 도메인 Code 가 API 의 DomainMap 에 설정이 되지 않은 경우
	 * @see {@link #LicenseManager(DCFFile, PropertyManager, AuthenticatedToken, Device, String)}
	 * @see {@link #LicenseManager(DRMFile, PropertyManager, AuthenticatedToken, Device, String)}
	 */
	public LicenseManager (Object header, PropertyManager prop, AuthenticatedToken auth, Device dev, String extData) throws MalformedURLException, NoDomainMapException {
		mHeader = header;
		mProp = prop;
		mAuthToken = auth;
		mDevice = dev;
		mExtData = extData;
		
		// get URL
		String url = null;
		
		// Only a DRM header carries a domain code, and that code picks the license URL from the
		// domain map. Any other header asks for the default entry.
		if (header instanceof DRMHeader) {
			byte[] domainCode = ((DRMHeader) header).getDomainCode(); 
			url = mProp.getLicenseUrl(new String(domainCode));
		} else {
			url = mProp.getLicenseUrl(null); // for default code
		}
		
		if (url != null)
			mUrl = url;
		else {
			// DRM 파일은 설정된 License URL이 없으면 진행할 수 없다.
			if (header instanceof DRMHeader) {
				throw new NoDomainMapException("Can not get domain map to set license server URL.");
			} else {
				// DCF 파일의 경우, DCF 내부에 License Issuer URL이 있다.
				mUrl = ((DCFHeader) header).getLicenseIssuerURL();
			}
		}
		
		// Message Digest & ContentId
		mDigestHeader = (mHeader instanceof DCFHeader) ? null : ((DRMHeader) mHeader).getMessageDigest();
		mContentId = (mHeader instanceof DCFHeader) ? ((DCFHeader) mHeader).getContentId() : ((DRMHeader) mHeader).getContentId();
		
		// Both helpers are built last, so LicenseHttp gets the final URL, including the DCF issuer
		// URL fallback.
		mLicHttp = new LicenseHttp(mUrl, mProp);
		mLicStore = new LicenseStore(mProp);
	}
	
	/**
	 *  {@link DCFFile} 로 부터 LicenseManager 인스턴스를 생성하는 편의 생성자<p/>
	 *  내부적으로 DCFHeader를 구해 {@link #LicenseManager(Object, PropertyManager, AuthenticatedToken, Device, String)}를 호출한다.
	 * @param file DCF 파일
	 * @param auth AuthenticatedToken
	 * @param dev Device
	 * @param prop PropertyManager
	 * @param extData extension data
	 * @throws MalformedURLException URL 문자열이 잘못되었을 때
	 * @throws IOException 파일 조작시 IO 에러가 발생한 경우
	 * @throws NotDRMFileException DRM 콘텐츠가 아닌 경우
	 * @throws FileNotExistsException 파일이 없는 경우
	 * @throws FileInitializeException DCFHeader를 파싱하는 과정에서 필드의 설정이 올바르지 않은 경우
	 * @throws NoDomainMapException 도메인 Code 가 API 의 DomainMap 에 설정이 되지 않은 경우
	 * @see LicenseManager#LicenseManager(Object, PropertyManager, AuthenticatedToken, Device, String)
	 */
	public LicenseManager(DCFFile file, PropertyManager prop, AuthenticatedToken auth, Device dev, String extData) 
			throws MalformedURLException,
					NoDomainMapException, 
					FileInitializeException, 
					FileNotExistsException, 
					IOException, 
					NotDRMFileException {
		this (file.getDCFHeader(), prop, auth, dev, extData);
	}
	
	/**
	 * {@link DRMFile} 로 부터 LicenseManager 인스턴스를 생성하는 편의 생성자<p/>
	 * 내부적으로 DRMHeader 를 구해 {@link #LicenseManager(Object, PropertyManager, AuthenticatedToken, Device, String)}를 호출한다.
	 * @param file DRM 파일
	 * @param auth AuthenticatedToken
	 * @param dev Device
	 * @param prop PropertyManager
	 * @param extData extension data
	 * @throws MalformedURLException URL 문자열이 잘못되었을 때
	 * @throws IOException 파일 조작시 IO 에러가 발생한 경우
	 * @throws NotDRMFileException DRM 콘텐츠가 아닌 경우
	 * @throws RevokedDRMFileException 파일이 폐기된 경우
	 * @throws DRMFileInitializeException DRMHeader를 파싱하는 과정에서 필드의 설정이 올바르지 않은 경우
	 * @throws NoDomainMapException 도메인 Code 가 API 의 DomainMap 에 설정이 되지 않은 경우
	 * @see LicenseManager#LicenseManager(Object, PropertyManager, AuthenticatedToken, Device, String)
	 */
	public LicenseManager(DRMFile file, PropertyManager prop, AuthenticatedToken auth, Device dev, String extData) 
			throws MalformedURLException,
					NoDomainMapException, 
					DRMFileInitializeException, 
					NotDRMFileException, 
					IOException, 
					RevokedDRMFileException {
		this (file.getDRMHeader(), prop, auth, dev, extData);
	}
	
	/**
	 * 라이선스의 존재 여부를 검사한다.
	 * @return boolean 라이선스가 존재하는 경우는 true, 없으면 false 반환
	 */
	public boolean hasLicense() {
		// Checks only that the file exists. Nothing is parsed and no dates are checked here.
		return mLicStore.hasLicense(new String(mContentId), mDigestHeader, mAuthToken.getUserId());
	}
	
	/**
	 * 라이선스가 유효한지 검사한다.
	 * @return 라이선스가 존재하는 경우는 아래와 같다.
	 * <ul>
	 * <li><b>true</b>는 라이선스가 유효하거나 아직 권한 기간이 시작되지 않았을 때이다.</li>
	 * <li><b>false</b>는 온라인 라이선스 기간 또는 권한 기간이 만료되었을 때이다.</li>
	 * </ul>
	 * @throws FileNotFoundException
	 * @throws LicenseXmlException 파일 파싱 과정에서 에러가 발생한 경우
	 * @throws IOException 파일 조작시 IO 에러가 발생한 경우
	 */
	public boolean checkLicense() throws FileNotFoundException, LicenseXmlException, IOException {
		// A license whose rights period has not begun still counts as valid. Only an expired
		// rights period or an expired on-line period gives false.
		boolean result = true;
		try {
			result = mLicStore.checkLicense(new String(mContentId), mDigestHeader, mAuthToken.getUserId());
		} catch (NotStartedLicenseException nIE) {
			// 아직 권한 기간이 시작되지 않은 경우
			result = true;
		} catch (ExpiredLicenseException eLE) {
			// 권한 기간이 만료된 경우
			result = false;
		}
			
		return result;
	}
	
	/**
	 * 라이선스의 startTime (권한 시작 시간)을 반환한다.
	 * @return startTime (권한 시작 시간)을 Date 클래스 타입으로 반환한다.
	 * @throws FileNotFoundException
	 * @throws LicenseXmlException 파일 파싱 과정에서 에러가 발생한 경우
	 * @throws IOException 파일 조작시 IO 에러가 발생한 경우
	 */
	public Date getLicenseStartDate() throws FileNotFoundException, LicenseXmlException, IOException {
		// Fails early with a FileNotFoundException that has no message, so the store lookup below
		// never returns null.
		if(!hasLicense()) {
			throw new FileNotFoundException();
		}
		
		LicenseStore lcsStore = new LicenseStore(mProp);
		License lic = lcsStore.getLicense(new String(mContentId), mDigestHeader, mAuthToken.getUserId());
		
		Date startTime = lic.getRightStartTime();
		FmgLog.d("FMDRM::" + toString(), "Start time after parsing -" + startTime.toString());		
		return startTime;
	}
	
	/**
	 * 라이선스의 expiredTime (권한 만료시간)을 반환한다.
	 * @return expiredTime (권한 만료 시간)을 Date 클래스 타입으로 반환한다.
	 * @throws FileNotFoundException
	 * @throws LicenseXmlException 파일 파싱 과정에서 에러가 발생한 경우
	 * @throws IOException 파일 조작시 IO 에러가 발생한 경우
	 */
	public Date getLicenseExpireDate() throws FileNotFoundException, LicenseXmlException, IOException {
		// Same existence guard as getLicenseStartDate, for the same reason.
		if(!hasLicense()) {
			throw new FileNotFoundException();
		}
		
		LicenseStore lcsStore = new LicenseStore(mProp);
		License lic = lcsStore.getLicense(new String(mContentId), mDigestHeader, mAuthToken.getUserId());
		
		Date endTime = lic.getRightEndTime();
		FmgLog.d("FMDRM::" + toString(), "End time after parsing -" + endTime.toString());		
		return endTime; 
	}
	
	/**
	 * 라이선스의 확장데이타 (extension data)를 반환한다.
	 * @return extension data를 String 타입으로 반환한다.
	 * @throws FileNotFoundException
	 * @throws LicenseXmlException 파일 파싱 과정에서 에러가 발생한 경우
	 * @throws IOException 파일 조작시 IO 에러가 발생한 경우
	 */
	public String getExtensionDataField() throws FileNotFoundException, LicenseXmlException, IOException {
		// Same existence guard as getLicenseStartDate, for the same reason.
		if(!hasLicense()) {
			throw new FileNotFoundException();
		}
		
		LicenseStore lcsStore = new LicenseStore(mProp);
		License lic = lcsStore.getLicense(new String(mContentId), mDigestHeader, mAuthToken.getUserId());
		
		String data = lic.getExtData();
		
		return data;
	}
		 
	/**
	 * 보유한 License 객체를 권한을 로드하여 반환한다.
	 * @return License 객체
	 * @throws FileNotFoundException 라이선스가 존재하지 않는 경우
	 * @throws LicenseXmlException 파일 파싱 과정에서 에러가 발생한 경우
	 * @throws IOException 파일 조작시 IO 에러가 발생한 경우
	 * @throws ExpiredLicenseException 라이선스 검사에 실패한 경우
	 * @throws NotStartedLicenseException 아직 라이선스 기간이 시작되지 않은 경우
	 */
	public License getLicense() throws FileNotFoundException, LicenseXmlException, IOException, ExpiredLicenseException, NotStartedLicenseException {
		// This existence check keeps the store lookup below from returning null.
		if (!hasLicense())
			throw new FileNotFoundException("no license");
		
		String contentId = new String(mContentId);
		String userId = mAuthToken.getUserId();
		
		License lic = mLicStore.getLicense(contentId, mDigestHeader, userId);
		
		// The date check runs before any certificate is loaded, so an expired license never
		// reaches loadRights.
		if (!lic.checkLicense()) {
			throw new ExpiredLicenseException();
		}

		String b64HashOfLicCert = lic.getSignatureSubjectKeyId();
		
		// The signature subject key id is stored in Base64. Its decoded bytes are the key used to
		// load the license certificate from KeyStoreManager.
		byte[] hashOfLicCert = Base64.decode(b64HashOfLicCert);
		
		KeyStoreManager ksm = new KeyStoreManager(mProp);
		
		byte[] licCert = ksm.loadLicenseCertificate(hashOfLicCert);
		
		// Rights are loaded with the license certificate and the device secret. The license that
		// doProcess returns does not go through this step.
		lic.loadRights(licCert, mDevice.getDeviceSecret().getBytes());
		
		return lic;
	}
	
	/**
	 * 모든 라이선스를 삭제한다.
	 * @param prop PropertyManager 객체
	 */
	public static void deleteAllLicense(PropertyManager prop) {
		LicenseStore LicStore = new LicenseStore(prop);
		LicStore.deleteAllLicense();
	}
	
	/**
	 * 해당 콘텐츠ID와 사용자ID에 해당하는 라이선스를 삭제한다.
	 */
	public void deleteLicense() {
		byte[] bs = (mHeader instanceof DCFHeader) ? ((DCFHeader) mHeader).getContentId() : ((DRMHeader) mHeader).getContentId();
		mLicStore.deleteLicense(new String(bs), mDigestHeader, mAuthToken.getUserId());
	}
	
	/**
	 * 해당 사용자 ID에 해당하는 라이선스를 삭제한다.
	 */
	public void deleteLicenseByUserId() {
		mLicStore.deleteByUserId(mAuthToken.getUserId());
	}
	
	/**
	 * 해당 콘텐츠 ID에 해당하는 라이선스를 삭제한다.
	 */
	public void deleteLicenseByContentId() {
		// Matches every license file whose name ends with this content id, whatever the user or
		// digest.
		mLicStore.deleteByContentId(mContentId);
	}
	
	/**
	 * 해당 사용자ID에 해당하는 라이선스를 검색한다.
	 * @return File객체 배열을 반환한다.
	 */
	public File[] searchLicenseByUserId() {
		return mLicStore.searchByUserId(mAuthToken.getUserId());
	}
	
	/**
	 * 해당 콘텐츠 ID에 해당하는 라이선스를 검색한다.<br/>
	 * @return File객체 배열을 반환한다.
	 */
	public File[] searchLicenseByContentId() {
		return mLicStore.searchByContentId(mContentId);
	}
	
	/**
	 * HttpRequest에 사용될 data를 얻는다.
	 * @return HttpData
	 * @throws IOException 파일 조작시 IO 에러가 발생한 경우
	 * @throws NullQueryValueException id 값이 null인 경우
	 * @see LicenseHttp#getLicenseRequestQuery(AuthenticatedToken, Device, Object, String) 
	 */
	public HttpData getHttpLicenseRequest() throws NoSuchAlgorithmException, IOException, NullQueryValueException {
		// Only builds the request. Nothing is sent here.
		String reqQuery = mLicHttp.getLicenseRequestQuery(mAuthToken, mDevice, mHeader, mExtData);
		return new HttpData (mUrl, reqQuery);
	}
	
	/**
	 * Http의 response 스트링을 인자로 받아 그 결과를 라이선스 저장소에 저장한다.<p/>
	 * 
	 * 발급된 라이선스는 사용자ID와 헤더의 콘텐츠ID에 해당되는 경로에 저장된다.
	 * @param response Http response String
	 * @throws HttpResponseFailException response가 없거나 서버가 에러를 반환하거나 라이선스 파싱에 실패한 경우
	 * @throws IOException 파일 조작시 IO 에러가 발생한 경우
	 * @throws InvalidLicenseException 라이선스의 결과가 실패인 경우
	 * @see PropertyManager#getLicenseStorageAbsolutePath()
	 * @see LicenseStore#setLicense(byte[], String, byte[], String)
	 */
	public void setHttpLicenseResponse (String response) 
			throws
				HttpResponseFailException, 
				IOException,
				InvalidLicenseException {
		
		// The checks run in this order so that nothing reaches the store unless it parses as a
		// license with a successful result. A rejected response leaves any stored license
		// untouched.
		if (response == null) {
			throw new HttpResponseFailException();
		}
		
		if (response.startsWith("null")) {
			throw new HttpResponseFailException();
		}
		
		// An error reply has the form resultCode=<code>, and the text after the first '=' becomes
		// the code. For example, "resultCode=500" gives "500". If there is no '=', indexOf returns
		// -1 and the whole response is used.
		if (response.startsWith("resultCode")) { // means fail
			String code = response.substring(response.indexOf("=") + 1);
			throw new HttpResponseFailException ("server error returned", code);
		}
		
		/*
		 * verify the new license
		 */
		try {
			// Parsed only to validate it. The raw response bytes, not this object, are what gets
			// stored.
			License lic = new License (response.getBytes());
			
			if (lic.getResult() == false) {
				String code = lic.getCode();
				String message = lic.getMessage();
				throw new InvalidLicenseException(message, code);
			}
		} catch (LicenseXmlException e) {
			e.printStackTrace();
			throw new HttpResponseFailException ("server returned invalid license.");
		}
		
		// Overwrites any earlier license with the same user id, content id and digest.
		mLicStore.setLicense(response.getBytes(), new String (mContentId), mDigestHeader, mAuthToken.getUserId());
	}
	
	/**
	 * 라이선스 발급 요청을 수행한다.<p/>
	 * 복호화 목적이 아니고 이미 발급되어 있는 유효한 라이선스가 있으면, 라이선스 서버에게 새로운 라이선스를 요청하지 않고 기존 라이선스를 반환한다.
	 * 
	 * @return License 객체를 반환한다.
	 * @throws NoSuchAlgorithmException 알고리즘을 사용할 수 없는 경우
	 * @throws HttpRequestFailException 라이선스 요청에 실패한 경우
	 * @throws HttpResponseFailException response가 없거나 서버가 에러를 반환하거나 라이선스 파싱에 실패한 경우
	 * @throws LicenseXmlException 파일 파싱 과정에서 에러가 발생한 경우
	 * @throws InvalidLicenseException 라이선스의 결과가 실패인 경우
	 * @throws IOException 파일 조작시 IO 에러가 발생한 경우
	 * @throws NullQueryValueException AuthenticatedToken 또는 id 값이 null인 경우
	 * @see LicenseHttp#requestForBytes(AuthenticatedToken, Device, Object, String)
	 * @see #hasLicense()
	 * @see LicenseStore#checkValidityOfOnlineLicense(String, byte[], String)
	 */
	public License doProcess() 
			throws 
			NoSuchAlgorithmException, 
			HttpRequestFailException, 
			HttpResponseFailException, 
			LicenseXmlException, 
			InvalidLicenseException, 
			IOException, 
			NullQueryValueException {
		
		// Checked first because the user id taken from the token is part of every license file
		// name.
		if(mAuthToken == null) {
			throw new NullQueryValueException("AuthToken null");
		}
		
		boolean needNewLicense = false;
		
		LicenseStore lcsStore = new LicenseStore(mProp);
		byte[] bs = (mHeader instanceof DCFHeader) ? ((DCFHeader) mHeader).getContentId() : ((DRMHeader) mHeader).getContentId();
		String userId = mAuthToken.getUserId();
		String contentId = new String (bs);
		
		/*
		 * 해당 콘텐츠ID와 해당 사용자ID에 해당하는 라이선스 검색
		 */ 
		if (mPurpose == LicenseManager.PURPOSE_DECRYPT ||
				!lcsStore.hasLicense(contentId, mDigestHeader, userId)) { 
			needNewLicense = true;
		} 
		
		/*
		 * 해당 사용자ID에 해당하는 Validity 준수 여부 검사 for online license
		 */
		else if(!lcsStore.checkValidityOfOnlineLicense(contentId, mDigestHeader, userId)) {
			needNewLicense = true;
		}
		
		if (needNewLicense) {
			// The reply goes through setHttpLicenseResponse, so a failed or invalid reply throws
			// before the lookup below.
			byte[] licData = mLicHttp.requestForBytes(mAuthToken, mDevice, mHeader, mExtData);
			String response = new String (licData);
			setHttpLicenseResponse(response);
		}
		
		/*
		 * 새로 받았거나 해당 사용자ID로 유효한 라이선스 반환
		 */
		License lic = lcsStore.getLicense(contentId, mDigestHeader, userId);
		
		// loadRights is not called on this license here. getLicense() does that step.
		return lic;
	}
	
	/**
	 * 라이선스 요청에 사용할 클라이언트 타입을 설정한다.
	 * @param type 클라이언트 타입
	 */
	public void setClientType(String type) {
		mLicHttp.setClientType(type);
	}
	
	/**
	 * 라이선스 발급 요청을 수행하는 메서드<p/>
	 * 라이선스 요청의 purpose를 설정하는 파라미터인 purpose 외에는, doProcess() 메서드와 동일한 역할을 수행한다.<br/>
	 * {@link #PURPOSE_DECRYPT}인 경우에는 보유한 라이선스와 관계없이 항상 새 라이선스를 요청한다.
	 * 
	 * @param purpose {@link #PURPOSE_READ} 또는 {@link #PURPOSE_DECRYPT}
	 * @return License 객체를 반환한다.
	 * @throws NoSuchAlgorithmException 알고리즘을 사용할 수 없는 경우
	 * @throws HttpRequestFailException 라이선스 요청에 실패한 경우
	 * @throws HttpResponseFailException response가 없거나 서버가 에러를 반환하거나 라이선스 파싱에 실패한 경우
	 * @throws LicenseXmlException 파일 파싱 과정에서 에러가 발생한 경우
	 * @throws InvalidLicenseException 라이선스의 결과가 실패인 경우
	 * @throws IOException 파일 조작시 IO 에러가 발생한 경우
	 * @throws NullQueryValueException AuthenticatedToken 또는 id 값이 null인 경우
	 * @see #doProcess()
	 */
	public License doProcess(int purpose) 
			throws 
			NoSuchAlgorithmException, 
			HttpRequestFailException, 
			HttpResponseFailException, 
			LicenseXmlException, 
			InvalidLicenseException, 
			IOException, 
			NullQueryValueException {
		
		// Sets both the request purpose and mPurpose, so the HTTP query and the cache bypass in
		// doProcess agree.
		mLicHttp.setPurpose(purpose);
		mPurpose = purpose;
		return doProcess();
	}
}
