/*
 * Wraps a CarPropertyManager so callers can read and write charging-related vehicle properties and
 * get their change and error events. Writes pass through only for ids in mChargePropertyIds, while
 * reads are forwarded for any id. Every register method lazily creates one shared listener that
 * holds this manager weakly, attaches it per property id at caChargeRate, and fans each event out
 * to a snapshot of mCallbacks. Methods without an area argument use mArea, which is 0 until
 * setArea changes it.
 */
package android.car.hardware.charge;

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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@SystemApi
public final class CarChargeManager extends CarManagerBase {

    private static final String TAG = "CarChargeManager";
    private static final boolean DBG = true;

    /**
     * 充电无线充点开关
     */
    public static final int ID_CHARGE_WIRELESS_SWITCH = 289407760;
    /**
     * 无线充电状态
     */
    public static final int ID_CHARGE_WIRELESS_STATE = 289407765;
    /**
     * 充电接口盖状态设置
     */
    public static final int ID_CHARGE_PORT_SWITCH = 289407766;
    /**
     * 充电枪连接状态
     */
    public static final int ID_CHARGE_PORT_CONNECTED = 289407767;
    /**
     * I-CALL开关
     */
    public static final int ID_CHARGE_I_CALL = 289407776;
    /**
     * B-CALL开关
     */
    public static final int ID_CHARGE_B_CALL = 289407777;
    /**
     * E-CALL开关
     */
    public static final int ID_CHARGE_E_CALL = 289407778;

    /* VAR_TYPE_INT */
    /**
     * 充电预约状态
     */
    public static final int ID_CHARGE_ORDER_STATE = 289407761;
    /**
     * 放电功能开关
     */
    public static final int ID_CHARGE_DIS_SWITCH = 289407762;
    /**
     * 充电后维修擦控制
     */
    public static final int ID_CHARGE_REPAIR_WIPE = 289407763;
    /**
     * 充电状态
     */
    public static final int ID_CHARGE_STATE = 289407792;
    /**
     * 停止充电
     */
    public static final int ID_CHARGE_STOP = 289407796;

    /* VAR_TYPE_INT_ARRAY */
    /**
     * 充电预约起始时间
     */
    public static final int ID_CHARGE_ORDER_START_TIME = 289473300;
    /**
     * 充电预约结束时间
     */
    public static final int ID_CHARGE_ORDER_END_TIME = 289473304;

    /* VAR_TYPE_FLOAT*/
    /**
     * 充电预约电量
     */
    public static final int ID_CHARGE_ORDER_ELECTRIC = 291504921;
    /**
     * 已使用充电量
     */
    public static final int ID_CHARGE_USED_SOC = 291504922;
    /**
     * 实际充电量
     */
    public static final int ID_CHARGE_ACTUCAL_SOC = 291504923;
    /**
     * 电压
     */
    public static final int ID_CHARGE_SOC_VOL = 291504924;
    /**
     * 电流
     */
    public static final int ID_CHARGE_SOC_CRNT = 291504925;

    /**
     * Built in the constructor from the service binder; every read, write, registration and
     * disconnect goes through this one instance.
     */
    private final CarPropertyManager mCarPropertyMgr;
    /**
     * A set, so adding the same callback twice keeps one entry and it gets each event once; it is
     * guarded by this, through the synchronized methods and the blocks in the handle methods.
     */
    private final ArraySet<CarChargeEventCallback> mCallbacks = new ArraySet<CarChargeEventCallback>();
    /**
     * Created lazily by whichever register method runs first and set back to null when the last
     * callback is removed, so the next registration builds a fresh listener.
     */
    private CarPropertyEventListenerToBase mListenerToBase = null;

