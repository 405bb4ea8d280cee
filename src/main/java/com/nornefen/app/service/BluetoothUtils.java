package com.nornefen.app.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.nornefen.app.ContentsActivity;
import com.nornefen.app.R;
import com.nornefen.app.data.bluetooth.ReadDataObservable;
import com.nornefen.app.data.bluetooth.WriteDataObservable;
import com.nornefen.app.service.BluetoothManageService.IBConnection;
import com.nornefen.app.service.BluetoothManageService.IBDevice;
import com.nornefen.app.utils.BufferUtils;
import com.nornefen.app.utils.DevicePassword;
import com.nornefen.app.utils.PassWordDialogView;
import com.nornefen.app.utils.RegisterAddress;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.io.Serializable;
import java.net.ConnectException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

/**
 * 蓝牙工具: finds the BMS characteristics, connects, reads, keeps the BMS clock in step and asks
 * for the password of the protected pages.
 */
public class BluetoothUtils {

    private final static UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    private final static UUID WRITE_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private final static UUID NOTIFY_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private final static UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Styles unlocked in this run; they stay unlocked until the process ends.
     */
    private final static HashSet<ContentsActivity.DetailsStyle> unlocked = new HashSet<>();

    /**
     * 写入特征: ff02 in the ff00 service, or null when the device has none.
     */
    public static BluetoothGattCharacteristic getWriteCharacteristic(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(WRITE_UUID);
    }

    /**
     * 开启通知: routes ff01 notifications to the callback and writes its client configuration
     * descriptor, so the BMS starts sending replies.
     */
    @SuppressLint("MissingPermission")
    public static void setupNotification(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = gatt.getService(SERVICE_UUID).getCharacteristic(NOTIFY_UUID);
        if (characteristic == null) {
            return;
        }
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 连接设备: emits the connection on each state change and completes once it is connected and
     * serviced. A device without the write characteristic (status -100) gives ConnectException, a
     * link that drops first an IOException.
     */
    public static Observable<IBConnection> connect(Context context, BluetoothManageService service, IBDevice device) {
        return Observable.create(emitter -> {
            IBConnection connection = service.connect(context, device);
            if (connection == null) {
                emitter.onError(new IOException("Connect Error"));
                return;
            }
            listen(connection, emitter);
        });
    }

    /**
     * 当前连接: the current connection at once; a dropped one is connected again first.
     */
    public static Observable<IBConnection> tryConnect(Context context, BluetoothManageService service) {
        IBConnection connection = service.getConnection();
        if (connection == null) {
            return Observable.error(new IOException("No Connection"));
        }
        if (connection.isConnected()) {
            return Observable.just(connection);
        }
        return Observable.create(emitter -> listen(connection, emitter));
    }

    /**
     * Watches the connection's state changes, then calls its connect().
     */
    private static void listen(IBConnection connection, ObservableEmitter<IBConnection> emitter) {
        connection.setConnectionEvent((manager, entry) -> {
            if (entry.getStatus() == -100) {
                emitter.tryOnError(new ConnectException("Not Support"));
            } else if (!entry.isConnected()) {
                emitter.tryOnError(new IOException("Disconnected"));
            } else {
                emitter.onNext(entry);
                if (entry.isServiced()) {
                    emitter.onComplete();
                }
            }
        });
        connection.connect();
    }

    /**
     * 读取数据: sends the read commands one by one and emits the merged register map.
     */
    public static Observable<Map<Short, Serializable>> readTask(IBConnection connection, ByteBuffer[] commands) {
        return Observable.create(new ReadDataObservable(getWriteCharacteristic(connection.getGatt()), connection, commands));
    }

    /**
     * 校对时间: when the BMS clock in the home read is missing or more than a minute away from the
     * phone's, writes the phone's time to the RTC registers and emits true once the BMS answers;
     * otherwise, or when the write fails, emits false.
     */
    public static Observable<Boolean> checkBMSTime(Map<Short, Serializable> data, IBConnection connection) {
        Calendar now = Calendar.getInstance();
        Calendar bms = getBMSTime(data);
        if (bms != null && Math.abs(bms.getTimeInMillis() - now.getTimeInMillis()) <= 60 * 1000L) {
            return Observable.just(false);
        }
        byte[] time = new byte[]{
                (byte) (now.get(Calendar.YEAR) - 2022), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND)};
        byte[] command = RegisterAddress.getWriteCommand(RegisterAddress.Adders.RTC_YEAR_MOUTH.getCode(), time, 3).array();
        return Observable.create(new WriteDataObservable(getWriteCharacteristic(connection.getGatt()), connection, command))
                .map(reply -> true)
                .onErrorReturnItem(false);
    }

    /**
     * The BMS clock: year - 2022 and month, day and hour, minute and second; null when a part is
     * missing.
     */
    private static Calendar getBMSTime(Map<Short, Serializable> data) {
        Serializable yearMonth = data.get(RegisterAddress.Adders.RTC_YEAR_MOUTH.getCode());
        Serializable dayHour = data.get(RegisterAddress.Adders.RTC_DAY_HOUR.getCode());
        Serializable minuteSecond = data.get(RegisterAddress.Adders.RTC_MINUTE_SECOND.getCode());
        if (!(yearMonth instanceof byte[]) || !(dayHour instanceof Character) || !(minuteSecond instanceof byte[])) {
            return null;
        }
        byte[] ym = (byte[]) yearMonth;
        byte[] dh = BufferUtils.charToByte((Character) dayHour);
        byte[] ms = (byte[]) minuteSecond;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2022 + ym[0], ym[1] - 1, dh[0], dh[1], ms[0], ms[1]);
        return calendar;
    }

    public static boolean isPasswordType(ContentsActivity.DetailsStyle style) {
        return unlocked.contains(style);
    }

    public static void setPassword(ContentsActivity.DetailsStyle style, boolean isUnlocked) {
        if (isUnlocked) {
            unlocked.add(style);
        } else {
            unlocked.remove(style);
        }
    }

    /**
     * 密码校验: true at once for a style without a password or one already unlocked; otherwise
     * asks in a dialog. The style's password or the device's unlocks the style and gives true; a
     * wrong one or cancel gives false.
     */
    public static Observable<Boolean> checkPassword(Context context, ContentsActivity.DetailsStyle style) {
        if (style.getPassword() == null || isPasswordType(style)) {
            return Observable.just(true);
        }
        return Observable.create(emitter -> {
            PassWordDialogView dialogView = new PassWordDialogView();
            dialogView.setTitle(context.getString(R.string.password_input));
            dialogView.setPasswordEvent(new PassWordDialogView.PasswordEvent() {
                @Override
                public void onCancel() {
                    emitter.onNext(false);
                    emitter.onComplete();
                }

                @Override
                public void onClick(String password) {
                    if (password.equals(style.getPassword())
                            || (!TextUtils.isEmpty(DevicePassword.password) && password.equals(DevicePassword.password))) {
                        setPassword(style, true);
                        emitter.onNext(true);
                    } else {
                        Toast.makeText(context, "Password error", Toast.LENGTH_SHORT).show();
                        emitter.onNext(false);
                    }
                    emitter.onComplete();
                }
            });
            dialogView.show(((FragmentActivity) context).getSupportFragmentManager(), "password");
        });
    }
}
