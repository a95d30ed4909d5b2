package com.dalrinex.m.json;

import com.dalrinex.m.Native;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.util.FmgLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONConnection {
	/**
	 * Milliseconds for both connect and read timeouts whenever mTimout is zero or negative.
	 */
	static final int DEFAULT_TIMEOUT = 5000;
	public static String KEY_RESULT_CODE = "resultCode";
	private static String JSON_TYPE = "application/json";

	private String mServerUrl;
	private String mQueryString = null;
	private String contentType;
	private int mTimout;
	private String resendLogs;
	/**
	 * Last body written; it persists across calls, so a later request with no query set sends it
	 * again.
	 */
	private String obfuscatedQueryString;
	private String mDalrinexJSONType;

	private HashMap<String, String> mUrlQuery;

	private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Delegates to the verifier that was the default when the class loaded, so installing this as
	 * the new default keeps those same checks.
	 */
	static final HostnameVerifier PLATFORM_VERIFIER = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return DEFAULT_VERIFIER.verify(hostname, session);
		}
	};

	public JSONConnection(String serverUrl) {
		mServerUrl = serverUrl;
		mTimout = 0;
	}

	public JSONConnection(String serverUrl, int timeout) {
		mServerUrl = serverUrl;
		mTimout = timeout;
	}

	public JSONObject request() throws IOException, HttpResponseFailException,
			org.json.JSONException {
		String responseString = requestString();

		String decodedJsonString = new String(Native.decodeObfuscate(responseString.getBytes()));
		JSONObject json = new JSONObject(decodedJsonString);
		return json;
	}

	public JSONObject request2() throws IOException, HttpResponseFailException, org.json.JSONException {
		String responseString = requestString();
		JSONObject json = new JSONObject(responseString);
		return json;
	}

	/**
	 * A body that is not an integer leaves ret at 100 and returns true, so only zero or negative
	 * numbers give false: "0" gives false, "OK" gives true.
	 */
	public boolean send() throws IOException, HttpResponseFailException, org.json.JSONException {
		String responseString = requestString();
		int ret = 100;
		try {
			ret = Integer.parseInt(responseString);
		} catch (NumberFormatException e) {}

		return ret > 0;
	}

	public JSONArray requestArray() throws IOException, HttpResponseFailException, org.json.JSONException {
			String responseString = requestString();
			JSONArray json = new JSONArray(responseString);
			return json;
	}

	public void setContentType(String type) {
		contentType = type;
	}

	public void setDalrinexJSONType(String type) {
		mDalrinexJSONType = type;
	}

	public String requestString() throws IOException, HttpResponseFailException {
		String serverUrl = mServerUrl;
		if (mUrlQuery != null) {
			// A base URL that already holds a query would get a second '?', since mServerUrl is
			// not checked.
			serverUrl += "?" + getUrlQueryString();
		}

		URL url = new URL(serverUrl);
		FmgLog.d("FMDRM::JSON Connection", "Connection Url: " + url.toString());
		HttpURLConnection urlConn = null;
		if (url.getProtocol().toLowerCase().equals("https")) {
			// Replaces the process-wide default socket factory and hostname verifier before
			// opening, so this connection picks them up.
			trustPlatformHosts();
			HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
			urlConn = https;
		}
		else {
			urlConn = (HttpURLConnection) url.openConnection();
		}

		int timeout = DEFAULT_TIMEOUT;
		if (mTimout > 0) {
			timeout = mTimout;
		}

		urlConn.setConnectTimeout(timeout);
		urlConn.setReadTimeout(timeout);

		urlConn.setRequestMethod("POST");
		// With a custom content type the type header starts as FMG-USG, and a non-null
		// mDalrinexJSONType set next overrides it in both branches.
		if (contentType == null) {
			urlConn.setRequestProperty("Content-Type", JSON_TYPE);
		}
		else {
			urlConn.setRequestProperty("Content-Type", contentType);
			urlConn.setRequestProperty("X-FASOOJSON-TYPE", "FMG-USG");
		}

		if (mDalrinexJSONType != null) {
			urlConn.setRequestProperty("X-FASOOJSON-TYPE", mDalrinexJSONType);
		}

		urlConn.setRequestProperty("X-FASOOJSON-VERSION", "1.0");
		urlConn.setDoOutput(true);

		OutputStream os = urlConn.getOutputStream();

		OutputStreamWriter out = new OutputStreamWriter(os, "UTF-8");
		PrintWriter pw = new PrintWriter(out);

		// getBytes uses the platform charset, and the writer then sends the result as UTF-8 with a
		// trailing newline.
		if (mQueryString != null) {
			if (resendLogs == null) {
				obfuscatedQueryString = new String(Native.encodeObfuscate(mQueryString.getBytes())) + "\n";
			} else {
				obfuscatedQueryString = resendLogs + new String(Native.encodeObfuscate(mQueryString.getBytes())) + "\n";
			}
		}

		if (obfuscatedQueryString != null)
			pw.write(obfuscatedQueryString);

		pw.flush();

		// Streams are closed before getResponseCode so the request body is complete when the
		// response is read.
		pw.close();
		out.close();
		os.close();

		// Other 2xx codes such as 201 also throw, with the code as the message.
		int resultCode = urlConn.getResponseCode();
		if (resultCode != HttpURLConnection.HTTP_OK) {
			throw new HttpResponseFailException(Integer.toString(resultCode));
		}

		StringBuilder jsonData = new StringBuilder();
		InputStream inputStream = urlConn.getInputStream();
		// No charset is given, so the body is decoded with the platform default.
		InputStreamReader in = new InputStreamReader(inputStream);
		BufferedReader br = new BufferedReader(in);

		String line;
		// readLine drops line breaks, so "{\n}" becomes "{}".
		while ((line = br.readLine()) != null) {
			jsonData.append(line);
		}
		br.close();
		in.close();
		inputStream.close();

		return jsonData.toString();
	}

	public String getLogData() {
		return obfuscatedQueryString;
	}

	public void setLogData(String data) {
		resendLogs = data;
	}

	/**
	 * Repeating a key replaces its earlier value, and once any key is added every later request
	 * carries a query string.
	 */
	public void addUrlQuery(String key, String value) {
		if (mUrlQuery == null)
			mUrlQuery = new HashMap<String, String>();

		mUrlQuery.put(key, value);
	}

	public void setQuery(JSONObject query) {
		try {
			// The indented copy is only logged, and a failure there just skips the log; the body
			// uses the compact form.
			String prettyJsonString = query.toString(4);
			FmgLog.d("FMDRM::JSON Connection", "set Query: " + prettyJsonString);
		} catch (JSONException e) {}
		mQueryString = query.toString();
	}

	// trust manager : default manager to trust hosts verified by the platform
	private static void trustPlatformHosts() {
		// Install the platform default trust managers
		try {
			SSLContext sc = SSLContext.getInstance("TLS");

			// Null key and trust managers make the context use the platform defaults.
			sc.init(null, null, new SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(PLATFORM_VERIFIER);
		} catch (Exception e) {
		}
	}

	/**
	 * Joins URL-encoded key=value pairs with '&' in HashMap iteration order, not insertion order;
	 * {a: "1 2"} gives "a=1+2".
	 */
	private synchronized String getUrlQueryString() {
		StringBuffer query = new StringBuffer();
		String key;
		for (Iterator<String> it = mUrlQuery.keySet().iterator(); it.hasNext();) {
			key = it.next();
			try {
				query.append(URLEncoder.encode(key, "UTF-8"));
				query.append('=');
				query.append(URLEncoder.encode(mUrlQuery.get(key), "UTF-8"));
				if (it.hasNext()) {
					query.append('&');
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("Broken VM does not support UTF-8");
			}
		}

		return query.toString();
	}

}
