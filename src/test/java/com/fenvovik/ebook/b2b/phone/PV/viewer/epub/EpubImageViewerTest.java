/*
 * Robolectric test of the image sub-screen. A book whose first chapter holds two PNGs is opened,
 * and the page script's report of one image box is fed to the viewer's "flk" JavaScript bridge by
 * reflection. A single tap inside that box must start ImageViewer. The test then steps between the
 * two images, identifying each by its bitmap width (40 or 60 px). Finally it double-taps to zoom
 * and drags to pan, reading the image matrix of ZoomInOutImageView.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ImageViewer;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.view.ZoomInOutImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.library.LibraryServer;

/** A tap on an image opens the image viewer: zoom, pan, previous/next image. */
@RunWith(RobolectricTestRunner.class)
public class EpubImageViewerTest {
    private LibraryServer server;
    private ViewerEpubMainActivity viewer;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startLibraryServer();
    }

    @After
    public void stop() {
        if (viewer != null) viewer.finish();
        server.stop();
    }

    /** A book whose first chapter shows two images (listed in the manifest, in a folder beside the package's). */
    static File imageBook(String name) throws Exception {
        // The chapters refer to ../img/ from OEBPS, so the images sit in an img folder beside
        // OEBPS rather than inside it.
        File root = EpubFixture.epub(name, true, new String[] { "Pictures", "<p>Look.</p><img src='../img/one.png'/><p>And.</p><img src='../img/two.png'/>" },
                new String[] { "Text", EpubFixture.words("delta", 20) });
        File opf = new File(root, "OEBPS/content.opf");
        // The two image items are added to the already written content.opf by replacing its
        // closing manifest tag.
        Files.write(opf.toPath(), new String(Files.readAllBytes(opf.toPath()), StandardCharsets.UTF_8).replace("</manifest>",
                "<item id='i1' href='../img/one.png' media-type='image/png'/><item id='i2' href='../img/two.png' media-type='image/png'/></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        // The widths differ, so shownWidth alone tells which image is on screen.
        png(new File(root, "img/one.png"), 40, 30);
        png(new File(root, "img/two.png"), 60, 20);
        return root;
    }

    static void png(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            // The bitmap is blank; only its size matters to the test.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private static int shownWidth(ImageViewer v) {
        // This is the width of the decoded bitmap, not of the view, so it equals the PNG's pixel
        // width.
        return ((BitmapDrawable) ((ZoomInOutImageView) v.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void tapOnAnImageOpensItZoomableWithPreviousAndNext() throws Exception {
        File root = imageBook("E14BOOK");
        viewer = EpubStyleTest.openBook(root);
        // the page script reports where the first image sits (CSS px), as it does after the chapter loads
        WebView page = (WebView) ViewerEpubMainActivity.mViewer.getChildAt(0);
        // The bridge object is fetched from the WebView shadow by its registered name. links is
        // called by reflection with setAccessible, so the bridge class's access does not matter.
        Object bridge = shadowOf(page).getJavascriptInterface("flk");
        java.lang.reflect.Method links = bridge.getClass().getMethod("links", String.class);
        links.setAccessible(true);
        // One box is reported at left 100, top 100, 40 by 30 CSS px, marked as an image, with u
        // set to the first PNG's file URI.
        links.invoke(bridge, "[{\"l\":100,\"t\":100,\"w\":40,\"h\":30,\"img\":1,\"u\":\""
                + new File(root, "img/one.png").toURI() + "\"}]");
        float d = viewer.getResources().getDisplayMetrics().density;
        // CSS px are scaled by the screen density. For example, at density 1.5 the point (110,
        // 110) becomes (165, 165), which is inside the reported box.
        ViewerEpubMainActivity.mViewer.onSingleTap((int) (110 * d), (int) (110 * d));

        ImageViewer images = (ImageViewer) AppDriver.nextActivity(2000);
        assertEquals(40, shownWidth(images));
        // The first of the two images has no previous image, and after Next the second has no next
        // image.
        assertFalse(images.findViewById(R.id.btnPrev).isEnabled());
        images.findViewById(R.id.btnNext).performClick();
        assertEquals(60, shownWidth(images));
        assertFalse(images.findViewById(R.id.btnNext).isEnabled());
        images.findViewById(R.id.btnPrev).performClick();
        assertEquals(40, shownWidth(images));

        ZoomInOutImageView iv = (ZoomInOutImageView) images.findViewById(R.id.imageView);
        // fit is the scale before any zoom, and the double tap must double it.
        float fit = scale(iv);
        long t = SystemClock.uptimeMillis();
        // Two DOWN/UP pairs at (50, 50), 100 ms apart; each pair has its own down time.
        for (int i = 0; i < 2; i++) {
            iv.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
            iv.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100 + 10, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        EpubStyleTest.idle();
        assertEquals("double tap zooms in", 2 * fit, scale(iv), 0.01f);
        float x = values(iv)[Matrix.MTRANS_X];
        // The drag starts a second later than now, well after the taps.
        t = SystemClock.uptimeMillis() + 1000;
        // The drag moves 60 px to the right in two steps, so the horizontal translation of the
        // zoomed image must grow.
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 140, 100, 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 160, 100, 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 160, 100, 0));
        assertTrue("dragging pans the zoomed image", values(iv)[Matrix.MTRANS_X] > x);
    }

    /**
     * getValues fills the 3×3 matrix in row order; MSCALE_X and MTRANS_X index into that array.
     */
    private static float[] values(ZoomInOutImageView iv) {
        float[] v = new float[9];
        iv.getImageMatrix().getValues(v);
        return v;
    }

    private static float scale(ZoomInOutImageView iv) {
        return values(iv)[Matrix.MSCALE_X];
    }
}
