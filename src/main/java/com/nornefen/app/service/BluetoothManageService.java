/*
 * Scans for Bluetooth LE devices and opens GATT connections to them. During a scan, each
 * advertisement gets a resolved local name, and a device is kept only if that name starts with
 * "JW" in any case, it is connectable and its RSSI is below 15; each kept device is passed to the
 * found-device listener, and the scan stops after 20 seconds or on request. connect builds a
 * BluetoothGattProxy, stores it as the current connection and in a map keyed by device id, and the
 * proxy's own connect then opens the GATT client. The proxy discovers services, marks itself ready
 * only when BluetoothUtils returns a write characteristic, and passes characteristic callbacks to
 * its registered listeners. Its status goes -1 (new), 1 (connect requested), 3 (ready), 0 (lost or
 * discovery failed) or -100 (no write characteristic).
 */
package com.nornefen.app.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙扫描 处理
 */
public class BluetoothManageService {

    /**
     * Log tag used by the connection proxy; scan results are logged under "BLE" instead.
     */
    private final static String TAG = BluetoothManageService.class.getName();

    /**
     * Devices accepted during the current scan, cleared when a new scan actually starts;
     * duplicates are kept out through DeviceImp.equals.
     */
    private final ArrayList<IBDevice> devices = new ArrayList<>();

