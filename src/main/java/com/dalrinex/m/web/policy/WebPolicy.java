/*
 * Serializable holder for one parsed web security policy: access and logging switches, login and
 * auto-login rules, device restrictions, watermarks keyed by id, location entries and signature
 * values. WebPolicyHandler creates it at document start and fills it through the setters as
 * elements open or close. Apart from parsing the until timestamp, the class only stores and
 * returns what it is given.
 */
package com.dalrinex.m.web.policy;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WebPolicy implements Serializable {
	
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 222222222221L;
	
	private String mVersion;
	private Date mUntil;            // service policy ends        
	
	private String mStatusCode;
	private String mStatusMessage; 
	/**
	 * Null until a watermark group has been parsed; see hasWatermark.
	 */
	private HashMap<String, Watermarks> mWatermarksMap;
	/**
	 * Null means no location-based policy was parsed; hasLocalPolicy counts an empty list as
	 * present.
	 */
	private ArrayList<Location> mLocations;
	private String mWatermarkId;
	
	private String mSignatureId;
	private String mSignatureValue;
	
	private String mRootUrl;
	private int mLoginTimeout;
	
	private boolean mEnableCaptureLog; 
	
	private boolean mIsAllowAutoLogin;
	private boolean mEnableCaputreImageLog;
	private boolean mEnableAccessLog;
	private boolean mEanbleWebAccess;
	private boolean mScreenCapture; // true 일 때 screen capture 방지
	
	/**
	 * Held in milliseconds; the handler multiplies the day count from the policy by one day in ms.
	 */
	private long mAutoLoginPeriod;
	private boolean mIsAllowRootedDevice;
	private boolean mIsAllowUSBConnected;
	
	public void setCapturePrevent(boolean bool){
		mScreenCapture = bool;
	}
	
	public boolean isCapturePrevent(){
		return mScreenCapture;
	}
	
	public void setEnableWebAccess(boolean bool){
		mEanbleWebAccess = bool;
	}
	
	public boolean isEnableWebAccess(){
		return mEanbleWebAccess;
	}
	
	
	
	public void setTimeout(int time) {
		mLoginTimeout = time;
	}
	
	public int getTimeout(){
		return mLoginTimeout;
	}
	
	public void setIsCaptureLog(boolean bool) {
		this.mEnableCaptureLog = bool;
	}
	
	public void setIsCaptureImageLog(boolean bool) {
		this.mEnableCaputreImageLog = bool;
	}
	
	public void setIsAccessLog(boolean bool) {
		this.mEnableAccessLog = bool;
	}
	/**
	 * Writes the value to the log on every call.
	 */
	public boolean isCaptureLog () {
		Log.i("webpolicy", "cature log: " + mEnableCaptureLog);
		return mEnableCaptureLog;
	}
	
	public boolean isCaptureImageLog() {
		return mEnableCaputreImageLog;
	}
	
	public boolean isAccessLog() {
		return mEnableAccessLog;
	}
	
	public String getRootUrl() {
		return mRootUrl;
	}

	public void setRootUrl(String url) {
		this.mRootUrl = url;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	public void setSignatureId(String id ) {
		mSignatureId = id;
	}
	
	public String getSignatureId () {
		return mSignatureId;
	}
	
	public void setSignatureValue(String value) {
		mSignatureValue = value;
	}
	
	public String getSignatureValue(){
		return mSignatureValue;
	}
	
	
	public Date getUntil() {
		return mUntil;
	}

	/**
	 * Expects a yyyy-MM-dd HH:mm string in the default time zone. On a parse failure the stack
	 * trace is printed and mUntil keeps its earlier value, null if it was never set.
	 */
	public void setUntil(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
			mUntil = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void setWatermarks(HashMap<String, Watermarks> watermarks) {
		mWatermarksMap = watermarks;
	}
	
	/**
	 * Throws NullPointerException when no map was set, so check hasWatermark first; returns null
	 * for an unknown key.
	 */
	public Watermarks getWatermarks(String key) {
		return mWatermarksMap.get(key);
	}

	public String getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(String statusCode) {
		this.mStatusCode = statusCode;
	}

	public String getStatusMessage() {
		return mStatusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.mStatusMessage = statusMessage;
	}
	
	public boolean hasLocalPolicy() {
		return mLocations != null; 
	}

	public ArrayList<Location> getLocations() {
		return mLocations;
	}

	public void setLocations(ArrayList<Location> locations) {
		this.mLocations = locations;
	}

	/**
	 * False both when no map was set and when the group held no entries.
	 */
	public boolean hasWatermark() {
		return ! (mWatermarksMap == null || mWatermarksMap.isEmpty()); 
	}

	public String getWatermarkId() {
		return mWatermarkId;
	}

	public void setWatermarkId(String watermarkId) {
		this.mWatermarkId = watermarkId;
	}
	
	public boolean isAllowRootedPhone(){
		return mIsAllowRootedDevice;
	}
	
	public void setIsAllowRootedPhone(boolean allow) {
		mIsAllowRootedDevice = allow;
	}
	
	public boolean isAllowUSBConnected(){
		return mIsAllowUSBConnected;
	}
	
	public void setIsAllowUSBConnected(boolean allow) {
		mIsAllowUSBConnected = allow;
	}

	@Override
	public String toString() {
		// Leaves out the watermark id and the auto-login, rooted-device and USB settings.
		return "WebPolicy [mVersion=" + mVersion + ", mUntil=" + mUntil + ", mStatusCode=" + mStatusCode
				+ ", mStatusMessage=" + mStatusMessage
				+ ", mWatermarksMap=" + mWatermarksMap + ", mLocations=" + mLocations + ", mSignatureId=" + mSignatureId
				+ ", mSignatureValue=" + mSignatureValue + ", mRootUrl=" + mRootUrl + ", mLoginTimeout=" + mLoginTimeout
				+ ", mEnableCaptureLog=" + mEnableCaptureLog + ", mEnableCaputreImageLog=" + mEnableCaputreImageLog
				+ ", mEnableAccessLog=" + mEnableAccessLog + ", mEanbleWebAccess=" + mEanbleWebAccess
				+ ", mScreenCapture=" + mScreenCapture + "]";
	}

	public boolean isAllowAutoLogin() {
		return mIsAllowAutoLogin;
	}

	public void setIsAllowAutoLogin(boolean mIsAllowAutoLogin) {
		this.mIsAllowAutoLogin = mIsAllowAutoLogin;
	}

	public long getAutoLoginPeriod() {
		return mAutoLoginPeriod;
	}

	public void setAutoLoginPeriod(long mAutoLoginPeriod) {
		this.mAutoLoginPeriod = mAutoLoginPeriod;
	}
}
