package android.car.hardware.cabin;

/**
 * 车门状态
 */
public class CarDoorState {

    //door open or close
    /**车门状态关闭*/
    public final static int CAR_DOOR_STATE_CLOSE = 0;
    /**车门状态打开*/
    public final static int CAR_DOOR_STATE_OPEN = 1;


    /**中控锁状态*/
    public final class CarDoorLockState {
        /** 中控未知状态 */
        public static final int CAR_DOOR_STATE_INVALID = 0x00;
        /** 中控解锁状态 */
        public static final int CAR_DOOR_STATE_UNLOCK = 0x01;
        /** 中控锁锁定状态 */
        public static final int CAR_DOOR_STATE_LOCK = 0x02;
        /** 中控错误状态 */
        public static final int CAR_DOOR_STATE_ERROR = 0x03;
    }

    /**电尾门状态*/
    public final class CarDoorTrunkLifeGate {
        /**尾门打开*/
        public final static int CAR_DOOR_TRUNK_OPEN = 0x01;
        /**尾门关闭*/
        public final static int CAR_DOOR_TRUNK_CLOSE = 0x02;
    }

    /** 电尾门运动状态 */
    public final class CarDoorTrunkMoveMent {

        /** 静止 */
        public static final int CAR_DOOR_TRUNK_MOVEMENT_STOP = 0x00;
        /** 运动 */
        public final static int CAR_DOOR_TRUNK_MOVEMENT_MOVING = 0x01;
    }

    /** 门锁映射控制*/
    public final class CarDoorKeyLock {

        /** 未知 */
        public static final int CAR_DOOR_KEY_LOCK_INVALID = 0x00;
        /** 所有门 */
        public static final int CAR_DOOR_KEY_LOCK_ALLDOOR = 0x01;
        /** 左前门*/
        public static final int CAR_DOOR_KEY_LOCK_FLDOOR = 0x02;
        /** 错误 */
        public static final int CAR_DOOR_KEY_ERROR = 0x03;
    }


}
