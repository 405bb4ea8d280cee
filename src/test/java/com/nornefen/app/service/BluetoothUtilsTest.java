/*
 * Calls BluetoothUtils' static Rx helpers directly, with a BluetoothManageService built by its
 * constructor and a BmsDevice answering at one address. Each helper's result is observed with
 * test(), and the main looper is idled right after subscribing so queued work runs before values
 * are checked. A connect stores the link in the service, where later reads fetch it with
 * getConnection.
 */
package com.nornefen.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.nornefen.app.ContentsActivity.DetailsStyle;
import com.nornefen.app.R;
import com.nornefen.app.service.BluetoothManageService.IBConnection;
import com.nornefen.app.stubs.BmsDevice;
import com.nornefen.app.utils.RegisterAddress;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BluetoothUtilsTest {
    private static final String ADDRESS = "00:11:22:33:44:01";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built directly rather than bound; connect() stores its connection here for getConnection.
     */
    private final BluetoothManageService service = new BluetoothManageService();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TestObserver<IBConnection> connect() {
        // Wraps the shadow remote device at ADDRESS so BluetoothUtils.connect can open it.
        BluetoothManageService.IBDevice device = BluetoothManageService.DeviceImp.setup(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        TestObserver<IBConnection> observer = BluetoothUtils.connect(context, service, device).test();
        idle();
        return observer;
    }

    @Test
    public void tryConnectWithoutConnectionFails() {
        // With nothing connected through the service, tryConnect must end in an IOException.
        BluetoothUtils.tryConnect(context, service).test().assertError(IOException.class);
    }

    /** Reads the home registers, then runs the clock check on them. */
    private Boolean checkTime(IBConnection connection) {
        // values().get(0) throws if readTask emitted nothing, which fails the test instead of
        // checking a null.
        TestObserver<Map<Short, Serializable>> read = BluetoothUtils.readTask(connection, RegisterAddress.HOME_DEVICE_READ_INFO).test();
        idle();
        TestObserver<Boolean> check = BluetoothUtils.checkBMSTime(read.values().get(0), connection).test();
        idle();
        return check.values().get(0);
    }

    @Test
    public void clockADayOffIsSetThenLeftInSync() {
        new BmsDevice(ADDRESS);
        connect().assertComplete();
        // The first check emits true and the second false: after the first run sets the BMS clock,
        // reading it again finds it in sync.
        assertEquals(true, checkTime(service.getConnection()));
        assertEquals(false, checkTime(service.getConnection()));
    }

    private TestObserver<Boolean> enterPassword(DetailsStyle style, String password) {
        // Clears the unlocked flag so checkPassword must open its dialog, which it adds under the
        // "password" fragment tag.
        BluetoothUtils.setPassword(style, false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TestObserver<Boolean> observer = BluetoothUtils.checkPassword(activity, style).test();
        idle();
        View view = activity.getSupportFragmentManager().findFragmentByTag("password").requireView();
        ((EditText) view.findViewById(R.id.editText)).setText(password);
        view.findViewById(R.id.button2).performClick();
        idle();
        return observer;
    }

    @Test
    public void wrongPasswordIsRefused() {
        // "01" is refused: the observer gets false, the style stays locked and the toast text is
        // checked as a literal.
        enterPassword(DetailsStyle.Current, "01").assertValue(false);
        assertFalse(BluetoothUtils.isPasswordType(DetailsStyle.Current));
        assertEquals("Password error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockedStyleIsNotAskedAgain() {
        BluetoothUtils.setPassword(DetailsStyle.System, true);
        // Once a style is unlocked, checkPassword emits true at once with no dialog, so a plain
        // application Context is enough.
        BluetoothUtils.checkPassword(context, DetailsStyle.System).test().assertValue(true);
    }
}
