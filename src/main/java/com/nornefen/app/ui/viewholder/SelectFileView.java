/*
 * Row for choosing a file: the first button's label comes from the item, and each button fires
 * whichever command was registered for its view id. When a chosen content URI arrives through
 * setValue, the row looks up its display name and copies the content into the app cache directory
 * under that name. The cached path then replaces the item's data, and getValue returns it. The
 * second button is made visible on each setValue call, and a copy failure shows the exception text
 * in place of the file name.
 */
package com.nornefen.app.ui.viewholder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.nornefen.app.R;
import com.nornefen.app.command.IFileSelectTarget;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

public class SelectFileView extends SourceProxy.SimpleViewHolder<SourceProxy.SimpleItem> implements View.OnClickListener, IFileSelectTarget {
    /**
     * Keyed by the clicked view's id, and registering the same id again replaces the earlier
     * command.
     */
    private HashMap<Integer, ICommand> commands = new HashMap<>();
    private final TextView button = findViewById(R.id.button1);
    private final TextView textView;
    private final TextView button2;

    public SelectFileView(View itemView) {
        super(itemView);
        button.setOnClickListener(this);
        textView = findViewById(R.id.text1);
        button2 = findViewById(R.id.button2);
        button2.setOnClickListener(this);
    }

    @Override
    public void setData(SourceProxy.SimpleItem deviceItem) {
        super.setData(deviceItem);
        button.setText(deviceItem.getTitle());
        // Data that is not a String is not shown, so the label keeps its earlier text.
        if (deviceItem.getData() instanceof String) {
            textView.setText(deviceItem.getData().toString());
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on ids with no entry, or with a null entry, do nothing.
        if (commands.containsKey(view.getId()) && commands.get(view.getId()) != null) {
            commands.get(view.getId()).execute();
        }
    }

    private String getFileNameFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                // Only the first row is read, and the cursor is closed in finally even when the
                // method returns from inside try. The method returns null when the query gives no
                // cursor or no rows.
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    return cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void setValue(Serializable value) {
        button2.setVisibility(View.VISIBLE);
        // The string form of value must be a URI that the content resolver can query and open.
        String fileName = getFileNameFromUri(itemView.getContext(), Uri.parse(value.toString()));
        try {
            // 复制文件到缓存目录
            String filePath = getCacheFile(itemView.getContext(), fileName).getPath();
            copyFile(getInputStream(Uri.parse(value.toString())), filePath);
            textView.setText("已选择的文件：" + fileName);
            data.setData(filePath);
        } catch (IOException e) {
            textView.setText(e.toString());
        }
    }

    public void copyFile(InputStream inputStream, String targetFilePath) throws IOException {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks and stops once read returns -1 at the end of the stream.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            // Both streams are closed in finally, including the input stream passed in, so callers
            // cannot reuse it afterwards.
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    private File getCacheFile(Context context, String fileName) throws IOException {
        File cacheDir = context.getCacheDir().getCanonicalFile();
        // getName drops any directory part, so "a/b.txt" is stored as "b.txt", and a null name
        // becomes a file called "null" through String.valueOf.
        File file = new File(cacheDir, new File(String.valueOf(fileName)).getName()).getCanonicalFile();
        // The canonical comparison rejects names such as "..", whose resolved parent is not the
        // cache directory itself.
        if (!cacheDir.equals(file.getParentFile())) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    private InputStream getInputStream(Uri uri) throws IOException {
        ContentResolver contentResolver = itemView.getContext().getContentResolver();
        return contentResolver.openInputStream(uri);
    }

    @Override
    public String getValue() {
        // The cast expects data to hold a String, which setValue stores after a successful copy.
        return (String) data.getData();
    }

    @Override
    public void setCommand(int id, ICommand command) {
        commands.put(id, command);
    }

    @Override
    public BluetoothManageService.IBDevice getDevice() {
        return null;
    }
}
