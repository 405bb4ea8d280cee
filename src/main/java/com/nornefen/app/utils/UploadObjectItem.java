/*
 * Sends an update item's data to a Bluetooth characteristic one chunk at a time, exposed as an
 * RxJava source that emits a single progress percentage. On subscribe it replaces the connection's
 * listeners, writes the first chunk, and each successful write callback triggers the next chunk
 * while the link stays connected and serviced. A characteristic change notification ends the
 * upload: a CRC-valid payload emits progress from index and total and then completes, otherwise it
 * errors. Disconnection, a failed write or a link that is not ready at start all end the stream
 * with an error.
 */
package com.nornefen.app.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.upload.UpdateItem;
import com.elvishew.xlog.XLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.net.ConnectException;

public class UploadObjectItem implements ObservableOnSubscribe<Integer> {
    private final BluetoothManageService.IBConnection connection;
    private final BluetoothGattCharacteristic target;
    private final UpdateItem updateItem;

    /**
     * Used only to compute the reported percentage; callers set them through the setters, and
     * sending chunks does not advance them.
     */
    private int index = 0;
    private int total = 0;

    public UploadObjectItem(BluetoothManageService.IBConnection connection, BluetoothGattCharacteristic target, UpdateItem updateItem) {
        this.connection = connection;
        this.target = target;
        this.updateItem = updateItem;
    }

    /**
     * Writes at most one chunk per call; with no item or no chunk left it does nothing, so the
     * write chain stops and the upload waits for the notification.
     */
    private void sendUpdateItem() {
        if (updateItem != null && updateItem.isNext()) {
            byte[] value = updateItem.next();
            target.setValue(value);
            Log.d("upload", BufferUtils.bytesToHexString(value));
            // Uses write-without-response when the characteristic advertises it, otherwise a
            // default acknowledged write.
            int writeType = (target.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0 ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
            XLog.d("写入分包数据 :" + BufferUtils.bytesToHexString(value));
            connection.writeCharacteristic(target.getInstanceId(), value, writeType);
        }
    }

    @Override
    public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
        XLog.d("分包数据 大小:" + updateItem.getData().length);
        if (connection != null && connection.isConnected() && connection.isServiced()) {
            // Drops earlier listeners so callbacks left from a previous upload on this connection
            // cannot drive this one.
            connection.removeEventAll();
            connection.setConnectionEvent(new BluetoothManageService.IBluetoothConnectionEvent() {
                @Override
                public void onConnectionStateChange(BluetoothManageService manager, BluetoothManageService.IBConnection entry) {
                    if (!entry.isConnected()) {
                        // tryOnError avoids an undeliverable error when the emitter has already
                        // terminated.
                        emitter.tryOnError(new IOException("Error"));
                    }
                }
            });
            connection.addServiceEvent(new BluetoothManageService.IBluetoothServiceEvent() {
                @Override
                public void onCharacteristicWrite(BluetoothManageService manageService, BluetoothGattCharacteristic characteristic, byte[] bytes, int status) {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        connection.removeServiceEvent(this);
                        XLog.d("分包发送 数据，失败：" + BufferUtils.bytesToHexString(bytes));
                        emitter.onError(new Exception("Error"));
                    } else {
                        if (connection.isConnected() && connection.isServiced()) {
                            XLog.d("拆分发送包数据 :" + BufferUtils.bytesToHexString(bytes));
                            // Each next chunk goes out only after the previous write is confirmed,
                            // so writes never overlap.
                            sendUpdateItem();
                        } else {
                            connection.removeServiceEvent(this);
                            XLog.d("分包发送 数据，失败：" + BufferUtils.bytesToHexString(bytes));
                            emitter.onError(new IOException("Error"));
                        }
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothManageService manageService, BluetoothGattCharacteristic characteristic, byte[] bytes, int status) {

                }

                @Override
                public void onCharacteristicChanged(BluetoothManageService manageService, BluetoothGattCharacteristic characteristic, byte[] bytes) {
                    // Unregistered first so any later notification cannot emit again after this
                    // terminal event.
                    connection.removeServiceEvent(this);
                    XLog.d("接收 发送完成命令数据 :" + BufferUtils.bytesToHexString(bytes));
                    if (BufferType.validateByteCRC(bytes)) {
                        // For example, index 3 and total 7 give 300/7 ≈ 42.86, floored to 42.
                        int progress = (int) (Math.floor(1D * index / total * 100));
                        // Forces 100 on equality, which also covers index and total both zero,
                        // where 0/0 is NaN and would cast to 0.
                        if (index == total) {
                            progress = 100;
                        }
                        Log.d("progress", "" + progress);
                        emitter.onNext(progress);
                        emitter.onComplete();
                    } else {
                        XLog.d("接收到发送命令 数据，失败：" + BufferUtils.bytesToHexString(bytes));
                        emitter.onError(new Exception("Error"));
                    }
                }
            });
            // Runs after the listeners are registered so the first write callback is caught.
            sendUpdateItem();
        } else {
            XLog.d("写入分包数据 设备已经断开");
            emitter.onError(new ConnectException("Error"));
        }
    }

    public  void setIndex(int index){
        this.index = index;
    }

    public void  setTotal(int total){
        this.total = total;
    }


}
