package com.dalrinex.m.dns;

import android.util.Log;

import com.dalrinex.m.Native;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FMGServerInfo implements Serializable {

	private static final long serialVersionUID = 8004226883294833189L;
	private String mDsdCode;
	private String mName;
	private String mUrl;
	private float mVersion;
	private String mPort;
	/**
	 * Transient, so it is lost when the object is serialized, while mOriginalJson keeps the same
	 * data as text for getJSONString.
	 */
	private transient JSONObject mOriginalData;
	private String mOriginalJson;
	
	
	public FMGServerInfo(JSONObject data) throws JSONException {
		super();
		try {
			mDsdCode = plainString(data.getString("DSDCODE")); 
			mName = plainString(data.getString("COMPANY_NAME"));
			mUrl = plainString(data.getString("SERVER_ADDRESS"));
			mPort = plainString(data.getString("PORT"));
			mVersion = Float.parseFloat(plainString(data.getString("VERSION")));
			mOriginalData = data;
			mOriginalJson = data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			throw new JSONException("NumberFormatException");
		}
		Log.i("FMGServerInfo", toString());
	}
	
	private String plainString(String data) throws JSONException {
		if (data == null) {
			throw new JSONException("Null Point Exception");
		}
		// Both getBytes and the new String use the platform default charset.
		String dec = new String(Native.decodeObfuscate(data.getBytes()));
		return dec;
	}

	public String getDsdCode() {
		return mDsdCode;
	}
	
	public String getName() {
		return mName;
	}
	public String getUrl() {
		return mUrl;
	}
	public String getFullUrl() {
		// With mUrl "host" and mPort "8080" this returns "host:8080".
		return mUrl+":"+mPort;
	}
	public String getPort() {
		return mPort;
	}
	public float getVersion() {
		return mVersion;
	}
	public String getJSONString() {
		return mOriginalJson;
	}
	
	@Override
	public String toString() {
		return "FMGServerInfo [mDsdCode=" + mDsdCode + ", mName=" + mName
				+ ", mUrl=" + mUrl + ", mPort=" + mPort + ", mVersion="
				+ mVersion + "]";
	}
	
}
