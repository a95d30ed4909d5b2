/*
 * Runs a login through AuthenticatedTokenHttp and turns the server's reply into an
 * AuthenticatedToken. The main doProcess takes its URL from PropertyManager, forwards the stored
 * device, client type and extra query, and records the certificate. It then applies the domain
 * mapping to the properties and reads the token, revision, user id, protocol version, login time,
 * user type and flags from the reply. The deprecated URL-based overload does the same against a
 * sub URL, but skips the supported-domain rejection and treats the MDM flag differently.
 * doAgentTokenProcess is a separate single request for a web agent token.
 */
package com.dalrinex.m.authenticate;

import android.util.Log;

import com.dalrinex.m.device.Device;
import com.dalrinex.m.http.HttpManager;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.FmgLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

public class AuthenticatedTokenManager {

	public static final String CLIENT_DALRINEX_VIEW = "V";
	public static final String CLIENT_DALRINEX_EXPLORE = "B";
	public static final String CLIENT_DALRINEX_VIEW_PLUS = "E";

	private PropertyManager mProp = null;
	private Device mDevice = null;
	
	private String mClientType;
	private HashMap<String, String> mExtraQuery;
	
	private String mCert;
	/**
	 * Decides whether setDomainMap rejects a local domain the server does not list. It is true
	 * except while the deprecated URL overload runs setDomainMap.
	 */
	private boolean isCheckSupprotedDomain = true;

	public AuthenticatedTokenManager(PropertyManager pm) {
		isCheckSupprotedDomain = true;
		mProp = pm;
	}

	@Deprecated
	public AuthenticatedToken doProcess(String userId, String passwd) throws MalformedURLException, HttpRequestFailException, HttpResponseFailException, PasswordEncryptFailException, IOException, NullQueryValueException {
		return this.doProcess(userId, passwd, 1);
	}

	@Deprecated
	public AuthenticatedToken doProcess(String userId, String passwd, String url) throws MalformedURLException, HttpRequestFailException, HttpResponseFailException, PasswordEncryptFailException, IOException, NullQueryValueException {
		String resultUrl = mProp.getBootstrapSubUrl(url);
		AuthenticatedTokenHttp req = new AuthenticatedTokenHttp(resultUrl);
		FmgLog.d("FMDRM::" + toString(), "Init SSO Login with URL, " + url);
		
		if (mDevice == null)
			req.setQuery(userId, passwd, 1);
		else
			req.setQuery(userId, passwd, 1, mDevice);
		
		if (mClientType != null)
			req.setClientType(mClientType);
		
		if (mExtraQuery != null)
			req.setExtraQuery(mExtraQuery);
		
		HttpManager.QueryString query = req.request();
		// The check is off only around this call, so an unlisted domain is written to the
		// properties instead of failing the login.
		isCheckSupprotedDomain = false;
		setDomainMap(mProp, query);
		isCheckSupprotedDomain = true;

		String token = query.getValue(AuthenticatedTokenHttp.SESSION_ID_NAME);
		int revision = 0;
		String revisionValue = query.getValue(AuthenticatedTokenHttp.REVISION_NAME);
		if (revisionValue != null && revisionValue.length() != 0) {
			revision = Integer.parseInt(revisionValue);
		}
		
		String value = query.getValue(AuthenticatedTokenHttp.RECEIVED_USER_ID);
		if (value != null)
			userId = value;
		
		String versionString = query.getValue("version");
		float version = 1.0f;
		if (versionString != null) 
			version = Float.parseFloat(versionString); 

		Date nowDate = null;
		if (version >= 1.2) {
			versionString = URLDecoder.decode(query.getValue(AuthenticatedTokenHttp.TIME_NAME), "UTF-8");
			SimpleDateFormat fmgDateFormat = new SimpleDateFormat("yyyyMMddHHmmssZ");
			try {
				nowDate = fmgDateFormat.parse(versionString);
			} catch (ParseException e) {
				FmgLog.d("login", "Invaild values for login time");
			}
		}
		
		String userType = "I";
		if (version >= 1.4f) {
			value = query.getValue("userType");
			if (value != null)
				userType = value;
		}

		AuthenticatedToken auth = new AuthenticatedToken(version, userId, token, revision, userType);
		
		if (mDevice != null)
			auth.setDevice(mDevice);
		
		if (nowDate != null)
			auth.setServerLoginTime(nowDate);
		
		String expire_period = query.getValue(AuthenticatedTokenHttp.DELETE_DOWNLOAD_FILE);
		if(expire_period != null){
			if(expire_period.equalsIgnoreCase("del")) {
				auth.setIsDeleteDownloadFile(true);
			} else {
				auth.setIsDeleteDownloadFile(false);
			}
		}
		
		String receivedEmail = query.getValue(AuthenticatedTokenHttp.RECEIVED_USER_EMAIL);
		if (receivedEmail != null)
			auth.setUserEmail(receivedEmail);
		
		String needCheckMDM = query.getValue(AuthenticatedTokenHttp.NEED_CHECK_MDM);
		if(needCheckMDM != null && needCheckMDM.equals("1"))
			auth.setCheckMDM(true);
			
		return auth;
	}

