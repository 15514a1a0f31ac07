/*
 * Bridges CAN receive callbacks from a separately loaded listener interface to the local
 * CanOperationListener. It is meant to back a dynamic proxy: each proxied call reaches invoke,
 * which picks out canInput by its signature text, reads the foreign receive object's fields
 * through reflection, copies them into a local CanRecvInfo and forwards it. The supplied Context
 * provides the class loader that can see the foreign receive class.
 */
package com.common.apiutil.can;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class CanOperationListenerHandler implements InvocationHandler {

    private CanOperationListener mCanOperationListener;
    private Context mContext;

    public CanOperationListenerHandler(Context context, CanOperationListener mCanOperationListener) {
        this.mCanOperationListener = mCanOperationListener;
        this.mContext = context;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Method.toString yields the full signature with qualified parameter types, which is what
        // the contains check below matches against.
        String methodStr = method + "";

        // Any other proxied method, or a null listener, skips straight to returning null.
        if (mCanOperationListener != null && methodStr.contains("com.common.sdk.can.CanOperationListener.canInput(com.common.sdk.can.CanRecvInfo)")) {
                method.setAccessible(true);

            // The foreign class is loaded through the context's loader because the argument
            // object's type comes from that loader, not from this package.
            Class canRecvInfoClass = mContext.getClassLoader().loadClass("com.common.sdk.can.CanRecvInfo");
            Method getRecvIdMethod = canRecvInfoClass.getMethod("getRecvId");
            Method getRecvDataMethod = canRecvInfoClass.getMethod("getRecvData");
            Method getRecvDataLenMethod = canRecvInfoClass.getMethod("getRecvDataLen");
            Method getFrameFormatMethod = canRecvInfoClass.getMethod("getFrameFormat");
            Method getFrameTypeMethod = canRecvInfoClass.getMethod("getFrameType");

            // Each field is copied through its getter; the int casts unbox the Integer results, so
            // a null would throw here.
            CanRecvInfo canRecvInfo = new CanRecvInfo();
            canRecvInfo.setRecvId((String) getRecvIdMethod.invoke(args[0]));
            canRecvInfo.setRecvData((byte[]) getRecvDataMethod.invoke(args[0]));
            canRecvInfo.setRecvDataLen((int) getRecvDataLenMethod.invoke(args[0]));
            canRecvInfo.setFrameFormat((int) getFrameFormatMethod.invoke(args[0]));
            canRecvInfo.setFrameType((int) getFrameTypeMethod.invoke(args[0]));

            mCanOperationListener.canInput(canRecvInfo);
        }

        // Every call yields null, which suits canInput's void return.
        return null;
    }
}
