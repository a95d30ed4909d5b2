/*
 * Runs an audio book through AudioPlayActivity and AudioService. After one launch, a wma row with
 * drmType 1 and a small book.dat is inserted and the screen is built with its id. The service
 * intent the screen starts is then run by hand. The service must show the licence toast and stop
 * itself, and a later play press must lead to another service start that runs without an
 * exception.
 */
package com.fenvovik.ebook.b2b.phone.PV.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.main.AudioPlayActivity;
import com.fenvovik.ebook.b2b.phone.PV.main.AudioService;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stub.library.LibraryServer;

/** The audio screen starts AudioService, whose FMAudioPlayer is refused by the SDK licence check. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayTest {
    private LibraryServer server;

    @Before
    public void start() throws Exception {
        server = AppDriver.startLibraryServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void audioBookPlayIsRefusedBySdkLicenceCheck() throws Exception {
        // The launch prepares the app and books.db before the row is inserted.
        AppDriver.launch(3000);
        BookInfo b = new BookInfo();
        b.barCode = "W0001";
        b.title = b.author = "Audio Book";
        b.bookType = "wma";
        b.drmType = "1";
        b.importDate = new Date();
        b.rootPath = RuntimeEnvironment.getApplication().getFilesDir() + "/W0001";
        b.start_date = b.lending_date = "2026.12.01";
        b.end_date = b.return_pre_date = "2999.12.31";
        b.file_url = "";
        b.library_code = "11111";
        new File(b.rootPath).mkdirs();
        // book.dat must exist at rootPath, because the screen passes rootPath/book.dat as
        // file_name, as checked below.
        Files.write(new File(b.rootPath, "book.dat").toPath(), new byte[] { 0x30, 0x26, (byte) 0xb2, 0x75, (byte) 0x8e, 0x66, (byte) 0xcf, 0x11 });
        // The returned row id is what the screen receives as its bookId extra.
        long id = SQLiteBooksDatabase.getInstance().insertBookInfo(b);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class).putExtra("bookId", id);
        AudioPlayActivity screen = Robolectric.buildActivity(AudioPlayActivity.class, open).setup().get();
        // Robolectric records the service start instead of running it, so the test takes the
        // intent and builds the service from it.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioService.class.getName(), start.getComponent().getClassName());
        assertEquals(b.rootPath + "/book.dat", start.getStringExtra("file_name"));

        // create followed by startCommand with flags 0 and start id 1 runs the start path; the
        // toast and the self-stop are checked right after.
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, start).create().startCommand(0, 1);
        assertEquals("SDK License 파일이 없습니다", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Play pressed afterwards reaches a service without a player: nothing happens, nothing crashes.
        screen.findViewById(com.fenvovik.ebook.b2b.phone.PV.R.id.audio_play).performClick();
        // The play press issues another service start. Building it and running it with start id 2
        // must finish without an exception, and that is the whole check.
        Robolectric.buildService(AudioService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 2);
    }
}
