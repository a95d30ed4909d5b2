/*
 * Streams an HTTP resource from a tracked byte offset, reconnecting with a Range request whenever
 * that offset changes. open must come first: it stores the URL and connects, after which readFully
 * fills buffers and advances the offset, and seek moves the offset and reconnects. getSize reports
 * the length of the latest response. Both constructors replace the process-wide default
 * Authenticator, which affects every HttpURLConnection in the process.
 */
package com.dalrinex.m.movie;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Arrays;

public class FMHttpDownloadManager {

	public static final int DEFAULT_TIMEOUT = 10 * 1000;

	private String URL;
	private long totalURLFileSize = 0;
	private HttpURLConnection urlConnection = null;
	private InputStream inputStream = null;

	private long lastDownloadOffset = 0;
	String mId;
	String mPassword;

	/**
	 * Clears any default Authenticator installed by an earlier authenticated instance.
	 */
	public FMHttpDownloadManager() { // without authentication
		Log.i("HttpFile", "do not authentication");
		Authenticator.setDefault(null);
	}

	public FMHttpDownloadManager(String id, String password) {
		mId = id;
		mPassword = password;
		mAuth = new HttpFileAuthenticator(id, password);
		Authenticator.setDefault(mAuth);
	}

	public void open(String url) throws IOException {
		URL = url;
		connectionAndInputStream();
	}

	public int readFully(byte[] b) throws IOException {
		return download(b);
	}

	/**
	 * Reads straight from the stream without advancing lastDownloadOffset, so a later seek or
	 * reconnect does not account for these bytes.
	 */
	public int read(byte[] b) throws IOException {
		return inputStream.read(b);
	}

	public void seek(long offset) throws IOException {
		lastDownloadOffset = offset;

		if (inputStream != null) {
			final InputStream is = inputStream;
			// The old stream is closed on its own thread so a slow close does not hold up the
			// reconnect below.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}).start();
		}

		connectionAndInputStream();
	}

	public void close() throws IOException {

		inputStream.close();

	}

	/**
	 * @param timeout
	 * @deprecated the connect timeout is defined by CONNECT_TIMEOUT.
	 */
	@Deprecated
	public void setTimeOut(int timeout) {

	}

	public long getSize() {
		return totalURLFileSize;
	}

	private void connectionAndInputStream() throws IOException {
		URL url = new URL(URL);
		urlConnection = (HttpURLConnection) url.openConnection();

		// An open-ended range asks for everything from the current offset, e.g. bytes=307200-
		// after 307200 bytes have been read.
		urlConnection.setRequestProperty("Range", "bytes=" + lastDownloadOffset
				+ "-");
		urlConnection.setConnectTimeout(MediaSettings.CONNECT_TIMEOUT);
		urlConnection.setReadTimeout(MediaSettings.READ_TIMEOUT);

		urlConnection.connect();

		int responseCode = urlConnection.getResponseCode();
		Log.i("connectionAndInputStream", "http responseCode:" + responseCode);
		// A 401 becomes an IOException whose message tells callers whether credentials had been
		// supplied.
		if (responseCode == 401) {
			if (mAuth == null)
				throw new IOException("401");
			else
				throw new IOException("INVALID_URL_AUTH");
		}

		// Any non-401 response unlocks the authenticator, so later challenges keep receiving
		// credentials.
		if (mAuth != null) {
			mAuth.setValidPassword();
		}

		// getContentLength gives -1 when the server sends no length.
		totalURLFileSize = urlConnection.getContentLength();
		inputStream = urlConnection.getInputStream();
	}

	public class HttpFileAuthenticator extends Authenticator {
		private int authTryCount = 0;
		private boolean isVaildPassword = false;

		public HttpFileAuthenticator(String id, String password) {
		}

		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			Log.i("Authenticator", "" + (authTryCount++) + "resquest Type:"
					+ getRequestingScheme());

			// authTryCount is already incremented at this point: the first challenge gets
			// credentials, and the second returns null unless a connection has succeeded, which
			// ends retries with a rejected password.
			if (isVaildPassword == false && authTryCount >= 2) {
				return null;
			}
			return new PasswordAuthentication(mId, mPassword.toCharArray());
		}

		public void setValidPassword() {
			isVaildPassword = true;
		}
	}

	private HttpFileAuthenticator mAuth;

	/** returns the number of bytes read, or -1 if the stream ended before any byte */
	private int download(byte[] b) throws IOException {
		int count;
		int countSum = 0;
		int maxDownloadLen = b.length;

		// Zeroing first means a short final block is followed by zeros, not stale bytes.
		Arrays.fill(b, (byte) 0);

		do {
			count = inputStream.read(b, countSum, maxDownloadLen - countSum);
			if (count > 0) {
				countSum += count;
			} else {
				break;
			}
		} while (countSum != maxDownloadLen);
		// Only an immediate end of stream returns -1; otherwise the byte total is returned and
		// added to the offset, e.g. 60000 bytes followed by end of stream returns 60000.
		if (count != -1 || countSum != 0) {
			lastDownloadOffset += countSum;
			count = countSum;
		}
		return count;
	}
}
