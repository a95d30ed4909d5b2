/*
 * Builds and sends usage records for one DRM file to the usage server, and fetches that file's
 * stored usage back as UsageLog objects. The constructor captures the header, login token and root
 * domain. initUsageLog then builds the shared query with header, device, user, content and issue
 * sections, and addUsageLog appends timed, located entries to mUsageArray. sendUsageLog attaches
 * that array and posts the query, either on the calling thread or through SendLogTask.
 * sendUsageLogAutoSave writes a failed send's log data to a file and resends it on the next call,
 * while getUsageLogs adds its own fields to the same query.
 */
package com.dalrinex.m.usage;

import android.os.AsyncTask;
import android.util.Log;

import com.dalrinex.m.Native;
import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.dcf.NotDRMFileException;
import com.dalrinex.m.drm.DRMFile;
import com.dalrinex.m.drm.DRMFileInitializeException;
import com.dalrinex.m.drm.DRMHeader;
import com.dalrinex.m.drm.RevokedDRMFileException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.json.JSONConnection;
import com.dalrinex.m.license.License;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.users.UserInfo;
import com.dalrinex.m.util.DataConvert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자의 사용내역을 서버에 전송하거나, 
 * 서버에 저장된 사용내역을 받아오는 기능을 갖는 클래스
 *
 */
public class UsageJSONManager implements Serializable {
		
	private static final long serialVersionUID = -2473956194558559179L;
	
	/**
	 * JSON field names for the outgoing query and the server reply; the type value and the GMT0
	 * zone name are sent as fixed header values.
	 */
	private static String KEY_VERSION = "version";	
	private static String KEY_USERID = "userId";
	private static String KEY_AUTH_TOKEN = "authToken";  
	private static String KEY_DEVICE_ID = "deviceId"; 
	private static String KEY_CODE = "code";	
	private static String KEY_NAME = "name";
	private static String KEY_USER = "user";
	private static String KEY_DEVICE = "device";  
	private static String KEY_CONTENT = "content";
	private static String KEY_USAGE = "usage";	
	private static String KEY_TIME_ZONE = "timezone";
	private static String KEY_DSD_CODE = "dsdCode";
	private static String KEY_START_TIME = "startTime";
	private static String KEY_END_TIME = "endTime";
	private static String KEY_MAX_COUNT = "maxCount";
	private static String KEY_CONTENT_ID = "contentId";
	private static String KEY_PURPOSE = "purpose";
	private static String KEY_TYPE = "type";	
	private static String USAGE_SEND_TYPE = "FMG-USG";
	private static String USAGE_TIME_ZONE = "GMT0";	
	private static String KEY_CURRENT_NAME = "fileName"; 
	private static String KEY_WRITER_USER_CODE = "writerUserCode";
	private static String KEY_WRITER_USER_NAME = "writerUserName";
	private static String KEY_WRITER_USER_DEPT_CODE = "writerUserDeptCode";
	private static String KEY_WRITER_USER_DEPT_NAME = "writerUserDeptName";
	private static String KEY_SECURITY_LEVEL = "securityLevel";
	private static String KEY_OWNER_USER_CODE = "ownerUserCode";
	private static String KEY_OWNER_USER_NAME = "ownerUserName";
	private static String KEY_OWNER_USER_DEPTCODE = "ownerUserDeptCode";
	private static String KEY_OWNER_USER_DEPTNAME = "ownerUserDeptName";
	private static String KEY_ETC1 = "etc1";
	private static String KEY_ETC2 = "etc2";
	private static String KEY_ETC3 = "etc3";
	private static String KEY_ETC4 = "etc4";
	private static String KEY_ETC5 = "etc5";	
	private static String KEY_TIME_TEXT = "timeText";
	private static String KEY_IP = "ip";
	private static String KEY_LOCATION = "location";
	private static String KEY_LATITUDE = "lat";
	private static String KEY_LONGITUDE = "lng";
	private static String KEY_HEADER = "header";
	private static String KEY_ISSUE = "issue";
	private static String KEY_TIME = "time";
	private static String KEY_UNIQUE_CODE = "uniqueCode";
	private static String KEY_SYNCID = "syncId";
	private static String KEY_REVISION = "revision";
	
