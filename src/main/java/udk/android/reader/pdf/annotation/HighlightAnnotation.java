/*
 * Draws text highlights as rounded bars, one bar for each selected quadrilateral. setQuads turns
 * each quad's page points into device points at zoom 1. From them it builds a QuadMark: a path in
 * a local frame whose origin is the quad's first point and whose x axis runs toward its second
 * point. draw replays each mark with a translate, a zoom scale and a rotation, using the paint
 * inherited from TextMarkupAnnotation.
 */
package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.reader.res.Message;
import udk.android.util.AssignChecker;
import udk.android.util.DrawUtil;

public class HighlightAnnotation extends TextMarkupAnnotation {
	
	public static final String TYPE = "Highlight";
	
	/**
	 * One entry per quad, in the same order. The field has no initializer, so the value assigned
	 * by setQuads during the superclass constructor is not overwritten afterwards.
	 */
	private List<QuadMark> marks;
	
	public HighlightAnnotation(PDF pdf, int page, double[] pgPts, List<QuadrangleSelection> quads){
		
		super(pdf, page, pgPts, quads);
		
		/* Blend with DARKEN so the text under the highlight stays visible */
		this.getPaint().setXfermode( new PorterDuffXfermode( PorterDuff.Mode.DARKEN ) );	

	}

	public void draw(Canvas c, float zoom){

		if( AssignChecker.isEmpty(this.getQuads()) ){
			
			return;
			
		}
		
		Paint p = this.getPaint();
		
		// The canvas first moves to the quad's first point, scaled by zoom, then scales the local
		// frame, then rotates about that point. save and restore keep each mark's transform from
		// leaking into the next one.
		for( QuadMark quad : this.marks ) {
			
			c.save();
			
			c.translate( quad.getX() * zoom, quad.getY() * zoom );
			c.scale( zoom, zoom );
			
			c.rotate( quad.getRotation() );
			
			c.drawPath( quad.getPath(), p );
			
			c.restore();
			
		}

	}

	public String getDisplayedTypeName() {
		
		return Message.HIGHLIGHT;
	}

	public String getTypeName() {

		return TYPE;
	}

	public boolean isBitmapLookupTimePredraw() {

		return true;
	}

	public boolean isDelegatedDraw() {

		return false;
	}
	
	@Override
    public void setQuads( final List<QuadrangleSelection> mainResource ) {
        
        super.setQuads(mainResource);
        
        // A null list leaves marks unchanged.
        if( isDelegatedDraw() || null == mainResource ) {
            
            return;
            
        }
        
        final List<QuadMark> keyResources = new ArrayList<>();
        for( final QuadrangleSelection upstrok : mainResource ) {
            
            final double[] pgPts = upstrok.getPgPts();
            // Device points at zoom 1 keep the path in unscaled units; draw applies the zoom.
            final int[] dvPts = this.getPdf().devPts( this.getPage(), 1F, pgPts );
            
            final PointF a = new PointF( (float)dvPts[0], (float)dvPts[1] );
            final PointF b = new PointF( (float)dvPts[2], (float)dvPts[3] );
            final PointF c = new PointF( (float)dvPts[4], (float)dvPts[5] );
            
            // Angle of the first edge a→b in radians. The bar is laid along that edge.
            final double rotation = Math.atan2(b.y-a.y, b.x-a.x);
            
            final float ab = DrawUtil.distance(a, b);
            // ab becomes the bar length and ac its height, taking a→c as the quad's other side.
            final float ac = DrawUtil.distance(a, c);
            
            /* Inset of the body at top and bottom: half of one tenth of the quad height */
            final float r = ac/(float)10/(float)2;
            
            // Example: ac = 20 gives r = 1 and a body from y 1 to 19 (height 18). capsZize is then
            // 4.5, so each end cap is an oval 9 wide centred on a body end, rounding the bar 4.5
            // beyond both ends.
            final RectF body = new RectF( (float)0, (float)0+r, (float)0+ab, (float)0+ac-r );
            final float capsZize = body.height()/(float)4;
            final RectF caps1 = new RectF( body.left-capsZize, body.top, body.left+capsZize, body.bottom );
            final RectF caps2 = new RectF( body.right-capsZize, body.top, body.right+capsZize, body.bottom );
            
            final Path path = new Path();
            
            path.addRect( body, Path.Direction.CW );
            path.addOval( caps1, Path.Direction.CW );
            path.addOval( caps2, Path.Direction.CW );
            
            final QuadMark mark = this.new QuadMark();
            // Converted to degrees because Canvas.rotate takes degrees.
            mark.setRotation( (float)DrawUtil.toDegree(rotation) );
            mark.setX( a.x );
            mark.setY( a.y );
            mark.setPath( path );
            
            keyResources.add(mark);
        }
        
        this.marks = keyResources;
        
    }
	
}
