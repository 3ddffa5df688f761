package android.car.ota;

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
 * @hide
 */
@SystemApi
public final class CarMcuOtaManager extends CarManagerBase {

    /**
     * This is the rate used by registerCallback and the two-argument registerCarMcuListener. It
     * defaults to 0. It is read at registration time, so changing it does not affect properties
     * that are already registered.
     */
    private int mcuota_defaut               = 0;

    public int getMcuOtaRate () {
        return mcuota_defaut;
    }

    public void setMcuOtaRate (int rate) {
        mcuota_defaut = rate;
    }

    /**
     * This is the area passed by sendMcuOtaRestart and sendIviOtaRestart. It defaults to 0 and is
     * read on each send.
     */
    private int mMcuArea               = 0;

    public int getMcuArea () {
        return mMcuArea;
    }

    public void setMcuArea (int area) {
        mMcuArea = area;
    }

    /** Registered application for receiving updates */
    private final ArraySet<CarMcuOTAEventCallback> mCallbacks = new ArraySet<>();

    /** Handler object to deliver updates */
    private CarMCUPropertyEventListener mListenerToBase = null;

    /** Property ID/area ID to for Ota ids. */
    public static final int ID_MCUOTA_UPDATE_RESTART = 289407500;     //MCU_OTA_UPDATE_RESTART
    public static final int ID_IVIOTA_UPDATE_RESTART = 289407501;     //IVI_OTA_UPDATE_RESTART
    public static final int ID_MCU_UPDATE_STATE = 289407499;          //MCU_OTA_UPDATE_STATE
    public static final int ID_MCU_UPDATE_PROCESS = 289407498;        //MCU_OTA_UPDATE_PROCESS
    public static final int ID_VENDOR_OFFLINE_PARAMETER = 557909552;  //VENDOR_OFFLINE_PARAMETER
    public static final int ID_MCU_VERSION_NAME = 286261768;          //MCU_VERSION_NAME
    public static final int ID_MCU_UPDATE_REQUEST = 286261769;        //MCU_UPDATE_REQUEST
    public static final String MCU_VERSION_NOW = "version_now";
    private static final String TAG = "CarMcuOTAManager";
    private CarMcuOTAEventCallback carMcuOTAEventCallback;
    private static final boolean DBG = false;

    /** Hal List of mcu properties of interest */
    private final ArraySet<Integer> mMCUOtaPropertyIds = new ArraySet<>(Arrays.asList(
            ID_MCU_VERSION_NAME,
            ID_MCU_UPDATE_REQUEST,
            ID_MCU_UPDATE_PROCESS,
            ID_MCU_UPDATE_STATE,
            ID_MCUOTA_UPDATE_RESTART,
            ID_IVIOTA_UPDATE_RESTART,
            ID_VENDOR_OFFLINE_PARAMETER)
    );

