package com.norronex.media;

import java.util.ArrayList;

/**
 * Listener for audio content playback.
 * 
 * 
 */
public interface OnAudioContentPlayerListener {

	/**
	 * After play a audio failed, this method is called.
	 * 
	 * @param message
	 *            failed message.
	 */
	public void didFailAudio(String message);

	/**
	 * Returns list of audio contents displayed on the current page.
	 * 
	 * @param currentAudioContentIdList
	 *            list of audio's id displayed on current page
	 */
	public void existAudioContentsOncurrentPage(ArrayList<String> currentAudioContentIdList);

}
