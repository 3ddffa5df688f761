package android.car.display;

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

// @TODO: 错误监控与处理
/**
 * Display特定业务封装实现类，方便统一管理
 */
@SystemApi
public final class CarDisplayManager extends CarManagerBase {

    private static final boolean             DBG                            = true;
    private final ArraySet<CarDisplayEventCallback> mCallbacks                     = new ArraySet<>();
    private CarPropertyEventListenerToBase          mListenerToBase                = null;
    private final ArraySet<Integer>                 mRegisteredIds                 = new ArraySet<>();
    /**
     * Setters write only ids in this set and silently skip any other id. getPropertyList asks for
     * configs of exactly these ids. A new id must be added here as well as to PropertyId.
     */
    private final ArraySet<Integer>                 mChargePropertyIds             = new ArraySet<>(Arrays.asList(new Integer[] {
        CarDisplayManager.ID_DISPLAY_PANORAMA_STATE,     // int
        CarDisplayManager.ID_DISPLAY_PANORAMA_REQUEST,           // int
        CarDisplayManager.ID_DISPLAY_PANORAMA_REPONSE,        // int
        CarDisplayManager.ID_DISPLAY_BRIGHTNESS,          
        CarDisplayManager.ID_DISPLAY_PANORAMA_TOUCH_XY,          

    }));
    
    private final CarPropertyManager                mCarPropertyMgr;
    private static final String TAG = "CarChargeManager";
    /**
     * Passed as the update rate on every registration, so a change affects only registrations made
     * after it.
     */
    public int carDisplayRate = 0;

    /**
     * Area used by every convenience getter and setter below. It stays 0 until setArea is called.
     */
    private int   mArea   = 0;


    public int getArea() {
        return mArea;
    }
    public void setArea(int area) {
        mArea= area;
    }

    public int getCarDisplayRate() {
        return carDisplayRate;
    }
    public void setCarDisplayRate(int carChargeRate) {
        carDisplayRate = carChargeRate;
    }

    /**
     * 通信事件更新
     * @param value
     */
    private void handleOnChangeEvent(final CarPropertyValue value) {
        

        // Copy under the lock, then dispatch outside it, so callbacks can register or unregister
        // during dispatch without changing the set being iterated.
        Collection<CarDisplayEventCallback> callbacks;
        synchronized (this) {
            callbacks = new ArraySet<>(mCallbacks);
        }
        for (CarDisplayEventCallback callback : callbacks) {
            callback.onChangeEvent(value);
        }
    }

    private void handleOnErrorEvent(final int propertyId, final int zone) {
        Collection<CarDisplayEventCallback> callbacks;
        synchronized (this) {
            callbacks = new ArraySet<>(mCallbacks);
        }

        if (callbacks.isEmpty()){
            return ;
        }

        for (CarDisplayEventCallback callback : callbacks) {
            callback.onErrorEvent(propertyId, zone);
        }
    }


    public void setDisplayBrightNess(int brightness) throws CarNotConnectedException {
        setIntProperty(ID_DISPLAY_BRIGHTNESS,mArea,brightness);
    }

    public int getDisplayBrightNess()  throws CarNotConnectedException {
        return getIntProperty(ID_DISPLAY_BRIGHTNESS,mArea);
    }

    /**
     * Writes the given value to ID_DISPLAY_PANORAMA_STATE in mArea.
     */
    public void setPanoramaState(int brightness) throws CarNotConnectedException {
        setIntProperty(ID_DISPLAY_PANORAMA_STATE, mArea, brightness);
    }

    public int getPanoramaState() throws CarNotConnectedException {
        return getIntProperty(ID_DISPLAY_PANORAMA_STATE, mArea);
    }

    public void sendPanoramaRequest(int request) throws CarNotConnectedException {
        setIntProperty(ID_DISPLAY_PANORAMA_REQUEST, mArea, request);
    }

    public void sendPanoramaReponse(int reponse) throws CarNotConnectedException {
        setIntProperty(ID_DISPLAY_PANORAMA_REPONSE, mArea, reponse);
    }

    public int getPanoramaReponse() throws CarNotConnectedException {

        return getIntProperty(ID_DISPLAY_PANORAMA_REPONSE,mArea);
    }

    /**
     * The array goes through setIntegerProperty, so it is written only because the touch id is in
     * mChargePropertyIds.
     */
    public void sendPanoramaTouchXY(Integer[] vaule) throws CarNotConnectedException {
        setIntegerProperty(ID_DISPLAY_PANORAMA_TOUCH_XY, mArea, vaule);
    }

