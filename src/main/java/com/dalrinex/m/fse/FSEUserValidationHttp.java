/*
 * Sends a device's validation code to the registration server as request type "3", then checks the
 * result code in the reply. The constructor stores the URL, code and device id. request() builds
 * the query with a fixed client type, posts it with session sharing, and throws
 * HttpResponseFailException when the reply's result code is missing or is not "0".
 */
package com.dalrinex.m.fse;

import com.dalrinex.m.authenticate.PasswordEncryptFailException;
import com.dalrinex.m.http.HttpManager;
import com.dalrinex.m.http.HttpRequestFailException;
import com.dalrinex.m.http.HttpResponseFailException;
import com.dalrinex.m.http.NullQueryValueException;

import java.io.IOException;

public class FSEUserValidationHttp extends HttpManager
{
    private String mDevice;
    private String mRegistUrl;
    private String mValidationCode;
    
    private static final String KEY_CLIENT_TYPE = "clientType";
    private static final String KEY_VALIDATION = "checkValidation";
        
    // constructor
    public FSEUserValidationHttp( String registUrl, 
                                  String checkCode,
                                  String deviceId )
    {
        mRegistUrl = registUrl;
        mDevice = deviceId;
        mValidationCode = checkCode;
        return;
    }
    
    
    
    public QueryString request() throws HttpRequestFailException, 
                                    HttpResponseFailException, 
                                    PasswordEncryptFailException, 
                                    IOException, 
                                    NullQueryValueException
    {
        // Send validation code
        super.setServerUrl( mRegistUrl );            
        // Type "3" marks this as a validation post, unlike the type "1" issue requests sent by the
        // sibling registration classes.
        super.addQuery( REQUEST_TYPE_NAME, "3" );
        super.setVersion( "1.4" );                         // FSE protocol version 1.4
        super.addQuery( KEY_CLIENT_TYPE, "V" );
        super.addQuery( DEVICE_ID_NAME, mDevice );
        // A null or empty check code raises NullQueryValueException before any connection is made.
        super.addQuery( KEY_VALIDATION, mValidationCode );
                
        // Query enc data 
        byte[] sessionIdData = super.request( true );
        QueryString sessionQuery = new QueryString( new String(sessionIdData) );
        String code = sessionQuery.getValue( RESULT_CODE_NAME );
        if( code == null || !code.equals("0") )
            throw new HttpResponseFailException( "Server error returned", code );
        
        // Nothing is returned, so success is shown only by the absence of an exception.
        return null;
    }
}
