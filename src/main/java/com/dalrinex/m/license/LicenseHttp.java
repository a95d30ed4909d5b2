/*
 * Builds and sends a license request to a license server, using the inherited HTTP query methods.
 * getLicenseRequestQuery reads the content identity, the encrypted content key and a header digest
 * from either a DCFHeader or a DRMHeader. It adds these along with the user's token data, version
 * fields and header-type-specific parameters. It then adds the device and license certificate key
 * ids and, when the token carries an offline password, a random key-encryption key and the
 * password encrypted under it. requestForBytes runs that builder and then sends the request, and
 * request wraps the returned bytes in a License; the setters each add one named query entry.
 */
package com.dalrinex.m.license;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.crypto.asymmetric.AsymmetricCipher;
import com.dalrinex.m.crypto.certificate.CertificateDecodeException;
import com.dalrinex.m.crypto.certificate.X509Certificate;
import com.dalrinex.m.dcf.DCFHeader;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.drm.DRMHeader;
import com.dalrinex.m.http.HttpManager;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.keystore.KeyStoreManager;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.Base64;
import com.dalrinex.m.util.DataConvert;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * @brief 라이선스 서버로부터 RM_FSN 라이선스를 받기 위한 클래스이다.
 */
public class LicenseHttp extends HttpManager {
	/**
	 * Query key names: each setter below passes one of these to the inherited addQuery.
	 */
	protected static final String CONTENT_KEY_ID_NAME = "contentKeyId";
	protected static final String CONTENT_ID_NAME = "contentId";
	protected static final String CONTENT_NAME_NAME = "contentName";
	protected static final String ENCRYPTED_CEK_NAME = "encryptedCek";
	protected static final String DIGESTED_DCF_HEADER_NAME = "digestedDcfHeader";
	protected static final String EXT_DATA_NAME = "extData";
	protected static final String SUBDOMAIN_ID_NAME = "subdomainId";
	
	protected static final String TEXUAL_HEADER_NAME = "textualHeader";
	protected static final String ETC1_NAME = "ETC1";
	protected static final String ETC2_NAME = "ETC2";
	protected static final String ETC3_NAME = "ETC3";
	protected static final String ETC4_NAME = "ETC4";
	protected static final String ETC5_NAME = "ETC5";
	protected static final String LIC_KEY_ID_NAME = "licKeyId";
	protected static final String DEVICE_KEY_ID_NAME = "deviceKeyId";
	protected static final String PURPOSE_NAME = "purpose";
	protected static final String OWNER_ID_NAME = "ownerID";
	protected static final String OWNER_DEPT_CODE_NAME = "ownerDeptCode";
	protected static final String SECURITY_LEVEL_NAME = "securityLevel";
	protected static final String CLIENT_TYPE_NAME = "clientType";
	protected static final String CURRENT_CONTENT_NAME = "currentContentName";
	protected static final String CONTENT_VERSION_NAME = "contentVersion";
	
	// Drm header
	private static final String EMAIL_NAME = "userEmail";
	private static final String ISSUE_DATE_NAME = "issued";
	private static final String ISSUER_EMAIL_NAME = "issuerEmail";
	private static final String ISSUER_USER_ID_NAME = "issuerUserId";
	private static final String AUTHENTICATION_TYPE_NAME = "authenticationType";
	private static final String RIGHT_INFO_NAME = "rightInfo";
	private static final String RIGHT_START_TIME_NAME = "rightStartTime";
	/**
	 * Despite its name, this holds the key for the rights end time; setEndTime uses it.
	 */
	private static final String RIGHT_START_END_NAME = "rightEndTime";
	private static final String LICENSE_TYPE_NAME = "licenseType";
	private static final String PC_COUNT_NAME = "pcCount";
	private static final String MAIL_NOTI_COUNT_NAME = "mailNotiCount";
	
	/**
	 * Client type sent for tokens of version 1.2 or later; if it is still null, the first such
	 * request sets it to "V" and it keeps that value afterwards.
	 */
	private String mClientType;

