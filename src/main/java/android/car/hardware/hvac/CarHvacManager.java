package android.car.hardware.hvac;

import android.annotation.SystemApi;
import android.car.Car;
import android.car.CarManagerBase;
import android.car.CarNotConnectedException;
import android.car.hardware.CarPropertyConfig;
import android.car.hardware.CarPropertyValue;
import android.car.hardware.property.CarPropertyManager;
import android.car.hardware.property.ICarProperty;
import android.os.IBinder;
import android.util.ArraySet;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@SystemApi
@Deprecated
public final class CarHvacManager extends CarManagerBase {
    private static final String TAG = "CarHvacManager";
    public static final int ID_STEERING_WHEEL_HEAT = 0x1140050D;
    public static final int ID_TEMPERATURE_DISPLAY_UNITS = 0x1140050E;
    public static final int ID_ZONED_FAN_SPEED_SETPOINT = 0x15400500;
    public static final int ID_ZONED_FAN_SPEED_RPM = 0x1540050F;
    public static final int ID_ZONED_FAN_DIRECTION_AVAILABLE = 0x15410511;
    public static final int ID_ZONED_FAN_DIRECTION = 0x15400501;
    public static final int ID_ZONED_SEAT_TEMP = 0x1540050B;
    public static final int ID_ZONED_AC_ON = 0x15200505;
    public static final int ID_ZONED_AUTOMATIC_MODE_ON = 0x1520050A;
    public static final int ID_ZONED_AIR_RECIRCULATION_ON = 0x15400508;
    public static final int ID_ZONED_MAX_AC_ON = 0x15200506;
    public static final int ID_ZONED_DUAL_ZONE_ON = 0x15200509;
    public static final int ID_ZONED_MAX_DEFROST_ON = 0x15200507;
    public static final int ID_ZONED_HVAC_POWER_ON = 0x15200510;
    public static final int ID_ZONED_HVAC_AUTO_RECIRC_ON = 0x15200512;
    public static final int ID_ZONED_HVAC_ANION_ON = 0x11200514;
    public static final int ID_WINDOW_DEFROSTER_ON = 0x13200504;
    public static final int ID_ZONED_TEMP_ACTUAL = 0x15600502;
    public static final int ID_ZONED_TEMP_SETPOINT = 0x15600503;
    public static final int ID_OUTSIDE_AIR_TEMP = 0x11600518;
    public static final int ID_INSIDE_AIR_TEMP = 0x11600517;
    public static final int ID_AIR_PM2_5_OUTSIDE = 0x11400515;
    public static final int ID_AIR_PM2_5_INSIDE = 0x11400516;
    public static final int ID_MIRROR_DEFROSTER_ON = 0x1440050C;
    public static final int ID_HVAC_ENERGY_MODEL = 0x11400519;
    public static final int ID_HVAC_FAN_AUTO_MODEL = 0x11400520;
    public static final int ID_HVAC_AIR_PM2_5_STATE = 0x11400521;
    public static final int ID_HVAC_HIGH_TEMPERATURE_DISINFECT = 0x11400522;
    public static final int ID_HVAC_WORK_MODE = 0x11400523;
    public static final int ID_HVAC_BATTERY_MODE = 0x11400524;
    public static final int ID_HVAC_FAULT_LEVEL = 0x11400525;
    public static final int ID_HVAC_FRAGRANCE_STATE = 0x11400530;
    public static final int ID_HVAC_FRAGRANCE_CONCENTRATION = 0x11400531;
    public static final int ID_HVAC_FRAGRANCE_WORKTYPE = 0x11400532;
    public static final int ID_HVAC_FRAGRANCE_INSTALL_PERCENTAGE = 0x11400533;
    public static final int ID_HVAC_FRAGRANCE_ONEKEY_RESP = 0x11400534;
    public static final int ID_HVAC_FRAGRANCE_SYSTEM_ERROR_STATUS = 0x11400535;
    public static final int ID_HVAC_FRAGRANCE_SYSTEM_STATUS = 0x11400536;
    public static final int ID_HVAC_OIHEAT_STATE = 0x11400540;
    /**
     * Each fan direction is a single bit, so they can be combined. For example, FACE | FLOOR is
     * 0x3 and all three together are 0x7.
     */
    public static final int FAN_DIRECTION_FACE = 0x1;
    public static final int FAN_DIRECTION_FLOOR = 0x2;
    public static final int FAN_DIRECTION_DEFROST = 0x4;
    /**
     * These are written as an int to ID_ZONED_AIR_RECIRCULATION_ON by setAirRecirState, not as a
     * boolean.
     */
    public static final int AIR_CYCLE_INSIDE = 0x0;
    public static final int AIR_CYCLE_OUTSIDE = 0x1;
    private final Object mLock = new Object();
    private final ArraySet<CarHvacEventCallback> mCallbacks = new ArraySet<>();
    private final CarPropertyManager  mCarPropertyMgr;
    /**
     * This is one shared listener for all callbacks. It is created when the callback set is empty
     * and dropped once the last callback is removed.
     */
    private CarPropertyEventListenerToBase mListenerToBase = null;
    /**
     * Used as the update rate by the single-id registerHvacListener. Nothing in this class changes
     * it from 0.
     */
    private int hvac_defaut = 0;
    /**
     * This is the area used by the methods that take no area argument, such as PM2.5, disinfect,
     * work, battery and fault level. It stays 0 until setArea is called.
     */
    private int mArea = 0;
    /**
     * Only these ids pass the setters and feed getPropertyList, which registerCallback subscribes
     * from. ID_INSIDE_AIR_TEMP is absent, so getAirInSideTemp can read it but registerCallback
     * never subscribes to it.
     */
    private final ArraySet<Integer> mHvacPropertyIds = new ArraySet<>(Arrays.asList(
            ID_MIRROR_DEFROSTER_ON,
            ID_STEERING_WHEEL_HEAT,
            ID_OUTSIDE_AIR_TEMP,
            ID_TEMPERATURE_DISPLAY_UNITS,
            ID_ZONED_TEMP_SETPOINT,
            ID_ZONED_TEMP_ACTUAL,
            ID_ZONED_FAN_SPEED_SETPOINT,
            ID_ZONED_FAN_SPEED_RPM,
            ID_ZONED_FAN_DIRECTION_AVAILABLE,
            ID_ZONED_FAN_DIRECTION,
            ID_ZONED_SEAT_TEMP,
            ID_ZONED_AC_ON,
            ID_ZONED_AUTOMATIC_MODE_ON,
            ID_ZONED_AIR_RECIRCULATION_ON,
            ID_ZONED_MAX_AC_ON,
            ID_ZONED_DUAL_ZONE_ON,
            ID_ZONED_MAX_DEFROST_ON,
            ID_ZONED_HVAC_POWER_ON,
            ID_ZONED_HVAC_AUTO_RECIRC_ON,
            ID_WINDOW_DEFROSTER_ON,
            ID_ZONED_HVAC_ANION_ON,
            ID_AIR_PM2_5_OUTSIDE,
            ID_AIR_PM2_5_INSIDE,
            ID_HVAC_ENERGY_MODEL,
            ID_HVAC_FAN_AUTO_MODEL,
            ID_HVAC_AIR_PM2_5_STATE,
            ID_HVAC_HIGH_TEMPERATURE_DISINFECT,
            ID_HVAC_WORK_MODE,
            ID_HVAC_BATTERY_MODE,
            ID_HVAC_FAULT_LEVEL,
            ID_HVAC_FRAGRANCE_STATE,
            ID_HVAC_FRAGRANCE_CONCENTRATION,
            ID_HVAC_FRAGRANCE_WORKTYPE,
            ID_HVAC_FRAGRANCE_INSTALL_PERCENTAGE,
            ID_HVAC_FRAGRANCE_ONEKEY_RESP,
            ID_HVAC_FRAGRANCE_SYSTEM_ERROR_STATUS,
            ID_HVAC_FRAGRANCE_SYSTEM_STATUS,
            ID_HVAC_OIHEAT_STATE
    ));

