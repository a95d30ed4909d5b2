/*
 * Drives the EPUB viewer end to end under Robolectric, moving through pages the way a user would
 * and checking the position after each step. Before each test, the stub library server is started
 * and a "Paging Book" row is put on the shelf by a first launch. A second launch then opens the
 * book from that shelf. Tests act on the viewer with taps, swipes, volume keys, the seek bar,
 * bottom-bar buttons and link callbacks, and read the position through EpubFixture.at() as
 * "chapter:page". The page view is reached through the static ViewerEpubMainActivity.mViewer, so
 * tests that reopen the book finish the old viewer first and keep `v` pointing at the current one.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub;

import static com.fenvovik.ebook.b2b.phone.PV.viewer.epub.EpubFixture.at;
import static com.fenvovik.ebook.b2b.phone.PV.viewer.epub.EpubFixture.idle;
import static com.fenvovik.ebook.b2b.phone.PV.viewer.epub.EpubFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.library.LibraryServer;

/** Page turning, history, rotation lock, links. */
@RunWith(RobolectricTestRunner.class)
public class EpubPagingTest {
    /**
     * Started fresh in every setup and stopped in teardown; the shelf row and the book's content
     * are served from it.
     */
    private LibraryServer server;
    private ViewerEpubMainActivity v;

    @Before
    public void open() throws Exception {
        server = AppDriver.startLibraryServer();
        // This first activity only serves to make the shelf row. It is finished before the second
        // launch opens the book, so exactly one library screen leads to the viewer.
        android.app.Activity library = AppDriver.launch(3000);
        EpubFixture.shelfRow(EpubFixture.book("PAGING"), "Paging Book");
        library.finish();
        v = EpubFixture.openFromShelf(AppDriver.launch(3000), "Paging Book");
        assertTrue(EpubFixture.shown(v));
    }

    @After
    public void close() {
        // Some tests finish and replace `v` themselves, so it is finished here only when it is
        // still running.
        if (!v.isFinishing()) v.finish();
        server.stop();
    }

    /**
     * Replays a whole seek-bar drag in the order a real one arrives: start tracking, change
     * progress, stop tracking. A bare setProgress would report fromUser as false and skip the
     * start and stop callbacks. The tests treat 5000 as half way and 9999 as the end of the bar.
     */
    private void seek(int progress) throws Exception {
        SeekBar bar = (SeekBar) v.findViewById(R.id.viewer_bottom_pageseekbar);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onStopTrackingTouch(bar);
        // Lets the jump and the page layout settle before the caller reads the position.
        idle(300);
    }

    @Test
    public void pagesTurnByTapZonesSwipesVolumeKeysAndSeekBar() throws Exception {
        // Tap coordinates are fractions of the page size: 0.9 lies in the right zone, 0.05 in the
        // left and 0.5 in the middle.
        assertEquals("0:0", at());
        tap(0.9f, 0.5f);
        assertEquals("right zone: next page", "0:1", at());
        tap(0.05f, 0.5f);
        assertEquals("left zone: previous page", "0:0", at());
        View page = ViewerEpubMainActivity.mViewer;
        // Drags from 80% to 20% of the width with a 10-pixel vertical drift; a right-to-left swipe
        // turns forward.
        EpubFixture.touch(page.getWidth() * 0.8f, 200, page.getWidth() * 0.2f, 210, 40);
        assertEquals("swipe to the left: next page", "0:1", at());

        // Volume-key paging is switched on explicitly so the test does not rest on the stored
        // default. Each key is sent as a down and up pair, as a real press would be.
        ViewerSettingManager.getInstance().setVolumeKeyEffect(v, "true");
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle(200);
        assertEquals("volume down: next page", "0:2", at());
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        idle(200);
        assertEquals("volume up: previous page", "0:1", at());

        // Progress 5000 lands in the second of the book's three chapters (spine index 1). The
        // percent indicator is allowed a 40–60 band because its exact value depends on page
        // counts.
        seek(5000);
        assertEquals("seek bar half way: second chapter", 1, ViewerEpubMainActivity.mViewer.getCurrentSpneIndex());
        int percent = Integer.parseInt(EpubFixture.text(v, R.id.bookIndicator).replace("%", ""));
        assertTrue("indicator near 50%: " + percent, percent >= 40 && percent <= 60);
    }

