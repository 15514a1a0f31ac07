package com.common.apiutil.idcard;

import com.common.entity.IdentityMsg;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 把服务包 ReadCallBack 的回调转给调用者的 ReadCallBack; 服务包的 IdentityMsg 按同名属性复制为本库的 IdentityMsg
 */
public class ReadCallBackHandler implements InvocationHandler {

    private ReadCallBack mCallBack;

    public ReadCallBackHandler(ReadCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals("checkIDSuccess")) {
            IdentityMsg msg = new IdentityMsg();
            for (Method set : IdentityMsg.class.getDeclaredMethods()) {
                if (set.getName().startsWith("set")) {
                    set.invoke(msg, args[0].getClass().getMethod("get" + set.getName().substring(3)).invoke(args[0]));
                }
            }
            mCallBack.checkIDSuccess(msg);
        } else if (method.getName().equals("checkIDfailed")) {
            mCallBack.checkIDfailed();
        } else if (method.getName().equals("checkICSuccess")) {
            mCallBack.checkICSuccess((String) args[0]);
        } else if (method.getName().equals("checkICfailed")) {
            mCallBack.checkICfailed();
        }

        return null;
    }
}
