/*
 * Stand-in for the service package's SLE4442Reader2 class: slot 1 of the ServicePackage, for
 * SLE4442 cards.
 */
package com.common.service.reader;

import android.content.Context;

import com.common.service.VirtualCardSlot;

public class SLE4442Reader2 extends VirtualCardSlot {
    public SLE4442Reader2(Context context) {
        super(2, 1);
    }
}
