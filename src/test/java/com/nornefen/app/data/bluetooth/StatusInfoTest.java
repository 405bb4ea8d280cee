/*
 * Builds a register map from CRC-framed read replies decoded by BufferTypeTest.read, then checks
 * the values and alarm texts that IBatteryInfo.BatteryImp and IAlarmInfo.AlarmImp derive from it.
 * Robolectric supplies the string arrays the alarm messages are built from.
 */
package com.nornefen.app.data.bluetooth;

import static com.nornefen.app.utils.BufferTypeTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nornefen.app.R;
import com.nornefen.app.utils.RegisterAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatusInfoTest {

    @Test
    public void homeReadGivesBatteryAndAlarms() {
        // As in the app, RegisterAddress initialises before its Adders enum.
        assertEquals(18, RegisterAddress.HOME_DEVICE_READ_INFO.length);
        Map<Short, Serializable> map = new HashMap<>();
        // Each read call is a separate reply, so the map is merged with putAll as replies arrive.
        map.putAll(read(0x04, 0, 0, 0xCB, 0x20, 0xFF, 0xFF, 0xFA, 0x24)); // 52000 mV, -1500 mA
        map.putAll(read(0x13, 1, 2, 87, 100)); // version, SOC 87 %
        map.putAll(read(0x18, 4, 1, 0, 0, 0, 12, 0, 0)); // 4 cells, 12 cycles
        map.putAll(read(0x0C, 0, 0x02, 0, 0x03, 0, 0x04, 0, 0, 0, 0, 0, 0)); // AFE bits 17, 1, 0; warn bit 2
        map.putAll(read(0x402, 0, 0x01, 0x86, 0xA0)); // FCC 100000 mAh
        map.putAll(read(0x08, 0, 0x01, 0x53, 0xD8)); // remaining 87000 mAh
        // Registers 0x20 to 0x23 hold 3300, 3350, 3310 and 3305 mV; only four are cells, since
        // 0x18 gives 4.
        map.putAll(read(0x20, 0x0C, 0xE4, 0x0D, 0x16, 0x0C, 0xEE, 0x0C, 0xE9, 0, 0, 0, 0));

        IBatteryInfo battery = new IBatteryInfo.BatteryImp(map);
        // Voltage 52000 mV gives 52.0 and current -1500 mA gives -1.5, then the highest cell 3350,
        // the lowest 3300, their gap 50 and the 12 cycles.
        assertArrayEquals(new double[]{52.0, -1.5, 3350, 3300, 50, 12}, battery.getVoltages(), 0);
        assertEquals(87, battery.getSoc());
        // getCapacity formats the 100000 at 0x402 as "100.0"; totalCapacity formats the 87000 at
        // 0x08 as "87.0".
        assertEquals("100.0", battery.getCapacity());
        assertEquals("87.0", battery.totalCapacity());
        // The 32-bit value at 0x0C is 0x00020003, so status index 17 is set and 16 is clear.
        assertEquals(1, battery.getStatusInfo()[17]);
        assertEquals(0, battery.getStatusInfo()[16]);
        // The cell array length follows the count in 0x18, not the six registers read from 0x20.
        assertEquals(4, battery.getBattery().length);
        assertEquals(3350, battery.getBattery()[1].getValue());

        Context context = RuntimeEnvironment.getApplication();
        String[] afe = context.getResources().getStringArray(R.array.battery_afe_status);
        IAlarmInfo alarm = new IAlarmInfo.AlarmImp(context, map);
        // Bit 17 (charge MOS on) is a state, not an alarm.
        assertEquals(afe[0] + ", " + afe[1], alarm.getAFEMessage());
        assertEquals(context.getResources().getStringArray(R.array.battery_warn_label)[2], alarm.getWarnMessage());
        assertEquals(context.getString(R.string.steady_state), alarm.getBatteryMessage());
    }
}
