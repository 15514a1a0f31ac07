/*
 * Forwards proxied updateComplete calls to an IMultiReaderUpdateCallBack, unboxing the first
 * argument as a Boolean.
 */
package com.common.callback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class IMultiReaderUpdateCallBackHandler implements InvocationHandler {

    private IMultiReaderUpdateCallBack mCallBack;

    public IMultiReaderUpdateCallBackHandler(IMultiReaderUpdateCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Other method names, or a null callback, are ignored and answered with null.
        if (mCallBack != null && method.getName().equals("updateComplete")) {
            mCallBack.updateComplete((Boolean) args[0]);
        }

        return null;
    }
}
