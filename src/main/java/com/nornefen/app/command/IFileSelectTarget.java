package com.nornefen.app.command;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * A control target that holds a chosen file. FileInvocationHandler stands behind a proxy
 * callback and passes every call on to the receiver last given to setTarget.
 */
public interface IFileSelectTarget extends IControlTarget {

    class FileInvocationHandler implements InvocationHandler {
        private Object target;

        public void setTarget(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            return method.invoke(target, args);
        }
    }
}
