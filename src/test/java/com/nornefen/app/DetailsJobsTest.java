/*
 * Robolectric tests for the pages reached from the settings and user tabs. Each test opens
 * ContentsActivity from the intent MainActivity records, fills its fields, and checks both the
 * toasts and dialogs shown and the bytes the simulated BMS stores. Files and a registered input
 * stream supply the file the firmware page picks. The upload tests then compare the bytes that
 * reach the device and check that a later link drop reports no error through RxJava's global
 * handler.
 */
package com.nornefen.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.upload.UploadCheckVersion;
import com.nornefen.app.upload.UploadDataItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Jobs 9-12 of issue 7 and ContentsActivity of issue 5: the parameter pages, battery info, the
 * password page and the firmware update, each opened from its tab as a user does.
 */
public class DetailsJobsTest extends JobTest {
    /**
     * The ContentsActivity brought up by the most recent open call.
     */
    private ContentsActivity contents;
    /**
     * Set when any layout pass finds the loading text in the window. By the time the asserts run
     * that text is already gone.
     */
    private boolean loadingShown;

    /** Taps the row on the tab, gives the password when asked and brings up what it starts. */
    private void open(int tab, int row, String password) {
        connect();
        click(activity.findViewById(tab));
        click(string(row));
        if (password != null) {
            password(password);
        }
        // Robolectric records startActivity instead of launching anything, so the recorded intent
        // is taken and the activity is built from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<ContentsActivity> controller = Robolectric.buildActivity(ContentsActivity.class, intent).create();
        View decor = controller.get().getWindow().getDecorView();
        // Registered after create but before start, so the first layouts, while values are still
        // loading, are seen.
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            ArrayList<View> found = new ArrayList<>();
            decor.findViewsWithText(found, string(R.string.loading), View.FIND_VIEWS_WITH_TEXT);
            loadingShown |= !found.isEmpty();
        });
        // Runs the lifecycle up to window focus. The idle that follows lets the page's device
        // reads finish.
        contents = controller.start().postCreate(null).resume().visible().windowFocusChanged(true).get();
        idle();
    }

    /** The value field of the row with that title. */
    private EditText field(int title) {
        return beside(string(title), R.id.editText);
    }

    /** Types the value into the row's field and taps its set button. */
    private void set(int title, String value) {
        EditText edit = field(title);
        edit.setText(value);
        // The set button is the row's text3 view, found in the same parent as the field.
        click(((View) edit.getParent()).findViewById(R.id.text3));
    }

    /** Sets the value and confirms the write. */
    private void write(int title, String value) {
        set(title, value);
        click(string(R.string.confirm));
    }

    @Test
    public void voltagePageShowsTheDeviceValuesAndWritesAnEditedOne() {
        open(R.id.navigation_set_option, R.string.voltage_parameters, "9888");
        assertEquals(string(R.string.voltage_parameters), contents.getSupportActionBar().getTitle());
        // Loading text appeared during some layout and is gone once the reads have ended.
        assertTrue(loadingShown);
        assertFalse(shows(string(R.string.loading)));
        // The field shows the value read from the device, 3650, before any edit.
        assertEquals("3650", field(R.string.overcharge_protection_voltage).getText().toString());
        write(R.string.overcharge_protection_voltage, "3700");
        assertEquals(string(R.string.set_successfully), toast());
        // The edited 3700 is stored in register 528.
        assertEquals(3700, register(528));
        int dialogs = ShadowDialog.getShownDialogs().size();
        set(R.string.overcharge_protection_voltage, "900");
        assertEquals(string(R.string.value_error, "1000", "5000"), toast());
        // 900 lies below the allowed 1000–5000, so value_error is shown and no confirmation dialog
        // opens: the shown-dialog count is unchanged.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        shadowOf(contents).clickMenuItem(android.R.id.home);
        // The home button finishes the page.
        assertTrue(contents.isFinishing());
    }

    @Test
    public void quickSetupWritesCapacityToFccAndDcAndTheBatteryType() {
        open(R.id.navigation_set_option, R.string.quick_settings, "9888");
        assertEquals("16", field(R.string.battery_strings).getText().toString());
        assertEquals("100", field(R.string.special_battery_capacity).getText().toString());
        write(R.string.special_battery_capacity, "120");
        // A capacity of 120 is stored as 120000 in the two 32-bit values at 0x402 and 0x404.
        assertEquals(120000, int32(0x402));
        assertEquals(120000, int32(0x404));
        click(string(R.string.one_click_ternary_parameter));
        click(string(R.string.confirm));
        // The one-click ternary choice writes 1 to register 513.
        assertEquals(1, register(513));
    }

    @Test
    public void temperaturePageShowsAndWritesNegativeValues() {
        open(R.id.navigation_set_option, R.string.temperature_parameters, "9888");
        assertEquals("-20", field(R.string.low_temp_protection_during_discharge).getText().toString());
        write(R.string.low_temp_protection_during_discharge, "-25");
        // The cast reads the register's 16 bits as signed, so −25 compares equal.
        assertEquals((short) -25, (short) register(552));
    }

    @Test
    public void currentPageWritesTheSamplingResistanceAsAFloat() {
        open(R.id.navigation_set_option, R.string.current_parameters, "9888");
        assertEquals("0.5000", field(R.string.sampling_resistance_value).getText().toString());
        write(R.string.sampling_resistance_value, "0.75");
        // ByteBuffer is big-endian by default, so the float is read from the two registers
        // starting at 526 in device byte order.
        assertEquals(0.75f, ByteBuffer.wrap(bms.getMemory()).getFloat(526 * 2), 0f);
    }

    @Test
    public void batteryInfoShowsTheDeviceRecords() {
        open(R.id.navigation_user, R.string.battery_info, null);
        for (String s : new String[]{"SN2403150001", "BMSWORKS", "JW-16S-100A", "SOLARCO", "SC-51V-100AH", "20240315",
                "3000", "12", "100000", "JWEE01", "2024-03-15 08:00:09", "0x00000004", "2024-03-17 08:10:09", "0x00000100"}) {
            text(s);
        }
    }

    @Test
    public void passwordPageChecksItsFieldsAndWritesTheNewPassword() {
        open(R.id.navigation_user, R.string.pass, null);
        // old (the device's is 0000; the settings password 9888 is not it), new, confirmation, the error shown
        String[][] cases = {{"9888", "2468", "2468", "原密码错误"}, {"0000", "24680", "24680", "密码格式错误"},
                {"0000", "2468", "2469", "验证密码错误"}, {"0000", "2468", "2468", null}};
        int[] fields = {R.id.oldPasswordLayout, R.id.newPasswordLayout, R.id.confirmPasswordLayout};
        for (String[] c : cases) {
            int dialogs = ShadowDialog.getShownDialogs().size();
            for (int i = 0; i < 3; i++) {
                ((TextInputLayout) contents.findViewById(fields[i])).getEditText().setText(c[i]);
            }
            click(string(R.string.change_pwd));
            if (c[3] != null) {
                text(c[3]);
                assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            }
        }
        click(string(R.string.confirm));
        // The new password 2468 is stored one digit per byte from register 0x603, the form
        // getPassValue reads back as "2468".
        assertArrayEquals(new byte[]{2, 4, 6, 8}, Arrays.copyOfRange(bms.getMemory(), 0x603 * 2, 0x603 * 2 + 4));
    }

    /**
     * 300 bytes where byte i is (byte)(i*7); for example i = 37 gives 259, stored as 3. Lost or
     * reordered packets therefore change the bytes compared at the device.
     */
    static final byte[] FIRMWARE = new byte[300];

    static {
        for (int i = 0; i < FIRMWARE.length; i++) {
            FIRMWARE[i] = (byte) (i * 7);
        }
    }

    /** The system picker's part: names the file behind a content Uri. */
    public static class Files extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the firmware page, picks the file in the picker and taps update. */
    private void upload() {
        Uri file = Uri.parse("content://picker/fw.bin");
        // Registers Files under authority picker, the authority of the Uri above.
        Robolectric.setupContentProvider(Files.class, "picker");
        // its bytes come through the resolver: under JDK 17 Robolectric can't close a provider's file descriptor
        shadowOf(activity.getContentResolver()).registerInputStream(file, new ByteArrayInputStream(FIRMWARE));
        open(R.id.navigation_user, R.string.firmware_update, "9888");
        click(string(R.string.select_firmware));
        // The picker launch is recorded, not run. The test answers it with RESULT_OK and the file
        // Uri.
        ShadowActivity.IntentForResult request = shadowOf(contents).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(contents).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        idle();
        assertTrue(shows("fw.bin"));
        text(string(R.string.update_firmware)).performClick();
        // The progress dialog must already be showing right after the tap, before idle lets the
        // upload run.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        idle();
    }

    @Test
    public void firmwareUpdateUploadsTheChosenFile() {
        upload();
        assertEquals(string(R.string.upgrade_successful), toast());
        assertTrue(contents.isFinishing());
        // The device ends up holding exactly the 300 chosen bytes.
        assertArrayEquals(FIRMWARE, bms.getFirmware());
        assertALaterDropRaisesNothing();
    }

    /** A link that drops after the upload has ended raises nothing in RxJava's global handler. */
    private void assertALaterDropRaisesNothing() {
        ArrayList<Throwable> errors = new ArrayList<>();
        // Replaces RxJava's global error handler so any undeliverable error is collected instead
        // of thrown.
        RxJavaPlugins.setErrorHandler(errors::add);
        bms.dropLink();
        idle();
        // Compared against an empty list, so a failure prints the collected errors.
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    @Test
    public void refusedFirmwareUpdateShowsTheError() {
        bms.refusingUpload();
        upload();
        assertEquals(string(R.string.connection_failed), toast());
        // After a refusal the page stays open and the device stores no firmware.
        assertFalse(contents.isFinishing());
        assertNull(bms.getFirmware());
    }

    /** The update request, then UploadDataItem with the packet size granted, on the connected link. */
    @Test
    public void uploadDataItemSendsTheWholeFile() throws IOException {
        connect();
        File file = new File(activity.getCacheDir(), "fw.bin");
        // Fully qualified because Files in this class is the nested provider.
        java.nio.file.Files.write(file.toPath(), FIRMWARE);
        BluetoothManageService.IBConnection connection = UIApplication.getInstance().getService().getConnection();
        // The file is passed as a bare path parsed into a Uri, not a content Uri. The update
        // request's emission feeds UploadDataItem through flatMap, and test() subscribes at once.
        TestObserver<Integer> upload = Observable.create(new UploadCheckVersion(activity, connection, Uri.parse(file.getPath())))
                .flatMap(data -> Observable.create(new UploadDataItem(connection, data))).test();
        idle();
        // Both the first emitted value and successful completion of the whole chain are required.
        upload.assertValueAt(0, 33).assertComplete();
        assertArrayEquals(FIRMWARE, bms.getFirmware());
        assertALaterDropRaisesNothing();
    }
}
