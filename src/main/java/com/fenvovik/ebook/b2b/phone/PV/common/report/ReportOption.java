/*
 * Collects the settings for one report request with a Builder and packs them into a ReportOption.
 * Those settings are the URL, file path, query parameters, HTTP method, timeouts, auto-disconnect
 * flag and an XML parser. The Builder starts with defaults (GET, the EbookHttpRequest timeouts,
 * empty strings, no parser), and build copies each value into a new ReportOption. The parameter
 * map is handed over by reference rather than copied. Setters on ReportOption can change any value
 * after it is built.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.report;

import com.fenvovik.ebook.b2b.phone.PV.parser.app.Base64Encoder;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequest;
import com.fenvovik.ebook.b2b.phone.PV.parser.engine.IXmlParser;

import java.util.HashMap;

/**
 * Report에서 필요한 정보를 Builder형식으로 구성한 Setter성 클래스입니다.
 * @FileName ReportOption.java
 */
public class ReportOption {
	
	//type builder disign pattern
	
	private HashMap<String, String> parameter;
	private String url;
	private String filePath;
	private int timeOutConnection;
	private int timeOutRead;
	private String method;
	private boolean autoDisconnect;
	private IXmlParser xmlParser;

	public static class Builder {
		
		/**
		 * Every value is stored as a string. Putting a key twice keeps only the last value.
		 */
		private HashMap<String, String> parameter = new HashMap<String, String>();
		private String url = "";
		private String filePath = "";
		private int timeOutConnection = EbookHttpRequest.CONNECTIONTIMEOUT;
		private int timeOutRead = EbookHttpRequest.SOTIMEOUT;
		private String method = "GET";
		private boolean autoDisconnect = false;
		private IXmlParser xmlParser = null;
		
		
		public Builder() {}
		//parameter를 설정한다. (실제 데이터가 들어있는 map)
		public Builder putParam(String key, Object value) {

			try {
				// String.valueOf turns a null value into the text "null" rather than failing.
				parameter.put(key, String.valueOf(value));
			}
			catch (Exception e) {
				
			}
			return this;
		}
		//파라미터를 설정하면서 Base64 인코딩을 수행합니다.
		public Builder putParamEncode(String key, Object value) {
			
			try {
				// If encoding fails, getBase64Encode returns "", so the key still gets an entry
				// with an empty value.
				parameter.put(key, getBase64Encode(String.valueOf(value)));
			}
			catch (Exception e) {
				
			}
			return this;
		}
		//request url을 설정한다.
		public Builder setUrl(String _url) {
			url = _url;
			return this;
		}
		//파일의 경로를 설정한다.
		public Builder setFilePath(String filePath) {
			this.filePath = filePath;
			return this;
		}
		
		//Connection Timeout을 설정한다.
		public Builder setTimeOutConnection(int timeout) {
			this.timeOutConnection = timeout;
			return this;
		}
		//Read Timeout을 설정한다.
		public Builder setTimeOutRead(int timeout) {
			this.timeOutRead = timeout;
			return this;
		}
		//HttpMethod 
		public Builder setMethod(String _method) {
			this.method = _method;
			return this;
		}
		//자동 disconnect 여부를 설정한다.
		public Builder setAutoDisconnect(boolean value) {
			this.autoDisconnect = value;
			return this;
		}
		
		public Builder setXmlParser(IXmlParser parser) {
			this.xmlParser = parser;
			return this;
		}
		
		/**
		 * Every ReportOption built from the same Builder shares its parameter map, so later
		 * putParam calls also change earlier results.
		 */
		public ReportOption build() {
			return new ReportOption(this);
		}
	}
	
	public ReportOption(Builder builder) {
		this.url = builder.url;
		this.filePath = builder.filePath;
		// The same map object is kept, so changes made through getParameter also show up in the
		// Builder.
		this.parameter = builder.parameter;
		this.method = builder.method;
		this.timeOutConnection = builder.timeOutConnection;
		this.timeOutRead = builder.timeOutRead;
		this.autoDisconnect = builder.autoDisconnect;
		this.xmlParser = builder.xmlParser;
	}
	
	public String getUrl() {
		return url;
	}


	public void setUrl(String _url) {
		this.url = _url;
	}


	public String getFilePath() {
		return filePath;
	}


	public void setFilePath(String _filePath) {
		this.filePath = _filePath;
	}


	public HashMap<String, String> getParameter() {
		return parameter;
	}


	/**
	 * This swaps the reference, which breaks the sharing with the Builder's map.
	 */
	public void setParameter(HashMap<String, String> _parameter) {
		this.parameter = _parameter;
	}


	public int getTimeOutConnection() {
		return timeOutConnection;
	}


	public void setTimeOutConnection(int _timeOutConnection) {
		this.timeOutConnection = _timeOutConnection;
	}


	public int getTimeOutRead() {
		return timeOutRead;
	}


	public void setTimeOutRead(int _timeOutRead) {
		this.timeOutRead = _timeOutRead;
	}


	public String getMethod() {
		return method;
	}


	public void setMethod(String _method) {
		this.method = _method;
	}


	public boolean isAutoDisconnect() {
		return autoDisconnect;
	}


	public void setAutoDisconnect(boolean _autoDisconnect) {
		this.autoDisconnect = _autoDisconnect;
	}
	
	public IXmlParser getXmlParser() {
		return xmlParser;
	}
	
	public void setXmlParser(IXmlParser _xmlParser) {
		xmlParser = _xmlParser;
	}
	
	/**
	 * Returns the encoded text, or "" when encoding throws.
	 */
	private static String getBase64Encode(String data){
		String encryptString = "";
		
		try {
			// getBytes() uses the platform default charset, so non-ASCII values depend on the
			// device setting.
			encryptString = Base64Encoder.encodeEncryptedBytes(data
					.getBytes(), 16);
		} catch (Exception ex) {}
		
		return encryptString;
	}
}
