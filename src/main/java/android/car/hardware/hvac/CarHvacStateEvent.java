/*
 * Holds HVAC state codes as plain int constants; nothing here checks them, and the manager's int
 * setters pass on any value unchanged.
 */
package android.car.hardware.hvac;

public class CarHvacStateEvent {
    /**
     * Open is 0 and close is 1, the reverse of OiHeatState, where 0 means off, so don't read these
     * as booleans.
     */
    public static final int HVAC_STATE_OPEN = 0;
    public static final int HVAC_STATE_CLOSE = 1;

    public final class WorkMode {
        public static final int HVAC_WORK_MODE_OFF = 0x00;
        public static final int HVAC_WORK_MODE_COOL = 0x01;
        public static final int HVAC_WORK_MODE_HEAT = 0x02;
        public static final int HVAC_WORK_MODE_NATURAL_WIND = 0x03;
    }

    public final class BatteryMode {
        public static final int HVAC_BAT_MODE_OFF = 0x00;
        public static final int HVAC_BAT_MODE_COOL = 0x01;
        public static final int HVAC_BAT_MODE_HEAT = 0x02;
        public static final int HVAC_BAT_MODE_ERROR = 0x03;
    }

    public final class FaultLevel {
        public static final int HVAC_FAULT_NOERROR   = 0x00;
        public static final int HVAC_FAULT_WARNING   = 0x01;
        public static final int HVAC_FAULT_DERATING  = 0x02;
        public static final int HVAC_FAULT_DISABLE   = 0x03;
    }

    /**
     * Values for setHvacOiHeatState, whose doc points here; that call always writes area 0 rather
     * than mArea.
     */
    public final class OiHeatState {
        public static final int HVAC_OIHEAT_STATE_OFF = 0;
        public static final int HVAC_OIHEAT_STATE_ON = 1;
    }
}
