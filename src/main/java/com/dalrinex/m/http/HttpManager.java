/*
 * Base class for form-POST exchanges with one server URL. Subclasses set the URL, add key/value
 * fields to a shared QueryString, and call request(). request() URL-encodes the fields, posts
 * them, clears the buffer, and returns the raw reply bytes. The nested QueryString also parses
 * replies of the form key=value&key=value. When session sharing is asked for, request captures a
 * cookie from the reply's Set-Cookie headers and sends it back on later shared calls. Each
 * instance keeps its URL, pending fields and cookie between calls, so the steps on one object must
 * run one after another.
 */
package com.dalrinex.m.http;

import android.util.Log;

import com.dalrinex.m.util.Base64;
import com.dalrinex.m.util.DrmSettings;
import com.dalrinex.m.util.FmgLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class HttpManager
{
    /**
     * This stays null until setServerUrl or the URL constructor sets it, and request()
     * dereferences it.
     */
    private URL mServerUrl = null;
    /**
     * Holds the pending fields for the next request(), which empties it as it serializes them.
     */
    private QueryString mQuery = new QueryString();
    /**
     * Set by retrieveSession and sent as the Cookie header only when request(true) is used.
     */
    private String jSessionId;
    /**
     * When non-null, this is sent as Accept-Language on every request.
     */
    private String mLocale; // Language setting 지원
    /**
     * This is an inner (non-static) class, so constructing one needs an enclosing HttpManager, as
     * the subclasses have when they parse replies.
     */
    public class QueryString
    {
        
        /**
         * Insertion order is kept, so fields encode in the order they were added. Adding an
         * existing key replaces its value but keeps its first position.
         */
        private Map<String, String> mMap = new LinkedHashMap<String,String>();
        
        public QueryString()
        {
            
        }
        
        public QueryString( String msgEncoded )
        {
            decode( msgEncoded );
            
            return;
        }
        
        public synchronized void clear()
        {
            mMap.clear();
        }
        
        /**
         * There is no null check here, because HttpManager.addQuery does that check before calling
         * this.
         */
        public synchronized void add( String name, String value )
        {
            mMap.put( name, value );
        }
        
        /**
         * Example: userId "a b" and version "1.4" encode to "userId=a+b&version=1.4", since
         * URLEncoder turns spaces into '+'. An empty map gives "".
         */
        private synchronized String encode()
        {
            StringBuffer query = new StringBuffer();
            Iterator<String> it = mMap.keySet().iterator();
            String key;
    
            while( it.hasNext() )
            {
                key = it.next();
                try
                {
                    query.append( URLEncoder.encode( key, "UTF-8" ) );
                    query.append( '=' );
                    query.append( URLEncoder.encode( (String)mMap.get( key ), "UTF-8" ) );
                    if (it.hasNext())
                        query.append( '&' );
                }
                catch( UnsupportedEncodingException e )
                {
                    // Every Java platform must support UTF-8, so this branch is not reached in
                    // practice.
                    throw new RuntimeException( "Broken VM does not support UTF-8" );
                }
            }
            
            return query.toString();
        }
        
        /**
         * Replaces the current contents. Each '&'-separated token is split at its first '=', so
         * "a=b=c" maps a to "b=c". Values are stored as received, without URL-decoding. Example:
         * "resultCode=0&nonce=QUJD" gives resultCode "0" and nonce "QUJD".
         */
        public void decode( String msg )
        {
            // Every CRLF pair is removed, including those in the middle, so a value wrapped across
            // lines is joined back together.
            String s = msg.trim().replaceAll( "\r\n", "" );
    
            StringTokenizer token = new StringTokenizer( s, "&" );
            mMap.clear();
            while( token.hasMoreTokens() )
            {
                String tmp = token.nextToken();
                int pos = tmp.indexOf("=");
                mMap.put( tmp.substring( 0, pos ), tmp.substring( pos + 1 ) );
            }
            
            return;
        }
        
        public String getQuery()
        {
            return encode();
        }
        
        public String toString()
        {
            return encode();
        }
        
        /**
         * This returns null for an absent key, which is why the callers test the result code for
         * null.
         */
        public String getValue( String key )
        {
            return (String)mMap.get( key );
        }
    }
    
    // Key name of query
    protected static final String REQUEST_TYPE_NAME = "requestType";
    protected static final String DEVICE_ID_NAME = "deviceId";
    protected static final String USER_ID_NAME = "userId";
    protected static final String REVISION_NAME = "revision";
    protected static final String DOMAIN_CODE_NAME = "domainCode";
    protected static final String AUTH_TOKEN_NAME = "authToken";
    public static final String VERSION_NAME = "version";
    protected static final String PASSWORD_NAME = "password";
    protected static final String KEK_NAME = "KEK";
    protected static final String RESULT_CODE_NAME = "resultCode";
    protected static final String RESULT_STORE_APP_ID = "storeAppID";
    protected static final String RESULT_STORE_PACKAGE_NAME = "storePackageName";
    protected static final String RESULT_NOTI_URL = "notiURL";
    protected static final String NONCE_NAME = "nonce";
    protected static final String CERT_NAME = "cert";
    
    // Constant time for connection and read
    static final int DEFAULT_TIMEOUT = 30000; // ms
    
    protected HttpManager()
    {
        
    }
    
    /**
     * Logs the URL, then parses it. A malformed URL throws before the instance is usable.
     */
    protected HttpManager( String url /* FQDN include whole path */ )
        throws MalformedURLException
    {
        FmgLog.i("url info", url+"");
        mServerUrl = new URL( url );
        
        return;
    }
    
    protected void setServerUrl( String url /* FQDN include whole path */ )
        throws MalformedURLException
    {
        mServerUrl = new URL( url );
        
        return;
    }

    /**
     * Rejects both null and empty values. Optional fields should use addQueryWithoutNullCheck
     * instead.
     */
    protected void addQuery( String name, String value ) throws NullQueryValueException 
    {
        if( value == null || value.length() <= 0 )
            throw new NullQueryValueException( "Query key, " + name + ", has no value" );
        
        mQuery.add( name, value );
        
        return;
    }

    /**
     * Null or empty values are skipped without an exception, so the key is simply left out of the
     * request.
     */
    protected void addQueryWithoutNullCheck( String name, String value )
    {
        if( value != null && value.length() > 0 ) 
            mQuery.add( name, value );
        
        return;
    }

    /**
     * Only null is rejected. An empty array is not checked and is Base64-encoded like any other
     * value.
     */
    protected void addQuery( String name, byte[] value ) 
            throws IOException, NullQueryValueException
    {
        if( value == null )
            throw new NullQueryValueException( "Query key, " + name + ", has no value" );
        
        mQuery.add( name, Base64.encodeBytes( value, 0 ) );
        
        return;
    }
    
    /**
     * Encodes the current fields without clearing them, unlike request().
     */
    protected String getFullQuery()
    {
        return mQuery.toString();
    }
    
    protected void clearQuery()
    {
        mQuery.clear();
        
        return;
    }
    
    /**
     * Set DRM locale information to support multi-language work
     * @param locale DRM Locale information
     * */
    public void setLocale( String locale )
    {
        // Applies to every later request() made on this instance.
        mLocale = locale;
    }
    
    /**
     * @exception HttpResponseFailException server response is failed
     */
    protected byte[] request( boolean doShareSession ) 
        throws HttpRequestFailException,
               HttpResponseFailException
    {
        // AndroidManifest에 android.permission.INTERNET 권한 설정 되어 있어야 함.

        HttpURLConnection conn = null;

        try {
            // openConnection does not contact the server yet. The connection is made when the
            // output stream is requested below.
            conn = (HttpURLConnection)mServerUrl.openConnection();
            
            
            FmgLog.i("Server URL", "url: "+mServerUrl);
            
            // The cookie is sent only when sharing is requested and an earlier shared call has
            // stored one.
            if( doShareSession && jSessionId != null )
                conn.setRequestProperty("Cookie", jSessionId );

            conn.setConnectTimeout( DrmSettings.CONNECT_TIMEOUT );                   
            conn.setReadTimeout( DrmSettings.READ_TIMEOUT );                      
            
            if( mLocale != null )
                conn.setRequestProperty( "Accept-Language", mLocale );
            
            // if we are going to send data
            // activate HTTP output
            conn.setDoOutput( true );

            
            // make the connection to the server
            // and get an output stream
            OutputStreamWriter out =
                new OutputStreamWriter( conn.getOutputStream(), "ASCII" );
            String msg = mQuery.toString();  
            // The buffer is cleared before writing, so it is empty afterward even if the write
            // fails. A caller that retries must add all fields again.
            mQuery.clear();
            out.write( msg );
            
            FmgLog.d( "FMDRM::"+this.toString(), "Request Query length is :" + msg.length() );
            out.flush();
            out.close();
        } catch (IOException e) {
            if( conn != null )
            {
                conn.disconnect();
                conn = null;
            }
            FmgLog.d( "FMDRM::"+this.toString(), "Exception :" + e.getMessage() );
            throw new HttpRequestFailException( e );
        }
        
        try
        {
            
            // This blocks until the server's status line arrives. A status other than 200 becomes
            // HttpResponseFailException carrying that code, with getErrorReason left null.
            int responseCode = conn.getResponseCode();

            // Check if the response code is "OK"
            // Any other response is considered an error
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new HttpResponseFailException( "Server response code : " + responseCode, responseCode );
            }
            
            // connection to the server is made
            // get an input stream from it
            InputStream raw = conn.getInputStream();             
            InputStream in = new BufferedInputStream( raw );             
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] responseData = new byte[8192];             
            int bytesRead;             
            // The whole body is read into memory in chunks of up to 8 KB until end of stream.
            while ((bytesRead = in.read(responseData)) != -1)
                bos.write( responseData, 0, bytesRead );             
            byte[] ret = bos.toByteArray(); 
            bos.close();
            in.close();
            
            
            // An empty body counts as a failure, and in that case the stored session is left
            // unchanged.
            if( ret == null || ret.length == 0 )
                throw new HttpResponseFailException( "Server response is NULL." );
            
            // The cookie is updated only after a 200 reply with a non-empty body.
            if( doShareSession )
                retrieveSession( conn );
            
            FmgLog.printAll( "FMDRM::"+this.toString(), "Response data length is :"+ ret.length );
            
            raw.close ();                            
            
            conn.disconnect();
            conn = null;
            
            return ret;
        }
        catch( IOException e )
        {
            FmgLog.d( "FMDRM::"+this.toString(), "Exception :" + e.getMessage() );
            e.printStackTrace();
            throw new HttpRequestFailException ( e );
        }        
    }
    
    
    /**
     * Prefers a Set-Cookie value that contains FEDSESSIONID and keeps it whole, attributes
     * included. Otherwise it falls back to getHeaderField, which returns the last value of that
     * header, and keeps only the text before the first ';'. For example, "ABC=12; Path=/" gives
     * "ABC=12". When the reply has no cookie, the stored value becomes "" and the earlier cookie
     * is replaced.
     */
    private void retrieveSession( HttpURLConnection conn )
    {
        FmgLog.i("HttpManager", "session: "+conn.getHeaderFields().keySet());
        
        String id = "";
        
        if( conn != null )
        {
            Map<String, List<String>> headers = conn.getHeaderFields();
            for( String key : headers.keySet() )
            {
                // HttpURLConnection lists the status line under a null key, so null is skipped
                // before comparing. The header name is matched without regard to case.
                if( key != null && key.equalsIgnoreCase( "set-cookie" ) )
                {
                    List<String> data = headers.get( key );
                    for( String value : data )
                    {
                        // If several values contain the marker, the last one wins.
                        if( value.contains( "FEDSESSIONID" ) )
                            id = value;
                    }
                }
            }
        
            // Fall back to the first part of any received cookie
            if(id.equals(""))
            {
                for( String key : headers.keySet() )
                {
                    if( key != null && key.equalsIgnoreCase( "set-cookie" ) )
                    {
                        id = conn.getHeaderField( key );
                        Log.i("key", ""+key);
                        int end = id.indexOf( ";" );
                        if( end >= 0 )
                            id = id.substring( 0, end );
                    }
                }
            }
        }
        FmgLog.d( "FMDRM::"+this.toString(), "Received JSessionID is :"+ (id.equals("") ? "empty" : "set") );
        jSessionId = id;
    }
    
    
    // Setting FMG query field
    public void setDomainCode(String code)  throws NullQueryValueException
    {
        addQuery(DOMAIN_CODE_NAME, code);
    }
    
    public void setDeviceId(String id)  throws NullQueryValueException
    {
        addQuery(DEVICE_ID_NAME, id);
    }
    
    public void setUserId(String id)  throws NullQueryValueException
    {
        addQuery(USER_ID_NAME, id);
    }
    
    public void setAuthToken(String id)  throws NullQueryValueException
    {
        addQuery(AUTH_TOKEN_NAME, id);
    }
    
    public void setVersion(int version)  throws NullQueryValueException
    {
        // Example: 1 is sent as "1.0" and 2 as "2.0".
        addQuery(VERSION_NAME, Float.toString(version) );
    }

    public void setVersion(String version)  throws NullQueryValueException
    {
        addQuery(VERSION_NAME, version );
    }
    
    public void setRequestType(int requestType)  throws NullQueryValueException
    {
        addQuery(REQUEST_TYPE_NAME, Integer.toString(requestType) );
    }

    public void setRevision(long revision)  throws NullQueryValueException
    {
        addQuery(REVISION_NAME, Long.toString(revision) );
    }
    
}
