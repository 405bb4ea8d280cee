/*
 * Editable value row that keeps the bound item's value in step with the text field; on a button
 * tap it validates the value and fires the write command. The command then reads the register
 * code, the encoded bytes, their length and a confirmation message through the IWriteTarget
 * getters. The encoding follows the item's declared type: Integer and Long become four big-endian
 * bytes, Short and Character two bytes, and Float four bytes after rounding to four decimals.
 */
package com.nornefen.app.ui.viewholder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nornefen.app.R;
import com.nornefen.app.command.IWriteTarget;
import com.nornefen.app.data.BluetoothValueItem;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.RegisterAddress;
import com.nornefen.app.utils.SourceProxy;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class ValueButtonView extends SourceProxy.SimpleViewHolder<BluetoothValueItem> implements TextWatcher, View.OnClickListener, IWriteTarget {
    private ICommand command;
    private final TextView textView1, textView2;
    private final Button button;
    private EditText editText;
    private View box_view;

    public ValueButtonView(View itemView) {
        super(itemView);
        textView2 = findViewById(R.id.text2);
        textView1 = findViewById(R.id.text1);
        button = findViewById(R.id.text3);
        editText = findViewById(R.id.editText);
        box_view = findViewById(R.id.linearLayout);
        editText.addTextChangedListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public String getMessage() {
        // Joins the setting string resource, a space, the item title and a question mark.
        return itemView.getResources().getString(R.string.setting) + " " + data.getTitle() + "?";
    }

    @Override
    public void setData(BluetoothValueItem deviceItem) {
        super.setData(deviceItem);
        textView1.setText(deviceItem.getTitle());
        textView2.setText(deviceItem.getValueName());
        // The watcher is already attached at this point, so this setText also reaches
        // afterTextChanged and writes the same text back into the item.
        editText.setText(deviceItem.getValue());
        button.setText(deviceItem.getAction());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit overwrites the item's value at once, so getValue encodes the latest text.
        data.setValue(editable.toString());
    }

    @Override
    public void onClick(View view) {
        // Validation is done by the item; on failure the toast shows min and max cut down to whole
        // numbers.
        if (data.checkInputValue()) {
            if (command != null) {
                command.execute();
            }
        } else {
            Toast.makeText(itemView.getContext(),
                    String.format(itemView.getResources().getString(R.string.value_error), (int) data.getMin() + "", (int) data.getMax() + ""),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public short getSendCmd() {
        return data.getCmd();
    }

    @Override
    public byte[] getValue() {
        byte[] result = new byte[0];
        // An empty value, or any exception caught below, yields a zero-length array.
        if (!TextUtils.isEmpty(data.getValue())) {
            try {
                int value = 0;
                // Float values are parsed separately below; every other type goes through
                // Integer.parseInt, so a Long outside the int range throws and yields an empty
                // result.
                if (!data.getType().equals(Float.class)) {
                    value = Integer.parseInt(data.getValue());
                }
                if (data.getType().equals(Integer.class) || data.getType().equals(Long.class)) {
                    if (data.getCmd() == RegisterAddress.Adders.READ_WRITE_FCC.getCode()) {
                        // For this register the entered value is scaled by 1000: 5 becomes 5000,
                        // which is encoded as 00 00 13 88.
                        value = value * 1000;
                    }
                    ByteBuffer buffer = ByteBuffer.allocate(4);
                    buffer.order(ByteOrder.BIG_ENDIAN);
                    buffer.putInt(value);
                    result = buffer.array();
                } else if (data.getType().equals(Short.class)) {
                    ByteBuffer buffer = ByteBuffer.allocate(2);
                    // ByteBuffer is big-endian by default, so shorts use the same order as the
                    // integer case; 300 gives 01 2C.
                    buffer.putShort((short) value);
                    result = buffer.array();
                } else if (data.getType().equals(Character.class)) {
                    ByteBuffer buffer = ByteBuffer.allocate(2);
                    buffer.putChar((char) value);
                    result = buffer.array();
                } else if (data.getType().equals(Float.class)) {
                    ByteBuffer buffer = ByteBuffer.allocate(4);
                    // Formatting with Locale.US keeps a dot as the decimal separator, and the
                    // round trip rounds to four decimals, so "1.23456" is encoded as 1.2346.
                    buffer.putFloat(Float.parseFloat(String.format(Locale.US, "%.4f", Float.parseFloat(data.getValue()))));
                    result = buffer.array();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    public int getLength() {
        // Reports 4 for Long, Integer and Float and 2 for every other type, matching the buffer
        // sizes that getValue allocates for the encoded types.
        return data.getType().equals(Long.class) || data.getType().equals(Integer.class)
                || data.getType().equals(Float.class) ? 4 : 2;
    }

    @Override
    public void setCommand(ICommand command) {
        this.command = command;
    }
}
