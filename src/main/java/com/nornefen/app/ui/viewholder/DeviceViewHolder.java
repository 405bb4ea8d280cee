/*
 * Row that sends taps on its optional button and scan views to one command: the scan view calls
 * undo and any other registered view calls execute.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;

import com.nornefen.app.R;
import com.nornefen.app.command.IDeviceTarget;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

public class DeviceViewHolder extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> implements IDeviceTarget, View.OnClickListener {
    private ICommand command;

    public DeviceViewHolder(View itemView) {
        super(itemView);
        // Either view may be absent from the inflated layout, so a listener is attached only when
        // the lookup returns a view.
        View view = findViewById(R.id.button);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = findViewById(R.id.scan);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void setCommand(ICommand command) {
        // A null argument is ignored, so an earlier command stays in place rather than being
        // cleared.
        if (command != null) {
            this.command = command;
        }
    }

    @Override
    public void onClick(View view) {
        if (command != null) {
            if (view.getId() == R.id.scan) {
                command.undo();
            } else {
                command.execute();
            }

        }
    }

    @Override
    public BluetoothManageService.IBDevice getDevice() {
        return null;
    }
}
