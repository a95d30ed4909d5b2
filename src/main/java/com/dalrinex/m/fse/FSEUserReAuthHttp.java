/*
 * Sends a re-authentication request for one user email, device and client type to the registration
 * server, then checks the result code in the reply. The constructor only stores the URL and
 * identifiers. request() loads them into the inherited query buffer, posts it through
 * HttpManager.request with session sharing, and parses the reply body as a key=value query string.
 * A missing result code, or any result code other than "0", becomes an HttpResponseFailException
 * that carries that code.
 */
package com.dalrinex.m.fse;

import com.dalrinex.m.authenticate.PasswordEncryptFailException;
import com.dalrinex.m.http.HttpManager;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;

import java.io.IOException;

public class FSEUserReAuthHttp extends HttpManager
{
    private String mDevice;
    private String mClientType;
    private String mRegistUrl;
    
    private static final String KEY_REAUTH_TYPE = "reAuthType";
    private static final String KEY_CLIENT_TYPE = "clientType";
        
    // constructor
    public FSEUserReAuthHttp( String registUrl, 
                              String deviceId, 
                              String clientType )
    {
        mRegistUrl = registUrl;
        mDevice = deviceId;
        mClientType = clientType;
        
        return;
    }
    
    
    
    /**
     * reAuthType goes out as its decimal string, for example 2 becomes "2". addQuery throws
     * NullQueryValueException for a null or empty email, client type or device id before any
     * connection is opened.
     */
    public QueryString request( int reAuthType, String email ) throws HttpRequestFailException, 
                                    HttpResponseFailException, 
                                    PasswordEncryptFailException, 
                                    IOException, 
                                    NullQueryValueException
    {
        // Issue DRM authen information
        super.setServerUrl( mRegistUrl );            
        super.addQuery( REQUEST_TYPE_NAME, "1" );          // Authen information issue request        
        super.setVersion( "1.4" );                         // FSE protocol version 1.4
        super.addQuery( USER_ID_NAME, email );         
        super.addQuery( KEY_CLIENT_TYPE, mClientType );
        super.addQuery( DEVICE_ID_NAME, mDevice );
        super.addQuery( KEY_REAUTH_TYPE, Integer.toString( reAuthType ) );
        
        // Query enc data 
        byte[] sessionIdData = super.request( true );
        // The reply bytes are turned into text with the platform default charset, then split on
        // '&' and '='.
        QueryString sessionQuery = new QueryString( new String(sessionIdData) );
        String code = sessionQuery.getValue( RESULT_CODE_NAME );
        if( code == null || !code.equals("0") )
            throw new HttpResponseFailException( "Server error returned", code );
        
        // The parsed reply is not passed back, so callers learn of success only because no
        // exception was thrown.
        return null;
    }
}
