/*
 * Checked exception for a reply that counts as failed: a non-200 HTTP status, an empty body, or a
 * result code other than "0". It carries either the HTTP status through getResponseCode or the
 * server's result code text through getErrorReason.
 */
package com.dalrinex.m.http;

import java.net.HttpURLConnection;

public class HttpResponseFailException extends Exception
{
    /**
     * This is null unless the String-reason constructor is used. It can still be null then, when
     * the reply had no result code at all.
     */
    private String mErrorReason = null;
    /**
     * This stays 200 unless the int constructor is used, so 200 here means the failure did not
     * come from the HTTP status.
     */
    private int mResponseCode = HttpURLConnection.HTTP_OK;  // 200
    
    public HttpResponseFailException()
    {
        super();
    }
    
    public HttpResponseFailException( String message )
    {
        super( message );
    }
    
    public HttpResponseFailException( String message, int httpError )
    {
        super( message );
        mResponseCode = httpError;
    }
    
    public HttpResponseFailException( String message, String errorReason )
    {
        super( message );
        mErrorReason = errorReason;
    }
    
    public HttpResponseFailException( Throwable cause )
    {
        super( cause );
    }
    
    public HttpResponseFailException( String message, Throwable cause )
    {
        super( message, cause );
    }
    
    public String getErrorReason()
    {
        return mErrorReason;
    }

    public int getResponseCode() 
    {
        return mResponseCode;
    }
}