    /**
     * @hide
     */
    public CarHvacManager(Car car, IBinder service) {
        // The manager owns its own CarPropertyManager built on the same binder, and every read,
        // write and subscription below goes through it.
        super(car);
        ICarProperty mService = ICarProperty.Stub.asInterface(service);
        mCarPropertyMgr = new CarPropertyManager(car, mService);
    }

    public int getArea() {
        return mArea;
    }

    public void setArea(int area) {
        mArea = area;
    }

    @Override
    public void onCarDisconnected() {
        // Callbacks are cleared under the lock first, so a dispatch that copies the set afterwards
        // finds nobody to call.
        synchronized (mLock) {
            mCallbacks.clear();
        }
        mCarPropertyMgr.onCarDisconnected();
    }

    /**
     * Every registered callback receives events for every property the shared listener is
     * subscribed to, not only the ids it asked for.
     */
    public interface CarHvacEventCallback {
        void onChangeEvent(CarPropertyValue value);
        void onErrorEvent(@PropertyId int propertyId, int zone);
    }

    /**
     * This has source retention only, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PropertyId {}

    private void handleOnChangeEvent(CarPropertyValue value) {
        Collection<CarHvacEventCallback> clients;
        // The set is copied under the lock and clients are called outside it. This lets a callback
        // register or unregister during dispatch without a concurrent modification, and client
        // code never runs while mLock is held.
        synchronized (mLock) {
            clients = new ArraySet<>(mCallbacks);
        }
        if (!clients.isEmpty()) {
            for (CarHvacEventCallback client : clients) {
                client.onChangeEvent(value);
            }
        }
    }

    private void handleOnErrorEvent(int propertyId, int zone) {
        Collection<CarHvacEventCallback> clients;
        synchronized (mLock) {
            clients = new ArraySet<>(mCallbacks);
        }

        if (!clients.isEmpty()) {
            for (CarHvacEventCallback client : clients) {
                client.onErrorEvent(propertyId, zone);
            }
        }
    }

    public void registerCallback(CarHvacEventCallback callback ) {
        synchronized (mLock) {
            // The listener is created only for the first callback, and later callbacks reuse it.
            if (mListenerToBase == null) {
                mListenerToBase  = new CarPropertyEventListenerToBase(this);
            }
            // Every listed HVAC property is registered again at rate 0 on each call, whatever the
            // callback.
            for (CarPropertyConfig config : getPropertyList()) {
                int propertyId = config.getPropertyId();
                mCarPropertyMgr.registerCallback(mListenerToBase, propertyId, 0);
            }
            mCallbacks.add(callback);
        }
    }

    public void registerHvacListener(CarHvacEventCallback callback, int propertyId)
            throws CarNotConnectedException {
        synchronized (mLock) {
            if (mListenerToBase == null) {
                mListenerToBase  = new CarPropertyEventListenerToBase(this);
            }
            // The rate comes from hvac_defaut, which is 0 here.
            mCarPropertyMgr.registerCallback(mListenerToBase, propertyId, hvac_defaut);
            mCallbacks.add(callback);
        }
    }

    public void registerHvacListener(CarHvacEventCallback callback, List<Integer> propertyId, int rate)
            throws CarNotConnectedException {
        synchronized (mLock) {
            if (mListenerToBase == null) {
                mListenerToBase  = new CarPropertyEventListenerToBase(this);
            }
            // Each id in the list is registered at the same rate. An empty list only adds the
            // callback.
            for (int i : propertyId) {
                mCarPropertyMgr.registerCallback(mListenerToBase, i, rate);
            }
            mCallbacks.add(callback);
        }
    }

    public void unregisterHvacListener(CarHvacEventCallback callback, List<Integer> propertyId) {
        synchronized (mLock) {
            // The shared listener serves every remaining callback, so the ids are unregistered
            // only once the last callback is gone.
            mCallbacks.remove(callback);
            if (!mCallbacks.isEmpty()) {
                return;
            }

            // A failure while unregistering one id is logged and skips the remaining ids, but the
            // final cleanup still runs.
            try {
                for (int i : propertyId) {
                    mCarPropertyMgr.unregisterCallback(mListenerToBase, i);
                }
            } catch (Exception e) {
                Log.e(TAG, "getPropertyList exception ", e);
            }

            // Once no callbacks remain, the listener is detached from every property and dropped,
            // and the next register call creates a fresh one.
            if (mCallbacks.isEmpty()) {
                mCarPropertyMgr.unregisterCallback(mListenerToBase);
                mListenerToBase = null;
            }
        }
    }

    public void unregisterHvacListener(CarHvacEventCallback callback, int propertyId) {
        synchronized (mLock) {
            mCallbacks.remove(callback);
            if (!mCallbacks.isEmpty()) {
                return;
            }
            try {
                mCarPropertyMgr.unregisterCallback(mListenerToBase, propertyId);
            } catch (Exception e) {
                Log.e(TAG, "getPropertyList exception ", e);
            }
            if (mCallbacks.isEmpty()) {
                mCarPropertyMgr.unregisterCallback(mListenerToBase);
                mListenerToBase = null;
            }
        }
    }

    public void unregisterCallback(CarHvacEventCallback callback) {
        synchronized (mLock) {
            mCallbacks.remove(callback);
            if (!mCallbacks.isEmpty()) {
                return;
            }

            // This covers failures both from fetching the list and from unregistering. They are
            // logged, and the emptiness check still runs.
            try {
                for (CarPropertyConfig config : getPropertyList()) {
                    mCarPropertyMgr.unregisterCallback(mListenerToBase, config.getPropertyId());
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "getPropertyList exception ", e);
            }
            if (mCallbacks.isEmpty()) {
                mCarPropertyMgr.unregisterCallback(mListenerToBase);
                mListenerToBase = null;
            }
        }
    }

    /**
     * This returns configs only for ids in mHvacPropertyIds.
     */
    public List<CarPropertyConfig> getPropertyList() {
        return mCarPropertyMgr.getPropertyList(mHvacPropertyIds);
    }

