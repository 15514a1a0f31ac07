package com.common.apiutil.idcard;

import com.common.entity.IdentityMsg;

/**
 * checkID_IC 的读卡结果回调: 身份证或非接触卡(M1卡)
 */
public interface ReadCallBack {
    void checkIDSuccess(IdentityMsg mIdentityMsg);

    void checkIDfailed();

    void checkICSuccess(String credit);

    void checkICfailed();
}
