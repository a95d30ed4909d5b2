/*
 * Callback asking the highlighter to move to its next item.
 */
package com.norronex.tts;

public interface OnHighlighterListener {
	public void moveToNextForHighlighter();
}
