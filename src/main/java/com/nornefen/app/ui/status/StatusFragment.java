/*
 * Shows the status screen as a list whose rows come from MainViewModel through LiveData:
 * onChanged() replaces the adapter source with each new row array. getBuilder() maps every layout
 * ID that the model puts in a row to a view-holder class, and onCreateViewHolder() gives each
 * holder its commands according to the interfaces it implements. onStart() and onStop() start and
 * stop the model's polling, so device reads happen only while the screen is visible. refresh()
 * rebuilds the rows from the model's cached data without reading the device.
 */
package com.nornefen.app.ui.status;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.nornefen.app.R;
import com.nornefen.app.UIApplication;
import com.nornefen.app.command.AddDeviceReceiver;
import com.nornefen.app.command.ControlTypeReceiver;
import com.nornefen.app.command.IControlTarget;
import com.nornefen.app.command.IDeviceTarget;
import com.nornefen.app.command.IWriteTarget;
import com.nornefen.app.command.ScanRQReceiver;
import com.nornefen.app.command.WriteItemReceiver;
import com.nornefen.app.command.WriteNameReceiver;
import com.nornefen.app.ui.BaseFragment;
import com.nornefen.app.ui.IController;
import com.nornefen.app.ui.viewholder.BatteryInfoView;
import com.nornefen.app.ui.viewholder.BatteryStatusView;
import com.nornefen.app.ui.viewholder.ButtonItemView;
import com.nornefen.app.ui.viewholder.DeviceAlarmView;
import com.nornefen.app.ui.viewholder.DeviceBatteryView;
import com.nornefen.app.ui.viewholder.DeviceControlView;
import com.nornefen.app.ui.viewholder.DeviceItemView;
import com.nornefen.app.ui.viewholder.DeviceTempView;
import com.nornefen.app.ui.viewholder.DeviceTitleViewHolder;
import com.nornefen.app.ui.viewholder.DeviceViewHolder;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.ICommand.ITargetInvoker;
import com.nornefen.app.utils.ICommand.SimpleCommand;
import com.nornefen.app.utils.RegisterAddress;
import com.nornefen.app.utils.SourceProxy;
import com.nornefen.app.utils.SourceProxy.IItems;
import com.nornefen.app.utils.SourceProxy.SimpleAdapter;
import com.nornefen.app.utils.SourceProxy.SimpleViewHolder;

public class StatusFragment extends BaseFragment implements SourceProxy.IAdapter.ViewBinder<IItems, SimpleViewHolder<IItems>>,
        IController.IControllerModel, Observer<IItems[]> {


    @SuppressLint("FragmentLiveDataObserve")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built once per fragment, before the observer is added, so the first
        // posted rows already have an adapter to fill.
        adapter = getBuilder().create();
        adapter.setViewBinder(this);

        // Observes with the fragment itself as lifecycle owner rather than the view owner; the
        // suppressed lint warning refers to this choice.
        model.getProductData().observe(this, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private SimpleAdapter.Builder getBuilder() {

        // Each layout ID passed to SimpleItem.setup() in MainViewModel needs a matching entry
        // here, or the adapter has no holder class for that row.
        SimpleAdapter.Builder builder = new SimpleAdapter.Builder(getContext());
        builder.setSource(sourceData);
        builder.addTypeClassItem(R.layout.list_item, SimpleViewHolder.class);
        builder.addTypeClassItem(R.layout.status_list_info, DeviceTitleViewHolder.class);
        builder.addTypeClassItem(R.layout.status_list_control, ButtonItemView.class);
        builder.addTypeClassItem(R.layout.status_list_device, DeviceViewHolder.class);
        builder.addTypeClassItem(R.layout.status_list_device_connect, DeviceItemView.class);
        builder.addTypeClassItem(R.layout.status_list_battery, BatteryStatusView.class);
        builder.addTypeClassItem(R.layout.status_list_battery_info, BatteryInfoView.class);
        builder.addTypeClassItem(R.layout.status_list_control_info, DeviceControlView.class);
        builder.addTypeClassItem(R.layout.status_list_alarm_box, DeviceAlarmView.class);
        builder.addTypeClassItem(R.layout.status_list_temp_info, DeviceTempView.class);
        builder.addTypeClassItem(R.layout.status_list_battery_item, DeviceBatteryView.class);
        builder.addTypeClassItem(R.layout.status_list_no_data, SimpleViewHolder.class);
        return builder;
    }

    @Override
    public void onCreateViewHolder(SimpleViewHolder<IItems> viewHolder) {

        // The else-if chain means a holder gets commands for only the first interface it matches,
        // checked in this order: device, control, invoker.
        if (viewHolder instanceof IDeviceTarget) {

            AddDeviceReceiver command = new AddDeviceReceiver(getChildFragmentManager(), viewHolder);
            // The add-device receiver gets the activity only when it is an AppCompatActivity;
            // otherwise it runs without one.
            if (getActivity() instanceof AppCompatActivity) {
                command.setContext((AppCompatActivity) getActivity());
            }
            ((IDeviceTarget) viewHolder).setCommand(SimpleCommand.setup(command));

        } else if (viewHolder instanceof IControlTarget) {

            // Describes a fixed write: two zero bytes to the zero-clean register, with the reset
            // message shown to the user; its own setCommand() ignores the command it is given.
            IWriteTarget target = new IWriteTarget() {
                @Override
                public void setCommand(ICommand command) {

                }

                @Override
                public short getSendCmd() {
                    return RegisterAddress.Adders.ZERO_CLEAN.getCode();
                }

                @Override
                public byte[] getValue() {

                    return new byte[]{0, 0};
                }

                @Override
                public String getMessage() {
                    return getString(R.string.reset_to_zero);
                }

                @Override
                public int getLength() {
                    return 2;
                }
            };

            IControlTarget controlTarget = (IControlTarget) viewHolder;
            // Each button ID on the control row gets its own receiver: button3 scans, button1
            // writes a name through the app's service, and button2 sends the zero-reset write
            // above.
            controlTarget.setCommand(R.id.button3,
                    SimpleCommand.setup(new ScanRQReceiver(requireActivity(), controlTarget)));
            controlTarget.setCommand(R.id.button1,
                    SimpleCommand.setup(new WriteNameReceiver(requireActivity(),
                            UIApplication.getInstance().getService(), controlTarget)));

            controlTarget.setCommand(R.id.button2,
                    SimpleCommand.setup(new WriteItemReceiver(requireActivity(),
                            target, true)));

        } else if (viewHolder instanceof ITargetInvoker) {

            ((ITargetInvoker) viewHolder).setCommand(SimpleCommand.setup(
                    new ControlTypeReceiver(this)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is checked for null first, since the activity may have none.
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_status);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_language);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts or resumes polling while the screen is visible; onStop() calls close() to cancel
        // the read and the queued poll.
        model.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        model.close();
    }


    @Override
    public void onBindViewHolder(SimpleViewHolder<IItems> holder, IItems item, int position) {

    }

    @Override
    public void onChanged(IItems[] iItems) {
        // The whole list is replaced, not merged, because the model always posts a complete row
        // array.
        sourceData.clear();
        sourceData.addItems(iItems);
        sourceData.update();
    }


    @Override
    public void refresh() {
        model.updateItemView();
    }
}