    /**
     * Allow-list for writes and for getPropertyList. ID_CHARGE_USED_SOC, ID_CHARGE_ACTUCAL_SOC,
     * ID_CHARGE_SOC_VOL and ID_CHARGE_SOC_CRNT are not in it: their getters still work because
     * reads are not filtered, but any write to them is dropped and registerCallback(callback) does
     * not subscribe to them.
     */
    private final ArraySet<Integer> mChargePropertyIds = new ArraySet<>(Arrays.asList(
            ID_CHARGE_WIRELESS_SWITCH,
            ID_CHARGE_WIRELESS_STATE,
            ID_CHARGE_ORDER_STATE,
            ID_CHARGE_DIS_SWITCH,
            ID_CHARGE_REPAIR_WIPE,
            ID_CHARGE_ORDER_START_TIME,
            ID_CHARGE_ORDER_END_TIME,
            ID_CHARGE_ORDER_ELECTRIC,
            ID_CHARGE_PORT_SWITCH,
            ID_CHARGE_PORT_CONNECTED,
            ID_CHARGE_I_CALL,
            ID_CHARGE_B_CALL,
            ID_CHARGE_E_CALL,
            ID_CHARGE_STOP,
            ID_CHARGE_STATE
    ));

    /**
     * Returns caChargeRate, the rate handed to CarPropertyManager on each registration; changing
     * it affects only registrations made afterwards.
     */
    public int getCarDriveRate() {
        return caChargeRate;
    }

    public void setCarDriveRate(int caChargeRate) {
        this.caChargeRate = caChargeRate;
    }

    public int caChargeRate = 0;
    /**
     * Area for the methods that take none, such as getChargeState, the I/B/E-call switches and
     * setChargeStop.
     */
    private int mArea = 0;

    public int getArea() {
        return mArea;
    }

    /**
     * Affects every later call that uses mArea, not calls already made.
     */
    public void setArea(int mArea) {
        this.mArea = mArea;
    }

    /**
     * The binder is wrapped as ICarProperty and given to a CarPropertyManager owned by this
     * manager.
     */
    public CarChargeManager(Car car, IBinder service) {
        super(car);
        ICarProperty carProperty = ICarProperty.Stub.asInterface(service);
        mCarPropertyMgr = new CarPropertyManager(car, carProperty);
    }

    /**
     * Source-retention marker with no elements; it is not kept at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PropertyId {
    }


    /*
    * 车辆状态变化接口回掉
    * */
    private void handleOnChangeEvent(CarPropertyValue value) {
        // Copying under the lock lets callbacks run outside it, so a callback can register or
        // unregister during dispatch without a concurrent-modification error and without holding
        // the manager lock.
        Collection<CarChargeEventCallback> callbacks;
        synchronized (this) {
            callbacks = new ArraySet<CarChargeEventCallback>(mCallbacks);
        }
        for (CarChargeEventCallback callback : callbacks) {
            callback.onChangeEvent(value);
        }
    }

    /*
    * 车厢状态获取失败接口回掉
    * */
    private void handleOnErrorEvent(int propertyId, int zone) {
        // Same snapshot approach as for change events; each callback gets the failing property id
        // and zone as reported.
        Collection<CarChargeEventCallback> callbacks;
        synchronized (this) {
            callbacks = new ArraySet<CarChargeEventCallback>(mCallbacks);
        }
        if (!callbacks.isEmpty()) {
            for (CarChargeEventCallback callback : callbacks) {
                callback.onErrorEvent(propertyId, zone);
            }
        }
    }


    /**
     * 无线充电状态
     * */
    public void setChargeWireState(int area, int value) throws CarNotConnectedException {
        // Routed through setIntProperty, so the write happens only because
        // ID_CHARGE_WIRELESS_STATE is in the allow-list.
        setIntProperty(ID_CHARGE_WIRELESS_STATE, area, value);
    }

    public int getChargeWireState(int area) throws CarNotConnectedException {
        return getIntProperty(ID_CHARGE_WIRELESS_STATE, area);
    }

