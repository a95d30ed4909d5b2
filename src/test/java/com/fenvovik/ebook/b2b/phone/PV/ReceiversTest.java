/*
 * Sends system broadcasts to the app's manifest receivers and checks their effect. In the first
 * test, an extra receiver registered at low priority sees a headset press and release after the
 * app's receivers have handled them, so it can tell which one was let through. In the second test,
 * a phone-state broadcast must leave a listener registered on the TelephonyManager.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The receivers the manifest registers get their broadcasts and act on them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void headsetButtonReleaseIsSwallowedAndPressGoesOnWhileNothingReadsAloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Collects the key actions that reach the test receiver, that is, those the app's
        // receivers did not abort.
        final List<Integer> later = new ArrayList<>();
        IntentFilter f = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Priority -100 makes the test receiver run after the app's receivers in the ordered
        // broadcast.
        f.setPriority(-100);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                later.add(((KeyEvent) i.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getAction());
            }
        }, f);
        // Press first, then release, each sent as its own ordered broadcast.
        for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
            app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)), null);
            // The condition never holds, so this gives the app 200 ms to handle each broadcast
            // before the next one.
            AppDriver.runUntil(200, () -> false);
        }
        // Only the press arrives, so the release was stopped before reaching the test receiver.
        assertEquals(List.of(KeyEvent.ACTION_DOWN), later);
    }

    @Test
    public void phoneStateBroadcastMakesTheCallReceiverFollowCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // No listener exists before the broadcast, so the one checked below must come from the
        // call receiver.
        assertNull(shadowOf(tm).getListener());
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        AppDriver.runUntil(200, () -> false);
        assertNotNull(shadowOf(tm).getListener());
    }
}