	/**
	 * The int parameter is forwarded to setQuery as the auth type and sent as authType.
	 */
	public AuthenticatedToken doProcess(String userId, String passwd, int isOffline) throws MalformedURLException, HttpRequestFailException, HttpResponseFailException, PasswordEncryptFailException, IOException, NullQueryValueException{
		String url = mProp.getBootstrapUrl(null);

		AuthenticatedTokenHttp req = new AuthenticatedTokenHttp(url);
		FmgLog.d("FMDRM::" + toString(), "Init SSO Login with URL, " + url);

		if (mDevice == null)
			req.setQuery(userId, passwd, isOffline);
		else
			req.setQuery(userId, passwd, isOffline, mDevice);

		if (mClientType != null) {
			req.setClientType(mClientType);
		}

		if (mExtraQuery != null) {
			req.setExtraQuery(mExtraQuery);
		}

		HttpManager.QueryString query = req.request();
		// Only this overload stores the certificate for getCertification, so it stays null until a
		// login succeeds here.
		mCert = req.getCertification();
		
		// May throw UNSUPPORTED_DOMAIN_CODE before any token is built, in which case no
		// AuthenticatedToken is returned.
		setDomainMap(mProp, query);

		String token = query.getValue(AuthenticatedTokenHttp.SESSION_ID_NAME);
		// An absent or empty revision leaves 0, while a non-numeric one throws
		// NumberFormatException from Integer.parseInt.
		int revision = 0;
		String revisionValue = query.getValue(AuthenticatedTokenHttp.REVISION_NAME);
		if (revisionValue != null && revisionValue.length() != 0) {
			revision = Integer.parseInt(revisionValue);
		}
		
		String value = query.getValue(AuthenticatedTokenHttp.RECEIVED_USER_ID);
		// A server-supplied userId replaces the id the caller logged in with.
		if (value != null)
			userId = value;
		
		String versionString = query.getValue("version");
		// Without a version field the reply is treated as 1.0, so neither the login time nor the
		// user type is read.
		float version = 1.0f;
		if (versionString != null) 
			version = Float.parseFloat(versionString); 

		Date nowDate = null;
		// From version 1.2 the time field is URL-decoded and parsed as yyyyMMddHHmmssZ, i.e.
		// digits followed by a zone offset such as +0900. A parse failure is only logged, and the
		// login time stays unset.
		if (version >= 1.2) {
			versionString = URLDecoder.decode(query.getValue(AuthenticatedTokenHttp.TIME_NAME), "UTF-8");
			SimpleDateFormat fmgDateFormat = new SimpleDateFormat("yyyyMMddHHmmssZ");
			try {
				nowDate = fmgDateFormat.parse(versionString);
			} catch (ParseException e) {
				FmgLog.d("login", "Invaild values for login time");
			}
		}
		
		String userType = "I";
		// userType is read only from version 1.4 on. Otherwise the user stays internal ("I"), and
		// only "E" makes the token report an external user.
		if (version >= 1.4f) {
			value = query.getValue("userType");
			if (value != null)
				userType = value;
		}

		AuthenticatedToken auth = new AuthenticatedToken(version, userId, token, revision, userType);
		
		if (mDevice != null)
			auth.setDevice(mDevice);
		
		if (nowDate != null)
			auth.setServerLoginTime(nowDate);
		
		String expire_period = query.getValue(AuthenticatedTokenHttp.DELETE_DOWNLOAD_FILE);
		// docProcess "del", in any letter case, turns download-file deletion on. Any other value
		// turns it off, and a missing value leaves the default false.
		if(expire_period != null){
			if(expire_period.equalsIgnoreCase("del")) {
				auth.setIsDeleteDownloadFile(true);
			} else {
				auth.setIsDeleteDownloadFile(false);
			}
		}
		
		String receivedEmail = query.getValue(AuthenticatedTokenHttp.RECEIVED_USER_EMAIL);
		if (receivedEmail != null)
			auth.setUserEmail(receivedEmail);
		
		String needCheckMDM = query.getValue(AuthenticatedTokenHttp.NEED_CHECK_MDM);

		// Here MDM checking defaults to on and only an explicit "0" turns it off, whereas the
		// deprecated overload turns it on only for "1".
		auth.setCheckMDM(true);
		if(needCheckMDM != null && "0".equals(needCheckMDM)) {
			auth.setCheckMDM(false);
		}

		return auth;
	}
	

