/*
 * Uploads a firmware file over the current Bluetooth connection and shows its progress. action
 * parses the Uri stored on the file target and runs a version check that yields SourceData.
 * getData then turns that data into an ordered series of packet writes, followed by a closing
 * command that carries a CRC. Each write emits progress that drives a horizontal dialog on the
 * main thread. Errors are mapped to toasts, and success finishes the hosting Activity.
 */
package com.nornefen.app.command;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nornefen.app.R;
import com.nornefen.app.UIApplication;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.service.BluetoothUtils;
import com.nornefen.app.upload.SourceData;
import com.nornefen.app.upload.UpdateItem;
import com.nornefen.app.upload.UploadCheckVersion;
import com.nornefen.app.utils.BufferUtils;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.RegisterAddress;
import com.nornefen.app.utils.UploadObjectItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.net.ConnectException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class UploadItemReceiver implements ICommand.IReceiver {
    private Context context;
    private IFileSelectTarget target;
    private ScreenLocker locker;

    public UploadItemReceiver(Context context, IFileSelectTarget target) {
        this.context = context;
        this.target = target;
        locker = new ScreenLocker(context, "aaa");
    }

    @Override
    public void action() {
        // An empty value means no file has been chosen yet, so nothing is parsed or sent.
        if (TextUtils.isEmpty(target.getValue())) {
            Toast.makeText(context, context.getString(R.string.file_read_error), Toast.LENGTH_SHORT).show();
            return;
        }
        final Uri uri = Uri.parse(target.getValue());

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.update_firmware));
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        final BluetoothManageService.IBConnection connection = UIApplication.getInstance().getService().getConnection();
        // Both flags are required; a connection that reports not serviced takes the else branch
        // with a failure toast.
        if (connection != null && connection.isConnected() && connection.isServiced()) {
            // The version check must emit within one second; otherwise a TimeoutException reaches
            // onError and shows the generic connection_failed toast.
            Observable.create(new UploadCheckVersion(context, connection, uri)).timeout(1, TimeUnit.SECONDS)

                    .flatMap(new Function<SourceData, ObservableSource<Integer>>() {

                        @Override
                        public ObservableSource<Integer> apply(SourceData sourceData) throws Exception {
                            // Checked again because the link can drop during the version check.
                            // The IOException thrown here is not a VersionError, so it ends in the
                            // connection_failed toast rather than the version message.
                            if (!connection.isConnected() || !connection.isServiced()) {
                                throw new IOException(context.getString(R.string.version_errors));
                            }

                            return getData(connection, sourceData);
                        }
                    })


                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            // The dialog appears at subscription, before any packet is written.
                            progressDialog.show();
                        }

                        @Override
                        public void onNext(Integer value) {
                            Log.d("res", value + "");
                            progressDialog.setProgress(value);
                        }

                        @Override
                        public void onError(Throwable e) {

                            // Only a ConnectException or a VersionError gets its own message;
                            // timeouts, the IOExceptions thrown in this class and any other error
                            // share connection_failed.
                            if (e instanceof ConnectException) {
                                Toast.makeText(context, "设备连接中断", Toast.LENGTH_SHORT).show();
                            } else if (e instanceof UploadCheckVersion.VersionError) {
                                Toast.makeText(context, R.string.version_errors, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_SHORT).show();
                            }

                            progressDialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            progressDialog.dismiss();
                            Toast.makeText(context, R.string.upgrade_successful, Toast.LENGTH_SHORT).show();
                            // Finishing happens only when context is an Activity; otherwise the
                            // screen stays open after the success toast.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    });
        } else {
            progressDialog.dismiss();
            Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void unAction() {

    }


    /**
     * Builds the write series: one UpdateItem per packet, with ids starting at 1, then an end
     * item. For example, three packets give an array of four: ids 1 to 3, then the end command.
     * Each write is told the total of 4.
     */
    private ObservableSource<Integer> getData(final BluetoothManageService.IBConnection connection, SourceData data) {
        byte[][] packet = data.getPacket();
        ByteBuffer buffer = ByteBuffer.wrap(new byte[data.getData().length]);
        UpdateItem[] update_data = new UpdateItem[packet.length + 1];
        for (int i = 0; i < packet.length; i++) {
            update_data[i] = new UpdateItem((short) (i + 1), packet[i]);
            buffer.put(packet[i]);
        }
        byte[] crc = BufferUtils.getCRCBytes32(data.getData());
        // The end payload is four bytes: two zero bytes, then the CRC. The bytes from
        // getCRCBytes32 must therefore fit in the remaining two, or put throws
        // BufferOverflowException.
        ByteBuffer crcBuffer = ByteBuffer.wrap(new byte[4]);
        crcBuffer.put(new byte[]{0x00, 0x00});
        crcBuffer.put(crc);
        // The UPDATE_SEND_END upload command wraps that payload, and the result goes through
        // createCommandCRC before it is stored as the last item.
        byte[] endBytes = BufferUtils.createCommandCRC(RegisterAddress.getUploadCommand(RegisterAddress.Adders.UPDATE_SEND_END.getCode(), crcBuffer.array()).array());
        update_data[packet.length] = new UpdateItem(endBytes);
        Observable observable = Observable.fromArray(update_data);
        final BluetoothGattCharacteristic characteristic = BluetoothUtils.getWriteCharacteristic(connection.getGatt());
        // concatMap subscribes to one write at a time and waits for it to complete before starting
        // the next, so packets go out strictly in order and the end command goes last.
        return observable.concatMap(new Function<UpdateItem, ObservableSource<? extends Integer>>() {

            @Override
            public ObservableSource<? extends Integer> apply(UpdateItem updateItem) throws Exception {
                if (!connection.isConnected() || !connection.isServiced()) {
                    throw new IOException("Error");
                }
                UploadObjectItem uploadObjectItem = new UploadObjectItem(connection, characteristic, updateItem);
                uploadObjectItem.setIndex(updateItem.getId());
                uploadObjectItem.setTotal(update_data.length);
                // Each write must emit within five seconds of its start or of its previous
                // emission; otherwise the whole upload fails with a TimeoutException.
                return Observable.create(uploadObjectItem).timeout(5, TimeUnit.SECONDS);
            }
        });
    }

    /**
     * Wraps a full wake lock that also turns the screen on when it is acquired.
     */
    public class ScreenLocker {
        private PowerManager.WakeLock wl;

        public ScreenLocker(Context context, String tag) {
            PowerManager pwm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wl = pwm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, tag);
        }

        public void acquireLock() {
            if (wl != null) {
                wl.acquire();
            }
        }

        public void releaseLock() {
            if (wl != null) {
                // release is called only while the lock is held, because releasing a
                // reference-counted wake lock that is not held throws a RuntimeException.
                if (wl.isHeld())
                    wl.release();
            }
        }
    }
}
