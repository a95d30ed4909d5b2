/*
 * Tests two pieces of viewer network work: reading-time reports to the stub server, and
 * downloading three fonts from a font folder on the same server. Setup points the static
 * FontFileDownloadManager.FONT_URL at the server and deletes the three saved font files, so every
 * test starts with no fonts installed. Each font test walks the style popup to the font-type
 * popup, starts a download and confirms the dialog that follows. The chosen face ends up in the
 * static BookHelper.faceName, so teardown calls EpubStyleTest.resetStyle to keep later tests
 * unaffected.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.FontFileDownloadManager;
import com.norronex.epub.viewer.BookHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.library.LibraryServer;

/** Reading time for library 22714, download of the three fonts from the font server. */
@RunWith(RobolectricTestRunner.class)
public class EpubReadTimeFontTest {
    private LibraryServer server;
    private ViewerEpubMainActivity viewer;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startLibraryServer();
        // This is a static field: it keeps the server URL for every later use in the same process
        // until it is set again.
        FontFileDownloadManager.FONT_URL = server.url() + "/fonts/";
        for (File f : new File[] { new File(FontFileDownloadManager.FILE_NANUM_MYEONGJO_FONT_SAVE_PATH), new File(FontFileDownloadManager.FILE_UN_DONTUM_FONT_SAVE_PATH),
                new File(FontFileDownloadManager.FILE_UN_BATANG_FONT_SAVE_PATH) })
            f.delete();
    }

    @After
    public void stop() {
        if (viewer != null) viewer.finish();
        server.stop();
        EpubStyleTest.resetStyle();
    }

    @Test
    public void readingTimeOfLibrary22714IsReportedOnOpenAndEveryAlarm() throws Exception {
        // Registers borrow RT1 with the server as a properties file: the book's barcode, type
        // epub, its user fields as given, and an end date far in the future.
        Files.write(new File(server.root(), "borrows/RT1.properties").toPath(),
                "user_id=dXNlcg==\npassword=pw\nbarcode=E21BOOK\ntype=epub\nend_date=2999.12.31\n".getBytes(StandardCharsets.UTF_8));
        // The extra strings "22714" and "RT1" are handed to the viewer when it opens. The server
        // records the minutes it receives for RT1 in received/readtime_RT1.
        viewer = EpubStyleTest.openBook(EpubFixture.book("E21BOOK"), new String[] { "22714", "RT1" });
        File minutes = new File(server.root(), "received/readtime_RT1");
        assertTrue("read time sent when the viewer shows", AppDriver.runUntil(3000, minutes::isFile));
        // The first report, sent when the viewer shows, carries "1".
        assertEquals("1", new String(Files.readAllBytes(minutes.toPath()), StandardCharsets.UTF_8));
        // The alarm broadcast action must make the viewer report again, this time with "2".
        viewer.sendBroadcast(new Intent("com.fenvovik.b2b.alarmmanager"));
        assertTrue(AppDriver.runUntil(3000, () -> {
            try {
                return "2".equals(new String(Files.readAllBytes(minutes.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                return false;
            }
        }));
    }

    private View fontPopup() throws Exception {
        // Path to the font list: style popup, then its user button, then the font-type entry.
        EpubStyleTest.click(EpubStyleTest.openStylePopup(viewer), R.id.popup_style_user_button);
        EpubStyleTest.click(EpubStyleTest.popup(), R.id.viewer_viewing_font_type);
        return EpubStyleTest.popup();
    }

    private void download(View fonts, int button) throws Exception {
        fonts.findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theThreeFontsAreDownloadedAndOfferedAfterwards() throws Exception {
        File fonts = new File(server.root(), "fonts");
        // Copies font files from the host machine into the server's font folder under the names
        // the app requests, so these files must exist on the test machine.
        Files.copy(new File("/usr/share/fonts/truetype/nanum/NanumMyeongjo.ttf").toPath(), new File(fonts, "NanumMyeongjo.ttf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File("/usr/share/fonts/truetype/unfonts-core/UnDotum.ttf").toPath(), new File(fonts, "UnDotum.ttf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File("/usr/share/fonts/truetype/unfonts-core/UnBatang.ttf").toPath(), new File(fonts, "UnBatang.ttf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        viewer = EpubStyleTest.open("E22BOOK");
        View p = fontPopup();
        // The first downloadable font's radio button must stay disabled until its file is present.
        assertFalse(p.findViewById(R.id.radio_btn3).isEnabled());
        // These four arrays are index-aligned: download button, radio button, saved path and
        // served file name for the same font.
        int[] buttons = { R.id.popup_download_btn_sel1, R.id.popup_download_btn_sel2, R.id.popup_download_btn_sel3 };
        int[] radios = { R.id.radio_btn3, R.id.radio_btn4, R.id.radio_btn5 };
        String[] files = { FontFileDownloadManager.FILE_NANUM_MYEONGJO_FONT_SAVE_PATH, FontFileDownloadManager.FILE_UN_DONTUM_FONT_SAVE_PATH,
                FontFileDownloadManager.FILE_UN_BATANG_FONT_SAVE_PATH };
        String[] served = { "NanumMyeongjo.ttf", "UnDotum.ttf", "UnBatang.ttf" };
        for (int i = 0; i < 3; i++) {
            download(p, buttons[i]);
            final int r = radios[i];
            // A download counts as done once its radio button enables; the saved file must then be
            // exactly the size served, and its button must be gone.
            assertTrue(served[i], AppDriver.runUntil(10000, () -> p.findViewById(r).isEnabled()));
            assertEquals(new File(fonts, served[i]).length(), new File(files[i]).length());
            assertEquals(View.GONE, p.findViewById(buttons[i]).getVisibility());
        }
        // the font list offers them after: a new popup finds the files, and choosing one sets the book's font
        EpubStyleTest.click(p, R.id.viewer_fonttype_popup_close_btn);
        // A new font-type popup must find the saved files on its own and enable their radio
        // buttons.
        EpubStyleTest.click(EpubStyleTest.popup(), R.id.viewer_viewing_font_type);
        View again = EpubStyleTest.popup();
        assertTrue(again.findViewById(R.id.radio_btn5).isEnabled());
        // Choosing this entry must set faceName to "UnBatang" and put that font-family into the
        // page's HTML.
        EpubStyleTest.click(again, R.id.viewer_viewing_font_type_engulggolbatang);
        EpubStyleTest.click(again, R.id.viewer_fonttype_popup_close_btn);
        assertEquals("UnBatang", BookHelper.faceName);
        EpubStyleTest.tapMiddle();
        assertTrue(EpubStyleTest.shownHtml().contains("font-family:'UnBatang'"));
    }

    @Test
    public void failedFontDownloadOffersTheButtonAgain() throws Exception {
        // The server cannot provide this font, so the download fails.
        viewer = EpubStyleTest.open("E22FAIL");
        View p = fontPopup();
        download(p, R.id.popup_download_btn_sel2);
        // The failure is reported asynchronously, so the test waits for a toast before checking
        // it.
        assertTrue(AppDriver.runUntil(5000, () -> ShadowToast.getLatestToast() != null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.viewer_network_connection_error), ShadowToast.getTextOfLatestToast());
        // After a failure the download button must stay offered, its radio button must stay
        // disabled, the other buttons must keep working, and no partial file may remain at the
        // save path.
        assertEquals(View.VISIBLE, p.findViewById(R.id.popup_download_btn_sel2).getVisibility());
        assertFalse(p.findViewById(R.id.radio_btn4).isEnabled());
        assertTrue(p.findViewById(R.id.popup_download_btn_sel1).isEnabled());
        assertFalse(new File(FontFileDownloadManager.FILE_UN_DONTUM_FONT_SAVE_PATH).exists());
    }
}
