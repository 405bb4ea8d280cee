/*
 * Binds a title and value row and marks its container by the item's status. The title and the
 * string form of the data fill the two text views, and the container's selected and enabled flags
 * come from getStatus(): 1 selects it and 2 disables it.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.utils.SourceProxy;

public class BatteryInfoItemView extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> {
    TextView textView1;
    TextView textView2;
    View boxView;

    public BatteryInfoItemView(@NonNull View itemView) {
        super(itemView);
        textView1 = findViewById(R.id.text1);
        textView2 = findViewById(R.id.text2);
        boxView = findViewById(R.id.linearLayout);
    }

    @Override
    public void setData(SourceProxy.SimpleItem data) {
        super.setData(data);
        textView1.setText(data.getTitle());
        textView2.setText(data.getData().toString());
        // Both flags are reset first, so any status other than 1 or 2 leaves the box neither
        // selected nor disabled, whatever an earlier binding set.
        boxView.setSelected(false);
        boxView.setEnabled(true);
        if(data.getStatus() == 1){
            boxView.setSelected(true);
        }else if(data.getStatus() == 2){
            boxView.setEnabled(false);
        }
    }
}
