package android.car.drivingstate;

import android.annotation.IntDef;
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

/**
 * API for car Driving Assistance.
 *
 *
 * @hide
 */
@SystemApi
public final class CarDrivingAssistanceManager extends CarManagerBase{
    private static final boolean DBG = true;
    /**
     * Application callbacks. Each one receives every event the shared listener gets, whichever
     * properties it asked for. Guarded by this object's monitor. ArraySet keeps one entry per
     * callback, so registering the same callback twice stores it once, and a single unregister
     * removes it.
     */
    private final ArraySet<CarDrivingEventCallback> mCallbacks = new ArraySet<>();
    private static final String TAG = "CarDrivingManager";
    /**
     * The one listener subscribed with the property manager on behalf of all callbacks. It is null
     * until the first registerCallback. unregisterCallback or unregisterHvacListener set it back
     * to null when the callback set becomes empty, so the next registration builds a new one.
     */
    private CarPropertyEventListenerToBase mListenerToBase = null;
    /**
     * Built in the constructor from the car service binder; every property read, write and
     * subscription in this class goes through it.
     */
    private final CarPropertyManager mCarPropertyMgr;
    /**
     * Rate passed to mCarPropertyMgr.registerCallback for each subscription. It is read only at
     * registration time, so changing it does not alter subscriptions already made. It starts at 0.
     */
    public int drive_rate = 0;
    /**
     * Area id used by every property accessor that has no areaId argument, such as
     * getDrivingGearLevel or setKeyLight. It starts at 0, and one field serves all of them, so a
     * setArea call changes the target area for each of those accessors at once.
     */
    public int mArea = 0;
    public int getArea() {
        return mArea;
    }
    public void setArea(int mArea) {
        this.mArea = mArea;
    }
    public int getCarDriveRate() {
        return drive_rate;
    }
    /**
     * Only registerCallback calls made after this one use the new rate; existing subscriptions
     * keep the rate they were made with.
     */
    public void setCarDriveRate(int carDriveRate) {
        drive_rate = carDriveRate;
    }
    // Only properties in this set can be written through the set*Property methods.
    private final ArraySet<Integer> mDrivingPropertyIds = new ArraySet<>(
            Arrays.asList(
                    ID_DRIVER_SPEEDING_WARING,
                    ID_DRIVER_SPEEDING_WARING_SWITCH,
                    ID_DRIVER_FATIGUE_TIME,
                    ID_DRIVER_FATIGUE_SWITCH,
                    ID_DRIVER_AEB,
                    ID_DRIVER_COLLISION_WARNING,
                    ID_DRIVER_ESP,
                    ID_DRIVER_HDC,
                    ID_DRIVER_FPSS,
                    ID_DRIVER_TSL_WARING,
                    ID_DRIVER_APS,
                    ID_DRIVER_PVM,
                    ID_DRIVER_LDW,
                    ID_DRIVER_MOD,
                    ID_DRIVER_DOW,
                    ID_DRIVER_IHBSS,
                    ID_DRIVER_PPD,
                    ID_DRIVER_PPD_CHIME,
                    ID_DRIVER_LKA,
                    ID_DRIVER_BSD,
                    ID_DRIVER_ENERGY_MODEL,
                    ID_DRIVER_BRAKE_PEDAL,
                    ID_DRIVER_ENERGY_RECOVERY_MODEL,
                    ID_DRIVER_EPAS,
                    ID_DRIVER_SCENE_MODEL,
                    ID_DRIVER_WORM_MODEL,
                    ID_DRIVER_POW_BAT_DEEP_DISCHARGE,
                    ID_DRIVER_POW_BAT_KEEP_WARM,
                    ID_DRIVER_DRIVER_GIFT,
                    ID_DRIVER_LONG_BAT_LIFT,
                    ID_DRIVER_KEY_LIGHT,
                    ID_DRIVER_APA_MODEL,
                    ID_DRIVER_PDC_SWITCH,
                    ID_DRIVER_APA_SWITCH,
                    ID_DRIVER_APA_PARKING,
                    ID_DRIVER_APA_DISPLAY_REQUEST,
                    ID_DRIVER_APA_STATE,
                    ID_DRIVER_APA_OBSTACLE_DETECTION,
                    ID_DRIVER_PDC_MODEL,
                    ID_DRIVER_PDC_RANGE,
                    ID_DRIVER_PDC_FAIL,
                    ID_DRIVER_PDC_FRONT_RANGE,
                    ID_DRIVER_PDC_REAR_RANGE,
                    ID_DRIVER_PDC_SIDE_RANGE,
                    ID_DRIVER_PDC_FRONT_FAIL,
                    ID_DRIVER_PDC_REAR_FAIL,
                    ID_DRIVER_PDC_SIDE_FAIL,
                    ID_DRIVER_BSS_CHIME,
                    ID_DRIVER_PSS_CHIME,
                    ID_DRIVER_GEAR_LEVEL,
                    ID_STEER_WHEEL_ANGLE,
                    ID_DRIVER_SPEED,
                    ID_DRIVER_WINDOW_VENTILATE_SWITCH,
                    ID_DRIVER_TANKCAP_SWITCH,
                    ID_DRIVER_POWER_MODE,
                    ID_DRIVER_STORAGE_BAT_MODE,
                    ID_DRIVER_STORAGE_BAT_SOC,
                    ID_DRIVER_EPB_STATE,
                    ID_DRIVER_AVH_STATE,
                    ID_DRIVER_WASH_TRAIL_MODE
            )
    );
    /**
     * Bridges CarPropertyManager events into this manager. It is static and reaches the manager
     * only through a WeakReference, so the property manager's hold on the listener does not by
     * itself keep the manager reachable. Once the manager is collected, events are dropped instead
     * of delivered.
     */
    private static class CarPropertyEventListenerToBase implements
            CarPropertyManager.CarPropertyEventCallback {
        private final WeakReference<CarDrivingAssistanceManager> mManager;
        public CarPropertyEventListenerToBase(CarDrivingAssistanceManager manager) {
            mManager = new WeakReference<CarDrivingAssistanceManager>(manager);
        }

        /**
         * The manager is looked up once per event; a null result means it has been collected, and
         * the event is ignored.
         */
        @Override
        public void onChangeEvent(CarPropertyValue carPropertyValue) {
            CarDrivingAssistanceManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnChangeEvent(carPropertyValue);
            }
        }

