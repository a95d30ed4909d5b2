/*
 * Front for account and device flows. Each public method reads one endpoint from PropertyManager,
 * creates a fresh HTTP helper holding the device id, applies the language code computed once in
 * the constructor, and sends one request; every failure reaches the caller as an exception. Device
 * linking and password change each take two calls: a request step, then a step that submits a
 * validation code (verifyDeviceLink, requestPasswordChange). checkValidLink submits a registration
 * validation code to the register URL. Nothing is cached between calls except the locale string.
 */
package com.dalrinex.m.fse;

import android.util.Log;

import com.dalrinex.m.authenticate.PasswordEncryptFailException;
import com.dalrinex.m.device.Device;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;
import com.dalrinex.m.properties.PropertyManager;

import java.io.IOException;
import java.util.Locale;

public class FSEUserManager {
    /**
     * These integers are what requestReAuth actually sends; ReAuthType is mapped onto them.
     */
    public static final int REAUTH_REGISTER = 1;
    public static final int REAUTH_DEVICE = 2;
    public static final int REAUTH_CHANGE_PASSWORD = 3;

    public static final String ERROR_USER_ALREADY_EXISTS = "USER_ALREADY_EXISTS";
    public static final String ERROR_NOT_SUPPORTED_APP = "NOT_SUPPORTED_APP";
    public static final String ERROR_VER_NOT_SUPPORTED = "VER_NOT_SUPPORTED";
    public static final String ERROR_VALIDATION_CODE_EXPIRED = "VALIDATION_CODE_EXPIRED";
    public static final String ERROR_NOT_VALID_USERID = "NOT_VALID_USERID";
    public static final String ERROR_INVALID_NONCE_PASSWORD = "INVALID_NONCE_PASSWORD";
    public static final String ERROR_INVALID_PASSWORD_SIGNIN = "INVALID_PASSWORD_SIGNIN";
    public static final String ERROR_WRONG_AUTHCODE = "WRONG_AUTHCODE";
    public static final String WRONG_DEVICEID = "WRONG_DEVICEID";
    
    public static final String FASOOVIEW_CLIENT = "V";
    public static final String FASOOVIEWPLUS_CLIENT = "E";
    
    
    
    /**
     * Mapping used by requestReAuth: Auth to 1, Device to 2, ChangePassword to 3.
     */
    public enum ReAuthType {
    	Auth,
    	Device,
    	ChangePassword
    }

    private final String TAG = "FSEUserManager";
    private PropertyManager mProp;
    private Device mDevice;
    /**
     * Always one of "ko", "ja-JP" or "en" once the constructor has run.
     */
    private String mlocaleString = null;

    public FSEUserManager(
            PropertyManager prop,
            Device device,
            Locale locale) {
        
        mProp = prop;
        mDevice = device;
        
        
       
        // locale must be non-null. Locale.getLanguage gives only the language code, for example
        // "ko" for a Korean locale, which maps to "ko", and "ja", which maps to "ja-JP". Any other
        // language, for example "fr", falls back to "en".
        String lang = locale.getLanguage();
        
        if (lang.equals("ko_KR") || lang.equals("ko"))
    		mlocaleString = "ko";
        else if (lang.equals("ja_JP") || lang.equals("JP") || lang.equals("ja"))
        	mlocaleString = "ja-JP";
    	else
    		mlocaleString = "en";
    }

    public void requestUserRegister(
            String userId,
            String password)
            throws HttpRequestFailException, HttpResponseFailException,
            PasswordEncryptFailException, IOException,
            NullQueryValueException {
        // Registration needs both the bootstrap URL and the register URL; the user id, password
        // and device id all go to FSEUserRegisterHttp, which sends the request.
        String initUrl = mProp.getBootstrapUrl(null);
        String registUrl = mProp.getFSERegisterUrl(null);
        Log.i(TAG, "root url: " + initUrl + ", " + registUrl);
        FSEUserRegisterHttp http = new FSEUserRegisterHttp(initUrl, registUrl, userId, password, mDevice.getDeviceId());
        http.setLocale(mlocaleString);
        
        http.request();
    }

