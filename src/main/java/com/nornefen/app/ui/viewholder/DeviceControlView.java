/*
 * Device control row with three buttons and a text field. Clicks are dispatched through a map from
 * view id to command, so setCommand wires a button only when its code equals that button's id. A
 * click on a button with no entry does nothing. The field's text can be set from a String and read
 * back through getValue, and getDevice returns the item's data when it is an IBDevice, else null.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.command.IControlTarget;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

import java.io.Serializable;
import java.util.HashMap;

public class DeviceControlView extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> implements View.OnClickListener, IControlTarget {
    private final Button button1;
    private final Button button2;
    private final Button button3;
    private final EditText editText;
    private int mTouchItemPosition = -1;
    private HashMap<Integer, ICommand> commands = new HashMap<>();
    public DeviceControlView(@NonNull View itemView) {
        super(itemView);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        editText = findViewById(R.id.editText);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        // Touching the field tags it with true; the listener returns false, so the touch still
        // reaches the field's own handling.
        editText.setOnTouchListener((v, event) -> {
            v.setTag(true);
            return false;
        });
    }
    @Override
    public void onClick(View v) {
        if(commands.get(v.getId()) != null){
            commands.get(v.getId()).execute();
        }
    }

    @Override
    public void setCommand(int code, ICommand command) {
        commands.put(code, command);
    }

    @Override
    public BluetoothManageService.IBDevice getDevice() {
        if(data.getData() instanceof BluetoothManageService.IBDevice){
            return (BluetoothManageService.IBDevice)data.getData();
        }
        return null;
    }

    @Override
    public void setData(SourceProxy.SimpleItem data) {
        super.setData(data);
        // Once the field has been touched, each setData gives it focus again and puts the cursor
        // after its last character.
        if(editText.getTag() != null){
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        }

    }

    @Override
    public void setValue(Serializable value) {
       // Values that are not Strings are ignored and leave the field as it is.
       if(value instanceof  String){
           editText.setText(value.toString());
       }
    }

    @Override
    public String getValue() {
        return editText.getText().toString();
    }
}
