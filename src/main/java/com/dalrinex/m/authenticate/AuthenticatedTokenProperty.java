/*
 * Persists login and server settings in one SharedPreferences store, with one key per value. Every
 * setter opens its own Editor and calls commit() synchronously, so each call is written before it
 * returns. Getters fall back to null, false or 0 when a key was never written or was cleared by
 * clean(). Instances come from getInstance, which keeps the first one it builds, or from the
 * public constructor.
 */
package com.dalrinex.m.authenticate;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Date;

public class AuthenticatedTokenProperty {

    public static final String FILE_NAME = "dalrinexLoginPref";
    /**
     * Shared instance built by the first getInstance call; later calls return it and ignore the
     * SharedPreferences they pass.
     */
    private static AuthenticatedTokenProperty _instance = null;
    private final String DOMAIN = "domain";
    private final String SERVER_NAME = "server_name";
    private final String SERVER_URL = "server_url";
    private final String ID = "userId";
    private final String AUTH_INFO = "authInfo";
    private final String POLICY_REVISION = "policy_revision";
    private final String LATEST_LOGIN_TIME = "latest_login_time";
    private final String LOGIN_DURATION = "login_duration";
    private final String DELETEDOWNLOADFILE = "delete_download_file";
    private final String OFFLINE_PASSWORD = "offline_password";
    private final String AUTH_VERSION = "auth_version";
    /**
     * Key name differs from the constant name; setEmailLoginTime and getEmailLoginTime both use
     * this constant, so they stay in step.
     */
    private final String EXTRAL_APP_LOGIN_TIME = "email_login_time";

    private SharedPreferences      mPref;
    /**
     * Milliseconds per minute, used to store the login duration in milliseconds.
     */
    private final long MINUTE = 60 * 1000; // 1 min = 1 * 60 sec * 1000 ms

    public AuthenticatedTokenProperty (SharedPreferences pref) {
        super();
        mPref = pref;

        // A missing key reads as 0 and a negative stored value is below 0, so both cases write an
        // explicit 0; a positive duration is left as it is.
        if (getLoginTimeDuration() <= 0) {
            Editor edit = mPref.edit();
            edit.putLong(LOGIN_DURATION, 0);
            edit.commit();
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized AuthenticatedTokenProperty getInstance(SharedPreferences pref) {
        if (_instance == null) {
            _instance = new AuthenticatedTokenProperty(pref);
        }
        return _instance;
    }

    public String getDomain() {
        return mPref.getString(DOMAIN, null);
    }

    public String getId() {
        return mPref.getString(ID, null);
    }

    public String getAuthInfo () {
        return mPref.getString(AUTH_INFO, null);
    }

    public  String getServerName() {
        return mPref.getString(SERVER_NAME, null);
    }

    public String getServerUrl() {
        return mPref.getString(SERVER_URL, null);
    }

    public boolean isDeleteDownloadFile() {
        return mPref.getBoolean(DELETEDOWNLOADFILE, false);
    }

    public Long getPolicyRevision() {
        return mPref.getLong(POLICY_REVISION, 0);
    }

    public Long getLatestLoginTime() {
        return mPref.getLong(LATEST_LOGIN_TIME, 0);
    }

    /**
     * Returns milliseconds, not minutes, because setLoginDuration scales its argument before
     * storing it.
     */
    public Long getLoginTimeDuration() {
        return mPref.getLong(LOGIN_DURATION, 0);
    }

    public float getAuthVersion() {
        return mPref.getFloat(AUTH_VERSION, 0.0f);
    }

    public String getOfflinePassword() {
        return mPref.getString(OFFLINE_PASSWORD, null);
    }

    public void setDomain(String domain) {
        Editor edit = mPref.edit();
        edit.putString(DOMAIN, domain);
        edit.commit();
    }

    public void setServerName(String server) {
        Editor edit = mPref.edit();
        edit.putString(SERVER_NAME, server);
        edit.commit();
    }

    public void setServerUrl(String server) {
        Editor edit = mPref.edit();
        edit.putString(SERVER_URL, server);
        edit.commit();
    }

    /**
     * Stores the current epoch time in milliseconds under the same key that setLogin writes.
     */
    public void setCurrentTime() {
        Editor edit = mPref.edit();
        edit.putLong(LATEST_LOGIN_TIME, new Date().getTime());
        edit.commit();
    }

    public void setEmailLoginTime() {
        Editor edit = mPref.edit();
        edit.putLong(EXTRAL_APP_LOGIN_TIME, new Date().getTime());
        edit.commit();
    }

    /**
     * Uses an inline key string, so getUserType must use the exact same literal.
     */
    public void setUserType(String userType) {
        Editor edit = mPref.edit();
        edit.putString("USER_TYPE", userType);
        edit.commit();
    }

    public String getUserType() {
        return mPref.getString("USER_TYPE", null);
    }

    public long getEmailLoginTime() {
        return mPref.getLong(EXTRAL_APP_LOGIN_TIME, 0);
    }

    /**
     * For example, 30 minutes is stored as 30 * 60000 = 1,800,000 ms; a negative argument is
     * written as given.
     */
    public void setLoginDuration(long minutes) {
        Editor edit = mPref.edit();
        edit.putLong(LOGIN_DURATION, minutes * MINUTE);
        edit.commit();
    }

    public void setLogin (String userId, String authToken, long PolRevision) {
        Editor edit = mPref.edit();
        edit.putString(ID, userId);
        edit.putString(AUTH_INFO, authToken);
        edit.putLong(POLICY_REVISION, PolRevision);
        edit.putLong(LATEST_LOGIN_TIME, new Date().getTime());
        edit.commit();
    }

    /**
     * Writes the offline password and version in one commit, then the identity, token, revision
     * and login time in a second commit through the three-argument overload.
     */
    public void setLogin(String userId, String authToken, long PolRevision,
            String offlinepassword, float version) {
        Editor edit = mPref.edit();
        edit.putString(OFFLINE_PASSWORD, offlinepassword);
        edit.putFloat(AUTH_VERSION, version);
        edit.commit();
        setLogin(userId, authToken, PolRevision);
    }

    public void setDeleteDownloadFile(boolean delete) {
        Editor edit = mPref.edit();
        edit.putBoolean(DELETEDOWNLOADFILE, delete);
        edit.commit();
    }

    /**
     * Removes every key in this store, including the user type and both login times; getters then
     * return their defaults, so the duration reads as 0 again.
     */
    public void clean () {
        Editor edit = mPref.edit();
        edit.clear();
        edit.commit();
    }
}
