/*
 * Callbacks to add a highlight by id and file, or remove it.
 */
package com.norronex.mediaoverlay;

public interface OnMediaOverlayListener {
	public void addMediaOverlayHighlighter(String id, String filePath);

	public void removeMediaOverlayHighlighter();
}
