/*
 * Builds decrypting readers for DRM content in two stages: first it gets a License, either from
 * the server through LicenseManager.doProcess or from local storage through getLicense. Then it
 * uses the two Base64 key ids the license carries to load the device private key and the license
 * certificate from KeyStoreManager. Each factory passes the license data, those keys, the user id,
 * the device secret and the optional offline password to a DCFInputStream, DCFRandomAccessFile or
 * DCFByteArrayCipher. The mProp, mAuthToken, mDeviceInfo and mExtData fields come from the
 * ContentManager constructor. A client type set through setClientType is forwarded only by the two
 * overloads that take a purpose, so it must be set before those calls.
 */
package com.dalrinex.m.drm;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.content.ContentManager;
import com.dalrinex.m.dcf.FileInitializeException;
import com.dalrinex.m.dcf.FileNotExistsException;
import com.dalrinex.m.dcf.NotDRMFileException;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.io.DCFByteArrayCipher;
import com.dalrinex.m.io.DCFFileInitializeException;
import com.dalrinex.m.io.DCFInputStream;
import com.dalrinex.m.io.DCFRandomAccessFile;
import com.dalrinex.m.keystore.KeyStoreManager;
import com.dalrinex.m.license.ExpiredLicenseException;
import com.dalrinex.m.license.InvalidLicenseException;
import com.dalrinex.m.license.License;
import com.dalrinex.m.license.LicenseManager;
import com.dalrinex.m.license.LicenseXmlException;
import com.dalrinex.m.license.NotStartedLicenseException;
import com.dalrinex.m.properties.NoDomainMapException;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.Base64;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * DRM Process management
 *
 */
public class DRMManager extends ContentManager {
    private int mPurpose = 0;
    /**
     * Optional client type. When non-null it is passed to every LicenseManager that the
     * purpose-taking getDCFInputStream overloads create; when null that setClientType call is
     * skipped.
     */
    private String mClientType;

    public DRMManager(PropertyManager prop,
            AuthenticatedToken authToken, Device deviceInfo, String extData) {
        super(prop, authToken, deviceInfo, extData);
    }

    /**
     * Delegates to the purpose-taking overload, so this path also forwards mClientType and always
     * goes through the online or offline branch with a purpose that passes the offline check
     * there.
     */
    public DCFInputStream getDCFInputStream(DRMFile drmFile, boolean usingHttp)
            throws DRMFileInitializeException, NoSuchAlgorithmException,
            HttpRequestFailException, HttpResponseFailException,
            LicenseXmlException, InvalidLicenseException,
            ExpiredLicenseException, DCFFileInitializeException, IOException,
            FileInitializeException, FileNotExistsException,
            NotDRMFileException, NullQueryValueException,
            NotStartedLicenseException, NoDomainMapException,RevokedDRMFileException {
        // default purpose 2
        return getDCFInputStream(drmFile, usingHttp, 2);
    }
    
