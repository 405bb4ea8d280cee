/*
 * Runs the controller model's refresh behind the password check for the Control detail style.
 * checkPassword runs with the model's context, and refresh is called only when it emits true.
 * Errors and false results are dropped, because onError and the other callbacks are empty.
 */
package com.nornefen.app.command;

import com.nornefen.app.ContentsActivity;
import com.nornefen.app.service.BluetoothUtils;
import com.nornefen.app.ui.IController;
import com.nornefen.app.utils.ICommand;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ControlTypeReceiver implements ICommand.IReceiver {
    private final IController.IControllerModel context;

    public ControlTypeReceiver(IController.IControllerModel context) {
        this.context = context;
    }

    @Override
    public void action() {
        BluetoothUtils.checkPassword(context.getContext(), ContentsActivity.DetailsStyle.Control).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    // Qualified with the outer class because context here is the model field, not
                    // an Android Context.
                    ControlTypeReceiver.this.context.refresh();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void unAction() {

    }
}
