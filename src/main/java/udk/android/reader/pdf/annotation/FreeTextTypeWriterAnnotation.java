/*
 * A FreeText annotation in typewriter style: it widens while typing, always lets its bounds shrink
 * to fit the text, turns off the inner color, border and scale settings, and marks its XFDF export
 * with its own intent.
 */
package udk.android.reader.pdf.annotation;

import org.w3c.dom.Element;

import udk.android.reader.pdf.PDF;

public class FreeTextTypeWriterAnnotation extends FreeTextAnnotation {

	public FreeTextTypeWriterAnnotation(PDF readerController, int page, double[] pgPts) {
		super(readerController, page, pgPts);
	}

	@Override
	public boolean isHorizontalExpandable() {
		// With this true, fitText lays out text with unlimited width, and getTextBounds takes its
		// right edge from the measured text width.
		return true;
	}

	@Override
	public boolean isBoundsDecreasableForTextFit() {
		return true;
	}

	@Override
	public boolean isInnerColorUsable() {
		return false;
	}

	@Override
	public boolean isBorderWidthUsable() {
		return false;
	}

	@Override
	public boolean isBorderStyleUsable() {
		return false;
	}

	@Override
	public boolean isScaleAdjustable() {
		return false;
	}

	@Override
	public void exportToXFDF(AnnotationService annotationService, Element rootElement) {
		super.exportToXFDF(annotationService, rootElement);
		rootElement.setAttribute("intent", "FreeTextTypeWriter");
	}

}
