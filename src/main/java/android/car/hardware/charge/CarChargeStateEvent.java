package android.car.hardware.charge;

/**
 * Codes here are plain ints and nothing checks them. A value from one inner class passed for
 * another property goes through unchanged.
 */
public class CarChargeStateEvent {

    /**
     * state
     * */
    public final class ChargeState{

        /**
         * 停车充电
         * */
        public static final int STATE_PARKING_CHARGE = 0x01;
        /**
         * 行车充电
         * */
        public static final int STATE_DRIVING_CHARGE = 0x02;
        /**
         * 已连接，未充电
         * */
        public static final int STATE_NO_CHARGE = 0x03;
        /**
         * 充电结束
         * */
        public static final int STATE_CHARGE_FINISHED = 0x04;
        /**
         * 充电故障
         * */
        public static final int STATE_CHARGE_FAULT = 0x05;

    }

    /**
     * 0x00：关
     * 0x01：开
     * */
    public final class ChargeSwitch{
        public static final int CALL_SWITCH_OFF = 0x00;
        public static final int CALL_SWITCH_ON = 0x01;
    }

    /**
     * 充电后维修台控制
     */
    public final class RepairWiperState{

        /**
         * state
         * 
         * @param REPAIR_WIPER_STATE_OFF 默认关闭状态
         * @param REPAIR_WIPER_STATE_ON
         */
        public static final int REPAIR_WIPER_STATE_OFF = 0x00;
        /**
         * Only 0 and 1 are defined; any other value matches neither state.
         */
        public static final int REPAIR_WIPER_STATE_ON = 0x01;
    }

    /**
     * @param ORDER_CHARGE_STATE_SUCCESS,        //预约充电成功
     * @param ORDER_CHARGE_STATE_FAILED,         //预约充电失败
     * @param ORDER_CHARGE_STATE_INVALID,        //预约充电状态未知
     * @param ORDER_CHARGE_STATE_RESERVED,       //判断预约充电完结
     * 
     */
    public final class OrderChargeState{

        /**
         * state
         *
         * @param ORDER_CHARGE_STATE_SUCCESS,        //预约充电成功
         * @param ORDER_CHARGE_STATE_FAILED,         //预约充电失败
         * @param ORDER_CHARGE_STATE_INVALID,        //预约充电状态未知
         * @param ORDER_CHARGE_STATE_RESERVED,       //判断预约充电完结
         *
         */
        public static final int ORDER_CHARGE_STATE_INVALID = 0x00;
        /**
         * 0 is the unknown state, so a zeroed value reads as invalid, not as success.
         */
        public static final int ORDER_CHARGE_STATE_SUCCESS = 0x01;
        public static final int ORDER_CHARGE_STATE_FAILED = 0x02;
        public static final int ORDER_CHARGE_STATE_RESERVED = 0x03;

    }

    /**
     * @param CHARGE_WIRELESS_SET_STATE_OPEN,        //无线充电开启
     * @param CHARGE_WIRELESS_SET_STATE_CLOSE,       //无线充电关闭
     */
    public final class ChargeWireLessChargeSetState{

        /**
         * state
         * 
         * @param CHARGE_WIRELESS_SET_STATE_OPEN,     //无线充电开启
         * 
         * @param CHARGE_WIRELESS_SET_STATE_CLOSE,   //无线充电关闭
         * 
         */
        public static final int CHARGE_WIRELESS_SET_STATE_OPEN = 0x01;
        /**
         * Open is 1 and close is 0, listed in reverse value order. Compare by name, not by
         * position.
         */
        public static final int CHARGE_WIRELESS_SET_STATE_CLOSE = 0x00;
    }

    /**
     * @param CHARGE_WIRELESS_STANDBY, // 待充电，到位检测
     * @param CHARGE_WIRELESS_CHARGING,          //充电中
     * @param CHARGE_WIRELESS_PROTECTED,           //充电保护
     * @param CHARGE_WIRELESS_FOD_CHECK,            //异物检测
     * @param CHARGE_WIRELESS_FINISH,              //充电完成
     * @param CHARGE_WIRELESS_OTHER_ERROR, // 其他故障
     * @param CHARGE_WIRELESS_PEPS_POS,           // peps 定位功能
     * 
     */
    public final class ChargeWireLessState{

        /**
         * state
         * @param CHARGE_WIRELESS_STANDBY, // 待充电，到位检测
         * 
         * @param CHARGE_WIRELESS_CHARGING,          //充电中
         * 
         * @param CHARGE_WIRELESS_PROTECTED,           //充电保护
         * 
         * @param CHARGE_WIRELESS_FOD_CHECK,            //异物检测
         * 
         * @param CHARGE_WIRELESS_FINISH,              //充电完成
         * 
         * @param CHARGE_WIRELESS_OTHER_ERROR, // 其他故障
         *
         * @param CHARGE_WIRELESS_PEPS_POS,           // peps 定位功能
         *
         */
        public static final int CHARGE_WIRELESS_STANDBY = 0x01;

        /**
         * Wireless states run from 1 to 7 with no 0 code, so 0 matches none of them.
         */
        public static final int CHARGE_WIRELESS_CHARGING = 0x02;

        public static final int CHARGE_WIRELESS_PROTECTED = 0x03;

        public static final int CHARGE_WIRELESS_FOD_CHECK = 0x04;

        public static final int CHARGE_WIRELESS_FINISH = 0x05;

        public static final int CHARGE_WIRELESS_OTHER_ERROR = 0x06;

        public static final int CHARGE_WIRELESS_PEPS_POS = 0x07;
    }
}
