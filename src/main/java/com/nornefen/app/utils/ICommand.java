package com.nornefen.app.utils;

/**
 * Command pattern shared by the holders and fragments: an invoker holds a command and a command
 * runs its receiver.
 */
public interface ICommand {

    void execute();

    void undo();

    interface IReceiver {
        void action();

        void unAction();
    }

    interface ITargetInvoker {
        void setCommand(ICommand command);
    }

    interface IMultipleInvoker {
        void setCommand(int id, ICommand command);
    }

    /**
     * execute() runs the receiver's action() and undo() its unAction().
     */
    class SimpleCommand implements ICommand {
        private final IReceiver receiver;

        private SimpleCommand(IReceiver receiver) {
            this.receiver = receiver;
        }

        public static ICommand setup(IReceiver receiver) {
            return new SimpleCommand(receiver);
        }

        @Override
        public void execute() {
            receiver.action();
        }

        @Override
        public void undo() {
            receiver.unAction();
        }
    }
}
