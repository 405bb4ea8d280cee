// STAND-IN, test code only: the BMS device played through Robolectric's Bluetooth shadows (see below).
package com.nornefen.app.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN, test code only: a BMS (the battery's management board), the Bluetooth LE peripheral
 * the app talks to, which can't be had here. It plays one through Robolectric's Bluetooth shadows
 * as ../shared/protocol.md describes the link: it advertises the name held in its BT-code
 * registers to the app's LE scan, accepts connectGatt, offers the ff00 service (ff02 write, ff01
 * notify) and answers every complete request frame written to ff02 with one notification on ff01,
 * computed from its per-byte register memory and the request: reads, writes (echoed) and the
 * three firmware-upload steps. A write to register 0 or 1 (shutdown, restart) drops the link
 * instead of answering. Create one per test, after Robolectric has set up the adapter.
 */
public class BmsDevice {
    public static final int RSSI = -58;

    private static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PACKET_SIZE = 128;
    private static final int RTC = 0x15;
    private static final int BT_CODE = 1032;

    private final String address;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Registers 0..0xFFF, two bytes each, big-endian. */
    private final byte[] memory = new byte[0x1000 * 2];
    private final ByteBuffer registers = ByteBuffer.wrap(memory);
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private boolean writable = true;
    private boolean refusingUpload = false;
    private long ticked = System.currentTimeMillis();
    private ScanResult advertisement;
    private Link link;
    private byte[] firmware;

    public BmsDevice(String address) {
        this(address, "JW" + address.replace(":", "").substring(8));
    }

    public BmsDevice(String address, String name) {
        this.address = address;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(this::accept);
        powerUp(name);
        advertise();
    }

    /** A device whose ff00 service lacks the ff02 write characteristic (one the app can't use). */
    public BmsDevice withoutWriteCharacteristic() {
        writable = false;
        return this;
    }

    /** A device that answers the firmware-update request with a refusal. */
    public BmsDevice refusingUpload() {
        refusingUpload = true;
        return this;
    }

    /** The live register memory: register r is bytes 2r and 2r+1. */
    public byte[] getMemory() {
        return memory;
    }

    /** The firmware stored by the last update, null before any. */
    public byte[] getFirmware() {
        return firmware;
    }

    /** Drops the link as a device going down does. */
    public void dropLink() {
        if (link != null) {
            ShadowBluetoothGatt shadow = Shadow.extract(link.gatt);
            link = null;
            shadow.notifyDisconnection(address);
        }
    }

    private void powerUp(String name) {
        int pack = 0;
        for (int i = 0; i < 16; i++) {
            int cell = i == 5 ? 3342 : i == 11 ? 3261 : 3300 + i % 4;
            registers.putShort((0x20 + i) * 2, (short) cell);
            pack += cell;
        }
        short[] temperatures = {31, 24, 23, -5};
        for (int i = 0; i < 4; i++) {
            registers.putShort(i * 2, temperatures[i]);
        }
        registers.putInt(0x04 * 2, pack);
        registers.putInt(0x06 * 2, 1250);
        registers.putInt(0x08 * 2, 76000);
        // AFE: bit 16 discharge MOS on, bit 17 charge MOS on, one protection bit
        registers.putInt(0x0C * 2, 1 << 17 | 1 << 16 | 1 << 3);
        registers.putShort(0x0E * 2, (short) 0x0002);
        registers.putShort(0x0F * 2, (short) 0x0001);
        registers.putShort(0x13 * 2, (short) 0x0102);
        put(0x14, new byte[]{76, 98});
        put(0x18, new byte[]{16, 0});
        registers.putShort(0x1A * 2, (short) 12);
        // settings, each in the range the app lets a user set
        int[][] settings = {{512, 16}, {518, 300}, {519, 600}, {520, 584}, {521, 500}, {522, 3600}, {523, 2000},
                {524, 30}, {525, 100}, {528, 3650}, {529, 3400}, {530, 1000}, {531, 2000}, {532, 3400}, {533, 30},
                {534, 1000}, {535, 2500}, {536, 2900}, {537, 1000}, {538, 100}, {539, 1000}, {540, 150}, {541, 500},
                {542, 300}, {543, 200}, {544, 60}, {545, 1000}, {546, 55}, {547, 50}, {548, 0}, {549, 5},
                {550, 65}, {551, 60}, {552, -20}, {553, -15}, {1024, 3000}, {1025, 12}, {1030, 72}, {1031, 5}};
        for (int[] setting : settings) {
            registers.putShort(setting[0] * 2, (short) setting[1]);
        }
        registers.putFloat(526 * 2, 0.5f);
        registers.putInt(0x402 * 2, 100000);
        registers.putInt(0x404 * 2, 100000);
        put(560, "SN2403150001".getBytes(StandardCharsets.US_ASCII));
        put(566, "BMSWORKS".getBytes(StandardCharsets.US_ASCII));
        put(570, "JW-16S-100A".getBytes(StandardCharsets.US_ASCII));
        put(582, "SOLARCO".getBytes(StandardCharsets.US_ASCII));
        put(586, "SC-51V-100AH".getBytes(StandardCharsets.US_ASCII));
        put(598, "20240315".getBytes(StandardCharsets.US_ASCII));
        put(BT_CODE, name.getBytes(StandardCharsets.US_ASCII));
        // event log: packed times from 1048, their codes from 1096
        for (int i = 0; i < 3; i++) {
            registers.putInt((1048 + 2 * i) * 2, 2 << 26 | 3 << 22 | (15 + i) << 17 | 8 << 12 | 5 * i << 6 | 9);
            registers.putInt((1096 + 2 * i) * 2, 1 << (2 + 3 * i));
        }
        // the password (0x0603) stays 0 0 0 0; the clock runs a day behind
        Calendar clock = Calendar.getInstance();
        clock.add(Calendar.DAY_OF_MONTH, -1);
        setClock(clock);
    }

