/*
 * Callbacks for page addition, removal, transformation and content invalidation, each given a
 * PageTransformEvent.
 */
package udk.android.reader.pdf;

public interface PageTransformListener
{
	void onPageAdded(PageTransformEvent event);
	void onPageContentsInvalidated(PageTransformEvent event);
	void onPageRemoved(PageTransformEvent event);
	void onPageTransformed(PageTransformEvent event);
}