	/**
	 * Shared formatter for the DRM type-3 issue date; that case sets its time zone to GMT, and the
	 * change persists on this instance. SimpleDateFormat is not thread-safe, so one instance
	 * should not build requests on several threads at once.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Handed to a new KeyStoreManager on each query build to load the device and license
	 * certificates.
	 */
	private PropertyManager mProp = null;
	
	/**
	 * Purpose code; 0 means unset and makes setQueryPurpose throw.
	 */
	private int mPurpose = 0; 
	/**
	 * 라이선스 발급 서버와 통신하기 위한 클래스
	 * @param strUrl 라이선스 서버 주소
	 * @param pm 미들웨어 속성 관리자
	 * @throws MalformedURLException
	 */
	public LicenseHttp(String strUrl, PropertyManager pm) throws MalformedURLException {
		super(strUrl);
		mProp = pm;
	}

	/**
	 * 라이선스 발급 서버를 요청 URL을 구성한다. 
	 * @param user 요청자 정보
	 * @param dm 디바이스 매니저
	 * @param header 요청하고 DCF 헤더
	 * @param extData 서비스에서 요청하는 정보
	 * @return 서버로 전송할 query string
	 * @throws NoSuchAlgorithmException
	 * @throws NullQueryValueException
	 * @throws IOException
	 */
	public String getLicenseRequestQuery(AuthenticatedToken user, Device dm, Object header,String extData) throws IOException, NoSuchAlgorithmException, NullQueryValueException {
		// Check DCF Header Type
		String contentName;
		// The header must be a DCFHeader or a DRMHeader: anything else falls to the DRMHeader
		// cast, which throws ClassCastException. Each field is read through the same type test in
		// turn.
		if(header instanceof DCFHeader) {
			contentName = ((DCFHeader) header).getContentName();
		}
		else{
			contentName = ((DRMHeader) header).getContentName();
		}
		
		byte[] encCek;
		if(header instanceof DCFHeader) {
			encCek = ((DCFHeader) header).getEncryptedKey();
		}
		else{
			encCek = ((DRMHeader) header).getEncryptedKey();
		}
		
		byte[] digest;
		if(header instanceof DCFHeader) {
			// DCF headers are digested with SHA-1, named explicitly here; the DRM digest call
			// takes no algorithm name.
			digest = ((DCFHeader) header).getMessageDigest("SHA-1");
		}
		else{
			digest = ((DRMHeader) header).getMessageDigest();
		}
		
		byte[] contentId;
		if(header instanceof DCFHeader) {
			contentId = ((DCFHeader) header).getContentId();
		}
		else{
			contentId = ((DRMHeader) header).getContentId();
		}
		
		byte[] domainCode;
		if(header instanceof DCFHeader) {
			domainCode = ((DCFHeader) header).getDomainCode();
		}
		else{
			domainCode = ((DRMHeader) header).getDomainCode();
		}
		
		String userId = user.getUserId();
		String offlinepasswd = user.getOfflinePassword(); // 오프라인 로그인 패스워드
		
		// contentId and domainCode bytes are turned into text with the platform default charset.
		setContentId(new String(contentId));
		setContentName(contentName);
		super.setDeviceId(dm.getDeviceId());
		super.setDomainCode(new String(domainCode));
		setEncryptedCek(encCek);
		setDiestDcfHeader(digest);
		super.setUserId(userId);
		super.setAuthToken(user.getAuthToken());
		
		// Version selection, traced: a token version of 1.5 sends version 1.3 plus userType, and
		// 1.3 sends 1.2. A token version of 1.0 sends 1.1 when there is an offline password and 1
		// when there is not. From 1.2 on, a missing offline password is an error.
		if (user.getVersion() >= 1.2) {
			if( offlinepasswd == null){
				throw new NullQueryValueException("Query key, password, has no value");
			}
			// UserType 관련 버전을 보낸다.
			if (user.getVersion() >= 1.4f) {
				super.setVersion("1.3");
				addQuery("userType", user.getUserType()); // 로그인한 사용자의 UserType
			} else {
				super.setVersion("1.2");
			}
			// A null client type falls back to "V" here, and the field keeps that value for later
			// requests.
			if(mClientType==null){	
				mClientType = "V";
			}
			setQueryClientType();	
			// Throws unless setPurpose was given a nonzero value before this call.
			setQueryPurpose();
			// This cast requires a DRMHeader whenever the token version is 1.2 or later; the
			// current content name is Base64-encoded before it is added.
			setQueryCurrentContentName(Base64.encodeBytes(((DRMHeader) header)
					.getCurrentContentName().getBytes()));
		} else {
			if( offlinepasswd == null){
				super.setVersion(1);
			}
			else{				
				super.setVersion("1.1");
			}
		}

		// extData is optional and is sent Base64-encoded from its default-charset bytes.
		if (extData != null)
			this.addQuery(EXT_DATA_NAME, Base64.encodeBytes(extData.getBytes()));
			
		// DCF Header
		if(header instanceof DRMHeader) {
			String ownId;
			String ownDeptCode;
			String secLevel;
			String issueDateFSN;
			
			// 헤더 종류에 따라 추가 파라미터를 구성한다.
			int type = ((DRMHeader) header).getType() % 6;
			switch (type) {
			// Owner id, department code, security level and the issue date are all taken as text
			// straight from the header.
			case 1:
				ownId = ((DRMHeader) header).getOwnerId();
				ownDeptCode = ((DRMHeader) header).getOwnerDeptCode();
				secLevel = ((DRMHeader) header).getSecurityLevel();
				issueDateFSN = ((DRMHeader) header).getIssueDateString();

				setOwnerId(ownId);
				setOwnerDepartmentCode(ownDeptCode);
				setSecurityLevel(secLevel);
				setIssueDate(issueDateFSN);
				break;
			case 2:
				String etc1;
				String etc2;
				String etc3;
				String etc4;
				String etc5;
				
				// The five ETC values are copied from the header in order and sent through the
				// setters below.
				etc1 = ((DRMHeader) header).getETC1();
				etc2 = ((DRMHeader) header).getETC2();
				etc3 = ((DRMHeader) header).getETC3();
				etc4 = ((DRMHeader) header).getETC4();
				etc5 = ((DRMHeader) header).getETC5();
				
				setEtc1(etc1);
				setEtc2(etc2);
				setEtc3(etc3);
				setEtc4(etc4);
				setEtc5(etc5);
				
				break;
			case 3:
				String email;
				String issueDate;
				String issuerEmail;
				String issuerUserId;
				String authen;
				String rightInfo;
				String rightStartTime;
				String rightEndTime;
				String licenseType;
				String pcCount;
				String mailNotiCount;
				
				email = user.getUserEmail();
				// The issue date is formatted as yyyy-MM-dd HH:mm:ss in GMT.
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
				issueDate = dateFormat.format(((DRMHeader) header).getIssueDate()); 
                issuerEmail = ((DRMHeader) header).getIssueEmail();
				issuerUserId = ((DRMHeader) header).getIssueUserId();
				authen = ((DRMHeader) header).getAuthentication();
				// Rights are first looked up by the user's email; the blocks below override or
				// fill them in order.
				rightInfo = ((DRMHeader) header).getRightsList(email);
				rightStartTime = ((DRMHeader) header).getRightsStartString(email);
				rightEndTime = ((DRMHeader) header).getRightsEndString(email);
				
				// 본인용 요금제 조건
				if(issuerEmail.equalsIgnoreCase(email)){
					rightInfo = ((DRMHeader) header).getRightsListFirst();
					rightStartTime = ((DRMHeader) header).getRightsStartStringFirst();
					rightEndTime = ((DRMHeader) header).getRightsEndStringFirst();
				} 
				
				// anybody token 조건 
				if(rightInfo == null){
					String anybodyStr = "anybody@wrapsody.co.kr";
					rightInfo = ((DRMHeader) header).getRightsList(anybodyStr);
					rightStartTime = ((DRMHeader) header).getRightsStartString(anybodyStr);
					rightEndTime = ((DRMHeader) header).getRightsEndString(anybodyStr);
				}
				
				// *@도메인 조건
				if(rightInfo == null) {
					String asteriskEmail = String.format("*%s", email.substring(email.indexOf("@"), email.length()));
					rightInfo = ((DRMHeader) header).getRightsList(asteriskEmail);
					rightStartTime = ((DRMHeader) header).getRightsStartString(asteriskEmail);
					rightEndTime = ((DRMHeader) header).getRightsEndString(asteriskEmail);
				}
				
				licenseType = ((DRMHeader) header).getLicenseType();
				pcCount = ((DRMHeader) header).getPCCount();
                mailNotiCount = ((DRMHeader) header).getMailNotiCount();

				setEmail(email);
				setIssueDate(issueDate);
				setIssuerEmail(issuerEmail);
				setIssuerUserId(issuerUserId);
				setAuthentication(authen);
				// Rights times and info are sent only when some lookup found them; the other
				// fields go to addQuery exactly as read.
				if(rightStartTime != null) {
					setRightStartTime(rightStartTime);
				}
				if(rightEndTime != null) {
					setEndTime(rightEndTime);
				}
				if(rightInfo != null) {
					setRightInfo(rightInfo);
				}
				setLicenseType(licenseType);
				setPcCount(pcCount);
                setMailNotiCount(mailNotiCount);
				break;
				
			// Type 4 adds no extra parameters; type 5 only marks the content version as 1.6.
			case 4:
				break;
			case 5:
				this.setFsnType("1.6");
				break;
			default:
				return null;
		}
		}
		else{
			String textualHeaders;
			if(header instanceof DCFHeader) {
				textualHeaders = ((DCFHeader) header).getTextualHeaders();
			}
			else
				textualHeaders = "";

			// Textual headers are omitted when empty and otherwise sent Base64-encoded.
			if (textualHeaders.length() > 0)
				this.addQuery(TEXUAL_HEADER_NAME, Base64.encodeBytes(textualHeaders
						.getBytes()));

			
			// The content key id is sent as hex and the subdomain as text, each only when present
			// and non-empty.
			byte[] contentKeyId = ((DCFHeader) header).getKeyID();
			byte[] subdomainId = ((DCFHeader) header).getSubDomainCode();

			if (contentKeyId != null && contentKeyId.length > 0)
				this.addQuery(CONTENT_KEY_ID_NAME, DataConvert
						.byteToHexString(contentKeyId));
			if (subdomainId != null && subdomainId.length > 0)
				this.addQuery(SUBDOMAIN_ID_NAME, new String(subdomainId));

		}
        
		KeyStoreManager ksm = new KeyStoreManager(mProp);
		X509Certificate myCert = null;
		X509Certificate appCert = null;
		byte[] subjectKeyId = null;
		byte[] appSubjectKeyId = null;
		byte[] encodedAppCert = null;
		// Both certificates are required; a missing one fails the whole build with
		// NullQueryValueException before any parsing.
		byte[] devCert = ksm.loadDevCertificate();
		byte[] licCert = ksm.loadLicenseCertificate();

		if( null == devCert) {
			throw new NullQueryValueException("Dev Certificate is not exist.");
		}
		if( null == licCert) {
			throw new NullQueryValueException("Lic Certificate is not exist.");
		}		
		try {
			// Each certificate is opened with the device secret's bytes; a decode failure is
			// rethrown as NullQueryValueException carrying the original message text.
			myCert = new X509Certificate(devCert, dm.getDeviceSecret().getBytes());
			subjectKeyId = myCert.getSubjectKeyId();
			
			appCert = new X509Certificate(licCert, dm.getDeviceSecret().getBytes());
			appSubjectKeyId = appCert.getSubjectKeyId();
			// The encoded license certificate is kept past release because the KEK is encrypted
			// against it further down.
			encodedAppCert = appCert.getEncoded();
		} catch(CertificateDecodeException cde) {
			cde.printStackTrace();
			throw new NullQueryValueException(cde.toString());
		} finally {
			// Both certificates are released on every outcome, including when the second one fails
			// to parse after the first succeeded.
			if(myCert != null) {
				myCert.release();
			}
			if(appCert != null) {
				appCert.release();
			}
		}
			
		// Subject key ids are sent as hex and are skipped when absent or empty.
		if (subjectKeyId != null && subjectKeyId.length > 0)
			this.addQuery(DEVICE_KEY_ID_NAME, DataConvert.byteToHexString(subjectKeyId));
		if (appSubjectKeyId != null && appSubjectKeyId.length > 0)
			this.addQuery(LIC_KEY_ID_NAME, DataConvert.byteToHexString(appSubjectKeyId));
		
		if(offlinepasswd != null) {
			SecureRandom sr = new SecureRandom();
			
			// A fresh 16-byte random key, that is an AES-128 key, is made for each request and
			// sent encrypted with the license certificate through AsymmetricCipher.
			byte[] rawKek = new byte[16];
			sr.nextBytes(rawKek);			
			byte[] encKek = AsymmetricCipher.encrypt(encodedAppCert, rawKek);
			
			super.addQuery("KEK", encKek);
			
			// offline password encryption
			byte[] encedPasswd = null;
			byte[] rawPasswd = offlinepasswd.getBytes();			
			SecretKeySpec keySpec = new SecretKeySpec(rawKek, "AES");
			// The 16-byte IV is built in place, byte by byte; CBC mode needs an IV exactly one AES
			// block long.
			byte[] initvectorBytes = new byte[16];
			initvectorBytes[0]=0x00;
			initvectorBytes[1]=0x01;
			initvectorBytes[2]=0x02;
			initvectorBytes[3]=0x03;
			initvectorBytes[4]=0x04;
			initvectorBytes[5]=0x05;
			initvectorBytes[6]=0x06;
			initvectorBytes[7]=0x07;
			
			initvectorBytes[8]=0x08;
			initvectorBytes[9]=0x09;
			initvectorBytes[10]=0x0a;
			initvectorBytes[11]=0x0b;
			initvectorBytes[12]=0x0c;
			initvectorBytes[13]=0x0d;
			initvectorBytes[14]=0x0e;
			initvectorBytes[15]=0x0f;
			
			IvParameterSpec ivspec = new IvParameterSpec(initvectorBytes);
			
			try {
				Cipher cipher= Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, keySpec,ivspec);
				// PKCS5 padding rounds the output up to the next whole 16-byte block: a 10-byte
				// password gives 16 bytes and a 16-byte one gives 32. The password bytes use the
				// platform default charset.
				encedPasswd = cipher.doFinal(rawPasswd);
			} catch (NoSuchAlgorithmException e) {
				// Every cipher exception is rethrown as NullQueryValueException carrying only the
				// exception's class name.
				e.printStackTrace();	throw new NullQueryValueException("NoSuchAlgorithmException");
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();	throw new NullQueryValueException("NoSuchPaddingException");
			} catch (InvalidKeyException e) {
				e.printStackTrace();	throw new NullQueryValueException("InvalidKeyException");
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();	throw new NullQueryValueException("InvalidAlgorithmParameterException");
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();	throw new NullQueryValueException("IllegalBlockSizeException");
			} catch (BadPaddingException e) {
				e.printStackTrace();	throw new NullQueryValueException("BadPaddingException");
			}
			super.addQuery("password", encedPasswd);
		} /* offlinepass != null */
		// Returns the query built up through the inherited addQuery calls above.
		return super.getFullQuery();
	}

	/**
	 * SDK에 구현된 웹서버와 연동하여 라이선스를 받는다.
	 * @param user 요청자 정보
	 * @param dm 디바이스 매니저
	 * @param header 요청하고 DCF 헤더
	 * @return 라이선스 정보
	 * @throws IOException
	 * @throws InvalidLicenseException 
	 * @throws LicenseXmlException 
	 * @throws NoSuchAlgorithmException  
	 * @throws NullQueryValueException 
	 */
	public License request(AuthenticatedToken user, Device dm, Object header) throws NoSuchAlgorithmException, HttpRequestFailException, HttpResponseFailException, IOException, LicenseXmlException, NullQueryValueException, InvalidLicenseException {
		// Passes no extData. The License constructor parses the response bytes and may throw
		// LicenseXmlException or InvalidLicenseException.
		License license = new License(requestForBytes(user, dm, header, null));
		return license;
	}
	
	/**
	 * SDK에 구현된 웹서버와 연동하여 라이선스를 받는다.
	 * @param user 요청자 정보
	 * @param dm 디바이스 매니저
	 * @param header 요청하고 DCF 헤더
	 * @param extData 서비스에서 요청하고자 하는 정보
	 * @return 라이선스 정보
	 * @throws IOException
	 * @throws NullQueryValueException 
	 * @throws NoSuchAlgorithmException 
	 * @throws HttpResponseFailException 
	 * @throws HttpRequestFailException 
	 */
	public byte[] requestForBytes(AuthenticatedToken user, Device dm, Object header, String extData) throws HttpRequestFailException, HttpResponseFailException, NoSuchAlgorithmException, IOException, NullQueryValueException {
		// The returned query string is discarded; the call is made for the entries it adds to this
		// object. After it, super.request(false) sends the request and returns the raw response
		// bytes.
		getLicenseRequestQuery(user, dm, header, extData);
		byte[] licenseStr = super.request(false);
		return licenseStr;
	}
	
	/**
	 * 컨텐츠 ID를 파라미터에 추가한다.
	 * @param id 컨텐츠 ID
	 * @throws NullQueryValueException 
	 */
	public void setContentId(String id) throws NullQueryValueException {
		super.addQuery(CONTENT_ID_NAME, id);
	}

	/**
	 * DCF 파일명을 파라미터에 추가한다.
	 * @param name DCF 파일명
	 * @throws IOException 
	 * @throws NullQueryValueException 
	 */
	public void setContentName(String name) throws NullQueryValueException, IOException {
		// The name is sent as its default-charset bytes through the byte-array form of addQuery,
		// unlike the content id, which is sent as a String.
		super.addQuery(CONTENT_NAME_NAME, name.getBytes());
	}

	/**
	 * 암호화된 CEK를 파라미터에 추가한다.
	 * @param encCek 암호화된 CEK
	 * @throws IOException 
	 * @throws NullQueryValueException 
	 */
	public void setEncryptedCek(byte[] encCek) throws NullQueryValueException, IOException {
		super.addQuery(ENCRYPTED_CEK_NAME, encCek);
	}

	/**
	 * 다이제스트된 DCF 헤더를 XML 파라미터에 추가한다.
	 * @param digest 다이제스트된 DCF 헤더
	 * @throws IOException 
	 * @throws NullQueryValueException 
	 */
	public void setDiestDcfHeader(byte[] digest) throws NullQueryValueException, IOException {
		super.addQuery(DIGESTED_DCF_HEADER_NAME, digest);
	}
		
	/**
	 * The ETC setters call addQueryWithoutNullCheck, where the other setters call addQuery.
	 */
	public void setEtc1(String etc1) throws NullQueryValueException{
		super.addQueryWithoutNullCheck(ETC1_NAME, etc1);
	}
	public void setEtc2(String etc2) throws NullQueryValueException{
		super.addQueryWithoutNullCheck(ETC2_NAME, etc2);
	}
	public void setEtc3(String etc3) throws NullQueryValueException{
		super.addQueryWithoutNullCheck(ETC3_NAME, etc3);
	}
	public void setEtc4(String etc4) throws NullQueryValueException{
		super.addQueryWithoutNullCheck(ETC4_NAME, etc4);
	}
	public void setEtc5(String etc5) throws NullQueryValueException{
		super.addQueryWithoutNullCheck(ETC5_NAME, etc5);
	}

	/**
	 * 소유자 아이디를 XML 파라미터에 추가한다.
	 * @param id 소유자 아이디
	 * @throws NullQueryValueException 
	 */
	public void setOwnerId(String id) throws NullQueryValueException {
		super.addQuery(OWNER_ID_NAME, id);
	}
	
	/**
	 * 소유자 부서 코드를 XML 파라미터에 추가한다.
	 * @param code 소유자 부서 코드
	 * @throws NullQueryValueException 
	 */
	public void setOwnerDepartmentCode(String code) throws NullQueryValueException {
		super.addQuery(OWNER_DEPT_CODE_NAME, code);
	}

	/**
	 * 중요도를 XML 파라미터에 추가한다.
	 * @param securityLevel 중요도
	 * @throws NullQueryValueException 
	 */
	public void setSecurityLevel(String securityLevel) throws NullQueryValueException {
		super.addQuery(SECURITY_LEVEL_NAME, securityLevel);
	}
	
	public void setEmail(String email) throws NullQueryValueException {
		super.addQuery(EMAIL_NAME, email);
	}
	
	public void setIssueDate(String issued) throws NullQueryValueException {
		super.addQuery(ISSUE_DATE_NAME, issued);
	}

	public void setIssuerEmail(String issuerEmail) throws NullQueryValueException {
		super.addQuery(ISSUER_EMAIL_NAME, issuerEmail);
	}
	
	public void setIssuerUserId(String id) throws NullQueryValueException {
		super.addQuery(ISSUER_USER_ID_NAME, id);
	}
	
	public void setAuthentication(String auth) throws NullQueryValueException {
		super.addQuery(AUTHENTICATION_TYPE_NAME, auth);
	}

	public void setRightStartTime(String startTime) throws NullQueryValueException {
		super.addQuery(RIGHT_START_TIME_NAME, startTime);
	}
	
	public void setEndTime(String endTime) throws NullQueryValueException {
		super.addQuery(RIGHT_START_END_NAME, endTime);
	}
	
	public void setRightInfo(String rightInfo) throws NullQueryValueException {
		super.addQuery(RIGHT_INFO_NAME, rightInfo);
	}
	
	public void setLicenseType(String licenseType) throws NullQueryValueException {
		super.addQuery(LICENSE_TYPE_NAME, licenseType);
	}
	
	public void setPcCount(String count) throws NullQueryValueException {
		super.addQuery(PC_COUNT_NAME, count);
	}

	/**
	 * Private, and called only from the type-3 branch of getLicenseRequestQuery.
	 */
	private void setMailNotiCount(String mailNotiCount) throws NullQueryValueException {
		super.addQuery(MAIL_NOTI_COUNT_NAME, mailNotiCount);
	}

	/**
	 * FSN XML header type
	 * @param fsnType
	 * @throws NullQueryValueException 
	 */
	public void setFsnType(String fsnType) throws NullQueryValueException {
		// Puts the FSN type under the contentVersion key; the type-5 branch passes 1.6.
		super.addQuery(CONTENT_VERSION_NAME, fsnType);
	}

	public void setQueryCurrentContentName(String currentContentName) throws NullQueryValueException{
		super.addQuery(CURRENT_CONTENT_NAME, currentContentName);
	}
	
	public void setQueryClientType()  throws NullQueryValueException{
		// Sends whatever mClientType holds; getLicenseRequestQuery replaces null with V before
		// calling this.
		super.addQuery(CLIENT_TYPE_NAME, mClientType);
	}
	
	public void setQueryPurpose()  throws NullQueryValueException{
		// 0 is treated as unset, so setPurpose must be given a nonzero value first. The value goes
		// out as a decimal string, so 3 becomes "3".
		if(mPurpose == 0)
			throw new NullQueryValueException("Query key, purpose, has no value");
		super.addQuery(PURPOSE_NAME, String.format("%d", mPurpose));
	}
	
	/**
	 * Takes effect on the next query built; passing null brings back the V default at that point.
	 */
	public void setClientType(String clientType){
		mClientType = clientType;
	}
	public void setPurpose(int purpose){
		mPurpose = purpose;
	}
	
}
