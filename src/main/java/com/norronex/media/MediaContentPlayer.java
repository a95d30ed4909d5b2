/*
 * Declares playback control for media items addressed by an xpath string; subclasses supply the
 * actual player.
 */
package com.norronex.media;

public abstract class MediaContentPlayer {
	public abstract void play(String xpath);

	public abstract void play(String xpath, double currentTime);

	public abstract void pause(String xpath);

	public abstract void stop(String xpath);

	public abstract void loop(String xpath, boolean ableLoop);
}
