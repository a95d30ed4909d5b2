/*
 * Base for annotations that mark up selected text through a list of quadrilaterals. It keeps the
 * quads, tests touches against each of them and writes their page points to XFDF. A subclass that
 * draws itself gets an anti-aliased paint whose colour follows setArgb. QuadMark holds a
 * precomputed path plus the origin and rotation used to place it on the canvas.
 */
package udk.android.reader.pdf.annotation;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

import org.w3c.dom.Element;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.util.AssignChecker;

public abstract class TextMarkupAnnotation extends MarkupAnnotation {

	private List<QuadrangleSelection> quads;

	private Paint paint;

	public TextMarkupAnnotation(PDF pdf, int page, double[] pgPts,
								List<QuadrangleSelection> quads) {

		super(pdf, page, pgPts);

		// setQuads runs before the paint exists, so an override of it cannot use getPaint.
		this.setQuads(quads);

		// Delegated-draw subclasses get no paint, so getPaint returns null for them.
		if(!this.isDelegatedDraw()) {
			this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}

	}

	protected final Paint getPaint() {

		return this.paint;

	}

	@Override
	public void exportToXFDF(AnnotationService annotationService, Element node) {
		super.exportToXFDF(annotationService, node);

		/* The page points of all quads, comma separated, go into "coords" */
		List<QuadrangleSelection> quads = this.getQuads();
		StringBuffer buffer = new StringBuffer();
		int size = quads.size();
		for(int j = 0; j < size; j++) {
			double[] points = quads.get(j).getPgPts();
			for(int i = 0; i < points.length; i++ ){
				buffer.append(points[i] + ",");
			}

		}
		// Example: two quads of eight numbers each give sixteen comma-separated values once the
		// trailing comma is removed.
		node.setAttribute( "coords", buffer.toString().replaceAll(",$", "") );


	}

	public List<QuadrangleSelection> getQuads() {

		return this.quads;

	}

	public boolean hitTest(float zoom, float x, float y) {

		if(!AssignChecker.isEmpty(this.quads)) {

			for(QuadrangleSelection quad : this.quads) {

				if(quad.hitTest(zoom, x, y)) {

					return true;

				}

			}

		}

		return false;

	}
	
	public void setArgb(int argb) {

		super.setArgb(argb);

		// paint is null for delegated-draw subclasses.
		if(this.paint != null) {

			this.paint.setColor(this.getArgb());

		}

	}

	public void setQuads(List<QuadrangleSelection> quads) {

		this.quads = quads;

	}
	
	/**
	 * Non-static inner class, so it is created through an instance, as in this.new QuadMark().
	 * rotation is in degrees, and path lies in the mark's local frame with x and y as its origin.
	 */
	final class QuadMark {

		private float x;
		private float y;
		private float rotation;
		
		private Path path;

		public final float getX() {
		
			return x;
			
		}

		public final void setX(float x) {
		
			this.x = x;
			
		}
		
		public final void setPath(Path path) {
		
			this.path = path;
			
		}
		
		public final float getY() {
			
			return y;
			
		}

		public final void setY(float y) {
		
			this.y = y;
			
		}

		public final float getRotation() {
		
			return rotation;
			
		}

		public final void setRotation(float rotation) {
		
			this.rotation = rotation;
			
		}

		public final Path getPath() {
		
			return this.path;
			
		}
		
	}

}
