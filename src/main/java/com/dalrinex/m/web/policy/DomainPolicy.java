/*
 * Holds one domain policy read from the server's XML: root domain and URL, version, signature id
 * and value, expiry time, status code and message, web usage URL, authentication flag and
 * watermark groups. DomainPolicyHandler fills it through the setters while parsing, and callers
 * read it afterward. Watermark groups are stored keyed by group id. The group that applies is the
 * one whose key matches the id given separately to setWatermarkId, so both must be set before
 * getWatermarks is useful.
 */
package com.dalrinex.m.web.policy;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * This class is for saving and delivering Domain Policy objects.
 * Domain Policy are used to watermarks and limit some of features for a specific domain.
 */
public class DomainPolicy implements Serializable{
	
	private static final long serialVersionUID = 194821349648050698L;

	private String mRootDomainId;
	
	private String mRootUrl;
	private String mVersion;
	private String mSignatureId;
	private String mSignatureValue;
	private Date mUntil;
	private HashMap<String, Watermarks> mWatermarksMap;
	private String mWatermarkId;
	
	private boolean mIsNeedAuth;
	
	private String mStatusCode;
	private String mStatusMessage;
	private String mWebUsageUrl;
	
	public void setRootDomainId(String domianId) {
		mRootDomainId = domianId;
	}
	
	public String getRootDomainId() {
		return mRootDomainId;
	}

	public String getRootUrl() {
		return mRootUrl;
	}
	
	/**
	 * Returns false regardless of any field, so screen capture is reported as disabled for every
	 * domain policy.
	 */
	public boolean enableScreenCapture() {
		return false;
	}

	public void setRootUrl(String url) {
		mRootUrl = url;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	public void setSignatureId(String id) {
		mSignatureId = id;
	}

	public String getSignatureId() {
		return mSignatureId;
	}

	public void setSignatureValue(String value) {
		mSignatureValue = value;
	}

	public String getSignatureValue() {
		return mSignatureValue;
	}

	public Date getUntil() {
		return mUntil;
	}

	/**
	 * Parses text in the pattern year-month-day hour:minute on a 24-hour clock, using
	 * SimpleDateFormat's default locale and time zone. On a ParseException the stack trace is
	 * printed and mUntil keeps its previous value, which is null if it was never set.
	 */
	public void setUntil(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date mData;
		try {
			mData = dateFormat.parse(date);
			mUntil = mData;
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void setWatermarks(HashMap<String, Watermarks> watermarks) {
		mWatermarksMap = watermarks;
	}
	
	/**
	 * Looks up the group keyed by the id from setWatermarkId. It returns null when no group has
	 * that id, and it needs setWatermarks to have supplied a map first.
	 */
	public Watermarks getWatermarks() {
		return mWatermarksMap.get(mWatermarkId);
	}

	/**
	 * True only when a map has been set and holds at least one group. It does not check that
	 * mWatermarkId names one of those groups.
	 */
	public boolean hasWatermark() {
		if (mWatermarksMap == null || mWatermarksMap.isEmpty()) {
			return false;
		} 
		return true;
	}
	
	public String getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(String mStatusCode) {
		this.mStatusCode = mStatusCode;
	}

	public String getStatusMessage() {
		return mStatusMessage;
	}

	public void setStatusMessage(String mStatusMessage) {
		this.mStatusMessage = mStatusMessage;
	}

	public String getWebUsageUrl() {
		return mWebUsageUrl;
	}

	public void setWebUsageUrl(String url) {
		mWebUsageUrl = url;
	}

	/**
	 * Whether Authentication is required or not
	 */
	public void setNeedAuth(boolean isNeed) {
		mIsNeedAuth = isNeed;
	}
	
	public boolean isNeedAuth() {
		return mIsNeedAuth;
	}

	public String getWatermarkId() {
		return mWatermarkId;
	}

	public void setWatermarkId(String watermarkId) {
		this.mWatermarkId = watermarkId;
	}
	
}
