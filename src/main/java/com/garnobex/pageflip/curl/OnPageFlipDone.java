/*
 * Callbacks reporting that a flip animation, left flip or right flip finished.
 */
package com.garnobex.pageflip.curl;

public interface OnPageFlipDone {
	void onPageFlipAnimationDone();

	void onPageFlipLeftDone();

	void onPageFlipRightDone();
}
