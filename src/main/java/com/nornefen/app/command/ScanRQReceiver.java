/*
 * Fills a control target from a QR code. action opens the scanner dialog with this receiver as its
 * result handler, and handleResult writes the decoded text into the target through setValue.
 */
package com.nornefen.app.command;

import androidx.fragment.app.FragmentActivity;

import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.ScanQRViewDialog;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanRQReceiver implements ICommand.IReceiver, ZXingScannerView.ResultHandler {
    private final FragmentActivity activity;
    private final IControlTarget target;

    public ScanRQReceiver(FragmentActivity activity, IControlTarget target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void action() {
        ScanQRViewDialog fragment = new ScanQRViewDialog();

        fragment.setHandler(this);
        // Uses the activity's own fragment manager, so the activity must still be able to commit
        // fragments when action runs, or show throws IllegalStateException.
        fragment.show(activity.getSupportFragmentManager(), "Scan");

    }

    @Override
    public void unAction() {

    }

    @Override
    public void handleResult(Result result) {
        target.setValue(result.getText());
    }
}
