// Stand-in for the EPUB engine's AudioContent: an <audio> element of the current page.
package com.norronex.media;

public class AudioContent extends MediaContent {
	public String getXPath() {
		return xpath;
	}

	public double getDuration() {
		return duration;
	}

	public boolean isLoop() {
		return loop;
	}

	public boolean isAutoplay() {
		return autoplay;
	}
}
