/*
 * Handles a tap on a list entry. A BluetoothItem opens its detail screen, with a password check
 * first when the item carries a ContentsActivity.DetailsStyle. Any other entry opens a
 * single-choice language picker. Picking a language switches it at once and, when the context is
 * the main controller, refreshes that controller's view.
 */
package com.nornefen.app.command;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.nornefen.app.ContentsActivity;
import com.nornefen.app.R;
import com.nornefen.app.data.BluetoothItem;
import com.nornefen.app.service.BluetoothUtils;
import com.nornefen.app.ui.IController;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.LanguageUtils;
import com.nornefen.app.utils.SourceProxy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class BluetoothItemReceiver implements ICommand.IReceiver {
    private final Context context;
    private final SourceProxy.IViewHolder<SourceProxy.IItems> target;

    public BluetoothItemReceiver(final Context context, SourceProxy.IViewHolder<SourceProxy.IItems> target) {
        this.context = context;
        this.target = target;
    }

    @Override
    public void action() {
        if (target.getData() instanceof BluetoothItem) {
            final BluetoothItem bluetoothItem = ((BluetoothItem) target.getData());
            // Only DetailsStyle data goes through checkPassword; the else branch below opens the
            // screen with no check.
            if (bluetoothItem.getData() instanceof ContentsActivity.DetailsStyle) {
                ContentsActivity.DetailsStyle style = (ContentsActivity.DetailsStyle) bluetoothItem.getData();
                BluetoothUtils.checkPassword(context, style).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The screen opens only on a true result; a false result or an error
                        // (onError is empty) leaves the list as it is.
                        if (aBoolean) {
                            ContentsActivity.start(context, bluetoothItem.getTitle(), (ContentsActivity.DetailsStyle) bluetoothItem.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                ContentsActivity.start(context, bluetoothItem.getTitle(), (ContentsActivity.DetailsStyle) bluetoothItem.getData());
            }
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Index of the preselected row in LANGUAGE_LIST. A locale that matches none of the
            // cases below keeps row 0 checked; a Japanese locale, for example, yields 2.
            int value=0;
            Locale locale = LanguageUtils.getLanguage(context);
            // Locale.equals compares language, country and variant, so a locale that also has a
            // country set does not equal the bare-language locales here and falls back to 0.
            if (locale.equals(Locale.ENGLISH)) {
                value = 1;
            }else if (locale.equals(Locale.JAPANESE)) {
                value = 2;
            }else if (locale.equals(Locale.forLanguageTag("ar"))) {
                value = 3;
            }else if (locale.equals(Locale.forLanguageTag("es"))) {
                value = 4;
            }else if (locale.equals(Locale.forLanguageTag("de"))) {
                value = 5;
            }else if (locale.equals(Locale.forLanguageTag("fr"))) {
                value = 6;
            }else if (locale.equals(Locale.forLanguageTag("pt"))) {
                value = 7;
            }
            builder.setSingleChoiceItems(LanguageUtils.LANGUAGE_LIST, value,
                    new DialogInterface.OnClickListener() {
                        // The tapped row's index goes to switchLanguage unchanged, the same
                        // numbering the preselection above uses; the dialog is not dismissed by
                        // the tap.
                        public void onClick(DialogInterface dialog, int which) {
                            LanguageUtils.switchLanguage(context,which);
                            // Only a context that implements IMainController gets a refresh call;
                            // other hosts get none.
                            if (context instanceof IController.IMainController){
                                ((IController.IMainController) context).refreshView();
                            }
                        }
                    });
            builder.setTitle(R.string.language);
            builder.create().show();
        }
    }

    @Override
    public void unAction() {

    }
}
