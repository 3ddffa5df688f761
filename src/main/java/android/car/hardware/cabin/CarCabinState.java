/*
 * Defines cabin status codes as int constants, one nested class per feature: seat heating, seat
 * ventilation, seat movement and window state; callers compare property values against them.
 */
package android.car.hardware.cabin;

/**
 * 座舱状态
 */
public class CarCabinState {

    // 座椅加热
    public final class SeatHeat {

        /**
         * Off is 0 and each level equals its own number, so a value of 2 means LEVEL2.
         */
        public final static int SEAT_HEAT_OFF = 0x00;
        public final static int SEAT_HEAT_LEVEL1 = 0x01;
        public final static int SEAT_HEAT_LEVEL2 = 0x02;
        public final static int SEAT_HEAT_LEVEL3 = 0x03;
    }

    // 座椅通风
    public final class SeatVentilate {

        public final static int SEAT_VENTILATION_OFF = 0x00;
        public final static int SEAT_VENTILATION_LEVEL1 = 0x01;
        public final static int SEAT_VENTILATION_LEVEL2 = 0x02;
        public final static int SEAT_VENTILATION_LEVEL3 = 0x03;
    }


    // 座椅移动
    public final class SeatMove {

        public final static int SEAT_MOVE_OFF = 0x00;
        public final static int SEAT_MOVE_FORWARD = 0x01;
        public final static int SEAT_MOVE_REVERSE = 0x02;
        /**
         * 3 means an unknown movement, not a third direction.
         */
        public final static int SEAT_MOVE_UNKNOW = 0x03;
    }

    //window
    public final class WindowState {

        /**窗户状态未知*/
        public final static int WINDOW_STATE_UNKNOW = 0;
        /**窗户关闭*/
        public final static int WINDOW_STATE_CLOSED = 1;
        /**窗户开启*/
        public final static int WINDOW_STATE_OPEN = 2;
        /**窗户错误*/
        public final static int WINDOW_STATE_ERROR = 3;
    }


}
