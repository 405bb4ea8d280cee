package com.nornefen.app.data;

import com.nornefen.app.utils.SourceProxy;

/**
 * A control row: the registers its buttons write and, for a one-value button, that value (a Short)
 * as its data. A notFail row's write may go unanswered (restart, shutdown), so it shows no failure.
 */
public class ControlItem extends SourceProxy.SimpleItem {
    private short[] commands;
    private boolean notFail;

    public static ControlItem setup(int layout, short[] registers) {
        return setup(layout, registers, false);
    }

    public static ControlItem setup(int layout, short[] registers, boolean notFail) {
        ControlItem item = new ControlItem();
        item.title = "";
        item.field = "";
        item.viewType = layout;
        item.commands = registers;
        item.notFail = notFail;
        return item;
    }

    public static ControlItem setup(String title, int layout, short[] registers, short value) {
        ControlItem item = setup(layout, registers, false);
        item.title = title;
        item.data = value;
        return item;
    }

    public short[] getCommands() {
        return commands;
    }

    public boolean isNotFail() {
        return notFail;
    }
}
