/*
 * Freehand drawing made of strokes, with undo and redo. While the user draws, newLineStart,
 * newLineAppend and newLineEnd record touch points as integers in a frame scaled to zoomState, and
 * each stroke extends its own smoothed Path. undo and redo move currentIndex and rebuild the paths
 * from the recorded points. Strokes supplied in page coordinates through setPathList are turned
 * into paths by buildPaths. draw, area and hitTest scale the paths from zoomState to the requested
 * zoom, and exportToXFDF writes the strokes as page coordinates.
 */
package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.res.Message;
import udk.android.util.AssignChecker;
import udk.android.util.DrawUtil;
import udk.android.util.LogUtil;
import udk.android.util.xml.XMLManager;

public class InkAnnotation extends MarkupAnnotation{
	
	public static final String TYPE = "Ink";

	/**
	 * Recorded strokes, each a flat list x0,y0,x1,y1,… in zoomState units. Entries after
	 * currentIndex are undone strokes kept for redo.
	 */
	private List<List<Integer>> points;
	
	/**
	 * One Path per visible stroke, in zoomState units.
	 */
	private List<Path> paths;
	/**
	 * Index of the last stroke that counts as drawn. A value of -1 means there is none, so canUndo
	 * is false.
	 */
	private int currentIndex;

	private Object lock = new Object();

	/**
	 * Stored coordinates are touch coordinates divided by zoom and multiplied by this value.
	 * Example: x 250.37 at zoom 2 becomes (int)(250.37 / 2 * 100) = 12518. draw at zoom 2 then
	 * scales it by 2 / 100, giving 250.36.
	 */
	private float zoomState = 100.0F;

	private Paint strokePaint;
	private String quizDragndropId;

	/**
	 * Strokes in page coordinates set from outside. When this list is non-empty, exportToXFDF
	 * writes it and does not read points.
	 */
	private List<double[]> pathList;

	private boolean quizDragPath;

