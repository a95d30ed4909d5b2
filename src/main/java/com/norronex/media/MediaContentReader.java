package com.norronex.media;

/**
 * MediaContentReader is abstract class of audio & video reader class.
 * 
 */
public abstract class MediaContentReader {
	/**
	 * Package-private, so concrete subclasses must live in com.norronex.media.
	 */
	abstract MediaContent getMediaContentById(String id);
}
