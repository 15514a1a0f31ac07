/*
 * Stand-in for the service package's SLE4428Reader2 class: slot 1 of the ServicePackage, for
 * SLE4428 cards.
 */
package com.common.service.reader;

import android.content.Context;

import com.common.service.VirtualCardSlot;

public class SLE4428Reader2 extends VirtualCardSlot {
    public SLE4428Reader2(Context context) {
        super(1, 1);
    }
}
