/*
 * Drives MainActivity's status tab as a user would, through JobTest's helpers that find views by
 * their shown text, click them and idle the main looper, against BmsDevice objects found through
 * Robolectric's Bluetooth shadows. Expected screen text is computed from the device's register
 * memory with register and int32, so each check follows what the device holds rather than a fixed
 * string. Time passes either by idling the looper for set milliseconds or, where a timeout
 * matters, by swapping RxJava's computation scheduler for a TestScheduler that the test advances
 * by hand.
 */
package com.nornefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nornefen.app.stubs.BmsDevice;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Jobs 1-6 and 15 of the status tab, run as a user does against the BMS stand-in. */
public class StatusJobsTest extends JobTest {

    /** The device row's spinner, or an empty view while the row has none. */
    private View spinner() {
        // findViewById returns null while the device row has no progress_bar, so the detached View
        // stands in to keep the isShown() calls from throwing; a View with no parent always
        // reports not shown.
        View spinner = beside(string(R.string.device_list), R.id.progress_bar);
        return spinner != null ? spinner : new View(activity);
    }

    @Test
    public void startShowsNoDeviceRowsAndTabsSwitch() {
        // With no device connected, the status tab shows every section title and the no_data
        // placeholder; the settings tab replaces the title and hides the placeholder, and going
        // back restores both.
        assertEquals(string(R.string.title_status), activity.getSupportActionBar().getTitle());
        for (int id : new int[]{R.string.device_hardware2, R.string.battery_status, R.string.operation_panel,
                R.string.alarm_info, R.string.temperature_info, R.string.single_voltage, R.string.no_data}) {
            text(string(id));
        }
        click(activity.findViewById(R.id.navigation_set_option));
        assertEquals(string(R.string.title_set_option), activity.getSupportActionBar().getTitle());
        assertFalse(shows(string(R.string.no_data)));
        click(activity.findViewById(R.id.navigation_status));
        assertEquals(string(R.string.title_status), activity.getSupportActionBar().getTitle());
        text(string(R.string.no_data));
    }

    @Test
    public void scanListsTheJwDevicesWithTheirSignal() {
        // Two more devices besides setUp's: one with only an address and one with an explicit
        // name; the heading must count 2 and the XY-named one must stay out of the list.
        new BmsDevice("AA:BB:CC:DD:EE:02");
        new BmsDevice("AA:BB:CC:DD:EE:03", "XY0003");
        click(string(R.string.device_list));
        text(string(R.string.search_device, "2"));
        // The signal column is text2 in the same row as the name: BmsDevice.RSSI followed by
        // "dbm".
        assertEquals(BmsDevice.RSSI + "dbm", ((TextView) beside("JWEE01", R.id.text2)).getText());
        assertEquals(BmsDevice.RSSI + "dbm", ((TextView) beside("JWEE02", R.id.text2)).getText());
        assertFalse(shows("XY0003"));
    }

    @Test
    public void scanWithBluetoothOffAsksToTurnItOn() {
        // With the adapter off, tapping the device list must start the system
        // ACTION_REQUEST_ENABLE intent instead of listing devices.
        BluetoothAdapter.getDefaultAdapter().disable();
        click(string(R.string.device_list));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(shows(string(R.string.search_device, "")));
    }

