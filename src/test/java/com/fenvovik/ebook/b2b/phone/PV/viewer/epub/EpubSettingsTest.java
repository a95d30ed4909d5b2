/*
 * Tests the viewer's settings screens and the vertical swipe that sets brightness. Robolectric
 * does not run the viewer's pause and resume when another screen opens, so openSettings pauses the
 * viewer by hand and picks up the settings activity. back then delivers that screen's result and
 * resumes the viewer, which is when it must reapply the stored settings. Many checks read static
 * BookHelper fields, so teardown resets style through EpubStyleTest.resetStyle after finishing the
 * viewer and stopping the server.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.PageSettingActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerSettingActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;
import com.norronex.epub.viewer.BookHelper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.library.LibraryServer;

/** Environment settings (background incl. night, brightness, page effect, volume keys, sound, swipe) and swipe brightness. */
@RunWith(RobolectricTestRunner.class)
public class EpubSettingsTest {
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
        EpubStyleTest.resetStyle();
    }

    private ViewerSettingActivity openSettings() throws Exception {
        // The middle tap shows the bottom bar, which the option button sits in.
        EpubStyleTest.tapMiddle();
        EpubStyleTest.click(viewer.getWindow().getDecorView(), R.id.viewer_bottom_option_layout);
        new android.app.Instrumentation().callActivityOnPause(viewer);
        return (ViewerSettingActivity) AppDriver.nextActivity(2000);
    }

    /** Back on the settings screen; its result goes to the viewer as the system would deliver it. */
    private void back(ViewerSettingActivity s) throws Exception {
        s.onBackPressed();
        // Passes the request intent, result code and result data that onBackPressed left on the
        // settings screen, as the viewer would receive them on a real return.
        shadowOf(viewer).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        new android.app.Instrumentation().callActivityOnResume(viewer);
        EpubStyleTest.idle();
    }

    @Test
    public void settingsAreKeptAndAppliedWhenTheViewerReturns() throws Exception {
        viewer = EpubStyleTest.open("E11BOOK");
        ViewerSettingActivity s = openSettings();
        // The first colour button switches night mode on (nightMode 1) and stores background "0".
        s.findViewById(R.id.btn_setup_set_color01).performClick();
        assertEquals(1, BookHelper.nightMode);
        assertEquals("0", ViewerSettingManager.getInstance().getBackgroundColor(s));

        SeekBar bright = (SeekBar) s.findViewById(R.id.reader_setup_brightness_seekbar);
        bright.setProgress(51);
        // setProgress alone does not call the stop callback, and the brightness is stored on it;
        // progress 51 must come out as level 0.2.
        shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
        assertEquals(0.2f, Float.parseFloat(ViewerSettingManager.getInstance().getViewerBrightLevel(s)), 0.001f);

        CheckBox volume = (CheckBox) s.findViewById(R.id.reader_viewer_set_volumekey_check);
        // Volume keys are on by default; one click must store "false".
        assertTrue("volume keys page by default", volume.isChecked());
        volume.performClick();
        assertFalse(volume.isChecked());
        assertEquals("false", ViewerSettingManager.getInstance().getVolumeKeyEffect(s));
        // Clicking the sound row must store "true", and clicking the swipe-brightness row must
        // turn that preference on.
        s.findViewById(R.id.reader_viewer_set_sound_checkLinear).performClick();
        assertEquals("true", ViewerSettingManager.getInstance().getSoundEffect(s));
        s.findViewById(R.id.reader_viewer_set_use_swipebright_checkLinear).performClick();
        assertTrue(HandlePreference.getUseSwipeBright());

        s.findViewById(R.id.reader_viewer_pgsetup_effect).performClick();
        // The settings screen is paused by hand before the effect screen is taken, as was done for
        // the viewer.
        new android.app.Instrumentation().callActivityOnPause(s);
        PageSettingActivity effect = (PageSettingActivity) AppDriver.nextActivity(2000);
        // The effect screen must start with the stored slide effect checked; the first radio
        // button then stores "0" and sets animationType 0 at once.
        assertTrue("stored effect (slide) is shown checked", ((RadioButton) effect.findViewById(R.id.reader_effect_radio_btn2)).isChecked());
        ((RadioButton) effect.findViewById(R.id.reader_effect_radio_btn1)).performClick();
        assertEquals("0", ViewerSettingManager.getInstance().getScrollEffect(effect));
        assertEquals(0, BookHelper.animationType);
        effect.findViewById(R.id.viewer_popup_close_btn).performClick();
        new android.app.Instrumentation().callActivityOnResume(s); // the settings screen is back on top

        back(s);
        // Everything set above must hold once the viewer is back: no page animation, the night
        // background in the HTML and on the veil view, and window brightness 0.2.
        assertEquals("None is kept when the viewer returns", 0, BookHelper.animationType);
        assertTrue(EpubStyleTest.shownHtml().contains("background-color:#111111"));
        assertEquals(0xFF111111, ((ColorDrawable) viewer.findViewById(R.id.veilView).getBackground()).getColor());
        assertEquals(0.2f, viewer.getWindow().getAttributes().screenBrightness, 0.001f);

        // a volume key no longer turns the page
        String before = ViewerEpubMainActivity.mViewer.getCurrentTopPath();
        // With volume paging off, a key press must leave the top path unchanged.
        viewer.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        EpubStyleTest.idle();
        assertEquals(before, ViewerEpubMainActivity.mViewer.getCurrentTopPath());
    }

    @Test
    public void nightModeToggledOffGivesDayColoursBack() throws Exception {
        viewer = EpubStyleTest.open("E11NIGHT");
        ViewerSettingActivity s = openSettings();
        // Pressing the night button and then the fourth colour turns night mode off and stores
        // background "3". The returned viewer must then use day colours with black text.
        s.findViewById(R.id.btn_setup_set_color01).performClick();
        s.findViewById(R.id.btn_setup_set_color04).performClick();
        assertEquals(0, BookHelper.nightMode);
        assertEquals("3", ViewerSettingManager.getInstance().getBackgroundColor(s));
        back(s);
        String html = EpubStyleTest.shownHtml();
        assertTrue(html, html.contains("background-color:#EEEBAA; color:#000000"));
    }

    @Test
    public void verticalSwipeChangesAndKeepsTheBrightness() throws Exception {
        // Swipe brightness is enabled before the viewer opens, and the viewer starts at full level
        // "1".
        HandlePreference.setUseSwipeBright(true);
        viewer = EpubStyleTest.open("E12BOOK");
        assertEquals("1", ViewerSettingManager.getInstance().getViewerBrightLevel(viewer));
        long t = SystemClock.uptimeMillis();
        // The drag runs down the middle of the page from y 300 to 700 in 20-pixel steps. Each
        // event time grows with the distance moved, and the whole drag ends 500 ms after the down.
        int x = ViewerEpubMainActivity.mViewer.getWidth() / 2;
        ViewerEpubMainActivity.mViewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        for (int y = 320; y <= 700; y += 20)
            ViewerEpubMainActivity.mViewer.dispatchTouchEvent(MotionEvent.obtain(t, t + (y - 300), MotionEvent.ACTION_MOVE, x, y, 0));
        ViewerEpubMainActivity.mViewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 700, 0));
        EpubStyleTest.idle();
        float level = Float.parseFloat(ViewerSettingManager.getInstance().getViewerBrightLevel(viewer));
        // A downward drag must dim the page without reaching zero. The stored level and the
        // window's screen brightness must then agree.
        assertTrue("dimmer than full: " + level, level > 0f && level < 1f);
        assertEquals(level, viewer.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
