/*
 * Sends one HTTP request described by a ReportOption, either a plain query or form request or a
 * single-file multipart upload, and keeps the resulting status code, message, headers and body
 * stream in fields for callers to read. request() is the entry point: it checks connectivity,
 * picks requestHttp or requestMultipart by whether a file path is set, and ends with
 * chkResponseMessage. Both request paths share addDefaultHeader for headers, timeouts and method,
 * and xmlParse, which can hand the body to the option's XML parser and replace the code and
 * message with values taken from the XML. setReportOption must be called before request(), because
 * every step reads mReportOption.
 */
package com.fenvovik.ebook.b2b.phone.PV.common.report;

import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.EBookOsInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.StringUtil;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequestError;
import com.fenvovik.ebook.b2b.phone.PV.parser.engine.IXmlParser;
import com.fenvovik.ebook.module.util.DebugUtil;
import com.fenvovik.ebook.module.util.NetworkConnections;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HttpURLConnection 통신을 위한 Report <br>
 * <p>
 * Request, Response를 수행 후 XML 파싱처리만 담습니다. <br>
 */
public class ReportRequest {

    // 파라미터 정보
    private ReportOption mReportOption;

    // 응답코드
    private String mResponseCode = "00000";

    // 응답 메시지
    private String mResponseMessage = "";

    // 응답 스트림
    private InputStream mResponseStream;

    // 응답 헤더
    private Map<String, List<String>> mResponseHeaders;

    // Multipart 에만 사용됨
    private String boundary = "^******^";

    /**
     * The option supplies the URL, method, parameters, optional file path, timeouts,
     * auto-disconnect flag and optional XML parser; the helpers re-read it at each step, so it
     * must be set first and left unchanged while a request runs.
     */
    public void setReportOption(ReportOption _reportOption) {
        this.mReportOption = _reportOption;
    }


    /**
     * 리포트의 Request, Response 처리부분을 담당.
     */
    public void request() {
        // When offline no connection is opened and chkResponseMessage is not run, so the code
        // becomes "17" without the "00" prefix used by codes set on the connected path, and the
        // message keeps its previous value.
        if (NetworkConnections.isConnected()) {
               /* 매개변수 설정 */
            String strMethod = mReportOption.getMethod();
            String strFilePath = mReportOption.getFilePath();
            HashMap<String, String> strParameter = mReportOption.getParameter();
               /* 요청 */
            if (strFilePath != null && !strFilePath.equals("")) {
                // addDefaultHeader takes the request method from mReportOption rather than from
                // its argument, so overwriting it here is what makes every file upload go out as
                // POST whatever method the caller chose.
                mReportOption.setMethod("POST");
                requestMultipart(strMethod, mReportOption.getUrl(), strFilePath, strParameter);
            } else {
                requestHttp(strMethod, mReportOption.getUrl(), strParameter);
            }
               /* 응답 메세지 처리 */
            chkResponseMessage();
            DebugUtil.printDebug("HttpRequest responseCode : " + mResponseCode);
            DebugUtil.printDebug("HttpRequest responseMessage : " + mResponseMessage);
        } else {
            mResponseCode = String.valueOf(17);
            DebugUtil.printDebug("HttpRequest Network is not available");
        }
    }

