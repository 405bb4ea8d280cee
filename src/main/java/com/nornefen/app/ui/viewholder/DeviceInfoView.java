/*
 * Lists a discovered Bluetooth device with its local name, its signal strength and one button that
 * runs an injected command. The texts are written only when the item's data is an IBDevice.
 * getDevice returns that data under the same check, or null otherwise.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.command.IDeviceTarget;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

public class DeviceInfoView extends SourceProxy.SimpleViewHolder<SourceProxy.IItems> implements View.OnClickListener, IDeviceTarget {
    private final TextView textView;
    private final TextView textView2;
    private final View button;
    private ICommand command;

    public DeviceInfoView(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text1);
        textView2 = itemView.findViewById(R.id.text2);
        button = findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    @Override
    public void setData(SourceProxy.IItems data) {
        super.setData(data);
        if(data.getData() instanceof BluetoothManageService.IBDevice) {
            BluetoothManageService.IBDevice item = (BluetoothManageService.IBDevice) data.getData();
            textView.setText(item.getLocalName());
            // The RSSI is read through getDevice(), which returns the same object as item here,
            // and gets a "dbm" suffix, e.g. -67 shows as "-67dbm".
            textView2.setText(getDevice().getRSSI() + "dbm");
        }
    }

    @Override
    public void onClick(View v) {
        if (command != null) {
            command.execute();
        }
    }

    @Override
    public BluetoothManageService.IBDevice getDevice() {
        if(data.getData() instanceof BluetoothManageService.IBDevice) {
            return (BluetoothManageService.IBDevice) data.getData();
        }
        return null;
    }

    @Override
    public void setCommand(ICommand command) {
        // A null command is ignored, so once a command is set it can be replaced but not cleared.
        if(command != null){
            this.command = command;
        }
    }
}
