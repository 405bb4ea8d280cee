/*
 * Settings list screen built on BaseFragment. onCreate adds a blank first row and three setting
 * rows, each with a title, a rendered icon, a background drawable and a
 * ContentsActivity.DetailsStyle value, then builds the adapter before BaseFragment.onCreateView
 * attaches it. Every holder that accepts commands gets one backed by a BluetoothItemReceiver,
 * which is given the holder itself. A menu entry shares today's log file from the cache directory,
 * and onResume sets the action bar title.
 */
package com.nornefen.app.ui.account;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuProvider;

import com.nornefen.app.ContentsActivity;
import com.nornefen.app.R;
import com.nornefen.app.command.BluetoothItemReceiver;
import com.nornefen.app.data.BluetoothItem;
import com.nornefen.app.ui.BaseFragment;
import com.nornefen.app.ui.viewholder.SettingViewHolder;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AccountFragment extends BaseFragment implements SourceProxy.IAdapter.ViewBinder<SourceProxy.IItems, SourceProxy.SimpleViewHolder<SourceProxy.IItems>> {
    /**
     * The provider is added in onViewCreated with the view's lifecycle owner, so the menu entry
     * goes away with the view and is not added twice when the view is re-created.
     */
    private MenuProvider menuProvider = new MenuProvider() {

        @Override
        public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
            // R.id.button also serves as the menu item id that onMenuItemSelected checks for.
            menu.add(Menu.NONE, R.id.button, Menu.NONE, "分享日志");
        }

        @Override
        public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.button) {
                // The log file is named after the current date as yyyy-MM-dd under the cache's
                // logs folder; Locale.US keeps the digits ASCII whatever the device locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                File f = new File(getContext().getCacheDir().getPath() + "/logs/"
                        + simpleDateFormat.format(new Date()));
                // The authority must match the FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(getContext(), "com.nornefen.app.FileProvider", f);
                share(uri);
                return true;
            }
            // Returning false leaves any other menu items to be handled elsewhere.
            return false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The blank first row uses the plain list_item layout, which the builder maps to
        // SimpleViewHolder.
        sourceData.addItem(SourceProxy.SimpleItem.setup("", R.layout.list_item));
        sourceData.addItem(BluetoothItem.setup(getResources().getString(R.string.battery_info), R.layout.setting_list_item,
                getBitmap(getResources(), R.drawable.icon_battery), R.drawable.setting_item_bg_top, ContentsActivity.DetailsStyle.Battery));
        sourceData.addItem(BluetoothItem.setup(getResources().getString(R.string.pass), R.layout.setting_list_item,
                getBitmap(getResources(), R.drawable.icon_battery),
                R.drawable.setting_item_bg_top, ContentsActivity.DetailsStyle.Password));
        sourceData.addItem(BluetoothItem.setup(getResources().getString(R.string.firmware_update), R.layout.setting_list_item,
                getBitmap(getResources(), R.drawable.voltage_4),
                R.drawable.setting_item_bg_bottom, ContentsActivity.DetailsStyle.FirmwareUpdate));
        // Must run after super.onCreate has created sourceData and before onCreateView, which
        // attaches adapter only when it is not null.
        adapter = getBuilder().create();
        adapter.setViewBinder(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner());
    }

    @Override
    public void onBindViewHolder(@NonNull SourceProxy.SimpleViewHolder<SourceProxy.IItems> holder, SourceProxy.IItems data, int position) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set only when the host is an AppCompatActivity that has a support action
        // bar; otherwise this step is skipped.
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_user);
        }
    }

    private void share(Uri uri) {
        // ACTION_SEND with EXTRA_STREAM passes the content URI to the app the user picks, and the
        // read-grant flag lets that app open the file through the FileProvider.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Draws a drawable, such as a vector icon, into an ARGB_8888 bitmap at its intrinsic size, so
     * a 24x24 px drawable gives a 24x24 bitmap. Returns null only when res is null.
     */
    private static Bitmap getBitmap(Resources res, @DrawableRes int vectorDrawableId) {
        if (res != null) {
            Drawable vectorDrawable;
            vectorDrawable = res.getDrawable(vectorDrawableId, null);
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Maps each layout id to a holder class: rows built from setting_list_item get a
     * SettingViewHolder, and the list_item row a plain SimpleViewHolder.
     */
    private SourceProxy.SimpleAdapter.Builder getBuilder() {
        SourceProxy.SimpleAdapter.Builder builder = new SourceProxy.SimpleAdapter.Builder(getContext());
        builder.addTypeClassItem(R.layout.setting_list_item, SettingViewHolder.class);
        builder.addTypeClassItem(R.layout.list_item, SourceProxy.SimpleViewHolder.class);
        builder.setSource(sourceData);
        return builder;
    }

    @Override
    public void onCreateViewHolder(@NonNull SourceProxy.SimpleViewHolder<SourceProxy.IItems> holder) {
        // Only holders that accept commands get a BluetoothItemReceiver wrapped in a
        // SimpleCommand; the receiver is given the holder itself.
        if (holder instanceof ICommand.ITargetInvoker) {
            BluetoothItemReceiver bluetoothItemReceiver = new BluetoothItemReceiver(getContext(), holder);
            ((ICommand.ITargetInvoker) holder).setCommand(ICommand.SimpleCommand.setup(bluetoothItemReceiver));
        }
    }
}
