package com.common.apiutil.can;

public interface CanOperationListener {
    // Message received callback
    void canInput(CanRecvInfo canRecvInfo);
}
