/*
 * Lets the user drag out a region on the current page, keeps each finished region as a Scrap in a
 * per-page list, tracks one selected Scrap, and on confirm asks the PDF's page transform service
 * to save the region under a name, optionally writing a PNG thumbnail. The expected order is
 * addScrapStart, which registers this object as the drag listener, then onDragStart, onDragMove
 * and onDragEnd, then addScrapEndConfirm or addScrapEndCancel. When
 * LibConfiguration.SCRAP_MAINTAIN_HISTORY is false, starting clears every stored scrap and ending
 * removes the handled one. Reads and writes of pageScraps lock on pageScraps itself.
 */
package udk.android.reader.view.pdf.scrap;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.InteractionDragListener;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.CloseUtil;
import udk.android.util.DrawUtil;
import udk.android.util.LayoutUtil;
import udk.android.util.LogUtil;
import udk.android.util.ProcessCallback;
import udk.android.util.StateObject;
import udk.android.util.ThreadUtil;
import udk.android.util.Workable;

public class ScrapService implements InteractionDragListener {
	private PDFView pdfView;
	private PDF pdf;
	/**
	 * Shape being drawn; set by onDragStart and reset to null by onDragEnd, so onDragMove and
	 * onDragEnd expect onDragStart to have run first.
	 */
	private DrawingScrap drawing;
	
	private DrawingScrap.DrawingType drawingType;
	private Workable<Scrap> workable;
	private Scrap selected;
	/**
	 * Scrap taken out of the selection, which removeScrap clears, so that the next confirm or
	 * cancel still finds it; each of them reads and clears it.
	 */
	private Scrap pending;
	
	/**
	 * Page number to the scraps finished on that page; it also serves as the lock for its lists.
	 */
	private SparseArray<List<Scrap>> pageScraps;
	
	public ScrapService(PDFView pdfView, PDF pdf) {
		this.pdfView = pdfView;
		this.pdf = pdf;
		pageScraps = new SparseArray<List<Scrap>>();
	}
	
	/**
	 * Handles the selected scrap or, if nothing is selected, the pending one. With history kept,
	 * the scrap stays in its page list and only pending is cleared.
	 */
	public void addScrapEndCancel() {
		Scrap scrap = getSelected();
		if(scrap == null) {
			scrap = pending;
			pending = null;
		}
		if(scrap != null && !LibConfiguration.SCRAP_MAINTAIN_HISTORY) removeScrap(scrap);
	}
	
