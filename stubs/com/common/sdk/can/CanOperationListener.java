/*
 * Stand-in for the device framework's CAN listener interface (com.common.sdk.can), which the
 * device's system image provides. CanOperationListenerHandler matches its canInput method by name.
 */
package com.common.sdk.can;

public interface CanOperationListener {
    void canInput(CanRecvInfo canRecvInfo);
}
