/*
 * Holds the Bluetooth state for the status screen: the scan results, the connection flag and the
 * list of status rows shown by the view. connect() opens a link through the service, and refresh()
 * then reads the device info registers and turns each reply into rows with updateInfo(). After
 * each read that returns data, the next refresh() is queued 3 seconds later on the handler, until
 * close() sets isClose. readDisposables allows one read at a time, and clear() cancels that read
 * along with any queued refresh. setBluetoothService() must run before anything else, because most
 * methods use the service and updateInfo() needs the context.
 */
package com.nornefen.app.ui.status;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nornefen.app.R;
import com.nornefen.app.data.bluetooth.DeviceProduct;
import com.nornefen.app.data.bluetooth.EmptyProduct;
import com.nornefen.app.data.bluetooth.IProduct;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.service.BluetoothManageService.IBConnection;
import com.nornefen.app.service.BluetoothManageService.IBDevice;
import com.nornefen.app.service.BluetoothManageService.IBluetoothFoundEvent;
import com.nornefen.app.service.BluetoothUtils;
import com.nornefen.app.utils.DevicePassword;
import com.nornefen.app.utils.RegisterAddress;
import com.nornefen.app.utils.SourceProxy.IItems;
import com.nornefen.app.utils.SourceProxy.SimpleItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MainViewModel extends ViewModel implements IBluetoothFoundEvent {

    /**
     * Keyed by readKey, which is always 0, so the map holds at most the one read that is in
     * flight.
     */
    private final ConcurrentMap<Integer, Disposable> readDisposables = new ConcurrentHashMap<>();
    private final MutableLiveData<Boolean> connectionStatus = new MutableLiveData<>();
    private BluetoothManageService bluetoothService;
    private Context context;
    /**
     * The last product turned into rows, kept so that updateItemView() can rebuild the list
     * without a new read.
     */
    private IProduct productItem = new EmptyProduct();
    private final MutableLiveData<IBDevice[]> deviceData = new MutableLiveData<>();
    private final MutableLiveData<IItems[]> connectionData = new MutableLiveData<>();

    public MainViewModel() {
        // Starts with an empty array, so observers never see null before the first scan result
        // arrives.
        deviceData.setValue(new IBDevice[0]);
        connectionStatus.setValue(false);
    }

    public MutableLiveData<Boolean> getConnectionStatus() {
        return connectionStatus;
    }

    public void setBluetoothService(Context context, BluetoothManageService service) {

        this.context = context;
        this.bluetoothService = service;

        // The first row list is built here and not in the constructor, because updateInfo() reads
        // strings from the context set just above.
        connectionData.setValue(updateInfo(new EmptyProduct()));
    }

    public MutableLiveData<IBDevice[]> getDeviceData() {

        return deviceData;
    }

    public MutableLiveData<IItems[]> getProductData() {

        return connectionData;
    }

    public void startScan() {
        // Registers this model as the listener, so each device found reaches onScanResult().
        bluetoothService.setFoundDeviceEvent(this);
        deviceData.setValue(new IBDevice[0]);
        // Without an adapter the list is still emptied, but no scan starts.
        if (bluetoothService.getBluetoothAdapter() != null)
            bluetoothService.startScanDevice();
    }

    public void stopScan() {
        bluetoothService.stopScanDevice();
    }

    @SuppressLint("CheckResult")
    public void connect(Context context, final IBDevice device) {
        // Old links are dropped, the placeholder rows are shown and pending reads are cancelled
        // before connecting, so replies from the previous device cannot overwrite the new state.
        bluetoothService.disconnectAll();
        connectionData.postValue(updateInfo(new EmptyProduct()));
        clear();

        BluetoothUtils.connect(context, bluetoothService, device)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IBConnection>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(IBConnection connection) {
                        // Reads start only once the link is both connected and serviced; earlier
                        // emissions only show a device-only product built from the connection.
                        if (connection.isConnected() && connection.isServiced()) {
                            // clear() runs first so the read-key slot is empty; otherwise
                            // refresh() would see a stale entry and only cancel it.
                            clear();
                            refresh();
                        } else {
                            connectionData.postValue(updateInfo(new DeviceProduct(connection)));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ConnectException shows a "not supported" toast, while any other error
                        // falls back to showError().
                        if (e instanceof ConnectException) {
                            Toast.makeText(context, R.string.not_support, Toast.LENGTH_SHORT).show();
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showError() {
        // With no connection left, the rows reset to placeholders; otherwise a new read is tried
        // on the surviving link.
        if (bluetoothService.getConnection() == null) {
            connectionData.postValue(updateInfo(new EmptyProduct()));
        } else {
            refresh();
        }
    }

    public void clear() {
        for (Disposable subscription : readDisposables.values()) {
            if (!subscription.isDisposed()) subscription.dispose();
        }
        // Removes a refresh queued by the poll, so clear() also stops the 3-second loop until the
        // next successful read schedules it again.
        handler.removeCallbacks(runnable);
        readDisposables.clear();
    }

    /**
     * Handler() binds to the looper of the thread that creates the model, and both the poll and
     * the password toast run there.
     */
    private Handler handler = new Handler();
    private boolean isPassDefault = false;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Re-checks the connection and isClose when it fires, because close() or a disconnect
            // may happen during the 3-second delay.
            if (bluetoothService.getConnection() != null && bluetoothService.getConnection().isConnected() && !isClose) {
                refresh();
                handler.removeCallbacks(this);
            }
        }
    };
    private volatile boolean isClose = false;

    @SuppressLint("CheckResult")
    public void refresh() {
        if (bluetoothService.getConnection() == null) {
            clear();
            return;
        }
        // There is a single key, so the check below either starts the only read or cancels the one
        // already running; a second call while a read is pending starts nothing new.
        final int readKey = 0;

        if (!readDisposables.containsKey(readKey)) {
            Disposable disposable = BluetoothUtils.tryConnect(context, bluetoothService)
                    .flatMap(new Function<IBConnection, ObservableSource<Map<Short, Serializable>>>() {
                        @Override
                        public ObservableSource<Map<Short, Serializable>> apply(IBConnection connection) throws Exception {
                            // Only a serviced link is read; the other cases update the UI here and
                            // yield an empty map, which the subscriber below treats as "no data".
                            if (connection.isConnected() && connection.isServiced()) {

                                return BluetoothUtils.readTask(connection, RegisterAddress.HOME_DEVICE_READ_INFO);
                            } else if (connection.isConnected()) {

                                connectionData.postValue(updateInfo(new DeviceProduct(connection)));
                            } else if (!connection.isConnected()) {
                                showError();

                            }

                            return Observable.just(new HashMap<Short, Serializable>());
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(map -> {
                        // An empty map skips the update, the time check and the next poll, so
                        // polling stops until start() or connect() calls refresh() again.
                        if (!map.isEmpty()) {
                            connectionData.postValue(updateInfo(new DeviceProduct(context, map, bluetoothService.getConnection().getCurrent())));
                            check(map);
                            checkPass();
                            if (!isClose) {
                                // Queues the next read 3000 ms later; together with the removal
                                // below this makes a loop of one read at a time.
                                handler.postDelayed(runnable, 3000);
                            }
                        }

                        // Frees the key after every reply, whether or not it had data, so the next
                        // refresh() can start a read.
                        readDisposables.remove(readKey);
                    },
                            e -> {
                                readDisposables.remove(readKey);
                                // The toast and placeholder appear only when the connection is
                                // gone; errors on a live link just free the key.
                                if (bluetoothService.getConnection() == null) {
                                    connectionData.postValue(updateInfo(new EmptyProduct()));
                                    Toast.makeText(context, context.getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
                                }
                            });

            readDisposables.put(readKey, disposable);
        } else {
            Disposable disposable = readDisposables.get(readKey);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                readDisposables.remove(readKey);
            }
        }
    }

    private void checkPass() {
        // isPassDefault makes the warning toast appear at most once per model, even though this
        // runs after every successful read.
        if (!isPassDefault && "0000".equals(DevicePassword.password)) {
            isPassDefault = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.please_change_default_pwd), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    public void start() {
        if (bluetoothService.getConnection() != null) {
            // Clears the flag set by close(), so that polling can resume.
            isClose = false;
            if (!bluetoothService.getConnection().isConnected()) {
                // For a link that is not yet connected, the device-only rows are shown at once
                // while refresh() tries to reconnect.
                connectionData.postValue(updateInfo(new DeviceProduct(bluetoothService.getConnection())));
            }
            refresh();
        }
    }

    public void close() {
        isClose = true;
        handler.removeCallbacks(runnable);
        clear();
    }

    private void check(Map<Short, Serializable> data) {
        if (bluetoothService.getConnection() != null) {
            // checkBMSTime yields a flag for the data just read; true triggers an immediate extra
            // read.
            BluetoothUtils.checkBMSTime(data, bluetoothService.getConnection()).subscribe(b -> {
                if (b) refresh();
            });
        }
    }

    @Override
    public void onScanResult(BluetoothManageService service, IBDevice device) {
        // Posts the service's whole device list, not only the new device; postValue allows scan
        // callbacks that arrive off the main thread.
        deviceData.postValue(service.getDevices());
    }

    /**
     * Turns a product into rows, where each layout ID is also the view type the fragment maps to a
     * holder class. Both branches give the same section order: device, battery, controller, alarm,
     * temperature, cell voltage. A placeholder product uses the plain device row and ends with a
     * "no data" row. A real product uses the connect-device row, its alarm data and a per-cell
     * battery row. As a side effect the product is remembered for updateItemView().
     */
    private IItems[] updateInfo(IProduct item) {
        productItem = item;
        List<IItems> features = new ArrayList<>();
        if (item instanceof EmptyProduct) {
            features.add(SimpleItem.setup("", R.layout.list_item));

            features.add(SimpleItem.setup(context.getString(R.string.device_hardware2),
                    R.layout.status_list_info, "Device Hardware"));
            features.add(SimpleItem.setup(R.layout.status_list_device, item.getItem().getDevice()));

            features.add(SimpleItem.setup(context.getString(R.string.battery_status),
                    R.layout.status_list_info, "Battery Status"));
            features.add(SimpleItem.setup(R.layout.status_list_battery, item.getItem().getBattery()));
            features.add(SimpleItem.setup(R.layout.status_list_battery_info, item.getItem().getBattery()));

            features.add(SimpleItem.setup(context.getString(R.string.operation_panel),
                    R.layout.status_list_info, "Controller"));
            features.add(SimpleItem.setup(R.layout.status_list_control_info, item.getItem().getTarget()));

            features.add(SimpleItem.setup(context.getString(R.string.alarm_info),
                    R.layout.status_list_info, "Alarm Message"));
            features.add(SimpleItem.setup(R.layout.status_list_alarm_box, item.getItem().getBattery()));

            features.add(SimpleItem.setup(context.getString(R.string.temperature_info),
                    R.layout.status_list_info, "Temperature Info"));
            features.add(SimpleItem.setup(R.layout.status_list_temp_info, item.getItem().getTemp()));
            features.add(SimpleItem.setup(context.getString(R.string.single_voltage),
                    R.layout.status_list_info, "Battery Info"));
            features.add(SimpleItem.setup(R.layout.status_list_no_data, ""));
        } else {

            features.add(SimpleItem.setup("", R.layout.list_item));
            features.add(SimpleItem.setup(context.getString(R.string.add_device),
                    R.layout.status_list_info, "Device Hardware"));
            features.add(SimpleItem.setup(R.layout.status_list_device_connect, item.getItem().getDevice()));
            features.add(SimpleItem.setup(context.getString(R.string.battery_status),
                    R.layout.status_list_info, "Battery Status"));
            features.add(SimpleItem.setup(R.layout.status_list_battery, item.getItem().getBattery()));
            features.add(SimpleItem.setup(R.layout.status_list_battery_info, item.getItem().getBattery()));

            features.add(SimpleItem.setup(context.getString(R.string.operation_panel),
                    R.layout.status_list_info, "Controller"));
            features.add(SimpleItem.setup(R.layout.status_list_control_info, item.getItem().getTarget()));

            features.add(SimpleItem.setup(context.getString(R.string.alarm_info),
                    R.layout.status_list_info, "Alarm Message"));
            features.add(SimpleItem.setup(R.layout.status_list_alarm_box, item.getItem().getAlarm()));

            features.add(SimpleItem.setup(context.getString(R.string.temperature_info),
                    R.layout.status_list_info, "Temperature Info"));
            features.add(SimpleItem.setup(R.layout.status_list_temp_info, item.getItem().getTemp()));
            features.add(SimpleItem.setup(context.getString(R.string.single_voltage),
                    R.layout.status_list_info, "Battery Info"));
            features.add(SimpleItem.setup(R.layout.status_list_battery_item, item.getItem().getBattery()));

        }

        return features.toArray(new IItems[0]);
    }

    public void updateItemView() {
        // Rebuilds the rows from the stored product only; no Bluetooth read is made.
        if (productItem != null) {

            connectionData.postValue(updateInfo(productItem));
        }
    }
}