	/**
	 * Returns the target only if scrap2 reports success, otherwise null; the thumbnail is written
	 * only on success and when a path is given.
	 */
	public Scrap addScrapEndConfirm(String scrapName, String scrapBitmapFullPath) {
		Scrap target = getSelected();
		if(target == null) {
			target = pending;
			pending = null;
		}
		if(target == null) return null;
		
		Scrap scrap = pdf.getPageTransformService().scrap2(target.getPage(), target.getPDFPts(), scrapName) ? target : null;
		
		if(scrap != null && scrapBitmapFullPath != null) {
			float zoom = pdfView.getZoom();
			RectF areaRect = scrap.area(zoom);
			Path p = scrap.getPath(zoom);
			
			// Captures the scrap's area at the current zoom, with drawing limited to the scrap
			// path.
			Bitmap bitmap = Bitmap.createBitmap((int)areaRect.width(), (int)areaRect.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			pdfView.snapshot(canvas, areaRect, p);
			
			RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF dst = new RectF(0, 0, LibConfiguration.SCRAP_THUMBNAIL_SIZE, LibConfiguration.SCRAP_THUMBNAIL_SIZE);
			float resizeRatio = DrawUtil.calcurateFitImageFull(src, dst);
			// The capture only shrinks, never grows; for example a ratio of 0.25 turns a 600x300
			// capture into 150x75.
			if(resizeRatio < 1) {
				Bitmap origin = bitmap;
				bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * resizeRatio), (int)(bitmap.getHeight() * resizeRatio), true);
				origin.recycle();
			}
			
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(scrapBitmapFullPath);
				// PNG is lossless, so the quality argument of 50 has no effect; a write error is
				// only logged and the scrap is still returned.
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, os);
			} catch(Exception e) {
				LogUtil.e(e);
			} finally {
				CloseUtil.close(os);
				bitmap.recycle();
			}
		}
		
		// Runs whether or not scrap2 succeeded.
		if(!LibConfiguration.SCRAP_MAINTAIN_HISTORY) removeScrap(target);
		return scrap;
	}
	
	/**
	 * drawingType and workable are kept for the next drag; workable gets the finished scrap in
	 * onDragEnd.
	 */
	public void addScrapStart(DrawingScrap.DrawingType drawingType, Workable<Scrap> workable) {
		if(!LibConfiguration.SCRAP_MAINTAIN_HISTORY) removeAllScrap();
		this.drawingType = drawingType;
		this.workable = workable;
		pdfView.getInteractionService().setDragListener(this);
	}
	
	public void deselect() {
		selected = null;
		pdfView.requestRendering();
	}
	
	@TargetApi(11)
	public void dragExportSelectedScrap(MotionEvent e) {
		Scrap scrap = getSelected();
		if(scrap == null || !LibConfiguration.DND_POSSIBLE) return;
		
		ClipData.Item item = new ClipData.Item("ScrapSateReady");
        String[] mimeTypes = { "application/vnd.ezpdfscrap.state" };
        ClipData dragData = new ClipData("ScrapData", mimeTypes, item);
        
        ScrapDragShadowBuilder shadowBuilder = new ScrapDragShadowBuilder(scrap, pdfView, e.getX(), e.getY());
        // removeScrap also clears the selection, so the scrap is kept in pending for a later
        // confirm or cancel.
        if(!LibConfiguration.SCRAP_MAINTAIN_HISTORY) removeScrap(scrap);
        pending = scrap;
     
        pdfView.startDrag(dragData, shadowBuilder, null, 0);
	}
	
	public DrawingScrap getDrawing() {
		return drawing;
	}
	
	public List<Scrap> getPageScraps(int page) {
		return pageScraps.get(page);
	}
	
	public Scrap getSelected() {
		return selected;
	}
	
	public boolean isSelected() {
		return selected != null;
	}
	
	@Override
	public boolean onDragEnd(MotionEvent e) {
		/* final point */
		PointF pt = new PointF(e.getX(), e.getY());
		PointF pdfPoint = pdfView.convertViewPositionToPagePosition(pt);
		// Points are stored in page coordinates, converted from the touch position in the view.
		drawing.addPt(pdfPoint);
		
		/* build */
		Scrap scrap = drawing.finalizeBuild();
		if(scrap != null) {
			synchronized (pageScraps) {
				// The scrap is filed under the page shown now, not under its own getPage();
				// removeScrap looks it up by getPage().
				int page = pdfView.getPage();
				List<Scrap> scraps = pageScraps.get(page);
				if(scraps == null) {
					scraps = new ArrayList<Scrap>();
					pageScraps.put(page, scraps);
				}
				scraps.add(scrap);
				select(scrap);
				
				if(workable != null) workable.work(scrap);
			}
		}
		
		drawing = null;
		workable = null;
		pdfView.getInteractionService().setDragListener(null);
		pdfView.requestRendering();
		
		return true;
	}
	@Override
	public boolean onDragMove(MotionEvent e) {
		/* move */
		PointF pt = new PointF(e.getX(), e.getY());
		PointF pdfPoint = pdfView.convertViewPositionToPagePosition(pt);
		drawing.addPt(pdfPoint);
		pdfView.requestRendering();
		
		return true;
	}
	@Override
	public boolean onDragStart(MotionEvent e) {
		// The third argument is 30 dp converted to pixels for this screen.
		drawing = new DrawingScrap(pdf, drawingType, LayoutUtil.convertDpToPixel(pdfView.getContext(), 30));
		PointF pt = new PointF(e.getX(), e.getY());
		PointF pdfPoint = pdfView.convertViewPositionToPagePosition(pt);
		drawing.addPt(pdfPoint);
		pdfView.requestRendering();
		
		return true;
	}
	
	public void removeAllScrap() {
		deselect();
		synchronized (pageScraps) {
			pageScraps.clear();			
		}
		pdfView.requestRendering();
	}
	
	/**
	 * Clears the selection and repaints even when the page has no list or the scrap is not in it.
	 */
	public void removeScrap(Scrap scrap) {
		deselect();
		synchronized (pageScraps) {
			List<Scrap> scraps = pageScraps.get(scrap.getPage());
			if(scraps != null && scraps.contains(scrap)) {
				scraps.remove(scrap);				
			}
		}
		pdfView.requestRendering();
	}
	
	public void select(final Scrap scrap) {
		selected = scrap;
		pdfView.requestRendering();
	}
	
	/**
	 * Does the confirm work in the background behind a progress dialog and reports the result to
	 * handler. A null result, meaning no scrap or a failed save, becomes onFailure(null).
	 */
	public void uiAddScrapEndConfirm(final Context c, final String scrapName, final String scrapBitmapFullPath, final ProcessCallback<Scrap, Throwable> handler) {
		final StateObject<Scrap> result = new StateObject<Scrap>(null);
		
		ThreadUtil.backgroundExecuteWithProgressDialog(c, Message.PROCESSING, new Runnable() {
			@Override
			public void run() {
				// Moves the selection into pending so that addScrapEndConfirm picks it up after
				// removeScrap clears the selection.
				if(isSelected()) {
					Scrap scrap = getSelected();
					if(!LibConfiguration.SCRAP_MAINTAIN_HISTORY) removeScrap(scrap);
					pending = scrap;
					ThreadUtil.sleepQuietly(200L);
				}
				
				result.value = addScrapEndConfirm(scrapName, scrapBitmapFullPath);
			}
		}, new Runnable() {
			@Override
			public void run() {
				if(handler != null) {
					if(result.value != null) {
						handler.onSuccess(result.value);						
					} else {
						handler.onFailure(null);
					}
				}
			}
		});
	}
}
