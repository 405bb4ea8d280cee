/*
 * Reads a series of register blocks through a GATT characteristic as an RxJava source and emits
 * them merged into one map. On subscribe it registers its own event listener and writes the first
 * command. Each CRC-valid notification is parsed into address-value pairs, added to cacheData, and
 * triggers the next write, so commands go out one at a time in list order. When the list runs out,
 * the whole map is emitted once and the stream completes. A bad CRC on a notification or a failed
 * write ends the stream with an IOException.
 */
package com.nornefen.app.data.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.utils.BufferType;
import com.nornefen.app.utils.BufferUtils;
import com.elvishew.xlog.XLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ReadDataObservable implements ObservableOnSubscribe<Map<Short, Serializable>> {
    private static final String TAG = ReadDataObservable.class.getName();

    private final BluetoothGattCharacteristic target;
    private final BluetoothManageService.IBConnection connection;
    /**
     * Pending commands, taken from the front; working on a copy means removals leave the caller's
     * array unchanged.
     */
    private final ArrayList<ByteBuffer> commands;
    private AtomicReference<BluetoothManageService.IBluetoothServiceEvent> serviceEvent;
    /**
     * Checked by sendDataFragment: while it is set, no further command is written and the call
     * reports the chain as finished.
     */
    private boolean isCancel = false;

    /**
     * Accumulates the parsed values of every response; a repeated address keeps the latest value.
     * This same map object is what gets emitted.
     */
    private final HashMap<Short, Serializable> cacheData = new HashMap<>();

    public ReadDataObservable(final BluetoothGattCharacteristic target, BluetoothManageService.IBConnection connection, final ByteBuffer[] commands) {
        this.target = target;
        this.connection = connection;
        this.commands = new ArrayList<>(Arrays.asList(commands));
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Returns true when there is nothing more to send (no commands left, cancelled, or no
     * characteristic), which callers treat as the end of the read. Otherwise it removes the head
     * command, appends a CRC, writes it, and returns false. It uses write-without-response when
     * the characteristic supports it.
     */
    private synchronized boolean sendDataFragment() {
        if (this.commands.isEmpty() || isCancel || target == null) {
            return true;
        }
        // array() returns the buffer's whole backing array regardless of position or limit, so
        // each ByteBuffer must hold exactly the command bytes.
        byte[] command = this.commands.remove(0).array();
        command = BufferUtils.createCommandCRC(command);
        target.setValue(command);
        int type = (target.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0 ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        Log.d(TAG, "读取数据 UUID " + target.getUuid().toString());
        connection.writeCharacteristic(target.getInstanceId(), command, type);
        XLog.d("读取数据:UUID," + target.getUuid().toString());
        return false;
    }

    @Override
    public void subscribe(ObservableEmitter<Map<Short, Serializable>> emitter) throws Exception {
        connection.removeEventAll();
        // Held in a reference so the cancel action below can remove the same listener instance.
        serviceEvent = new AtomicReference<>(new BluetoothManageService.IBluetoothServiceEvent() {

            @Override
            public void onCharacteristicRead(BluetoothManageService service, BluetoothGattCharacteristic characteristic, byte[] data, int status) {
                Log.d(TAG, " 读取数据状态 Status:" + status + "\n" + BufferUtils.bytesToHexString(data));
                XLog.d("读取数据状态:Status:" + status + "\n" + BufferUtils.bytesToHexString(data));
                // Callbacks for other characteristics are ignored.
                if (!target.getUuid().equals(characteristic.getUuid())) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connection.removeServiceEvent(this);
                    isCancel = false;
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothManageService service, BluetoothGattCharacteristic characteristic, byte[] data, int status) {
                Log.d(TAG, "写入数据 数据 ：status " + status + " data:" + BufferUtils.bytesToHexString(data));
                XLog.d("写入数据 数据 ：status " + status + " data:" + BufferUtils.bytesToHexString(data));
                if (!target.getUuid().equals(characteristic.getUuid())) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    isCancel = false;
                    connection.removeServiceEvent(this);
                    emitter.onError(new IOException("Data Error"));
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothManageService service, BluetoothGattCharacteristic characteristic, byte[] data) {
                Log.d(TAG, "接收数据状态  数据 ：" + BufferUtils.bytesToHexString(data));
                XLog.d("接收数据状态  数据 ：" + BufferUtils.bytesToHexString(data));
                if (data.length > 20) {
                    Log.d(TAG, " 数据大于20 ：" + BufferUtils.bytesToHexString(data));
                }
                synchronized (this) {
                    // Each notification is treated as one complete response: its CRC is checked
                    // and it is parsed into address-value pairs before the next command is sent.
                    if(BufferType.validateByteCRC(data)) {
                        Map<Short, Serializable> recvData = BufferType.getDataParseInfo(data);
                        StringBuffer sb = new StringBuffer();
                        for (Map.Entry<Short, Serializable> entry : recvData.entrySet()) {
                            sb.append("Key = " + entry.getKey() + ", Value = " + entry.getValue() + "\n");
                        }
                        XLog.d("已转完成 接收数据  数据大小 ：" + recvData.size()  + "\ndata:\n" + sb.toString());
                        cacheData.putAll(recvData);
                        // When cancelled and already disposed, the parsed data is still cached,
                        // but no further command is sent and nothing is emitted.
                        if (isCancel && emitter.isDisposed()) {
                            return;
                        }
                        // The map is emitted and the listener removed only after the last
                        // command's response arrives. With three commands, for example, the first
                        // is sent from subscribe, the second and third follow the first two
                        // notifications, and the third notification finishes the read.
                        if (sendDataFragment()) {
                            service.getConnection().removeServiceEvent(this);
                            emitter.onNext(cacheData);
                            emitter.onComplete();
                        }
                    } else {
                        connection.removeServiceEvent(this);
                        emitter.onError(new IOException("Data Error"));
                    }
                }
            }
        });
        connection.addServiceEvent(serviceEvent.get());
        // Disposing the subscription removes this listener, so later notifications no longer reach
        // the emitter.
        emitter.setCancellable(() -> connection.removeServiceEvent(serviceEvent.get()));
        // Starts the chain; every further command is sent from onCharacteristicChanged. When
        // nothing could be sent, the read ends at once with what it has.
        if (sendDataFragment()) {
            emitter.onNext(cacheData);
            emitter.onComplete();
        }
    }
}
