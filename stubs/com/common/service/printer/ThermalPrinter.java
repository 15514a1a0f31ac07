/*
 * Stand-in for the service package's serial thermal printer class: the virtual printer of
 * ServicePackage, built with no arguments as ThermalPrinter.init builds it.
 */
package com.common.service.printer;

import com.common.service.VirtualPrinter;

public class ThermalPrinter extends VirtualPrinter {
}
