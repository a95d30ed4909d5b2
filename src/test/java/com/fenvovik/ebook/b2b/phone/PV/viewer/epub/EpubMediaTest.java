/*
 * Robolectric test of audio playback. A chapter with an autoplay audio element is opened, and
 * ShadowMediaPlayer is told the file lasts 65 s. The looper clock is then advanced to check the
 * media panel's elapsed and total times, pause and resume, the fast-forward step, and the panel
 * hiding at the end.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.AppDriver;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.activity.ViewerEpubMainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.library.LibraryServer;

/** An <audio autoplay> of the page plays through MediaPlayer and the media panel controls it. */
@RunWith(RobolectricTestRunner.class)
public class EpubMediaTest {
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

    /** A 44-byte WAV header with no samples: the smallest audio file. */
    static byte[] wav() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The file only has to exist on disk. The duration the player reports comes from the media
        // info registered in the test, not from this header.
        b.put("RIFF".getBytes()).putInt(36).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(0);
        return b.array();
    }

    private static int seconds(ViewerEpubMainActivity v) {
        // Only the characters from index 6 on are parsed; for example "00:00:03" gives 3. Minutes
        // and hours are not included.
        return Integer.parseInt(((TextView) v.findViewById(R.id.viewer_media_time)).getText().toString().substring(6));
    }

    @Test
    public void autoplayAudioShowsThePanelPausesResumesAndEnds() throws Exception {
        // The audio src is relative to the chapter in OEBPS, so the file is written to
        // OEBPS/sound/song.wav.
        File root = EpubFixture.epub("E19BOOK", true, new String[] { "Song", "<p>Listen.</p><audio src='sound/song.wav' autoplay='autoplay' controls='controls'/>" });
        File song = new File(root, "OEBPS/sound/song.wav");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), wav());
        // the device's decoder: the file lasts 65 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));

        // The media info is registered before the book opens, so it is known when the autoplay
        // starts.
        viewer = EpubStyleTest.openBook(root);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.viewer_media).getVisibility());
        // 65000 ms is shown as 00:01:05.
        assertEquals("00:01:05", ((TextView) viewer.findViewById(R.id.viewer_media_time_total)).getText().toString());
        // Advancing the main looper by 3.5 s moves playback on; the label shows whole seconds,
        // 00:00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:00:03", ((TextView) viewer.findViewById(R.id.viewer_media_time)).getText().toString());

        EpubStyleTest.click(viewer.getWindow().getDecorView(), R.id.viewer_media_btn_pause);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.viewer_media_btn_resume).getVisibility());
        EpubStyleTest.click(viewer.getWindow().getDecorView(), R.id.viewer_media_btn_resume);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.viewer_media_btn_pause).getVisibility());
        int before = seconds(viewer);
        viewer.findViewById(R.id.viewer_media_btn_fast_forward).performClick();
        // A tolerance of 1 allows for the label rounding to whole seconds around the 5 s step.
        assertEquals("5 s forward", before + 5, seconds(viewer), 1);

        // Another 60 s takes playback past the 65 s end, since about 3 s have already played and 5
        // s were skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("the panel goes when the audio ends", View.GONE, viewer.findViewById(R.id.viewer_media).getVisibility());
    }
}
