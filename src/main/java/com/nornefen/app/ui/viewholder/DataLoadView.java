/*
 * Binds a list item to a single text view that shows the item's title; the item's data is not
 * read.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornefen.app.R;
import com.nornefen.app.utils.SourceProxy;

public class DataLoadView extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> {
    TextView textView;

    public DataLoadView(@NonNull View itemView) {
        super(itemView);
        textView = findViewById(R.id.text1);
    }

    @Override
    public void setData(SourceProxy.SimpleItem data) {
        super.setData(data);
        textView.setText(data.getTitle());
    }
}
