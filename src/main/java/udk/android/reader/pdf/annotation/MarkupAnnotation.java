/*
 * Base for markup annotations. Transform handles are hit-tested only while the annotation service
 * reports this annotation as displayed on screen; otherwise null is returned.
 */
package udk.android.reader.pdf.annotation;

import android.graphics.PointF;

import udk.android.reader.pdf.PDF;

abstract public class MarkupAnnotation extends Annotation {
	
	public MarkupAnnotation(PDF pdf, int page, double[] pgPts) {
		
		super(pdf, page, pgPts);
		
	}
	
	@Override
	public TransformingType hitTestTransformCursor(PointF touch, float zoom) {
	
		return this.getPdf().getAnnotationService().isScreenDisplayed(this)?

				super.hitTestTransformCursor(touch, zoom)

				: null;
		
	}

}
