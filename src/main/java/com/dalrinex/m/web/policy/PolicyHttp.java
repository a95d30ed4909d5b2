/*
 * Fetches domain and web policy data from a gateway server as raw bytes. Each method first
 * configures the inherited HttpManager state (server URL, version, query values and identity
 * fields) and then sends the request.
 */
package com.dalrinex.m.web.policy;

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

public class PolicyHttp extends HttpManager {
private static final String DOMAIN_POLICY_SUB_URL = "drmone/mobile/gateway/domainpolicy.do";
private static final String WEB_POLICY_SUB_URL = "drmone/mobile/gateway/webpolicy.do";
private static final String LIC_KEY_ID_NAME = "licKeyId";
	
public byte[] requestDomainPolicy(String fmgUrl, String rootUrl) throws HttpRequestFailException, HttpResponseFailException, NullQueryValueException, MalformedURLException {
	// 연결할 URL을 설정
	String connenctionUrl = fmgUrl;
	
	// Adds a slash only when one is missing, so a base URL with or without a trailing slash yields
	// a single separator before the sub path.
	if (!connenctionUrl.endsWith("/")) {
		connenctionUrl += "/";
	}
	connenctionUrl += DOMAIN_POLICY_SUB_URL;
	
	super.setServerUrl(connenctionUrl);
	
	// 전달할 파라미터를 설정
	this.addQueryWithoutNullCheck("url", rootUrl);
	
	// 버전 설정
	super.setVersion("2.0");
	
	byte[] policyData = super.request(false);
	
	return policyData;
}

public byte[] requestWebPolicy(String fmgUrl, String rootUrl, AuthenticatedToken auth, Device device, PropertyManager prop) throws HttpRequestFailException, HttpResponseFailException, NullQueryValueException, MalformedURLException {

	// 연결할 URL을 설정
	String connenctionUrl = fmgUrl;
	
	if (!connenctionUrl.endsWith("/"))
		connenctionUrl += "/";
	connenctionUrl += WEB_POLICY_SUB_URL;

	super.setServerUrl(connenctionUrl);

	// 버전 설정
	super.setVersion("2.0");
	
	// 전달할 파라미터를 설정
	super.setDeviceId(device.getDeviceId());
	super.setUserId(auth.getUserId());
	super.setAuthToken(auth.getAuthToken());
	
	this.addQueryWithoutNullCheck("url", rootUrl);
	
	// A revision of zero or less is not sent.
	long revision = auth.getPolicyRevision();
	if (revision > 0) {
		super.setRevision(revision);
	}
	
	byte[] appCertKeyId = null;
	// The license certificate's subject key id is sent hex-encoded as licKeyId. A decode failure
	// is rethrown as NullQueryValueException, so callers handle it like a missing query value.
	try {
		KeyStoreManager ksm = new KeyStoreManager(prop);
		X509Certificate appCert = new X509Certificate(ksm.loadLicenseCertificate(), device.getDeviceSecret().getBytes());
		appCertKeyId = appCert.getSubjectKeyId();
		appCert.release();
	} catch (CertificateDecodeException e) {
		e.printStackTrace();
		throw new NullQueryValueException();
	}
	
	// Skipped when the certificate yields no subject key id or an empty one.
	if (appCertKeyId != null && appCertKeyId.length > 0) {
		this.addQuery(LIC_KEY_ID_NAME, DataConvert.byteToHexString(appCertKeyId));
	}

	byte[] policyData = super.request(false);
	
	return policyData;
}
}
