/*
 * Presents a ControlItem as a single button that acts as a write target. A click runs the injected
 * command, which can read the confirmation message, the command code and the value to send from
 * this holder. The code is always the first entry of the item's command array, the value is the
 * item's Short data as bytes, and the declared length is 2.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.command.IWriteTarget;
import com.nornefen.app.data.ControlItem;
import com.nornefen.app.utils.BufferUtils;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

public class ButtonViewItem extends SourceProxy.SimpleViewHolder<ControlItem> implements View.OnClickListener, IWriteTarget {
    private Button button;
    private ICommand command;
    public ButtonViewItem(@NonNull View itemView) {
        super(itemView);
        button = findViewById(R.id.button1);
        if(button != null){
            button.setOnClickListener(this);
        }
    }
    @Override
    public String getMessage() {
        // Appends the item's title after the R.string.Is_it_set text, separated by one space.
        return itemView.getContext().getString(R.string.Is_it_set) + " " + data.getTitle();
    }
    @Override
    public void setData(ControlItem data) {
        super.setData(data);
        button.setText(data.getTitle());
    }
    @Override
    public void onClick(View v) {
        if(command != null) command.execute();
    }
    @Override
    public short getSendCmd() {
        return data.getCommands()[0];
    }
    @Override
    public byte[] getValue() {
        // Data that is not a Short yields an empty array.
        if(data.getData() instanceof Short){
            return BufferUtils.shortToBytes((Short)data.getData());
        }
        return new byte[0];
    }
    @Override
    public void setCommand(ICommand command) {
        this.command = command;
    }
    @Override
    public int getLength() {
        return 2;
    }
}
