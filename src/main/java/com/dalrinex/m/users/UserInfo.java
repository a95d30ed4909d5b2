/*
 * Holds one user's identity fields, filled from a JSON object, such as the reply
 * UserInfoJSONManager receives, or directly through constructors, and read through getters.
 */
package com.dalrinex.m.users;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable{
	private static final long serialVersionUID = -629767850090489984L;
	private float mVersion;
	private String mUserId;
	private String mUserName;
	private String mDeptCode;
	private String mDeptName;
	private String mPositionCode;
	private String mPositionName;
	private String mEmail;
	
	/**
	 * JSON names read by the JSON constructor; WebLogJSONManager reuses several of them when it
	 * writes its user object.
	 */
	public static String KEY_USER_ID = "userId";
	public static String KEY_USER_NAME = "userName";
	public static String KEY_EMAIL = "email";
	public static String KEY_DEPT_CODE = "deptCode";
	public static String KEY_DEPT_NAME = "deptName";
	public static String KEY_POSITION_CODE = "positionCode";
	public static String KEY_POSITION_NAME = "positionName";
	
	public static String KEY_VERSION = "version";
	
	
	public float getVersion(){return mVersion;}
	public String getUserId(){return mUserId;}
	public String getUserName(){return mUserName;}
	public String getDeptmentCode(){return mDeptCode;}
	public String getDeptmentName(){return mDeptName;}
	public String getPositionCode(){return mPositionCode;}
	public String getPositionName(){return mPositionName;}
	public String getEmail(){return mEmail;}
	
	/**
	 * A version key switches on the longer form, where version, deptCode, positionCode and email
	 * are required too; without it those stay 0 and null. userId, userName, deptName and
	 * positionName are always required, and any missing key throws JSONException from getString.
	 */
	public UserInfo(JSONObject data) throws JSONException{
		if ( data.has(KEY_VERSION) ) {
			float version                 = (float) data.getDouble( KEY_VERSION ); 
			mVersion	  				  = version;
			mDeptCode	 				  = data.getString(KEY_DEPT_CODE);
			mPositionCode 				  = data.getString(KEY_POSITION_CODE);
			mEmail						  = data.getString(KEY_EMAIL);
		}
		mUserId		  = data.getString(KEY_USER_ID);
		mUserName     = data.getString(KEY_USER_NAME);
		mDeptName    = data.getString(KEY_DEPT_NAME);
		mPositionName = data.getString(KEY_POSITION_NAME);
	}
	
	public UserInfo(float version,String userId,String userName,String deptCode,String deptName,String positionCode,String positionName,String email){
		this.mVersion = version;
		this.mUserId = userId;
		this.mUserName = userName;
		this.mDeptCode = deptCode;
		this.mDeptName = deptName;
		this.mPositionCode = positionCode;
		this.mPositionName = positionName;
		this.mEmail = email;
	}
	/**
	 * In this form version stays 0.0 and both codes stay null.
	 */
	public UserInfo(String userId,String userName,String deptName,String positionName,String email){
		this.mUserId = userId;
		this.mUserName = userName;
		this.mDeptName = deptName;
		this.mPositionName = positionName;
		this.mEmail = email;
	}
	
	@Override
	public String toString() {
		// %f uses the default locale and six decimals, so version 2 prints as 2.000000, or
		// 2,000000 where the comma is the separator; null fields print as null.
		return String.format("%f, %s, %s, %s, %s, %s, %s, %s", mVersion, mUserId, mUserName, mDeptCode, mDeptName, mPositionCode, mPositionName, mEmail);
	}
}
