/*
 * Builds the query for a policy request from an authenticated token, the device identity and the
 * license certificate's key id, then sends it through the HttpManager base class.
 * getPolicyRequestQuery sets its values on this object, so requestForBytes calls it before
 * request.
 */
package com.dalrinex.m.policy;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.crypto.certificate.CertificateDecodeException;
import com.dalrinex.m.crypto.certificate.X509Certificate;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.http.HttpManager;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.keystore.KeyStoreManager;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.DataConvert;

import java.net.MalformedURLException;
import java.util.Locale;

public class PolicyHttp extends HttpManager {
	protected final static String LIC_KEY_ID_NAME = "licKeyId";
	private PropertyManager mProp = null;
	
	public PolicyHttp(String url, PropertyManager prop)  throws MalformedURLException{
		super(url);
		mProp = prop;
	}
	
	/**
	 * build query passing parameter to AuthenticateToken and Device Information
	 * @param AuthenticatedToken token & Device parameter
	 * @return full policy request query
	 */
	public String getPolicyRequestQuery(AuthenticatedToken authenticatedToken, Device device) throws NullQueryValueException
	{
		// request type은 정책에 대한 것이다.
		setRequestType(5); 
		
		// 정책서버에 userType 을 전달한다.
		float version = authenticatedToken.getVersion();
		// Versions at or above 1.4 are sent as 1.4 and add userType; lower versions are sent as
		// they are, without it. Example: 1.6 becomes "1.4", while 1.2 stays "1.2".
		if(version >= 1.4f)
		{
			// 현재 버전으로 1.4이다. 
			version = 1.4f;
			addQuery("userType", authenticatedToken.getUserType());
		}
		
		// Locale.US keeps the decimal separator a period whatever the device locale is.
		setVersion(String.format(Locale.US, "%.1f", version));
		setDeviceId(device.getDeviceId());
		setUserId(authenticatedToken.getUserId());
		setAuthToken(authenticatedToken.getAuthToken());
		long revision = authenticatedToken.getPolicyRevision();
		// A revision of 0 or less is left out of the query.
		if (revision > 0)
		{
			setRevision(revision);
		}


		byte[] appCertKeyId;
		
		KeyStoreManager ksm;
		try {
			ksm = new KeyStoreManager(mProp);
			X509Certificate appCert = new X509Certificate(ksm.loadLicenseCertificate(), device.getDeviceSecret().getBytes());
			appCertKeyId = appCert.getSubjectKeyId();
			appCert.release();
		} catch (CertificateDecodeException e1) {
			// A certificate that cannot be decoded aborts the query as NullQueryValueException.
			e1.printStackTrace();
			throw new NullQueryValueException();
		}
		
		// The key id is sent as hex only when the certificate has a non-empty one.
		if (appCertKeyId != null && appCertKeyId.length > 0)
		{
			addQuery(PolicyHttp.LIC_KEY_ID_NAME, DataConvert.byteToHexString(appCertKeyId));
		}
		
		return super.getFullQuery();
	}
	
	public byte[] requestForBytes(AuthenticatedToken authToken, Device device) throws HttpRequestFailException, HttpResponseFailException, NullQueryValueException {
		// Called for the values it sets on this object; its returned string is not used.
		getPolicyRequestQuery(authToken, device);
		byte[] policyData = super.request(false);

		return policyData;
	}

}