    /**
     * 充电无线充点开关
     * */
    public void setChargeWireSwitch(int area, int value) throws CarNotConnectedException {
        setIntProperty(ID_CHARGE_WIRELESS_SWITCH, area, value);
    }

    public int getChargeWireSwitch(int area) throws CarNotConnectedException {
        return getIntProperty(ID_CHARGE_WIRELESS_SWITCH, area);
    }
    /**
     * 充电预约状态
     */
    public void setChargeOrderState(int area, int value) throws CarNotConnectedException {
        setIntProperty(ID_CHARGE_ORDER_STATE, area, value);
    }

    public int getChargeOrderState(int area) throws CarNotConnectedException {
        return getIntProperty(ID_CHARGE_ORDER_STATE, area);
    }

    /**
     * 已使用充电量
     */
    public float getChargeUsedSoc() throws CarNotConnectedException {
        // Reads at mArea; the id is outside the allow-list, but getFloatProperty does not check
        // it.
        return getFloatProperty(ID_CHARGE_USED_SOC, mArea);
    }

    /**
     * 实际充电量
     */
    public float getChargeActualSoc() throws CarNotConnectedException {
        return getFloatProperty(ID_CHARGE_ACTUCAL_SOC, mArea);
    }

    /**
     * 电压
     */
    public float getSocVol() throws CarNotConnectedException {
        return getFloatProperty(ID_CHARGE_SOC_VOL, mArea);
    }

    /**
     * 电流
     */
    public float getSocCrnt() throws CarNotConnectedException {
        return getFloatProperty(ID_CHARGE_SOC_CRNT, mArea);
    }

    /**
     * 充电状态
     */
    public int getChargeState() throws CarNotConnectedException {
        return getIntProperty(ID_CHARGE_STATE, mArea);
    }

    /**
     * 放电功能开关
     */
    public void setChargeDisSwitch(int area, int value) throws CarNotConnectedException {
        setIntProperty(ID_CHARGE_DIS_SWITCH, area, value);
    }

    public int getChargeDisSwitch(int area) throws CarNotConnectedException {
        return getIntProperty(ID_CHARGE_DIS_SWITCH, area);
    }

    /**
     * 充电后维修擦控制
     */
    public void setChargeRepairWiper(int area, int value) throws CarNotConnectedException {
        setIntProperty(ID_CHARGE_REPAIR_WIPE, area, value);
    }

    public int getChargeRepairWiper(int area) throws CarNotConnectedException {
        return getIntProperty(ID_CHARGE_REPAIR_WIPE, area);
    }

    /**
     * 充电接口盖状态设置
     */
    public void setChargePortSwitch(int area, int value) throws CarNotConnectedException {
        setIntProperty(ID_CHARGE_PORT_SWITCH, area, value);
    }

    public int getChargePortSwitch(int area) throws CarNotConnectedException {
        return getIntProperty(ID_CHARGE_PORT_SWITCH, area);
    }

    /**
     * 充电枪连接状态
     */
    public void setChargePortConnected(int area, int value) throws CarNotConnectedException {
        setIntProperty(ID_CHARGE_PORT_CONNECTED, area, value);
    }

    public int getChargePortConnected(int area) throws CarNotConnectedException {
        return getIntProperty(ID_CHARGE_PORT_CONNECTED, area);
    }

    /**
     * I-CALL开关
     */
    public void setICallSwitch(int value) throws CarNotConnectedException {
        // The three call switches and setChargeStop take no area and always use mArea.
        setIntProperty(ID_CHARGE_I_CALL, mArea, value);
    }

    public int getICallSwitch() throws CarNotConnectedException {
        return getIntProperty(ID_CHARGE_I_CALL, mArea);
    }

    /**
     * B-CALL开关
     */
    public void setBCallSwitch(int value) throws CarNotConnectedException {
        setIntProperty(ID_CHARGE_B_CALL, mArea, value);
    }