	public InkAnnotation(PDF pdf, int page, double[] pgPts, boolean bitmapLookupTimePredraw){
		
		super(pdf, page, pgPts);
		
		this.setBitmapLookupTimePredraw(bitmapLookupTimePredraw);
		// Resets points, paths and currentIndex (to -1). lock already exists here because field
		// initializers run before the constructor body.
		this.setPathList(null);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);

	}

	/* Builds smoothed device paths from the page point lists */
	private List<Path> buildPaths(List<double[]> pathList) {

		List<Path> paths = new ArrayList<Path>();
		for(int m = 0; m < pathList.size(); m++) {
			
			Path path;
			
			path = new Path();
			double[] pgPts = pathList.get(m);

			// Empty entries add no path, so paths can hold fewer entries than pathList.
			if(!AssignChecker.isEmpty(pgPts)) {
				
				int[] dvPts = this.getPdf().devPts(this.getPage(), this.zoomState, pgPts);

				int len = dvPts.length / 2;
				float x1, y1, x2, y2;

				path.moveTo(dvPts[0], dvPts[1]);

				// Each point becomes the control point of a quadratic curve that ends halfway to
				// the next point, and lineTo then reaches the last point. Example:
				// (0,0),(10,0),(10,10) gives moveTo(0,0), quadTo(0,0,5,0), quadTo(10,0,10,5),
				// lineTo(10,10). A one-point stroke yields only moveTo and lineTo to itself.
				for(int i = 1; i < len; i++) {

					x1 = dvPts[(i - 1) * 2];
					y1 = dvPts[(i - 1) * 2 + 1];
					x2 = ((dvPts[i * 2]) + x1) / 2;
					y2 = ((dvPts[i * 2 + 1]) + y1) / 2;

					path.quadTo(x1, y1, x2, y2);

				}

				x1 = dvPts[(len - 1) * 2];
				y1 = dvPts[(len - 1) * 2 + 1];
				path.lineTo(x1, y1);	

				paths.add(path);

			}

		}

		return paths;

	}
	
	/* Rebuilds the drawn paths from the recorded points up to the current undo position */
	private void rebuildPaths() {

		// Called inside the synchronized blocks of undo and redo. Java monitors are reentrant, so
		// taking lock again here does not block.
		synchronized(this.lock) {

			// Only strokes 0..currentIndex are rebuilt, so after undo the last stroke drops out
			// and after redo it returns. Each stroke must hold at least one point because get(0)
			// is read; newLineStart ensures this.
			int size = this.currentIndex + 1;

			List<Path> pathTmp = new ArrayList<Path>();
			for(int i = 0; i < size; i++) {

				List<Integer> pointsTmp = this.points.get(i);
				Path path = new Path();

				int len = pointsTmp.size() / 2;
				float x1, y1, x2, y2;

				path.moveTo(pointsTmp.get(0), pointsTmp.get(1));

				for(int j = 1; j < len; j++) {

					x1 = pointsTmp.get((j - 1) * 2);
					y1 = pointsTmp.get((j - 1) * 2 + 1);
					// Same midpoint smoothing as buildPaths, so a rebuilt stroke matches how it
					// looked while drawn.
					x2 = x1 + pointsTmp.get(j * 2);
					x2 = x2 / 2;
					y2 = y1 + pointsTmp.get(j * 2 + 1);
					y2 = y2 / 2;
					path.quadTo(x1, y1, x2, y2);

				}

				x1 = pointsTmp.get((len - 1) * 2);
				y1 = pointsTmp.get((len - 1) * 2 + 1);
				path.lineTo(x1, y1);

				pathTmp.add(path);

			}

			this.paths = pathTmp;

		}

	}
	
	final float getPathLength(float zoom) {
		
		// Measures the first path only and converts its length from zoomState units to zoom.
		// Throws if paths is empty.
		Path path1 = this.paths.get(0);
		PathMeasure pathMeasure = new PathMeasure(path1, false);
		float pathLengh = pathMeasure.getLength();
		pathLengh = pathLengh/this.zoomState*zoom;
		
		return pathLengh;
		
	}
	
	final boolean fillPoints(int distance, PointF[] returnVerticals, PointF[] returnAngles) {
		
		if( AssignChecker.isEmpty(this.paths) ) {
			
			return false;
			
		}
		
		final boolean determinedPointQuery;
		// An output array is filled only when it is non-null and has at least distance slots.
		// Otherwise null is passed to DrawUtil.getPoints in place of that list.
		if( null==returnVerticals || returnVerticals.length<distance ) {
			
			determinedPointQuery = false;
			
		}else {
			
			determinedPointQuery = true;
			
		}
		
		final boolean determinedAngleQuery;
		if( null==returnAngles || returnAngles.length<distance ) {
			
			determinedAngleQuery = false;
			
		}else {
			
			determinedAngleQuery = true;
			
		}
		
		List<PointF> returnVerticalsList;
		if(determinedPointQuery) {
			
			returnVerticalsList = new ArrayList<PointF>();
			
		}else {
			
			returnVerticalsList = null;
			
		}
		
		List<PointF> returnAnglesList;
		if(determinedAngleQuery) {
		
			returnAnglesList = new ArrayList<PointF>();
			
		}else {
			
			returnAnglesList = null;
			
		}
		
		DrawUtil.getPoints(this.paths.get(0), distance, returnVerticalsList, returnAnglesList);
		
		if(determinedPointQuery) {
			
			int size = returnVerticalsList.size();
			
			for(int i=0; i<size; i++) {
				
				// Points are divided by zoomState, so they come back in zoom 1 units. Angles below
				// are copied unchanged.
				returnVerticals[i] = new PointF(returnVerticalsList.get(i).x/this.zoomState*1.0F, returnVerticalsList.get(i).y/this.zoomState*1.0F);
				
			}
			
		}
		
		if(determinedAngleQuery) {
			
			int size = returnAnglesList.size();
			
			for(int i=0; i<size; i++) {
				
				returnAngles[i] = new PointF(returnAnglesList.get(i).x, returnAnglesList.get(i).y);
				
			}
			
		}
		
		return true;
		
	}

	public RectF area(float zoom) {
	
		RectF rect = null;
		
		if(this.getPgPts() != null) {
			
			// With page points set, the inherited rectangle is used. Otherwise the result is the
			// union of the path bounds, each scaled from zoomState to zoom. With no paths, rect
			// stays null and null is returned.
			rect = super.area(zoom);
			
		} else {
			
			synchronized(lock) {
				
				for(Path path : paths) {
					if(rect == null) {
						
						rect = new RectF();
						path.computeBounds(rect, true);
						DrawUtil.scale(rect, zoom / zoomState);
						
					} else {
						
						RectF bounds = new RectF();
						path.computeBounds(bounds, true);
						DrawUtil.scale(bounds, zoom / zoomState);
						rect.union(bounds);
						
					}
				}
				
			}
			
		}
		
		if(rect != null) {

			// The scale adjustment stretches width and height while keeping the top-left corner.
			// The position adjustment is in zoom 1 units, hence the multiplication by zoom.
			rect.right = rect.left + (rect.width() * this.getScaleXAdj());
			rect.bottom = rect.top + (rect.height() * this.getScaleYAdj());
			
			rect.offset(this.getPositionXAdj() * zoom / (float)(1 << 0), this.getPositionYAdj() * zoom / (float)(1 << 0));
			
		}
				
		return rect;
		
	}

	public boolean canRedo(){
		
		synchronized(lock) {
		
			// True only when undone strokes remain after currentIndex.
			return currentIndex<(points.size()-1);
		}
		
	}

	public boolean canUndo(){
		
		synchronized(lock) {
			
			return currentIndex>=0;
			
		}
		
	}

	public void draw(Canvas c, float zoom){
		
		c.save();
		// Paths are stored in zoomState units, so this scale maps them to the requested zoom.
		c.scale(zoom / this.zoomState, zoom / this.zoomState);
		
		if(!((float)1==this.getScaleXAdj() && (float)1==this.getScaleYAdj())) {
			
			// Canvas transforms reach drawn points in reverse order. Each point is therefore first
			// shifted by the position adjustment below, then scaled about the top-left corner that
			// area reports in zoomState units, which matches the rectangle area returns.
			final RectF rect = this.area(this.zoomState);
			
			c.scale(this.getScaleXAdj(), this.getScaleYAdj(), rect.left, rect.top);
			
		}
		
		if(!((float)0==this.getPositionXAdj() && (float)0==this.getPositionYAdj())) {
			
			// The position adjustment is in zoom 1 units and is converted to zoomState units here.
			c.translate(this.getPositionXAdj()*this.zoomState, this.getPositionYAdj()*this.zoomState);
			
		}
		
		synchronized(lock) {
			int size = paths.size();
			for(int index = 0; index < size; index++) {
				// A path that fails to draw is logged and skipped, so the remaining strokes still
				// draw.
				try {
					c.drawPath(paths.get(index), this.strokePaint);
				} catch(Exception e) {
					LogUtil.e(e);
				}
			}
		}		
		
		c.restore();
			
	}

	@Override
	public void exportToXFDF( AnnotationService annotationService, Element node ) {
        
        super.exportToXFDF(annotationService, node);
        
        final Document doc = node.getOwnerDocument();
        
        /* Replace any existing "inklist" element */
        Element inkListNode = XMLManager.getFirstChildElementByTagName(node, "inklist");
        
        if(inkListNode != null) {
        	
        	node.removeChild(inkListNode);
        }
        
        inkListNode = doc.createElement("inklist");
        
        node.appendChild(inkListNode);
        
		List<double[]> currentPathList = this.pathList;
		// Without pathList, every recorded stroke is converted back to page points at zoomState.
		// This includes undone strokes not yet dropped by finalizeAppend or newLineStart.
		if(AssignChecker.isEmpty(currentPathList) && AssignChecker.isAssigned(this.points)) {

			currentPathList = new ArrayList<double[]>();
			
			for(int j = 0; j < this.points.size(); j++) {
				List<Integer> points = this.points.get(j);
				int[] array = new int[points.size()];
				for(int i = 0; i < points.size(); i++) {
					array[i] = points.get(i);
				}
				currentPathList.add(getPdf().pgPts(this.getPage(), this.zoomState, array));
			}
			
		}

		/* Each <gesture> holds "x,y" pairs separated by ";" */
		if(AssignChecker.isAssigned(currentPathList)) {

			// Example: [1.0, 2.0, 3.0, 4.0] becomes "1.0,2.0;3.0,4.0" once the trailing ";" is
			// removed.
			for(double[] p : currentPathList) {
				
				Element e = doc.createElement("gesture");
				StringBuffer sb = new StringBuffer();
				int size = p.length / 2;
				for(int n = 0; n < size; n ++) {
					sb.append(p[n * 2] + "," + p[n * 2 + 1] + ";");
				}
				e.setTextContent(sb.toString().replaceAll(";$", ""));
				inkListNode.appendChild(e);

			}

		}
        
	}

	public List<List<Integer>> finalizeAppend(){
		
		synchronized(lock) {
		
			int size = points.size();
			// Drops undone strokes, then returns the live points list itself.
			for(int i = size-1; i>currentIndex; i--){
				
				points.remove(i);
				
			}
			
			return points;

		}
	}

	public String getDisplayedTypeName() {
		
		return Message.FREEHAND;
		
	}

	public List<double[]> getPathList() {
		return pathList;
	}
	
	public String getQuizDragndropId() {
	
		return quizDragndropId;
		
	}

	public String getTypeName() {
		
		return TYPE;
		
	}

	public float getZoomState(){

		return zoomState;

	}

	public boolean hitTest(float zoom, float currentX, float currentY){
		synchronized(lock) {
			RectF rect = new RectF();
			
			// Tests only each path's bounding box scaled to zoom, reusing one rectangle. The scale
			// and position adjustments are not applied here.
			for(Path path : paths) {
				path.computeBounds(rect, true);
				DrawUtil.scale(rect, zoom / zoomState);
				if(rect.contains(currentX, currentY)) {
					
					return true;
					
				}
			}
			
			return false;

		}
	}

	public boolean isBorderWidthUsable() {
	
		return true;
		
	}

	public boolean isDelegatedDraw() {
		
		return false;
		
	}
	
	public boolean isPositionAdjustable() {
		
		return true;
		
	}

	public boolean isQuizDragPath() {
		return quizDragPath;
	}
    
	public boolean isScaleAdjustable() {
		
		return true;
		
	}
	
	@Override
	public boolean isVisible() {
		
		final boolean superState = super.isVisible();
		if( superState ) {
			
			return true;
			
		}else {
			
			if( LibConfiguration.DEBUGDRAW ) {
				
				if( this.isQuizDragPath() ) {
					
					/* Quiz drag paths are shown when debug drawing is on */
					return true;
					
				}else {
					
					return false;
					
				}
				
			}else {
				
				return false;
				
			}
			
		}
		
	}
	
	public void newLineAppend(float currentX, float currentY, float zoom){
		synchronized(lock) {
		
				// Requires newLineStart first; with currentIndex at -1, points.get would fail.
				int x = (int)(currentX/zoom*zoomState);
				int y = (int)(currentY/zoom*zoomState);
				
				List<Integer> current = this.points.get(currentIndex);
				if(current!=null){
					
					float prevX = current.get(current.size()-2);
					float prevY = current.get(current.size()-1);
					
					current.add(x);
					current.add(y);
					
					Path path = this.paths.get(paths.size()-1);
					
					// The previous point is the control point and the curve ends halfway to the
					// new point, as in buildPaths. newLineEnd draws the last stretch.
					float x2 = (x + prevX)/2;
					float y2 = (y + prevY)/2;
					path.quadTo(prevX, prevY, x2, y2);					
					
				}

			}
			
	}
	
	public void newLineCancel() {
	
		synchronized(lock) {
			
			// Assumes the current stroke is the last entry of both points and paths, which holds
			// right after newLineStart.
			this.points.remove(this.currentIndex);
			this.currentIndex--;
			
			this.paths.remove( this.paths.size()-1 );
			
		}
		
	}
	
	public void newLineEnd(){
		synchronized(lock) {
		
			List<Integer> current = points.get(currentIndex);
			if(current!=null){
				
				float prevX = current.get(current.size()-2);
				float prevY = current.get(current.size()-1);

				Path path = paths.get(paths.size()-1);

				// Closes the gap from the last midpoint to the final recorded point.
				path.lineTo(prevX, prevY);
				
			}

		}
	}
	
	public boolean newLineLastPointEquals( final float point1x, final float point1y, final float zoom ) {
		
		synchronized(lock) {
			
			List<Integer> current = this.points.get(this.currentIndex);
			
			// Uses the same int conversion as newLineAppend, so touches that truncate to the same
			// stored point count as equal.
			final int x = (int)(point1x/zoom*this.zoomState);
			final int y = (int)(point1y/zoom*this.zoomState);
			
			final int prevX = current.get(current.size()-2);
			final int prevY = current.get(current.size()-1);
			
			return x==prevX && y==prevY;
			
		}
		
	}
	
	public int newLinePointCount() {
		
		synchronized(lock) {
		
			// The list holds two ints per point.
			return this.points.get(this.currentIndex).size()/2;
			
		}
		
	}
	
	public void newLineStart(float currentX, float currentY, float zoom){
		synchronized(lock) {
		
			int x = (int)(currentX/zoom*zoomState);
			int y = (int)(currentY/zoom*zoomState);
			
			// Incremented first so it indexes the slot the new stroke will take; the trim below
			// removes entries from that slot onward.
			currentIndex++;
			
			List<Integer> current = new ArrayList<Integer>();
			
			current.add(x);
			current.add(y);
			
			/* Drop the lines that were undone before starting a new one */
			int size = points.size();
			for(int i = size-1; i>=currentIndex; i--){
				
				points.remove(i);
				
			}
			
			points.add(current);

			Path path = new Path();		
			
			path.moveTo(x, y);
			
			// paths is not trimmed here. After undo or redo, rebuildPaths has already limited it
			// to strokes 0..currentIndex.
			paths.add(path);
			
		}
	}

	public void redo() {
		
		// canRedo takes lock on its own. The appearance event is fired after lock is released.
		if(canRedo()) {

			synchronized(lock) {
				currentIndex++;

				rebuildPaths();

			}

			AnnotationEvent event = new AnnotationEvent();
			event.current = this;
			
			this.getPdf().getAnnotationService().fireAnnotationAppearenceChanged(event);
			
		}

	}
	
	public void setAlpha(int alpha) {
		
		super.setAlpha(alpha);

		// Stroke colour is the current argb with the given alpha applied.
		strokePaint.setColor(DrawUtil.applyAlpha(this.getArgb(), alpha));
		
	}
	
	public void setArgb(double alpha, double[] rgb) {
		
		super.setArgb(alpha, rgb);
		
		
		strokePaint.setColor(this.getArgb());
		
	}
	
	public void setArgb(int argb) {
	
		super.setArgb(argb);
		
		
		strokePaint.setColor(this.getArgb());
		
	}
	
	public void setBorderWidth(float borderWidth) {
	
		super.setBorderWidth(borderWidth);
		
		
		// Multiplied by zoomState because draw scales the canvas by zoom / zoomState. Example:
		// width 2 becomes 200 stored units and appears as 2 × zoom on screen.
		strokePaint.setStrokeWidth(this.getBorderWidth()*zoomState);
		
	}


	public void setPathList(List<double[]> pathList) {

		synchronized(lock) {

			this.points = new ArrayList<List<Integer>>();
			// Replaces the recorded strokes and clears undo history. The new paths come from
			// pathList only.
			this.currentIndex = -1;

			this.pathList = pathList;

			this.paths = AssignChecker.isAssigned(pathList)? buildPaths(pathList) : new ArrayList<>();

		}

	}

	public void setQuizDragPath(boolean quizDragPath) {
		this.quizDragPath = quizDragPath;
	}

	public void setQuizDragndropId(String quizDragndropId) {
		this.quizDragndropId = quizDragndropId;
	}
		
	public void undo() {
		
		if(canUndo()) {
			
			synchronized(lock) {
				// The undone stroke leaves paths but stays in points, so redo can bring it back.
				this.currentIndex--;

				rebuildPaths();

			}

			AnnotationEvent event = new AnnotationEvent();
			event.current = this;
			
			this.getPdf().getAnnotationService().fireAnnotationAppearenceChanged(event);
			
		}
		
	}

}
