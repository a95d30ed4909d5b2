/*
 * Checks how the launch reacts to the version.properties file the server serves; each test
 * rewrites that file before launching. The upgrade toast must appear only when new_version_yn is
 * Y. A notice with notice_yn=Y opens NoticePopInfo until it is dismissed with its check box
 * ticked. After that its seq is stored in HandlePreference and the next launch goes straight to
 * the shelf.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.main.Library;
import com.fenvovik.ebook.b2b.phone.PV.main.NoticePopInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.library.LibraryServer;

/** Version check and notice popup, both answered by checktype3.ink of the library server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VersionNoticeTest {
    private LibraryServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startLibraryServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Overwrites the file in the server root each time, so the latest call decides what the next
     * launch receives.
     */
    private void serve(String properties) throws Exception {
        Files.write(new File(server.root(), "version.properties").toPath(), properties.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns null when no toast was shown or it has no view, otherwise the toast's texts in list
     * form such as "[text]". That is why the expected upgrade string is wrapped in brackets.
     */
    private static String upgradeToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? null : AppDriver.visibleTexts(t.getView()).toString();
    }

    @Test
    public void newerVersionShowsTheUpgradeToastOnlyWhenTheServerSaysSo() throws Exception {
        String upgrade = RuntimeEnvironment.getApplication().getString(R.string.Upgrade_Info);
        serve("new_version_yn=N\n");
        // With N the launch must reach the shelf and leave no toast behind.
        assertEquals(Library.class, AppDriver.launch(3000).getClass());
        assertNull(upgradeToast());

        serve("new_version_yn=Y\n");
        AppDriver.launch(3000);
        assertEquals("[" + upgrade + "]", upgradeToast());
    }

    @Test
    public void newNoticeShowsOnceAndItsSeqIsKept() throws Exception {
        serve("notice_yn=Y\nnotice=Library closed on Monday\nseq=7\n");
        Activity shown = AppDriver.launch(3000);
        assertEquals(NoticePopInfo.class, shown.getClass());
        assertTrue(AppDriver.visibleTexts(shown.getWindow().getDecorView()).contains("Library closed on Monday"));

        // closing without "don't show again" keeps nothing: the notice comes back
        shown.findViewById(R.id.btnClose).performClick();
        assertTrue(shown.isFinishing());
        Activity again = AppDriver.launch(3000);
        assertEquals(NoticePopInfo.class, again.getClass());

        // Ticking noti_check before pressing OK is what gets seq 7 stored, so the third launch
        // skips the popup.
        again.findViewById(R.id.noti_check).performClick();
        again.findViewById(R.id.btnOk).performClick();
        assertTrue(again.isFinishing());
        assertEquals("7", HandlePreference.getNotiSeq());
        assertEquals(Library.class, AppDriver.launch(3000).getClass());
    }
}
