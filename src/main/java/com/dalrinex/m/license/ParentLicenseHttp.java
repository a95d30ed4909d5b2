/*
 * Builds the query string for license requests on top of HttpManager's query handling.
 * getLicenseRequestQuery sets the device ID and adds the optional ext data, Base64-encoded. It
 * then loads the device and license certificates from a KeyStoreManager built from the stored
 * properties, decodes both with the device secret, adds their subject key IDs as hex, and returns
 * getFullQuery. The public setters add content fields through the same addQuery calls.
 */
package com.dalrinex.m.license;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.crypto.certificate.CertificateDecodeException;
import com.dalrinex.m.crypto.certificate.X509Certificate;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.http.HttpManager;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.keystore.KeyStoreManager;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.Base64;
import com.dalrinex.m.util.DataConvert;

import java.io.IOException;
import java.net.MalformedURLException;

public class ParentLicenseHttp extends HttpManager {
	protected static final String	ENCRYPTED_CEK_NAME		= "encryptedCek";
	protected static final String	DIGESTED_DCF_HEADER_NAME= "digestedDcfHeader";
	protected static final String	CONTENT_ID_NAME			= "contentId";
	protected static final String	CONTENT_NAME_NAME		= "contentName";
	protected static final String	EXT_DATA_NAME			= "extData";
	protected static final String	DEVICE_KEY_ID_NAME		= "deviceKeyId";
	protected static final String	LIC_KEY_ID_NAME			= "licKeyId";
	
	private PropertyManager mProp = null;
	
	/**
	 * @param url request URL.
	 * @param prop properties used to open the key store.
	 * @throws MalformedURLException 
	 */
	protected ParentLicenseHttp(String url, PropertyManager prop) throws MalformedURLException {
		super(url);
		mProp = prop;
	}		

	protected String getLicenseRequestQuery(AuthenticatedToken at, Device dev, String extData) throws NullQueryValueException {		
		super.setDeviceId(dev.getDeviceId());
		// The ext data is added only when it is non-null. getBytes uses the platform default
		// charset before the Base64 encoding.
		if(extData!=null) addQuery(EXT_DATA_NAME, Base64.encodeBytes(extData.getBytes()));
				
		X509Certificate deviceCert = null, licCert = null;
		byte[] deviceKeyId, licKeyID;
		try
		{
			KeyStoreManager ksMgr = new KeyStoreManager(mProp);		
			byte[] dcod = ksMgr.loadDevCertificate();
			byte[] lcod = ksMgr.loadLicenseCertificate();
			
			// A missing certificate is reported as NullQueryValueException, the same type used for
			// decode failures, so callers handle one exception.
			if(dcod == null || lcod == null) throw new NullQueryValueException("Certificate is not exist.");
		
			deviceCert	= new X509Certificate(dcod, dev.getDeviceSecret().getBytes());
			deviceKeyId	= deviceCert.getSubjectKeyId();
			licCert		= new X509Certificate(lcod, dev.getDeviceSecret().getBytes());
			licKeyID	= licCert.getSubjectKeyId();
		}
		catch(CertificateDecodeException e) {
			// The decode error is printed and then replaced by a NullQueryValueException that
			// carries neither the cause nor a message.
			e.printStackTrace();
			throw new NullQueryValueException();
		}
		finally
		{
			// Runs on success and on failure, so each certificate that was built is released. The
			// key IDs are read before this point.
			if(deviceCert != null)
			{
				deviceCert.release();
				deviceCert = null;
			}
			if(licCert != null)
			{
				licCert.release();
				licCert = null;
			}
		}
		// A null or empty key ID leaves its parameter out of the query entirely.
		if(deviceKeyId!=null && deviceKeyId.length>0) addQuery(DEVICE_KEY_ID_NAME, DataConvert.byteToHexString(deviceKeyId));
		if(licKeyID!=null && licKeyID.length>0) addQuery(LIC_KEY_ID_NAME, DataConvert.byteToHexString(licKeyID));
		return super.getFullQuery();
	}	
	public void setContentId(String id) throws NullQueryValueException {
		addQuery(CONTENT_ID_NAME, id);
	}
	public void setContentName(String cName) throws NullQueryValueException, IOException {
		// The name is sent as bytes in the platform default charset, through the byte-array
		// overload of addQuery.
		addQuery(CONTENT_NAME_NAME, cName.getBytes());
	}
	public void setEncryptedCek(byte[] cek) throws NullQueryValueException, IOException {
		addQuery(ENCRYPTED_CEK_NAME, cek);
	}
	public void setDiestDcfHeader(byte[] cDigest) throws NullQueryValueException, IOException {
		addQuery(DIGESTED_DCF_HEADER_NAME, cDigest);
	}
}
