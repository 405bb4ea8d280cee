/*
 * Writes one register value to the connected device after the user confirms it. action requires a
 * connected link, and show then routes by command. The reset command goes through the Reset
 * password check, password-guarded commands may first open a password dialog, and every other path
 * ends in a confirmation dialog whose confirm button calls send. send builds one or two write
 * commands from the target's bytes and code, writes them in order through WriteDataObservable, and
 * reports the outcome with toasts. An accepted password clears both the instance field isPassword
 * and the static ControllerFragment.isPassword.
 */
package com.nornefen.app.command;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.nornefen.app.ContentsActivity;
import com.nornefen.app.R;
import com.nornefen.app.UIApplication;
import com.nornefen.app.data.ControlItem;
import com.nornefen.app.data.bluetooth.WriteDataObservable;
import com.nornefen.app.service.BluetoothManageService;
import com.nornefen.app.service.BluetoothUtils;
import com.nornefen.app.ui.controller.ControllerFragment;
import com.nornefen.app.utils.DevicePassword;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.PassWordDialogView;
import com.nornefen.app.utils.ProgressDialogView;
import com.nornefen.app.utils.RegisterAddress;
import com.nornefen.app.utils.SourceProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class WriteItemReceiver implements ICommand.IReceiver {
    private Context context;
    private IWriteTarget target;
    /**
     * Set by the three-argument constructor to send any command other than reset through the
     * password step. It is cleared after an accepted code, so the rerun of show no longer forces
     * that step.
     */
    private boolean isPassword;

    public WriteItemReceiver(Context context, IWriteTarget target) {
        isPassword=false;
        this.context = context;
        this.target = target;
    }

    public WriteItemReceiver(Context context, IWriteTarget target, boolean isPassword) {
        this.context = context;
        this.target = target;
        this.isPassword = isPassword;
    }

    @Override
    public void action() {
        BluetoothManageService.IBConnection connection = UIApplication.getInstance().getService().getConnection();
        // Only the connected state is checked here; send checks again when the user confirms, and
        // also requires isServiced.
        if (connection != null && connection.isConnected()) {
            show();
        } else {
            Toast.makeText(context, R.string.please_connect_bluetooth_device, Toast.LENGTH_SHORT).show();
        }


    }

    private void show() {
        // 2 is the reset command, 1025 the zero-clean command
        if (target.getSendCmd() == 2) {
            resetSystem();
            return;
        }else if (isPassword || target.getSendCmd() == RegisterAddress.Adders.READ_WRITE_FOR_COUNT.getCode()) {//输入密码
            // The password dialog needs a fragment manager, so a context that is not an activity
            // skips it and goes straight to the confirmation. The dialog is also skipped while
            // isPasswordType(ZeroClean) is true.
            if (context instanceof AppCompatActivity) {
                if(!BluetoothUtils.isPasswordType(ContentsActivity.DetailsStyle.ZeroClean)){
                    getPassWordDialogView().show(((AppCompatActivity) context).getSupportFragmentManager(), "pass");
                    return;
                }
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(target.getMessage())
                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send();
                    }

                }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.show();
    }

    private void resetSystem() {
        // The reset confirmation appears only when checkPassword emits true; false or an error
        // shows nothing.
        BluetoothUtils.checkPassword(context, ContentsActivity.DetailsStyle.Reset).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if(aBoolean) {
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setMessage(target.getMessage())
                            .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    send();
                                }

                            }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    dialog.show();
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

    private PassWordDialogView getPassWordDialogView() {
        PassWordDialogView dialogView = new PassWordDialogView();
        dialogView.setPasswordEvent(new PassWordDialogView.PasswordEvent() {
            @Override
            public void onClick(final String password) {
                // The first fixed code or the stored device password clears both password flags
                // and reruns show. For the READ_WRITE_FOR_COUNT command, that rerun reaches this
                // dialog again while isPasswordType(ZeroClean) is false. For that command, only
                // the second code, which sets that flag, reaches the confirmation.
                if ("9888".equals(password) || password.equals(DevicePassword.password)) {
                    isPassword=false;
                    ControllerFragment.isPassword=false;
                    show();
                } else if ("861119".equals(password)) {
                    if (target.getSendCmd() == RegisterAddress.Adders.READ_WRITE_FOR_COUNT.getCode()) {
                        BluetoothUtils.setPassword(ContentsActivity.DetailsStyle.ZeroClean,true);
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setMessage(target.getMessage())
                                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        send();
                                    }

                                }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                        dialog.show();
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        return dialogView;
    }

    /**
     * Turns the target's bytes into write commands. getWriteCommand gets 2 as its last argument
     * for READ_WRITE_FCC and BMS_PASSWORD, and 1 for every other register.
     */
    private void send() {
        byte[] data = target.getValue();
        final short cmd = target.getSendCmd();
        final byte[] firstCommand;
        byte[] secondCommand;
        // An empty payload becomes two zero bytes, so the first command is never built from an
        // empty array.
        if (data.length == 0) {
            data = new byte[]{0x00, 0x00};
        }
        if (cmd == RegisterAddress.Adders.READ_WRITE_FCC.getCode()) {
            data=RegisterAddress.getWriteCommand(cmd, data,2).array();
            // READ_WRITE_FCC also writes the target's bytes to READ_WRITE_DC. That value is read
            // from the target again, so the two-zero-byte fallback above applies only to the first
            // command.
            secondCommand = RegisterAddress.getWriteCommand(RegisterAddress.Adders.READ_WRITE_DC.getCode(), target.getValue(),2).array();
            firstCommand= data;
        } else if(cmd == RegisterAddress.Adders.BMS_PASSWORD.getCode()){
            data=RegisterAddress.getWriteCommand(cmd, data,2).array();
            firstCommand = data;
            secondCommand = null;
        }else{
            data=RegisterAddress.getWriteCommand(cmd, data,1).array();
            firstCommand = data;
            secondCommand = null;
        }

        final BluetoothManageService.IBConnection connection = UIApplication.getInstance().getService().getConnection();
        if (connection != null && connection.isServiced() && connection.isConnected()) {
            final BluetoothGattCharacteristic characteristic = BluetoothUtils.getWriteCharacteristic(connection.getGatt());
            // Sending runs only for an AppCompatActivity context, which hosts the progress dialog;
            // any other context sends nothing and shows no message.
            if(context instanceof AppCompatActivity){
                AppCompatActivity activity=(AppCompatActivity)context;
                final ProgressDialogView dialogView = new ProgressDialogView();
                dialogView.show(activity.getSupportFragmentManager(), "dialogView");
                Observable observable = Observable.create(
                        new WriteDataObservable(
                                characteristic,
                                connection,
                                firstCommand
                        )
                );
                // flatMap starts the second write after each reply to the first. With two
                // commands, onNext and the success toast therefore follow the second write's
                // replies only.
                if (secondCommand != null) {
                    observable = observable.flatMap(new Function<byte[], ObservableSource<byte[]>>() {
                        @Override
                        public ObservableSource<byte[]> apply(byte[] bytes) throws Exception {
                            return Observable.create(new WriteDataObservable(characteristic, connection, secondCommand));
                        }
                    });
                }
                // The five-second timeout covers the whole chain. The first reply must arrive
                // within five seconds of subscription, and each later one within five seconds of
                // the previous; otherwise onError runs.
                observable.timeout(5, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<byte[]>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(byte[] bytes) {
                                // Dismissing with state loss allowed means a reply that arrives
                                // after the activity has saved its state does not throw.
                                dialogView.dismissAllowingStateLoss();
                                Toast.makeText(context, R.string.set_successfully, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dialogView.dismissAllowingStateLoss();
                                // The failure toast is suppressed when the target is a view holder
                                // whose ControlItem reports isNotFail; the progress dialog is
                                // still dismissed first.
                                if(target instanceof SourceProxy.IViewHolder){
                                    SourceProxy.IViewHolder viewHolder =(SourceProxy.IViewHolder) target;
                                    if(viewHolder.getData() instanceof ControlItem){
                                        if(((ControlItem) viewHolder.getData()).isNotFail()){
                                            return;
                                        }
                                    }
                                }

                                Toast.makeText(context, R.string.setting_failed, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                                // Also dismisses the dialog when the write completes without any
                                // reply, in which case neither toast appears.
                                dialogView.dismissAllowingStateLoss();
                            }
                        });

            }

        } else {
            Toast.makeText(context, R.string.please_connect_bluetooth_device, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void unAction() {

    }
}
