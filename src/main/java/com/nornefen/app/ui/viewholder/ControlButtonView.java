/*
 * Lets one ControlItem offer several choices, each a view that runs the same injected command when
 * clicked. A click records the position of the tapped view in index, and the write-target methods
 * then read it. getSendCmd picks the command code at that position and getMessage quotes that
 * view's text, so the command must run after index is set, as onClick does.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.command.IWriteTarget;
import com.nornefen.app.data.ControlItem;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

import java.nio.ByteBuffer;

public class ControlButtonView extends SourceProxy.SimpleViewHolder<ControlItem> implements View.OnClickListener, IWriteTarget {
    int index;
    private ICommand command;
    View[] buttons = new View[0];

    public ControlButtonView(@NonNull View itemView) {
        super(itemView);
        // Three buttons are used when button1 exists, otherwise six text views when text1 exists;
        // with neither, the array stays empty and no listener is set.
        if (findViewById(R.id.button1) != null) {
            this.buttons = new View[]{findViewById(R.id.button1), findViewById(R.id.button2), findViewById(R.id.button3)};
        } else if(findViewById(R.id.text1) != null){
            this.buttons = new View[]{findViewById(R.id.text1), findViewById(R.id.text2), findViewById(R.id.text3),findViewById(R.id.text4),findViewById(R.id.text5),findViewById(R.id.text6)};
        }
        for (View view : buttons) {
            if(view != null){
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public String getMessage() {
        TextView textView = (TextView) buttons[index];
        return itemView.getResources().getString(R.string.Is_it_set) + " " + textView.getText() + "?";
    }

    @Override
    public void onClick(View v) {
        // A view not found in the array leaves index at its previous value, which starts at 0.
        for (int i = 0; i < buttons.length; i++) {
            if (v == buttons[i]) {
                index = i;
                break;
            }
        }
        if (command != null) {
            command.execute();
        }
    }
    @Override
    public void setData(ControlItem data) {
        super.setData(data);
    }

    @Override
    public short getSendCmd() {
        return data.getCommands()[index];
    }


    @Override
    public byte[] getValue() {
        // For the controller_button_2 layout the value is a big-endian short: index 1 gives {0, 1}
        // and any other index gives {0, 0}. Every other layout sends {0, 0}.
        if (data.getViewType() == R.layout.controller_button_2) {
            ByteBuffer buffer = ByteBuffer.wrap(new byte[2]);
            if(index == 1){
                buffer.putShort((short)1);
            }else {
                buffer.putShort((short)0);
            }
            return buffer.array();
        }
        return new byte[]{0, 0};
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
