/*
 * Tests the viewer's read-aloud bar and the launcher's one-time voice-data unpacking.
 * readAloudMode opens E17BOOK through EpubStyleTest, shows the bars with a middle tap and presses
 * the read button, after which the listen controls are clickable. Playback state is checked by
 * reading TTSManager's private ttsState field via reflection. The sleep-timer test advances the
 * Robolectric main looper clock instead of waiting in real time. Each test gets its own stub
 * server, and teardown finishes the viewer only if one was opened.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.HandlePreference;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;
import com.fenvovik.ebook.b2b.phone.PV.viewer.tts.TTSManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import stub.library.LibraryServer;

/** Read-aloud (refused by the vendor licence-key check; voice, speed and sleep timer) and voice data install. */
@RunWith(RobolectricTestRunner.class)
public class EpubReadAloudTest {
    private LibraryServer server;
    private ViewerEpubMainActivity viewer;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startLibraryServer();
    }

    @After
    public void stop() {
        // The launcher test never opens a viewer, so `viewer` can still be null here.
        if (viewer != null) viewer.finish();
        server.stop();
    }

    private void readAloudMode() throws Exception {
        viewer = EpubStyleTest.open("E17BOOK");
        EpubStyleTest.tapMiddle();
        EpubStyleTest.click(viewer.getWindow().getDecorView(), R.id.viewer_bottom_read);
    }

    private int ttsState() throws Exception {
        // Reflection ties this helper to a private int field named ttsState; renaming that field
        // or changing its type makes these tests throw.
        java.lang.reflect.Field f = TTSManager.class.getDeclaredField("ttsState");
        f.setAccessible(true);
        return f.getInt(viewer.getTtsManager());
    }

    @Test
    public void readAloudIsRefusedByTheLicenceKeyCheck() throws Exception {
        readAloudMode();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.viewer_bottom_listen_layout).getVisibility());
        EpubStyleTest.click(viewer.getWindow().getDecorView(), R.id.viewer_bottom_listen_start_layout);
        assertEquals(TTSManager.TTS_KEY_ERROR, ttsState());
        // The start button's tag returns to 0 once the error answer arrives; assertEquals compares
        // it as an Integer.
        assertEquals("start button reset by the error answer", 0, viewer.findViewById(R.id.viewer_bottom_listen_start).getTag());
        assertEquals("라이센스 키 오류 [-104]", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // When no TextToSpeech instance was ever created, the null branch lets the assertion pass
        // as well.
        assertNull("nothing is spoken", tts == null ? null : shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void voiceSpeedAndSleepTimerExpiry() throws Exception {
        readAloudMode();
        EpubStyleTest.click(viewer.getWindow().getDecorView(), R.id.viewer_bottom_listen_voice_layout);
        EpubStyleTest.click(EpubStyleTest.popup(), R.id.tts_voice2);
        // Choosing the second voice button stores 4 as the voice preference.
        assertEquals(4, HandlePreference.getTTSVoice());

        EpubStyleTest.click(viewer.getWindow().getDecorView(), R.id.viewer_bottom_listen_speed_layout);
        View speed = EpubStyleTest.popup();
        EpubStyleTest.click(speed, R.id.tts_speed_up);
        EpubStyleTest.click(speed, R.id.tts_speed_up);
        // Two speed-up clicks must show "1.4x" and store 140, so the stored speed is the displayed
        // factor times 100.
        assertEquals("1.4x", ((TextView) speed.findViewById(R.id.tts_speed_text)).getText().toString());
        assertEquals(140, HandlePreference.getTTSSpeed());

        EpubStyleTest.click(viewer.getWindow().getDecorView(), R.id.viewer_bottom_listen_count_layout);
        View timer = EpubStyleTest.popup();
        // Five decrements on the minute field must leave it showing "05"; setting the timer then
        // makes the remaining-time text visible.
        for (int i = 0; i < 5; i++) timer.findViewById(R.id.tts_countdwon_m_down).performClick();
        assertEquals("05", ((TextView) timer.findViewById(R.id.tts_countdwon_m_text)).getText().toString());
        EpubStyleTest.click(timer, R.id.tts_set_countdwon);
        TextView left = (TextView) viewer.findViewById(R.id.viewer_bottom_listen_count_text);
        assertEquals(View.VISIBLE, left.getVisibility());
        // After 61 seconds of the 5-minute timer, about 3:59 remains. The prefix check on "00 : 03
        // : 5" allows a second of slack in the hours : minutes : seconds text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(left.getText().toString(), left.getText().toString().startsWith("00 : 03 : 5"));
        // Five more minutes run past expiry, at which point the remaining-time text must be hidden
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("expiry brings the timer icon back", View.GONE, left.getVisibility());
    }

    @Test
    public void launcherInstallsTheVoiceDataOnce() throws Exception {
        AppDriver.launch(3000);
        // The voice data is unpacked under filesDir, and its README file marks a finished install.
        File readme = new File(RuntimeEnvironment.getApplication().getFilesDir(), "PowerHTSDB/KO_KR/README.txt");
        assertTrue(AppDriver.runUntil(3000, readme::isFile));
        // The README is overwritten with a marker, so any second unpack would replace it.
        Files.write(readme.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        AppDriver.launch(3000);
        // The condition is never true, so this just lets 500 ms of app work run before the marker
        // is checked.
        AppDriver.runUntil(500, () -> false);
        assertEquals("installed data is not unpacked again", "kept", new String(Files.readAllBytes(readme.toPath()), StandardCharsets.UTF_8));
    }
}
