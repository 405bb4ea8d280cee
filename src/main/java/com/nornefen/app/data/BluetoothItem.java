package com.nornefen.app.data;

import android.graphics.Bitmap;

import com.nornefen.app.ContentsActivity;
import com.nornefen.app.utils.SourceProxy;

/**
 * A settings row: the icon is its info, the background drawable its status and the details style
 * it opens its data.
 */
public class BluetoothItem extends SourceProxy.SimpleItem {

    public static BluetoothItem setup(String title, int layout, Bitmap icon, int backgroundDrawable, ContentsActivity.DetailsStyle style) {
        BluetoothItem item = new BluetoothItem();
        item.title = title;
        item.field = "";
        item.viewType = layout;
        item.info = icon;
        item.status = backgroundDrawable;
        item.data = style;
        return item;
    }
}
