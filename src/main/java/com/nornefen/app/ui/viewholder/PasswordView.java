/*
 * Row that compares a typed password with the one held by the item's DetailsStyle payload and then
 * runs the injected command. On a case-insensitive match the style is passed to
 * BluetoothUtils.setPassword with true. On a mismatch the row only shows a short toast.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nornefen.app.ContentsActivity;
import com.nornefen.app.R;
import com.nornefen.app.service.BluetoothUtils;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.SourceProxy;

public class PasswordView extends SourceProxy.SimpleViewHolder<SourceProxy.IItems> implements View.OnClickListener, ICommand.ITargetInvoker {
    private ICommand command;
    private TextView textView = findViewById(R.id.text1);
    private Button button = findViewById(R.id.button1);
    private EditText editText = findViewById(R.id.editText);

    public PasswordView(View itemView) {
        super(itemView);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored entirely when the payload is not a DetailsStyle, and that includes a
        // null payload.
        if (data.getData() instanceof ContentsActivity.DetailsStyle) {
            String message = editText.getText().toString();
            ContentsActivity.DetailsStyle detailsStyle = ((ContentsActivity.DetailsStyle) data.getData());
            if (message.equalsIgnoreCase(detailsStyle.getPassword())) {
                BluetoothUtils.setPassword(detailsStyle, true);
            } else {
                Toast.makeText(itemView.getContext(), "Password error", Toast.LENGTH_SHORT).show();
            }
            // The command runs after either outcome, so it cannot assume that the password
            // matched.
            if (command != null) {
                command.execute();
            }
        }

    }

    @Override
    public void setCommand(ICommand command) {
        this.command = command;
    }
}
