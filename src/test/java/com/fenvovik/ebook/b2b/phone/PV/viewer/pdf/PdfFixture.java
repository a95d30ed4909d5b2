/*
 * Makes the PDF books that the viewer tests read, and drives the viewer the way a user would. pdf
 * and pdfWithSound build documents in memory with PDFBox and return their bytes. install writes
 * those bytes into a book folder and stores the shelf row. clickOnShelf and open find the shelf
 * list in the view tree, click the row, and wait until the engine has loaded and parsed the
 * document. The touch helpers turn page fractions into screen points through the rendered page
 * image and send raw motion events to the PDFView; onPage then polls the current page.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.robolectric.RuntimeEnvironment;

import udk.android.reader.view.pdf.PDFView;

/** Builds small PDFs with PDFBox, installs them as the download path does (books.db row, rootPath/book.dat), opens them from the shelf. */
final class PdfFixture {
    static final String URI = "https://example.org/pdf-link";

    private PdfFixture() {
    }

    /**
     * pages pages, page i reads "Chapter i heading" then "Body of page i tells of apples." (page 2 also "zebra"). With outline:
     * "Part One" → 1, "Part Three" → 3. Links (top half of the page): page 1 → page 3, page 2 → URI; bottom half of page 2 → page 99.
     */
    static byte[] pdf(int pages, boolean outline) throws Exception {
        try (PDDocument d = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (int i = 1; i <= pages; i++) {
                // PDF y grows upward from the bottom edge, so on an A6 page the heading at y 380
                // sits near the top.
                PDPage p = new PDPage(PDRectangle.A6);
                d.addPage(p);
                try (PDPageContentStream cs = new PDPageContentStream(d, p)) {
                    cs.beginText();
                    cs.setFont(font, 16);
                    cs.newLineAtOffset(20, 380);
                    cs.showText("Chapter " + i + " heading");
                    cs.setFont(font, 10);
                    // The offset is relative to the heading line, so the body starts 120 points
                    // lower, at y 260.
                    cs.newLineAtOffset(0, -120);
                    // Only page 2 gets the word zebra, which gives a search with exactly one hit.
                    cs.showText("Body of page " + i + " tells of apples" + (i == 2 ? " and a zebra." : "."));
                    cs.endText();
                }
            }
            float h = PDRectangle.A6.getHeight(), w = PDRectangle.A6.getWidth();
            // The first link targets page index 2, so links are only added when a third page
            // exists.
            if (pages >= 3) {
                PDAnnotationLink toPage3 = new PDAnnotationLink();
                // PDRectangle takes x, y, width and height, so this box runs from h/2 to h: the
                // upper half of the page.
                toPage3.setRectangle(new PDRectangle(0, h / 2, w, h / 2));
                PDActionGoTo go = new PDActionGoTo();
                // getPage is zero-based: index 2 is page 3.
                go.setDestination(dest(d.getPage(2)));
                toPage3.setAction(go);
                d.getPage(0).getAnnotations().add(toPage3);
                PDAnnotationLink web = new PDAnnotationLink();
                web.setRectangle(new PDRectangle(0, h / 2, w, h / 2));
                PDActionURI uri = new PDActionURI();
                uri.setURI(URI);
                web.setAction(uri);
                d.getPage(1).getAnnotations().add(web);
                PDAnnotationLink missing = new PDAnnotationLink();
                missing.setRectangle(new PDRectangle(0, 0, w, h / 2));
                PDPageFitDestination nowhere = new PDPageFitDestination();
                // 98 is the zero-based number of the page 99 named above, far beyond the pages
                // added here.
                nowhere.setPageNumber(98);
                missing.setDestination(nowhere);
                d.getPage(1).getAnnotations().add(missing);
            }
            if (outline) {
                PDDocumentOutline o = new PDDocumentOutline();
                d.getDocumentCatalog().setDocumentOutline(o);
                o.addLast(item("Part One", d.getPage(0)));
                // min(2, pages - 1) keeps the index valid for short documents. With one page it
                // gives 0, so Part Three then points at page 1.
                o.addLast(item("Part Three", d.getPage(Math.min(2, pages - 1))));
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // The document is saved into memory. The try-with-resources closes it only after its
            // bytes have been taken.
            d.save(out);
            return out.toByteArray();
        }
    }

    /** One page whose whole area is a sound annotation: 0.1 s of 8 kHz 8-bit mono samples. */
    static byte[] pdfWithSound() throws Exception {
        try (PDDocument d = new PDDocument()) {
            PDPage p = new PDPage(PDRectangle.A6);
            d.addPage(p);
            org.apache.pdfbox.cos.COSStream sound = d.getDocument().createCOSStream();
            try (java.io.OutputStream o = sound.createOutputStream()) {
                // 800 samples at the rate of 8000 set below last 0.1 s. Each sample is 128 plus at
                // most 100 either way, so values stay within 28..228 and fit an unsigned byte.
                // sin(i/4.0) repeats about every 25 samples, roughly 318 Hz.
                for (int i = 0; i < 800; i++) o.write(128 + (int) (100 * Math.sin(i / 4.0)));
            }
            // The Sound type and the R entry, the sample rate, mark this stream as a sound object.
            sound.setName(org.apache.pdfbox.cos.COSName.TYPE, "Sound");
            sound.setInt(org.apache.pdfbox.cos.COSName.R, 8000);
            org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSound a = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSound();
            // The rectangle is the whole media box, so a tap anywhere on the page hits the
            // annotation.
            a.setRectangle(p.getMediaBox());
            // The stream is attached directly in the annotation's COS dictionary under the Sound
            // key.
            a.getCOSObject().setItem(org.apache.pdfbox.cos.COSName.SOUND, sound);
            p.getAnnotations().add(a);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            d.save(out);
            return out.toByteArray();
        }
    }

    private static PDPageFitDestination dest(PDPage p) {
        PDPageFitDestination dest = new PDPageFitDestination();
        dest.setPage(p);
        return dest;
    }

    private static PDOutlineItem item(String title, PDPage p) {
        PDOutlineItem it = new PDOutlineItem();
        it.setTitle(title);
        it.setDestination(dest(p));
        return it;
    }

    /** Writes rootPath/book.dat and the shelf row, as Install does for a downloaded PDF. */
    static BookInfo install(String barcode, String title, byte[] content, String drmType, String libraryCode) throws Exception {
        // education "N" marks an ordinary book.
        return install(barcode, title, content, drmType, libraryCode, "N");
    }

    /** education "Y": a learning book (two pages side by side in landscape, play/pause-only media bar). */
    static BookInfo install(String barcode, String title, byte[] content, String drmType, String libraryCode, String education) throws Exception {
        // Each barcode gets its own folder under EBookLibrary/books, with parent folders created
        // as needed. The content is always stored as book.dat.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "EBookLibrary/books/" + barcode);
        root.mkdirs();
        Files.write(new File(root, "book.dat").toPath(), content);
        BookInfo b = new BookInfo();
        b.barCode = barcode;
        b.title = title;
        b.author = "Lee";
        b.publisher = "Pdf House";
        b.genre = "Essay";
        b.bookType = "pdf";
        b.importDate = new Date();
        b.rootPath = root.getPath();
        b.lending_date = b.start_date = "2026.12.01";
        b.return_pre_date = b.end_date = "2999.12.31";
        b.file_url = "";
        b.library_code = libraryCode;
        b.user_id = "dXNlcg==";
        // Every installed book gets borrow id BR1; the reading-time test names its server-side
        // borrow file after it.
        b.borrow_id = "BR1";
        b.drmType = drmType;
        b.drmHost = "";
        b.education = education;
        // The id returned by the insert is kept on the BookInfo, so callers can look rows up by
        // bookID.
        b.bookID = SQLiteBooksDatabase.getInstance().insertBookInfo(b);
        return b;
    }

    static AdapterView<?> list(View v) {
        // Searches depth-first and checks a view before its children, so the outermost visible,
        // non-empty AdapterView wins. Hidden or empty lists are passed over, and null comes back
        // when none is found.
        if (v instanceof AdapterView && v.getVisibility() == View.VISIBLE && ((AdapterView<?>) v).getCount() > 0) return (AdapterView<?>) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> a = list(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        return null;
    }

    /** Clicks the shelf row titled title and returns the activity that starts (null when none). */
    static Activity clickOnShelf(Activity library, String title) throws Exception {
        AdapterView<?> list = list(library.getWindow().getDecorView());
        int pos = -1;
        for (int i = 0; list != null && i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof BookInfo && title.equals(((BookInfo) list.getItemAtPosition(i)).title)) pos = i;
        if (pos < 0) throw new AssertionError("not on the shelf: " + title);
        // The row view is built fresh from the adapter, so the click carries a real row view.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
        // Returns whatever activity starts within 3 s.
        return AppDriver.nextActivity(3000);
    }

    /** Opens the book from the shelf and waits until the page is shown. */
    static ViewerPdfMainActivity open(Activity library, String title) throws Exception {
        Activity a = clickOnShelf(library, title);
        if (!(a instanceof ViewerPdfMainActivity)) throw new AssertionError("viewer not started: " + a);
        ViewerPdfMainActivity v = (ViewerPdfMainActivity) a;
        // Both the load and the contents parsing must finish within 8 s, or the test fails.
        if (!AppDriver.runUntil(8000, () -> v.getmBcPdfView().isPdfLoadingComplete() && v.getmBcPdfView().isContentsParsingComplete()))
            throw new AssertionError("not opened");
        // A further 2.5 s lets the first page settle before callers touch it.
        AppDriver.runUntil(2500, () -> false);
        return v;
    }

    static PDFView pdfView(Activity v) {
        // The PDFView is the first child of the viewer layout.
        return (PDFView) ((ViewGroup) v.findViewById(com.fenvovik.ebook.b2b.phone.PV.R.id.layout_pdfviewer)).getChildAt(0);
    }

    /** Taps the shown page at (fx, fy), fractions of its width and height from the top left. */
    static void tapPage(Activity v, float fx, float fy) throws Exception {
        PDFView pv = pdfView(v);
        // Waits until the page image holds a bitmap, since its intrinsic size is needed to place
        // the tap.
        AppDriver.runUntil(3000, () -> ((ImageView) pv.getChildAt(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        ImageView img = (ImageView) pv.getChildAt(0);
        // The fractions scale the bitmap size, and the image matrix maps the result into view
        // coordinates. With a 300 by 420 bitmap, (0.5, 0.25) gives (150, 105) before mapping.
        // Counted from the top, 0.25 lands in the PDF's upper-half links and 0.75 in its lower
        // half.
        float[] pt = { fx * img.getDrawable().getIntrinsicWidth(), fy * img.getDrawable().getIntrinsicHeight() };
        new Matrix(img.getImageMatrix()).mapPoints(pt);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag.
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pt[0], pt[1], 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pt[0], pt[1], 0));
        AppDriver.runUntil(600, () -> false);
    }

    /** A fast horizontal swipe across the page, to the left when left. */
    static void swipe(Activity v, boolean left) throws Exception {
        PDFView pv = pdfView(v);
        // For a width of 1000, a left swipe starts at x 900 and ends at x 100.
        float y = pv.getHeight() / 2f, from = left ? pv.getWidth() * 0.9f : pv.getWidth() * 0.1f, to = left ? pv.getWidth() * 0.1f : pv.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Four moves, 10 ms apart, pass 700, 500 and 300 and reach 100, so 800 px are crossed
        // before the up event at 50 ms.
        for (int i = 1; i <= 4; i++) pv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, y, 0));
        AppDriver.runUntil(600, () -> false);
    }

    static boolean onPage(ViewerPdfMainActivity v, int page) throws Exception {
        // Waits up to 3 s and returns whether the page, counted from 1, was reached; callers
        // assert on the result.
        return AppDriver.runUntil(3000, () -> v.getmBcPdfView().getCurrentPage() == page);
    }
}