	DRMHeader mDRMHeader;	
	/**
	 * Replaced on every send or request; sendUsageLogAutoSave reads the log data of the most
	 * recent connection after a failed send.
	 */
	JSONConnection mConnection;
	AuthenticatedToken mAuth;
	PropertyManager mPropManager;
	/**
	 * Created by the first addUsageLog and set to null by clear; entries reach the server only
	 * when sendUsageLog or SendLogTask attaches this array to the query.
	 */
	JSONArray mUsageArray;
	/**
	 * The request body: initUsageLog replaces it, the send methods add the usage array,
	 * getUsageLogs adds its own fields, and clear sets it to null, so initUsageLog must run again
	 * before any later send or fetch.
	 */
	JSONObject query; 
	/**
	 * Holds the header's domain code as a string, not the content id; it feeds the root-domain
	 * lookup and the type 2 unique id.
	 */
	String mContentId;
	String mRootDomain;
	DRMFile mDRMFile ;	
	/**
	 * Text read from the saved log file by sendUsageLogAutoSave and handed to the connection as
	 * extra log data; null when no saved file was read.
	 */
	String mLogStack;
	
	/**
	 * 사용내역 처리 클래스 생성자
	 * @param auth 사용자 로그인 정보
	 * @param propManager 시스템 설정 정보
	 * @param contentId 사용내역을 관리할 파일 정보
	 * @throws DRMFileInitializeException
	 * @throws NotDRMFileException
	 * @throws IOException
	 * @throws RevokedDRMFileException
	 * @throws UnsupportedException
	 */
	public UsageJSONManager(AuthenticatedToken auth, PropertyManager propManager, DRMFile contentId) 
			throws DRMFileInitializeException, NotDRMFileException, IOException, 
			RevokedDRMFileException, UnsupportedException{
		
		// Rejects tokens below login version 1.2 before touching the file, e.g. version 1.1 throws
		// UnsupportedException while 1.2 proceeds.
		if (auth.getVersion() < 1.2) {
			throw new UnsupportedException("Login Version: " + auth.getVersion()); 
		}
		
		mDRMHeader = contentId.getDRMHeader();		
		query = new JSONObject();
		mAuth = auth;
		mPropManager = propManager;
		mDRMFile = contentId;		
		mContentId = new String(mDRMHeader.getDomainCode());
		// The domain code string is the key PropertyManager uses to find the root domain that is
		// sent as dsdCode.
		mRootDomain = mPropManager.getRootDomain(mContentId);		
	}
	
