package com.nornefen.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.nornefen.app.service.BluetoothUtils;
import com.nornefen.app.stubs.BmsDevice;
import com.nornefen.app.ui.controller.ControllerFragment;
import com.nornefen.app.utils.DevicePassword;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Shared set-up for the job tests: Bluetooth on, permissions granted, a BMS stand-in advertising
 * and MainActivity resumed on the status tab; helpers that act and look as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public abstract class JobTest {
    protected BmsDevice bms;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // The app's statics start as in a new process (Robolectric keeps classes between tests).
        DevicePassword.password = "";
        RxJavaPlugins.reset();
        ControllerFragment.isPassword = true;
        for (ContentsActivity.DetailsStyle style : ContentsActivity.DetailsStyle.values()) {
            BluetoothUtils.setPassword(style, false);
        }
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        bms = new BmsDevice("AA:BB:CC:DD:EE:01");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Runs the main looper until idle, including what is due within the next frame. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle();
    }

    /** The shown windows' roots, topmost first. */
    protected List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        List<View> shown = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).isShown()) {
                shown.add(roots.get(i));
            }
        }
        return shown;
    }

    private static View find(View view, String s, boolean exact) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            String t = ((TextView) view).getText().toString();
            if (exact ? t.equals(s) : t.contains(s)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), s, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown views of that class under view, in order. */
    protected static <T extends View> void views(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown()) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** Searches the windows, topmost first; scrolls their lists row by row when not in sight. */
    private View search(String s, boolean exact) {
        for (View root : windows()) {
            View found = find(root, s, exact);
            if (found != null) {
                return found;
            }
            List<RecyclerView> lists = new ArrayList<>();
            views(root, RecyclerView.class, lists);
            for (RecyclerView list : lists) {
                int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                for (int i = 0; i < count && found == null; i++) {
                    list.scrollToPosition(i);
                    idle();
                    found = find(list, s, exact);
                }
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with exactly that text, in any window. */
    protected View text(String s) {
        View view = search(s, true);
        assertNotNull("no view shows \"" + s + "\"", view);
        return view;
    }

    protected void click(String s) {
        click(text(s));
    }

    /** Clicks the view, or the nearest clickable parent, then idles. */
    protected void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected boolean shows(String s) {
        return search(s, false) != null;
    }

    protected String toast() {
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** As a user: find devices, confirm the stand-in in the sheet, wait for the home read. */
    protected void connect() {
        click(string(R.string.device_list));
        click(text(string(R.string.confirm)));
        idleFor(1000);
    }

    /** Types p into the open password dialog and confirms. */
    protected void password(String p) {
        for (View root : windows()) {
            EditText edit = root.findViewById(R.id.editText);
            if (edit != null && edit.isShown()) {
                edit.setText(p);
                click(root.findViewById(R.id.button2));
                return;
            }
        }
        throw new AssertionError("no password dialog");
    }

    /** The camera is the device here: hands a decoded QR text to the shown scanner view's handler, as it does. */
    protected void scan(String text) {
        for (View root : windows()) {
            List<ZXingScannerView> scanners = new ArrayList<>();
            views(root, ZXingScannerView.class, scanners);
            if (!scanners.isEmpty()) {
                ReflectionHelpers.<ZXingScannerView.ResultHandler>getField(scanners.get(0), "mResultHandler")
                        .handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
                idle();
                return;
            }
        }
        throw new AssertionError("no QR scanner shown");
    }

    protected String string(int resId, Object... args) {
        return activity.getString(resId, args);
    }

    /** The view beside the one showing s, in the same parent. */
    protected <T extends View> T beside(String s, int id) {
        return ((View) text(s).getParent()).findViewById(id);
    }

    protected int int32(int r) {
        return register(r) << 16 | register(r + 1);
    }

    protected int register(int r) {
        byte[] memory = bms.getMemory();
        return (memory[2 * r] & 0xFF) << 8 | memory[2 * r + 1] & 0xFF;
    }
}
