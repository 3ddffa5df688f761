package android.car.hardware.radio;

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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * API to talk with Automotive radio subsystem.
 *
 * @hide
 */
@SystemApi
public final class CarRadioManager extends CarManagerBase {

    private static final String TAG = "CarChargeManager";
    private static final boolean DBG = true;

    /** @hide */
    @IntDef({
            ID_RADIO_ON,
            ID_RADIO_CONTROL,
            ID_RADIO_MODEL,
            ID_RADIO_FREQ,
            ID_RADIO_LIST,
            ID_RADIO_SIGNAL_STRENGTH,
            ID_RADIO_AREA,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PropertyId {}

    /**
     * Band codes; no method here checks a value against them.
     */
    public static final int BAND_FM = 0;
    public static final int BAND_AM = 1;

    /**
     * Receives events for callbacks registered through this manager.
     */
    public interface CarRadioEventCallback {

        /**
         * Called for each registered callback, outside the manager's lock.
         */
        void onChangeEvent(CarPropertyValue value);

        void onErrorEvent(int propertyId, int areaId);
    }

    private final ArraySet<CarRadioEventCallback> mCallbacks = new ArraySet<>();
    private CarPropertyEventListenerToBase mListenerToBase = null;
    private final CarPropertyManager mCarPropertyMgr;

    /**
     * Ids the setters accept and getPropertyList asks for.
     */
    private final ArraySet<Integer> mChargePropertyIds = new ArraySet<>(Arrays.asList(
            ID_RADIO_ON, ID_RADIO_CONTROL, ID_RADIO_MODEL, ID_RADIO_FREQ,
            ID_RADIO_LIST, ID_RADIO_SIGNAL_STRENGTH,ID_RADIO_AREA));

    public static final int ID_RADIO_ON = 287311873;


    /**
     * radio control command
     */
    public static final int ID_RADIO_CONTROL = 289409026;

    /**
     * radio band
     */
    public static final int ID_RADIO_MODEL = 289409027;


    /**
     * set  radio freq
     */
    public static final int ID_RADIO_FREQ = 291506180;

    /**
     * get radio all freq
     */
    public static final int ID_RADIO_LIST = 291571716;

    /**
     * get signal strength
     */
    public static final int ID_RADIO_SIGNAL_STRENGTH = 289474566;

    /**
     *  radio area.
     */
    public static final int ID_RADIO_AREA = 289409031;



    /**
     * Rate passed to the property manager on registration; it is written both directly and through
     * setCarRadioRate.
     */
    public int caChargeRate  = 0;
    /**
     * Area id passed with every get and set below. It is 0 until setArea is called, and a change
     * applies only to later calls.
     */
    private int mArea = 0;

    public int getArea() {
        return mArea;
    }

    public void setArea(int area) {
        this.mArea = area;
    }

    public int getCarRadioRate() {
        return  this.caChargeRate;
    }
    public void setCarRadioRate(int caChargeRate) {
        this.caChargeRate=caChargeRate;
    }

    /**
     * @hide
     */
    public CarRadioManager(Car car, IBinder service) {
        super(car);
        // The binder is wrapped once here; every call below goes through mCarPropertyMgr.
        ICarProperty mService = ICarProperty.Stub.asInterface(service);
        mCarPropertyMgr = new CarPropertyManager(car, mService);
    }

    private void handleOnChangeEvent(CarPropertyValue value) {
        Collection<CarRadioEventCallback> callbacks;
        synchronized (this) {
            // Copy under the lock and call out without it, so a callback may register or
            // unregister without changing this iteration or blocking other threads on this
            // monitor.
            callbacks = new ArraySet<>(mCallbacks);
        }
        for (CarRadioEventCallback callback : callbacks) {
            callback.onChangeEvent(value);
        }
    }

    private void handleOnErrorEvent(int propertyId, int areaId) {
        Collection<CarRadioEventCallback> callbacks;
        synchronized (this) {
            callbacks = new ArraySet<>(mCallbacks);
        }
        if (callbacks.isEmpty()) {
            return;
        }
        for (CarRadioEventCallback callback : callbacks) {
            callback.onErrorEvent(propertyId, areaId);
        }
    }


    /**
     * Set radio power state.
     *
     * @throws CarNotConnectedException if connection to car service has been lost.
     */
    public void setRadioOn(boolean value) throws CarNotConnectedException {
        setBooleanProperty(ID_RADIO_ON, mArea, value);
    }

    /**
     * Get radio power state.
     *
     * @throws CarNotConnectedException if connection to car service has been lost.
     */
    public boolean getRadioOn() throws CarNotConnectedException {
       return getBooleanProperty(ID_RADIO_ON, mArea);
    }

    /**
     * Get Radio signal strength.
     *
     * @return the signal strength values
     * @throws CarNotConnectedException
     */
    public int[] getRadioSignalStrength() throws CarNotConnectedException{
        return getIntArrayProperty(ID_RADIO_SIGNAL_STRENGTH, mArea);
    }
    /**
     * Set Radio control state.
     * @param value radio control command
     * @throws CarNotConnectedException if connection to car service has been lost.
     */
    public void setRadioState(int value) throws CarNotConnectedException {
        setIntProperty(ID_RADIO_CONTROL, mArea, value);
    }
    /**
     * Get Radio control state.
     * @return radio control state
     * @throws CarNotConnectedException if connection to car service has been lost.
     */
    public int getRadioState() throws CarNotConnectedException {
        return getIntProperty(ID_RADIO_CONTROL, mArea);
    }

    /**
     * Set Radio band.
     *
     * @param value   radio band
     * @throws CarNotConnectedException if connection to car service has been lost.
     */
    public void setRadioModel(int value) throws CarNotConnectedException {
        setIntProperty(ID_RADIO_MODEL, mArea, value);
    }

    /**
     * Get Radio band.
     *
     * @return radio band
     * @throws CarNotConnectedException if connection to car service has been lost.
     */
    public int getRadioModel() throws CarNotConnectedException {
        return getIntProperty(ID_RADIO_MODEL, mArea);
    }
    /**
     * Set Radio frequency.
     * @param value  freq
     * @throws CarNotConnectedException if connection to car service has been lost.
     */
    public void setRadioFreq(float value) throws CarNotConnectedException {
        setFloatProperty(ID_RADIO_FREQ, mArea, value);
    }
    /**
     * Get Radio frequency.
     * @return freq
     * @throws CarNotConnectedException if connection to car service has been lost.
     */
    public float getRadioFreq() throws CarNotConnectedException {
        return getFloatProperty(ID_RADIO_FREQ, mArea);
    }
    /**
     * Get Radio list.
     * @return the list of frequencies
     * @throws CarNotConnectedException
     */
    public Float[] getRadioList() throws CarNotConnectedException {
        // Boxed Float array, unlike the primitive int array of getRadioSignalStrength.
        return getFloatArrayProperty(ID_RADIO_LIST, mArea);
    }


    /**
     * Set Radio area flag.
     * @param value 0: USA ,1: EU ,2: South AM ,3: Russia ,4: China ,5: Japan
     * @throws CarNotConnectedException
     */
    public void setRadioArea(int value) throws CarNotConnectedException {
        // value is the property value; mArea is only the area id it is written under, so this does
        // not change mArea.
        setIntProperty(ID_RADIO_AREA, mArea, value);
    }
    /**
     * Get Radio area flag.
     * @return 0: USA ,1: EU ,2: South AM ,3: Russia ,4: China ,5: Japan
     * @throws CarNotConnectedException
     */
    public int getRadioArea() throws CarNotConnectedException {
        return getIntProperty(ID_RADIO_AREA, mArea);
    }



    /** @hide */
    public synchronized void registerChargeCallback(CarRadioEventCallback callback, List<Integer> propertyIds)
            throws CarNotConnectedException {
        if (mListenerToBase == null) {
            mListenerToBase = new CarPropertyEventListenerToBase(this);
        }
        // The result is unused; the call can throw CarNotConnectedException before any property is
        // registered.
        getPropertyList();
        for (Integer propertyId:propertyIds) {
            // The rate is read now, so changing caChargeRate later leaves existing registrations
            // at their old rate.
            mCarPropertyMgr.registerCallback(mListenerToBase, propertyId, caChargeRate);
        }
        // Added only after every registration call returns. If one throws, the callback is not
        // kept, though properties already registered stay registered.
        mCallbacks.add(callback);
    }

    public synchronized void registerChargeCallback(CarRadioEventCallback callback, int propertyId)
            throws CarNotConnectedException {
        // Unlike the list form, this makes no getPropertyList call before registering.
        if (mListenerToBase == null) {
            mListenerToBase = new CarPropertyEventListenerToBase(this);
        }
        mCarPropertyMgr.registerCallback(mListenerToBase, propertyId, caChargeRate);
        mCallbacks.add(callback);
    }

    public synchronized void registerCallback(CarRadioEventCallback callback)
            throws CarNotConnectedException {
        // All callbacks share one listener with the property manager. A new one is made only when
        // none exists, as on the first registration or after the last unregister.
        if (mListenerToBase == null) {
            mListenerToBase = new CarPropertyEventListenerToBase(this);
        }
        List<CarPropertyConfig> configs = getPropertyList();
        for (CarPropertyConfig config:configs) {
            mCarPropertyMgr.registerCallback(mListenerToBase, config.getPropertyId(), caChargeRate);
        }
        mCallbacks.add(callback);
    }


    /**
     * Once no callback remains, the shared listener is removed from every property and the
     * reference is cleared.
     */
    public synchronized void unregisterCallback(CarRadioEventCallback callback)
            throws CarNotConnectedException{
        mCallbacks.remove(callback);
        if (mCallbacks.isEmpty()) {
            mCarPropertyMgr.unregisterCallback(mListenerToBase);
            mListenerToBase = null;
        }
    }

    public List<CarPropertyConfig> getPropertyList() throws CarNotConnectedException {
        return mCarPropertyMgr.getPropertyList(mChargePropertyIds);
    }
    /** @hide */
    public int[] getIntArrayProperty(int id, int area)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getIntArrayProperty(id, area);
    }
    /** @hide */
    public Float[] getFloatArrayProperty(int id, int area)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getFloatArrayProperty(id, area);
    }
    /** @hide */
    public boolean getBooleanProperty(int id, int area)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getBooleanProperty(id, area);
    }

    /** @hide */
    public float getFloatProperty(int id, int area)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getFloatProperty(id, area);
    }

    /** @hide */
    public int getIntProperty(int id, int area)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getIntProperty(id, area);
    }
    /** @hide */
    public void setBooleanProperty(int id, int area, boolean val)
            throws CarNotConnectedException {
        // Ids outside mChargePropertyIds are dropped silently, with no exception; the getters make
        // no such check.
        if (mChargePropertyIds.contains(id)) {
            mCarPropertyMgr.setBooleanProperty(id, area, val);
        }
    }
    /** @hide */
    public void setFloatProperty(int id, int area, float val)
            throws CarNotConnectedException {
        if (mChargePropertyIds.contains(id)) {
            mCarPropertyMgr.setFloatProperty(id, area, val);
        }
    }
    /** @hide */
    public void setIntProperty(int id, int area, int val)
            throws CarNotConnectedException {
        if (mChargePropertyIds.contains(id)) {
            mCarPropertyMgr.setIntProperty(id, area, val);
        }
    }

    /** @hide */
    @Override
    public void onCarDisconnected() {
        // Only the property manager is told; mCallbacks and mListenerToBase are left as they are.
        mCarPropertyMgr.onCarDisconnected();
    }

    private static class CarPropertyEventListenerToBase implements CarPropertyManager.CarPropertyEventCallback {
        /**
         * Weak, so the listener held by the property manager does not keep this manager alive;
         * events arriving after it is collected are dropped.
         */
        private final WeakReference<CarRadioManager> mManager;

        public CarPropertyEventListenerToBase(CarRadioManager manager) {
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void onChangeEvent(CarPropertyValue value) {
            CarRadioManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnChangeEvent(value);
            }
        }
        @Override
        public void onErrorEvent(int propertyId, int zone) {
            CarRadioManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnErrorEvent(propertyId, zone);
            }
        }
    }

}
