/*
 * Callbacks reporting that a left or right flip starts, with its page number.
 */
package com.garnobex.pageflip.curl;

public interface OnPageFlipStart {
	void onPageFlipLeftStart(int pageNum);

	void onPageFlipRightStart(int pageNum);
}
