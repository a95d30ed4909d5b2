// Stand-in for the PDF library's PDFView; hands opening, page count, outline, page text and paragraphs, search,
// links and page bitmaps to PDFBox. One page at a time, fitted to the view; swipe turns pages. No embedded media.
package udk.android.reader.view.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import udk.android.reader.pdf.Link;
import udk.android.reader.pdf.TextParagraph;
import udk.android.reader.pdf.TextSearchService;

public class PDFView extends FrameLayout implements TextSearchService.PageTextSource {
    public interface OnPageChangeInBackgroundListener { void onPageChangeInBackground(int pageNum); }
    public interface MediaPlayStateListener { void onActivate(boolean fromUserTouch); void onDeactivate(); void onPlayStateChanged(); }

    private final ImageView pageImage;
    private final TextSearchService searchService = new TextSearchService(this);
    private final Paint highlightPaint = new Paint();
    private PDFViewListener listener;
    private PDFViewListenerEx listenerEx;
    private OnPageChangeInBackgroundListener backgroundListener;
    private AnimationDrawable loading;
    private volatile PDDocument doc;
    private volatile int page, pageCount;
    private TextParagraph highlight;
    private float renderScale = 1f;
    private volatile boolean pendingPageChanged;

    public PDFView(Context context) {
        super(context);
        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final GestureDetector gd = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onDown(MotionEvent e) { return true; }
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Link link = linkAt(e.getX(), e.getY());
                if (listener != null) { if (link != null) listener.onLinkTapped(new PDFViewEvent(page, link)); else listener.onSingleTapUp(new PDFViewEvent(page, null)); }
                return true;
            }
            public boolean onDoubleTap(MotionEvent e) { if (listener != null) listener.onDoubleTapUp(new PDFViewEvent(page, null)); return true; }
            public void onLongPress(MotionEvent e) { if (listener != null) listener.onLongPress(new PDFViewEvent(page, null)); }
            public boolean onFling(MotionEvent a, MotionEvent b, float vx, float vy) {
                if (Math.abs(vx) < Math.abs(vy)) return false;
                if (vx < 0) nextPage(); else prevPage();
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() { public boolean onTouch(android.view.View v, MotionEvent e) { return gd.onTouchEvent(e); } });
    }

    public void setPDFViewListener(PDFViewListener l) { listener = l; }
    public void setPDFViewListenerEx(PDFViewListenerEx l) { listenerEx = l; }
    public void setOnPageChangeInBackgroundListener(OnPageChangeInBackgroundListener l) { backgroundListener = l; }
    public void setMediaPlayStateListener(MediaPlayStateListener l) {}
    public void setLoadingAnimation(AnimationDrawable d) { loading = d; }
    public void setContinuousAudioPlayMode(boolean b) {}
    public void setDoublePageViewing(boolean b) {}

    /** Reads the stream on a worker thread (the book stays in memory); onOpenCompleted follows on the UI thread. */
    public void openPDF(final InputStream in, final int startPage) {
        if (loading != null) { pageImage.setImageDrawable(loading); loading.start(); }
        new Thread() { public void run() {
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[65536];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                in.close();
                PDDocument d = Loader.loadPDF(buf.toByteArray());
                synchronized (PDFView.this) { doc = d; pageCount = d.getNumberOfPages(); page = Math.max(1, Math.min(startPage, pageCount)); }
                post(new Runnable() { public void run() {
                    if (loading != null) loading.stop();
                    requestRendering();
                    if (listener != null) listener.onOpenCompleted(new PDFViewEvent(page, null));
                } });
            } catch (Exception e) {
                android.util.Log.e("PDFView", "open failed", e);
            }
        } }.start();
    }

    public boolean isOpened() { return doc != null; }

    public void closePDF() {
        if (searchService.isSearchingNow()) searchService.disposeSearch();
        synchronized (this) {
            try { if (doc != null) doc.close(); } catch (Exception e) { android.util.Log.e("PDFView", "close", e); }
            doc = null; pageCount = 0;
        }
    }

    public int getPage() { return page; }
    public int getPageCount() { return pageCount; }

    /** Out-of-range requests go to onPageChangeTried; may be called from any thread. */
    public void page(final int p) {
        if (!isOpened() || p == page) return;
        if (p < 1 || p > pageCount) {
            if (listenerEx != null) listenerEx.onPageChangeTried(new PDFViewEvent(p, null));
            return;
        }
        page = p;
        highlight = null;
        if (backgroundListener != null && isAttachedToWindow() && getWindowVisibility() != VISIBLE) {
            // in the background only the background listener hears of it; onPageChanged follows when shown again
            pendingPageChanged = true;
            backgroundListener.onPageChangeInBackground(p);
            return;
        }
        post(new Runnable() { public void run() { firePageChanged(); } });
    }
    private void firePageChanged() {
        requestRendering();
        if (listener != null) listener.onPageChanged(new PDFViewEvent(page, null));
    }
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && pendingPageChanged) { pendingPageChanged = false; firePageChanged(); }
    }
    public void nextPage() { page(page + 1); }
    public void prevPage() { page(page - 1); }

    /** {@code <outlines><outline page="N" title="..."> ...</outlines>}, nested like the document's outline. */
    public synchronized String getOutline() {
        StringBuilder sb = new StringBuilder("<outlines>");
        if (doc != null && doc.getDocumentCatalog().getDocumentOutline() != null) appendOutline(sb, doc.getDocumentCatalog().getDocumentOutline());
        return sb.append("</outlines>").toString();
    }
    private void appendOutline(StringBuilder sb, PDOutlineNode node) {
        for (PDOutlineItem item : node.children()) {
            int p = 0;
            try { PDPage target = item.findDestinationPage(doc); if (target != null) p = doc.getPages().indexOf(target) + 1; } catch (Exception e) { android.util.Log.w("PDFView", e); }
            sb.append("<outline page=\"").append(Math.max(1, p)).append("\" title=\"").append(xml(item.getTitle())).append("\">");
            appendOutline(sb, item);
            sb.append("</outline>");
        }
    }
    private static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", "");
    }

    /** {@code <Page><Paragraph>text</Paragraph>...</Page>} */
    public String getPageStyledText(int p) {
        StringBuilder sb = new StringBuilder("<Page>");
        for (TextParagraph tp : getTextParagraphList(p)) sb.append("<Paragraph>").append(xml(tp.getText())).append("</Paragraph>");
        return sb.append("</Page>").toString();
    }

    public String getPageText(int p) {
        StringBuilder sb = new StringBuilder();
        for (TextParagraph tp : getTextParagraphList(p)) sb.append(tp.getText()).append('\n');
        return sb.toString();
    }

    /** Paragraphs as PDFBox's text stripper splits them, each with its box in page points (top-left origin). */
    public synchronized List<TextParagraph> getTextParagraphList(final int p) {
        final List<TextParagraph> list = new ArrayList<TextParagraph>();
        if (doc == null || p < 1 || p > pageCount) return list;
        try {
            PDFTextStripper s = new PDFTextStripper() {
                StringBuilder text = new StringBuilder();
                RectF box;
                protected void writeParagraphEnd() {
                    String t = text.toString().trim().replaceAll("\\s+", " ");
                    if (t.length() > 0) list.add(new TextParagraph(p, t, box));
                    text.setLength(0); box = null;
                }
                protected void writeLineSeparator() { text.append(' '); }
                protected void writeWordSeparator() { text.append(' '); }
                protected void writeString(String s, List<TextPosition> tps) {
                    text.append(s);
                    for (TextPosition tp : tps) {
                        RectF r = new RectF(tp.getXDirAdj(), tp.getYDirAdj() - tp.getHeightDir(), tp.getXDirAdj() + tp.getWidthDirAdj(), tp.getYDirAdj());
                        if (box == null) box = r; else box.union(r);
                    }
                }
            };
            s.setSortByPosition(true);
            s.setStartPage(p);
            s.setEndPage(p);
            s.getText(doc);
        } catch (Exception e) {
            android.util.Log.e("PDFView", "text of page " + p, e);
        }
        return list;
    }

    public void highlightPageText(int p, TextParagraph tp) { highlight = p == page ? tp : null; postInvalidate(); }
    public void clearPageTextHighlight() { highlight = null; postInvalidate(); }

    /** The page at 72 dpi * quality / 100 (at least 1/8 scale). */
    public Bitmap thumbnail(int p, int quality) throws Exception { return render(p, Math.max(0.125f, quality / 100f)); }

    public TextSearchService getTextSearchService() { return searchService; }

    private synchronized Bitmap render(int p, float scale) throws Exception {
        if (doc == null) throw new IllegalStateException("no document");
        BufferedImage img = new PDFRenderer(doc).renderImage(p - 1, scale);
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Renders the current page to fit the view's width (or at 72 dpi before layout). */
    public void requestRendering() {
        final int p = page, width = getWidth();
        if (!isOpened()) return;
        new Thread() { public void run() {
            try {
                float w;
                synchronized (PDFView.this) { w = doc == null ? 1 : doc.getPage(p - 1).getCropBox().getWidth(); }
                final float scale = width > 0 ? Math.min(3f, width / w) : 1f;
                final Bitmap bm = render(p, scale);
                post(new Runnable() { public void run() {
                    if (p != page) return;
                    renderScale = scale;
                    pageImage.setImageBitmap(bm);
                    invalidate();
                } });
            } catch (Exception e) {
                android.util.Log.e("PDFView", "render page " + p, e);
            }
        } }.start();
    }

    protected void onSizeChanged(int w, int h, int ow, int oh) { super.onSizeChanged(w, h, ow, oh); if (w != ow) requestRendering(); }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setBackgroundColor(0xFF000000 | GlobalConfigurationService.getInstance().backgroundColor24);
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        TextParagraph tp = highlight;
        if (tp == null || tp.bounds == null) return;
        RectF r = new RectF(tp.bounds.left * renderScale, tp.bounds.top * renderScale, tp.bounds.right * renderScale, tp.bounds.bottom * renderScale);
        pageImage.getImageMatrix().mapRect(r);
        highlightPaint.setColor(GlobalConfigurationService.getInstance().highlightColor32);
        canvas.drawRect(r, highlightPaint);
    }

    /** The link whose box holds the view point (x, y), or null. */
    private synchronized Link linkAt(float x, float y) {
        if (doc == null || renderScale <= 0) return null;
        Matrix inv = new Matrix();
        if (!pageImage.getImageMatrix().invert(inv)) return null;
        float[] pt = { x, y };
        inv.mapPoints(pt);
        try {
            PDPage pg = doc.getPage(page - 1);
            float ph = pg.getCropBox().getHeight(), px = pt[0] / renderScale + pg.getCropBox().getLowerLeftX(), py = ph - pt[1] / renderScale + pg.getCropBox().getLowerLeftY();
            for (PDAnnotation a : pg.getAnnotations()) {
                PDRectangle r = a.getRectangle();
                if (!(a instanceof PDAnnotationLink) || r == null || !r.contains(px, py)) continue;
                PDAnnotationLink l = (PDAnnotationLink) a;
                PDAction action = l.getAction();
                PDDestination dest = l.getDestination();
                if (action instanceof PDActionURI) return new Link(0, ((PDActionURI) action).getURI(), null);
                if (action instanceof PDActionGoTo) dest = ((PDActionGoTo) action).getDestination();
                if (dest instanceof PDNamedDestination) dest = doc.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
                if (dest instanceof PDPageDestination) {
                    PDPageDestination pd = (PDPageDestination) dest;
                    int target = pd.getPage() != null ? doc.getPages().indexOf(pd.getPage()) : pd.getPageNumber();
                    if (target >= 0) return new Link(target + 1, null, null);
                }
            }
        } catch (Exception e) {
            android.util.Log.e("PDFView", "links", e);
        }
        return null;
    }

    // Embedded media is not handed to PDFBox: no page has media.
    public void mediaSeekTo(int pos) {}
    public int getMediaDuration() { return 0; }
    public int getMediaCurrentPosition() { return 0; }
    public boolean isMediaActivated() { return false; }
    public boolean isMediaActivatedAsPlaying() { return false; }
    public boolean isMediaActivatedAsPausing() { return false; }
    public boolean isMediaRepeat() { return false; }
    public void setMediaRepeat(boolean b) {}
    public void mediaResume() {}
    public void mediaPause() {}
    public void mediaStop() {}
    public void playFirstAudioFromPage(int page) {}

    // used only by the library's ScrapService
    public float getZoom() { return renderScale; }
    public void snapshot(Canvas c, android.graphics.RectF area, android.graphics.Path clip) {}
    public InteractionService getInteractionService() { return null; }
    public android.graphics.PointF convertViewPositionToPagePosition(android.graphics.PointF viewPt) { return null; }
    public interface InteractionService { void setDragListener(InteractionDragListener l); }
}