    public boolean isPropertyAvailable(int propertyId, int areaId) {
        return mCarPropertyMgr.isPropertyAvailable(propertyId, areaId);
    }

    /**
     * ac power state.
     *
     * @param area the area id of car window.
     * @return ac power state.
     * @throws CarNotConnectedException if the connection to the car service has been lost.
     */
    public boolean getACPowerState(int area) throws CarNotConnectedException {
        return getBooleanProperty(ID_ZONED_HVAC_POWER_ON, area);
    }

    /**
     * set ac power state.
     *
     * @param on ac power state.
     * @param area the area id of car window.
     * @throws CarNotConnectedException if the connection to the car service has been lost.
     */
    public void setACPowerState(boolean on, int area) throws CarNotConnectedException {
        setBooleanProperty(ID_ZONED_HVAC_POWER_ON, area, on);
    }

    /**
     * ac state.
     *
     * @param area the area id of car window.
     * @return ac state.
     * @throws CarNotConnectedException if the connection to the car service has been lost.
     */
    public boolean getACState(int area) throws CarNotConnectedException {
        return getBooleanProperty(ID_ZONED_AC_ON, area);
    }

    /**
     * set ac state.
     *
     * @param on ac state.
     * @param area the area id of car window.
     * @throws CarNotConnectedException if the connection to the car service has been lost.
     */
    public void setACState(boolean on, int area) throws CarNotConnectedException {
        setBooleanProperty(ID_ZONED_AC_ON, area, on);
    }