    @Test
    public void connectShowsSpinnerThenLiveStatus() {
        click(string(R.string.device_list));
        // performClick is used instead of click() so the looper is not idled and the connecting
        // state can still be caught.
        text(string(R.string.confirm)).performClick();
        // Runs queued main-looper tasks one at a time, up to 100, until the spinner appears; a
        // full idle would run straight past it.
        for (int i = 0; i < 100 && !spinner().isShown(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(spinner().isShown());
        // One second of looper time covers the connect and the home read, after which the spinner
        // must be gone.
        idleFor(1000);
        assertFalse(spinner().isShown());
        text("JWEE01");
        // The version is the high byte, a dot, then the low byte of register 0x13; 0x0102 would
        // read "1.2".
        text((register(0x13) >> 8) + "." + (register(0x13) & 0xFF));
        // The low byte of 0x18 indexes the battery_type array, and its high byte is the series
        // count shown with "S".
        text(activity.getResources().getStringArray(R.array.battery_type)[register(0x18) & 0xFF]);
        text((register(0x18) >> 8) + "S");
        // int32 joins two registers, high one first; dividing by 1000.0 turns 100000 into "100.0"
        // before it is formatted into the label.
        text(string(R.string.total_capacity, int32(0x402) / 1000.0 + ""));
        String remaining = string(R.string.capacity, int32(0x08) / 1000.0 + "");
        text(remaining);
        // The SOC gauge draws its centerText field, checked by reflection: "SOC", a carriage
        // return, then the high byte of 0x14 and " %".
        assertEquals("SOC\r" + (register(0x14) >> 8) + " %",
                ReflectionHelpers.getField(beside(remaining, R.id.progress_bar), "centerText"));
        // Bits 17, 16 and 23 of the 32-bit value at 0x0C decide, in that order, whether text1,
        // text2 and text3 beside the remaining capacity read enable or close.
        int afe = int32(0x0C);
        int[] mosBits = {17, 16, 23};
        for (int i = 0; i < 3; i++) {
            assertEquals(string((afe >> mosBits[i] & 1) == 1 ? R.string.enable : R.string.close),
                    ((TextView) beside(remaining, new int[]{R.id.text1, R.id.text2, R.id.text3}[i])).getText().toString());
        }
        text(int32(0x04) / 1000.0 + "V");
        text(int32(0x06) / 1000.0 + "A");
        // The expected cell readings are the registers at offsets 5 and 11 from 0x20, and the
        // shown difference is the first minus the second.
        text(register(0x20 + 5) + "mV");
        text(register(0x20 + 11) + "mV");
        text(register(0x20 + 5) - register(0x20 + 11) + "mV");
        text(register(0x1A) + "");
        // These array indexes are fixed, so they hold only for the BmsDevice's default memory.
        text(activity.getResources().getStringArray(R.array.battery_afe_status)[3]);
        text(activity.getResources().getStringArray(R.array.battery_warn_label)[1]);
        text(activity.getResources().getStringArray(R.array.battery_status_label)[0]);
        String[] labels = {"MOS", "T1", "T2", "T3"};
        // Registers 0 to 3 are cast to short, so a reading above 0x7FFF shows as negative.
        for (int i = 0; i < 4; i++) {
            text(labels[i] + "\u00a0\u00a0" + (short) register(i) + " ℃");
        }
        // text() matches whole text, so "No.1" does not also hit "No.10"; shows() matches by
        // contains, so the absent "No.17" proves there are no more cell labels.
        for (int i = 1; i <= (register(0x18) >> 8); i++) {
            text("No." + i);
        }
        assertFalse(shows("No.17"));
        // Bumps the low byte of 0x1A in the device's memory; the new value must appear within 3 s,
        // which proves the status is read again while connected.
        bms.getMemory()[0x1A * 2 + 1]++;
        idleFor(3000);
        text(register(0x1A) + "");
    }

    @Test
    public void bmsClockADayOffIsSetToThePhoneTime() {
        connect();
        // The BMS clock is packed as year offset from 2022 and month in 0x15, day and hour in
        // 0x16, minute and second in 0x17; the month is 1-based, hence the minus 1 for
        // GregorianCalendar.
        long bmsTime = new GregorianCalendar(2022 + (register(0x15) >> 8), (register(0x15) & 0xFF) - 1,
                register(0x16) >> 8, register(0x16) & 0xFF, register(0x17) >> 8, register(0x17) & 0xFF).getTimeInMillis();
        assertTrue(Math.abs(bmsTime - System.currentTimeMillis()) < 60_000);
        assertTrue(shows(new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(new Date())));
    }

    @Test
    public void defaultPasswordIsWarnedOnce() {
        connect();
        // The default-password warning is a toast on connect; after ShadowToast.reset and 6.5 s
        // more of polling it must not come back.
        assertEquals(string(R.string.please_change_default_pwd), toast());
        ShadowToast.reset();
        idleFor(6500);
        assertFalse(ShadowToast.showedToast(string(R.string.please_change_default_pwd)));
    }

    @Test
    public void qrCodeWithADeviceNameConnectsToIt() {
        // A QR text naming a device connects straight to it without the list; afterwards no LE
        // scan callback may remain.
        new BmsDevice("AA:BB:CC:DD:EE:02");
        click(string(R.string.scan_the_code));
        scan("JWEE02");
        idleFor(1000);
        text("JWEE02");
        text((register(0x18) >> 8) + "S");
        assertTrue(scanner().getScanCallbacks().isEmpty());
    }

    private static ShadowBluetoothLeScanner scanner() {
        return Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    @Test
    public void qrCodeDialogOutlivesARotationAndEndsItsScanAfterTenSecondsInTheBackground() {
        // Installed before the click so the scan timeout is scheduled on this clock and ten
        // seconds can pass at once.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        click(string(R.string.scan_the_code));
        // "JWEE09" names no device that exists, so the search dialog stays open.
        scan("JWEE09");
        controller.recreate();
        // JobTest's helpers read strings through activity, so it must point at the recreated
        // instance.
        activity = controller.get();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The timeout must run while the activity is stopped; on resume the dialog is closed and
        // no scan callback is left.
        controller.pause().stop();
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        idle();
        controller.start().resume();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(scanner().getScanCallbacks().isEmpty());
    }

    @Test
    public void deviceWithoutWriteCharacteristicIsNotSupported() {
        // The device is built without a write characteristic, and connecting to it must end in the
        // not_support toast.
        bms.withoutWriteCharacteristic();
        connect();
        assertEquals(string(R.string.not_support), toast());
    }

    @Test
    public void connectingAgainClosesTheFormerLink() {
        connect();
        connect();
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01")).getBluetoothGatts();
        // Each connect opens a GATT to the same address; the first must be closed and only the
        // second kept open, and the status still reads from the device.
        assertEquals(2, gatts.size());
        assertTrue(shadowOf(gatts.get(0)).isClosed());
        assertFalse(shadowOf(gatts.get(1)).isClosed());
        text((register(0x18) >> 8) + "S");
    }
}
