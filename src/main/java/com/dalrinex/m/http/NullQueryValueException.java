/*
 * Checked exception thrown before anything is sent, when a required query field is null or empty.
 * Its message names the key.
 */
package com.dalrinex.m.http;

public class NullQueryValueException extends Exception
{
    public NullQueryValueException()
    {
        super();
    }
    
    public NullQueryValueException( String message )
    {
        super( message );
    }
    
    public NullQueryValueException( Throwable cause )
    {
        super( cause );
    }
    
    public NullQueryValueException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
