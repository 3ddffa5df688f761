/*
 * Integer codes for the selected gear, where 0 marks an invalid reading and the valid gears run
 * from 1 (reverse) to 5 (parking).
 */
package android.car.drivingstate;

public class CarGearState {

	/** Gear state 档位 */
	public static final int DRIVER_SHIFT_LEVEL_INVILAD = 0;
	public static final int DRIVER_SHIFT_LEVEL_REVERSE  = 1;
    public static final int DRIVER_SHIFT_LEVEL_NEUTRAL  = 2;
    public static final int DRIVER_SHIFT_LEVEL_DRIVE  = 3;
    public static final int DRIVER_SHIFT_LEVEL_SPORT  = 4;
    public static final int DRIVER_SHIFT_LEVEL_PARKING  = 5;

};
