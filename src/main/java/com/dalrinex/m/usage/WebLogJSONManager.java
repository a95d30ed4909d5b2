/*
 * Builds a JSON usage report for one device and user and posts it to the web-usage URL taken from
 * a DomainPolicy. The constructor reads that URL and the root domain id and URL once. initUsageLog
 * then replaces the query with header, device and user objects. Each addUsageLog call appends one
 * event to an array created on first use, and sendUsageLog attaches the array under the usage key
 * and sends the whole query over a new JSONConnection. initUsageLog leaves the array alone, so
 * events stay queued across init and send until clear drops both, after which initUsageLog must
 * run again before the next send.
 */
package com.dalrinex.m.usage;

import android.location.Location;
import android.util.Log;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.json.JSONConnection;
import com.dalrinex.m.users.UserInfo;
import com.dalrinex.m.web.policy.DomainPolicy;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebLogJSONManager implements Serializable{
	static public final String KEY_VERSION 		= "version";
	static public final String KEY_HEADER 		= "header";
	static public final String KEY_TYPE 		= "type";
	static public final String KEY_TIME_ZONE 	= "timezone";
	static public final String KEY_DSD_CODE 	= "dsdCode";
	
	static public final String KEY_DEVICE 		= "device";
	static public final String KEY_CODE 		= "code";
	static public final String KEY_NAME 		= "name";
	static public final String KEY_IP 			= "ip";
	
	static public final String KEY_USER 		= "user";
	
	static public final String KEY_USAGE 		= "usage";
	static public final String KEY_TIME_TEXT 	= "timeText";
	static public final String KEY_ACCESS 		= "action";
	static public final String KEY_RESULT 		= "result";
	static public final String KEY_URL 			= "url";
	static public final String KEY_DOMAIN_POLICY 			= "domainPolicy";
	static public final String KEY_DATA 		= "data";
	static public final String KEY_LOCATION 	= "location";
	static public final String KEY_LATITUDE 	= "lat";
	static public final String KEY_LONGITUDE 	= "lng";
	
	static public final String ACTION_ACCESS	= "ACCESS";
	static public final String ACTION_SCREEN_CAPTURE	= "CAPTURE";
	static public final String USAGE_SEND_TYPE = "FMG-WEB-USAGE";
	/**
	 * Sent in the header; addUsageLog formats every event time in the same GMT0 zone, so the
	 * header and the entries agree.
	 */
	static public final String USAGE_TIME_ZONE = "GMT0";
	
	private String mUrl;
	/**
	 * The request body: the constructor starts it empty, initUsageLog rebuilds it and clear sets
	 * it to null.
	 */
	JSONObject query;
	JSONConnection mConnection;
	AuthenticatedToken mAuth;
	/**
	 * Pending events; null until the first addUsageLog after construction or clear.
	 */
	JSONArray mUsageArray;
	String mRootDomain, mRootUrl;
	String mLogStack, mContentId;
	
	private static final long serialVersionUID = -2473956194558559179L;
	
	public WebLogJSONManager(AuthenticatedToken auth, DomainPolicy domainPolicy) throws UnsupportedException{
		mUrl = domainPolicy.getWebUsageUrl();
		query = new JSONObject();
		mAuth = auth;
		mRootDomain = domainPolicy.getRootDomainId();
		mRootUrl = domainPolicy.getRootUrl();		
	}
	
	public void initUsageLog(String ip) throws JSONException{
		query = new JSONObject();
		
		JSONObject header = new JSONObject();
		header.put(KEY_TYPE, USAGE_SEND_TYPE);
		// Gives "2.0"; the decimal separator is always a dot.
		header.put(KEY_VERSION, String.format(Locale.US, "%.1f", 2.0f));
		header.put(KEY_TIME_ZONE, USAGE_TIME_ZONE);
		header.put(KEY_DSD_CODE, mRootDomain);
		query.put(KEY_HEADER, header);
		
		JSONObject device = new JSONObject();
		device.put(KEY_CODE, mAuth.getDevice().getDeviceId());
		device.put(KEY_NAME, mAuth.getDevice().getDeviceName());
		device.put(KEY_IP, ip);
		query.put(KEY_DEVICE, device);
		
		JSONObject user = new JSONObject();
		UserInfo userInfo = mAuth.getUserInformation();
		user.put(KEY_CODE, userInfo.getUserId());
		user.put(KEY_NAME, userInfo.getUserName());
		user.put(UserInfo.KEY_DEPT_CODE, userInfo.getDeptmentCode());
		user.put(UserInfo.KEY_DEPT_NAME, userInfo.getDeptmentName());
		user.put(UserInfo.KEY_POSITION_CODE, userInfo.getPositionCode());
		user.put(UserInfo.KEY_POSITION_NAME, userInfo.getPositionName());
		user.put(UserInfo.KEY_EMAIL, userInfo.getEmail());
		query.put(KEY_USER, user);
	}
	
	/**
	 * time must not be null, since it is formatted directly; loc may be null.
	 */
	public void addUsageLog(String access, boolean isAccessSecess, Date time, String dataForAction, Location loc) throws JSONException{
		if(mUsageArray == null){
			mUsageArray = new JSONArray();
		}
		
		JSONObject usageItem = new JSONObject();
		
		// Formats in GMT whatever the device zone is, so a Date at epoch 0 becomes "1970-01-01
		// 00:00:00".
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
		usageItem.put(KEY_TIME_TEXT, timeFormat.format(time));
		
		usageItem.put(KEY_ACCESS, access);
		// The boolean is stored as the string OK or FAIL.
		usageItem.put(KEY_RESULT, isAccessSecess?"OK":"FAIL");
		
		// Both url and domainPolicy carry the root URL from the policy rather than a per-event
		// value.
		usageItem.put(KEY_URL, mRootUrl);
		usageItem.put(KEY_DOMAIN_POLICY, mRootUrl);
		
		// The data key is left out entirely when no data is given.
		if(dataForAction != null){
			usageItem.put(KEY_DATA, dataForAction);
		}
		// A location object is always written; without a Location both coordinates are 0.0.
		if(loc != null){
			JSONObject location = new JSONObject();
			location.put(KEY_LATITUDE, loc.getLatitude() );
			location.put(KEY_LONGITUDE, loc.getLongitude() );
			usageItem.put(KEY_LOCATION, location );
		}else{
			JSONObject location = new JSONObject();
			location.put(KEY_LATITUDE, 0.0 );
			location.put(KEY_LONGITUDE, 0.0 );
			usageItem.put(KEY_LOCATION, location );
		}
		// The indented copy is used only for the log line; the stored entry is unformatted.
		String forLog = usageItem.toString(4);
		Log.e("FMDRM Usage Log", "usage log added: "+forLog);
		mUsageArray.put(usageItem);
	}
	
	public void sendUsageLog() throws JSONException,
			IOException, HttpResponseFailException {
		// With no events added the array is null, and org.json's put with a null value removes the
		// key, so the report then has no usage field. Sending does not empty the array.
		query.put(KEY_USAGE, mUsageArray);
		Log.i("getUsageLogs", "Usage Connection Url: " + mUrl );

		// A new connection is made for each send. I/O and HTTP failures from send reach the caller
		// with the queued events kept.
		mConnection = new JSONConnection(mUrl);
		mConnection.setQuery(query);
		mConnection.setContentType("binary/octet-stream");
		mConnection.setDalrinexJSONType("FMG-ACCESS-LOG");
		mConnection.send();
	}

	/**
	 * addUsageLog recreates the array on its own, but the query exists again only after
	 * initUsageLog.
	 */
	public void clear() {
		query = null;
		mUsageArray = null;
	}
}