    /**
     * Http 요청
     */
    private void requestHttp(String _method, String _url, HashMap<String, String> _parameter) {
           /* 요청 처리 */
        DebugUtil.printInfo("Request");
        // Declared outside the try so the finally block can disconnect it; it stays null if
        // building the URL fails.
        HttpURLConnection httpURLConnection = null;
        try {
            DebugUtil.printDebug("HttpRequest Http TimeOut . Connect : " + mReportOption.getTimeOutConnection());
            DebugUtil.printDebug("HttpRequest Http TimeOut . Read : " + mReportOption.getTimeOutRead());
            /* nameValue Query */

            String strQueryString = nameValueQuery(_parameter);

            URL url;

            // For any method other than POST a non-empty query is appended to the URL, so GET with
            // {id=7} gives the URL plus "?id=7"; for POST the same string is written as the body
            // instead, and an empty query leaves the URL unchanged.
            if (!strQueryString.equals("") && !mReportOption.getMethod().equalsIgnoreCase("POST")) {
                url = new URL(_url + "?" + strQueryString);
            } else {
                url = new URL(_url);
            }
            // openConnection does not connect yet; the headers and method must be set by
            // addDefaultHeader before getOutputStream or getResponseCode opens the connection,
            // since request properties cannot be changed after that.
            httpURLConnection = (HttpURLConnection) url.openConnection();
            DebugUtil.debug("HttpRequest", ">>>>> : " + url.toString());
            /* default header 처리 */
            addDefaultHeader(httpURLConnection);
            /*body-data*/
            if (mReportOption.getMethod().equalsIgnoreCase("POST")) {
                // getOutputStream needs doOutput, which addDefaultHeader turns on only for POST;
                // with an empty parameter map an empty body is sent.
                OutputStream os = httpURLConnection.getOutputStream();
                os.write(strQueryString.getBytes());
                os.flush();
                os.close();
            }
            // The HTTP status gets a "00" prefix, so 200 becomes "00200" and 404 becomes "00404",
            // the same shape as the error codes set in the catch blocks below.
            mResponseCode = String.format("00%d", httpURLConnection.getResponseCode());
            mResponseMessage = httpURLConnection.getResponseMessage();
            // For a status of 400 or above HttpURLConnection throws here, so the code set above is
            // replaced by "00404" in the IOException handler and neither headers nor body are
            // stored.
            mResponseStream = httpURLConnection.getInputStream();
            mResponseHeaders = httpURLConnection.getHeaderFields();
            /* XML Parsing */
            xmlParse(url.toString());
        } catch (MalformedURLException e) {
            DebugUtil.printError(null, e);
            // MalformedURLException and UnknownHostException both map to "00443"; these catches
            // and the timeout catch must stay above the IOException catch because all three are
            // IOException subclasses.
            mResponseCode = "00443";
        } catch (UnknownHostException e) {
            DebugUtil.printError(null, e);
            mResponseCode = "00443";
        } catch (SocketTimeoutException e) {
            DebugUtil.printError(null, e);
            // A connect or read timeout maps to "00444".
            mResponseCode = "00444";
        } catch(IOException e){
            DebugUtil.printError(null, e);
            mResponseCode = "00404";
        } catch (Exception e) {
            // Any other exception leaves mResponseCode as it was, for example "00200" when the
            // failure came after the status was read, or the value from before this request.
            DebugUtil.printError(null, e);
        } finally {
            // When auto-disconnect is off the connection is left open for the caller, with
            // mResponseStream still referring to it.
            if (mReportOption.isAutoDisconnect()) {
                try {
                    if (httpURLConnection != null) httpURLConnection.disconnect();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Multipart 리퀘스트
     */
    private void requestMultipart(String _method, String urlString, String fileName, HashMap<String, String> parameters) {
        DebugUtil.printInfo("Request");
           /* 요청 처리 */
        HttpURLConnection httpURLConnection = null;
        FileInputStream fileInputStream = null;

        try {

            // Unlike requestHttp, the parameters always travel in the URL query, because the body
            // carries only the file part.
            String strQueryString = nameValueQuery(parameters);

            File sourceFile = new File(fileName);
            URL url;

            if (!strQueryString.equals("")) {
                url = new URL(urlString + "?" + strQueryString);
            } else {
                url = new URL(urlString);
            }

            httpURLConnection = (HttpURLConnection) url.openConnection();
            DebugUtil.debug("HttpRequest", ">>>>> : " + url.toString());
            DebugUtil.printDebug("HttpRequest Multipart filePath : " + fileName);
            DebugUtil.printDebug("HttpRequest Http TimeOut . Connect : " + mReportOption.getTimeOutConnection());
            DebugUtil.printDebug("HttpRequest Http TimeOut . Read : " + mReportOption.getTimeOutRead());
            addDefaultHeader(httpURLConnection);
            fileInputStream = new FileInputStream(sourceFile);
               /* Streaming 처리 */
            DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
            // The body is a single form-data part named "file": opening boundary,
            // Content-Disposition with the file's base name, a blank line, the raw bytes, CRLF and
            // the closing boundary ending in "--"; the boundary must match the one in the
            // Content-Type header set by addDefaultHeader.
            dos.writeBytes("--" + boundary + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + sourceFile.getName() + "\"\r\n");
            dos.writeBytes("\r\n");
               /* Writing */
            int bytesAvailable = fileInputStream.available();
            int maxBufferSize = 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            dos.writeBytes("\r\n");
            dos.writeBytes("--" + boundary + "--\r\n");
            // The part is flushed before getResponseCode, which completes the request and waits
            // for the status.
            dos.flush();
            // Status and error codes follow the same "00"-prefixed scheme as requestHttp.
            mResponseCode = String.format("00%d", httpURLConnection.getResponseCode());
            mResponseMessage = httpURLConnection.getResponseMessage();
            mResponseStream = httpURLConnection.getInputStream();
            mResponseHeaders = httpURLConnection.getHeaderFields();
            /* XML Parsing */
            xmlParse(url.toString());
        } catch (MalformedURLException e) {
            DebugUtil.printError(null, e);
            mResponseCode = "00443";
        } catch (UnknownHostException e) {
            DebugUtil.printError(null, e);
            mResponseCode = "00443";
        } catch (SocketTimeoutException e) {
            DebugUtil.printError(null, e);
            mResponseCode = "00444";
        } catch(IOException e){
            DebugUtil.printError(null, e);
            mResponseCode = "00404";
        } catch (Exception e) {
            DebugUtil.printError(null, e);
        } finally {
            try {
                // The file stream is closed whatever happened, independently of the optional
                // disconnect.
                if (fileInputStream != null) fileInputStream.close();
            } catch (Exception ignored) {
            }
            if (mReportOption.isAutoDisconnect()) {
                try {
                    if (httpURLConnection != null) httpURLConnection.disconnect();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 기본 HEADER 정보 처리.
     *
     * @throws ProtocolException
     */
    private void addDefaultHeader(HttpURLConnection _httpURLConnection) throws ProtocolException {
        // Device identification headers are the same for both request paths; their values come
        // from EBookOsInfo.
        _httpURLConnection.setRequestProperty("Device-Model", EBookOsInfo.getDeviceModel());
        _httpURLConnection.setRequestProperty("Device-Version", EBookOsInfo.getDeviceVersion());
        _httpURLConnection.setRequestProperty("Device-Brand", EBookOsInfo.getBrand());
        _httpURLConnection.setRequestProperty("Device-OS", EBookOsInfo.getDeviceOs());
        _httpURLConnection.setRequestProperty("Device-OS-Version", EBookOsInfo.getDeviceOsVersion());
        _httpURLConnection.setRequestProperty("Device-App", EBookOsInfo.getDeviceApp());
        _httpURLConnection.setRequestProperty("Device-App-Package", EBookOsInfo.getDeviceAppPackage());
        _httpURLConnection.setRequestProperty("Device-App-Version", EBookOsInfo.getDeviceAppVersion());
        _httpURLConnection.setRequestProperty("Device-App-Version-Code", EBookOsInfo.getDeviceAppVersionCode());
        _httpURLConnection.setRequestProperty("Device-MNC", EBookOsInfo.getDeviceMNC());
        _httpURLConnection.setRequestProperty("Device-ID", EBookOsInfo.getDeviceID());
        _httpURLConnection.setRequestProperty("Device-VID", EBookOsInfo.getVID());
        _httpURLConnection.setRequestProperty("Device-PID", EBookOsInfo.getPID());
        _httpURLConnection.setRequestProperty("User-Agent", EBookOsInfo.getUserAgent());
        // Timeouts and method are applied here too, which is why this method must run before the
        // connection is opened.
        _httpURLConnection.setConnectTimeout(mReportOption.getTimeOutConnection());
        _httpURLConnection.setReadTimeout(mReportOption.getTimeOutRead());
        _httpURLConnection.setRequestMethod(mReportOption.getMethod());
        // The same file-path test as request() picks the header set: plain requests get an XML
        // Accept and a Content-Type chosen by method, uploads get multipart settings.
        if (mReportOption.getFilePath() == null || "".equals(mReportOption.getFilePath())) {
            _httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
            _httpURLConnection.setRequestProperty("Accept", "application/xml");
            _httpURLConnection.setDoInput(true);
            _httpURLConnection.setDoOutput(mReportOption.getMethod().equalsIgnoreCase("POST"));
            if (mReportOption.getMethod().equalsIgnoreCase("POST")) {
                _httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                _httpURLConnection.setRequestProperty("Content-Type", "application/xml");
            }
        } else {
            // setRequestProperty replaces an earlier value for the same key, so the multipart
            // Content-Type set below is the one actually sent.
            _httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            _httpURLConnection.setDoOutput(true);
            _httpURLConnection.setDoInput(true);
            _httpURLConnection.setUseCaches(false);
            _httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            _httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        }
        // Logs the request headers as they stand before the connection is opened.
        logHttpHeader("HttpRequest", _httpURLConnection.getRequestProperties());
    }

    /**
     * Joins entries as key=value separated by "&", appending keys and values as they are; order
     * follows HashMap iteration, so {a=1, b=2} may give "a=1&b=2" or "b=2&a=1", and an empty map
     * gives "".
     */
    private String nameValueQuery(HashMap<String, String> _parameter) {
        String strQueryString;
        if (_parameter.isEmpty()) {
            strQueryString = "";
        } else {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = _parameter.keySet();
            Iterator<String> i = keys.iterator();
            String k, v;
            while (i.hasNext()) {
                k = i.next();
                v = _parameter.get(k);
                if (sb.length() > 0) sb.append("&");
                sb.append(k + "=" + v);
            }
            strQueryString = sb.toString();
        }
        return strQueryString;
    }

    /**
     * Codes set by this class carry a "00" prefix (HTTP status, XML code, or 00443, 00444, 00404),
     * except "17" when offline.
     */
    public String getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(String _responseCode) {
        mResponseCode = _responseCode;
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }

    public void setResponseMessage(String _responseMessage) {
        mResponseMessage = _responseMessage;
    }

    /**
     * Once xmlParse has passed this stream to a parser or getResponseStreamToString has read it,
     * it is consumed; it is not updated when a request fails before the body is fetched.
     */
    public InputStream getResponseStream() {
        return mResponseStream;
    }

    public void setResponseStream(InputStream _responseStream) {
        mResponseStream = _responseStream;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return mResponseHeaders;
    }

    public void setResponseHeaders(Map<String, List<String>> _responseHeaders) {
        mResponseHeaders = _responseHeaders;
    }

    /**
     * Reads mResponseStream line by line with the platform default charset and then closes it, so
     * it works once per response; any read error returns "".
     */
    public String getResponseStreamToString() {
        BufferedReader bufferedReader = null;
        StringAppender result = new StringAppender();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(mResponseStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (Exception e) {
            DebugUtil.printError(null, e);
            return "";
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Prints each value of each header under the given tag, one line per value when a header has
     * several.
     */
    private void logHttpHeader(String _tag, Map<String, List<String>> _headers) {
        for (String key : _headers.keySet()) {
            List<String> values = _headers.get(key);
            for (String value : values) {
                DebugUtil.info(_tag, key + " : " + value);
            }
        }
    }

    /**
     * The string argument is the request URL and is used only for logging.
     */
    private void xmlParse(String _strfilepath) throws SocketTimeoutException, UnknownHostException,
            Exception {

        String responseXmlData = "";

        // In debug builds the whole body is read into a string for logging, which consumes
        // mResponseStream before any parser sees it.
        if (DebugUtil.DEBUGABLE) {
            DebugUtil.info("HttpReceive","****************************************");
            DebugUtil.info("HttpReceive","* URL : "+_strfilepath);
            DebugUtil.info("HttpReceive","****************************************");
            DebugUtil.info("HttpReceive","* HTTP *********************************");
            DebugUtil.info("HttpReceive","code : "+mResponseCode);
            DebugUtil.info("HttpReceive","message : "+mResponseMessage);
            DebugUtil.info("HttpReceive","****************************************");
            DebugUtil.info("HttpReceive","* HEADER *******************************");
            logHttpHeader("HttpReceive",mResponseHeaders);
            DebugUtil.info("HttpReceive","****************************************");
            DebugUtil.info("HttpReceive","* BODY *********************************");
            responseXmlData = getResponseStreamToString();
            DebugUtil.info("HttpReceive",""+responseXmlData);
            DebugUtil.info("HttpReceive","****************************************");
        }
        // With no parser configured, the HTTP status and reason phrase remain the result.
        if (mReportOption.getXmlParser() != null) {
            IXmlParser xmlParser = mReportOption.getXmlParser();
            // 디버그 모드에서는 스트림이 이미 읽혔으므로 읽어둔 본문으로 파싱
            if(DebugUtil.DEBUGABLE) {
                xmlParser.setInputStream(new ByteArrayInputStream(responseXmlData.getBytes()));
            } else {
                xmlParser.setInputStream(mResponseStream);
            }
            // After loadXml, a code in the parsed data overrides the HTTP-derived one with the
            // same prefix, so strCode "100" becomes "00100", and the XML message replaces the HTTP
            // reason phrase.
            xmlParser.loadXml();
            if (xmlParser.getXmlStoreParserData() != null
                    && StringUtil
                    .getStringCheck(xmlParser.getXmlStoreParserData().strCode)) {
                mResponseCode = String.format("00%s",
                        xmlParser.getXmlStoreParserData().strCode);
                mResponseMessage = xmlParser.getXmlStoreParserData().strMessage;
            } else {
                // Clearing the message when the XML carries no code lets chkResponseMessage supply
                // a local alert text instead of the HTTP reason phrase.
                mResponseMessage = "";
            }
        }
    }

    /**
     * Fills in a message only when the current one is null or blank; a code not starting with "00"
     * is parsed as an integer and looked up directly, while "00"-prefixed codes such as "00404"
     * are first mapped through EbookHttpRequestError to a local message code.
     */
    private void chkResponseMessage() {
        String strCode = getResponseCode();
        String strMsg = getResponseMessage();
        if (strMsg == null || "".equals(strMsg.trim())) {
            if (StringUtil.getStringCheck(strCode)
                    && !strCode.startsWith("00")) {
                strMsg = CustomAlertDialog.getAlertMessage(Integer
                        .valueOf(strCode));
            } else {
                strMsg = CustomAlertDialog
                        .getAlertMessage(EbookHttpRequestError
                                .ebookHttpRequestErrorLocalMessageCode(strCode));
            }
        }
        mResponseMessage = strMsg;
    }
}