	/**
	 * Returns the id the server files usage under. For header types 1 and 3 this is the header's
	 * content id as is, and for type 2 it is a SHA-1 hex digest of a key built from the file's
	 * metadata. Any other type yields null.
	 */
	private String makeUniqueId(DRMHeader drmHeader)
	{		
		String contentId = null;
		String deviceId;
			
		if( drmHeader.getType() == 1 ||
			drmHeader.getType() == 3 )
		{
			contentId = new String(drmHeader.getContentId());
		}
		else if( drmHeader.getType() == 2 )
		{
			// The key starts with root domain then domain code, and each field below is appended
			// only when non-null and non-empty, with no separators, e.g. root "R", domain "D",
			// name "a.doc" and only ETC2 "x" set gives "RDa.docx".
			deviceId = String.format("%s%s", mRootDomain, mContentId);	
				
			String temp = drmHeader.getContentNameString();
			
			if( temp != null && temp.length() > 0 )
				deviceId += temp;
						
			temp = drmHeader.getWriterUserId();
			if( temp != null && temp.length() > 0 )
				deviceId += temp;				
			
			temp = drmHeader.getWriterDeptId();
			if( temp != null && temp.length() > 0 )
				deviceId += temp; 			
			
			temp = drmHeader.getETC1();
			if( temp != null && temp.length() > 0 )
				deviceId += temp;
					
			temp = drmHeader.getETC2();
			if( temp != null && temp.length() > 0 )
				deviceId += temp;
			
			temp = drmHeader.getETC3();
			if( temp != null && temp.length() > 0 )
				deviceId += temp;
			
			temp = drmHeader.getETC4();
			if( temp != null && temp.length() > 0 )
				deviceId += temp;
			
			temp = drmHeader.getETC5();
			if( temp != null && temp.length() > 0 )
				deviceId += temp;
			
			// The key's default-charset bytes are hashed natively and the digest bytes are
			// rendered as a hex string.
			byte[] resultByte = Native.sha1(deviceId.getBytes(), deviceId.getBytes().length);
			contentId = DataConvert.byteToHexString(resultByte);
			
		}
		
		return contentId;
	}
	
	
	/**
	 * 사용내역을 등록하기 위해 생성
	 * @param ip 사용자 단말의 IP 주소
	 * @param lic 파일의 현재 시점 라이선스
	 * @throws JSONException
	 */
	public void initUsageLog(String ip, License lic) throws JSONException
	{
		// Starts a fresh query on every call, so sections from an earlier init or fetch are
		// dropped, while entries already in mUsageArray are kept.
		query = new JSONObject();
		
		//header
		JSONObject header = new JSONObject();						
		header.put(KEY_TYPE, USAGE_SEND_TYPE);
		// Locale.US keeps a period as decimal separator with one decimal place, so version 1.2 is
		// sent as "1.2" whatever the device locale.
		header.put(KEY_VERSION, String.format(Locale.US, "%.1f", mAuth.getVersion()));
		header.put(KEY_TIME_ZONE, USAGE_TIME_ZONE);		
		header.put(KEY_DSD_CODE, mRootDomain);
		query.put(KEY_HEADER, header);
		
				
		//device
		JSONObject device = new JSONObject();
		device.put(KEY_CODE, mAuth.getDevice().getDeviceId());
		device.put(KEY_NAME, mAuth.getDevice().getDeviceName());
		device.put(KEY_IP, ip);
		query.put(KEY_DEVICE, device);						
		
		//user info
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
		
		//contents info
		JSONObject content = new JSONObject();
		// The content code is the header's raw content id even for type 2 files, unlike the hashed
		// id makeUniqueId builds for fetching.
		content.put(KEY_CODE, new String(mDRMHeader.getContentId()));
		String filename = mDRMHeader.getContentNameString();
		content.put(KEY_NAME, filename); // original name
		content.put(KEY_CURRENT_NAME, mDRMFile.getFileName()); // current name
		content.put(KEY_TYPE, mDRMHeader.getTypeString());
		content.put(KEY_DSD_CODE, new String(mDRMHeader.getDomainCode()));
				
		// Writer, owner and security-level fields are sent only for type 1 headers and the ETC
		// fields only for type 2; type 3 headers carry neither set.
		if( mDRMHeader.getType() == 1 )
		{
			content.put(KEY_WRITER_USER_CODE, mDRMHeader.getWriterUserId());
			content.put(KEY_WRITER_USER_NAME, mDRMHeader.getWriterUserName());
			content.put(KEY_WRITER_USER_DEPT_CODE, mDRMHeader.getWriterDeptId());
			content.put(KEY_WRITER_USER_DEPT_NAME, mDRMHeader.getWriterDeptName());
			content.put(KEY_SECURITY_LEVEL, mDRMHeader.getSecurityLevel());
			content.put(KEY_OWNER_USER_CODE, mDRMHeader.getOwnerUserId());
			content.put(KEY_OWNER_USER_NAME, mDRMHeader.getOwnerUserName());
			content.put(KEY_OWNER_USER_DEPTCODE, mDRMHeader.getOwnerDeptId());
			content.put(KEY_OWNER_USER_DEPTNAME, mDRMHeader.getOwnerDeptName());
		}				
		
		if( mDRMHeader.getType() == 2 )
		{
			content.put(KEY_ETC1, mDRMHeader.getETC1());
			content.put(KEY_ETC2, mDRMHeader.getETC2());
			content.put(KEY_ETC3, mDRMHeader.getETC3());
			content.put(KEY_ETC4, mDRMHeader.getETC4());
			content.put(KEY_ETC5, mDRMHeader.getETC5());
		}
	
		// Sync id and revision go in together, and only when the header has a sync id.
		String fileSyncId = mDRMHeader.getFileSyncId();
		if (fileSyncId != null) {
			content.put(KEY_SYNCID, fileSyncId);
			content.put(KEY_REVISION, mDRMHeader.getFileRevision());
		}
				
		query.put(KEY_CONTENT, content);
				
		//issue info
		JSONObject issue = new JSONObject();
		issue.put(KEY_TYPE, "NORMAL");// 하드코딩
		
		// The issue time is written in GMT0, so a license issued at 09:30 in a UTC+9 zone is sent
		// as 00:30, matching the timezone value in the header.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
		
		issue.put(KEY_TIME, dateFormat.format(lic.getLicenseIssuedTime()));		
		issue.put(KEY_UNIQUE_CODE, lic.getUniqueId());
	    issue.put(KEY_PURPOSE, getRightsString(lic));
	    
	    query.put(KEY_ISSUE, issue);
	}

