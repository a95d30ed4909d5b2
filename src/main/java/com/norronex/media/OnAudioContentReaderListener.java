package com.norronex.media;

import java.util.ArrayList;

/**
 * Listener for reading audio contents.
 * 
 * 
 */
public interface OnAudioContentReaderListener {

	/**
	 * Returns list of audio contents that were read.
	 * 
	 * @param audioContentList
	 *            list of audio contents.
	 */
	public void finishAudioContentList(ArrayList<AudioContent> audioContentList);
}
