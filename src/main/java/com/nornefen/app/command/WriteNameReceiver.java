/*
 * Writes the target's text to the connected BMS as its name. action() checks the text and the
 * connection, then turns the name into twelve register write commands, each with a CRC. It sends
 * them through WriteDataObservable behind a progress dialog. The dialog is closed and a toast is
 * shown on success, on error, and when five seconds pass without a result.
 */
package com.nornefen.app.command;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.nornefen.app.R;
import com.nornefen.app.data.bluetooth.WriteDataObservable;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.service.BluetoothUtils;
import com.nornefen.app.utils.BufferUtils;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.ProgressDialogView;
import com.nornefen.app.utils.RegisterAddress;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Writes the target's text as the BMS's Bluetooth name into the 12 BT-code registers.
 */
public class WriteNameReceiver implements ICommand.IReceiver {
    private final FragmentActivity activity;
    private final BluetoothManageService service;
    private final IControlTarget target;

    public WriteNameReceiver(FragmentActivity activity, BluetoothManageService service, IControlTarget target) {
        this.activity = activity;
        this.service = service;
        this.target = target;
    }

    @Override
    public void action() {
        String name = target.getValue();
        // An empty or null name stops here, before any connection check or write.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(activity, R.string.format_error, Toast.LENGTH_SHORT).show();
            return;
        }
        final BluetoothManageService.IBConnection connection = service.getConnection();
        // The link must be up and its services discovered before the write characteristic is
        // looked up below.
        if (connection == null || !connection.isConnected() || !connection.isServiced()) {
            Toast.makeText(activity, R.string.please_connect_bluetooth_device, Toast.LENGTH_SHORT).show();
            return;
        }
        // Padded with zeros to the 12 registers (24 bytes), so a shorter name's zeros overwrite the
        // old name's tail.
        ByteBuffer[] commands = RegisterAddress.getWriteCommands(RegisterAddress.Adders.READ_WRITE_BT_CODE.getCode(),
                Arrays.copyOf(name.getBytes(StandardCharsets.US_ASCII), 24), 12);
        // Characters outside US-ASCII have become '?' and names over 24 bytes have been cut; for
        // example "BMS01" gives 5 bytes and 19 zeros. Each command is then replaced by a new
        // buffer that createCommandCRC builds from its whole backing array.
        for (int i = 0; i < commands.length; i++) {
            commands[i] = ByteBuffer.wrap(BufferUtils.createCommandCRC(commands[i].array()));
        }
        final ProgressDialogView dialogView = new ProgressDialogView();
        dialogView.show(activity.getSupportFragmentManager(), "dialogView");
        // The timeout turns a missing reply into the error path after 5 s. observeOn runs both
        // callbacks on the main thread, where the toasts and the dialog are handled.
        Observable.create(new WriteDataObservable(BluetoothUtils.getWriteCharacteristic(connection.getGatt()), connection, commands))
                .timeout(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> {
                    // dismissAllowingStateLoss still closes the dialog if the activity has saved
                    // its state in the meantime.
                    dialogView.dismissAllowingStateLoss();
                    Toast.makeText(activity, R.string.set_successfully, Toast.LENGTH_SHORT).show();
                }, e -> {
                    dialogView.dismissAllowingStateLoss();
                    Toast.makeText(activity, R.string.setting_failed, Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * A one-shot write leaves nothing to undo.
     */
    @Override
    public void unAction() {

    }
}