	/**
	 * Builds the purpose text from the license's rights as comma-separated codes in fixed order,
	 * e.g. VIEW plus EDIT builds "2,4," and returns "2,4".
	 */
	private String getRightsString(License lic)
	{
		String usePurpose = "";
		
		if( lic.hasRights(License.Rights.VIEW) )
			usePurpose += "2,";
		
		if( lic.hasRights(License.Rights.SAVE) )
			usePurpose += "3,";
		
		if( lic.hasRights(License.Rights.EDIT) )
			usePurpose += "4,";
		
		if( lic.hasRights(License.Rights.EXTRACT) )
			usePurpose += "5,";
		
		if( lic.hasRights(License.Rights.SECURE_SAVE) )
			usePurpose += "12,";
		
		if( lic.hasRights(License.Rights.SECURE_EXTRACT) )
			usePurpose += "17,";
		
		// With none of the listed rights the result is the empty string; this guard keeps
		// substring from being called with end index -1.
		if( usePurpose.length() == 0 )
			return usePurpose;
		
		return usePurpose.substring(0, usePurpose.length()-1);
	}
	
	/**
	 * 사용내역 로그를 추가한다 - 서버에 전송하지는 않고 실제적으로는 sendUsageLog를 호출함으로써 전송을 한다
	 * @param iPurpose 사용목적
	 * @param date 사용날짜
	 * @param latitude 위도
	 * @param longitude 경도
	 * @throws JSONException
	 */
	public void addUsageLog(int iPurpose, Date date, double latitude, double longitude) throws JSONException
	{
		if(mUsageArray == null)
		{
			mUsageArray = new JSONArray();
		}
		
		JSONObject usageItem = new JSONObject();
		// The purpose is sent as a decimal string rather than a JSON number, e.g. 2 becomes "2".
		usageItem.put(KEY_PURPOSE, String.format("%d", iPurpose));
		
		// The time of use goes out in GMT0 with the same pattern as the issue time, so entries
		// made in different device zones compare directly.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
		String str = dateFormat.format(date);	
		
		usageItem.put(KEY_TIME_TEXT, str);
		
		JSONObject location = new JSONObject();
		location.put(KEY_LATITUDE, latitude);
		location.put(KEY_LONGITUDE, longitude);
		
		usageItem.put(KEY_LOCATION, location);
		
		// The entry is pretty-printed with a four-space indent only for the log line; the array
		// stores the object itself.
		String debugUsage = usageItem.toString(4);
		
		Log.e("FMDRM Usage Log", "usage log added: " +  debugUsage);
		
		// Entries accumulate in call order until a send attaches them or clear drops them; nothing
		// is sent here.
		mUsageArray.put(usageItem);	
	}
	
