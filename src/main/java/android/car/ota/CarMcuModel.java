/*
 * Declares int tags 0 to 5 for kinds of MCU report, such as versions, VIN, parts, supply value and
 * power-off settings; the class has no state or methods.
 */
package android.car.ota;

public class CarMcuModel {

    /*MCU软硬件、零件信息、VIN码、电源值上报等*/
    public static final int MCU_VERSION_TYPE_SOFT = 0x0;
    /*硬件版本*/
    public static final int MCU_VERSION_TYPE_HARD = 0x1;
    /*VIN码*/
    public static final int MCU_VERSION_TYPE_VIN = 0x2;
    /*零件信息*/
    public static final int MCU_VERSION_TYPE_PARTS = 0x3;
    /*电源值*/
    public static final int MCU_VERSION_TYPE_SUPPLY = 0x4;
    /*MCU下电设置信息，唤醒IVI*/
    public static final int MCU_OFFLINE_PARAMETER = 0x5;

}
