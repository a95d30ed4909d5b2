/*
 * Checked exception with an optional message and cause; each of the four constructors forwards its
 * arguments to the matching Exception constructor, and no state is added.
 */
package com.dalrinex.m.movie;

public class AlreadyPlayMovieException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AlreadyPlayMovieException()
	{
	}

	public AlreadyPlayMovieException(String detailMessage)
	{
		super(detailMessage);
	}

	public AlreadyPlayMovieException(Throwable throwable)
	{
		super(throwable);
	}

	public AlreadyPlayMovieException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
