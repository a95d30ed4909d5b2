/*
 * Checked exception with the usual four constructors, each passing its message and cause straight
 * to Exception; it carries no fields beyond the serialization version.
 */
package com.dalrinex.m.movie;

public class EmptyAlbumArtException extends Exception
{

	private static final long serialVersionUID = 1L;
	public EmptyAlbumArtException()
	{
	}

	public EmptyAlbumArtException(String detailMessage)
	{
		super(detailMessage);
	}

	public EmptyAlbumArtException(Throwable throwable)
	{
		super(throwable);
	}

	public EmptyAlbumArtException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
