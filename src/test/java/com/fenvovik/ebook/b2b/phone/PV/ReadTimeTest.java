/*
 * Checks how the app reads a library-22714 loan's reading time from the server stub and how that
 * time reaches the shelf. The test calls ReadTime twice around arming the one-minute alarm, as a
 * viewer would, and the stub's count rises from "1" to "2". The second value is stored in the
 * book's database row, the alarm is cancelled, and the relaunched shelf shows it as "2분". A loan
 * the server does not know gives an empty result.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.fenvovik.ebook.b2b.phone.PV.common.AlarmUtils;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.ReadTime;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stub.library.LibraryServer;

/** Reading time of a library-22714 loan, fetched from read_info.asp and re-armed every minute by AlarmUtils. */
@RunWith(RobolectricTestRunner.class)
public class ReadTimeTest {
    private LibraryServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startLibraryServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String readTime(Context c, String borrowId) throws Exception {
        // Blocks on get() until the task yields the reading time string for the given borrow id.
        // All other arguments stay the same in every call.
        return new ReadTime(c, "22714", "20261214120000", borrowId, "reader", "B1", "S1").execute().get();
    }

    @Test
    public void readTimeComesFromTheServerAndShowsAsStudyTimeOnTheShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.launch(3000).finish();
        // The loan must exist on the server, or ReadTime gets no reading time back, as the L9 call
        // at the end shows.
        BookshelfTest.lend(server, "L1", "reader", "2999.12.31");
        BookInfo b = StartPathTest.book("B1", "Lent Book", "2999.12.31");
        // Library code, borrow id and user must match the server loan so the shelf row belongs to
        // it.
        b.library_code = "22714";
        b.borrow_id = "L1";
        b.user_id = "reader";
        long id = BookshelfTest.insert(b);

        // what a viewer does on opening the book and on each alarm
        assertEquals("1", readTime(app, "L1"));
        AlarmUtils.getInstance().startOneMinuteAlram(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmUtils.ACTION_ALARM, shadowOf(alarm.operation).getSavedIntent().getAction());
        // The alarm must lie at least 59 s ahead, about one minute from now.
        assertTrue(alarm.getTriggerAtMs() - SystemClock.elapsedRealtime() >= 59000);
        String minute = readTime(app, "L1");
        assertEquals("2", minute);
        // The returned minute count is stored in the book's row, which is where the shelf reads it
        // from.
        SQLiteBooksDatabase.getInstance().UpdateBookInfo(id, minute);
        AlarmUtils.getInstance().stopOneMinuteAlram(app);
        // Stopping must cancel the pending alarm, not only ignore it.
        assertNull(alarms.peekNextScheduledAlarm());

        Activity shelf = AppDriver.launch(3000);
        assertTrue(AppDriver.visibleTexts(BookshelfTest.row(shelf, 0)).contains("2분"));

        assertEquals("a loan the server does not know has no reading time", "", readTime(app, "L9"));
    }
}