    /**
     * 복호화 작업을 수행한다.
     * DRM 서버서 라이센스를 받아오며, 서버로의 요청은 {@link LicenseManager#doProcess()} 이미 지정되어 있으므로
     * 자세한 사항은 해당 메소드를 참고하길 바란다.
     * 
     * @param drmFile
     * @param usingHttp 서버를 이용하지 않고 로컬에 저장된 라이센스를 읽어올 경우 {@code false}
     * 그렇지 않은 경우 {@code true}
     * @return
     * @throws DRMFileInitializeException
     * @throws NoSuchAlgorithmException
     * @throws HttpRequestFailException
     * @throws HttpResponseFailException
     * @throws LicenseXmlException
     * @throws InvalidLicenseException
     * @throws ExpiredLicenseException
     * @throws DCFFileInitializeException
     * @throws IOException
     * @throws FileInitializeException
     * @throws FileNotExistsException
     * @throws NotDRMFileException
     * @throws NullQueryValueException 
     * @throws NotStartedLicenseException 
     * @throws NoDomainMapException 
     * @throws RevokedDRMFileException 
     */
    public DCFInputStream getDCFInputStream(DRMFile drmFile, boolean usingHttp, int purpose)
            throws DRMFileInitializeException, NoSuchAlgorithmException,
            HttpRequestFailException, HttpResponseFailException,
            LicenseXmlException, InvalidLicenseException,
            ExpiredLicenseException, DCFFileInitializeException, IOException,
            FileInitializeException, FileNotExistsException,
            NotDRMFileException, NullQueryValueException,
            NotStartedLicenseException, NoDomainMapException,RevokedDRMFileException {
    	// This overload builds the LicenseManager from the whole DRMFile; the random-access and
    	// byte-array factories build it from a DRMHeader instead.
    	LicenseManager licManager = new LicenseManager(drmFile, mProp, mAuthToken, mDeviceInfo, mExtData);
    	if( mClientType != null )
    		licManager.setClientType(mClientType);
    	
    	// purpose 3 (DECRYPT) requires an online license
    	if( purpose == 3 && !usingHttp ) 
    		throw new InvalidLicenseException("License for DECRYPT cannot using offline mode");
    	
    	// Reached only when purpose is not 3 or usingHttp is true. For example, purpose 3 with
    	// usingHttp false throws before any license or key is loaded.
    	License lic;
    	
    	// Only the online branch sends the purpose; the offline getLicense call takes no purpose
    	// at all.
    	if( usingHttp ) {
    		lic = licManager.doProcess(purpose);
    	}
    	else
    		lic = licManager.getLicense();
        
        // The crypto subject key id, once decoded from Base64 to raw bytes, is the lookup key for
        // the device private key in loadPrivateKey.
        String b64HashOfDevCert = lic.getCryptoSubjectKeyId();
        byte[] hashOfDevCert = Base64.decode(b64HashOfDevCert);
        
        // The signature subject key id works the same way, but it selects the license certificate
        // through loadLicenseCertificate.
        String b64HashOfLicCert = lic.getSignatureSubjectKeyId();
        byte[] hashOfLicCert = Base64.decode(b64HashOfLicCert);
       
        // A new KeyStoreManager is created from mProp on each call; no key store state is kept on
        // this manager between calls.
        KeyStoreManager keyMgr = new KeyStoreManager(mProp);
        
        // passwd stays null when the auth token has no offline password, and that null is what the
        // DCFInputStream constructor receives. Otherwise String.getBytes encodes the password in
        // the platform default charset.
        byte[] passwd = null;
        String strpasswd = mAuthToken.getOfflinePassword();
        if( strpasswd != null )
        	passwd = strpasswd.getBytes();
         
        // The argument order is: license encoded data, to-be-signed license bytes, device private
        // key, license certificate, user id, device secret bytes, offline password. The other
        // factories pass the same sequence, differing only in the first argument.
        DCFInputStream eis = new DCFInputStream(drmFile,
                lic.getEncodedData(),
                lic.getTbsLicense().getBytes(),
                keyMgr.loadPrivateKey(hashOfDevCert),
                keyMgr.loadLicenseCertificate(hashOfLicCert),
                mAuthToken.getUserId(),
                mDeviceInfo.getDeviceSecret().getBytes(),
                passwd);
        
        return eis;
    }

