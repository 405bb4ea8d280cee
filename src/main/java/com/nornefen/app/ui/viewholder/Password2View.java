/*
 * Password-change form that checks three inputs and, when all pass, stores the new password as
 * bytes and fires the write command. The checks run in order: the old password must equal the
 * item's current value ignoring case, the new one must be exactly four digits, and the
 * confirmation must equal it. Any failure shows its own message and leaves value unchanged. The
 * command then reads value, the send code and the prompt through the IWriteTarget getters.
 */
package com.nornefen.app.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.nornefen.app.R;
import com.nornefen.app.command.IWriteTarget;
import com.nornefen.app.data.BluetoothValueItem;
import com.nornefen.app.utils.ICommand;
import com.nornefen.app.utils.RegisterAddress;
import com.nornefen.app.utils.SourceProxy;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

public class Password2View extends SourceProxy.SimpleViewHolder<BluetoothValueItem> implements IWriteTarget {
    private ICommand command;
    TextInputLayout oldPasswordLayout = findViewById(R.id.oldPasswordLayout);
    TextInputLayout newPasswordLayout = findViewById(R.id.newPasswordLayout);
    TextInputLayout confirmPasswordLayout = findViewById(R.id.confirmPasswordLayout);
    /**
     * Starts empty and is replaced only after all three checks pass, so getValue returns the last
     * accepted password.
     */
    private byte[] value = new byte[0];
    TextView errorTextView = findViewById(R.id.errorTextView);

    public Password2View(View itemView) {
        super(itemView);
        View button = findViewById(R.id.button);
        button.setOnClickListener(this::click);
    }

    public void click(View view) {
        String oldPassword = oldPasswordLayout.getEditText().getText().toString();
        String newPassword = newPasswordLayout.getEditText().getText().toString();
        String confirmPassword = confirmPasswordLayout.getEditText().getText().toString();
        if (oldPassword.equalsIgnoreCase(data.getValue())) {
            if (isFourDigitNumber(newPassword)) {
                if (newPassword.equalsIgnoreCase(confirmPassword)) {
                    // The bytes come from confirmPassword, which equals newPassword ignoring case
                    // at this point; for example "0427" becomes {0, 4, 2, 7}.
                    value = convertToHexBytes(confirmPassword);
                    errorTextView.setVisibility(View.GONE);
                    if (command != null) {
                        command.execute();
                    }
                    // Returning early skips the final line, which would reveal the error text.
                    return;
                } else {
                    errorTextView.setText("验证密码错误");
                }
            } else {
                errorTextView.setText("密码格式错误");
            }
        } else {
            errorTextView.setText("原密码错误");
        }
        errorTextView.setVisibility(View.VISIBLE);
    }

    // 函数判断字符串是否是4位数字
    public static boolean isFourDigitNumber(String input) {
        // 使用正则表达式判断字符串是否是4位数字
        String regex = "^\\d{4}$";
        // Without the UNICODE_CHARACTER_CLASS flag, \d matches only ASCII 0 to 9, so a match
        // guarantees that the subtraction in convertToHexBytes yields 0 to 9.
        return Pattern.matches(regex, input);
    }

    // 函数将4位数字字符串转变为4个字节，每个字节为对应位的数字值
    public static byte[] convertToHexBytes(String input) {
        // 创建一个长度为4的字节数组
        byte[] hexBytes = new byte[4];

        // 遍历数字字符串的每一位
        for (int i = 0; i < 4; i++) {
            // 将数字字符转换为整数并存入数组
            hexBytes[i] = (byte) (input.charAt(i) - '0');
        }

        // The input must have at least four characters, and each byte holds the digit's value, not
        // its character code.
        return hexBytes;
    }

    @Override
    public void setData(BluetoothValueItem bluetoothValueItem) {
        super.setData(bluetoothValueItem);
    }

    @Override
    public short getSendCmd() {
        // The register code is fixed and does not come from the bound item.
        return RegisterAddress.Adders.BMS_PASSWORD.getCode();
    }

    @Override
    public String getMessage() {
        return "是否修改";
    }

    @Override
    public byte[] getValue() {
        return value;
    }

    @Override
    public void setCommand(ICommand command) {
        this.command = command;
    }

    @Override
    public int getLength() {
        return 2;
    }
}
