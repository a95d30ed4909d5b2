/*
 * Fetches a user's information from the server with the credentials in an AuthenticatedToken,
 * caches the raw JSON reply in a file per user and root domain, and turns it into a UserInfo.
 * loadUserInfo reads that same file back, so it returns data only after getUserInfo has written it
 * for that user and root domain.
 */
package com.dalrinex.m.users;

import com.dalrinex.m.authenticate.AuthenticatedToken;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.json.JSONConnection;
import com.dalrinex.m.properties.PropertyManager;
import com.dalrinex.m.util.FmgLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoJSONManager {
	
	private static String USER_INFO_FILE = "_user_information.xml";
	private static String KEY_VERSION = "version";
	private static String KEY_USERID = "userId";
	private static String KEY_AUTH_TOKEN = "authToken";
	private static String KEY_DEVICE_ID = "deviceId";
	
	/**
	 * Reused by every getUserInfo call, which overwrites the same four keys each time.
	 */
	JSONObject query;
	JSONConnection mConnection;
	
	public UserInfoJSONManager(){
		query = new JSONObject();
	}

	/**
	 * Returns null without any request when the token has no device.
	 */
	public UserInfo getUserInfo(AuthenticatedToken auth,PropertyManager propManager) throws  JSONException, IOException, HttpResponseFailException{
		UserInfo info = null;
		if(auth.getDevice() != null){
			String url = propManager.getUserInfoUrl( null );
			mConnection = new JSONConnection(url);
			query.put(KEY_VERSION, String.format(Locale.US, "%.1f", auth.getVersion()));
			query.put(KEY_USERID, auth.getUserId());
			query.put(KEY_AUTH_TOKEN, auth.getAuthToken());
			query.put(KEY_DEVICE_ID, auth.getDevice().getDeviceId());
						
			mConnection.setQuery( query );
			JSONObject userInfoData = mConnection.request();
			FmgLog.d("FMDRM::User Information", "response: " + userInfoData.toString(4));
			// A reply carrying a result-code key counts as an error whatever its value, and is
			// thrown with that code.
			if(userInfoData.has(JSONConnection.KEY_RESULT_CODE)){
				throw new HttpResponseFailException("server returned error", userInfoData.get(JSONConnection.KEY_RESULT_CODE).toString() );
			}else{
				//----- file ----//
				String path = propManager.getLicenseStorageAbsolutePath()+auth.getUserId()+"_"+propManager.getRootDomain()+USER_INFO_FILE;
				// The path joins storage path, user id, an underscore, root domain and the fixed
				// suffix with no separator added; the file holds JSON text despite its .xml
				// suffix.
				FileOutputStream fos;
				// Write failures are swallowed, so the UserInfo is still returned when the cache
				// could not be written.
				try {
					File UserFile = new File(path);
					fos = new FileOutputStream(UserFile);
					fos.write(userInfoData.toString().getBytes());
					fos.close();
				} catch ( FileNotFoundException e) {

				} catch (IOException e) {

				}
				
				//----- file ----//
				info = new UserInfo( userInfoData );
			}
		}
		return info;
	}
	
	
	/**
	 * Returns null when the file is missing, unreadable or not valid user JSON; the errors are
	 * only printed.
	 */
	public UserInfo loadUserInfo(AuthenticatedToken auth,PropertyManager propManager){
		UserInfo user = null;
		try {
			String path = propManager.getLicenseStorageAbsolutePath()+auth.getUserId()+"_"+propManager.getRootDomain()+USER_INFO_FILE;
    		RandomAccessFile raf = new RandomAccessFile(new File(path),"r");
    		int size		= (int) raf.length();
    		byte[] data;
    		data = new byte[size];
    		raf.readFully(data);
    	    user = new UserInfo (new JSONObject(new String(data)));
    		raf.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}
	
	
}
