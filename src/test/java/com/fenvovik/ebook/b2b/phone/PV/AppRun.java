/*
 * Runs the launcher against a LibraryServer, allowing each activity 3 s to start the next, then
 * prints the last activity's class and visible texts and saves its window as a PNG. Native
 * graphics mode makes the drawing produce real pixels. The server is stopped in finally even if
 * launching fails.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.library.LibraryServer;

/**
 * The app's start command (see README): runs the launcher under Robolectric against the library server stand-in,
 * follows each activity it starts, prints the one on screen with its visible texts and writes target/screen.png.
 * Not a test (surefire runs it only when asked for with -Dtest=AppRun).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test
    public void run() throws Exception {
        LibraryServer server = AppDriver.startLibraryServer();
        try {
            Activity shown = AppDriver.launch(3000);
            // A relative path, resolved against the working directory of the run.
            File png = new File("target/screen.png");
            AppDriver.screenshot(shown, png);
            System.out.println("On screen: " + shown.getClass().getName());
            for (String t : AppDriver.visibleTexts(shown.getWindow().getDecorView())) System.out.println("  " + t);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