        /**
         * Error events take the same route as change events and arrive at handleOnErrorEvent with
         * the property id and zone unchanged.
         */
        @Override
        public void onErrorEvent(int propId, int zone) {
            CarDrivingAssistanceManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnErrorEvent(propId, zone);
            }
        }
    }
    /** @hide */
    public CarDrivingAssistanceManager(Car car, IBinder service) {
        super(car);
        // The binder is turned into an ICarProperty proxy, and the CarPropertyManager built on it
        // is this class's only channel to the property service.
        ICarProperty propertyService = ICarProperty.Stub.asInterface(service);
        mCarPropertyMgr = new CarPropertyManager(car, propertyService);
    }
    /**
     * Delivers one property change to every registered callback. The set is copied under the
     * monitor and the callbacks run outside it. A callback can therefore register or unregister
     * during dispatch without changing the set being iterated, and no callback runs while holding
     * this manager's lock.
     */
    private void handleOnChangeEvent(final CarPropertyValue carPropertyValue) {
        Collection<CarDrivingEventCallback> callbacks;
        synchronized (this) {
            callbacks = new ArraySet<CarDrivingEventCallback>(mCallbacks);
        }
        for (CarDrivingEventCallback callback: callbacks) {
            callback.onChangeEvent(carPropertyValue);
        }
    }
    /**
     * Uses the same copy-then-dispatch pattern as handleOnChangeEvent, for errors. Each callback
     * gets the property id and zone exactly as the listener received them.
     */
    private void handleOnErrorEvent(final int propertyId, final int zone) {
        Collection<CarDrivingEventCallback> callbacks;
        synchronized (this) {
            callbacks = new ArraySet<CarDrivingEventCallback>(mCallbacks);
        }
        if (callbacks.isEmpty()) {
            return;
        }
        for (CarDrivingEventCallback callback: callbacks) {
            callback.onErrorEvent(propertyId, zone);
        }
    }

    /**
     * Receives driving assistance property changes and errors.
     */
    public interface CarDrivingEventCallback{
        /**
         * Called when a property is updated
         * @param value
         */
        void onChangeEvent(CarPropertyValue value);

        /**
         * This method will be invoked when a property event error happens.
         * @param propertyId
         * @param zone
         */
        void onErrorEvent(final int propertyId, int zone);
    }

    /**
     * Uses mArea rather than an area argument, as do the steering angle, speed, chime, battery and
     * other no-argument accessors further down. With mArea left at 0, the call targets area 0.
     */
    public void setDrivingGearLevel(int value) throws CarNotConnectedException {
        setIntProperty(ID_DRIVER_GEAR_LEVEL, mArea, value);
    }
    public int getDrivingGearLevel() throws CarNotConnectedException {
        return getIntProperty(ID_DRIVER_GEAR_LEVEL, mArea);
    }
    /**
     * Steering angle is a float property, so it goes through the float setter and getter. Its id
     * is in mDrivingPropertyIds, so the write is passed on.
     */
    public void setSteerWheelAngle(float value) throws CarNotConnectedException {
        setFloatProperty(ID_STEER_WHEEL_ANGLE, mArea, value);
    }
    public float getSteerWheelAngle() throws CarNotConnectedException {
        return getFloatProperty(ID_STEER_WHEEL_ANGLE, mArea);
    }

    /**
     * From here on, most pairs take the area from the caller instead of mArea. The property used
     * is ID_DRIVER_SPEEDING_WARING, the speeding warning time.
     */
    public void setDrivingSpeedTime(int areaId, int value) throws CarNotConnectedException {
        setIntProperty(ID_DRIVER_SPEEDING_WARING, areaId, value);
    }
    public int getDrivingSpeedTime(int areaId)throws CarNotConnectedException {
        return getIntProperty(ID_DRIVER_SPEEDING_WARING, areaId);
    }

    /**
     * The speeding warning switch is a boolean property and uses the boolean accessors, unlike
     * most settings here, which are ints.
     */
    public void setDrivingSpeedWaring(int areaId, boolean value) throws CarNotConnectedException {
        setBooleanProperty(ID_DRIVER_SPEEDING_WARING_SWITCH, areaId, value);
    }
    public boolean getDrivingSpeedWaring(int areaId) throws CarNotConnectedException {
        return getBooleanProperty(ID_DRIVER_SPEEDING_WARING_SWITCH, areaId);
    }

    /**
     * The fatigue pair mirrors the speeding pair: the time is an int, and the switch below is a
     * boolean.
     */
    public void setDrivingFatigueTime(int areaId, int value) throws CarNotConnectedException {
        setIntProperty(ID_DRIVER_FATIGUE_TIME, areaId, value);
    }

    public int getDrivingFatigueTime(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_FATIGUE_TIME, areaId);
    }

    public void setDrivingFatigueSwitch(int areaId, boolean value) throws CarNotConnectedException{
        setBooleanProperty(ID_DRIVER_FATIGUE_SWITCH, areaId, value);
    }
    public boolean getDrivingFatigueSwitch(int areaId) throws CarNotConnectedException{
        return getBooleanProperty(ID_DRIVER_FATIGUE_SWITCH, areaId);
    }


    /**
     * AEB through BSD below are plain int settings. Each pair reads and writes the same id in the
     * given area, and values go to the property manager without a range check here.
     */
    public void setDrivingAEBState(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_AEB, areaId, value);
    }
    public int getDrivingAEBState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_AEB, areaId);
    }

    public void setDrivingCoWarnState(int areaId, int value) throws CarNotConnectedException {
        setIntProperty(ID_DRIVER_COLLISION_WARNING, areaId, value);
    }

    public int getDrivingCoWarnState(int areaId)throws CarNotConnectedException {
        return getIntProperty(ID_DRIVER_COLLISION_WARNING, areaId);
    }

    public void setDrivingESPState(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_ESP, areaId, value);
    }
    public int getDrivingESPState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_ESP, areaId);
    }

    public void setDrivingMODState(int areaId, int value)throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_MOD, areaId, value);
    }
    public int getDrivingMODState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_MOD, areaId);
    }

    public void setDrivingDOWState(int areaId, int value)throws CarNotConnectedException {
        setIntProperty(ID_DRIVER_DOW, areaId, value);
    }

    public int getDrivingDOWState(int areaId)throws CarNotConnectedException {
        return getIntProperty(ID_DRIVER_DOW, areaId);
    }

    public void setDrivingHDCState(int areaId, int value)throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_HDC, areaId, value);
    }
    public int getDrivingHDCState(int areaId)throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_HDC, areaId);
    }

    public void setDrivingFPSSState(int areaId, int value)throws CarNotConnectedException {
        setIntProperty(ID_DRIVER_FPSS, areaId, value);
    }
    public int getDrivingFPSSState(int areaId)throws CarNotConnectedException {
        return getIntProperty(ID_DRIVER_FPSS, areaId);
    }

    public void setDrivingTSLState(int areaId, int value)throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_TSL_WARING, areaId, value);
    }
    public int getDrivingTSLState(int areaId)throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_TSL_WARING, areaId);
    }

    public void setDrivingIHBSSState(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_IHBSS, areaId, value);
    }
    public int getDrivingIHBSSState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_IHBSS, areaId);
    }

    public void setDrivingPPDState(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_PPD, areaId, value);
    }
    /**
     * Reads ID_DRIVER_PPD, the same property setDrivingPPDState writes, despite the different
     * name.
     */
    public int getDrivingPRState(int areaId)throws CarNotConnectedException {
        return getIntProperty(ID_DRIVER_PPD, areaId);
    }

    public void setDrivingPPDChimeState(int areaId, int value)throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_PPD_CHIME, areaId, value);
    }
    public int getDrivingPPDChimeState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_PPD_CHIME, areaId);
    }

    public void setDrivingAPSState(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_APS, areaId, value);
    }
    public int getDrivingAPSState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_APS, areaId);
    }

    public void setDrivingPVMState(int areaId, int value)throws CarNotConnectedException {
        setIntProperty(ID_DRIVER_PVM, areaId, value);
    }
    public int getDrivingPVMState(int areaId)throws CarNotConnectedException {
        return getIntProperty(ID_DRIVER_PVM, areaId);
    }

    public void setDrivingLDWState(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_LDW, areaId, value);
    }
    public int getDrivingLDWState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_LDW, areaId);
    }

    public void setDrivingLKAState(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_LKA, areaId, value);
    }
    public int getDrivingLKAState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_LKA, areaId);
    }

    public void setDrivingBSDState(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_BSD, areaId, value);
    }
    public int getDrivingBSDState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_BSD, areaId);
    }


    /** DRIVER_ENERGY_MODEL */
    public void setDrivingModel(int areaId, int value) throws CarNotConnectedException{
        // setDrivingModel writes the energy model id; the scene model has its own pair below.
        setIntProperty(ID_DRIVER_ENERGY_MODEL, areaId, value);
    }
    public int getDrivingModel(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_ENERGY_MODEL, areaId);
    }

    /**  DRIVER_SCENE_MODEL */
    public void setDrivingSceneModel(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_SCENE_MODEL, areaId, value);
    }
    public int getDrivingSceneModel(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_SCENE_MODEL, areaId);
    }
    /**  DRIVER_WINDOW_VENTILATE_SWITCH */
    public void setWindowVentilateState(int areaId, int value) throws CarNotConnectedException{
        // The id name ends in SWITCH, but the value is sent as an int, so callers pass an int
        // state rather than a boolean.
        setIntProperty(ID_DRIVER_WINDOW_VENTILATE_SWITCH, areaId, value);
    }
    public int getWindowVentilateState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_WINDOW_VENTILATE_SWITCH, areaId);
    }

    /** DRIVER_BRAKE_PEDAL */
    public void setDrivingBPModel(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_BRAKE_PEDAL, areaId, value);
    }
    public int getDrivingBPModel(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_BRAKE_PEDAL, areaId);
    }

    /** DRIVER_ENERGY_RECOVERY_MODEL */
    public void setEnergyRecoveryModel(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_ENERGY_RECOVERY_MODEL, areaId, value);
    }
    public int getEnergyRecoveryModel(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_ENERGY_RECOVERY_MODEL, areaId);
    }

    /** DRIVER_EPAS */
    public void setDrivingEPASModel(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_EPAS, areaId, value);
    }
    public int getDrivingEPASModel(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_EPAS, areaId);
    }

    /** DRIVER_WORM_MODEL */
    public void setDrivingWORMModel(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_WORM_MODEL, areaId, value);
    }
    public int getDrivingWORMModel(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_WORM_MODEL, areaId);
    }

    /** POW_BAT_DEEP_DISCHARGE */
    public void setBatDeepDisChargeState(int areaId, int value) throws CarNotConnectedException{
        // The battery deep discharge and keep warm settings take the caller's area, unlike the
        // long battery life pair below.
        setIntProperty(ID_DRIVER_POW_BAT_DEEP_DISCHARGE, areaId, value);
    }
    public int getBatDeepDisChargeState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_POW_BAT_DEEP_DISCHARGE, areaId);
    }

    /** POW_BAT_KEEP_WARM */
    public void setBatKeepWarmState(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_POW_BAT_KEEP_WARM, areaId, value);
    }
    public int getBatKeepWarmState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_POW_BAT_KEEP_WARM, areaId);
    }

    /** LONG_BAT_LIFT, uses the current area. */
    public void setLongBatLiftState(int value) throws CarNotConnectedException{
        // The long battery life, key light, BSS chime and PSS chime pairs ignore any per-call area
        // and use mArea, so they follow the last setArea call.
        setIntProperty(ID_DRIVER_LONG_BAT_LIFT, mArea, value);
    }
    public int getLongBatLiftState() throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_LONG_BAT_LIFT, mArea);
    }

    /** DRIVER_KEY_LIGHT, uses the current area. */
    public void setKeyLight(int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_KEY_LIGHT, mArea, value);
    }
    public int getKeyLight()throws CarNotConnectedException {
        return getIntProperty(ID_DRIVER_KEY_LIGHT, mArea);
    }

    /** DRIVER_DRIVER_GIFT */
    public void setDriverGiftState(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_DRIVER_GIFT, areaId, value);
    }
    public int getDriverGiftState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_DRIVER_GIFT, areaId);
    }

    /** DRIVER_APA_MODEL */
    public void setDriverApaModel(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_APA_MODEL, areaId, value);
    }
    public int getDriverApaModel(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_APA_MODEL, areaId);
    }

    /** DRIVER_PDC_SWITCH */
    public void setDriverPDCSwitch(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_PDC_SWITCH, areaId, value);
    }
    public int getDriverPDCSwitch(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_PDC_SWITCH, areaId);
    }

    /**  DRIVER_APA_SWITCH */
    public void setDriverAPASwitch(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_APA_SWITCH, areaId, value);
    }
    public int getDriverAPASwitch(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_APA_SWITCH, areaId);
    }

    /** DRIVER_APA_PARKING, an integer array value. */
    public void setDriverAPAParkDirect(int areaId, Integer[] values) throws CarNotConnectedException {
        // Array values are passed as boxed Integer[]. The array goes through setIntArrayProperty
        // to the property manager, with no length or element check here.
        setIntArrayProperty(ID_DRIVER_APA_PARKING, areaId, values);
    }
    /**
     * The getter is named for parking and the setter for park direction, but both use
     * ID_DRIVER_APA_PARKING.
     */
    public Integer[] getDriverAPAParking(int areaId) throws CarNotConnectedException{
        return getIntArrayProperty(ID_DRIVER_APA_PARKING, areaId);
    }
    /**  DRIVER_APA_DISPLAY_REQUEST */
    public void setDriverAPADisplayRequest(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_APA_DISPLAY_REQUEST, areaId, value);
    }
    public int getDriverAPADisplayRequest(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_APA_DISPLAY_REQUEST, areaId);
    }

    /**  DRIVER_APA_STATE */
    public void setDriverAPAState(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_APA_STATE, areaId, value);
    }
    public int getDriverAPAState(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_APA_STATE, areaId);
    }

    /**  DRIVER_APA_OBSTACLE_DETECTION */
    public void setDriverAPAObstacle(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_APA_OBSTACLE_DETECTION, areaId, value);
    }
    public int getDriverAPAObstacle(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_APA_OBSTACLE_DETECTION, areaId);
    }

    /** DRIVER_PDC_MODEL */
    public void setDriverPDCModel(int areaId, int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_PDC_MODEL, areaId, value);
    }
    public int getDriverPDCModel(int areaId) throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_PDC_MODEL, areaId);
    }

    /** DRIVER_BSS_CHIME, uses the current area. */
    public void setDriverBssChime(int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_BSS_CHIME, mArea, value);
    }
    public int getDriverBssChime()throws CarNotConnectedException {
        return getIntProperty(ID_DRIVER_BSS_CHIME, mArea);
    }

    /** DRIVER_PSS_CHIME, uses the current area. */
    public void setDriverPssChime(int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_PSS_CHIME, mArea, value);
    }
    public int  getDriverPssChime() throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_PSS_CHIME, mArea);
    }

    /**  DRIVER_PDC_RANGE, a float array value. */
    public void setDriverPDCRange(int areaId, Float[] values) throws CarNotConnectedException{
        // PDC range is a Float[] array property; the front, rear and side ranges below follow the
        // same pattern with their own ids.
        setFloatArrayProperty(ID_DRIVER_PDC_RANGE, areaId, values);
    }
    public Float[] getDriverPDCRange(int areaId) throws CarNotConnectedException{
        return getFloatArrayProperty(ID_DRIVER_PDC_RANGE, areaId);
    }

    /**
     * Float front
     * @param areaId
     * @param values
     * @throws CarNotConnectedException
     */
    public void setDriverPDCFrontRange(int areaId, Float[] values) throws CarNotConnectedException{
        setFloatArrayProperty(ID_DRIVER_PDC_FRONT_RANGE, areaId, values);
    }
    public Float[] getDriverPDCFrontRange(int areaId) throws CarNotConnectedException{
        return getFloatArrayProperty(ID_DRIVER_PDC_FRONT_RANGE, areaId);
    }

    /**
     * Float rear
     * @param areaId
     * @param values
     * @throws CarNotConnectedException
     */
    public void setDriverPDCRearRange(int areaId, Float[] values) throws CarNotConnectedException{
        setFloatArrayProperty(ID_DRIVER_PDC_REAR_RANGE, areaId, values);
    }
    public Float[] getDriverPDCRearRange(int areaId) throws CarNotConnectedException{
        return getFloatArrayProperty(ID_DRIVER_PDC_REAR_RANGE, areaId);
    }

    /**
     * Float side
     * @param areaId
     * @param values
     * @throws CarNotConnectedException
     */
    public void setDriverPDCSideRange(int areaId, Float[] values) throws CarNotConnectedException{
        setFloatArrayProperty(ID_DRIVER_PDC_SIDE_RANGE, areaId, values);
    }
    public Float[] getDriverPDCSideRange(int areaId) throws CarNotConnectedException{
        return getFloatArrayProperty(ID_DRIVER_PDC_SIDE_RANGE, areaId);
    }

    /**  DRIVER_PDC_FAIL, an integer array value. */
    public void setDriverPDCFail(int areaId, Integer[] values) throws CarNotConnectedException{
        // The PDC fail properties are Integer[] arrays, in contrast to the Float[] ranges; front,
        // rear and side each have their own id.
        setIntArrayProperty(ID_DRIVER_PDC_FAIL, areaId, values);
    }
    public Integer[] getDriverPDCFail(int areaId) throws CarNotConnectedException{
        return getIntArrayProperty(ID_DRIVER_PDC_FAIL, areaId);
    }

    /**
     * Front Int[]
     * @param areaId
     * @param values
     * @throws CarNotConnectedException
     */
    public void setDriverPDCFrontFail(int areaId, Integer[] values) throws CarNotConnectedException{
        setIntArrayProperty(ID_DRIVER_PDC_FRONT_FAIL, areaId, values);
    }
    public Integer[] getDriverPDCFrontFail(int areaId) throws CarNotConnectedException{
        return getIntArrayProperty(ID_DRIVER_PDC_FRONT_FAIL, areaId);
    }

    /**
     * Rear
     * @param areaId
     * @param values
     * @throws CarNotConnectedException
     */
    public void setDriverPDCRearFail(int areaId, Integer[] values) throws CarNotConnectedException{
        setIntArrayProperty(ID_DRIVER_PDC_REAR_FAIL, areaId, values);
    }
    public Integer[] getDriverPDCRearFail(int areaId) throws CarNotConnectedException{
        return getIntArrayProperty(ID_DRIVER_PDC_REAR_FAIL, areaId);
    }

    /**
     * Side Int[]
     * @param areaId
     * @param values
     * @throws CarNotConnectedException
     */
    public void setDriverPDCSideFail(int areaId, Integer[] values) throws CarNotConnectedException{
        setIntArrayProperty(ID_DRIVER_PDC_SIDE_FAIL, areaId, values);
    }
    public Integer[] getDriverPDCSideFail(int areaId) throws CarNotConnectedException{
        return getIntArrayProperty(ID_DRIVER_PDC_SIDE_FAIL, areaId);
    }

    /**  DRIVER_SPEED get the current driver Speed */
    public float getDriverSpeed() throws CarNotConnectedException{
        // Speed has only a getter here. Its id is in mDrivingPropertyIds, so setFloatProperty
        // would still pass a write for it through.
        return getFloatProperty(ID_DRIVER_SPEED, mArea);
    }

    public void setDriverTankCapSwitch(int value) throws CarNotConnectedException{
        // The tank cap, power mode, storage battery, EPB and AVH pairs all use mArea and int
        // values.
        setIntProperty(ID_DRIVER_TANKCAP_SWITCH, mArea, value);
    }

    public int getDriverTankCapSwitch() throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_TANKCAP_SWITCH, mArea);
    }

    public void setDriverPowerMode(int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_POWER_MODE, mArea, value);
    }

    public int getDriverPowerMode() throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_POWER_MODE, mArea);
    }

    public void setDriverStorageMode(int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_STORAGE_BAT_MODE, mArea, value);
    }

    public int getDriverStorageMode() throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_STORAGE_BAT_MODE, mArea);
    }

    public void setDriverStorageSOC(int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_STORAGE_BAT_SOC, mArea, value);
    }

    public int getDriverStorageSOC() throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_STORAGE_BAT_SOC, mArea);
    }

    public void setDriverEPBState(int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_EPB_STATE, mArea, value);
    }

    public int getDriverEPBState() throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_EPB_STATE, mArea);
    }

    public void setDriverAVHState(int value) throws CarNotConnectedException{
        setIntProperty(ID_DRIVER_AVH_STATE, mArea, value);
    }

    public int getDriverAVHState() throws CarNotConnectedException{
        return getIntProperty(ID_DRIVER_AVH_STATE, mArea);
    }

    public void setWashTrailMode(int value) throws CarNotConnectedException{
        // Wash trail mode has only a named setter; reading it needs getIntProperty with
        // ID_DRIVER_WASH_TRAIL_MODE.
        setIntProperty(ID_DRIVER_WASH_TRAIL_MODE, mArea, value);
    }

    /**
     * Register {@link CarDrivingEventCallback} to get property events.
     *
     * @param callback
     * @param carPropertyList
     * @throws CarNotConnectedException if the connection to Car Service is not available
     */
    public synchronized void registerCallback(CarDrivingEventCallback callback,
            List<Integer> carPropertyList) throws CarNotConnectedException {
        // There is one shared listener for all callbacks. It is created only when none exists.
        // While it exists, later registrations reuse the existing listener.
        if (mListenerToBase == null) {
            mListenerToBase = new CarPropertyEventListenerToBase(this);
        }
        getPropertyList();
        // Subscribes the shared listener to each listed id at the current drive_rate. The list is
        // not checked against mDrivingPropertyIds, so any id can be subscribed. For example, a
        // list of ID_DRIVER_AEB and ID_DRIVER_ESP with drive_rate 0 makes two registrations, both
        // at rate 0.
        for (int id: carPropertyList) {
            mCarPropertyMgr.registerCallback(mListenerToBase, id, drive_rate);
        }
        // The callback is added only after every property registration has returned. If a
        // registration throws, the callback is not added. A listener created above stays in place
        // and is reused by the next registration.
        mCallbacks.add(callback);
    }

    /**
     * Single-id form of the list registration. It creates the shared listener if needed,
     * subscribes it to one id at drive_rate, and adds the callback only after that subscription
     * returns. The id is not checked against mDrivingPropertyIds, and the callback still gets
     * events for every id the shared listener is subscribed to.
     */
    public synchronized void registerCallback(CarDrivingEventCallback callback,
            int carPropertyId) throws CarNotConnectedException {
        if (mListenerToBase == null) {
            mListenerToBase = new CarPropertyEventListenerToBase(this);
        }
        mCarPropertyMgr.registerCallback(mListenerToBase, carPropertyId, drive_rate);
        mCallbacks.add(callback);
    }

    /** Register {@link CarDrivingEventCallback} to get property events.
     *
     * @param callback
     * @throws CarNotConnectedException if the connection to Car Service is not available
     */
    public synchronized void registerCallback(CarDrivingEventCallback callback)
            throws CarNotConnectedException {
        if (mListenerToBase == null) {
            mListenerToBase = new CarPropertyEventListenerToBase(this);
        }
        // Subscribes to every property whose config getPropertyList returns, so ids in
        // mDrivingPropertyIds without a config from the service are skipped. If a registration
        // throws partway, the earlier ids stay subscribed and the callback is not added.
        for (CarPropertyConfig carPropertyConfig:getPropertyList()) {
            mCarPropertyMgr.registerCallback(mListenerToBase, carPropertyConfig.getPropertyId(), drive_rate);
        }
        mCallbacks.add(callback);
    }

    /** UnRegister {@link CarDrivingEventCallback} from property events.
     *
     * @param callback
     */
    public synchronized void unregisterCallback(CarDrivingEventCallback callback)
            throws CarNotConnectedException {
        // Removing a callback that is not in the set leaves the set unchanged.
        mCallbacks.remove(callback);
        // While other callbacks remain, the shared listener keeps all its subscriptions. For
        // example, with A and B registered, unregistering A returns here; unregistering B then
        // empties the set and tears everything down.
        if (!mCallbacks.isEmpty()) {
            return;
        }
        // Unsubscribes per id using the current getPropertyList result. This can differ from the
        // ids actually subscribed when registration used an explicit list or a single id.
        for (CarPropertyConfig carPropertyConfig:getPropertyList()) {
            mCarPropertyMgr.unregisterCallback(mListenerToBase, carPropertyConfig.getPropertyId());
        }
        if (mCallbacks.isEmpty()) {
            // Removes the listener from every property it is still subscribed to, then drops it so
            // the next registerCallback creates a fresh one.
            mCarPropertyMgr.unregisterCallback(mListenerToBase);
            mListenerToBase = null;
        }
    }

    /**
     * Works like unregisterCallback, but once the last callback is gone it unsubscribes the
     * listener from the given ids instead of the getPropertyList ids, then from everything. It
     * does not declare CarNotConnectedException.
     */
    public synchronized void unregisterHvacListener(CarDrivingEventCallback callback,List<Integer> carPropertyList) {
        mCallbacks.remove(callback);
        // The shared listener still serves the remaining callbacks, so their ids stay registered.
        if (!mCallbacks.isEmpty()) {
            return;
        }
        // Any exception while unsubscribing the listed ids is logged and swallowed, so the full
        // unregister and the reset of mListenerToBase below still run.
        try {
            for (int carProperty :carPropertyList) {
                mCarPropertyMgr.unregisterCallback(mListenerToBase,carProperty);
            }
        } catch (Exception e) {
            Log.e(TAG,"getPropertyList exception ", e);
        }
        if (mCallbacks.isEmpty()) {
            mCarPropertyMgr.unregisterCallback(mListenerToBase);
            mListenerToBase = null;
        }
    }

    /**
     * @throws CarNotConnectedException if the connection to Car Service is not available
     * @return
     */
    public List<CarPropertyConfig> getPropertyList() throws CarNotConnectedException{
        // Passes the whole allowed-id set to the property manager and returns the configs it
        // reports for those ids. Both registerCallback(callback) and unregisterCallback iterate
        // this result.
        return mCarPropertyMgr.getPropertyList(mDrivingPropertyIds);
    }


    /**
     * The getters are not filtered by mDrivingPropertyIds: any id and area go straight to the
     * property manager, and its exceptions propagate to the caller.
     */
    public boolean getBooleanProperty(int propertyId, int areaId) throws CarNotConnectedException{
        return mCarPropertyMgr.getBooleanProperty(propertyId, areaId);
    }
    public float getFloatProperty(int propertyId, int areaId) throws CarNotConnectedException{
        return mCarPropertyMgr.getFloatProperty(propertyId, areaId);
    }
    public Float[] getFloatArrayProperty(int propertyId, int areaId)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getFloatArrayProperty(propertyId, areaId);
    }

    public int getIntProperty(int propertyId, int areaId) throws CarNotConnectedException{
        return mCarPropertyMgr.getIntProperty(propertyId, areaId);
    }
    public Integer[] getIntArrayProperty(int propertyId, int areaId)
            throws CarNotConnectedException {
        // Delegates to getIntegerArrayProperty on the property manager, which returns boxed
        // Integer[].
        return mCarPropertyMgr.getIntegerArrayProperty(propertyId, areaId);
    }

    /**
     * Each setter returns normally without error or log when the id is not in mDrivingPropertyIds,
     * so a dropped write is invisible to the caller.
     */
    public void setBooleanProperty(int propertyId, int areaId, boolean val)
            throws CarNotConnectedException{
        if(mDrivingPropertyIds.contains(propertyId)){
            mCarPropertyMgr.setBooleanProperty(propertyId, areaId, val);
        }
    }
    public void setFloatProperty(int propertyId, int areaId, float val)
            throws CarNotConnectedException {
        if(mDrivingPropertyIds.contains(propertyId)){
            mCarPropertyMgr.setFloatProperty(propertyId, areaId, val);
        }
    }
    public void setFloatArrayProperty(int propertyId, int areaId, Float[] values)
            throws CarNotConnectedException {
        if(mDrivingPropertyIds.contains(propertyId)){
            mCarPropertyMgr.setFloatArrayProperty(propertyId, areaId, values);
        }
    }
    /**
     * For example, setIntProperty(ID_DRIVER_MIRROR_ROLLOVER, 0, 1) returns and writes nothing,
     * because that id is absent from mDrivingPropertyIds.
     */
    public void setIntProperty(int propertyId, int areaId, int val)
            throws CarNotConnectedException{
        if(mDrivingPropertyIds.contains(propertyId)){
            mCarPropertyMgr.setIntProperty(propertyId, areaId, val);
        }
    }
    public void setIntArrayProperty(int propertyId, int areaId, Integer[] values)
            throws CarNotConnectedException {
        if(mDrivingPropertyIds.contains(propertyId)){
            mCarPropertyMgr.setIntArrayProperty(propertyId, areaId, values);
        }
    }

    /** @hide */
    @Override
    public void onCarDisconnected() {
        // Only the property manager is told; mCallbacks and mListenerToBase keep their values.
        mCarPropertyMgr.onCarDisconnected();
    }

    @IntDef({
            ID_DRIVER_SPEEDING_WARING, ID_DRIVER_SPEEDING_WARING_SWITCH, ID_DRIVER_FATIGUE_TIME,
            ID_DRIVER_FATIGUE_SWITCH, ID_DRIVER_AEB, ID_DRIVER_COLLISION_WARNING, ID_DRIVER_ESP,
            ID_DRIVER_HDC, ID_DRIVER_FPSS, ID_DRIVER_TSL_WARING, ID_DRIVER_IHBSS, ID_DRIVER_PPD,
            ID_DRIVER_PPD_CHIME, ID_DRIVER_APS, ID_DRIVER_PVM, ID_DRIVER_LDW, ID_DRIVER_LKA,
            ID_DRIVER_BSD, ID_DRIVER_ENERGY_MODEL, ID_DRIVER_BRAKE_PEDAL,
            ID_DRIVER_ENERGY_RECOVERY_MODEL, ID_DRIVER_EPAS, ID_DRIVER_SCENE_MODEL,
            ID_DRIVER_WORM_MODEL, ID_DRIVER_POW_BAT_DEEP_DISCHARGE, ID_DRIVER_POW_BAT_KEEP_WARM,
            ID_DRIVER_DRIVER_GIFT, ID_DRIVER_KEY_LIGHT, ID_DRIVER_LONG_BAT_LIFT, ID_DRIVER_APA_MODEL,
            ID_DRIVER_PDC_SWITCH, ID_DRIVER_APA_SWITCH, ID_DRIVER_APA_PARKING, ID_DRIVER_APA_DISPLAY_REQUEST,
            ID_DRIVER_APA_STATE, ID_DRIVER_APA_OBSTACLE_DETECTION,
            ID_DRIVER_PDC_MODEL, ID_DRIVER_PDC_RANGE, ID_DRIVER_PDC_FAIL,
            ID_DRIVER_PDC_FRONT_RANGE, ID_DRIVER_PDC_REAR_RANGE, ID_DRIVER_PDC_SIDE_RANGE,
            ID_DRIVER_PDC_FRONT_FAIL, ID_DRIVER_PDC_REAR_FAIL, ID_DRIVER_PDC_SIDE_FAIL,
            ID_DRIVER_BSS_CHIME, ID_DRIVER_PSS_CHIME, ID_DRIVER_GEAR_LEVEL, ID_STEER_WHEEL_ANGLE,
            ID_DRIVER_SPEED, ID_DRIVER_WINDOW_VENTILATE_SWITCH, ID_DRIVER_DRIVER_GIFT,
            ID_DRIVER_TANKCAP_SWITCH, ID_DRIVER_POWER_MODE, ID_DRIVER_STORAGE_BAT_MODE,
            ID_DRIVER_STORAGE_BAT_SOC, ID_DRIVER_EPB_STATE, ID_DRIVER_AVH_STATE, ID_DRIVER_WASH_TRAIL_MODE,
            ID_DRIVER_MIRROR_ROLLOVER
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface PropertyId {}
    /**
     * Speeding Warning Time
     */
    public static final int ID_DRIVER_SPEEDING_WARING = 289408012;

    /**
     * Speeding Warning Switch
     */
    public static final int ID_DRIVER_SPEEDING_WARING_SWITCH = 287310861;

    /**
     * Fatigue Warning Time
     */
    public static final int ID_DRIVER_FATIGUE_TIME = 289408014;

    /**
     * Fatigue Warning Switch
     */
    public static final int ID_DRIVER_FATIGUE_SWITCH = 287310863;

    /**
     * AEB Setting
     */
    public static final int ID_DRIVER_AEB = 289408016;

    /**
     * Collision Warning Setting
     */
    public static final int ID_DRIVER_COLLISION_WARNING = 289408017;

    /**
     * ESP Setting
     */
    public static final int ID_DRIVER_ESP = 289408018;

    /**
     * HDC Setting
     */
    public static final int ID_DRIVER_HDC = 289408019;

    /**
     * FPSS Setting
     */
    public static final int ID_DRIVER_FPSS = 289408020;

    /**
     * TSL Setting
     */
    public static final int ID_DRIVER_TSL_WARING = 289408021;

    /**
     * APS Setting
     */
    public static final int ID_DRIVER_APS = 289408023;

    /**
     * PVM Setting
     */
    public static final int ID_DRIVER_PVM = 289408024;

    /**
     * LDW Setting
     */
    public static final int ID_DRIVER_LDW = 289408025;

    /**
     * MOD Setting
     */
    public static final int ID_DRIVER_MOD = 289408026;

    /**
     * DOW Setting
     */
    public static final int ID_DRIVER_DOW = 289408027;

    /**
     * IHBSS Setting
     */
    public static final int ID_DRIVER_IHBSS = 289408028;

    /**
     * PPD Setting
     */
    public static final int ID_DRIVER_PPD = 289408029;

    /**
     * PPD_CHIME Setting
     */
    public static final int ID_DRIVER_PPD_CHIME = 289408030;

    /**
     * LKA Setting
     */
    public static final int ID_DRIVER_LKA = 289408031;

    /**
     * BSD Setting
     */
    public static final int ID_DRIVER_BSD = 289408032;

    /**
     * ENERGY_MODEL Setting
     */
    public static final int ID_DRIVER_ENERGY_MODEL = 289408048;

    /**
     * BRAKE_PEDAL Setting
     */
    public static final int ID_DRIVER_BRAKE_PEDAL = 289408049;

    /**
     * ENERGY_RECOVERY_MODEL Setting
     */
    public static final int ID_DRIVER_ENERGY_RECOVERY_MODEL = 289408050;

    /**
     * EPAS Setting
     */
    public static final int ID_DRIVER_EPAS = 289408051;

    /**
     * SCENE_MODEL Setting
     */
    public static final int ID_DRIVER_SCENE_MODEL = 289408052;

    /**
     * WORM_MODEL Setting
     */
    public static final int ID_DRIVER_WORM_MODEL = 289408053;

    /**
     * POW_BAT_DEEP_DISCHARGE Setting
     */
    public static final int ID_DRIVER_POW_BAT_DEEP_DISCHARGE = 289408054;

    /**
     * POW_BAT_KEEP_WARM Setting
     */
    public static final int ID_DRIVER_POW_BAT_KEEP_WARM = 289408055;

    /**
     * DRIVER_GIFT Setting
     */
    public static final int ID_DRIVER_DRIVER_GIFT = 289408056;

    /**
     * KEY_LIGHT Setting
     */
    public static final int ID_DRIVER_KEY_LIGHT = 289408058;

    /**
     * LONG_BAT_LIFT Setting
     */
    public static final int ID_DRIVER_LONG_BAT_LIFT = 289408057;

    /**
     * APA_MODEL Setting
     */
    public static final int ID_DRIVER_APA_MODEL = 289408064;

    /**
     * PDC_SWITCH Setting
     */
    public static final int ID_DRIVER_PDC_SWITCH = 289408065;

    /**
     * APA_SWITCH Setting
     */
    public static final int ID_DRIVER_APA_SWITCH = 289408066;

    /**
     * APA_PARKING Setting
     */
    public static final int ID_DRIVER_APA_PARKING = 289473603;

    /**
     * APA_DISPLAY_REQUEST Setting
     */
    public static final int ID_DRIVER_APA_DISPLAY_REQUEST = 289408068;

    /**
     * APA_STATE Setting
     */
    public static final int ID_DRIVER_APA_STATE = 289408069;

    /**
     * APA_OBSTACLE_DETECTION Setting
     */
    public static final int ID_DRIVER_APA_OBSTACLE_DETECTION = 289408070;

    /**
     * PDC_MODEL Setting
     */
    public static final int ID_DRIVER_PDC_MODEL = 289408071;

    /**
     * PDC RANGE Setting
     */
    public static final int ID_DRIVER_PDC_RANGE = 291570760;

    /**
     * PDC FAIL Setting
     */
    public static final int ID_DRIVER_PDC_FAIL = 291570768;

    /**
     * PDC FRONT RANGE Setting
     */
    public static final int ID_DRIVER_PDC_FRONT_RANGE = 291570761;

    /**
     * PDC REAR RANGE Setting
     */
    public static final int ID_DRIVER_PDC_REAR_RANGE = 291570762;

    /**
     * PDC SIDE RANGE Setting
     */
    public static final int ID_DRIVER_PDC_SIDE_RANGE = 291570763;

    /**
    * PDC FRONT FAIL Setting
    */
    public static final int ID_DRIVER_PDC_FRONT_FAIL = 289473617;

    /**
    * PDC REAR FAIL Setting
    */
    public static final int ID_DRIVER_PDC_REAR_FAIL = 289473618;

    /**
    * PDC SIDE FAIL Setting
    */
    public static final int ID_DRIVER_PDC_SIDE_FAIL = 289473619;


    /**
     * BSS chime
     */
    public static final int ID_DRIVER_BSS_CHIME = 289408084;

    /**
     * PSS chime id, used by setDriverPssChime and getDriverPssChime with mArea.
     */
    public static final int ID_DRIVER_PSS_CHIME = 289408085;

    /**
     * Current driving gear level
     */
    public static final int ID_DRIVER_GEAR_LEVEL = 289408096;

    /**
     * Steering Wheel Angle
     */
    public static final int ID_STEER_WHEEL_ANGLE = 291505249;

    /**
     * Read as a float by getDriverSpeed with mArea.
     */
    public static final int ID_DRIVER_SPEED = 291505264;

    /**
     * Read and written as an int by the window ventilate pair, with the caller's area.
     */
    public static final int ID_DRIVER_WINDOW_VENTILATE_SWITCH = 289408128;

    /**
     * The ids from here down to the wash trail mode id back the mArea-based int accessors above.
     * Changing a value changes which vehicle property those methods reach.
     */
    public static final int ID_DRIVER_TANKCAP_SWITCH = 289408144;

    public static final int ID_DRIVER_POWER_MODE = 289408145;

    public static final int ID_DRIVER_STORAGE_BAT_MODE = 289408146;

    public static final int ID_DRIVER_STORAGE_BAT_SOC = 289408147;

    public static final int ID_DRIVER_EPB_STATE = 289408148;

    public static final int ID_DRIVER_AVH_STATE = 289408149;

    public static final int ID_DRIVER_WASH_TRAIL_MODE = 289408150;

    /**
     * Has no named accessor and is not in mDrivingPropertyIds, so it can be read through the
     * generic getters, but the set* methods drop writes to it.
     */
    public static final int ID_DRIVER_MIRROR_ROLLOVER= 339741511;
}
