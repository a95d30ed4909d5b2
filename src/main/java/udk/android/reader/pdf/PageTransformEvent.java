/*
 * Carries a page number and page ranges to page transform listeners.
 */
package udk.android.reader.pdf;

import java.util.List;

import udk.android.util.TinyRange;

public class PageTransformEvent
{
	public int page;
	public List<TinyRange> pageRanges;
}
