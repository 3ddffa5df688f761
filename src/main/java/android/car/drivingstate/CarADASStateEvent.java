/*
 * Groups integer code sets for driver-assist and driving settings into nested holder classes. Each
 * class is only a set of compile-time int constants that callers copy in when they compile, so
 * changing a value means recompiling every caller. The sets do not share a base value or an order,
 * so each must be read by its own class.
 */
package android.car.drivingstate;

public class CarADASStateEvent {

    /**
     * The code is the hour count minus 2. For example, 4 hours maps to 2, and 5 hours maps to 3.
     */
    public final class DriverFatigueTime{

        public static final int FATIGUE_TIME_HOURS_2   = 0;

        public static final int FATIGUE_TIME_HOURS_3   = 1;

        public static final int FATIGUE_TIME_HOURS_4   = 2;

        public static final int FATIGUE_TIME_HOURS_5   = 3;

    };

    public final class DriverIHBSSState{

        public static final int IHBSS_STATE_OFF   = 0;  /* 夜间远近光切换辅助状态为OFF */

        public static final int IHBSS_STATE_ON   = 1;   /* 夜间远近光切换辅助状态为ON */

        public static final int IHBSS_STATE_ERR   = 2;  /* 夜间远近光切换辅助状态为Error */

        public static final int IHBSS_STATE_RESERVED   = 3;   /* 夜间远近光切换辅助状态为预留 */

    }

    /**
     * The scene codes run from 0 to 6 with no gaps, and 0 is the normal scene.
     */
    public final class DriverSceneModel{

        public static final int NORMAL_MODE   = 0;
        public static final int NOON_BREAK_MODE   = 1;
        public static final int PARTY_MODE   = 2;
        public static final int COMPING_MODE_INCAR   = 3;
        public static final int COMPING_MODE_OUTCAR   = 4;
        public static final int COMPING_MODE_COOKCAR   = 5;
        public static final int VENTILATE_MODE   = 6;
    }

    /**
     * This set starts at 1, with off at 1 and on at 2. DriverSwitch uses off at 0 and on at 1, so
     * a value from one set cannot be tested against the other.
     */
    public final class DriverGiftSwitch{

        public static final int DRIVER_GIFT_OFF   = 1;
        public static final int DRIVER_GIFT_ON   = 2;
    }

    public final class DriverSwitch{
          public static final int COMMON_SWITCH_OFF = 0;
          public static final int COMMON_SWITCH_ON   = 1;   
    }

    /**
     * Here 0 means invalid, not closed, and closed comes before open.
     */
    public final class DriverState{
          public static final int COMMON_STATE_INVALID = 0;
          public static final int COMMON_STATE_CLOSED   = 1;
          public static final int COMMON_STATE_OPEN   = 2;
          public static final int COMMON_STATE_ERROR   = 3;

    }

    /**
     * Here open is 1 and close is 2, which is the reverse of DriverState, where closed is 1 and
     * open is 2.
     */
    public final class PowerDeepDisCharge{
         public static final int POWER_DEEP_DISCHARGE_OPEN   = 1;
         public static final int POWER_DEEP_DISCHARGE_CLOSE   = 2;

    }

    public final class BrakePedalState{ /* 驾驶模式，舒适/运动 模式*/
         public static final int BRAKE_PEDAL_STATE_COMFORTABLE   = 0;
         public static final int BRAKE_PEDAL_STATE_SPORT   = 1;
    }

    /**
     * This set reuses the name BRAKE_PEDAL_STATE_COMFORTABLE with the value 0 from
     * BrakePedalState, so the name must be qualified by its class.
     */
    public final class DriverEnergyState{ /* 制动模式，舒适/能量 模式*/
         public static final int BRAKE_PEDAL_STATE_COMFORTABLE   = 0;
         public static final int BRAKE_PEDAL_STATE_ENERGY   = 1;      

    }


    /**
     * Sport is 0 and comfortable is 2, which is the reverse of BrakePedalState, where comfortable
     * is 0.
     */
    public final class EPASState{

        public static final int EPAS_STATE_SPORT   = 0;
        public static final int EPAS_STATE_STANDARD   = 1;
        public static final int EPAS_STATE_COMFORTABLE   = 2;
    }


    /**
     * Each code joins a mode with a sensitivity and follows neither one in order, so no arithmetic
     * on the codes gives the mode or the level.
     */
    public final class DriverPPDChime{
         public static final int PPD_CHIME_MODEL_DEFAULT    = 0;  /* 激活舒适模式，PPD报警功能处于标准状态 */
         public static final int PPD_CHIME_MODEL_1   = 1;            /* 激活运动模式，PPD报警功能处于不敏感状态 */
         public static final int PPD_CHIME_MODEL_2   = 2;            /* 激活舒适模式，PPD报警功能处于不敏感状态 */
         public static final int PPD_CHIME_MODEL_3   = 3;            /* 激活运动模式，PPD报警功能处于关闭状态 */
         public static final int PPD_CHIME_MODEL_4   = 4;            /* 激活舒适模式，PPD报警功能处于关闭状态 */
         public static final int PPD_CHIME_MODEL_5   = 5;            /* 激活运动模式，PPD报警功能处于标准状态 */
         public static final int PPD_CHIME_MODEL_6   = 6;            /* 激活运动模式，PPD报警功能处于敏感状态 */
         public static final int PPD_CHIME_MODEL_7   = 7;            /* 激活舒适模式，PPD报警功能处于敏感状态 */

    }

};