    /**
     * First step of a password change: it posts only the user id and device id to the
     * change-password URL.
     */
    public void requestValidationEmailForPasswordChange(
            String userId)throws HttpRequestFailException, HttpResponseFailException,
            PasswordEncryptFailException, IOException,
            NullQueryValueException {
        String initUrl = mProp.getBootstrapUrl(null);
        String passwordUrl = mProp.getFSEChangePasswordUrl(null);
        FSEUserPasswordHttp http = new FSEUserPasswordHttp(initUrl, passwordUrl, mDevice.getDeviceId());
        http.setLocale(mlocaleString);
        
        http.request(userId);
    }

    /**
     * Second step of a password change, which needs the validation code from the first step.
     * requestChangePassword contacts the bootstrap URL before the change-password URL.
     */
    public void requestPasswordChange(
            String email,
            String password,
            String validationCode)throws HttpRequestFailException, HttpResponseFailException,
            PasswordEncryptFailException, IOException,
            NullQueryValueException {
        String initUrl = mProp.getBootstrapUrl(null);
        String passwordUrl = mProp.getFSEChangePasswordUrl(null);
        FSEUserPasswordHttp http = new FSEUserPasswordHttp(initUrl, passwordUrl, mDevice.getDeviceId());
        http.setLocale(mlocaleString);
        
        http.requestChangePassword(email, password, validationCode);
    }

    /**
     * Device linking uses only the device-register URL; no bootstrap request is made.
     */
    public void requestDeviceRegister(
            String userId)throws HttpRequestFailException, HttpResponseFailException,
            PasswordEncryptFailException, IOException,
            NullQueryValueException {
        String url = mProp.getFSEDeviceRegisterUrl(null);
        FSEDeviceRegisterHttp http = new FSEDeviceRegisterHttp(url, mDevice.getDeviceId());
        http.setLocale(mlocaleString);
        
        http.request(userId);
    }

    /**
     * Confirms the device link started by requestDeviceRegister, sending the code to the same URL.
     */
    public void verifyDeviceLink(
            String validationCode)throws HttpRequestFailException, HttpResponseFailException,
            PasswordEncryptFailException, IOException,
            NullQueryValueException {
        String url = mProp.getFSEDeviceRegisterUrl(null);
        FSEDeviceRegisterHttp http = new FSEDeviceRegisterHttp(url, mDevice.getDeviceId());
        http.setLocale(mlocaleString);
        
        http.validate(validationCode);
    }

    /**
     * Submits a registration validation code to the register URL; the code is given to the helper
     * through its constructor, not through request.
     */
    public void checkValidLink(
            String vaildationCode)throws HttpRequestFailException, HttpResponseFailException,
            PasswordEncryptFailException, IOException,
            NullQueryValueException {
        String url = mProp.getFSERegisterUrl(null);
        FSEUserValidationHttp http = new FSEUserValidationHttp(url, vaildationCode, mDevice.getDeviceId());
        http.setLocale(mlocaleString);
        
        http.request();
    }

    public void requestReAuth(
    		ReAuthType reAuthType,
            String email)throws HttpRequestFailException, HttpResponseFailException,
            PasswordEncryptFailException, IOException,
            NullQueryValueException{ 
    	// A switch on a null reAuthType throws NullPointerException, so the initial value matters
    	// only for definite assignment; every enum value is covered below.
    	int authType = REAUTH_REGISTER;
    	
    	switch(reAuthType) {
    	case Device:
    		authType = REAUTH_DEVICE;
    		break;
    	case Auth:
    		authType = REAUTH_REGISTER;
    		break;
    	case ChangePassword:
    		authType = REAUTH_CHANGE_PASSWORD;
    		break;
    	}
    	
        String reauthUrl = mProp.getFSEReAuthUrl(null);
        // The client type is fixed to "V" for every re-authentication, whatever the caller's app.
        FSEUserReAuthHttp http = new FSEUserReAuthHttp(reauthUrl, mDevice.getDeviceId(),FASOOVIEW_CLIENT);
        http.setLocale(mlocaleString);
        
        http.request(authType, email);
    }
}
