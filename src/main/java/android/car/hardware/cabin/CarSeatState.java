/*
 * Seat status codes in nested classes; the heat, ventilation and move sets repeat the names and
 * values of those in CarCabinState, and SeatDriverGift adds an off/on pair.
 */
package android.car.hardware.cabin;

public class CarSeatState {

    // 座椅加热
    public final class SeatHeat {

        public final static int SEAT_HEAT_OFF = 0x00;
        public final static int SEAT_HEAT_LEVEL1 = 0x01;
        public final static int SEAT_HEAT_LEVEL2 = 0x02;
        public final static int SEAT_HEAT_LEVEL3 = 0x03;
    }

    // 座椅ventilation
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
        public final static int SEAT_MOVE_UNKNOW = 0x03;
    }

    //辅驾驶座椅
    public final class SeatDriverGift{

        /**
         * This pair starts at 1, not 0, so a value of 0 matches neither constant.
         */
        public final static int SEAT_DRIVER_GIFT_OFF = 1;
        public final static int SEAT_DRIVER_GIFT_ON = 2;

    }
}
