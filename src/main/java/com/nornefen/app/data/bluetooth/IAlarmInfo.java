package com.nornefen.app.data.bluetooth;

import android.content.Context;

import com.nornefen.app.R;
import com.nornefen.app.utils.RegisterAddress;

import java.io.Serializable;
import java.util.Map;

/**
 * Alarm texts from the home read: the labels of the set status bits.
 */
public interface IAlarmInfo extends Serializable {

    IAlarmInfo Empty = new IAlarmInfo() {
        @Override
        public String getAFEMessage() {
            return "-";
        }

        @Override
        public String getWarnMessage() {
            return "-";
        }

        @Override
        public String getBatteryMessage() {
            return "-";
        }
    };

    String getAFEMessage();

    String getWarnMessage();

    String getBatteryMessage();

    class AlarmImp implements IAlarmInfo {
        private final String afe, warn, battery;

        public AlarmImp(Context context, Map<Short, Serializable> data) {
            // Only the low 16 AFE bits are protections; 16, 17 and 23 are MOS and heating states.
            afe = getMessage(context, R.array.battery_afe_status, IBatteryInfo.BatteryImp.getInt(data, RegisterAddress.Adders.AFE_STATUS) & 0xFFFF);
            warn = getMessage(context, R.array.battery_warn_label, IBatteryInfo.BatteryImp.getInt(data, RegisterAddress.Adders.WARN_STATUS));
            battery = getMessage(context, R.array.battery_status_label, IBatteryInfo.BatteryImp.getInt(data, RegisterAddress.Adders.BATTERY_STATUS));
        }

        /**
         * Joins the labels of the set bits, label i naming bit i; none set gives the normal text.
         */
        private static String getMessage(Context context, int labels, int bits) {
            String[] names = context.getResources().getStringArray(labels);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                if ((bits >> i & 1) == 1) {
                    sb.append(sb.length() > 0 ? ", " : "").append(names[i]);
                }
            }
            return sb.length() > 0 ? sb.toString() : context.getString(R.string.steady_state);
        }

        @Override
        public String getAFEMessage() {
            return afe;
        }

        @Override
        public String getWarnMessage() {
            return warn;
        }

        @Override
        public String getBatteryMessage() {
            return battery;
        }
    }
}
