/*
 * Bottom sheet that lists Bluetooth devices found by a scan and connects to the one the user taps.
 * onCreate builds the adapter over sourceData, fills it from the device array the activity-scoped
 * MainViewModel already holds, and starts the scan. onCreateView observes the same LiveData to
 * refresh the list and the found-count text, and onDestroy stops the scan. The sheet opens
 * expanded at 90% of the window height and cannot be dragged. Taps reach the sheet through
 * commands attached to each holder in onCreateViewHolder; these drop all connections before
 * connecting to the chosen device.
 */
package com.nornefen.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornefen.app.R;
import com.nornefen.app.UIApplication;
import com.nornefen.app.command.IDeviceTarget;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.ui.status.MainViewModel;
import com.nornefen.app.ui.viewholder.DeviceInfoView;
import com.nornefen.app.ui.viewholder.DeviceTopView;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The sheet is its own ViewBinder, so the adapter hands each newly created holder to
 * onCreateViewHolder, where the click commands are attached.
 */
public class DeviceBottomSheet extends BottomSheetDialogFragment implements SourceProxy.IAdapter.ViewBinder<SourceProxy.IItems, SourceProxy.SimpleViewHolder<SourceProxy.IItems>> {
    protected SourceProxy.SimpleSourceData<SourceProxy.IItems> sourceData;
    protected SourceProxy.SimpleAdapter<?> adapter;
    MainViewModel model;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceData = new SourceProxy.SimpleSourceData<>(getContext());
        SourceProxy.SimpleAdapter.Builder builder = new SourceProxy.SimpleAdapter.Builder(getContext());
        // Only one layout type is registered, so every row is a DeviceInfoView inflated from
        // scan_list_device.
        builder.addTypeClassItem(R.layout.scan_list_device, DeviceInfoView.class);
        builder.setSource(sourceData);
        adapter = builder.create();
        model = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        adapter.setViewBinder(this);
        // Seeds the list with devices already held by the model; a null value leaves the list
        // empty.
        update(model.getDeviceData().getValue());
        // Scanning runs for the whole life of the sheet and is stopped in onDestroy.
        model.startScan();
    }

    /**
     * Replaces the whole list. Each device becomes an item titled with its name and carrying the
     * device itself, so three devices give three rows in array order. A null array is ignored and
     * the old rows stay; an empty array clears them.
     */
    private void update(BluetoothManageService.IBDevice[] value) {
        if (value == null) return;
        SourceProxy.IItems[] items = new SourceProxy.IItems[value.length];
        for (int i = 0; i < value.length; i++) {
            items[i] = SourceProxy.SimpleItem.setup(value[i].getName(), R.layout.scan_list_device, value[i]);
        }
        sourceData.clear();
        sourceData.addItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scan, container, false);
        v.setBackgroundResource(R.drawable.bg_top);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View topView = v.findViewById(R.id.top_box);
        TextView textView = topView.findViewById(R.id.text1);
        v.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        model.getDeviceData().observe(DeviceBottomSheet.this, new Observer<BluetoothManageService.IBDevice[]>() {
            @Override
            public void onChanged(BluetoothManageService.IBDevice[] ibDevices) {
                // The count fills the search_device format string, e.g. an array of 4 devices
                // inserts "4"; the list is then rebuilt from the same array.
                textView.setText(String.format(getResources().getString(R.string.search_device), ibDevices.length + ""));
                update(ibDevices);
            }
        });
        if (adapter != null) {
            // adapter is built in onCreate, which runs before onCreateView, so it is normally set
            // here.
            recyclerView.setAdapter(adapter.getAdapter());
        }
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The sheet container and its behavior are looked up in the show listener, once the dialog
        // content is in place.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog sheetDialog = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = sheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

                // Gives the sheet a fixed height instead of a wrapped one.
                layoutParams.height = getBottomSheetDialogDefaultHeight();
                bottomSheet.setLayoutParams(layoutParams);
                // With dragging off and the state forced to expanded, the user cannot pull the
                // sheet down or collapse it. It closes only through the button or a command.
                bottomSheetBehavior.setDraggable(false);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    private int getBottomSheetDialogDefaultHeight() {
        // Multiplies before dividing so integer math keeps the percentage, e.g. 2000 * 90 / 100 =
        // 1800 px.
        return getWindowHeight() * 90 / 100;
    }

    private int getWindowHeight() {
        // The cast needs the host context to be an Activity.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background means only the bg_top background set on the content view
        // shows.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBindViewHolder(@NonNull SourceProxy.SimpleViewHolder<SourceProxy.IItems> holder, SourceProxy.IItems data, int position) {
    }

    @Override
    public void onCreateViewHolder(@NonNull SourceProxy.SimpleViewHolder<SourceProxy.IItems> holder) {
        // A DeviceTopView holder gets a command that only closes the sheet; its undo does nothing.
        if (holder instanceof DeviceTopView) {
            ((DeviceTopView) holder).setCommand(new ICommand() {
                @Override
                public void execute() {
                    DeviceBottomSheet.this.dismiss();
                }

                @Override
                public void undo() {

                }
            });
        }
        // The action reads the holder's device at the moment of the tap, so a recycled holder acts
        // on whatever device it is bound to then.
        if (holder instanceof IDeviceTarget) {
            ICommand.IReceiver iReceiver = new ICommand.IReceiver() {
                @Override
                public void action() {
                    // A row with no device does nothing. Otherwise the sheet closes, every
                    // existing connection is dropped and the model connects to the tapped device.
                    if (((IDeviceTarget) holder).getDevice() != null) {
                        DeviceBottomSheet.this.dismiss();
                        if (getContext() != null)
                            UIApplication.getInstance().getService().disconnectAll();
                        model.connect(getContext(), ((IDeviceTarget) holder).getDevice());
                    }
                }

                @Override
                public void unAction() {

                }
            };
            ((IDeviceTarget) holder).setCommand(ICommand.SimpleCommand.setup(iReceiver));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with startScan in onCreate, so scanning stops once the sheet is destroyed.
        model.stopScan();
    }
}
