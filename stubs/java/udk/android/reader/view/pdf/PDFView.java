// Stand-in for the PDF library's PDFView; hands opening, page count, outline, page text and paragraphs, search,
// links and page bitmaps to PDFBox. One page (or two side by side) at a time, fitted to the view; swipe turns pages.
// Embedded sounds (sound annotations and sound actions) play through the library's MediaPlayView; movies and rich media
// are not handed on.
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
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionSound;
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
import udk.android.widget.media.MediaPlayView;

public class PDFView extends FrameLayout implements TextSearchService.PageTextSource {
    public interface OnPageChangeInBackgroundListener { void onPageChangeInBackground(int pageNum); }
    public interface MediaPlayStateListener { void onActivate(boolean fromUserTouch); void onDeactivate(); void onPlayStateChanged(); }

    private final ImageView pageImage;
    private final MediaPlayView media;
    private MediaPlayStateListener mediaListener;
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
    private volatile boolean pendingPageChanged, background, doublePage;

    public PDFView(Context context) {
        super(context);
        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        media = new MediaPlayView(context);
        addView(media, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        media.addListener(new MediaPlayView.Listener() {
            public void onPlayStateChanged(MediaPlayView v) { if (mediaListener != null) mediaListener.onPlayStateChanged(); }
            public void onActivated(MediaPlayView v) { if (mediaListener != null) mediaListener.onActivate(true); }
            public void onDeactivated(MediaPlayView v) { if (mediaListener != null) mediaListener.onDeactivate(); }
        });
        final GestureDetector gd = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onDown(MotionEvent e) { return true; }
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Link link = linkAt(e.getX(), e.getY());
                if (link == null && playSound(page, e.getX(), e.getY())) return true;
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
        watchHost(context);
        setOnTouchListener(new OnTouchListener() { public boolean onTouch(android.view.View v, MotionEvent e) { return gd.onTouchEvent(e); } });
    }

    public void setPDFViewListener(PDFViewListener l) { listener = l; }
    public void setPDFViewListenerEx(PDFViewListenerEx l) { listenerEx = l; }
    public void setOnPageChangeInBackgroundListener(OnPageChangeInBackgroundListener l) { backgroundListener = l; }
    public void setMediaPlayStateListener(MediaPlayStateListener l) { mediaListener = l; }
    public void setLoadingAnimation(AnimationDrawable d) { loading = d; }
    public void setContinuousAudioPlayMode(boolean b) {}
    /** Two pages side by side (the shown page and the next); turns then go by two pages. */
    public void setDoublePageViewing(boolean b) { if (doublePage != b) { doublePage = b; requestRendering(); } }

    /** Reads the stream (the book stays in memory; a file PDFBox can't read throws here); onOpenCompleted follows on the UI thread. */
    public void openPDF(final InputStream in, final int startPage) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[65536];
        try { for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n); } finally { in.close(); }
        PDDocument d = Loader.loadPDF(buf.toByteArray());
        synchronized (this) { doc = d; pageCount = d.getNumberOfPages(); page = Math.max(1, Math.min(startPage, pageCount)); }
        if (loading != null) { pageImage.setImageDrawable(loading); loading.start(); }
        post(new Runnable() { public void run() {
            if (loading != null) loading.stop();
            requestRendering();
            if (listener != null) listener.onOpenCompleted(new PDFViewEvent(page, null));
        } });
    }

    public boolean isOpened() { return doc != null; }

    public void closePDF() {
        if (searchService.isSearchingNow()) searchService.disposeSearch();
        media.uiDeactivateMedia();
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
        if (backgroundListener != null && background) {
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
    /** The host activity's pause/resume tells background from foreground. */
    private void watchHost(final Context context) {
        if (!(context instanceof android.app.Activity)) return;
        ((android.app.Activity) context).getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(android.app.Activity a) {
                if (a != context) return;
                background = false;
                if (pendingPageChanged) { pendingPageChanged = false; firePageChanged(); }
            }
            public void onActivityPaused(android.app.Activity a) { if (a == context) background = true; }
            public void onActivityDestroyed(android.app.Activity a) { if (a == context) a.getApplication().unregisterActivityLifecycleCallbacks(this); }
            public void onActivityCreated(android.app.Activity a, android.os.Bundle b) {}
            public void onActivityStarted(android.app.Activity a) {}
            public void onActivityStopped(android.app.Activity a) {}
            public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) {}
        });
    }
    public void nextPage() { page(page + (doublePage ? 2 : 1)); }
    public void prevPage() { page(doublePage && page > 2 ? page - 2 : page - 1); }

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
        final boolean two = doublePage && p < pageCount;
        if (!isOpened()) return;
        new Thread() { public void run() {
            try {
                float w;
                synchronized (PDFView.this) { w = doc == null ? 1 : doc.getPage(p - 1).getCropBox().getWidth(); }
                final float scale = width > 0 ? Math.min(3f, width / (two ? 2 * w : w)) : 1f;
                Bitmap left = render(p, scale);
                if (two) {
                    Bitmap right = render(p + 1, scale), both = Bitmap.createBitmap(left.getWidth() + right.getWidth(), Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(both);
                    c.drawBitmap(left, 0, 0, null);
                    c.drawBitmap(right, left.getWidth(), 0, null);
                    left = both;
                }
                final Bitmap bm = left;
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

    /** The view point (x, y) as {x, y, page}: page points (PDF user space) of the shown page it falls on; null before rendering. */
    private float[] pagePoint(float x, float y) {
        Matrix inv = new Matrix();
        if (renderScale <= 0 || !pageImage.getImageMatrix().invert(inv)) return null;
        float[] pt = { x, y };
        inv.mapPoints(pt);
        int p = page;
        PDRectangle box = doc.getPage(p - 1).getCropBox();
        if (doublePage && p < pageCount && pt[0] / renderScale > box.getWidth()) { pt[0] -= box.getWidth() * renderScale; box = doc.getPage(p++).getCropBox(); }
        return new float[] { pt[0] / renderScale + box.getLowerLeftX(), box.getHeight() - pt[1] / renderScale + box.getLowerLeftY(), p };
    }

    /** The link whose box holds the view point (x, y), or null. */
    private synchronized Link linkAt(float x, float y) {
        if (doc == null) return null;
        float[] pp = pagePoint(x, y);
        if (pp == null) return null;
        float px = pp[0], py = pp[1];
        try {
            PDPage pg = doc.getPage((int) pp[2] - 1);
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

    /** The sound of a sound annotation, or of an annotation whose action is a sound action, at (x, y) (any when x < 0). */
    private synchronized COSStream soundAt(int p, float x, float y) {
        try {
            float[] pp = x < 0 ? null : pagePoint(x, y);
            if (x >= 0 && pp == null) return null;
            for (PDAnnotation a : doc.getPage((pp == null ? p : (int) pp[2]) - 1).getAnnotations()) {
                COSBase s = a.getCOSObject().getDictionaryObject(COSName.SOUND);
                COSBase act = a.getCOSObject().getDictionaryObject(COSName.A);
                if (!(s instanceof COSStream) && act instanceof COSDictionary && PDActionSound.SUB_TYPE.equals(((COSDictionary) act).getNameAsString(COSName.S)))
                    s = ((COSDictionary) act).getDictionaryObject(COSName.SOUND);
                if (s instanceof COSStream && (pp == null || (a.getRectangle() != null && a.getRectangle().contains(pp[0], pp[1])))) return (COSStream) s;
            }
        } catch (Exception e) {
            android.util.Log.e("PDFView", "sounds", e);
        }
        return null;
    }

    /** Writes the sound's samples as a WAV file (PDF sounds are raw or signed PCM, 16-bit big-endian) and plays it. */
    private boolean playSound(int p, float x, float y) {
        COSStream s = doc == null ? null : soundAt(p, x, y);
        if (s == null) return false;
        try {
            byte[] pcm;
            try (InputStream in = s.createInputStream()) { pcm = in.readAllBytes(); }
            int rate = (int) s.getFloat(COSName.R, 8000), ch = s.getInt(COSName.C, 1), bits = s.getInt(COSName.B, 8);
            boolean signed = "Signed".equals(s.getNameAsString(COSName.E));
            for (int i = 0; i < pcm.length; i++) {
                if (bits == 16 && i % 2 == 0 && i + 1 < pcm.length) { byte t = pcm[i]; pcm[i] = pcm[i + 1]; pcm[i + 1] = t; }
                if (bits == 8 && signed) pcm[i] ^= (byte) 0x80;
            }
            java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) ch)
                    .putInt(rate).putInt(rate * ch * bits / 8).putShort((short) (ch * bits / 8)).putShort((short) bits).put("data".getBytes()).putInt(pcm.length);
            java.io.File f = new java.io.File(getContext().getCacheDir(), "ezm_" + p + "_" + s.hashCode() + ".wav");
            try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { o.write(h.array()); o.write(pcm); }
            media.playMedia(android.net.Uri.fromFile(f), false);
            return true;
        } catch (Exception e) {
            android.util.Log.e("PDFView", "sound", e);
            return false;
        }
    }

    public void mediaSeekTo(int pos) { media.seekTo(pos); }
    public int getMediaDuration() { return media.isMediaActivated() ? media.getDuration() : 0; }
    public int getMediaCurrentPosition() { return media.isMediaActivated() ? media.getCurrentPosition() : 0; }
    public boolean isMediaActivated() { return media.isMediaActivated(); }
    public boolean isMediaActivatedAsPlaying() { return media.isMediaActivated() && media.isPlaying(); }
    public boolean isMediaActivatedAsPausing() { return media.isMediaActivated() && !media.isPlaying(); }
    public boolean isMediaRepeat() { return media.isRepeat(); }
    public void setMediaRepeat(boolean b) { media.setRepeat(b); }
    public void mediaResume() { media.resumeMedia(); }
    public void mediaPause() { media.pauseMedia(); }
    public void mediaStop() { media.uiDeactivateMedia(); }
    public void playFirstAudioFromPage(int p) { playSound(p, -1, -1); }

    // used only by the library's ScrapService
    public float getZoom() { return renderScale; }
    public void snapshot(Canvas c, android.graphics.RectF area, android.graphics.Path clip) {}
    public InteractionService getInteractionService() { return null; }
    public android.graphics.PointF convertViewPositionToPagePosition(android.graphics.PointF viewPt) { return null; }
    public interface InteractionService { void setDragListener(InteractionDragListener l); }
}
