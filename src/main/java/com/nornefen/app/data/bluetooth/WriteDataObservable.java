/*
 * Writes one or more commands to a GATT characteristic as an RxJava source. It emits the first
 * CRC-valid notification that arrives once every command has been sent. subscribe sends the first
 * command, and each successful write callback waits 200 ms before sending the next. A connection
 * that is not serviced, a failed write or an invalid CRC ends the stream with an IOException.
 */
package com.nornefen.app.data.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.utils.BufferType;
import com.nornefen.app.utils.BufferUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class WriteDataObservable implements ObservableOnSubscribe<byte[]> {

    private final BluetoothGattCharacteristic target;
    private final BluetoothManageService.IBConnection connection;
    private final ArrayList<ByteBuffer> command;
    private boolean isCancel = false;


    /**
     * The single-command form appends a CRC here. The array form wraps its buffers' bytes
     * unchanged, and send adds nothing, so those buffers must already carry their CRC.
     */
    public WriteDataObservable(BluetoothGattCharacteristic target, BluetoothManageService.IBConnection connection, final byte[] command) {
        this.target = target;
        this.connection = connection;
        this.command = new ArrayList<>();
        this.command.add(ByteBuffer.wrap(BufferUtils.createCommandCRC(command)));
    }

    public WriteDataObservable(BluetoothGattCharacteristic target, BluetoothManageService.IBConnection connection, final ByteBuffer[] commands) {
        this.target = target;
        this.connection = connection;
        this.command = new ArrayList<>();
        int index = 0, length = commands.length;
        while (index < length) {
            byte[] bytes = commands[index].array();
            this.command.add(ByteBuffer.wrap(bytes));
            index = index + 1;
        }
    }

    /**
     * Removes and writes the head command. On an empty queue it does nothing, which is how the
     * chain stops after the last write.
     */
    private void send() {
        if (this.command.isEmpty()) {
            return;
        }
        byte[] data = this.command.remove(0).array();
        target.setValue(data);
        int type = (target.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0 ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        connection.writeCharacteristic(target.getInstanceId(), data, type);

    }

    @Override
    public void subscribe(ObservableEmitter<byte[]> emitter) throws Exception {
        // Fails at once, before any listener is registered or any command written.
        if (!this.connection.isServiced()) {
            emitter.tryOnError(new IOException("Data Error"));
            return;
        }
        connection.removeEventAll();
        connection.addServiceEvent(new BluetoothManageService.IBluetoothServiceEvent() {
            @Override
            public void onCharacteristicWrite(BluetoothManageService service, BluetoothGattCharacteristic characteristic, byte[] data, int status) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    isCancel = false;
                    connection.removeServiceEvent(this);
                    emitter.onError(new IOException("Data Error"));
                    return;
                }
                try {
                    // Delays the next write by 200 ms on the callback's thread; an interrupt is
                    // ignored and the send still happens.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                send();
            }

            @Override
            public void onCharacteristicRead(BluetoothManageService service, BluetoothGattCharacteristic characteristic, byte[] data, int status) {

            }

            @Override
            public void onCharacteristicChanged(BluetoothManageService service, BluetoothGattCharacteristic characteristic, byte[] data) {
                if (BufferType.validateByteCRC(data)) {
                    // Notifications that arrive while commands remain queued are ignored; only one
                    // arriving after the queue has drained is emitted as the result.
                    if (!command.isEmpty()) {
                        return;
                    }
                    connection.removeServiceEvent(this);
                    emitter.onNext(data);
                    emitter.onComplete();
                } else {
                    connection.removeServiceEvent(this);
                    emitter.tryOnError(new IOException("Data Error"));
                }
            }
        });
        send();
    }
}
