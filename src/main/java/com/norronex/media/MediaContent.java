package com.norronex.media;

/**
 * MediaContent is class for Audio/Video Content
 *
 */
public abstract class MediaContent {
	/** source file path */
	public String source;
	/** xpath */
	public String xpath;
	/** attribute of video or audio */
	public String preload;
	/** has controls */
	public boolean controls;
	/** repeat or not */
	public boolean loop;
	/** has autoplay */
	public boolean autoplay;
	/** has muted */
	public boolean muted;

	/** duration time */
	public double duration;
}
