/*
 * Shows a list whose rows come from an activity-scoped OtherViewModel. The launching intent's
 * "style" extra is read, with Battery as the default, and passed to the model with the app service
 * before the first refresh. Each LiveData emission replaces the whole list in onChanged. As
 * holders are created, write-capable ones get a WriteItemReceiver and file-select ones get a
 * picker command on button1 and an upload command on button2. Every picker result goes through one
 * content-picker launcher. Its callback is a proxy over a single shared handler, and that
 * handler's target is switched to the holder whose button1 was pressed.
 */
package com.nornefen.app.ui.other;

import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.nornefen.app.ContentsActivity;
import com.nornefen.app.R;
import com.nornefen.app.UIApplication;
import com.nornefen.app.command.FileSelectReceiver;
import com.nornefen.app.command.IFileSelectTarget;
import com.nornefen.app.command.IWriteTarget;
import com.nornefen.app.command.UploadItemReceiver;
import com.nornefen.app.command.WriteItemReceiver;
import com.nornefen.app.ui.BaseFragment;
import com.nornefen.app.ui.viewholder.BatteryInfoItemView;
import com.nornefen.app.ui.viewholder.ButtonViewItem;
import com.nornefen.app.ui.viewholder.DataLoadView;
import com.nornefen.app.ui.viewholder.Password2View;
import com.nornefen.app.ui.viewholder.SelectFileView;
import com.nornefen.app.ui.viewholder.TabTitleView;
import com.nornefen.app.ui.viewholder.ValueButtonView;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

import java.lang.reflect.Proxy;

public class OtherFragment extends BaseFragment implements Observer<SourceProxy.IItems[]>, SourceProxy.IAdapter.ViewBinder<SourceProxy.IItems, SourceProxy.IViewHolder<SourceProxy.IItems>> {

    /**
     * Taken from the activity's ViewModelStore, so fragments in the same activity share this model
     * and its current style.
     */
    private OtherViewModel otherModel;
    ActivityResultLauncher<String> resultLauncher;
    /**
     * One handler for the whole fragment, holding whichever receiver last opened the picker; the
     * launcher's callback proxy forwards results to it.
     */
    IFileSelectTarget.FileInvocationHandler invocationHandler = new IFileSelectTarget.FileInvocationHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher has to be registered in onCreate, before the fragment starts. The callback
        // is a dynamic proxy over invocationHandler. So the picked Uri goes to whichever receiver
        // is attached through setTarget when the picker opens.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), (ActivityResultCallback<Uri>) Proxy.newProxyInstance(ActivityResultCallback.class.getClassLoader(), new Class[]{ActivityResultCallback.class}, invocationHandler));
        // requireActivity throws if the fragment is not attached, which cannot happen inside
        // onCreate.
        otherModel = new ViewModelProvider(requireActivity()).get(OtherViewModel.class);
        otherModel.setContext(getContext());
        // The extra may be absent, which leaves style null; if present, it must be a DetailsStyle
        // or the cast throws.
        ContentsActivity.DetailsStyle style = getActivity() != null ? (ContentsActivity.DetailsStyle) getActivity().getIntent().getSerializableExtra("style") : null;
        if (style == null) {
            style = ContentsActivity.DetailsStyle.Battery;
        }
        otherModel.setStyle(UIApplication.getInstance().getService(), style);
        // The fragment is the lifecycle owner, so onChanged runs only while it is started and
        // stops when it is destroyed.
        otherModel.getItemViewData().observe(this, this);
        // refresh runs after the observer is attached, so the rows it publishes reach onChanged.
        otherModel.refresh(getContext());
        SourceProxy.SimpleAdapter.Builder builder = getBuilder();
        builder.setSource(sourceData);
        adapter = builder.create();
        adapter.setViewBinder(this);
    }

    private SourceProxy.SimpleAdapter.Builder getBuilder() {
        SourceProxy.SimpleAdapter.Builder builder = new SourceProxy.SimpleAdapter.Builder(getContext());
        builder.addTypeClassItem(R.layout.battery_list_info_item, BatteryInfoItemView.class);
        builder.addTypeClassItem(R.layout.battery_list_event_item, BatteryInfoItemView.class);
        builder.addTypeClassItem(R.layout.list_item_tab_title, TabTitleView.class);
        builder.addTypeClassItem(R.layout.list_item_tab_title_02, TabTitleView.class);
        builder.addTypeClassItem(R.layout.list_item_value_button, ValueButtonView.class);
        builder.addTypeClassItem(R.layout.list_button_item, ButtonViewItem.class);
        builder.addTypeClassItem(R.layout.file_list_select_button, SelectFileView.class);
        builder.addTypeClassItem(R.layout.data_loading_item, DataLoadView.class);
        builder.addTypeClassItem(R.layout.list_item, SourceProxy.SimpleViewHolder.class);
        builder.addTypeClassItem(R.layout.list_password2_item, Password2View.class);
        builder.setSource(sourceData);
        return builder;
    }

    @Override
    public void onChanged(SourceProxy.IItems[] iItems) {
        // Each emission replaces the list entirely; an empty array leaves it empty.
        sourceData.clear();
        sourceData.addItems(iItems);
        sourceData.update();
    }

    @Override
    public void onCreateViewHolder(SourceProxy.IViewHolder<SourceProxy.IItems> holder) {
        // The IWriteTarget test comes first, so a holder that implements both interfaces gets only
        // the write command.
        if (holder instanceof IWriteTarget) {
            IWriteTarget writeModel = ((IWriteTarget) holder);
            writeModel.setCommand(ICommand.SimpleCommand.setup(new WriteItemReceiver(getContext(), writeModel)));
        } else if (holder instanceof IFileSelectTarget) {
            IFileSelectTarget fileModel = ((IFileSelectTarget) holder);
            // Both receivers are made once per holder and capture that holder, so each row's
            // buttons act on their own row.
            FileSelectReceiver fileSelect = new FileSelectReceiver(resultLauncher, fileModel);
            UploadItemReceiver upload = new UploadItemReceiver(getContext(), fileModel);
            // button1 runs the picker receiver and button2 runs the upload receiver, both for the
            // same holder. Picker results reach the handler's current target, so button1 first
            // sets that target to this holder's receiver.
            fileModel.setCommand(R.id.button1, ICommand.SimpleCommand.setup(new ICommand.IReceiver() {
                @Override
                public void action() {
                    // The target must be set before the picker opens; otherwise the result would
                    // go to the receiver of the last row that used the picker.
                    invocationHandler.setTarget(fileSelect);
                    fileSelect.action();
                }

                @Override
                public void unAction() {
                    // Undo is delegated straight to the picker receiver and does not change the
                    // handler's target.
                    fileSelect.unAction();
                }
            }));
            // The upload receiver is set on button2 directly, with no handler target involved.
            fileModel.setCommand(R.id.button2, ICommand.SimpleCommand.setup(upload));
        }
    }

    @Override
    public void onBindViewHolder(SourceProxy.IViewHolder<SourceProxy.IItems> holder, SourceProxy.IItems data, int position) {

    }
}