    @Test
    public void middleTapShowsTheBars() throws Exception {
        tap(0.5f, 0.5f);
        assertEquals(View.VISIBLE, v.findViewById(R.id.topNavLinear).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.bottomNavLinear).getVisibility());
        assertEquals("0:0", at());
    }

    @Test
    public void curlEffectCurlsASnapshotOfThePage() throws Exception {
        // Effect "2" is the curl effect named by this test. It is read when the viewer opens, so
        // the book is closed and reopened for it to take hold.
        ViewerSettingManager.getInstance().setScrollEffect(v, "2");
        v.finish();
        v = EpubFixture.openFromShelf(AppDriver.launch(3000), "Paging Book");
        assertTrue(EpubFixture.shown(v));
        assertEquals("opens on its first page", "0:0", at());
        assertEquals(View.VISIBLE, v.findViewById(R.id.flip).getVisibility());
        View page = ViewerEpubMainActivity.mViewer;
        // The same swipe as in the first test. With curl on, the veil image must hold a snapshot
        // drawable while the position still advances by one page.
        EpubFixture.touch(page.getWidth() * 0.8f, 200, page.getWidth() * 0.2f, 210, 40);
        android.widget.ImageView veil = (android.widget.ImageView) v.findViewById(R.id.curlVeilView);
        assertEquals("the curl veil holds the snapshot", View.VISIBLE, veil.getVisibility());
        assertTrue(veil.getDrawable() != null);
        assertEquals("0:1", at());
    }

    @Test
    public void firstAndLastPage() throws Exception {
        // A left tap on the first page must not move and must show a toast with the expected text
        // instead.
        tap(0.05f, 0.5f);
        assertEquals("no page before the first", "0:0", at());
        assertEquals("처음", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Seeking to 9999 reaches the last chapter (spine index 2). The position there is recorded
        // so the refused right tap can be checked against it.
        seek(9999);
        String last = at();
        assertEquals(2, ViewerEpubMainActivity.mViewer.getCurrentSpneIndex());
        tap(0.9f, 0.5f);
        assertEquals("no page after the last", last, at());
        // A next-page attempt at the end opens the read-complete popup; its first-page button must
        // return to "0:0".
        assertTrue("read-complete popup shown", EpubFixture.popup() != null);
        View popup = EpubFixture.popup().getContentView();
        popup.findViewById(R.id.viewer_lastpopup_goto_firstpage_btn).performClick();
        idle(300);
        assertEquals("back to the first page", "0:0", at());
    }

    @Test
    public void historyGoesBackAndForward() throws Exception {
        // A seek jump is recorded in history. Previous must therefore come back from the far
        // position to "0:0" in one step, and next must restore exactly `far`, which adjacent-page
        // moves would not.
        seek(7000);
        String far = at();
        assertNotEquals("0:0", far);
        v.findViewById(R.id.viewer_bottom_previouspage).performClick();
        idle(300);
        assertEquals("history back", "0:0", at());
        v.findViewById(R.id.viewer_bottom_nextpage).performClick();
        idle(300);
        assertEquals("history forward", far, at());
    }

    @Test
    public void rotationLockFixesAndFreesTheOrientation() throws Exception {
        // Turns on automatic rotation in system settings, so the lock code sees a rotating device
        // rather than the Robolectric default.
        android.provider.Settings.System.putInt(v.getContentResolver(), "accelerometer_rotation", 1); // as on a device
        v.findViewById(R.id.viewer_bottom_lockscreen_layout).performClick();
        // After the lock click, the stored rotation mode must leave "0" and the requested
        // orientation must differ from SCREEN_ORIENTATION_USER.
        assertNotEquals("0", ViewerSettingManager.getInstance().getViewerRotationMode(v));
        int locked = v.getRequestedOrientation();
        assertNotEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER, locked);
        // A sub-screen opened from the viewer (the chapter list) must request the same locked
        // orientation.
        android.app.Activity contents = EpubFixture.clickOpens(v, R.id.viewer_bottom_chapterlist_layout);
        assertEquals("sub-screens keep the lock", locked, contents.getRequestedOrientation());
        contents.finish();
        v.finish();
        // Reopening reads the stored mode back. The second click must free it again: mode "0" and
        // SCREEN_ORIENTATION_USER.
        v = EpubFixture.openFromShelf(AppDriver.launch(3000), "Paging Book");
        assertTrue(EpubFixture.shown(v));
        assertEquals("the lock is kept on reopen", locked, v.getRequestedOrientation());
        v.findViewById(R.id.viewer_bottom_lockscreen_layout).performClick();
        assertEquals("0", ViewerSettingManager.getInstance().getViewerRotationMode(v));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER, v.getRequestedOrientation());
    }

    @Test
    public void linksJumpInsideTheBookOrOpenTheBrowser() throws Exception {
        // The WebView showing the page is the first child of mViewer. Its client is called
        // directly with a FakeRequest because no real click on page content reaches it here.
        android.webkit.WebView web = (android.webkit.WebView) ViewerEpubMainActivity.mViewer.getChildAt(0);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A file URL into the book's folder under filesDir, with a fragment, must move to chapter
        // index 2, page 0 inside the viewer.
        client.shouldOverrideUrlLoading(web, new FakeRequest("file://" + v.getFilesDir() + "/PAGING/OEBPS/c3.xhtml#c3top"));
        idle(300);
        assertEquals("internal link: third chapter", "2:0", at());
        // An outside https address must not load in the page; the viewer must start an ACTION_VIEW
        // intent carrying the same address.
        client.shouldOverrideUrlLoading(web, new FakeRequest("https://example.org/more"));
        android.content.Intent browser = shadowOf(v).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/more", browser.getDataString());
    }

    /** A tap on a link as the WebView reports it. */
    static class FakeRequest implements android.webkit.WebResourceRequest {
        private final android.net.Uri uri;

        /**
         * The URL is parsed once, and getUrl always returns that same Uri.
         */
        FakeRequest(String url) {
            uri = android.net.Uri.parse(url);
        }

        public android.net.Uri getUrl() { return uri; }
        /**
         * These values report a user-made, main-frame GET that was not redirected and has no
         * headers.
         */
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return true; }
        public String getMethod() { return "GET"; }
        public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
    }
}