	public AuthenticatedToken doProcess(String userId, String passwd, int isOffline, Device device) throws MalformedURLException, HttpRequestFailException, HttpResponseFailException, PasswordEncryptFailException, IOException, NullQueryValueException{
		// The device is kept in the field, so later doProcess calls on this manager also send it.
		mDevice = device;
		return this.doProcess(userId, passwd, isOffline);
	}
	

	
	/**
	 * Builds the agent token URL from the properties and returns the MSG of an OK reply. Any
	 * failure surfaces as the exceptions thrown by requestWebAuthToken.
	 */
	public String doAgentTokenProcess(String url, String dsdCode, String nonce) throws HttpRequestFailException, HttpResponseFailException, IOException, NullQueryValueException{
		
		String agentTokenFullUrl = mProp.getAgentTokenFullUrl(url);

		AuthenticatedTokenHttp req = new AuthenticatedTokenHttp(agentTokenFullUrl);
		FmgLog.d("FMDRM::" + toString(), "Request Web Auth URL, " + agentTokenFullUrl);
		Log.w("agent", "AgentToken request nonce: " + nonce);
		return req.requestWebAuthToken(dsdCode, nonce);
	}


	private void setDomainMap(PropertyManager pm, HttpManager.QueryString query) throws HttpResponseFailException {
		String rootDomain = query.getValue(AuthenticatedTokenHttp.ROOT_DOMAIN_NAME);
		String rootDomainUrl = query.getValue(AuthenticatedTokenHttp.ROOT_DOMAIN_URL_NAME);
		String subDomainMap = query.getValue(AuthenticatedTokenHttp.DOMAIN_MAP_LIST_NAME);

		String domain = pm.getDocumentsDomain();

		// Rejects the login when domain mapping is on, a local documents domain is set, and that
		// domain is neither the root domain nor a substring of the mapping list. While the check
		// flag is false this case falls through.
		if (pm.isDomainMap() && domain != null && !rootDomain.equals(domain) && !subDomainMap.contains(domain)) {
			if(isCheckSupprotedDomain) {
				FmgLog.d("FMDRM::" + toString(), domain);
				throw new HttpResponseFailException("server not support this domain", "UNSUPPORTED_DOMAIN_CODE");
			}
		}

		// mappingList is colon-separated, so "A:B:C" gives [A, B, C] and an empty string gives an
		// empty list.
		StringTokenizer token = new StringTokenizer(subDomainMap, ":");
		ArrayList<String> subDomainList = new ArrayList<String>();
		int i = 0;
		while (token.hasMoreTokens()) {
			subDomainList.add(i++, token.nextToken());
		}

		// The boolean from setDomains is only logged, so a failure here does not stop the login.
		if (pm.setDomains(rootDomain, rootDomainUrl, subDomainList)) {
			FmgLog.d("FMDRM::" + toString(), "Set Domain map: root:" + rootDomain + " url:" + rootDomainUrl);
			for (String t : subDomainList)
				FmgLog.d("FMDRM::" + toString(), "Subdomains:" + t);
		} else {
			FmgLog.d("FMDRM::" + toString(), "Set Domain map: FAIL");
		}
	}
	
	public void setClientType(String clientType) {
		mClientType = clientType;
	}
	
	public void setExtraQuery(HashMap<String, String> extraQuery) {
		mExtraQuery = extraQuery;
	}
	
	public String getCertification() {
		return mCert;
	}
}
