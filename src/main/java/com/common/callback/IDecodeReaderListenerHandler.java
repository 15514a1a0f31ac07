/*
 * Bridges a dynamic proxy to an IDecodeReaderListener: each proxied onRecvData call passes its
 * first argument, cast to byte[], to the listener.
 */
package com.common.callback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class IDecodeReaderListenerHandler implements InvocationHandler {

    private IDecodeReaderListener mDecodeReaderListener;

    public IDecodeReaderListenerHandler(IDecodeReaderListener decodeReaderListener) {
        this.mDecodeReaderListener = decodeReaderListener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Calls to any other method name are ignored and return null. So are all calls when no
        // listener was given.
        if (mDecodeReaderListener != null && method.getName().equals("onRecvData")) {
            mDecodeReaderListener.onRecvData((byte[]) args[0]);
        }

        return null;
    }
}
