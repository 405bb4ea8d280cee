/*
 * Checks two things in SourceProxy under Robolectric, which supplies a working Parcel and an
 * application Context: a SimpleItem read back from a parcel still has its title and its info
 * Bundle, and SimpleAdapter returns a non-null holder when given a layout id.
 */
package com.nornefen.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.FrameLayout;

import com.nornefen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SourceProxyTest {

    @Test
    public void itemKeepsItsInfoThroughAParcel() {
        Bundle info = new Bundle();
        info.putString("file", "fw.bin");
        Parcel parcel = Parcel.obtain();
        SourceProxy.SimpleItem.setup("title", R.layout.list_item, info, 1).writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end of the data, and createFromParcel reads
        // from the current position, so the position must go back to 0 first.
        parcel.setDataPosition(0);
        SourceProxy.SimpleItem item = SourceProxy.SimpleItem.CREATOR.createFromParcel(parcel);
        assertEquals("title", item.getTitle());
        assertEquals("fw.bin", item.<Bundle>getInfo().getString("file"));
    }

    @Test
    public void layoutWithoutAHolderClassGetsAPlainHolder() {
        Context context = RuntimeEnvironment.getApplication();
        SourceProxy.SimpleAdapter adapter = new SourceProxy.SimpleAdapter.Builder(context)
                .setSource(new SourceProxy.SimpleSourceData<>(context)).create();
        assertNotNull(adapter.onCreateViewHolder(new FrameLayout(context), R.layout.list_item));
    }
}
