/*
 * Holds int codes 0 to 5 for radio regions, the same values that setRadioArea in CarRadioManager
 * documents for the area property.
 */
package android.car.hardware.radio;

/**
 * Radio area codes.
 *
 * @hide
 */
public class CarRadioArea {

    public static final int RADIO_AREA_USA = 0;
    public static final int RADIO_AREA_EUROPE = 1;
    public static final int RADIO_AREA_SOUTH_AM = 2;
    public static final int RADIO_AREA_RUSSIA = 3;
    public static final int RADIO_AREA_CHINA = 4;
    public static final int RADIO_AREA_JAPAN = 5;

    public CarRadioArea() {
    }
}
