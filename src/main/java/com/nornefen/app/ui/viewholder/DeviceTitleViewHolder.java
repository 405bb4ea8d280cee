/*
 * Binds a simple item to a two-line row: the first line shows the title, and the second line is
 * hidden from construction but still receives the item's data as text.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.nornefen.app.R;
import com.nornefen.app.utils.SourceProxy;

public class DeviceTitleViewHolder extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> {
    TextView textView1 = findViewById(R.id.text1);
    TextView textView2 = findViewById(R.id.text2);

    public DeviceTitleViewHolder(View itemView) {
        super(itemView);
        textView2.setVisibility(View.GONE);
    }

    @Override
    public void setData(SourceProxy.SimpleItem deviceItem) {
        super.setData(deviceItem);
        textView1.setText(deviceItem.getTitle());
        // getData() must not be null here, because toString is called on it directly.
        textView2.setText(deviceItem.getData().toString());
    }
}
