/*
 * Shows a title and a value, and runs an injected command when the optional button1 view is
 * tapped. setData writes the item's title and the string form of its data, so getData() must not
 * be null. setCommand stores the command that onClick runs; a click before any command is set does
 * nothing.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

public class ButtonItemView extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> implements ICommand.ITargetInvoker, View.OnClickListener {
    private final TextView textView1;
    private final TextView textView2;
    private ICommand command;

    public ButtonItemView(@NonNull View itemView) {
        super(itemView);
        textView1 = findViewById(R.id.text1);
        textView2 = findViewById(R.id.text2);
        // If the layout has no button1, no click listener is attached and the command never runs
        // from this holder.
        if(findViewById(R.id.button1) != null){
            findViewById(R.id.button1).setOnClickListener(this);
        }
    }

    @Override
    public void setData(SourceProxy.SimpleItem data) {
        super.setData(data);
        textView1.setText(data.getTitle());
        textView2.setText(data.getData().toString());
    }

    @Override
    public void setCommand(ICommand command) {
        this.command = command;
    }
    @Override
    public void onClick(View v) {
        if(command != null){
            command.execute();
        }
    }
}