    public int getBCallSwitch() throws CarNotConnectedException {
        return getIntProperty(ID_CHARGE_B_CALL, mArea);
    }

    /**
     * E-CALL开关
     */
    public void setECallSwitch(int value) throws CarNotConnectedException {
        setIntProperty(ID_CHARGE_E_CALL, mArea, value);
    }

    public int getECallSwitch() throws CarNotConnectedException {
        return getIntProperty(ID_CHARGE_E_CALL, mArea);
    }

    /**
     * 充电预约起始时间
     */
    public void setChargeOrderStartTime(int area, Integer[] value) throws CarNotConnectedException {
        // The boxed Integer array is passed on as given; the array setter checks the allow-list
        // like the other setters.
        setIntArrayProperty(ID_CHARGE_ORDER_START_TIME, area, value);
    }

    /**
     * 充电预约结束时间
     */
    public void setChargeOrderEndTime(int area, Integer[] value) throws CarNotConnectedException {
        setIntArrayProperty(ID_CHARGE_ORDER_END_TIME, area, value);
    }

    /**
     * 充电预约电量
     */
    public void setChargeOrderElectric(int area, float value) throws CarNotConnectedException {
        // Float write for the reservation charge level, allowed because ID_CHARGE_ORDER_ELECTRIC
        // is listed.
        setFloatProperty(ID_CHARGE_ORDER_ELECTRIC, area, value);
    }

    /**
     * 停止充电
     */
    public void setChargeStop(int value) throws CarNotConnectedException {
        setIntProperty(ID_CHARGE_STOP, mArea, value);
    }

    /**
     * 注册监听
     */
    public synchronized void registerChargeCallback(CarChargeEventCallback callback, List<Integer> supportProperty) throws CarNotConnectedException {
        // Lazily creates the shared listener so all registrations from this manager use the same
        // object.
        if (mListenerToBase == null) {
            mListenerToBase = new CarPropertyEventListenerToBase(this);
        }

        getPropertyList();
        // Each id is registered as given, at caChargeRate. unregisterCallback detaches the shared
        // listener from every id.
        for (Integer integer : supportProperty) {
            int propertyId = integer.intValue();
            mCarPropertyMgr.registerCallback(mListenerToBase, propertyId, caChargeRate);
        }

        // The callback is added after the ids are registered; registering the same callback again
        // does not duplicate its events but attaches the listener again for the given ids.
        mCallbacks.add(callback);
    }

    /**
     * 注册监听
     */
    public synchronized void registerChargeCallback(CarChargeEventCallback callback, int supportProperty) throws CarNotConnectedException {
        if (mListenerToBase == null) {
            mListenerToBase = new CarPropertyEventListenerToBase(this);
        }

        // Single-id variant. unregisterCallback detaches the shared listener from this id too.
        mCarPropertyMgr.registerCallback(mListenerToBase, supportProperty, caChargeRate);

        // Registration is not checked against the allow-list, so any id passed here is subscribed.
        mCallbacks.add(callback);
    }


    /**
     * Subscribes to each allow-listed id for which the service returns a config, then adds the
     * callback.
     */
    public synchronized void registerCallback(CarChargeEventCallback callback)
            throws CarNotConnectedException {
        if (mListenerToBase == null) {
            mListenerToBase = new CarPropertyEventListenerToBase(this);
        }
        // Example: if the service reports configs only for ID_CHARGE_STATE and ID_CHARGE_STOP
        // among the listed ids, the listener is attached to just those two.
        List<CarPropertyConfig> configs = getPropertyList();
        for (CarPropertyConfig config : configs) {
            mCarPropertyMgr.registerCallback(mListenerToBase, config.getPropertyId(), caChargeRate);
        }

        mCallbacks.add(callback);
    }

