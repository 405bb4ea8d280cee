/*
 * Embeds a nested four-column grid that shows one DeviceBatterySubView cell for each entry of an
 * IBatteryInfo's getBattery() array. The holder owns its own data source and adapter. Both are
 * built once in the constructor, with status_list_battery_sub mapped to the cell class, and each
 * setData rebuilds the source from scratch.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornefen.app.R;
import com.nornefen.app.data.bluetooth.IBatteryInfo;
import com.nornefen.app.data.bluetooth.ISingleVoltage;
import com.nornefen.app.utils.SourceProxy;

public class DeviceBatteryView extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> {
    private final SourceProxy.SimpleAdapter<?> adapter;
    private final SourceProxy.SimpleSourceData<SourceProxy.IItems> sourceData;
    private RecyclerView recyclerView;

    public DeviceBatteryView(@NonNull View itemView) {
        super(itemView);
        recyclerView = findViewById(R.id.recyclerView);
        sourceData = new SourceProxy.SimpleSourceData<>(itemView.getContext());
        adapter = new SourceProxy.SimpleAdapter.Builder(itemView.getContext())
                .setSource(sourceData)
                .addTypeClassItem(R.layout.status_list_battery_sub, DeviceBatterySubView.class).create();
        // Four columns, so 16 cells lay out as four rows of four.
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        recyclerView.setAdapter(adapter.getAdapter());
    }
    @Override
    public void setData(SourceProxy.SimpleItem data) {
        super.setData(data);

        // Clearing first stops cells from an earlier binding piling up. For data that is not an
        // IBatteryInfo the grid ends up empty, since update still runs.
        sourceData.clear();

        if (data.getData() instanceof IBatteryInfo) {
            IBatteryInfo batteryInfo = (IBatteryInfo) data.getData();
            ISingleVoltage[] voltages = batteryInfo.getBattery();
            for (int i = 0; i < voltages.length; i++) {
                ISingleVoltage singleVoltage = voltages[i];
                sourceData.addItem(SourceProxy.SimpleItem.setup("No. " + singleVoltage.getIndex(), R.layout.status_list_battery_sub,singleVoltage));
            }
        }
        sourceData.update();
    }
}
