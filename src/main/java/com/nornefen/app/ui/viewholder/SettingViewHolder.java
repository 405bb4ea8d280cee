/*
 * Settings row that shows a title, plus an optional icon and background, and forwards taps on the
 * box view to an injected command.
 */
package com.nornefen.app.ui.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornefen.app.R;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

public class SettingViewHolder extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> implements View.OnClickListener, ICommand.ITargetInvoker {
    private ICommand command;

    private final ImageView iconView = findViewById(R.id.icon_view);
    private final TextView textView = findViewById(R.id.text1);
    private final View box_view = findViewById(R.id.box_view);

    public SettingViewHolder(View itemView) {
        super(itemView);
        box_view.setOnClickListener(this);
    }

    @Override
    public void setData(SourceProxy.SimpleItem deviceItem) {
        super.setData(deviceItem);
        textView.setText(deviceItem.getTitle());
        // A positive status is used directly as a drawable resource id for the box background,
        // while zero or a negative status leaves the current background.
        if (deviceItem.getStatus() > 0) {
            box_view.setBackgroundResource(deviceItem.getStatus());
        }
        // The icon is set only when the item's info is a Bitmap, and otherwise the previous image
        // stays.
        if (deviceItem.getInfo() instanceof Bitmap) {
            iconView.setImageBitmap((Bitmap) deviceItem.getInfo());
        }
    }

    @Override
    public void onClick(View view) {
        // Does nothing until setCommand has supplied a command.
        if (command != null) {
            command.execute();
        }
    }

    @Override
    public void setCommand(ICommand command) {
        this.command = command;
    }
}
