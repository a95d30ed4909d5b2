// Stand-in for the EPUB engine's MemoTagInfo: a memo icon on the page.
package com.norronex.epub.viewer;

import android.graphics.Rect;

public class MemoTagInfo {
	public String id;
	public Rect bound;
	public boolean show;

	public MemoTagInfo(String id, Rect bound, boolean show) {
		this.id = id;
		this.bound = bound;
		this.show = show;
	}
}
