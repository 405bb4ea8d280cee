/*
 * Shows three alarm messages from an IAlarmInfo, one per text view, in the order AFE, warning and
 * battery. Data of any other type leaves all three views untouched.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.data.bluetooth.IAlarmInfo;
import com.nornefen.app.utils.SourceProxy;

public class DeviceAlarmView extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> {
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;

    public DeviceAlarmView(@NonNull View itemView) {
        super(itemView);
        textView1 = findViewById(R.id.text1);
        textView2 = findViewById(R.id.text2);
        textView3 = findViewById(R.id.text3);
    }

    @Override
    public void setData(SourceProxy.SimpleItem data) {
        super.setData(data);
        if (data.getData() instanceof IAlarmInfo) {
            IAlarmInfo alarmInfo = (IAlarmInfo) data.getData();
            textView1.setText(alarmInfo.getAFEMessage());
            textView2.setText(alarmInfo.getWarnMessage());
            textView3.setText(alarmInfo.getBatteryMessage());
        }
    }
}
