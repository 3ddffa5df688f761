/*
 * Groups integer codes for hybrid vehicle states into nested constant holders, one per kind of
 * state; nothing here holds data or converts values, so callers compare a received int against
 * these constants directly.
 */
package android.car.drivingstate;

/**
 * Contain data for car state PHEV mode.
 **/
public class CarHybridState {

    /**
     * Codes 2 and 3 here share their names with those in EPBState but are separate constants, so
     * qualify them by the enclosing class.
     */
    public final class AVHState {

        public static final int AVH_STATE_ON = 0;
        public static final int AVH_STATE_OFF = 1;
        public static final int EPB_STATE_INVALID = 2;
        public static final int EPB_STATE_RESERVED = 3;
    };

    public final class EPBState {

        public static final int EPB_STATE_PULL_UP = 0;
        public static final int EPB_STATE_RELEASE = 1;
        public static final int EPB_STATE_INVALID = 2;
        public static final int EPB_STATE_RESERVED = 3;
    };

    public final class PowerMode {

        /**
         * Code 0 means automatic here, while the same value in VehicleMode means invalid, so the
         * two sets must not be mixed.
         */
        public static final int POWER_MODE_AUTO = 0;
        public static final int POWER_MODE_EV = 1;
        public static final int POWER_MODE_HV = 2;
        public static final int POWER_MODE_FUEL = 3;
    };

    public final class StorageBatMode {

        public static final int STORAGE_BAT_MODE_INTELLECT = 0;
        public static final int STORAGE_BAT_MODE_FORCE = 1;
    };

    public final class TankCapState {

        public static final int TANK_CAP_CLOSE = 0;
        public static final int TANK_CAP_OPEN = 1;
    }

    public final class VehicleMode {

        public static final int POWER_MODE_INVALID = 0;
        public static final int POWER_MODE_EV = 1;
        public static final int POWER_MODE_HV = 2;
        public static final int POWER_MODE_FUEL = 3;
    };

    public final class WashMode {

        /**
         * Here the invalid code is 1, not 2 as in AVHState and EPBState.
         */
        public static final int WASH_MODE = 0;
        public static final int WASH_INVALID = 1;
    };
}
