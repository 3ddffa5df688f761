/*
 * Offers a process-wide entry point to the remote property service. A lazily created single
 * instance owns one TBoxService and forwards callback registration together with the calling
 * process id. It also wraps the generic integer and string get and set calls in named helpers that
 * fix the property id. Every call can throw whatever the underlying transaction throws.
 */
package com.android.car.tbox;

import android.os.Process;

public class TBoxManager {
    /**
     * Network property ids run consecutively from 0x200, so ID_NETWORK_SWITCH is 0x200 and
     * ID_TBOX_ONLINE is 0x205; the remaining ids are fixed values outside that run.
     */
    public static final int ID_NETWORK_SWITCH = 0x200 + 0x00;
    public static final int ID_NETWORK_STANDARD = 0x200 + 0x01;
    public static final int ID_NETWORK_OPERATOR = 0x200 + 0x02;
    public static final int ID_SIGNAL_STRENGTH = 0x200 + 0x03;
    public static final int ID_NETWORK_STATUS = 0x200 + 0x04;
    public static final int ID_TBOX_ONLINE = 0x200 + 0x05;
    public static final int ID_UPGRADE_STATE = 0x101;
    public static final int ID_UPGRADE_PROGRESS = 0x102;
    public static final int ID_UPGRADE_MESSAGE = 0x110;
    public static final int ID_CONFIRE_UPGRADE = 0x112;
    public static final int ID_UPGRADE_RESULT = 0x111;
    public static final int ID_VIN_MESSAGE = 0x310;
    public static final int ID_IMEI_MESSAGE = 0x212;

    /**
     * Created once in the private constructor, so the service lookup happens only when the single
     * instance is built.
     */
    private final TBoxService service;

    /**
     * Holder class that the JVM initializes on the first get() call. Class initialization runs
     * once, so concurrent first calls still see one manager without explicit locking.
     */
    private static class INSTANCE {
        private static final TBoxManager manager = new TBoxManager();
    }

    private TBoxManager() {
        this.service = new TBoxService();
    }

    public static TBoxManager get() {
        return INSTANCE.manager;
    }

    public void registerCallback(TBoxCallback callback) throws Exception {
        // Both registration calls send this process's id next to the callback binder, so
        // registering and unregistering from the same process send the same pair.
        service.registerCallback(Process.myPid(), callback);
    }

    public void unRegisterCallback(TBoxCallback callback) throws Exception {
        service.unRegisterCallback(Process.myPid(), callback);
    }

    public int setValueString(int prop_id, String value) throws Exception {
        return service.setValueString(prop_id, value);
    }

    public int setValueInt(int prop_id, int value) throws Exception {
        return service.setValueInt(prop_id, value);
    }

    public String getValueString(int prop_id) throws Exception {
        return service.getValueString(prop_id);
    }

    public int getValueInt(int prop_id) throws Exception {
        return service.getValueInt(prop_id);
    }

    public int setConfireUpdate(String tboxUpgradeProperty) throws Exception {
        // Sends the given string as the value of ID_CONFIRE_UPGRADE (0x112) and returns the
        // service's integer result.
        return setValueString(ID_CONFIRE_UPGRADE, tboxUpgradeProperty);
    }

    /**
     * Each named getter or setter below fixes one property id and delegates. For example,
     * setNetWorkSwitch(NETWORK_STATE_OPEN) sends id 0x200 with value 1.
     */
    public int setNetWorkStatus(int value) throws Exception {
        return setValueInt(ID_NETWORK_STATUS, value);
    }

    public int getNetWorkStatus() throws Exception {
        return getValueInt(ID_NETWORK_STATUS);
    }

    public int setSignalStrength(int value) throws Exception {
        return setValueInt(ID_SIGNAL_STRENGTH, value);
    }

    public int getSignalStrength() throws Exception {
        return getValueInt(ID_SIGNAL_STRENGTH);
    }

    public int setNetWorkStandard(int value) throws Exception {
        return setValueInt(ID_NETWORK_STANDARD, value);
    }

    public int getNetWorkStandard() throws Exception {
        return getValueInt(ID_NETWORK_STANDARD);
    }

    public int setNetWorkOperator(int value) throws Exception {
        return setValueInt(ID_NETWORK_OPERATOR, value);
    }

    public int getNetWorkOperator() throws Exception {
        return getValueInt(ID_NETWORK_OPERATOR);
    }

    public int setNetWorkSwitch(int value) throws Exception {
        return setValueInt(ID_NETWORK_SWITCH, value);
    }

    public int getNetWorkSwitch() throws Exception {
        return getValueInt(ID_NETWORK_SWITCH);
    }

    public int setUpdateState(int value) throws Exception {
        return setValueInt(ID_UPGRADE_STATE, value);
    }

    public int getUpdateState() throws Exception {
        return getValueInt(ID_UPGRADE_STATE);
    }

    public String getIMEIVersion() throws Exception {
        return getValueString(ID_IMEI_MESSAGE);
    }

    public String getVINMessage() throws Exception {
        return getValueString(ID_VIN_MESSAGE);
    }
}
