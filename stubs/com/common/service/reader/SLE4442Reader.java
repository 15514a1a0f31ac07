/*
 * Stand-in for the service package's SLE4442Reader class: slot 0 of the ServicePackage, for
 * SLE4442 cards.
 */
package com.common.service.reader;

import android.content.Context;

import com.common.service.VirtualCardSlot;

public class SLE4442Reader extends VirtualCardSlot {
    public SLE4442Reader(Context context) {
        super(2, 0);
    }
}
