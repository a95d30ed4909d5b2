/*
 * Contract for a full-screen popup: showing and hiding, teardown, parameter updates, configuration
 * changes and key handling.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

import android.view.KeyEvent;

public interface IFullpopup {
	void show();
	void hide();
	void destroy();
	boolean isShown();
	void update(Object... params);
	void configurationChange();
	boolean dispatchKeyEvent(KeyEvent event);
}
