/*
 * Asks a lookup service which server belongs to a document code and returns that server's details
 * as an FMGServerInfo. requestServerInfo adds requestType, version and the encoded DSDCODE as URL
 * query values, then sends the request. It accepts the reply only when "result" is "success", and
 * then parses its "data" object.
 */
package com.dalrinex.m.dns;

import com.dalrinex.m.Native;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.json.JSONConnection;

import java.io.IOException;
import java.net.ConnectException;

import org.json.JSONException;
import org.json.JSONObject;

public class FMGServerManager {
	public static final String ERROR_NO_SERVER_INFO_FOUND = "ERROR_NO_SERVER_INFO_FOUND";
	public static final String ERROR_WRONG_REQUEST_TYPE = "ERROR_WRONG_REQUEST_TYPE";
	public static final String ERROR_SERVER_VERSION_UNMATCH = "ERROR_SERVER_VERSION_UNMATCH";
	public static final String ERROR_INCORRECT_DSDCODE_ENCRYPTION = "ERROR_INCORRECT_DSDCODE_ENCRYPTION";
	public static final String ERROR_DSDCODE_MISSING = "ERROR_DSDCODE_MISSING";
	public static final String ERROR_SERVER_ADDRESS_NULL = "ERROR_SERVER_ADDRESS_NULL";
	public static final String ERROR_SERVER_VERSION_NULL = "ERROR_SERVER_VERSION_NULL";
    private static final String SERVER_URL = "http://dns-lookup.example:8080/FMS_FSE_DNS/FMS";
	public FMGServerInfo requestServerInfo(String documentCode) throws JSONException, ConnectException, IOException, HttpResponseFailException {
    	// When the system property dalrinex.dns.url is set, it replaces SERVER_URL as the
    	// endpoint.
    	JSONConnection connenction = new JSONConnection(System.getProperty("dalrinex.dns.url", SERVER_URL), 5000);
    	connenction.addUrlQuery("requestType", "1");
    	connenction.addUrlQuery("version", "1.0");
    	String encryptedDocumentCode = new String(Native.encodeObfuscate(documentCode.getBytes()));
    	connenction.addUrlQuery("DSDCODE", encryptedDocumentCode );
    	JSONObject json = connenction.request2();
    	if (!json.has("result")) {
    		throw new HttpResponseFailException("no result code", "NO_RESULT_DATA");
    	}
    	String result = json.getString("result");
    	// Any other result, for example an error name from the server, is passed on as the
    	// exception's second argument.
    	if (!result.equals("success")) {
    		throw new HttpResponseFailException("server returen error", result);
    	}
    	// If "data" is absent, getJSONObject throws a JSONException.
    	FMGServerInfo fmgServerInfo = new FMGServerInfo(json.getJSONObject("data"));
    	return fmgServerInfo;
    	
    }
}