    /**
     * ac auto state.
     *
     * @param area the area id of car window.
     * @return ac auto state.
     * @throws CarNotConnectedException if the connection to the car service has been lost.
     */
    public boolean getACAutoState(int area) throws CarNotConnectedException {
        return getBooleanProperty(ID_ZONED_AUTOMATIC_MODE_ON, area);
    }

    /**
     * set ac auto state.
     *
     * @param on ac auto state.
     * @param area the area id of car window.
     * @throws CarNotConnectedException if the connection to the car service has been lost.
     */
    public void setACAutoState(boolean on, int area) throws CarNotConnectedException {
        setBooleanProperty(ID_ZONED_AUTOMATIC_MODE_ON, area, on);
    }

    /**
     *
     * @param area the area id of car window.
     * @return anion state.
     * @throws CarNotConnectedException if the connection to the car service has been lost.
     */
    public boolean getAnionState(int area) throws CarNotConnectedException {
        return getBooleanProperty(ID_ZONED_HVAC_ANION_ON, area);
    }

    /**
     *
     * @param on anion state.
     * @param area the area id of car window.
     * @throws CarNotConnectedException if the connection to the car service has been lost.
     */
    public void setAnionState(boolean on, int area) throws CarNotConnectedException {
        setBooleanProperty(ID_ZONED_HVAC_ANION_ON, area, on);
    }