	/**
	 * 사용내역 로그의 서버 전송을 직접 실행한다
	 * @throws JSONException
	 * @throws IOException
	 * @throws HttpResponseFailException
	 */
	public void sendUsageLog() throws JSONException, IOException, HttpResponseFailException{
		// If addUsageLog was never called the array is null, and org.json's put then removes the
		// usage key instead of storing a value.
		query.put(KEY_USAGE, mUsageArray);		
		// The URL comes from the login policy, while getUsageLogs looks its URL up in the property
		// manager.
		String url = mAuth.getPolicy().getUsageServerUrl();

		Log.i("getUsageLogs", "Usage Connection Url: " + url);

		// Kept in mConnection so that sendUsageLogAutoSave can read this connection's log data
		// after a failure.
		mConnection = new JSONConnection(url);
		mConnection.setQuery(query);
		mConnection.setContentType("binary/octet-stream");
		// Saved text from an earlier failed send travels with this request.
		if(mLogStack != null)
		{
			mConnection.setLogData(mLogStack);
		}
		// Send failures propagate to the caller; sendUsageLogAutoSave relies on them to decide
		// whether to save log data.
		mConnection.send();		
	}
	
	/**
	 * 전송을 실행한다 (별도의 스레드에서)
	 * @param url
	 * @throws JSONException
	 * @throws IOException
	 * @throws HttpResponseFailException
	 */
	public void sendUsageLog(String url) throws JSONException, IOException, HttpResponseFailException{
		// Returns once the task is started, so none of the declared exceptions come from the send
		// itself; a failed send ends as a false task result instead.
		SendLogTask slt = new SendLogTask();
		slt.execute(url);
	}
	
	/**
	 * Repeats the synchronous send on AsyncTask's background thread with the URL given by the
	 * caller. It reads and writes the outer query, mUsageArray, mConnection and mLogStack. The
	 * result is true only when send returns without an exception.
	 */
	public class SendLogTask extends AsyncTask<String, Void, Boolean> {

