/*
 * Callbacks for a page flip cancelled to the right or left.
 */
package com.garnobex.pageflip.curl;

public interface OnPageFlipCancel {
	void onPageFlipRightCancel();
	void onPageFlipLeftCancel();
}
