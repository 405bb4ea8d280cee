/*
 * Builds a fixed settings menu: a blank first row, then six BluetoothItem rows, each with a title,
 * an icon drawn into a Bitmap, a background and the DetailsStyle it stands for. The adapter maps
 * the setting row layout to SettingViewHolder and registers this fragment as its binder. As
 * holders are created, a PasswordView gets a command that rebuilds the menu, and any other holder
 * implementing ITargetInvoker gets a BluetoothItemReceiver built around that holder. onResume sets
 * the action bar's home-as-up icon.
 */
package com.nornefen.app.ui.setoptions;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nornefen.app.ContentsActivity;
import com.nornefen.app.R;
import com.nornefen.app.command.BluetoothItemReceiver;
import com.nornefen.app.data.BluetoothItem;
import com.nornefen.app.ui.BaseFragment;
import com.nornefen.app.ui.viewholder.PasswordView;
import com.nornefen.app.ui.viewholder.SettingViewHolder;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

public class SetOptionFragment extends BaseFragment implements SourceProxy.IAdapter.ViewBinder<SourceProxy.IItems, SourceProxy.IViewHolder<SourceProxy.IItems>> {

    protected SetOptionModel optionModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows are added before getBuilder passes sourceData to the adapter builder, so the
        // adapter starts with the full menu.
        updateView();
        adapter = getBuilder().create();
        adapter.setViewBinder(this);
    }

    private void updateView() {
        // Clearing first means the password command rebuilds the same seven rows rather than
        // appending duplicates.
        sourceData.clear();
        sourceData.addItem(SourceProxy.SimpleItem.setup("", R.layout.list_item));
        // getString and getResources need an attached fragment, which holds here because this runs
        // from onCreate.
        sourceData.addItem(BluetoothItem.setup(getString(R.string.quick_settings), R.layout.setting_list_item, getBitmap(getResources(), R.drawable.power_new), R.drawable.setting_item_bg_top, ContentsActivity.DetailsStyle.QuickSetup));
        // The first row uses the _top background and the last uses _bottom, with plain
        // setting_item_bg between them; adding or reordering rows means moving those two
        // backgrounds too.
        sourceData.addItem(BluetoothItem.setup(getString(R.string.voltage_parameters), R.layout.setting_list_item, getBitmap(getResources(), R.drawable.voltage_new), R.drawable.setting_item_bg, ContentsActivity.DetailsStyle.Voltage));
        sourceData.addItem(BluetoothItem.setup(getString(R.string.temperature_parameters), R.layout.setting_list_item, getBitmap(getResources(), R.drawable.icon_temp), R.drawable.setting_item_bg, ContentsActivity.DetailsStyle.Temperature));
        sourceData.addItem(BluetoothItem.setup(getString(R.string.current_parameters), R.layout.setting_list_item, getBitmap(getResources(), R.drawable.stream_new), R.drawable.setting_item_bg, ContentsActivity.DetailsStyle.Current));
        sourceData.addItem(BluetoothItem.setup(getString(R.string.equilibrium_parameters), R.layout.setting_list_item, getBitmap(getResources(), R.drawable.dianyabiao), R.drawable.setting_item_bg, ContentsActivity.DetailsStyle.Equilibrium));

        sourceData.addItem(BluetoothItem.setup(getString(R.string.system_parameter), R.layout.setting_list_item, getBitmap(getResources(), R.drawable.setting), R.drawable.setting_item_bg_bottom, ContentsActivity.DetailsStyle.System));
        sourceData.update();
    }

    /**
     * Draws the drawable into a new ARGB_8888 bitmap at its intrinsic size. Each id passed in must
     * be a drawable with a positive intrinsic width and height, because createBitmap rejects zero
     * or negative sizes.
     */
    private static Bitmap getBitmap(Resources resources, int id) {
        if (resources != null) {
            Drawable drawable = resources.getDrawable(id, null);
            Bitmap itemBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(itemBitmap);
            // A new drawable's bounds are empty, so without setBounds the draw call would paint
            // nothing; the bounds are set to the full canvas.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas); // 绘制
            return itemBitmap;
        }
        // With null resources the row's icon is null.
        return null;
    }

    private SourceProxy.SimpleAdapter.Builder getBuilder() {
        SourceProxy.SimpleAdapter.Builder builder = new SourceProxy.SimpleAdapter.Builder(getContext());
        builder.addTypeClassItem(R.layout.setting_list_item, SettingViewHolder.class);
        builder.addTypeClassItem(R.layout.list_item, SourceProxy.SimpleViewHolder.class);
        builder.addTypeClassItem(R.layout.list_password_item, PasswordView.class);
        builder.setSource(sourceData);
        return builder;
    }


    @Override
    public void onResume() {
        super.onResume();
        // getSupportActionBar can be null even in an AppCompatActivity, so it is checked before
        // the indicator icon is set.
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {//检测activity是否是继承自appCompatActiviy
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_language);
        }
    }

    @Override
    public void onCreateViewHolder(SourceProxy.IViewHolder<SourceProxy.IItems> holder) {
        // The PasswordView test comes first, so a PasswordView gets the menu-refresh command even
        // if it is also an ITargetInvoker.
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
        } else if (holder instanceof ICommand.ITargetInvoker) {
            ((ICommand.ITargetInvoker) holder).setCommand(ICommand.SimpleCommand.setup(new BluetoothItemReceiver(getContext(), holder)));
        }
    }

    @Override
    public void onBindViewHolder(SourceProxy.IViewHolder<SourceProxy.IItems> holder, SourceProxy.IItems data, int position) {
    }
}
