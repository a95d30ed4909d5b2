/*
 * Performs the HTTP login handshake and the web agent token request on top of HttpManager.
 * request() first asks the server (requestType 1) for a certificate and a nonce. It then generates
 * a fresh AES key, encrypts that key with the certificate and the nonce-prefixed password with the
 * key, and sends both with the user id, auth type, device id, client type and extra parameters
 * (requestType 2). The second reply must carry a zero resultCode and, when a client type was set,
 * a matching allowed client type; it is then returned for the caller to parse. setQuery must run
 * before request(), because the password bytes come from it.
 */
package com.dalrinex.m.authenticate;

import com.dalrinex.m.crypto.asymmetric.AsymmetricCipher;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.http.HttpManager;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.util.Base64;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AuthenticatedTokenHttp extends HttpManager {

	protected static final String CLIENT_TYPE = "clientType";
	protected static final String CLIENT_TYPE_RESPONSE = "allowedClientType";
	
	protected static final String ROOT_DOMAIN_NAME = "securityDomainCode";
	protected static final String ROOT_DOMAIN_URL_NAME = "url";
	protected static final String DOMAIN_MAP_LIST_NAME = "mappingList";
	protected static final String AUTH_TYPE_NAME = "authType";
	protected static final String DELETE_DOWNLOAD_FILE = "docProcess";
	protected static final String NEED_CHECK_MDM = "needCheckMDM";
	
	protected static final String SESSION_ID_NAME = "authToken";
	protected static final String RECEIVED_USER_ID = "userId";
	protected static final String REVISION_NAME = "revision";
	protected static final String TIME_NAME = "time";
	protected static final String RECEIVED_USER_EMAIL = "userEmail";

	private HashMap<String, String> mExtraQuery;
	private String mUserId;
	private String mPasswd;
	private Device mDevice;
	private String mAuthType;
	/**
	 * Raw Base64 certificate text from the first handshake reply, exposed through
	 * getCertification.
	 */
	private String mCert;

	private String mClientType;

	private static byte[] iv = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F };
	private IvParameterSpec ivSpec;
	
	public AuthenticatedTokenHttp(String url) throws MalformedURLException {
		super(url);
		ivSpec = new IvParameterSpec(iv);
	}

	public void setQuery(String userId, String passwd, int authType) {
		mUserId = userId;
		mPasswd = passwd;
		// The numeric auth type is sent as its decimal string, so 1 becomes "1".
		mAuthType = String.valueOf(authType);
	}
	
	public void setQuery(String userId, String passwd, int authType, Device device) {
		setQuery(userId, passwd, authType);
		mDevice = device;
	}	

	/**
	 * Adds dsdCode and nonce, sends the request, and returns MSG only when STATUS is exactly "OK".
	 * A missing or different status throws with that status as the detail.
	 */
	public String requestWebAuthToken(String dsdCode, String nonce) throws NullQueryValueException, HttpRequestFailException, HttpResponseFailException, IOException {
		super.addQuery("dsdCode", dsdCode);
		super.addQuery("nonce", nonce);
		byte[] data = super.request(true);
		// new String(byte[]) decodes the body with the platform default charset before it is
		// parsed as a query string.
		String str = new String(data);
		QueryString query = new QueryString(str);
		
		String status = query.getValue("STATUS");
		if(status == null || !status.equals("OK"))
			throw new HttpResponseFailException("server error returned", status);

		String msg = query.getValue("MSG");
		return msg;
	}
	
	public QueryString request() throws HttpRequestFailException, HttpResponseFailException, PasswordEncryptFailException, IOException, NullQueryValueException { 
		super.addQuery("requestType", "1");
		super.setVersion(1);
		byte[] data = super.request(true);
		String str = new String(data);
		QueryString query = new QueryString(str);

		String resultCode = query.getValue("resultCode");
		// A missing or non-zero resultCode stops the handshake before any key is generated.
		if(resultCode == null || !resultCode.equals("0"))
			throw new HttpResponseFailException("server error returned", resultCode);

		mCert = query.getValue("cert");
		// The certificate and nonce arrive Base64-encoded and are decoded for use in the second
		// request.
		byte[] cert = Base64.decode(query.getValue("cert"));
		byte[] nonce = Base64.decode(query.getValue("nonce"));


		// KEK 암호화
		super.addQuery("requestType", "2");
		// The same HttpManager object is reused for the second request, now with version "1.4".
		super.setVersion("1.4");
		super.addQuery("userId", mUserId);

		// A new 16-byte AES key is drawn for every login and leaves the client only in
		// certificate-encrypted form, as KEK.
		SecureRandom random = new SecureRandom();
		byte[] key = new byte[16]; // 128bit AES key
		random.nextBytes(key);

		byte[] encedKey = AsymmetricCipher.encrypt(cert, key);

		super.addQuery("KEK", encedKey);


		// The password bytes (platform default charset) are appended after the nonce. For example,
		// a 16-byte nonce and an 8-byte password give 24 bytes, which PKCS5 padding brings to a
		// 32-byte ciphertext.
		byte[] passwd = mPasswd.getBytes();
		byte[] concat = new byte[nonce.length + passwd.length];
		System.arraycopy(nonce, 0, concat, 0, nonce.length);
		System.arraycopy(passwd, 0, concat, nonce.length, passwd.length);

		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		byte[] encedPasswd = null;
		// Each JCE failure is printed and rethrown as PasswordEncryptFailException, with the
		// caught exception's type name as the message.
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			encedPasswd = cipher.doFinal(concat);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new PasswordEncryptFailException("NoSuchAlgorithmException");
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			throw new PasswordEncryptFailException("NoSuchPaddingException");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			throw new PasswordEncryptFailException("InvalidKeyException");
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
			throw new PasswordEncryptFailException("InvalidAlgorithmParameterException");
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			throw new PasswordEncryptFailException("IllegalBlockSizeException");
		} catch (BadPaddingException e) {
			e.printStackTrace();
			throw new PasswordEncryptFailException("BadPaddingException");
		}

		super.addQuery("password", encedPasswd);
		
		super.addQuery("authType", mAuthType);

		// deviceId is sent only when a device was supplied through the four-argument setQuery.
		if (mDevice != null)
			super.addQuery("deviceId", mDevice.getDeviceId());

		if (mClientType != null) {
			super.addQuery(CLIENT_TYPE, mClientType);
		}
		
		if (mExtraQuery != null) {
			Set<String> keys = mExtraQuery.keySet();
			for (String queryKey : keys) {
				super.addQuery(queryKey, mExtraQuery.get(queryKey));
			}
		}


		byte[] sessionIdData = super.request(true);
		String sessionIdString = new String(sessionIdData);
		QueryString sessionQuery = new QueryString(sessionIdString);

		resultCode = sessionQuery.getValue("resultCode");
		String notiURL = sessionQuery.getValue("notiURL");

		String storeURL = sessionQuery.getValue("storePackageName");
		String storeID = sessionQuery.getValue("storeAppID");
		// On failure with notiURL present, the exception detail is the resultCode, "=", the
		// URL-decoded notiURL, then the store package name and app id as query-style pairs, e.g.
		// "7=a/b&storePackageName=p&storeAppID=q". Without notiURL only the code is passed.
		if (resultCode == null || !resultCode.equals("0")) {
			if (notiURL != null) {
				String storeInformation = "&storePackageName=" + storeURL + "&storeAppID=" + storeID;
				throw new HttpResponseFailException("Server error returned", resultCode + "=" + URLDecoder.decode(notiURL, "UTF-8") + storeInformation);
			} else
				throw new HttpResponseFailException("Server error returned", resultCode);
		} else {
			// With a client type set, the server's allowedClientType must equal it exactly. A
			// missing value counts as "V", so client type "B" against a reply without the field
			// fails with NOT_SUPPORTED_APP.
			if (mClientType != null) {
				resultCode = sessionQuery.getValue(CLIENT_TYPE_RESPONSE);
				
				// NULL인 경우 CLIENT_DALRINEX_VIEW로 판단함
				if (resultCode == null)
					resultCode = AuthenticatedTokenManager.CLIENT_DALRINEX_VIEW;
				
				if (!mClientType.equals(resultCode))
					throw new HttpResponseFailException("Server error returned", "NOT_SUPPORTED_APP");
			}
		}

		return sessionQuery;
	}

	public void setClientType(String mClientType) {
		this.mClientType = mClientType;
	}
	
	public void setExtraQuery(HashMap<String, String> extraQuery) {
		mExtraQuery = extraQuery;
	}
	
	public String getCertification() {
		return mCert;
	}
	
}
