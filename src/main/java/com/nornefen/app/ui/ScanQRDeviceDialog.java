/*
 * Progress dialog that the user cannot cancel. It connects to the device whose local name matches
 * a code given at construction. onCreate starts a Bluetooth scan through the activity-scoped
 * MainViewModel and observes its device array. The first device whose local name equals the code,
 * ignoring case, is connected after all other connections are dropped, and the dialog closes. A
 * 10-second timer closes the dialog if no match arrives.
 */
package com.nornefen.app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.nornefen.app.R;
import com.nornefen.app.UIApplication;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.ui.status.MainViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ScanQRDeviceDialog extends AppCompatDialogFragment {
    MainViewModel model;
    private String code;
    private Disposable disposable;

    /**
     * The framework uses this no-argument constructor when it re-creates the dialog; the code is
     * then read from the saved arguments.
     */
    public ScanQRDeviceDialog() {
    }

    public ScanQRDeviceDialog(String code) {
        // Kept in the arguments, so a dialog that the framework rebuilds finds it again.
        Bundle arguments = new Bundle();
        arguments.putString("code", code);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = requireArguments().getString("code");
        // Back presses and outside touches cannot close the dialog; only a match or the timer
        // does.
        setCancelable(false);
        model = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        model.startScan();
        // Once the dialog is started, LiveData delivers the array it already holds, so a device
        // seen by an earlier scan can match straight away.
        model.getDeviceData().observe(ScanQRDeviceDialog.this, new Observer<BluetoothManageService.IBDevice[]>() {
            @Override
            public void onChanged(BluetoothManageService.IBDevice[] ibDevices) {
                update(ibDevices);
            }
        });
        startDismissTimer();
    }

    private void startDismissTimer() {
        // Waits 10 seconds on the io scheduler, then closes the dialog on the main thread.
        // dismissAllowingStateLoss works even after state has been saved, and timer errors are
        // only logged.
        disposable = Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    dismissAllowingStateLoss();
                }, e -> {
                    Log.e("Dialog", "Timer Error", e);
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_view, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    /**
     * A null array is ignored. The loop stops at the first match, so if two devices share the
     * code's name, only the earlier one in the array is connected.
     */
    private void update(BluetoothManageService.IBDevice[] value) {
        if (value == null) return;
        for (BluetoothManageService.IBDevice device : value) {
            // The comparison ignores case, so the code "ab12" matches the local name "AB12".
            if (code.equalsIgnoreCase(device.getLocalName())) {
                if (getContext() != null)
                    UIApplication.getInstance().getService().disconnectAll();
                model.connect(getContext(), device);
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending timer so dismiss() is not called after the fragment is destroyed, and
        // stops the scan started in onCreate.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        model.stopScan();
    }
}
