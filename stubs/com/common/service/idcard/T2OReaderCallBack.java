/*
 * Stand-in for the service package's own module-update callback interface.
 */
package com.common.service.idcard;

public interface T2OReaderCallBack {
    void updateComplete(boolean success);
}