    /**
     * 反注册监听
     *
     * @param callback
     * @throws CarNotConnectedException
     */
    public synchronized void unregisterCallback(CarChargeEventCallback callback) throws CarNotConnectedException {
        // Removing a callback that was never added leaves the set unchanged.
        mCallbacks.remove(callback);

        // the shared listener is only detached once no callback is left
        if (mCallbacks.isEmpty()) {
            // Detaches the shared listener from all its ids in CarPropertyManager; clearing the
            // field makes the next register call create a new listener.
            mCarPropertyMgr.unregisterCallback(mListenerToBase);
            mListenerToBase = null;
        }
        return;
    }

    /**
     * 获取属性集
     */
    public List<CarPropertyConfig> getPropertyList() throws CarNotConnectedException {
        // Asks the service for configs of the allow-listed ids only. registerCallback iterates
        // over this result.
        return mCarPropertyMgr.getPropertyList(mChargePropertyIds);
    }


    public boolean getBooleanProperty(int propertyId, int area) throws CarNotConnectedException {
        return mCarPropertyMgr.getBooleanProperty(propertyId, area);
    }

    /**
     * Getters forward any id and area straight to CarPropertyManager, with no allow-list check.
     */
    public float getFloatProperty(int propertyId, int area) throws CarNotConnectedException {
        return mCarPropertyMgr.getFloatProperty(propertyId, area);
    }

    public int getIntProperty(int propertyId, int area) throws CarNotConnectedException {
        return mCarPropertyMgr.getIntProperty(propertyId, area);
    }

    public void setBooleanProperty(int propertyId, int area, boolean val) throws CarNotConnectedException {
        // Writes to ids outside mChargePropertyIds are silently skipped: for example,
        // setIntProperty(ID_CHARGE_SOC_VOL, 0, 5) does nothing and throws nothing.
        if (mChargePropertyIds.contains(propertyId)) {
            mCarPropertyMgr.setBooleanProperty(propertyId, area, val);
        }
    }

    public void setFloatProperty(int propertyId, int area, float val) throws CarNotConnectedException {
        if (mChargePropertyIds.contains(propertyId)) {
            mCarPropertyMgr.setFloatProperty(propertyId, area, val);
        }
    }

    public void setIntProperty(int propertyId, int area, int val) throws CarNotConnectedException {
        if (mChargePropertyIds.contains(propertyId)) {
            mCarPropertyMgr.setIntProperty(propertyId, area, val);
        }
    }

    /**
     * Same allow-list check as the other setters, for the boxed int-array value.
     */
    public void setIntArrayProperty(int propertyId, int area, Integer[] val) throws CarNotConnectedException {
        if (mChargePropertyIds.contains(propertyId)) {
            mCarPropertyMgr.setIntArrayProperty(propertyId, area, val);
        }
    }

    @Override
    public void onCarDisconnected() {
        // Only forwards the disconnect; mCallbacks and mListenerToBase are left as they are.
        mCarPropertyMgr.onCarDisconnected();
    }


    /**
     * Holds the manager through a WeakReference so that the registration inside CarPropertyManager
     * does not keep the manager reachable; once the manager is collected, get returns null and
     * events are dropped.
     */
    private static class CarPropertyEventListenerToBase implements CarPropertyManager.CarPropertyEventCallback {

        private final WeakReference<CarChargeManager> mManager;

        public CarPropertyEventListenerToBase(CarChargeManager manager) {
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void onChangeEvent(CarPropertyValue value) {
            CarChargeManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnChangeEvent(value);
            }
        }

        @Override
        public void onErrorEvent(int propertyId, int zone) {
            CarChargeManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnErrorEvent(propertyId, zone);
            }
        }
    }

    /**
     * onChangeEvent gets the raw CarPropertyValue, so the receiver reads the property id and value
     * from it to tell which charge property changed.
     */
    public interface CarChargeEventCallback {
        /*车厢状态变化时接口回调*/
        void onChangeEvent(CarPropertyValue value);

        /*车厢状态获取失败时接口回调*/
        void onErrorEvent(int propertyId, int zone);
    }
}
