/*
 * Holds one login session's state: user id, session token, policy revision, protocol version, user
 * type, and optionally a device, policy, user info and server login time. One process-wide
 * instance lives in a static field. The getInstance overloads create, replace or return it under
 * the class lock, and logout clears it. The user type passed to the five-argument constructor
 * decides isExternalUser, and the shorter constructors default the type to internal ("I").
 */
package com.dalrinex.m.authenticate;

import com.dalrinex.m.device.Device;
import com.dalrinex.m.policy.Policy;
import com.dalrinex.m.users.UserInfo;

import java.util.Date;

public class AuthenticatedToken {
	
	public static final int AUTHTOKEN_TYPE_ONLINE = 0;
	public static final int AUTHTOKEN_TYPE_OFFLINE = 1;
	
	private float mVersion = 1.0f;
	private String mUserId = null;
	private String mToken = null;
	private long mRevision = 0;
	private String mOfflinePassword = null;
	/**
	 * Shared instance returned by getInstance. It is null until first created, and again after
	 * logout.
	 */
	private static AuthenticatedToken _authToken = null;
	
	private Date mServerLoginTime = null;
	private String mUserType = null;
	private boolean mIsExternalUser = false;
	private boolean mCheckMDM;
	
	private Device mDevice = null;
	private Policy mPolicy = null;
	private UserInfo mUserInfo = null;
	private int mAuthType;
	private boolean isDeleteDownloadFile;
	
	private String mEmail;
	
	public AuthenticatedToken() { }
	
	public AuthenticatedToken(float version, String userId, String token, long revision) {
		mVersion = version;
		mUserId = userId;
		mToken = token;
		mRevision = revision;
	}
	
	public AuthenticatedToken(float version, String userId, String token, long revision, String type) {
		mVersion = version;
		mUserId = userId;
		mToken = token;
		mRevision = revision;
		
		mUserType = type;
		// Only the exact, case-sensitive code "E" marks an external user. A null type leaves both
		// the flag false and the user type null.
		if (type != null)
			mIsExternalUser = type.equals("E") ? true : false;
	}
	
	@Deprecated
	public AuthenticatedToken(String userId, String token) {
		this(userId, token, 0);
	}
	
	@Deprecated
	public AuthenticatedToken(String userId, String token, long revision) {
		// autoType정보를 전달받지 않으면 사내 사용자로 판단한다.
		
		this(1.0f, userId, token, revision, "I");
	}
	
	public AuthenticatedToken(float version, String userId, String token) {
		this(version, userId, token, 0, "I");
	}
	
	/**
	 * Creates an empty token on the first call, and every later call returns that same object.
	 */
	public synchronized static AuthenticatedToken getInstance() {
		if (_authToken == null)
			_authToken = new AuthenticatedToken();
		
		return _authToken;
	}
	
	/**
	 * The arguments are used only when no instance exists yet, giving an internal user with
	 * revision 0 and version 1.0. Otherwise they are ignored and the existing token is returned.
	 */
	public synchronized static AuthenticatedToken getInstance(String userId, String token) {
		if (_authToken == null)
			_authToken = new AuthenticatedToken(userId, token);
		
		return _authToken;
	}
	
	/**
	 * Replaces the shared instance unconditionally, so passing null has the same effect as logout.
	 */
	public synchronized static AuthenticatedToken getInstance(AuthenticatedToken auth) {
		_authToken = auth;
		
		return _authToken;
	}
	
	public String getUserType() {
		return mUserType;
	}
	
	public UserInfo getUserInformation() {
		return mUserInfo;
	}

	public void setUserInformation(UserInfo info) {
		mUserInfo = info;
	}
	
	public void setPolicy(Policy policy) {
		mPolicy = policy;
	}
	
	public boolean isExternalUser() {
		return mIsExternalUser;
	}
	
	public Policy getPolicy() {
		return mPolicy;
	}
	
	public void setDevice(Device device) {
		mDevice = device;
	}
	
	/**
	 * Clears the shared static instance rather than this object's fields, so the next getInstance
	 * call builds a new token.
	 */
	public void logout() {
		_authToken = null;
	}
	
	public Device getDevice() {
		return mDevice;
	}
	
	public void setVersion(float version) {
		mVersion = version;
	}
	
	public float getVersion() {
		return mVersion;
	}
	
	public void setServerLoginTime(Date time) {
		mServerLoginTime = time;
	}
	
	public Date getServerLoginTime() {
		return mServerLoginTime;
	}
	
	public void setUserId(String userid) {
		mUserId = userid;
	}
	
	public void setAuthToken(String token) {
		mToken = token;
	}
	
	public void setPolicyRevision(long revision) {
		mRevision = revision;
	}
	
	public void setOfflinePassword(String passwd) {
		mOfflinePassword = passwd;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	public String getAuthToken() {
		return mToken;
	}
	
	public long getPolicyRevision() {
		return mRevision;
	}
	
	public String getOfflinePassword() {
		return mOfflinePassword;
	}
	
	public boolean isDeleteDownloadFile() {
		return isDeleteDownloadFile;
	}
	public void setIsDeleteDownloadFile(boolean isDeleteDownloadFile) {
		this.isDeleteDownloadFile = isDeleteDownloadFile;
	}

	public boolean isCheckMDM() {
		return mCheckMDM;
	}

	public void setCheckMDM(boolean checkMDM) {
		this.mCheckMDM = checkMDM;
	}

	public void setUserEmail(String email) {
		mEmail = email;
	}
	
	/**
	 * Prefers the user id when it contains '@', then an explicitly set email, then the email from
	 * the attached user info, and otherwise returns null. For example, id "kim" with no email set
	 * and a user info email "k@x" returns "k@x".
	 */
	public String getUserEmail() {
		if (mUserId.contains("@"))
			return mUserId;
		if (mEmail != null)
			return mEmail;
		if (mUserInfo != null && mUserInfo.getEmail() != null)
			return mUserInfo.getEmail();
		return null;
	}
}
