/*
 * Drives device adding from two entry points: action checks that Bluetooth and location are ready
 * and then opens the device bottom sheet, while unAction opens a QR scanner dialog that reports
 * back to this receiver. handleResult hands the scanned code's text to a second dialog. Every
 * dialog uses the one FragmentManager given at construction and the tag "Scan".
 */
package com.nornefen.app.command;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.nornefen.app.ui.DeviceBottomSheet;
import com.nornefen.app.ui.ScanQRDeviceDialog;
import com.nornefen.app.utils.BluetoothAndLocationUtil;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.ScanQRViewDialog;
import com.nornefen.app.utils.SourceProxy;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class AddDeviceReceiver implements ICommand.IReceiver, ZXingScannerView.ResultHandler {
    private AppCompatActivity context;
    private final FragmentManager fragmentManager;
    private final SourceProxy.IViewHolder<?> target;

    /**
     * Call this before action, because the constructor leaves context null and action passes it
     * straight to the readiness check.
     */
    public void setContext(AppCompatActivity context) {
        this.context = context;
    }

    public AddDeviceReceiver(final FragmentManager fragmentManager, SourceProxy.IViewHolder<?> target) {
        this.fragmentManager = fragmentManager;
        this.target = target;
    }

    @Override
    public void action() {
        BluetoothAndLocationUtil.checkAndRequest(context, new BluetoothAndLocationUtil.Callback() {
            @Override
            public void onReady() {
                // The sheet is created only inside onReady, so nothing opens until the check
                // reports that it is ready.
                DeviceBottomSheet fragment = new DeviceBottomSheet();
                fragment.show(fragmentManager, "Scan");
            }

        });

    }

    @Override
    public void unAction() {
        ScanQRViewDialog fragment = new ScanQRViewDialog();
        fragment.setHandler(this);
        fragment.show(fragmentManager, "Scan");
    }

    @Override
    public void handleResult(Result rawResult) {
        DialogFragment dialogFragment=new ScanQRDeviceDialog(rawResult.getText());
        dialogFragment.show(fragmentManager, "Scan");
    }
}
