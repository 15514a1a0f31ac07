/*
 * Stand-in for the service package's SLE4428Reader class: slot 0 of the ServicePackage, for
 * SLE4428 cards.
 */
package com.common.service.reader;

import android.content.Context;

import com.common.service.VirtualCardSlot;

public class SLE4428Reader extends VirtualCardSlot {
    public SLE4428Reader(Context context) {
        super(1, 0);
    }
}