    /**
     * Prevents starting a second scan while one runs, and prevents stopScan from calling the
     * scanner when no scan is active.
     */
    private boolean isDiscovering = false;
    /**
     * Posted 20 seconds after a scan starts and also run directly by stopScanDevice; it resets the
     * flag even when no scan was running.
     */
    private final Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            if (isDiscovering) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
            isDiscovering = false;
        }
    };

    /**
     * 蓝牙扫描回调
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        // Each result is wrapped, filtered by name prefix, then accepted only if not already
        // listed, connectable and below the RSSI limit; for example an RSSI of -60 passes while 20
        // is rejected.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            // If the scan record is null, localName stays null and the prefix check below rejects
            // the device.
            DeviceImp device = DeviceImp.newInstance(result);
            Log.d("BLE", String.valueOf(device.getLocalName()));
            if (!isStartsWithJW(device.getLocalName())){
                return;
            }
            // contains relies on DeviceImp.equals, so a device re-advertising with the same
            // address is reported only once per scan.
            if (!devices.contains(device) && device.isConnectable && device.getRSSI() < 15) {
                devices.add(device);
                if (foundDeviceEvent != null) {
                    foundDeviceEvent.onScanResult(BluetoothManageService.this, device);
                }
            }
        }

        // Batch results only go to the superclass, so they never add devices or notify the
        // listener.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        // A failed scan is only passed to the superclass; isDiscovering stays true until the timed
        // stop runs.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this service; that thread must have one.
     */
    private final Handler handler = new Handler();

    /**
     * Returns a new array; devices found later do not appear in it.
     */
    public IBDevice[] getDevices() {
        return devices.toArray(new IBDevice[0]);
    }

    /**
     * The proxy made by the most recent connect call; the same object is also held in connections.
     */
    private IBConnection connection;

    /**
     * Proxies keyed by device id; connecting again to the same id replaces the stored entry
     * without disconnecting the earlier proxy.
     */
    private final HashMap<Integer, IBConnection> connections = new HashMap<>();
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * The same adapter is used for scanning, for connect and by each proxy through
     * service.bluetoothAdapter.
     */
    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public IBConnection getConnection() {
        return connection;
    }

    /**
     * 检测蓝牙设备是不是 JW 开头的
     *
     * @param str
     * @return
     */
    public static boolean isStartsWithJW(String str) {
        // Null or one-character names are rejected before substring, which would otherwise throw;
        // for example "J" gives false.
        if (str == null || str.length() < 2) {
            return false;
        }
        // Only the first two characters are upper-cased, so "jW-01" gives "JW" and matches.
        String firstTwo = str.substring(0, 2).toUpperCase();
        return firstTwo.equals("JW");
    }

    /**
     * 停止扫描
     */
    public void stopScanDevice() {
        // Removing the pending timer first stops an old 20-second stop from ending a scan that is
        // started again later.
        handler.removeCallbacks(stopScan);
        stopScan.run();
    }

    /**
     * 扫描设备
     */
    public void startScanDevice() {
        // Nothing happens while a scan is running or the adapter is off; the old list survives in
        // those cases.
        boolean isEnabled = bluetoothAdapter.isEnabled();
        if (!isDiscovering && isEnabled) {
            devices.clear();
            // getBluetoothLeScanner returns null while Bluetooth is off, so the flag is set only
            // once a scanner is actually available.
            if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                isDiscovering = true;
                bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
                // 20 * 1000L gives a 20000 ms scan window before stopScan runs.
                handler.postDelayed(stopScan, 20 * 1000L);
            }
        }
    }

    /**
     * 设备信息实现
     */
    public static class DeviceImp implements IBDevice {


        /**
         * Device name from BluetoothDevice.getName; may be null and is used only by getName and
         * toString.
         */
        private String name;
        /**
         * Name resolved from the advertisement and used for the "JW" filter.
         */
        private String localName;
        /**
         * Stays true below API 26, where ScanResult.isConnectable is not available.
         */
        private boolean isConnectable = true;
        private int rssi;
        private String adders;
        /**
         * Non-negative hash of the address; equals uses it together with the address.
         */
        private int deviceId;

        /**
         * localName is resolved in order: the scan record's device name, a parse of the raw
         * advertising bytes, manufacturer data, the device name, and finally "NA". An exception
         * during the fallbacks leaves whatever value was last assigned.
         */
        public static DeviceImp newInstance(ScanResult result) {
            DeviceImp device = new DeviceImp();
            device.name = result.getDevice().getName();
            device.adders = result.getDevice().getAddress();
            device.rssi = result.getRssi();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                device.isConnectable = result.isConnectable();
            }
            if (result.getScanRecord() != null) {
                device.localName = result.getScanRecord().getDeviceName();

                try {
                    if (TextUtils.isEmpty(device.localName)) {
                        device.localName = parseNameFromScanRecord(result.getScanRecord().getBytes());
                    }
                    if (TextUtils.isEmpty(device.localName)) {
                        device.localName = parseNameFromManufacturerData(result.getScanRecord());
                    }

                    if (TextUtils.isEmpty(device.localName)) {
                        device.localName = result.getDevice().getName();
                    }

                    if (TextUtils.isEmpty(device.localName)) {
                        device.localName = "NA";
                    }

                } catch (Exception e) {

                }
            }
            // The mask clears the sign bit so the id is never negative; for example a hash of -5
            // becomes 2147483643. Objects.hashCode gives 0 for a null address.
            device.deviceId = Objects.hashCode(result.getDevice().getAddress()) & 0x7FFFFFFF;

            return device;
        }

        /**
         * 从扫描记录中解析设备名称
         * @param scanRecord 广播数据包的字节数据，即 ScanRecord.getBytes()
         * @return 返回设备名称，可能为 null
         */
        static String parseNameFromScanRecord(byte[] scanRecord) {
            // Walks the raw advertisement as length-type-data structures. The length byte counts
            // the type byte but not itself, so a skip advances by fieldLength - 1 after the type
            // has been read. A zero length, or a field that runs past the end, ends the walk, and
            // null means no name field was found.
            int index = 0;


            // A null scanRecord throws here; newInstance catches that and moves on to the next
            // fallback.
            while (index < scanRecord.length) {
                // 获取当前字段的长度
                int fieldLength = scanRecord[index++] & 0xFF;

                // 如果长度为 0 或超出数据，结束解析
                if (fieldLength == 0 || index + fieldLength > scanRecord.length) {
                    // This check runs before the type byte is read, so the type and every name
                    // byte copied below are within the array.
                    break;
                }

                // 获取字段类型
                int fieldType = scanRecord[index++] & 0xFF;

                // Example: bytes 05 09 'J' 'W' '0' '1' give fieldLength 5 and type 0x09, so 4 name
                // bytes are copied from index 2, which yields "JW01".
                if (fieldType == 0x08 || fieldType == 0x09) {
                    // 字段类型 0x08 为简短名称，0x09 为完整的设备名称
                    int nameLength = fieldLength - 1;
                    byte[] nameBytes = new byte[nameLength];
                    System.arraycopy(scanRecord, index, nameBytes, 0, nameLength);
                    // The first name field found is returned, whether shortened or complete; later
                    // fields are not examined.
                    return new String(nameBytes, StandardCharsets.UTF_8);
                }

                // 跳过当前字段
                index += fieldLength - 1;
            }

            return null; // 返回 null，表示设备名称不存在
        }

        /**
         * Entries are visited in SparseArray key order, and the first one whose leading byte is a
         * positive length n, followed by at least n bytes, supplies the name.
         */
        static String parseNameFromManufacturerData(ScanRecord scanRecord) {
            SparseArray<byte[]> manufacturerData = scanRecord.getManufacturerSpecificData();

            for (int i = 0; i < manufacturerData.size(); i++) {
                int manufacturerId = manufacturerData.keyAt(i); // 获取制造商 ID
                byte[] data = manufacturerData.valueAt(i);

                // 假设设备名称存储在 data 的某个位置，例如从第二个字节开始
                if (data != null && data.length > 1) {
                    int nameLength = data[0] & 0xFF; // 假设第一个字节是名称长度
                    // For example data {3,'J','W','1'} has length 4 >= 1 + 3 and yields "JW1",
                    // while a leading 4 on the same array is rejected.
                    if (nameLength > 0 && data.length >= 1 + nameLength) {
                        // 提取名称
                        return new String(data, 1, nameLength, StandardCharsets.UTF_8);
                    }
                }
            }

            // 如果未找到设备名称，返回 null
            return null;
        }

        @Override
        public String toString() {
            // Shows the device name, not the resolved localName.
            return "Device: " + name + " address : " + adders + "  RSSI " + rssi;
        }

        /**
         * Builds a device from a BluetoothDevice without scan data: RSSI is 0, localName is set to
         * the address and isConnectable keeps its default true. deviceId is derived the same way
         * as in newInstance, so equals matches a scanned entry with the same address.
         */
        public static IBDevice setup(BluetoothDevice device) {
            DeviceImp scan = new DeviceImp();
            scan.name = device.getName();
            scan.adders = device.getAddress();
            scan.rssi = 0;
            scan.localName = scan.adders;
            scan.deviceId = Objects.hashCode(device.getAddress()) & 0x7FFFFFFF;
            return scan;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getLocalName() {
            return localName;
        }

        @Override
        public boolean isConnectable() {
            return isConnectable;
        }

        @Override
        public int getRSSI() {
            return rssi;
        }

        @Override
        public String getAdders() {
            return adders;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof IBDevice) {
                IBDevice device = (IBDevice) obj;
                // Both the address and the id, which is itself derived from the address, must
                // match; otherwise the result falls back to identity comparison.
                if (this.adders.equals(device.getAdders()) && this.deviceId == device.getDeviceId()) {
                    return true;
                }
            }

            return super.equals(obj);
        }

        @Override
        public int getDeviceId() {
            return deviceId;
        }
    }

    /**
     * 链接设备
     * @param device
     * @return
     */
    public IBConnection connect(Context context, IBDevice device) {
        // Only builds and registers the proxy; no GATT link exists until IBConnection.connect is
        // called on the result.
        try {

            // getRemoteDevice throws for an address that is not valid; the catch below turns that
            // into a null return.
            BluetoothDevice gattDevice = bluetoothAdapter.getRemoteDevice(device.getAdders());

            connection = new BluetoothGattProxy(context,this, gattDevice, device.getDeviceId());
            connections.put(device.getDeviceId(), connection);
            return connection;
        } catch (Exception ignore) {

        }
        return null;
    }

    /**
     * 断开所有
     */
    public void disconnectAll(){
        // Each stored proxy is disconnected, and then the current one is disconnected again and
        // cleared. The map is not emptied, so getConnection(id) still returns closed proxies.
        for(IBConnection entry : connections.values()){
            entry.disconnect();
        }
        if(connection!=null){
            connection.disconnect();
            connection = null;
        }
    }

    /**
     * 检索连接
     * @param deviceId
     * @return
     */
    public IBConnection getConnection(int deviceId){
        // Returns null for an id that connect never stored.
        return connections.get(deviceId);
    }

    /**
     * 链接设备处理
     */
    static class BluetoothGattProxy extends BluetoothGattCallback implements IBConnection {

        /**
         * 蓝牙服务链接
         */
        protected BluetoothGatt bluetoothGatt;
        /**
         * The owning manager; it supplies the adapter and is the value passed to every listener.
         */
        private final BluetoothManageService service;

        /**
         * Single listener; update drops it after any report made while disconnected, so it must be
         * set again before each new connect.
         */
        private IBluetoothConnectionEvent connectionEvent;

        /**
         * 链接状态
         */
        private int status = -1;

        /**
         * 设备名称
         */
        private String name = "unknown";
        /**
         * 设备代码
         */
        private int deviceId = 0;
        /**
         * 服务集合
         */
        private IBService[] services = new IBService[0];
        /**
         * 设备是否就绪
         */
        private boolean isServiced = false;
        /**
         * 设备是否连接
         */
        private boolean isConnected = false;
        /**
         * 当前可状态更新的事件
         */
        private final List<IBluetoothServiceEvent> events = new CopyOnWriteArrayList<>();

        /**
         * Built with DeviceImp.setup, so its localName is the address and its RSSI is 0.
         */
        private IBDevice device;

        private Context context;

        @Override
        public void removeEventAll() {
            // Clears only the characteristic listeners; the connection listener stays.
            events.clear();
        }

        @Override
        public void setConnectionEvent(IBluetoothConnectionEvent connectionEvent) {
            this.connectionEvent = connectionEvent;
        }

        @Override
        public void disconnect() {
            // Closing right after disconnect releases the client, so no later callbacks arrive for
            // this gatt. status is left unchanged.
            this.getGatt().disconnect();
            this.getGatt().close();
            this.isConnected = false;
            this.isServiced = false;
            // isConnected is false at this point, so update reports once and then drops all
            // listeners.
            update();
        }

        /**
         * 创建连接代理
         * @param service
         * @param device
         */
        public BluetoothGattProxy(Context context,BluetoothManageService service, BluetoothDevice device, int deviceId) {
            // A null device name replaces the "unknown" default.
            this.name = device.getName();
            this.deviceId = deviceId;
            this.device = DeviceImp.setup(device);
            this.service = service;
            this.context = context;
        }

        /**
         * 链接设备
         */
        @Override
        public void connect(){
            // autoConnect is false, so this is a single direct attempt; the proxy itself receives
            // the callbacks. status becomes 1 as soon as the request is made, before any result.
            bluetoothGatt = service.bluetoothAdapter.getRemoteDevice(device.getAdders()).connectGatt(context,false,this);
            status = 1;
        }

        /**
         * 注册监听
         * @param event 事件
         */
        @Override
        public void addServiceEvent(IBluetoothServiceEvent event) {
            // The list is copy-on-write, so callbacks can iterate it while listeners are added or
            // removed from other threads.
            if(!events.contains(event)){
                events.add(event);
            }
        }

        /**
         * 删除监听
         * @param event 事件
         */
        @Override
        public void removeServiceEvent(IBluetoothServiceEvent event) {
            events.remove(event);
        }

        /**
         * 获取Gatt 服务器
         * @return Gatt
         */
        @Override
        public BluetoothGatt getGatt() {
            // Null until connect has been called.
            return bluetoothGatt;
        }

        @Override
        public int getDeviceId() {
            return deviceId;
        }

        @Override
        public IBDevice getCurrent() {
                return device;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public IBService[] getService() {
            // Returns the held array itself; it stays empty until a discovery with a write
            // characteristic succeeds.
            return services;
        }

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public boolean isServiced() {
            return isServiced;
        }

        @Override
        public boolean isConnected() {
            return isConnected;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            // Any state other than connected, including disconnecting, resets the flags, sets
            // status to 0 and closes the client. On connect, the service list only arrives later, in
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // status stays 1 from connect until discovery sets it to 3, 0 or -100.
                isConnected = true;
                Log.d(TAG,"建立连接，读取服务");
                gatt.discoverServices();
            } else {
                this.isConnected = false;
                this.status = 0;
                this.isServiced = false;
                gatt.close();
                Log.d(TAG,"建立连接，失败");
            }

            // Runs in both branches; after a disconnect the listener sees the final state once and
            // is then dropped.
            update();

        }


        /**
         * 服务发现回调
         * @param gatt
         * @param status
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> services = gatt.getServices();
                // Each platform service is wrapped, which copies its characteristics into an array
                // at this point.
                IBService[] bEntries = new IBService[services.size()];
                int i = 0;
                for (BluetoothGattService service : services) {
                    bEntries[i] = new ServiceImp(service);
                    i++;
                }

                // Readiness depends only on whether this call returns a characteristic; when none
                // is found, the connection reports status -100, and update then drops the
                // listeners because isConnected is false.
                BluetoothGattCharacteristic characteristic = BluetoothUtils.getWriteCharacteristic(gatt);

                if(characteristic == null){
                    this.status =  -100;
                    this.isConnected = false;
                    this.isServiced = false;
                }else{
                    isServiced = true;
                    this.status = 3;
                    // Notification setup runs only on the ready path, before services are
                    // published and listeners are told.
                    BluetoothUtils.setupNotification(bluetoothGatt);
                    // The new array is published only on success; the -100 path keeps the earlier
                    // array.
                    this.services = bEntries;
                    Log.d(TAG,"读取服务数据 ："+services.size());
                }
            } else {
                // isConnected is not changed here, so after a discovery failure the listeners are
                // kept.
                this.status = 0;
                Log.d(TAG,"读取服务，失败 ：");
                isServiced = false;
            }

            update();
        }

        /**
         * Listeners are notified before they are cleared, so the final disconnected state still
         * reaches them; reversing the order would lose that report.
         */
        private void update() {

            if (connectionEvent != null) {
                connectionEvent.onConnectionStateChange(service, this);
            }

            if (!this.isConnected) {
                this.connectionEvent = null;
                events.clear();
            }

        }

        @Override
        public void sendFile(byte[] data) {

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            for (IBluetoothServiceEvent event : events) {
                // Listeners get the manager rather than this proxy, and the value as read from the
                // characteristic, which may be null.
                event.onCharacteristicRead(service, characteristic, characteristic.getValue(), status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            for (IBluetoothServiceEvent event : events) {
                // Each notification or indication is passed to every registered listener.
                event.onCharacteristicChanged(service, characteristic, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            for (IBluetoothServiceEvent event : events) {

                // A null value is replaced with an empty array, so write listeners never see null.
                byte[] payload = characteristic.getValue();
                if(payload == null){
                    payload = new byte[0];
                }
                event.onCharacteristicWrite(service, characteristic, payload, status);
            }
        }

        /**
         * Descriptor writes, including the notification setup, are not passed to any listener.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        /**
         * The four-argument overload is the one the platform calls from API 33 on; reads are not
         * passed to listeners.
         */
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            super.onDescriptorRead(gatt, descriptor, status, value);
        }

        @Override
        public boolean readCharacteristic(int id) {
            BluetoothGattCharacteristic characteristic = getCharacteristic(id);
            // false means not connected or no characteristic with this instance id; true only
            // means the read was queued.
            if (this.isConnected && characteristic != null) {
                return bluetoothGatt.readCharacteristic(characteristic);
            }
            return false;
        }



        /**
         * 获取蓝牙具特征值
         * @param id 特征号
         * @return 特征
         */
        private BluetoothGattCharacteristic getCharacteristic(int id) {
            // Services are searched in discovery order and the first characteristic with a
            // matching instance id wins; before discovery the array is empty, so the result is
            // null.
            BluetoothGattCharacteristic characteristic = null;
            for (IBService service : this.services) {
                characteristic = service.getCharacteristic(id);
                if (characteristic != null) {
                    break;
                }
            }
            return characteristic;
        }


        /**
         * 写入蓝牙设备
         * @param id
         * @param bytes
         * @param writeType
         * @return
         */
        @SuppressLint("MissingPermission")
        @Override
        public int writeCharacteristic(int id, byte[] bytes, int writeType) {
            BluetoothGattCharacteristic characteristic = getCharacteristic(id);
            // -1 means not connected or an unknown id. From API 33 the platform's int status code
            // is returned unchanged, while older versions map queued to 1 and refused to 0, so
            // callers must read the result according to the API level.
            if (isConnected && characteristic != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return  bluetoothGatt.writeCharacteristic(characteristic, bytes,writeType);
                }
                // Before API 33, the value and write type are stored on the shared characteristic
                // object before the write is queued.
                characteristic.setValue(bytes);
                characteristic.setWriteType(writeType);
                boolean queued =  bluetoothGatt.writeCharacteristic(characteristic);
                return  queued ? 1 : 0;
            }
            return -1;
        }

        @Override
        public boolean readDescriptor(BluetoothGattDescriptor descriptor) {
            // Unlike reads and writes of characteristics, this does not check isConnected.
            return bluetoothGatt.readDescriptor(descriptor);
        }

        @Override
        public int writeDescriptor(BluetoothGattDescriptor descriptor, byte[] bytes) {
            descriptor.setValue(bytes);
            // 1 means the write was queued and 0 means it was refused; there is no connection
            // check.
            boolean res = bluetoothGatt.writeDescriptor(descriptor);
            return res ? 1 : 0;
        }


        /**
         * 设置特征回调
         * @param id
         * @param enabled
         * @return
         */
        @Override
        public boolean setCharacteristicNotification(int id, boolean enabled) {
            BluetoothGattCharacteristic characteristic = getCharacteristic(id);
            if (this.isConnected && characteristic != null) {

                // The returned value reflects only this local registration, not the descriptor
                // write queued below.
                boolean result =  bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

                if(!characteristic.getDescriptors().isEmpty() && result){
                    // The first descriptor is taken as the one to write, whatever its UUID.
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptors().get(0);
                    // 启用或关闭通知
                    descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    // 写入 CCCD
                    bluetoothGatt.writeDescriptor(descriptor);
                }

                return result;
            }
            return false;
        }

    }

    /**
     * Wraps a discovered service, with a copy of its characteristic list taken at construction.
     */
    static class ServiceImp implements IBService {
        private final BluetoothGattService service;
        private BluetoothGattCharacteristic[] characteristics = new BluetoothGattCharacteristic[0];
        private UUID uuid;

        public ServiceImp(BluetoothGattService service) {
            this.service = service;
            // A null service leaves uuid null and the characteristic array empty.
            if (service != null) {
                uuid = service.getUuid();
                setup();
            }
        }

        @SuppressLint("MissingPermission")
        private void setup() {
            List<BluetoothGattCharacteristic> characteristics = this.service.getCharacteristics();
            this.characteristics = new BluetoothGattCharacteristic[characteristics.size()];
            characteristics.toArray(this.characteristics);
        }

        @Override
        public UUID getService() {
            return uuid;
        }

        @Override
        public BluetoothGattCharacteristic[] getCharacteristic() {
            return characteristics;
        }

        @Override
        public BluetoothGattDescriptor[] getDescriptor(int id) {
            // If several characteristics share the id, the descriptors of the last match are
            // returned; the result is empty when none matches.
            BluetoothGattDescriptor[] descriptors = new BluetoothGattDescriptor[0];
                for(BluetoothGattCharacteristic characteristic : characteristics){
                    if(id == characteristic.getInstanceId()){
                        descriptors = characteristic.getDescriptors().toArray(descriptors);
                    }
                }
            return descriptors;
        }

        @Override
        public BluetoothGattCharacteristic getCharacteristic(int id) {
            // Returns the first characteristic with this instance id, or null.
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                if (characteristic.getInstanceId() == id) {
                    return characteristic;
                }
            }
            return null;
        }

    }

    /**
     * 链接设备
     */
    public interface IBConnection extends Serializable {

        /**
         * 断开链接
         */
        void disconnect();

        /**
         * 连接器别名
         *
         * @return 连接 别名
         */
        String getName();

        /**
         * 获取链接服务器
         *
         * @return 服务集合
         */
        IBService[] getService();

        /**
         * 状态
         *
         * @return 状态
         */
        int getStatus();

        /**
         * In the proxy, true only after discovery returned a write characteristic; cleared on
         * disconnect or discovery failure.
         */
        boolean isServiced();

        boolean isConnected();

        /**
         * 发送文件
         *
         * @param bytes 文件数据
         */
        void sendFile(byte[] bytes);

        /**
         * 读数据
         *
         * @param id 目标
         * @return 读取成功：true 反之：false
         */
        boolean readCharacteristic(int id);

        /**
         * 写入数据
         *
         * @param id 写入目标
         * @param value 数据
         * @param writeType 写入类型
         * @return
         */
        int writeCharacteristic(int id, byte[] value, int writeType);

        /**
         * 读取特征配置
         * @param descriptor 配置对象
         * @return
         */
        boolean readDescriptor(BluetoothGattDescriptor descriptor);

        /**
         * 写入配置
         * @param descriptor 配置对象
         * @param bytes 写入配置
         * @return
         */
        int writeDescriptor(BluetoothGattDescriptor descriptor, byte[] bytes);

        /**
         * 设置设备
         * @param id 特征对象
         * @param enabled  是否启用状态回调
         * @return
         */
        boolean setCharacteristicNotification(int id, boolean enabled);

        /**
         * 获取当前设备
         * @return
         */
        IBDevice getCurrent();

        /**
         * 获取当前设备连接服务器
         * @return 设备连接器
         */
        BluetoothGatt getGatt();

        /**
         * 获取设备ID
         * @return
         */
        int getDeviceId();

        /**
         * 监听事件
         * @param event 事件
         */
        void addServiceEvent(IBluetoothServiceEvent event);

        /**
         * 监听事件句柄
         * @param event 事件
         */
        void removeServiceEvent(IBluetoothServiceEvent event);

        /**
         * 设置连接事件监听
         * @param ibConnectionEvent 事件
         */
        void setConnectionEvent(IBluetoothConnectionEvent ibConnectionEvent);

        /**
         * Opens the GATT link; it must be called on the proxy returned by
         * BluetoothManageService.connect, which only creates it.
         */
        void connect();

        /**
         * Clears the characteristic listeners but not the connection listener.
         */
        void removeEventAll();
    }

    /**
     * 设备信息
     */
    public interface IBDevice extends Serializable {
        /**
         * 名称
         *
         * @return 名称
         */
        String getName();

        /**
         * 别名
         *
         * @return 本地名称
         */
        String getLocalName();

        /**
         * 可连接
         *
         * @return true：可连接
         */
        boolean isConnectable();

        /**
         * 信号
         *
         * @return 信号
         */
        int getRSSI();

        /**
         * 地址
         *
         * @return 地址
         */
        String getAdders();

        /**
         * 设备ID
         * @return
         */
        int getDeviceId();
    }

    /**
     * 服务
     */
    public interface IBService {
        /**
         * UUID
         *
         * @return UUID
         */
        UUID getService();

        /**
         * 特征集合
         *
         * @return 特征集合
         */
        BluetoothGattCharacteristic[] getCharacteristic();

        /**
         * 描述集合
         * @param characteristic
         * @return
         */
        BluetoothGattDescriptor[] getDescriptor(int characteristic);

        /**
         * 特征实例
         *
         * @param characteristic 特征实例ID
         * @return 实例
         */
        BluetoothGattCharacteristic getCharacteristic(int characteristic);
    }

    /**
     * 连接事件
     */
    public interface IBluetoothConnectionEvent {
        /**
         * 状态变更
         * @param manager 管理服务
         * @param entry   连接设备
         */
        void onConnectionStateChange(BluetoothManageService manager, IBConnection entry);
    }

    /**
     * 特征回调事件
     */
    public interface IBluetoothServiceEvent {


        /**
         * 数据写入监听
         *
         * @param manageService Gatt 管理服务器
         * @param characteristic 特征
         * @param value 写入值
         * @param status 状态
         */
        void onCharacteristicWrite(BluetoothManageService manageService, BluetoothGattCharacteristic characteristic, byte[] value, int status);

        /**
         * 特征读取回调
         * @param manageService 管理服务器
         * @param characteristic 特征
         * @param value 读取值
         * @param status 读取状态
         */
        void onCharacteristicRead(BluetoothManageService manageService, BluetoothGattCharacteristic characteristic, byte[] value, int status);

        /**
         * 特征更改回调
         * @param characteristic 特征
         * @param value 更新值
         */
        void onCharacteristicChanged(BluetoothManageService manageService, BluetoothGattCharacteristic characteristic, byte[] value);
    }

    /**
     * 发现设备事件
     */
    public interface IBluetoothFoundEvent {
        /**
         * 发现设备
         * @param manageService 管理设备
         * @param device 设备信息
         */
        void onScanResult(BluetoothManageService manageService, IBDevice device);
    }


    /**
     * 发现设备事件
     */
    private IBluetoothFoundEvent foundDeviceEvent;

    /**
     * 发现设备事件
     * @param foundDeviceEvent
     */
    public void setFoundDeviceEvent(IBluetoothFoundEvent foundDeviceEvent) {
        // Only one listener is held; setting another replaces it, and null stops scan
        // notifications.
        this.foundDeviceEvent = foundDeviceEvent;
    }
}