    public int[] getPanoramaTouchXY() throws CarNotConnectedException {
       return getIntArrayProperty(ID_DISPLAY_PANORAMA_TOUCH_XY, mArea);
    }



    /**
     * Register listener to electronic promise state
     *
     * @param callback
     * @param list register callback
     */
    public synchronized void registerDisplayCallback(
            CarDisplayEventCallback callback, final List<Integer> list)
            throws CarNotConnectedException {

        // Every callback shares one listener, which is created only when none exists yet.
        if (mListenerToBase == null) {
            mListenerToBase = new CarPropertyEventListenerToBase(this);
        }

        getPropertyList();

        // Ids in the list are registered as given and are not checked against mChargePropertyIds.
        // A null element throws NullPointerException on unboxing, and ids after it are not
        // registered.
        for(int propertyId : list) {
            mCarPropertyMgr.registerCallback(mListenerToBase, propertyId, carDisplayRate);
            mRegisteredIds.add(propertyId);
        }

        // The callback is added only after all registrations succeed, so a
        // CarNotConnectedException leaves it out. The set ignores a repeat of the same callback.
        mCallbacks.add(callback);
    }

    public synchronized void registerDisplayCallback(
            CarDisplayEventCallback callback, int propertyId)
            throws CarNotConnectedException {

        if (mListenerToBase == null) {
            mListenerToBase = new CarPropertyEventListenerToBase(this);
        }

        //estimation and should use this class filter relating propertyId
        mCarPropertyMgr.registerCallback(mListenerToBase, propertyId, carDisplayRate);
        mRegisteredIds.add(propertyId);

        mCallbacks.add(callback);

    }

    /**
     * Register listener to electronic promise state
     *
     * @param callback
     */
    public synchronized void registerCallback(CarDisplayEventCallback callback)
            throws CarNotConnectedException {
        if (mListenerToBase == null) {
            mListenerToBase = new CarPropertyEventListenerToBase(this);
        }

        // Registers only ids for which the service returned a config. Ids without one get no
        // events.
        for (CarPropertyConfig config : getPropertyList() ) {
            mCarPropertyMgr.registerCallback(mListenerToBase, config.getPropertyId(), carDisplayRate);
            mRegisteredIds.add(config.getPropertyId());
        }

        mCallbacks.add(callback);
    }

    /**
     * Unregister callback to electronic promise state
     */
    public synchronized void unregisterCallback(CarDisplayEventCallback callback)
            throws CarNotConnectedException {
        mCallbacks.remove(callback);

        // The listener is dropped only after the last callback goes, so the next registration
        // builds a fresh one.
        if (mCallbacks.isEmpty()) {
            for (int propertyId : mRegisteredIds) {
                mCarPropertyMgr.unregisterCallback(mListenerToBase, propertyId);
            }
            mRegisteredIds.clear();
            mListenerToBase = null;
        }

    }


    /**
     * Returns configs only for the ids in mChargePropertyIds.
     */
    public List<CarPropertyConfig> getPropertyList() throws CarNotConnectedException {

        return mCarPropertyMgr.getPropertyList(mChargePropertyIds);
    }


    /**
     * The parameter named mArea shadows the field, so the argument is used, not the stored area.
     */
    public int[] getIntArrayProperty(int propId, int mArea) throws CarNotConnectedException {
        return mCarPropertyMgr.getIntArrayProperty(propId,mArea);
    }

    public Float[] getFloatArrayProperty(int propId, int mArea) throws CarNotConnectedException {
        return mCarPropertyMgr.getFloatArrayProperty(propId,mArea);
    }
    /**
     * Get Boolean value for property id
     */
    public boolean getBooleanProperty(int propId, int area) throws CarNotConnectedException {
        return mCarPropertyMgr.getBooleanProperty(propId, area);
    }

    /**
     * Get Float value for property id
     */
    public float getFloatProperty(int propId, int area) throws CarNotConnectedException {
        return mCarPropertyMgr.getFloatProperty(propId, area);
    }

    /**
     * Get Integer value for property id
     */
    public int getIntProperty(int propId, int area) throws CarNotConnectedException {
        return mCarPropertyMgr.getIntProperty(propId, area);
    }

