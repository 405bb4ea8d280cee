/*
 * Renders one cell voltage: its index after a "No." prefix, and its value in volts colored by
 * getColor(). Data of any other type leaves both views unchanged.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.data.bluetooth.ISingleVoltage;
import com.nornefen.app.utils.SourceProxy;

public class DeviceBatterySubView extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> {
    private final TextView textView1;
    private final TextView textView2;

    public DeviceBatterySubView(@NonNull View itemView) {
        super(itemView);
        textView1 = findViewById(R.id.text1);
        textView2 = findViewById(R.id.text2);
    }

    @Override
    public void setData(SourceProxy.SimpleItem data) {
        super.setData(data);
        if (data.getData() instanceof ISingleVoltage) {
            ISingleVoltage singleVoltage = (ISingleVoltage) data.getData();
            textView1.setText("No." + singleVoltage.getIndex());
            // The value is divided by 1000 and shown with two decimals, e.g. 3312 becomes "3.31V".
            textView2.setText(String.format("%.2fV", ((float) singleVoltage.getValue()) / 1000.0));
            textView2.setTextColor(singleVoltage.getColor());
        }
    }
}
