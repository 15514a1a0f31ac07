/*
 * Stand-in for the service package's USB thermal printer class: the virtual printer of
 * ServicePackage, built with the caller's Context.
 */
package com.common.service.printer;

import android.content.Context;

import com.common.service.VirtualPrinter;

public class UsbThermalPrinter extends VirtualPrinter {
    public UsbThermalPrinter(Context context) {
    }
}
