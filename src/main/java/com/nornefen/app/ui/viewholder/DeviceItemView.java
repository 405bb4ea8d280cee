/*
 * Shows one device's details from an IDeviceInfo: its name, device and battery versions, battery
 * count and a time text, plus a progress bar for low status values. The single button runs an
 * injected command. setCommand ignores null, so a command once set can only be replaced.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.command.IDeviceTarget;
import com.nornefen.app.data.bluetooth.IDeviceInfo;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

public class DeviceItemView extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> implements View.OnClickListener, IDeviceTarget {
    private final TextView textView1;
    private final TextView textView2;
    private final TextView textView3;
    private final TextView textView4;
    private final TextView textView5;
    private final ProgressBar progressBar;
    ICommand command;

    public DeviceItemView(@NonNull View itemView) {
        super(itemView);
        textView1 = findViewById(R.id.text1);
        textView2 = findViewById(R.id.text2);
        textView3 = findViewById(R.id.text3);
        textView4 = findViewById(R.id.text4);
        textView5 = findViewById(R.id.text5);
        progressBar = findViewById(R.id.progress_bar);
        // The button view must exist in the layout; its clicks go to onClick.
        findViewById(R.id.button).setOnClickListener(this);
    }

    @Override
    public void setData(SourceProxy.SimpleItem data) {
        super.setData(data);
        // The bar is hidden first and shown again only when the data is an IDeviceInfo whose
        // status is below 3, e.g. status 2 shows it and status 3 leaves it hidden.
        progressBar.setVisibility(View.GONE);
        if (data.getData() instanceof IDeviceInfo) {
            IDeviceInfo deviceInfo = (IDeviceInfo) data.getData();
            textView1.setText(deviceInfo.getName());
            textView2.setText(deviceInfo.getDeviceVersion());
            textView3.setText(deviceInfo.getBatteryVersion());
            // A count of 0 shows "-"; any other count gets an S suffix, e.g. 16 becomes "16S".
            if(deviceInfo.getBatteryCount() != 0){
                textView4.setText(String.format("%dS", deviceInfo.getBatteryCount()));
            }else {
                textView4.setText("-");
            }
            textView5.setText(deviceInfo.getTime());
            if(deviceInfo.getStatus() < 3){
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (command != null) {
            command.execute();
        }
    }

    @Override
    public void setCommand(ICommand command) {
        if(command != null){
            this.command = command;
        }
    }

    @Override
    public BluetoothManageService.IBDevice getDevice() {
        return null;
    }
}
