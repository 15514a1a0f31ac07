/*
 * Groups the device's integer and string codes into nested holder classes, one class per setting
 * kind, so callers pass values such as LedType.FILL_LIGHT_2 or RelayType.RELAY_1 rather than bare
 * numbers. Nothing here is computed or checked at run time; each value is a compile-time constant.
 */
package com.common;

public interface CommonConstants {

    /**
     * Codes follow a 100xyy shape: 1001yy for the color LEDs, 1002yy for the fill lights and
     * 1003yy for the IR LEDs, with yy counting from 01.
     */
    class LedType {
        /** Color LED */
        public static final int COLOR_LED_1 = 100101;
        public static final int COLOR_LED_2 = 100102;
        public static final int COLOR_LED_3 = 100103;
        public static final int COLOR_LED_4 = 100104;
        /** Fill Light */
        public static final int FILL_LIGHT_1  = 100201;
        public static final int FILL_LIGHT_2  = 100202;
        public static final int FILL_LIGHT_3  = 100203;
        public static final int FILL_LIGHT_4  = 100204;
        /** IR LED */
        public static final int IR_LED_1  = 100301;
        public static final int IR_LED_2  = 100302;
    }

    class LedColor {
        /**
         * Color codes run 1 to 6 with no gaps.
         */
        public static final int WHITE_LED   = 1;
        public static final int RED_LED     = 2;
        public static final int GREEN_LED   = 3;
        public static final int BLUE_LED    = 4;
        public static final int YELLOW_LED  = 5;
        public static final int ORANGE_LED  = 6;
    }

    /*
     *IO Settings
     */
    class WiegandType {
        /**
         * Across the IO groups below, except GPIOType, values come from one 200000xx series and no
         * two constants share a value, so a code from one group cannot be confused with a code
         * from another.
         */
        public static final int WG_26 = 20000000;
        public static final int WG_34 = 20000001;
        public static final int WG_SPECIAL = 20000020;
    }
    class WiegandDirection {
        public static final int INPUT = 20000021;
        public static final int OUTPUT = 20000022;
    }
    class InputType {
        public static final String WIEGAND_INPUT = "wiegand_input";
        public static final String DOOR_INPUT = "door_input";
    }
    class InputStatus {
        public static final int SWITCH_OPEN_INPUT1 = 20000003;
        public static final int SWITCH_OPEN_INPUT2 = 20000004;
    }
    class GPIODirection {
        public static final int INPUT = 20000005;
        public static final int OUTPUT = 20000006;
    }
    class GPIOLevel {
        public static final int LOW_LEVEL = 20000007;
        public static final int HIGH_LEVEL = 20000008;
    }
    class GPIOType {
        /**
         * These GPIO numbers are not in the 200000xx series and are not consecutive; use them
         * exactly as given.
         */
        public static final int GPIO1 = 41;
        public static final int GPIO2 = 144;
        public static final int GPIO3 = 145;
        public static final int GPIO4 = 152;
    }
    class RS232Type {
        public static final int RS232_1 = 20000009;
        public static final int RS232_2 = 20000010;
    }
    class RS485Type {
        public static final int RS485_1 = 20000011;
        public static final int RS485_2 = 20000012;
    }
    class RSMode {
        public static final int SEND_MODE = 20000013;
        public static final int RECV_MODE = 20000014;
    }
    class RelayType {
        public static final int RELAY_1 = 20000015;
        public static final int RELAY_2 = 20000016;
        public static final int RELAY_3 = 20000017;
    }
    class ReaderType {
        public static final int USB      = 20000018;
        public static final int SERIAL   = 20000019;
    }

    /*
     * MifareClassic Settings
     */
    class PasswordType {
        /**
         * Key selectors are 0 and 1, unlike the large IO codes above.
         */
        public static final int KEYA   = 0;
        public static final int KEYB   = 1;
    }

    /*
     *CPU Settings
     */
    class CardType {
        /**
         * Card kinds are passed as strings, not integers.
         */
        public static final String MifareClassic   = "M1";
        public static final String CPU             = "CPU";
    }
    class WalletOperate {
        /** Add balance operation */
        public static final int ADD = 1;
        /** Subtract balance operation */
        public static final int SUB = 2;
    }

}
