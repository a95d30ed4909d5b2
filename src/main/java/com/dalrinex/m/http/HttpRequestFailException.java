/*
 * Checked exception for failures while connecting, sending the query or reading the reply.
 * HttpManager.request wraps the underlying IOException as its cause.
 */
package com.dalrinex.m.http;

public class HttpRequestFailException extends Exception
{
    public HttpRequestFailException()
    {
        super();
    }
    
    public HttpRequestFailException( String message )
    {
        super( message );
    }
    
    public HttpRequestFailException( Throwable cause )
    {
        super( cause );
    }
    
    public HttpRequestFailException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
