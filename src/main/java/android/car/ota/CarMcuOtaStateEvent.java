/*
 * Defines int codes for MCU OTA update states and makes the class Parcelable. Codes 0 to 5 mark
 * steps from timeout through finish, and negative codes mark failures. The class has no instance
 * fields, so writing to a parcel stores nothing and reading one back returns a fresh empty
 * instance.
 */
package android.car.ota;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @hide
 */
public class CarMcuOtaStateEvent implements Parcelable { 

    //Mcu ota state
    public static final int MCU_OTA_STATE_TIME_OUT      = 0;       //超时
    public static final int MCU_OTA_STATE_INITE_SUCCESS = 1;       //初始化成功
    public static final int MCU_OTA_STATE_UPDATE_START  = 2;       //开始升级
    public static final int MCU_OTA_STATE_UPDATE_PROGRESS  = 3;    //正在升级
    public static final int MCU_OTA_STATE_UPDATE_SUCCESS = 4;      //升级成功
    public static final int MCU_OTA_STATE_UPDATE_FINISH = 5;       //升级完成

    //Error condition
    public static final int MCU_OTA_STATE_UNKNOW = -1;             //未知原因失败
    public static final int MCU_OTA_STATE_INIT_FAIL = -2;          //初始化失败
    /**
     * The failure codes are not in numeric order: communication failure is -5, model check failure
     * is -4 and update failure is -3.
     */
    public static final int MCUOTA_STATE_COMMUCATION_FAIL = -0x05; //通讯失败
    public static final int MCU_OTA_STATE_CHECK_FAIL = -0x04;      //车型匹配检测失败
    public static final int MCU_OTA_STATE_UPDATE_FAIL = -0x03;     //升级失败

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    public static final Parcelable.Creator<CarMcuOtaStateEvent> CREATOR =
            new Parcelable.Creator<CarMcuOtaStateEvent>() {
        @Override
        public CarMcuOtaStateEvent createFromParcel(Parcel in) {
            // Nothing was written, so nothing is read back from the parcel.
            return new CarMcuOtaStateEvent();
        }

        @Override
        public CarMcuOtaStateEvent[] newArray(int size) {
            return new CarMcuOtaStateEvent[size];
        }
    };
}