    /**
     * 랜덤하게 접근하여 복호화 작업을 수행한다.
     * DRM 서버서 라이센스를 받아오며, 서버로의 요청은 {@link LicenseManager#doProcess()} 이미 지정되어 있으므로
     * 자세한 사항은 해당 메소드를 참고하길 바란다.
     * @param drmFile
     * @param usingHttp 서버를 이용하지 않고 로컬에 저장된 라이센스를 읽어올 경우 {@code false}
     * 그렇지 않은 경우 {@code true}
     * @return
     * @throws DRMFileInitializeException
     * @throws NoSuchAlgorithmException
     * @throws HttpRequestFailException
     * @throws HttpResponseFailException
     * @throws LicenseXmlException
     * @throws InvalidLicenseException
     * @throws ExpiredLicenseException
     * @throws DCFFileInitializeException
     * @throws IOException
     * @throws NotDRMFileException
     * @throws NullQueryValueException 
     * @throws NotStartedLicenseException 
     * @throws NoDomainMapException 
	 * @throws RevokedDRMFileException 
     */
    public DCFRandomAccessFile getDCFRandomAccessFile(
    		DRMFile drmFile, 
    		boolean usingHttp)
            throws DRMFileInitializeException, NoSuchAlgorithmException,
            HttpRequestFailException, HttpResponseFailException,
            LicenseXmlException, InvalidLicenseException,
            ExpiredLicenseException, DCFFileInitializeException, IOException, NullQueryValueException, NotStartedLicenseException, NoDomainMapException, NotDRMFileException, RevokedDRMFileException {
        // The header is taken from drmFile only to build the LicenseManager; the full drmFile is
        // still handed to DCFRandomAccessFile below.
        DRMHeader drmHeader = drmFile.getDRMHeader();
        
        // No client type is forwarded here, even when setClientType has been called.
        LicenseManager licManager = new LicenseManager(drmHeader, mProp, mAuthToken, mDeviceInfo, mExtData);
        
        License lic;
    	
    	// No purpose is passed and there is no offline-purpose check, so both online and offline
    	// modes are always accepted.
    	if( usingHttp )
    		lic = licManager.doProcess();
    	else
    		lic = licManager.getLicense();
        
        String b64HashOfDevCert = lic.getCryptoSubjectKeyId();
        byte[] hashOfDevCert = Base64.decode(b64HashOfDevCert);
        
        String b64HashOfLicCert = lic.getSignatureSubjectKeyId();
        byte[] hashOfLicCert = Base64.decode(b64HashOfLicCert);
       
        KeyStoreManager keyMgr = new KeyStoreManager(mProp);
        
        byte[] passwd = null;
        String strpasswd = mAuthToken.getOfflinePassword();
        if( strpasswd != null )
        	passwd = strpasswd.getBytes();
         
        // Same key and license arguments as getDCFInputStream, plus a trailing mode string "rb+"
        // that the other two factories do not pass.
        DCFRandomAccessFile eis = new DCFRandomAccessFile(drmFile,
                lic.getEncodedData(),
                lic.getTbsLicense().getBytes(),
                keyMgr.loadPrivateKey(hashOfDevCert),
                keyMgr.loadLicenseCertificate(hashOfLicCert),
                mAuthToken.getUserId(),
                mDeviceInfo.getDeviceSecret().getBytes(),
                passwd,
                "rb+");
        
        return eis;
    }

    
    
    /**
     * DRM Header와 라이센스로 byte array 복호화 객체를 생성한다.
     * @param drmHeader DRM 파일의 Header 부분
     * @param usingHttp 서버를 이용하지 않고 로컬에 저장된 라이센스를 읽어올 경우 {@code false}
     * 그렇지 않은 경우 {@code true}
     * @return
     * @throws DRMFileInitializeException
     * @throws NoSuchAlgorithmException
     * @throws HttpRequestFailException
     * @throws HttpResponseFailException
     * @throws LicenseXmlException
     * @throws InvalidLicenseException
     * @throws ExpiredLicenseException
     * @throws DCFFileInitializeException
     * @throws IOException
     * @throws NotDRMFileException
     * @throws NullQueryValueException 
     * @throws NotStartedLicenseException 
     * @throws NoDomainMapException 
     * @throws RevokedDRMFileException
     */
    public DCFByteArrayCipher getDCFByteArraryCipher(
    		DRMHeader drmHeader,
    		boolean usingHttp) 
            throws DRMFileInitializeException, NoSuchAlgorithmException,
            HttpRequestFailException, HttpResponseFailException,
            LicenseXmlException, InvalidLicenseException,
            ExpiredLicenseException, DCFFileInitializeException, IOException, NullQueryValueException, NotStartedLicenseException, NoDomainMapException, NotDRMFileException, RevokedDRMFileException {
        // Needs only a DRMHeader and no DRMFile. The license lookup matches
        // getDCFRandomAccessFile: no client type, no purpose, and no offline check.
        LicenseManager licManager = new LicenseManager(drmHeader, mProp, mAuthToken, mDeviceInfo, mExtData);
        
        License lic;
    	
    	if( usingHttp )
    		lic = licManager.doProcess();
    	else
    		lic = licManager.getLicense();
        
        String b64HashOfDevCert = lic.getCryptoSubjectKeyId();
        byte[] hashOfDevCert = Base64.decode(b64HashOfDevCert);
        
        String b64HashOfLicCert = lic.getSignatureSubjectKeyId();
        byte[] hashOfLicCert = Base64.decode(b64HashOfLicCert);
       
        KeyStoreManager keyMgr = new KeyStoreManager(mProp);
        
        byte[] passwd = null;
        String strpasswd = mAuthToken.getOfflinePassword();
        if( strpasswd != null )
        	passwd = strpasswd.getBytes();
         
        // The header itself, not a file, becomes the first argument, so the resulting cipher holds
        // no reference to a DRMFile.
        DCFByteArrayCipher dfile = new DCFByteArrayCipher(drmHeader,
                lic.getEncodedData(),
                lic.getTbsLicense().getBytes(),
                keyMgr.loadPrivateKey(hashOfDevCert),
                keyMgr.loadLicenseCertificate(hashOfLicCert),
                mAuthToken.getUserId(),
                mDeviceInfo.getDeviceSecret().getBytes(),
                passwd);

		return dfile;
    }
    
