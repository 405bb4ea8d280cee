/*
 * Supplies what WriteItemReceiver sends: payload bytes, a confirmation message and a register
 * command code.
 */
package com.nornefen.app.command;

import com.nornefen.app.utils.ICommand;

public interface IWriteTarget extends ICommand.ITargetInvoker {
    byte[] getValue();
    int getLength();
    String getMessage();
    short getSendCmd();
}