    private void put(int register, byte[] bytes) {
        System.arraycopy(bytes, 0, memory, register * 2, bytes.length);
    }

    private void advertise() {
        byte[] text = name().getBytes(StandardCharsets.US_ASCII);
        byte[] record = ByteBuffer.allocate(5 + text.length)
                .put(new byte[]{2, 1, 6, (byte) (text.length + 1), 9}).put(text).array();
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(name());
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        Set<ScanResult> results = ReflectionHelpers.getField(scanner, "scanResults");
        results.remove(advertisement);
        advertisement = new ScanResult(device, ScanRecord.parseFromBytes(record), RSSI, SystemClock.elapsedRealtimeNanos());
        scanner.addScanResult(advertisement);
    }

    private String name() {
        String text = new String(memory, BT_CODE * 2, 24, StandardCharsets.US_ASCII);
        return (text.indexOf(0) < 0 ? text : text.substring(0, text.indexOf(0))).trim();
    }

    /** A new GATT link from the app's connectGatt: offer the service and report the connection. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, 1,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        if (writable) {
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, 2,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        link = new Link(gatt, shadow.getGattCallback(), notify);
        shadow.setGattCallback(link);
        frame.reset();
        handler.post(() -> shadow.notifyConnection(address));
    }

    /** Joins written pieces until a whole frame is in, then answers it. */
    private void receive(byte[] piece) {
        frame.write(piece, 0, piece.length);
        byte[] f = frame.toByteArray();
        if (f.length < 7) {
            return;
        }
        int length = f[0] != 0x16 ? 0 : f[1] == 0x03 ? 8 : f[1] == 0x10 ? 9 + (f[6] & 0xFF) : f[1] == 0x45 ? 7 + (f[4] & 0xFF) : 0;
        if (f.length < length) {
            return;
        }
        frame.reset();
        if (length > 0 && crc16(f, length - 2) == ((f[length - 2] & 0xFF) | (f[length - 1] & 0xFF) << 8)) {
            answer(Arrays.copyOf(f, length));
        }
    }

    private void answer(byte[] f) {
        int register = (f[2] & 0xFF) << 8 | f[3] & 0xFF;
        byte[] reply;
        tick();
        if (f[1] == 0x03) {
            int n = 2 * ((f[4] & 0xFF) << 8 | f[5] & 0xFF);
            reply = withData(f, Arrays.copyOfRange(memory, register * 2, register * 2 + n));
        } else if (f[1] == 0x10) {
            if (register <= 1) {
                handler.post(this::dropLink);
                return;
            }
            int n = f[6] & 0xFF;
            System.arraycopy(f, 7, memory, register * 2, n);
            if (register < BT_CODE + 12 && register * 2 + n > BT_CODE * 2) {
                advertise();
            }
            reply = Arrays.copyOf(f, 6);
        } else {
            reply = withData(f, upload(register, Arrays.copyOfRange(f, 5, f.length - 2)));
        }
        int crc = crc16(reply, reply.length);
        byte[] value = ByteBuffer.allocate(reply.length + 2).put(reply).put((byte) crc).put((byte) (crc >> 8)).array();
        Link to = link;
        handler.post(() -> to.notifyApp(value));
    }