    /**
     * Affects only later calls to the purpose-taking getDCFInputStream overloads;
     * getDCFRandomAccessFile and getDCFByteArraryCipher ignore it.
     */
    public void setClientType(String clientType)
    {
    	this.mClientType = clientType;
    }
    
    public void setPurpose(int purpose)
    {
    	this.mPurpose = purpose;
    }
    
    /**
     * Same flow as the file-based purpose overload, including the online-only rule for purpose 3.
     * The differences are that the LicenseManager is built from drmHeader and that h is passed
     * unchanged to DCFInputStream in place of a DRMFile. Its throws list omits
     * RevokedDRMFileException and the file-related exceptions.
     */
    public DCFInputStream getDCFInputStream(DRMHeader drmHeader, long h, boolean usingHttp, int purpose)
            throws DCFFileInitializeException, IOException, 
            NoDomainMapException, InvalidLicenseException, NoSuchAlgorithmException,
            HttpRequestFailException, HttpResponseFailException,
            LicenseXmlException, NullQueryValueException,
            ExpiredLicenseException, NotStartedLicenseException {
    	LicenseManager licManager = new LicenseManager(drmHeader, mProp, mAuthToken, mDeviceInfo, mExtData);
    	// As in the file-based overload, the client type must be set on the LicenseManager before
    	// doProcess, or it will not take part in the request.
    	if( mClientType != null )
    		licManager.setClientType(mClientType);
    	
    	// purpose 3 (DECRYPT) requires an online license
    	if( purpose == 3 && !usingHttp ) 
    		throw new InvalidLicenseException("License for DECRYPT cannot using offline mode");
    	
    	License lic;
    	
    	if( usingHttp ) {
    		lic = licManager.doProcess(purpose);
    	}
    	else
    		lic = licManager.getLicense();
        
        String b64HashOfDevCert = lic.getCryptoSubjectKeyId();
        byte[] hashOfDevCert = Base64.decode(b64HashOfDevCert);
        
        String b64HashOfLicCert = lic.getSignatureSubjectKeyId();
        byte[] hashOfLicCert = Base64.decode(b64HashOfLicCert);
       
        KeyStoreManager keyMgr = new KeyStoreManager(mProp);
        
        byte[] passwd = null;
        String strpasswd = mAuthToken.getOfflinePassword();
        if( strpasswd != null )
        	passwd = strpasswd.getBytes();
         
        // h is the only value taken from the caller here; the header was used only for the license
        // lookup above.
        DCFInputStream eis = new DCFInputStream(h,
                lic.getEncodedData(),
                lic.getTbsLicense().getBytes(),
                keyMgr.loadPrivateKey(hashOfDevCert),
                keyMgr.loadLicenseCertificate(hashOfLicCert),
                mAuthToken.getUserId(),
                mDeviceInfo.getDeviceSecret().getBytes(),
                passwd);
        
        return eis;
    }
}
