/*
 * Builds a fixed list of controller rows into the inherited sourceData, then creates an adapter
 * that maps each row layout to a view-holder class and registers this fragment as its binder. When
 * the adapter creates a holder, onCreateViewHolder attaches a command: a PasswordView gets one
 * that rebuilds the list, and any other holder implementing IWriteTarget gets a WriteItemReceiver.
 * onResume sets the action bar title.
 */
package com.nornefen.app.ui.controller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nornefen.app.R;
import com.nornefen.app.command.IWriteTarget;
import com.nornefen.app.command.WriteItemReceiver;
import com.nornefen.app.data.ControlItem;
import com.nornefen.app.ui.BaseFragment;
import com.nornefen.app.ui.viewholder.ControlButtonView;
import com.nornefen.app.ui.viewholder.PasswordView;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

public class ControllerFragment extends BaseFragment implements SourceProxy.IAdapter.ViewBinder<SourceProxy.IItems, SourceProxy.IViewHolder<SourceProxy.IItems>> {

    public static boolean isPassword = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is filled before the adapter is built, so the builder's setSource call receives
        // sourceData with its rows already in place.
        updateView();
        adapter = getBuilder().create();
        adapter.setViewBinder(this);
    }

    private void updateView() {
        // Clearing first lets the password command call this again and get the same four rows, not
        // a second copy appended to the first.
        sourceData.clear();
        sourceData.addItem(SourceProxy.SimpleItem.setup("", R.layout.list_item));
        // Each ControlItem is built from a row layout and a short array that is handed on
        // unchanged; the button row below also passes true.
        sourceData.addItem(ControlItem.setup(R.layout.collteroller_list_off, new short[]{6, 7, 8, 3, 4, 5}));
        sourceData.addItem(ControlItem.setup(R.layout.controller_button, new short[]{1, 0, 1025}, true));
        sourceData.addItem(ControlItem.setup(R.layout.controller_button_2, new short[]{32, 32}));
        // update is called once, after all rows are added, so the change is published as one
        // batch.
        sourceData.update();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getSupportActionBar returns null when the activity has no action bar, so both checks are
        // needed before setting the title.
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {//检测activity是否是继承自appCompatActiviy
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_controller);
        }
    }

    @Override
    public void onBindViewHolder(SourceProxy.IViewHolder<SourceProxy.IItems> holder, SourceProxy.IItems data, int position) {
    }

    private SourceProxy.SimpleAdapter.Builder getBuilder() {
        SourceProxy.SimpleAdapter.Builder builder = new SourceProxy.SimpleAdapter.Builder(getContext());
        builder.addTypeClassItem(R.layout.controller_button, ControlButtonView.class);
        builder.addTypeClassItem(R.layout.controller_button_2, ControlButtonView.class);
        builder.addTypeClassItem(R.layout.collteroller_list_off, ControlButtonView.class);
        builder.addTypeClassItem(R.layout.list_password_item, PasswordView.class);
        builder.addTypeClassItem(R.layout.list_item, SourceProxy.SimpleViewHolder.class);
        builder.setSource(sourceData);
        return builder;
    }

    @Override
    public void onCreateViewHolder(SourceProxy.IViewHolder<SourceProxy.IItems> holder) {
        // The PasswordView test comes first, so a PasswordView gets the list-refresh command even
        // if it also implements IWriteTarget.
        if (holder instanceof PasswordView) {
            ((PasswordView) holder).setCommand(ICommand.SimpleCommand.setup(new ICommand.IReceiver() {
                @Override
                public void action() {
                    updateView();
                }

                @Override
                public void unAction() {

                }
            }));
        } else if (holder instanceof IWriteTarget) {
            IWriteTarget writeModel = ((IWriteTarget) holder);
            // The same holder is both the object the command is set on and the target passed into
            // its receiver.
            writeModel.setCommand(ICommand.SimpleCommand.setup(new WriteItemReceiver(getContext(), writeModel, true)));
        }
    }

}