    /** Reply data for the update request (0x1007), a packet (0x1008) and the end check (0x1009). */
    private byte[] upload(int register, byte[] data) {
        if (register == 0x1007) {
            if (refusingUpload) {
                return new byte[]{1, 0, 0};
            }
            firmware = new byte[ByteBuffer.wrap(data).getInt(2)];
            return new byte[]{0, (byte) (PACKET_SIZE >> 8), (byte) PACKET_SIZE};
        } else if (register == 0x1008) {
            int offset = (((data[0] & 0xFF) << 8 | data[1] & 0xFF) - 1) * PACKET_SIZE;
            boolean stored = firmware != null && offset >= 0 && offset + data.length - 2 <= firmware.length;
            if (stored) {
                System.arraycopy(data, 2, firmware, offset, data.length - 2);
            }
            return new byte[]{0, (byte) (stored ? 0 : 1)};
        }
        boolean match = firmware != null && crc16(firmware, firmware.length) == ((data[2] & 0xFF) | (data[3] & 0xFF) << 8);
        return new byte[]{(byte) (match ? 0 : 1), 0};
    }

    private static byte[] withData(byte[] request, byte[] data) {
        return ByteBuffer.allocate(5 + data.length).put(request, 0, 4).put((byte) data.length).put(data).array();
    }

    /** Modbus CRC-16: polynomial 0xA001 reflected, start 0xFFFF. */
    private static int crc16(byte[] bytes, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /** The RTC registers: year - 2022 and month, day and hour, minute and second. */
    private void setClock(Calendar clock) {
        put(RTC, new byte[]{(byte) (clock.get(Calendar.YEAR) - 2022), (byte) (clock.get(Calendar.MONTH) + 1),
                (byte) clock.get(Calendar.DAY_OF_MONTH), (byte) clock.get(Calendar.HOUR_OF_DAY),
                (byte) clock.get(Calendar.MINUTE), (byte) clock.get(Calendar.SECOND)});
    }

    /** Moves the RTC on by the whole seconds passed since the last tick. */
    private void tick() {
        int seconds = (int) ((System.currentTimeMillis() - ticked) / 1000);
        if (seconds > 0) {
            ticked += seconds * 1000L;
            byte[] t = Arrays.copyOfRange(memory, RTC * 2, RTC * 2 + 6);
            Calendar clock = Calendar.getInstance();
            clock.clear();
            clock.set(2022 + t[0], t[1] - 1, t[2], t[3], t[4], t[5] + seconds);
            setClock(clock);
        }
    }

    /** One GATT link: passes the shadow's callbacks on to the app's, taking in what it writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.app = app;
            this.notify = notify;
        }

        /** Runs an app callback as BluetoothGatt does: an exception thrown in it is logged, not passed on. */
        void deliver(Runnable callback) {
            try {
                callback.run();
            } catch (RuntimeException e) {
                Log.w("BluetoothGatt", "Unhandled exception in callback", e);
            }
        }

        /** Sends a notification on ff01 while this link is up and the app has enabled them. */
        void notifyApp(byte[] value) {
            byte[] config = notify.getDescriptor(CLIENT_CONFIG).getValue();
            if (link == this && Arrays.equals(config, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notify.setValue(value);
                deliver(() -> app.onCharacteristicChanged(gatt, notify, value));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            deliver(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // discovery takes a moment on a real link
            handler.post(() -> deliver(() -> app.onServicesDiscovered(g, status)));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (link == this && WRITE.equals(characteristic.getUuid())) {
                receive(characteristic.getValue());
            }
            deliver(() -> app.onCharacteristicWrite(g, characteristic, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            deliver(() -> app.onDescriptorWrite(g, descriptor, status));
        }
    }
}
