/*
 * Header row that shows a search caption for an item and passes button taps on to an injected
 * command. The caption is the search_device string resource, with the item's title substituted as
 * its format argument. Taps that arrive before setCommand has supplied a command do nothing.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.nornefen.app.R;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

public class DeviceTopView extends SourceProxy.SimpleViewHolder<SourceProxy.IItems> implements View.OnClickListener, ICommand.ITargetInvoker {
    /**
     * Stays null until setCommand is called, which is why onClick checks it first.
     */
    private ICommand command;

    private final TextView textView = findViewById(R.id.text1);
    private final View button = findViewById(R.id.button);

    public DeviceTopView(View itemView) {
        super(itemView);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (command != null) {
            command.execute();
        }
    }

    @Override
    public void setData(SourceProxy.IItems deviceItem) {
        super.setData(deviceItem);
        textView.setText(String.format(itemView.getResources().getString(R.string.search_device), deviceItem.getTitle()));
    }

    @Override
    public void setCommand(ICommand command) {
        this.command = command;
    }
}
