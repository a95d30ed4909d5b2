/*
 * Holds the shelf's edit flag in a public static field that screens read and write directly. The
 * singleton instance exists only to call initEditValue.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.widget.CheckBox;

/**
 * State shared by the bookshelf screens: whether the shelf is in edit (delete) mode.
 */
public class Globals {

	public static boolean __isEdit = false;

	private static final Globals instance = new Globals();

	public static Globals getInstance() {
		return instance;
	}

	/** Leaves edit mode and unchecks its button. */
	public void initEditValue(CheckBox editBox) {
		// The flag is cleared even when editBox is null.
		__isEdit = false;
		if (editBox != null) editBox.setChecked(false);
	}
}