    /**
     *
     * @param direction fan direction.
     * @param area the area id of car window.
     * @throws CarNotConnectedException if the connection to the car service has been lost.
     */
    public void setFanDirection(int direction, int area) throws CarNotConnectedException {
        setIntProperty(ID_ZONED_FAN_DIRECTION, area, direction);
    }

    /**
     *
     * @param area the area id of car window.
     * @return fan direction.
     * @throws CarNotConnectedException if the connection to the car service has been lost.
     */
    public int getFanDirection(int area) throws CarNotConnectedException {
        return getIntProperty(ID_ZONED_FAN_DIRECTION, area);
    }

    /**
     * set window defrost sate.
     *
     * @param area   the area id of car window.
     * @param on Set the target defrost state of the window.
     * @throws CarNotConnectedException
     */
    public void setWindowDeFrostState(int area, boolean on) throws CarNotConnectedException {
        setBooleanProperty(ID_WINDOW_DEFROSTER_ON, area, on);
    }

    /**
     * Get parameter of the target window defrost.
     *
     * @param area the area id of car window.
     * @return window target defrost state.
     * @throws CarNotConnectedException
     */
    public boolean getWindowDeFrostState(int area) throws CarNotConnectedException {
        return getBooleanProperty(ID_WINDOW_DEFROSTER_ON, area);
    }

    /**
     * Get air outside pm2.5.
     * @throws CarNotConnectedException
     */
    public int getAirOutSidePM2_5(int area) throws CarNotConnectedException {
        return getIntProperty(ID_AIR_PM2_5_OUTSIDE, area);
    }

    /**
     * get air side pm2.5.
     *
     * @param area the area id of car window.
     * @return the value of PM2.5.
     */
    public int getAirInSidePM2_5(int area) throws CarNotConnectedException {
        return getIntProperty(ID_AIR_PM2_5_INSIDE, area);
    }

    /**
     * send PM2.5 update.
     *
     * @param value the value of PM2.5.
     */
    public void sendPM2_5Update(int value) throws CarNotConnectedException {
        // The area is taken from mArea rather than from an argument.
        setIntProperty(ID_HVAC_AIR_PM2_5_STATE, mArea, value);
    }

    /**
     * set hvac temperture.
     *
     * @param temperture target hvac temperture.
     * @param area       the area id of car window.
     */
    public void setHvacTemperTure(float temperture, int area) throws CarNotConnectedException {
        setFloatProperty(ID_ZONED_TEMP_SETPOINT, area, temperture);
    }

    public float getHvacTemperTure(int area) throws CarNotConnectedException {
        return getFloatProperty(ID_ZONED_TEMP_SETPOINT, area);
    }

    /**
     * get outside temperature.
     *
     * @param area the area id of car window.
     * @return outside temperature.
     */
    public float getAirOutSideTemp(int area) throws CarNotConnectedException {
        return getFloatProperty(ID_OUTSIDE_AIR_TEMP, area);
    }

    /**
     * get air inside temperature.
     *
     * @param area the area id of car window.
     * @return air inside temperature.
     */
    public float getAirInSideTemp(int area) throws CarNotConnectedException {
        return getFloatProperty(ID_INSIDE_AIR_TEMP, area);
    }

    /**
     * set high temperature disinfect state.
     * @param value the state of high temperature disinfect.
     */
    public void setHighTempDisinfect(int value) throws CarNotConnectedException {
        setIntProperty(ID_HVAC_HIGH_TEMPERATURE_DISINFECT, mArea, value);
    }

