/*
 * Gates a Bluetooth scan behind three checks in a fixed order: the adapter is on, the runtime
 * permissions are granted, and, before API 31, the location service is on. The first check that
 * fails starts the matching user step and returns without calling back. That step is the
 * enable-Bluetooth screen, the permission request or a dialog leading to location settings. The
 * caller must call checkAndRequest again once the user has acted. onReady runs only when every
 * check passes, on the calling thread, before checkAndRequest returns.
 */
package com.nornefen.app.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.nornefen.app.R;

/**
 * Checks that Bluetooth is on, the scan permissions are granted and, where scanning needs it, the
 * location service is on; asks for what is missing, else calls back.
 */
public class BluetoothAndLocationUtil {

    /**
     * Called only when nothing is missing; never called on a path that shows a request, toast or
     * dialog.
     */
    public interface Callback {
        void onReady();
    }

    public static void checkAndRequest(AppCompatActivity activity, Callback callback) {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // The enable request is started and not awaited, so this method returns before the
            // user answers.
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            Toast.makeText(activity, R.string.please_enable_bluetooth, Toast.LENGTH_SHORT).show();
            return;
        }
        // From API 31 scanning and connecting have their own permissions.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested, not only the missing entry. The answer goes to the
                // activity's permission-result callback under request code 1.
                ActivityCompat.requestPermissions(activity, permissions, 1);
                Toast.makeText(activity, R.string.please_authorize, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Below API 31 an LE scan finds nothing while the location service is off.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // On API 31 and later this check is skipped, though ACCESS_FINE_LOCATION is still among
        // the requested permissions there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !LocationManagerCompat.isLocationEnabled(locationManager)) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.location_service_not_enabled)
                    .setPositiveButton(R.string.open_location_service, (dialog, which) ->
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return;
        }
        callback.onReady();
    }
}
