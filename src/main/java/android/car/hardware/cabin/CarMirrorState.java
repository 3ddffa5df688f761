/*
 * Defines int codes for mirror folding and mirror rollover, each in its own nested class, as plain
 * constants.
 */
package android.car.hardware.cabin;

/**
 * 车镜子
 */
public class CarMirrorState {

    //倒车镜折叠
    public final class MirrorFold{

        /** 折叠Mirror异常状态 */
        public static final int FOLD_INVALID = 0x00;
        /** 折叠Mirror左右 */
        public static final int FOLD_STATE_LEFT_RIGHT = 0x01;
        /**
         * Folding a single side uses 2 or 3, and 1 folds both sides.
         */
        public static final int FOLD_STATE_LEFT = 0x02;
        public static final int FOLD_STATE_RIGHT = 0x03;
        public static final int FOLD_STATE_UNFOLD = 0x04;
    }

    //倒车镜联动
    public final class MirrorRollver {

        /**
         * Rollover side codes 1 to 3 follow a different order from the fold codes.
         */
        public static final int ROLLVER_NOT_ACTIVE = 0x00;        // 未激活
        public static final int ROLLVER_LEFT =0x01;               // 左侧
        public static final int ROLLVER_RIGHT =0x02;              // 右侧
        public static final int ROLLVER_LEFT_RIGHT =0x03;         // 两侧
    }



}
