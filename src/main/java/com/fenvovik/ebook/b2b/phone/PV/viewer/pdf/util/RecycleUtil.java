/*
 * Walks a view tree depth first, clearing the background and image drawables of every descendant
 * but never of the root. Children of an AdapterView are not entered, though the AdapterView's own
 * background is cleared.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/** Frees the drawables of a popup's views; the root (the shared popup container) keeps its own background. */
public class RecycleUtil {

	public static void recurisveRecycle(View root) {
		if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycle(group.getChildAt(i));
			}
		}
	}

	private static void recycle(View view) {
		recurisveRecycle(view);
		Drawable d = view.getBackground();
		if (d != null) {
			// Detaching the callback before removing the background keeps the drawable from
			// referring back to the view.
			d.setCallback(null);
			view.setBackground(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
	}
}
