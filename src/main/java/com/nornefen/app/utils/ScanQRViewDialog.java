/*
 * Shows a dialog pinned to the top of the screen that holds a 300 dp high camera barcode scanner
 * on a transparent window. The dialog registers itself as the scanner's result handler, starts the
 * camera on resume and stops it on pause. Each decoded result is passed to a handler kept in a
 * static weak reference set through setHandler, and then the dialog dismisses itself. Cancelling
 * or dismissing clears that shared reference.
 */
package com.nornefen.app.utils;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanQRViewDialog extends DialogFragment implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;

    /**
     * Static, so one handler is shared by every instance of this dialog, and a call to setHandler
     * on any instance replaces it for all of them.
     */
    public static WeakReference<ZXingScannerView.ResultHandler> handler;

    public void setHandler(ZXingScannerView.ResultHandler handler) {
        ScanQRViewDialog.handler = new WeakReference<>(handler);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        getDialog().getWindow().setGravity(Gravity.TOP);
        Window window = getDialog().getWindow();
        scannerView = new ZXingScannerView(getContext());
        scannerView.setResultHandler(this);
        setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 300 dp is converted to pixels for the current screen density, so at a density of 2.0 the
        // scanner is 600 px high.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics()));
        frameLayout.addView(scannerView, layoutParams);
        return frameLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.requestLayout();
        // The camera starts on every resume and is released in onPause.
        scannerView.startCamera(0);
        scannerView.setAutoFocus(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sizes the dialog window itself to full width and the same 300 dp height as the
            // scanner view.
            getDialog().getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // scannerView is only assigned in onCreateView, so it can still be null here.
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

    /**
     * Enables every format in the BarcodeFormat enum, and does nothing if called before
     * onCreateView.
     */
    public void setupFormats() {
        if (scannerView != null) {
            List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
            formats.addAll(Arrays.asList(BarcodeFormat.values()));
            scannerView.setFormats(formats);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // After this, results reach no one until setHandler is called again.
        handler = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler = null;
    }

    @Override
    public void handleResult(Result rawResult) {
        // Both checks are needed because handler is null after a cancel or dismiss, and get()
        // returns null once the handler has been garbage-collected.
        if (handler != null && handler.get() != null)
            handler.get().handleResult(rawResult);
        // Runs after every result, whether or not a handler received it.
        dismiss();
    }
}
