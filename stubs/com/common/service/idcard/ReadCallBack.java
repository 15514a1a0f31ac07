/*
 * Stand-in for the service package's own read callback interface of checkID_IC.
 */
package com.common.service.idcard;

public interface ReadCallBack {
    void checkIDSuccess(IdentityMsg msg);
    void checkIDfailed();
    void checkICSuccess(String credit);
    void checkICfailed();
}