    /**
     * This annotation must list the same ids as mMCUOtaPropertyIds. Its source retention means
     * nothing checks the ids at runtime.
     */
    @IntDef(prefix = { "ID_" }, value = {
            ID_MCU_VERSION_NAME,
            ID_MCU_UPDATE_REQUEST,
            ID_MCU_UPDATE_PROCESS,
            ID_MCU_UPDATE_STATE,
            ID_MCUOTA_UPDATE_RESTART,
            ID_IVIOTA_UPDATE_RESTART,
            ID_VENDOR_OFFLINE_PARAMETER
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface PropertyId {}

    /**
     * This CarPropertyManager is created by this manager for its own use, separate from the one
     * Car hands out.
     */
    private final CarPropertyManager mCarPropertyMgr;

    /**
     * Application registers CarMcuOTAEventCallback object to receive Ota events.
     * When there is Ota from vehicle, CarMcuOTAEventCallback callback is called.
     * {@link CarMcuOtaManager#unregisterCallback} should be called to clean up.
     */
    public interface CarMcuOTAEventCallback {
        /**
         * Ota change event.
         *
         * @param value Changed property value.
         */
        void onChangeEvent(CarPropertyValue value);

        /**
         * Ota error event.
         *
         * @param propertyId propertyId of which error event happened
         * @param zone zone of which error event happened
         */
        void onErrorEvent(int propertyId, int zone);
    }

    /**
     * A single listener is shared by every application callback. CarPropertyManager sees only this
     * object. It is created when the first callback registers and dropped when the last one
     * unregisters.
     */
    private static class CarMCUPropertyEventListener implements CarPropertyManager.CarPropertyEventCallback {

        /**
         * The manager is held weakly, so this registration does not keep the manager alive. Events
         * that arrive after the manager has been collected are dropped by the null checks below.
         */
        private final WeakReference<CarMcuOtaManager> mManager;

        public CarMCUPropertyEventListener(CarMcuOtaManager manager) {
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void onChangeEvent(CarPropertyValue value) {
            CarMcuOtaManager manager = mManager.get();
            // This logs every change event at info level, whatever DBG is set to.
            Log.i(TAG, "jdoe add OTA onChangeEvent");
            if (manager != null) {
                manager.handleOnChangeEvent(value);
            }
        }

        @Override
        public void onErrorEvent(int propId, int zone) {
            CarMcuOtaManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnErrorEvent(propId, zone);
            }
        }
    }

    /**
     * The callbacks are copied under the lock and called outside it. A callback can therefore
     * register or unregister from inside onChangeEvent without a ConcurrentModificationException.
     * Every registered callback gets every event on the shared listener, for any property, not
     * only the properties it asked for.
     */
    private void handleOnChangeEvent(CarPropertyValue value) {
        ArraySet<CarMcuOTAEventCallback> callbacks;
        synchronized (this) {
            callbacks = new ArraySet<>(mCallbacks);
        }
        if (!callbacks.isEmpty()) {
            for (CarMcuOTAEventCallback callback: callbacks) {
                callback.onChangeEvent(value);
            }
        }
    }

    /**
     * Uses the same copy-then-dispatch pattern as handleOnChangeEvent, for the same reason.
     */
    private void handleOnErrorEvent(int propertyId, int zone) {
        Collection<CarMcuOTAEventCallback> callbacks;
        synchronized (this) {
            callbacks = new ArraySet<>(mCallbacks);
        }
        if (!callbacks.isEmpty()) {
            for (CarMcuOTAEventCallback callback: callbacks) {
                callback.onErrorEvent(propertyId, zone);
            }
        }
    }

    /**
     * Register CarMcuOTAEventCallback to get Ota changes
     *
     * @param carMcuOTAEventCallback
     * @param prop
     * @param rate
     * @exception SecurityException thrown if missing proper permission
     * @exception IllegalArgumentException thrown if parameters are not valid.
     */
    public synchronized void registerCarMcuListener(CarMcuOTAEventCallback carMcuOTAEventCallback, 
            List<Integer> prop, int rate) throws CarNotConnectedException {


        // Only the first registration creates the listener. Later ones reuse it, so
        // CarPropertyManager keeps one listener per manager.
        if (mListenerToBase == null) {
            mListenerToBase = new CarMCUPropertyEventListener(this);
        }
        for (int propertyId:prop) {
            mCarPropertyMgr.registerCallback(mListenerToBase, propertyId, rate);
        }

        // The callback is added only after every property registration has returned. If
        // registerCallback throws, the callback is left out of mCallbacks.
        mCallbacks.add(carMcuOTAEventCallback);
    }

    /*
       * Un-register CarMcuOTAEventCallback to stop getting Ota changes
       *
       * @param carMcuOTAEventCallback
       * @param props
       * @exception SecurityException thrown if missing proper permission
       * @exception IllegalArgumentException thrown if parameters are not valid.
    */

    public synchronized void unregisterCarMcuListener(
            CarMcuOTAEventCallback carMcuOTAEventCallback , List<Integer> props) {
        // The callback is removed first so the empty check below can see whether it was the last
        // one. The shared listener still serves the remaining callbacks, so their ids stay registered.
        mCallbacks.remove(carMcuOTAEventCallback);
        if (!mCallbacks.isEmpty()) {
            return;
        }
        // Per-property unregister failures are logged and swallowed. This keeps the final cleanup
        // below reachable.
        try {
            for (int propertyId:props) {
                mCarPropertyMgr.unregisterCallback(mListenerToBase, propertyId);
            }
        } catch(Exception e) {
            Log.e(TAG, "getPropertyList exception ", e);
        }
        // Once the last callback is gone, the listener is detached from all properties and
        // cleared. The next register call then builds a fresh one.
        if (mCallbacks.isEmpty()) {
            mCarPropertyMgr.unregisterCallback(mListenerToBase);
            mListenerToBase = null;
        }
    }

    /*
       * Register CarMcuOTAEventCallback to get Ota changes
       *
       * @param carMcuOTAEventCallback
       * @param prop
       * @param rate
       * @exception SecurityException thrown if missing proper permission
       * @exception IllegalArgumentException thrown if parameters are not valid.
    */

    public synchronized void registerCarMcuListener(CarMcuOTAEventCallback carMcuOTAEventCallback,
            int prop, int rate) throws CarNotConnectedException {
        if (mListenerToBase == null) {
            mListenerToBase = new CarMCUPropertyEventListener(this);
        }
        mCarPropertyMgr.registerCallback(mListenerToBase, prop, rate);
        mCallbacks.add(carMcuOTAEventCallback);
    }

    /*
       * Register CarMcuOTAEventCallback to get Ota changes
       *
       * @param carMcuOTAEventCallback
       * @param prop
       * @exception SecurityException thrown if missing proper permission
       * @exception IllegalArgumentException thrown if parameters are not valid.
    */

    public synchronized void registerCarMcuListener(CarMcuOTAEventCallback carMcuOTAEventCallback,
                                                    int prop) throws CarNotConnectedException {
        if (mListenerToBase == null) {
            mListenerToBase = new CarMCUPropertyEventListener(this);
        }
        // Uses mcuota_defaut as it stands now, not the value it had when a previous callback
        // registered.
        mCarPropertyMgr.registerCallback(mListenerToBase, prop, mcuota_defaut);

        mCallbacks.add(carMcuOTAEventCallback);
    }


    public synchronized void unregisterCarMcuListener(
            CarMcuOTAEventCallback carMcuOTAEventCallback , int prop) {
        mCallbacks.remove(carMcuOTAEventCallback);
        if (!mCallbacks.isEmpty()) {
            return;
        }
        try {
            // A failure here is logged, and the last-callback cleanup below still happens.
            mCarPropertyMgr.unregisterCallback(mListenerToBase, prop);
        } catch(Exception e) {
            Log.e(TAG, "getPropertyList exception ", e);
        }
        if (mCallbacks.isEmpty()) {
            mCarPropertyMgr.unregisterCallback(mListenerToBase);
            mListenerToBase = null;
        }
    }

    /**
     * Application should call this function after getting CarMcuOtaManager to start
     * getting Ota change callback and failure notices
     *
     * @exception SecurityException thrown if missing proper permission
     * @exception IllegalArgumentException thrown if parameters are not valid.
     */

    public synchronized void registerCallback(CarMcuOTAEventCallback carMcuOTAEventCallback)
            throws CarNotConnectedException {
        if (mListenerToBase == null) {
            mListenerToBase = new CarMCUPropertyEventListener(this);
        }

         // Registers only the ids from mMCUOtaPropertyIds that the service reports. If none are
         // reported, nothing is registered, but the callback is still added.
         for (CarPropertyConfig carPropertyConfig : getPropertyList()) {
             mCarPropertyMgr.registerCallback(
                            mListenerToBase, carPropertyConfig.getPropertyId(), mcuota_defaut);
         }
        // Only the most recent callback passed here is kept in this field.
        this.carMcuOTAEventCallback = carMcuOTAEventCallback;
        mCallbacks.add(carMcuOTAEventCallback);
    }

    /**
     * Un-register CarMcuOTAEventCallback to stop getting Ota changes
     *
     * @param carMcuOTAEventCallback
     * @exception SecurityException thrown if missing proper permission
     * @exception IllegalArgumentException thrown if parameters are not valid.
     */
    public synchronized void unregisterCallback(
            CarMcuOTAEventCallback carMcuOTAEventCallback) {
        mCallbacks.remove(carMcuOTAEventCallback);
        if (!mCallbacks.isEmpty()) {
            return;
        }
        // getPropertyList sits inside the try. If it fails, the error is logged and the empty-set
        // cleanup still runs.
        try {
              for (CarPropertyConfig carPropertyConfig1 : getPropertyList()) {
                  mCarPropertyMgr.unregisterCallback(mListenerToBase, carPropertyConfig1.getPropertyId());
              }
        } catch(Exception e) {
            Log.e(TAG, "getPropertyList exception ", e);
        }
        if (mCallbacks.isEmpty()) {
            mCarPropertyMgr.unregisterCallback(mListenerToBase);
            mListenerToBase = null;
        }
    }

    /**
     * Get a list of available mcu properties.
     *
     * @return List of mcu properties
     *
     * @exception SecurityException if missing the appropriate permission
     */
    public List<CarPropertyConfig> getPropertyList() throws CarNotConnectedException {
        // The result is limited to the ids in mMCUOtaPropertyIds, and then only to those the
        // vehicle actually supports.
        return mCarPropertyMgr.getPropertyList(mMCUOtaPropertyIds);

    }

    /**
     * @param propId Property ID to read.
     * @param areaId Zone for the given property.
     *
     * @return true if property identified by the given propId and areaId is available
     *
     * @exception SecurityException thrown if does not have the permission to
     * read property.
     */
    public boolean isPropertyAvailable(int propId, int areaId) throws CarNotConnectedException {
        return mCarPropertyMgr.isPropertyAvailable(propId, areaId);
    }

    /**
     * Sends a version request for the given area to the MCU.
     */
    public void sendRequestMcuVersion(int value, String jsonOjbect) throws CarNotConnectedException {
        String json = jsonOjbect;
        // value is used as the area id, and the JSON string is the property value.
        mCarPropertyMgr.setProperty(String.class ,ID_MCU_VERSION_NAME, value, json);
    }
    
    /**
     * Value is the area id. The method returns null when the property has no value.
     */
    public String getMcuVerisonName(int Value)throws CarNotConnectedException {
        String result = null;
        CarPropertyValue infovalue = mCarPropertyMgr.getProperty(String.class, ID_MCU_VERSION_NAME, Value);
        if (infovalue != null) {
            result = (String)infovalue.getValue();
        }
        return result;
    }

    public void sendMcuOtaRestart(int Value) throws CarNotConnectedException {
        // Value is the property value, and the area comes from mMcuArea. The write goes through
        // setIntProperty, so it relies on the id being in mMCUOtaPropertyIds.
        setIntProperty(ID_MCUOTA_UPDATE_RESTART, mMcuArea, Value);
    }

    public void sendIviOtaRestart(int Value) throws CarNotConnectedException {
        setIntProperty(ID_IVIOTA_UPDATE_RESTART, mMcuArea, Value);
    }
    
    public void sendRequestUpdate(String value) throws CarNotConnectedException {
        // The area is fixed at 0. This calls CarPropertyManager directly, so the
        // mMCUOtaPropertyIds check does not apply.
        mCarPropertyMgr.setProperty(String.class, ID_MCU_UPDATE_REQUEST, 0, value);
    }

    /**
     * Gets the value of a boolean property.
     *
     * This method may cause the client's thread to be suspended. The event callback
     * associated with the property will be dispatched normally.
     *
     * @param propId Property ID to read.
     * @param areaId Zone to read property.
     * @return boolean value if property is enabled.
     *
     * @exception IllegalArgumentException thrown if property is disabled.
     * @exception SecurityException thrown if does not have the permission to
     * read property.
     */
    public boolean getBooleanProperty(int propId, int areaId)
            throws CarNotConnectedException {

        return mCarPropertyMgr.getBooleanProperty(propId, areaId);
    }

    /**
     * Gets the value of a float property.
     *
     * This method may cause the client's thread to be suspended. The event callback
     * associated with the property will be dispatched normally.
     *
     * @param propId Property ID to read.
     * @param areaId Zone to read property.
     * @return Float value if property is enabled.
     *
     * @exception IllegalArgumentException thrown if property is disabled.
     * @exception SecurityException thrown if does not have the permission to
     * read property.
     */
    public float getFloatProperty(int propId, int areaId)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getFloatProperty(propId, areaId);
    }

    /**
     * Gets the value of a integer property.
     *
     * This method may cause the client's thread to be suspended. The event callback
     * associated with the property will be dispatched normally.
     *
     * @param propId Property ID to read.
     * @param areaId Zone to read property.
     * @return Integer value if property is enabled.
     *
     * @exception IllegalArgumentException thrown if property is disabled.
     * @exception SecurityException thrown if does not have the permission to
     * read property.
     */
    public int getIntProperty(int propId, int areaId)
            throws CarNotConnectedException {
        return mCarPropertyMgr.getIntProperty(propId, areaId);
    }

    /**
     * Gets the value of a string property.
     *
     * This method may cause the client's thread to be suspended. The event callback
     * associated with the property will be dispatched normally.
     *
     * @param propId Property ID to read.
     * @param areaId Zone to read property.
     * @return String if property is enabled.
     *
     * @exception IllegalArgumentException thrown if property is disabled.
     * @exception SecurityException thrown if does not have the permission to
     * read property.
     */
    public String getStringProperty(int propId, int areaId)
            throws CarNotConnectedException {
        String result = null;
        // The method returns null when the service has no value for propId in areaId.
        CarPropertyValue infovalue = mCarPropertyMgr.getProperty(String.class, propId, areaId);
        if (infovalue != null) {
            result = (String)infovalue.getValue();
        }
        return result;
    }

    /**
     * Sets the value of a boolean property.
     *
     * @param propId Property ID to modify.
     * @param areaId Zone to modify property.
     * @param val New property value.
     *
     * @exception SecurityException thrown if does not have the permission to
     * write property.
     * @exception IllegalArgumentException thrown if property is disabled.
     */
    public void setBooleanProperty(int propId, int areaId, boolean val)
            throws CarNotConnectedException {
        // Ids outside mMCUOtaPropertyIds are ignored silently, with no exception or log.
        if(mMCUOtaPropertyIds.contains(propId)) {
            mCarPropertyMgr.setBooleanProperty(propId, areaId, val);
        }
    }

    /**
     * Sets the value of a float property.
     *
     * @param propId Property ID to modify.
     * @param areaId Zone to modify property.
     * @param val New property value.
     *
     * @exception SecurityException thrown if does not have the permission to
     * write property.
     * @exception IllegalArgumentException thrown if property is disabled.
     */
    public void setFloatProperty(int propId, int areaId, float val)
            throws CarNotConnectedException {
        // As with the boolean setter, writes to ids outside the set are dropped without notice.
        if (mMCUOtaPropertyIds.contains(propId)) {
            mCarPropertyMgr.setFloatProperty(propId, areaId, val);
        }
    }

    /**
     * Sets the value of a integer property.
     *
     * @param propId Property ID to modify.
     * @param areaId Zone to modify property.
     * @param val New property value.
     *
     * @exception SecurityException thrown if does not have the permission to
     * write property.
     * @exception IllegalArgumentException thrown if property is disabled.
     */
    public void setIntProperty(int propId, int areaId, int val)
            throws CarNotConnectedException {
        // Writes to ids outside mMCUOtaPropertyIds are dropped without notice.
        if (mMCUOtaPropertyIds.contains(propId)) {
            mCarPropertyMgr.setIntProperty(propId, areaId, val);
        }
    }

    /** @hide */
    public CarMcuOtaManager(Car car, IBinder service) {
        super(car);
        ICarProperty carPropertyService = ICarProperty.Stub.asInterface(service);
        // The binder is wrapped in a private CarPropertyManager, so registrations made here are
        // tracked apart from other managers.
        mCarPropertyMgr = new CarPropertyManager(car, carPropertyService);
    }

    /** @hide */
    @Override
    public void onCarDisconnected() {
        // Forwards the disconnect so the private property manager can release its state.
        mCarPropertyMgr.onCarDisconnected();
    }

}
