/*
 * Lets the user choose a file. action launches the given launcher with the octet-stream MIME type,
 * and the chosen Uri comes back through onActivityResult. Its string form is stored on the target,
 * where an upload step can later read it through getValue.
 */
package com.nornefen.app.command;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.nornefen.app.utils.ICommand;

public class FileSelectReceiver implements ICommand.IReceiver, ActivityResultCallback<Uri> {
    private ActivityResultLauncher<String> resultLauncher;
    private IFileSelectTarget target;

    public FileSelectReceiver(ActivityResultLauncher resultLauncher, IFileSelectTarget target) {
        this.resultLauncher = resultLauncher;
        this.target = target;
    }

    @Override
    public void action() {
        resultLauncher.launch("application/octet-stream");
    }

    @Override
    public void unAction() {

    }

    @Override
    public void onActivityResult(Uri result) {
        // A null Uri leaves the target's previous value untouched.
        if (result != null) {
            target.setValue(result.toString());
        }
    }
}
