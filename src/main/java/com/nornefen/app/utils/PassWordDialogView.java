/*
 * Shows a password prompt as a dialog that back press and outside touches cannot dismiss, and
 * hands the result to a PasswordEvent callback. The caller sets the title and callback on the
 * fragment before it is shown, because onCreateView copies the title into the layout once and
 * keeps the EditText for the click handler. A click on button1 reports a cancel, a click on
 * button2 reports the field's text, and either click then dismisses the dialog.
 */
package com.nornefen.app.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nornefen.app.R;

public class PassWordDialogView extends DialogFragment implements View.OnClickListener {

    /**
     * Read only in onCreateView, so calling setTitle after the view exists does not change the
     * shown text.
     */
    private String title = "";
    private PasswordEvent passwordEvent;
    private EditText editText ;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPasswordEvent(PasswordEvent passwordEvent) {
        this.passwordEvent = passwordEvent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.password_input_view, container, false);
        ((TextView)layoutView.findViewById(R.id.text1)).setText(title);
        editText = layoutView.findViewById(R.id.editText);

        layoutView.findViewById(R.id.button1).setOnClickListener(PassWordDialogView.this);
        layoutView.findViewById(R.id.button2).setOnClickListener(PassWordDialogView.this);
        final InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Waits 1000 ms before asking for the soft keyboard, so the EditText is attached to its
        // window by then.
        layoutView.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 1000);
        return layoutView;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, a click still dismisses the dialog and the typed text goes
        // nowhere.
        if (passwordEvent != null) {
            if (v.getId() == R.id.button1) {
                passwordEvent.onCancel();
            }else {
                // Sends the text as typed, including an empty string; no length or content check
                // is made here.
                passwordEvent.onClick(editText.getText().toString());
            }

        }
        dismiss();
    }

    public interface PasswordEvent {
        void onCancel();

        void onClick(String password);
    }
}
