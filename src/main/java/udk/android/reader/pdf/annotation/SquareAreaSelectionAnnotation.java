/*
 * Rectangular area selection drawn by dragging. newDrawStart, newDrawUpdate and newDrawEnd keep
 * rect in zoom 1 units by dividing touch coordinates by zoom, and newDrawEnd puts its edges in
 * order. area scales that rectangle, or the inherited one when page points exist, to the zoom and
 * applies the scale and position adjustments. draw shades everything outside the rectangle and
 * outlines it with a dashed stroke.
 */
package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.DrawUtil;

public class SquareAreaSelectionAnnotation extends AreaSelectionAnnotation {
	
	/**
	 * Selection in zoom 1 units; null until newDrawStart runs.
	 */
	private RectF rect;

	private Paint paint;

	public SquareAreaSelectionAnnotation(PDF pdf, int page, double[] pgPts) {
		
		super(pdf, page, pgPts);
		
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		this.paint.setColor(LibConfiguration.COLOR32_AREASELECTION_DRAWING_STROKE);
		
		this.paint.setStyle(Paint.Style.STROKE);
		
		// Dashes are 10 units on and 5 off.
		this.paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
		
		this.paint.setStrokeWidth(2);
		
	}
	
	public RectF area(float zoom) {
		
		RectF rect = null;
		
		if(this.getPgPts() != null) {
			
			rect = super.area(zoom);
					
		} else {
			
			if(this.rect != null) {

				// Copied so that scaling leaves the stored rect untouched.
				rect = new RectF(this.rect);
				DrawUtil.scale(rect, zoom);

			}

		}
		
		if(rect != null) {

			// Width and height are stretched from the top-left corner. The position adjustment is
			// in zoom 1 units and is multiplied by zoom.
			rect.right = rect.left + (rect.width() * this.getScaleXAdj());
			rect.bottom = rect.top + (rect.height() * this.getScaleYAdj());
			
			rect.offset(this.getPositionXAdj() * zoom / (float)(1 << 0), this.getPositionYAdj() * zoom / (float)(1 << 0));
			
		}
		
		return rect;
		
	}

	public void draw(Canvas c, float zoom) {
		
		final RectF rect = this.area(zoom);
		
		c.save();
		
		// XOR against the full clip leaves only the area outside rect, so drawColor fills
		// everything except the selection.
		c.clipRect(rect, Region.Op.XOR);

		c.drawColor( LibConfiguration.COLOR32_AREASELECTION_DRAWING_OUT_FILL );
		
		c.restore();
		
		// Drawn after restore so the outline is not clipped away.
		c.drawRect(rect, paint);

	}
	
	public boolean isBorderStyleUsable() {

		return true;
	}
	
	public boolean isBorderWidthUsable() {

		return true;
	}
	
	public boolean isDelegatedDraw() {

		return false;
	}
	
	public boolean isInnerColorUsable() {
	
		return true;
		
	}
	
	public boolean isPositionAdjustable() {
		
		return true;
		
	}
	
	public boolean isScaleAdjustable() {
		
		return true;
		
	}

	public void newDrawEnd( final float x, final float y, final float zoom ) {

        /* When dragging is performed by
         * right-to-left and bottom-to-top directions,
         * the left coordinate is greater than its right counterpart
         * and 
         * the top coordinate is greater than its bottom counterpart */
        if( this.rect.right<this.rect.left ) {

            final float a = this.rect.left;
            this.rect.left = this.rect.right;
            this.rect.right = a;

        }

        if( this.rect.bottom<this.rect.top ) {

            final float a = this.rect.top;
            this.rect.top = this.rect.bottom;
            this.rect.bottom = a;

        }
        
        // Only when both sides are under 1 unit, so a drag along a single axis keeps its thin
        // rectangle. Example: a tap at (30,40) gives (30,40)-(80,90).
        if(this.rect.width()<1 && this.rect.height()<1) {
        	
        	/* A tap without dragging gets a fixed-size square */
        	
        	this.rect.right = this.rect.left + 50F;
        	this.rect.bottom = this.rect.top + 50F;
        	
        }
        
        return;

	}

	public void newDrawStart( final float x, final float y, final float zoom ) {

        // Starts as a zero-size rect at the touch point. newDrawEnd sorts the edges once dragging
        // ends.
        this.rect = new RectF( x/zoom, y/zoom, x/zoom, y/zoom );

	}

	public void newDrawUpdate( final float x, final float y, final float zoom ) {

        this.rect.right = x/zoom;
        this.rect.bottom = y/zoom;

	}
	
}