		HashMap<String, String> mResponse = null;
		String mErrorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			String url = (String) params[0];
			try {
				// A JSONException here is only printed, and the send still goes ahead with the
				// query as it stands.
				query.put(KEY_USAGE, mUsageArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("getUsageLogs", "Usage Connection Url: " + url);

			mConnection = new JSONConnection(url);
			mConnection.setQuery(query);
			mConnection.setContentType("binary/octet-stream");
			if(mLogStack != null)
			{
				mConnection.setLogData(mLogStack);
			}
			// Each send failure is printed and turned into a false result.
			try {
				mConnection.send();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (HttpResponseFailException e) {
				e.printStackTrace();
				return false;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
			
			}
			
	        super.onPostExecute(result);
		}
		
		@Override
	    protected void onCancelled() {
	        super.onCancelled();
	    }		
	}
	
	/**
	 * 이전에 전송되지 못한 로그를 읽어들이고, 로그를 전송합니다
	 */
	public void sendUsageLogAutoSave() 
	{
		// The saved batch lives in usagelog.dat directly under the app data path.
		String mLogFile = String.format(mPropManager.getAppDataAbsolutePath() + "/usagelog.dat");
		File UserFile = new File(mLogFile);
		// Reset so text from an earlier call is not resent unless the file is present again.
		mLogStack = null; 
		
		//전에 저장된 Usage Log 내용를 읽어들임.
		if(UserFile.exists())
		{
			try {
				FileInputStream fis = new FileInputStream(UserFile);
				
				byte[] logByte = new byte[fis.available()];
				fis.read(logByte);
								
				fis.close();
				
				mLogStack = new String(logByte);
				
				// The file is deleted once read, so its text survives only in mLogStack until the
				// outcome of this send is known.
				UserFile.delete();				
			} catch (IOException e) { }			
		}		
		
		// Read errors above are ignored and the send proceeds, possibly without saved text.
		try {		
			sendUsageLog();
		} catch (Exception ex) {
			//usage log 전송 실패 시, 내용을 파일에 저장
			String data = mConnection.getLogData();
			if(data != null)
			{
				try {
					FileOutputStream fos = new FileOutputStream(UserFile);
					fos.write(data.getBytes());			
					fos.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) { }			
			}
		}
		
	}
	
	/**
	 * 임시로 저장된 로그를 삭제합니다
	 */
	public void clear() {
		// Both the query and the pending entries are dropped; initUsageLog must run again before
		// sending or fetching, since those methods write into query.
		query = null;
		mUsageArray = null;
	}
	
    /**
     * 서버에 저장된 사용내역을 가져옵니다
     * @param from 시작 날짜
     * @param to 끝 날짜
     * @param count 최대 사용내역 개수
     * @return 사용내역 배열::UsageLog에 정의
     * @throws JSONException
     * @throws IOException
     * @throws HttpResponseFailException
     */
    public ArrayList<UsageLog> getUsageLogs(Date from, Date to, int count) throws JSONException, IOException, HttpResponseFailException {
    	// Unlike sendUsageLog, this URL is looked up from the property manager by root domain.
    	String url = mPropManager.getUsageLogUrl(mRootDomain);

    	Log.i("getUsageLogs", "Usage Connection Url: " + url);

        mConnection = new JSONConnection(url);
        
        // These fields are added to the shared query next to whatever initUsageLog put there, if
        // it ran.
        query.put(KEY_VERSION, String.format(Locale.US, "%.1f", mAuth.getVersion()));            
        query.put(KEY_USERID, mAuth.getUserId());
        query.put(KEY_AUTH_TOKEN, mAuth.getAuthToken());
        query.put(KEY_DEVICE_ID, mAuth.getDevice().getDeviceId());
        query.put(KEY_TIME_ZONE, USAGE_TIME_ZONE);
        query.put(KEY_DSD_CODE, mRootDomain);
        
        SimpleDateFormat usageDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        usageDateFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
        query.put(KEY_START_TIME, usageDateFormat.format(from));
        query.put(KEY_END_TIME, usageDateFormat.format(to));
        // count is sent as maxCount unchecked, and the returned list is not trimmed here.
        query.put(KEY_MAX_COUNT, count);
        // For type 2 files this is the metadata hash from makeUniqueId, not the raw content id
        // sent by initUsageLog.
        query.put(KEY_CONTENT_ID, makeUniqueId(mDRMHeader));
                        
        mConnection.setQuery(query);
        JSONObject Usage = mConnection.request();    
        Log.i("usage response", Usage.toString(4));
        
        // Any reply carrying a result code counts as an error and is thrown with that code;
        // otherwise a missing usage array makes getJSONArray throw JSONException.
        if (Usage.has(JSONConnection.KEY_RESULT_CODE)) {
        	throw new HttpResponseFailException("server returned error", Usage.get(JSONConnection.KEY_RESULT_CODE).toString());
        }
        
        ArrayList<UsageLog> resultLogs = new ArrayList<UsageLog>();
        JSONArray usages = Usage.getJSONArray(KEY_USAGE);
        
        // Each element is parsed by UsageLog, and an empty array yields an empty list.
        for (int i = 0; i < usages.length(); i++) {
        	JSONObject obj = (JSONObject) usages.get(i);
        	UsageLog usageObj = new UsageLog(obj);
        	resultLogs.add(usageObj);
        }
                
        
        return resultLogs;
        
    }
}
