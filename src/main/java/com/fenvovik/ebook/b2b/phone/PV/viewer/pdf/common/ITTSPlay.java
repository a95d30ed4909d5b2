/*
 * Single-method callback interface; its callers and implementers decide when it fires.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

public interface ITTSPlay {
	void onPlayBackground();
}