    /**
     * Interface for is to set a propId to a Boolean value.
     * Only applied if propId is one of the display property ids.
     */
    public void setBooleanProperty(int propId, int area, boolean val) throws CarNotConnectedException {
        // An id outside the set is skipped with no exception. The getters above do not filter ids
        // this way.
        if (mChargePropertyIds.contains(propId)){
            mCarPropertyMgr.setBooleanProperty(propId, area, val);
        }
    }

    /**
     * Interface for is to set a propId to a Float value.
     * Only applied if propId is one of the display property ids.
     */
    public void setFloatProperty(int propId, int area, float val) throws CarNotConnectedException {
        if (mChargePropertyIds.contains(propId)){
            // should check use the read only or not
            mCarPropertyMgr.setFloatProperty(propId, area, val);
        }
    }

    /**
     * Interface for is to set a propId to an Integer value.
     * Only applied if propId is one of the display property ids.
     */
    public void setIntProperty(int propId, int area, int val) throws CarNotConnectedException {
        if (mChargePropertyIds.contains(propId)){
            // should check use the read only or not
            mCarPropertyMgr.setIntProperty(propId, area, val);
        }
    }

    /*
     * int[]  and Intger API maybe as vendor extension type
     * should use "vendor extension" write in
     */
    public void setIntegerProperty(int propId, int area, Integer[] val) throws CarNotConnectedException {
            if (mChargePropertyIds.contains(propId)){
                            // should check use the read only or not
                            mCarPropertyMgr.setIntArrayProperty(propId, area, val);
                        }
                    }

    @Override
    public void onCarDisconnected() {
        // Only the wrapped property manager is told. Callbacks and the listener stay as they are.
        mCarPropertyMgr.onCarDisconnected();
    }


    /**
     * CarDisplayManager init, backed by a CarPropertyManager on the given service
     */
    public CarDisplayManager(Car car, IBinder service) {
        super(car);
        ICarProperty mService = ICarProperty.Stub.asInterface(service);
        // Each instance wraps its own CarPropertyManager over the given binder.
        mCarPropertyMgr = new CarPropertyManager(car, mService);
    }

    /**
     *  event internal listener to Event (CAN or other Event, Creation by Manager)
     */
    private static class CarPropertyEventListenerToBase implements CarPropertyManager.CarPropertyEventCallback {

        /**
         * Held weakly so the registered listener does not keep the manager alive. After
         * collection, events are dropped.
         */
        private final WeakReference<CarDisplayManager> mManager;

        public CarPropertyEventListenerToBase(CarDisplayManager handler) {
            mManager = new WeakReference<>(handler);
        }

        /**
         * carProperty onChangeEvent(carPropertyValue)
         */
        @Override
        public void onChangeEvent(final CarPropertyValue value) {
            CarDisplayManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnChangeEvent(value);
            }
        }

        @Override
        public void onErrorEvent(final int propertyId, final int zone) {
            CarDisplayManager manager = mManager.get();
            if (manager != null) {
                manager.handleOnErrorEvent(propertyId, zone);
            }
        }
    };

    /**
     * interface listener to Display Event
     */
    public interface CarDisplayEventCallback {

        /**
         * Returns display message from other module
         *
         * @param value
         **/
        void onChangeEvent(final CarPropertyValue value);

        /**
         * Error Event from Can communications
         *
         * @param zone
         */
        void onErrorEvent(final int propertyId, final int zone);


    }


    /**
     * Every id here must also appear in mChargePropertyIds and PropertyId for the setters and lint
     * checks to accept it.
     */
    public static final int ID_DISPLAY_PANORAMA_STATE = 0x11400E60;


    public static final int ID_DISPLAY_PANORAMA_REQUEST = 0x11400E61;

    public static final int ID_DISPLAY_PANORAMA_REPONSE = 0x11400E62;

    public static final int ID_DISPLAY_BRIGHTNESS = 0x11400E80;

    /**
     * Unlike the other ids, this one is read and written as an int array.
     */
    public static final int ID_DISPLAY_PANORAMA_TOUCH_XY = 0x11410E70;

    /**
     * Annotations for valid propIds.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            // Source retention only, so lint checks these values and nothing checks them at run
            // time.
            ID_DISPLAY_PANORAMA_STATE,     // int
            ID_DISPLAY_PANORAMA_REQUEST,           // int
            ID_DISPLAY_PANORAMA_REPONSE,        // int
            ID_DISPLAY_BRIGHTNESS,
            ID_DISPLAY_PANORAMA_TOUCH_XY,
    })
    public @interface PropertyId {};
}
