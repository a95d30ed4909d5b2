/*
 * A WebView subclass holding the selection flags that SelectorController reads and writes, plus
 * the static span list every controller takes as its mSpans.
 */
package com.norronex.epub.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;

public class ViewerBase extends WebView {

	protected Context mContext;

	protected boolean mTextSelectionMode = false;
	protected boolean  __eat_event = false;
	protected boolean __gatheringRects = false;

	public SelectorController mSelectorController;

	public static ArrayList<Span> __tempSpans = new ArrayList<Span>();
	protected boolean isHighlight = false;
	
	public ViewerBase(Context context) {
		super(context);
	}

	public ViewerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewerBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Exposes the protected vertical scroll range so the controller can derive the largest scroll
	 * offset.
	 */
	public int getScrollRange() {
		return computeVerticalScrollRange();
	}

	public static boolean __isIgnoreDrm = false;

	/**
	 * range is the horizontal distance the view can scroll; with range 600, a positive direction
	 * is allowed only while the offset is below 599.
	 */
	private boolean canScrollCodeHorizontally( int direction )
	{
		int range;

		if( (range = computeHorizontalScrollRange( ) - computeHorizontalScrollExtent( )) != 0 )
		{
			if( direction < 0 )
				return computeHorizontalScrollOffset( ) > 0;
			return computeHorizontalScrollOffset( ) < range - 1;
		}
		return false;
	}
}
