/*
 * Tab header row with up to three text cells filled from a String array, and a box marked selected
 * only when the item's status is 1. Cells missing from the layout come back null and are skipped
 * both when clearing and when filling.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.nornefen.app.R;
import com.nornefen.app.utils.SourceProxy;

public class TabTitleView extends SourceProxy.SimpleViewHolder<SourceProxy.IItems> {
    private final TextView[] textViews = new TextView[]{findViewById(R.id.text1),
            findViewById(R.id.text2),
            findViewById(R.id.text3)};
    private final View box_view = findViewById(R.id.linearLayout);

    public TabTitleView(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(SourceProxy.IItems deviceItem) {
        super.setData(deviceItem);
        // Every cell is cleared first, so cells beyond the array's length show empty text instead
        // of stale values.
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setText("");
            }
        }
        box_view.setSelected(deviceItem.getStatus() == 1);
        if (deviceItem.getData() instanceof String[]) {
            String[] datas = (String[]) deviceItem.getData();
            // Element i fills cell i, so for {"A", "B"} the third cell stays empty.
            for (int i = 0; i < datas.length; i++) {
                TextView view = textViews[i];
                if (view != null) {
                    view.setText(datas[i]);
                }
            }
        }
    }
}