    /**
     * get high temperature disinfect state.
     *
     * @return high temperature disinfect state.
     */
    public int getHighTempDisinfectState() throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_HIGH_TEMPERATURE_DISINFECT, mArea);
    }

    /**
     * set work mode.
     *
     * @param value the value of work mode.
     */
    public void setHvacWorkMode(int value) throws CarNotConnectedException {
        setIntProperty(ID_HVAC_WORK_MODE, mArea, value);
    }

    /**
     * get hvac work mode.
     *
     * @return the state of WorkMode.
     */
    public int getHvacWorkMode() throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_WORK_MODE, mArea);
    }

    /**
     * set battery mode.
     *
     * @param value the value of battery mode.
     */
    public void setHvacBatteryMode(int value) throws CarNotConnectedException {
        setIntProperty(ID_HVAC_BATTERY_MODE, mArea, value);
    }

    /**
     * get battery mode.
     *
     * @return the state of battery
     */
    public int getHvacBatteryMode() throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_BATTERY_MODE, mArea);
    }

    /**
     * set fault level.
     * @param value the value of fault level.
     */
    public void setHvacFaultLevel(int value) throws CarNotConnectedException {
        setIntProperty(ID_HVAC_FAULT_LEVEL, mArea, value);
    }

    /**
     * get fault level.
     *
     * @return the state of FaultLevel.
     */
    public int getHvacFaultLevel() throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_FAULT_LEVEL, mArea);
    }

    /**
     * set hvac fan speed.
     *
     * @param speed The speed of the wind.
     * @param area  the area id of car window.
     */
    public void setHvacFanSpeed(int speed, int area) throws CarNotConnectedException {
        setIntProperty(ID_ZONED_FAN_SPEED_SETPOINT, area, speed);
    }

    /**
     * get the value of hvac fan speed.
     *
     * @param area the area id of car window.
     */
    public int getHvacFanSpeed(int area) throws CarNotConnectedException {
        return getIntProperty(ID_ZONED_FAN_SPEED_SETPOINT, area);
    }

    /**
     * set air recirculation state.
     *
     * @param state air recirculation state, see {@link #AIR_CYCLE_INSIDE} and {@link #AIR_CYCLE_OUTSIDE}.
     * @param area  the area id of car air outlet.
     */
    public void setAirRecirState(int state, int area) throws CarNotConnectedException {
        setIntProperty(ID_ZONED_AIR_RECIRCULATION_ON, area, state);
    }

    /**
     * get the state of air recirculation.
     *
     * @param area area id of car air outlet.
     * @return {@link #AIR_CYCLE_INSIDE} or {@link #AIR_CYCLE_OUTSIDE}
     */
    public int getAirRecirState(int area) throws CarNotConnectedException {
        return getIntProperty(ID_ZONED_AIR_RECIRCULATION_ON, area);
    }

    public void setAirAutoRecirState(boolean on, int area) throws CarNotConnectedException {
        setBooleanProperty(ID_ZONED_HVAC_AUTO_RECIRC_ON, area, on);
    }

    /**
     * get the auto recir state.
     *
     * @throws CarNotConnectedException
     */
    public boolean getAirAutoRecirState(int area) throws CarNotConnectedException {
        return getBooleanProperty(ID_ZONED_HVAC_AUTO_RECIRC_ON, area);
    }

    /**
     * set energy model.
     *
     * @throws CarNotConnectedException
     */
    public void setHvacEnergyModel(int area, int value) throws CarNotConnectedException {
        setIntProperty(ID_HVAC_ENERGY_MODEL, area, value);
    }

    /**
     * get the energy model.
     *
     * @return energy model value.
     */
    public int getHvacEnergyModel(int area) throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_ENERGY_MODEL, area);
    }

    /**
     * set fragrance state.
     *
     * @throws CarNotConnectedException
     */
    public void setHvacFragState(int area, int value) throws CarNotConnectedException {
        setIntProperty(ID_HVAC_FRAGRANCE_STATE, area, value);
    }

    /**
     * Get fragrance state.
     *
     * @return the state of fragrance.
     * @throws CarNotConnectedException
     */
    public int getHvacFragState(int area) throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_FRAGRANCE_STATE, area);
    }

    /**
     * set fragrance concentration.
     *
     * @throws CarNotConnectedException
     */
    public void setHvacFragConcentration(int area, int value) throws CarNotConnectedException {
        setIntProperty(ID_HVAC_FRAGRANCE_CONCENTRATION, area, value);
    }

    /**
     * get fragance concentration.
     *
     * @return Concentration of the fragrance
     * @throws CarNotConnectedException
     */
    public int getHvacFragConcentration(int area) throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_FRAGRANCE_CONCENTRATION, area);
    }

    /**
     * set working type of fragrance.
     *
     * @throws CarNotConnectedException
     */
    public void setHvacFragWorkType(int area, int value) throws CarNotConnectedException {
        setIntProperty(ID_HVAC_FRAGRANCE_WORKTYPE, area, value);
    }

    /**
     * get working type of fragrance.
     *
     * @return Working type of fragrance.
     * @throws CarNotConnectedException
     */
    public int getHvacFragWorkType(int area) throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_FRAGRANCE_WORKTYPE, area);
    }

    /**
     * set percentage for freshing.
     *
     * @throws CarNotConnectedException
     */
    public void setHvacFragPercentage(int area, int value) throws CarNotConnectedException {
        setIntProperty(ID_HVAC_FRAGRANCE_INSTALL_PERCENTAGE, area, value);
    }

    /**
     * get percentage for freshing.
     *
     * @return The percentage of fragrance.
     * @throws CarNotConnectedException
     */
    public int getHvacFragPercentage(int area) throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_FRAGRANCE_INSTALL_PERCENTAGE, area);
    }

    /**
     * response to on-key interaction.
     *
     * @throws CarNotConnectedException
     */
    public void setHvacFragRespSwitch(int value) throws CarNotConnectedException {
        // Area 0 is always used here, whatever mArea holds. The same applies to the other one-key,
        // error, status and OiHeat calls.
        setIntProperty(ID_HVAC_FRAGRANCE_ONEKEY_RESP, 0, value);
    }

    /**
     * Get response to on-key interaction.
     *
     * @throws CarNotConnectedException
     */
    public int getHvacFragRespSwitch() throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_FRAGRANCE_ONEKEY_RESP, 0);
    }

    /**
     * Get fragrance error status.
     *
     * @throws CarNotConnectedException
     */
    public int getHvacFragErrorStatus() throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_FRAGRANCE_SYSTEM_ERROR_STATUS, 0);
    }

    /**
     * Get the status of fragrance.
     *
     * @return The status of fragrance.
     * @throws CarNotConnectedException
     */
    public int getHvacFragStatus() throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_FRAGRANCE_SYSTEM_STATUS, 0);
    }

    /**
     *
     * @param value the OiHeat state, see {@link CarHvacStateEvent.OiHeatState}.
     */
    public void setHvacOiHeatState(int value) throws CarNotConnectedException {
        setIntProperty(ID_HVAC_OIHEAT_STATE, 0, value);
    }

    public int getHvacOiHeatState() throws CarNotConnectedException {
        return getIntProperty(ID_HVAC_OIHEAT_STATE, 0);
    }

    /**
     * Getters forward any id without checking mHvacPropertyIds.
     */
    public boolean getBooleanProperty(int propertyId, int areaId) {
        return mCarPropertyMgr.getBooleanProperty(propertyId, areaId);
    }

    public float getFloatProperty(int propertyId, int areaId) {
        return mCarPropertyMgr.getFloatProperty(propertyId, areaId);
    }

    public int getIntProperty(int propertyId, int areaId) {
        return mCarPropertyMgr.getIntProperty(propertyId, areaId);
    }

    /**
     * Setters forward only ids in mHvacPropertyIds. Any other id is dropped without an error or a
     * log line. The float and int setters below follow the same rule.
     */
    public void setBooleanProperty(int propertyId, int areaId, boolean val) {
        if (mHvacPropertyIds.contains(propertyId)) {
            mCarPropertyMgr.setBooleanProperty(propertyId, areaId, val);
        }
    }

    public void setFloatProperty(int propertyId, int areaId, float val) {
        if (mHvacPropertyIds.contains(propertyId)) {
            mCarPropertyMgr.setFloatProperty(propertyId, areaId, val);
        }
    }

    public void setIntProperty(int propertyId, int areaId, int val) {
        if (mHvacPropertyIds.contains(propertyId)) {
            mCarPropertyMgr.setIntProperty(propertyId, areaId, val);
        }
    }

    /**
     * This bridges CarPropertyManager events to this manager's callback set.
     */
    private static class CarPropertyEventListenerToBase implements CarPropertyManager.CarPropertyEventCallback {
        /**
         * The reference is weak so that the property manager's registration does not keep this
         * manager reachable.
         */
        private final WeakReference<CarHvacManager> mManager;

        CarPropertyEventListenerToBase(CarHvacManager manager) {
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void onChangeEvent(CarPropertyValue value) {
            CarHvacManager manager = mManager.get();
            // If the manager has been collected, the event is dropped.
            if (manager != null) {
                manager.handleOnChangeEvent(value);
            }
        }

        @Override
        public void onErrorEvent(int propertyId, int zone) {
            CarHvacManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnErrorEvent(propertyId, zone);
            }
        }
    }
}
