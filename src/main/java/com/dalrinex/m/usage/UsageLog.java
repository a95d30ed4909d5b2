/*
 * Parses one usage entry from the server's reply into a purpose code, a time, a location, the
 * current content name and user details, exposed through read-only getters.
 */
package com.dalrinex.m.usage;

import com.dalrinex.m.users.UserInfo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용내역 로그 정보 클래스<br>
 * getUsageLogs 메소드를 통해서 사용내역을 가져오면 이 클래스로 파싱됩니다
 *
 */
public class UsageLog implements Serializable {
	
	private static final long serialVersionUID = -5908434193400161279L;
	
	private static String KEY_PURPOSE = "purpose";
    private static String KEY_TIME = "time";
    private static String KEY_LOCATION = "location";
    private static String KEY_LONGITUDE = "lng";
    private static String KEY_LATITUDE = "lat";
    private static String KEY_CURRENT_CONTENT_NAME = "currentContentName";
    private static String KEY_USER = "user";
    
    /**
     * Purpose codes that callers can compare with getPurpose.
     */
    public static final int MODE_VIEW = 2; 
    public static final int MODE_DECRYPT = 3;
    public static final int MODE_EDIT = 12;
    
    private int mPorpose;
    private Date mTime;
    private double mLatitude;
    private double mLongitude;
    private String mContentName;
    private UserInfo mUser;
	
    /**
     * 위도를 반환합니다
     * @return 위도 값
     */
    public double getLatitude() {
		return mLatitude;
	}
    
    /**
     * 경도를 반환합니다
     * @return 경도 값
     */
    public double getLongitude() {
		return mLongitude;
	}
    
    /**
     * 사용목록을 반환합니다. MODE 약어 필드 값 을 참조하십시오.
     * @return 사용목록
     */
    public int getPurpose() {
    	return mPorpose;
    }
    
    /**
     * 사용시간을 반환합니다
     * @return 사용시간
     */
    public Date getTime() {
    	return mTime;
    }
    
    /**
     * 사용자의 정보를 반환합니다
     * @return 사용자의 정보
     */
    public UserInfo getUserInfo() {
    	return mUser;
    }
    
    /**
     * 콘텐즈의 이름을 반환합니다
     * @return 콘텐츠 이름
     */
    public String getContentsName() {
    	return mContentName;
    }
        
    /**
     * Needs purpose, time, a location holding lat and lng, currentContentName and user; org.json
     * getters throw JSONException when any is missing or has the wrong type.
     */
    public UsageLog (JSONObject usage) throws JSONException {
    	
    	mPorpose = usage.getInt(KEY_PURPOSE);
    	
        String timeString = usage.getString(KEY_TIME);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Read as GMT0 with the same pattern the manager writes; text that does not match is
        // printed and leaves mTime null, so getTime can return null.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
        try {
			mTime = dateFormat.parse(timeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
        JSONObject location = usage.getJSONObject(KEY_LOCATION);
        mLatitude = location.getDouble(KEY_LATITUDE);
        mLongitude = location.getDouble(KEY_LONGITUDE);
        mContentName = usage.getString(KEY_CURRENT_CONTENT_NAME);
        
        JSONObject userInfo = usage.getJSONObject(KEY_USER);
        // The nested user object is parsed by UserInfo's own constructor.
        mUser = new UserInfo(userInfo);
    }
    
}
