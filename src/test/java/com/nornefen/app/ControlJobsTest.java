/*
 * Robolectric tests that drive MainActivity through JobTest's helpers against a simulated BMS.
 * Each test checks both what the user sees (toasts, dialogs, titles) and what lands in the
 * device's memory. Tests that need the link call connect first. The memory holds two bytes per
 * register, so register r starts at byte r*2. Each test works through its steps in sequence, and
 * later checks rely on the state left by earlier ones.
 */
package com.nornefen.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** Jobs 7, 8, 13 and 14: the status screen's controls, the controller tab, sharing the log, the language. */
public class ControlJobsTest extends JobTest {

    @Test
    public void statusControlsScanWriteNameAndZeroCurrent() {
        connect();
        click(string(R.string.write_sn));
        // Writing before any name has been scanned is refused with format_error.
        assertEquals(string(R.string.format_error), toast());

        click(string(R.string.scan_the_code));
        scan("JW-NEW-NAME");
        text("JW-NEW-NAME");
        click(string(R.string.write_sn));
        assertEquals(string(R.string.set_successfully), toast());
        // The name lands at register 1032 as ASCII, padded with NULs to 12 bytes. Arrays.copyOf
        // fills the tail with zeros. The adapter's record of the device is renamed as well.
        assertArrayEquals(Arrays.copyOf("JW-NEW-NAME".getBytes(StandardCharsets.US_ASCII), 12),
                Arrays.copyOfRange(bms.getMemory(), 1032 * 2, 1032 * 2 + 12));
        assertEquals("JW-NEW-NAME", BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01").getName());

        // Makes the register non-zero so that clearing it can be seen.
        bms.getMemory()[0x101 * 2 + 1] = 7; // something for ZERO_CLEAN (0x101) to clear
        click(string(R.string.zero_current));
        // The reset confirmation appears only after the password has been given.
        assertFalse(shows(string(R.string.reset_to_zero)));
        password("9888");
        text(string(R.string.reset_to_zero));
        click(string(R.string.confirm));
        assertEquals(0, register(0x101));
        assertEquals(string(R.string.set_successfully), toast());
    }

    @Test
    public void controllerTabWritesAfterPasswordAndConfirm() throws InterruptedException {
        connect();
        click(activity.findViewById(R.id.navigation_controller));
        click(string(R.string.turn_off_heating));
        password("1234");
        // Password 1234 brings up no confirmation, while 9888 below does.
        assertFalse(shows(string(R.string.Is_it_set)));
        click(string(R.string.turn_on_heating));
        password("9888");
        click(string(R.string.confirm));
        assertEquals(1, register(32));
        assertEquals(string(R.string.set_successfully), toast());

        // a reply that comes while the app is in the background still closes the progress dialog
        click(string(R.string.turn_off_heating));
        // Tapped directly, after which the main looper is stepped one task at a time until the
        // progress dialog tagged dialogView has been added.
        text(string(R.string.confirm)).performClick();
        while (activity.getSupportFragmentManager().findFragmentByTag("dialogView") == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The activity is stopped while the write is in flight and resumed later. The asserts
        // require the write to have landed and the dialog to be gone after resuming.
        controller.pause().stop();
        idle();
        controller.start().resume();
        idle();
        assertEquals(0, register(32));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialogView"));

        // restart, with the device's password: the BMS drops the link instead of answering
        click(string(R.string.restart));
        password("0000");
        click(string(R.string.confirm));
        // the write times out on RxJava's clock, the wall clock
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end
                && activity.getSupportFragmentManager().findFragmentByTag("dialogView") != null; idle()) {
            Thread.sleep(100);
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialogView"));
        assertFalse(ShadowToast.showedToast(string(R.string.setting_failed)));
    }

    @Test
    public void accountMenuSharesTodaysLog() {
        click(activity.findViewById(R.id.navigation_user));
        shadowOf(activity).clickMenuItem(R.id.button);
        // Sharing goes through a chooser that wraps an ACTION_SEND. The stream Uri names the log
        // file by the current day in yyyy-MM-dd, formatted in Locale.US.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.nornefen.app.FileProvider/logs/"
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), uri.toString());
    }

    @Test
    public void homeButtonPicksLanguageThatSurvivesRestart() {
        pickLanguage("简体中文");
        text("设备硬件");
        // A freshly built MainActivity shows the picked language, proving the choice was kept
        // rather than only applied to the running activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("状态", activity.getSupportActionBar().getTitle());

        pickLanguage("English");
        text("Device hardware");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("Status", activity.getSupportActionBar().getTitle());
    }

    /** The action bar's home button, then a row of the picker; the activity shows itself anew. */
    private void pickLanguage(String language) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        View row = text(language);
        ListView list = (ListView) row.getParent();
        // The row's position in its list is looked up from its view, so the click lands as a tap
        // on that row would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }
}
