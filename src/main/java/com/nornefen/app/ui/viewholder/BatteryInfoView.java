/*
 * Shows six readings from an IBatteryInfo in six text views, taken by position from getVoltages().
 * Placeholder texts are written first. They are replaced only when the data is an IBatteryInfo
 * whose array has exactly six entries, so any other data or array length leaves the dashes.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.data.bluetooth.IBatteryInfo;
import com.nornefen.app.utils.SourceProxy;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BatteryInfoView extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> {
    private final TextView textView1;
    private final TextView textView2;
    private final TextView textView3;
    private final TextView textView4;
    private final TextView textView5;
    private final TextView textView6;

    public BatteryInfoView(@NonNull View itemView) {
        super(itemView);
        textView1 = findViewById(R.id.text1);
        textView2 = findViewById(R.id.text2);
        textView3 = findViewById(R.id.text3);
        textView4 = findViewById(R.id.text4);
        textView5 = findViewById(R.id.text5);
        textView6 = findViewById(R.id.text6);
    }

    @Override
    public void setData(SourceProxy.SimpleItem data) {
        super.setData(data);
        textView1.setText("-V");
        textView2.setText("-A");
        textView3.setText("-mV");
        textView4.setText("-mV");
        textView5.setText("-mV");
        textView6.setText("-");
        if (data.getData() instanceof IBatteryInfo) {
            IBatteryInfo batteryInfo = (IBatteryInfo) data.getData();
            if (batteryInfo.getVoltages().length == 6) {
                // Entry 1 is rounded half-up to three decimals before display, e.g. 2.34567
                // becomes 2.346 and shows as "2.346A".
                double current = BigDecimal.valueOf(batteryInfo.getVoltages()[1]).setScale(3, RoundingMode.HALF_UP).doubleValue();
                textView1.setText(batteryInfo.getVoltages()[0]+"V");
                textView2.setText(current+"A");
                // Entries 2 to 5 are cast to int, which drops any fraction: 3312.9 shows as
                // "3312mV".
                textView3.setText((int)batteryInfo.getVoltages()[2]+"mV");
                textView4.setText((int)batteryInfo.getVoltages()[3]+"mV");
                textView5.setText((int)batteryInfo.getVoltages()[4]+"mV");
                textView6.setText(((int) batteryInfo.getVoltages()[5])+"");
            }
        }
    }
}
