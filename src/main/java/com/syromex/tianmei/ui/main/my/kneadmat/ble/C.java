/*
 * Holds shared string constants: a Bluetooth log tag and the names of property keys.
 */
package com.syromex.tianmei.ui.main.my.kneadmat.ble;

public class C {

    public static class LogTag {
        public static final String PREFIX = "Health";

        /**
         * Resolves to "Health.BT".
         */
        public static final String BLUETOOTH = PREFIX + '.' + "BT";
    }

    public static class Prop {
        public static final String KEY_LOG_LEVEL = "Health.Global";

        public static final String KEY_VIN = "persist.vehicle.prop.vin";
        public static final String KEY_TBOX_VIN = "persist.tbox.vin.name";
        public static final String KEY_DEVELOP_MODE = "persist.vehicle.prop.develop";
        public static final String KEY_ENV_RELEASE = "persist.vehicle.prop.server.release";
        public static final String KEY_THIRD_MAC = "third.get.mac";
    }

}
