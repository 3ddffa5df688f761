/*
 * Holds one vehicle's query response: a VIN, two query counters and a list of command results,
 * each pairing an integer command number with a raw Gson JsonObject. Every typed getter on the
 * outer class first calls init, which indexes the list into a map keyed by command number. It then
 * looks up one fixed key from 0 to 12 and converts that JSON object into the matching nested class
 * through Utils.GSON. The map is shared by all getters and reflects the list that was present when
 * it was first built. The nested classes are plain holders whose boxed fields stay null when the
 * JSON leaves them out.
 */
package com.syromex.tianmei.ui.main.car.entity;

import com.google.gson.JsonObject;
import com.syromex.tianmei.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There is no constructor logic, so every field starts as null or false, and only init ever sets
 * hasInit or queryResultMap.
 */
public class CarInfo {
    private String vin;
    //是否已初始化,为了防止重复执行init方法,对map,属性进行二次赋值
    private boolean hasInit;
    /**
     * Carried as received; no method in this class reads queryTimes or queryNum.
     */
    private Long queryTimes;
    private Integer queryNum;
    /**
     * Source for queryResultMap; it may be null, in which case the typed getters see an empty map
     * and return null.
     */
    private List<QueryResult> queryResult;
    /**
     * Lookup from cmd to raw result, built by init. It is null until the first typed getter runs
     * and is never null after that, because both branches of init leave it set.
     */
    private Map<Integer, JsonObject> queryResultMap;

    /**
     * 进行初始化
     */
    private void init() {
        // The map is built only when a list is present and no build has happened yet. For example,
        // if the first getter call finds the list null, the else-if makes an empty map and hasInit
        // stays false. A list set later is therefore still indexed on the next call.
        if (queryResult != null && !hasInit) {
            // A fresh map is made for each build, so nothing left over from an earlier empty or
            // partial map survives.
            queryResultMap = new HashMap<>();
            for (QueryResult result : queryResult) {
                // The loop reads the private fields of QueryResult directly, which Java allows
                // from the enclosing class. Duplicate cmd values overwrite each other, so the last
                // one in list order wins: entries (5, A) then (5, B) leave {5: B}. A null result
                // is stored as null and the getters report it as absent. A null element in the
                // list throws NullPointerException here.
                queryResultMap.put(result.cmd, result.result);
            }
            // This is set only after the loop finishes. If an entry throws partway through,
            // hasInit stays false and the next call rebuilds the map from the start.
            hasInit = true;
        } else if (queryResultMap == null) {
            queryResultMap = new HashMap<>();
        }
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Long getQueryTimes() {
        return queryTimes;
    }

    public void setQueryTimes(Long queryTimes) {
        this.queryTimes = queryTimes;
    }

    public Integer getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(Integer queryNum) {
        this.queryNum = queryNum;
    }

    public List<QueryResult> getQueryResult() {
        return queryResult;
    }

    /**
     * This only swaps the reference. Before the first build, the new list is indexed on the next
     * getter call. After the build, the existing map keeps answering and hasInit is not reset.
     */
    public void setQueryResult(List<QueryResult> queryResult) {
        this.queryResult = queryResult;
    }

    /**
     * Each call runs Gson again and returns a new ChairState, so changes to the returned object do
     * not reach the stored JSON. It returns null when there is no entry for key 0 or that entry's
     * result is null. Gson throws JsonSyntaxException if a member's JSON type cannot fill its
     * field.
     */
    public ChairState getChairState() {
        init();
        // The int 0 is autoboxed to Integer and matches an entry whose cmd equals 0. The same
        // fixed-key scheme continues from 1 to 12 in the getters below, so these keys must agree
        // with the cmd values the response uses.
        JsonObject jsonObject = queryResultMap.get(0);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, ChairState.class);
        } else {
            return null;
        }
    }

    /**
     * Key 1, converted into CarPosition. Absent or null entries give null, as in getChairState.
     */
    public CarPosition getCarPosition() {
        init();
        JsonObject jsonObject = queryResultMap.get(1);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, CarPosition.class);
        } else {
            return null;
        }
    }

    /**
     * Key 2. The stored value must be a JSON object holding a windowVentilationSwitch member. If
     * that member is missing, the wrapper comes back non-null with a null field.
     */
    public WindowVentilationSwitch getWindowVentilationSwitch() {
        init();
        JsonObject jsonObject = queryResultMap.get(2);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, WindowVentilationSwitch.class);
        } else {
            return null;
        }
    }

    /**
     * Key 3 is decoded into WindowPositionState on every call. Nothing is cached between calls, so
     * callers that read several fields should keep the returned object.
     */
    public WindowPositionState getWindowPositionState() {
        init();
        JsonObject jsonObject = queryResultMap.get(3);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, WindowPositionState.class);
        } else {
            return null;
        }
    }

    /**
     * Key 4. As with key 2, a present entry yields a wrapper whose single field may still be null.
     */
    public ComfortMode getComfortMode() {
        init();
        JsonObject jsonObject = queryResultMap.get(4);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, ComfortMode.class);
        } else {
            return null;
        }
    }

    /**
     * Key 5 is the source of DoorState. Its result comes from the same shared map, so it is
     * consistent with the other getters only while the map has not been rebuilt between calls.
     */
    public DoorState getDoorState() {
        init();
        JsonObject jsonObject = queryResultMap.get(5);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, DoorState.class);
        } else {
            return null;
        }
    }

    /**
     * Key 6, decoded into ACState.
     */
    public ACState getACState() {
        init();
        JsonObject jsonObject = queryResultMap.get(6);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, ACState.class);
        } else {
            return null;
        }
    }

    /**
     * Key 7, decoded into BatteryState. Key 12 also carries rollingCounter and checkSum members,
     * but each getter decodes only its own key's object.
     */
    public BatteryState getBatteryState() {
        init();
        JsonObject jsonObject = queryResultMap.get(7);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, BatteryState.class);
        } else {
            return null;
        }
    }

    /**
     * Key 8, decoded into BatteryLifeInfo, whose fields are all Double.
     */
    public BatteryLifeInfo getBatteryLifeInfo() {
        init();
        JsonObject jsonObject = queryResultMap.get(8);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, BatteryLifeInfo.class);
        } else {
            return null;
        }
    }

    /**
     * Key 9, decoded into BatteryPower.
     */
    public BatteryPower getBatteryPower() {
        init();
        JsonObject jsonObject = queryResultMap.get(9);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, BatteryPower.class);
        } else {
            return null;
        }
    }

    /**
     * Key 10. The start and end values are returned as text, exactly as Gson reads them from the
     * JSON.
     */
    public ChargeStartEndTime getChargeStartEndTime() {
        init();
        JsonObject jsonObject = queryResultMap.get(10);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, ChargeStartEndTime.class);
        } else {
            return null;
        }
    }

    /**
     * Key 11, decoded into MileageRest.
     */
    public MileageRest getMileageRest() {
        init();
        JsonObject jsonObject = queryResultMap.get(11);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, MileageRest.class);
        } else {
            return null;
        }
    }

    /**
     * Key 12, the highest key the getters use. An entry with any other cmd is kept in the map but
     * cannot be reached through a typed getter.
     */
    public PowerSystemState getPowerSystemState() {
        init();
        JsonObject jsonObject = queryResultMap.get(12);
        if (jsonObject != null) {
            return Utils.GSON.fromJson(jsonObject, PowerSystemState.class);
        } else {
            return null;
        }
    }

    /**
     * One command entry from the response list. init reads only cmd, as the map key, and result,
     * as the value. Nothing in this class reads cmdHexStr or cmdDesc.
     */
    public static class QueryResult {
        /**
         * Boxed, so an entry without a cmd puts a null key in the map, which none of the typed
         * getters can reach.
         */
        private Integer cmd;
        private String cmdHexStr;
        private String cmdDesc;
        /**
         * Kept as a raw JSON tree because its shape depends on cmd. The outer getters pick the
         * target class by key and convert it only when asked.
         */
        private JsonObject result;

        public Integer getCmd() {
            return cmd;
        }

        public void setCmd(Integer cmd) {
            this.cmd = cmd;
        }

        public String getCmdHexStr() {
            return cmdHexStr;
        }

        public void setCmdHexStr(String cmdHexStr) {
            this.cmdHexStr = cmdHexStr;
        }

        public String getCmdDesc() {
            return cmdDesc;
        }

        public void setCmdDesc(String cmdDesc) {
            this.cmdDesc = cmdDesc;
        }

        public JsonObject getResult() {
            return result;
        }

        public void setResult(JsonObject result) {
            this.result = result;
        }
    }

    /**
     * Filled from key 0 by getChairState. Every field is a boxed Integer, so a member missing from
     * the JSON stays null and must be checked before it is unboxed to int, or a
     * NullPointerException follows.
     */
    public static class ChairState {
        private Integer heatLevelD;
        private Integer udPositionD;
        private Integer fanLevelP;
        private Integer memoryResultD;
        private Integer fanLevelD;
        private Integer fault;
        private Integer frPositionD;
        private Integer heatLevelP;
        private Integer backPositionP;
        private Integer udPositionP;
        private Integer memoryResultP;
        private Integer positionValidD;
        private Integer positionValidP;
        private Integer backPositionD;
        private Integer frPositionP;

        public Integer getHeatLevelD() {
            return heatLevelD;
        }

        public void setHeatLevelD(Integer heatLevelD) {
            this.heatLevelD = heatLevelD;
        }

        public Integer getUdPositionD() {
            return udPositionD;
        }

        public void setUdPositionD(Integer udPositionD) {
            this.udPositionD = udPositionD;
        }

        public Integer getFanLevelP() {
            return fanLevelP;
        }

        public void setFanLevelP(Integer fanLevelP) {
            this.fanLevelP = fanLevelP;
        }

        public Integer getMemoryResultD() {
            return memoryResultD;
        }

        public void setMemoryResultD(Integer memoryResultD) {
            this.memoryResultD = memoryResultD;
        }

        public Integer getFanLevelD() {
            return fanLevelD;
        }

        public void setFanLevelD(Integer fanLevelD) {
            this.fanLevelD = fanLevelD;
        }

        public Integer getFault() {
            return fault;
        }

        public void setFault(Integer fault) {
            this.fault = fault;
        }

        public Integer getFrPositionD() {
            return frPositionD;
        }

        public void setFrPositionD(Integer frPositionD) {
            this.frPositionD = frPositionD;
        }

        public Integer getHeatLevelP() {
            return heatLevelP;
        }

        public void setHeatLevelP(Integer heatLevelP) {
            this.heatLevelP = heatLevelP;
        }

        public Integer getBackPositionP() {
            return backPositionP;
        }

        public void setBackPositionP(Integer backPositionP) {
            this.backPositionP = backPositionP;
        }

        public Integer getUdPositionP() {
            return udPositionP;
        }

        public void setUdPositionP(Integer udPositionP) {
            this.udPositionP = udPositionP;
        }

        public Integer getMemoryResultP() {
            return memoryResultP;
        }

        public void setMemoryResultP(Integer memoryResultP) {
            this.memoryResultP = memoryResultP;
        }

        public Integer getPositionValidD() {
            return positionValidD;
        }

        public void setPositionValidD(Integer positionValidD) {
            this.positionValidD = positionValidD;
        }

        public Integer getPositionValidP() {
            return positionValidP;
        }

        public void setPositionValidP(Integer positionValidP) {
            this.positionValidP = positionValidP;
        }

        public Integer getBackPositionD() {
            return backPositionD;
        }

        public void setBackPositionD(Integer backPositionD) {
            this.backPositionD = backPositionD;
        }

        public Integer getFrPositionP() {
            return frPositionP;
        }

        public void setFrPositionP(Integer frPositionP) {
            this.frPositionP = frPositionP;
        }
    }

    /**
     * Filled from key 1. It mixes Double coordinates with Integer codes and paired String
     * description fields. The descriptions are taken as received and are not derived from the
     * codes here.
     */
    public static class CarPosition {
        private Integer positionMode;
        private String positionModeDesc;
        /**
         * Double rather than double, so a missing coordinate reads as null instead of 0.0, which
         * could not be told apart from a real zero value.
         */
        private Double latitude;
        private Double longitude;
        /**
         * The Integer code and its String description arrive separately, so nothing here keeps
         * latType and latTypeDesc consistent with each other. The same holds for the lng pair.
         */
        private Integer latType;
        private Integer lngType;
        private String latTypeDesc;
        private String lngTypeDesc;

        public Integer getPositionMode() {
            return positionMode;
        }

        public void setPositionMode(Integer positionMode) {
            this.positionMode = positionMode;
        }

        public String getPositionModeDesc() {
            return positionModeDesc;
        }

        public void setPositionModeDesc(String positionModeDesc) {
            this.positionModeDesc = positionModeDesc;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public Integer getLatType() {
            return latType;
        }

        public void setLatType(Integer latType) {
            this.latType = latType;
        }

        public Integer getLngType() {
            return lngType;
        }

        public void setLngType(Integer lngType) {
            this.lngType = lngType;
        }

        public String getLatTypeDesc() {
            return latTypeDesc;
        }

        public void setLatTypeDesc(String latTypeDesc) {
            this.latTypeDesc = latTypeDesc;
        }

        public String getLngTypeDesc() {
            return lngTypeDesc;
        }

        public void setLngTypeDesc(String lngTypeDesc) {
            this.lngTypeDesc = lngTypeDesc;
        }
    }

    /**
     * Filled from key 2. It is a wrapper with a single field, so the value sits one level down
     * inside the entry's JSON object.
     */
    public static class WindowVentilationSwitch {
        private Integer windowVentilationSwitch;

        public Integer getWindowVentilationSwitch() {
            return windowVentilationSwitch;
        }

        public void setWindowVentilationSwitch(Integer windowVentilationSwitch) {
            this.windowVentilationSwitch = windowVentilationSwitch;
        }
    }

    /**
     * Filled from key 3. All members are Integer except followMeTimeDisp, which is kept as text.
     */
    public static class WindowPositionState {
        private Integer flWindowPosition;
        private Integer rlWindowPosition;
        private Integer frWindowPosition;
        private Integer rrWindowPosition;
        private Integer bsdRightLamp;
        private Integer bsdLeftLamp;
        private Integer srGlassPos;
        private Integer srCurtainPos;
        private Integer mirFoldPosition;
        /**
         * A String, so Gson accepts it as text without any numeric conversion. Callers that need a
         * number must parse it themselves.
         */
        private String followMeTimeDisp;

        public Integer getFlWindowPosition() {
            return flWindowPosition;
        }

        public void setFlWindowPosition(Integer flWindowPosition) {
            this.flWindowPosition = flWindowPosition;
        }

        public Integer getRlWindowPosition() {
            return rlWindowPosition;
        }

        public void setRlWindowPosition(Integer rlWindowPosition) {
            this.rlWindowPosition = rlWindowPosition;
        }

        public Integer getFrWindowPosition() {
            return frWindowPosition;
        }

        public void setFrWindowPosition(Integer frWindowPosition) {
            this.frWindowPosition = frWindowPosition;
        }

        public Integer getRrWindowPosition() {
            return rrWindowPosition;
        }

        public void setRrWindowPosition(Integer rrWindowPosition) {
            this.rrWindowPosition = rrWindowPosition;
        }

        public Integer getBsdRightLamp() {
            return bsdRightLamp;
        }

        public void setBsdRightLamp(Integer bsdRightLamp) {
            this.bsdRightLamp = bsdRightLamp;
        }

        public Integer getBsdLeftLamp() {
            return bsdLeftLamp;
        }

        public void setBsdLeftLamp(Integer bsdLeftLamp) {
            this.bsdLeftLamp = bsdLeftLamp;
        }

        public Integer getSrGlassPos() {
            return srGlassPos;
        }

        public void setSrGlassPos(Integer srGlassPos) {
            this.srGlassPos = srGlassPos;
        }

        public Integer getSrCurtainPos() {
            return srCurtainPos;
        }

        public void setSrCurtainPos(Integer srCurtainPos) {
            this.srCurtainPos = srCurtainPos;
        }

        public Integer getMirFoldPosition() {
            return mirFoldPosition;
        }

        public void setMirFoldPosition(Integer mirFoldPosition) {
            this.mirFoldPosition = mirFoldPosition;
        }

        public String getFollowMeTimeDisp() {
            return followMeTimeDisp;
        }

        public void setFollowMeTimeDisp(String followMeTimeDisp) {
            this.followMeTimeDisp = followMeTimeDisp;
        }
    }

    /**
     * Filled from key 4. It is a single-field wrapper like WindowVentilationSwitch.
     */
    public static class ComfortMode {
        private Integer comfortModeSelect;

        public Integer getComfortModeSelect() {
            return comfortModeSelect;
        }

        public void setComfortModeSelect(Integer comfortModeSelect) {
            this.comfortModeSelect = comfortModeSelect;
        }
    }

    /**
     * Filled from key 5. It is the largest holder here, with one Integer per status member;
     * batteryValue is the only Double.
     */
    public static class DoorState {
        private Integer lfDoorStatus;
        private Integer lrDoorStatus;
        private Integer rfDoorStatus;
        private Integer rrDoorStatus;
        private Integer alarmMode;
        private Integer leftTurnStatus;
        private Integer hazardStatus;
        private Integer trunkStatus;
        private Integer centerLockSts;
        private Integer frontFogStatus;
        private Integer frontWiperStatus;
        private Integer rearWiperStatus;
        /**
         * The only Double in this class, so it can carry a fractional value. The other members are
         * Integer.
         */
        private Double batteryValue;
        private Integer brakeLampStatus;
        private Integer rainSensorWipeRequest;
        private Integer laserLamp;
        private Integer lowBeamStatus;
        private Integer positionLampStatus;
        private Integer drlStatus;
        private Integer hoodStatus;
        private Integer parkingLightReminder;
        private Integer lightValue;
        private Integer rearFogStatus;
        private Integer ihcSwSts;
        private Integer rDefrostLED;
        private Integer highBeamStatus;
        private Integer rightTurnStatus;

        public Integer getLfDoorStatus() {
            return lfDoorStatus;
        }

        public void setLfDoorStatus(Integer lfDoorStatus) {
            this.lfDoorStatus = lfDoorStatus;
        }

        public Integer getLrDoorStatus() {
            return lrDoorStatus;
        }

        public void setLrDoorStatus(Integer lrDoorStatus) {
            this.lrDoorStatus = lrDoorStatus;
        }

        public Integer getRfDoorStatus() {
            return rfDoorStatus;
        }

        public void setRfDoorStatus(Integer rfDoorStatus) {
            this.rfDoorStatus = rfDoorStatus;
        }

        public Integer getRrDoorStatus() {
            return rrDoorStatus;
        }

        public void setRrDoorStatus(Integer rrDoorStatus) {
            this.rrDoorStatus = rrDoorStatus;
        }

        public Integer getAlarmMode() {
            return alarmMode;
        }

        public void setAlarmMode(Integer alarmMode) {
            this.alarmMode = alarmMode;
        }

        public Integer getLeftTurnStatus() {
            return leftTurnStatus;
        }

        public void setLeftTurnStatus(Integer leftTurnStatus) {
            this.leftTurnStatus = leftTurnStatus;
        }

        public Integer getHazardStatus() {
            return hazardStatus;
        }

        public void setHazardStatus(Integer hazardStatus) {
            this.hazardStatus = hazardStatus;
        }

        public Integer getTrunkStatus() {
            return trunkStatus;
        }

        public void setTrunkStatus(Integer trunkStatus) {
            this.trunkStatus = trunkStatus;
        }

        public Integer getCenterLockSts() {
            return centerLockSts;
        }

        public void setCenterLockSts(Integer centerLockSts) {
            this.centerLockSts = centerLockSts;
        }

        public Integer getFrontFogStatus() {
            return frontFogStatus;
        }

        public void setFrontFogStatus(Integer frontFogStatus) {
            this.frontFogStatus = frontFogStatus;
        }

        public Integer getFrontWiperStatus() {
            return frontWiperStatus;
        }

        public void setFrontWiperStatus(Integer frontWiperStatus) {
            this.frontWiperStatus = frontWiperStatus;
        }

        public Integer getRearWiperStatus() {
            return rearWiperStatus;
        }

        public void setRearWiperStatus(Integer rearWiperStatus) {
            this.rearWiperStatus = rearWiperStatus;
        }

        public Double getBatteryValue() {
            return batteryValue;
        }

        public void setBatteryValue(Double batteryValue) {
            this.batteryValue = batteryValue;
        }

        public Integer getBrakeLampStatus() {
            return brakeLampStatus;
        }

        public void setBrakeLampStatus(Integer brakeLampStatus) {
            this.brakeLampStatus = brakeLampStatus;
        }

        public Integer getRainSensorWipeRequest() {
            return rainSensorWipeRequest;
        }

        public void setRainSensorWipeRequest(Integer rainSensorWipeRequest) {
            this.rainSensorWipeRequest = rainSensorWipeRequest;
        }

        public Integer getLaserLamp() {
            return laserLamp;
        }

        public void setLaserLamp(Integer laserLamp) {
            this.laserLamp = laserLamp;
        }

        public Integer getLowBeamStatus() {
            return lowBeamStatus;
        }

        public void setLowBeamStatus(Integer lowBeamStatus) {
            this.lowBeamStatus = lowBeamStatus;
        }

        public Integer getPositionLampStatus() {
            return positionLampStatus;
        }

        public void setPositionLampStatus(Integer positionLampStatus) {
            this.positionLampStatus = positionLampStatus;
        }

        public Integer getDrlStatus() {
            return drlStatus;
        }

        public void setDrlStatus(Integer drlStatus) {
            this.drlStatus = drlStatus;
        }

        public Integer getHoodStatus() {
            return hoodStatus;
        }

        public void setHoodStatus(Integer hoodStatus) {
            this.hoodStatus = hoodStatus;
        }

        public Integer getParkingLightReminder() {
            return parkingLightReminder;
        }

        public void setParkingLightReminder(Integer parkingLightReminder) {
            this.parkingLightReminder = parkingLightReminder;
        }

        public Integer getLightValue() {
            return lightValue;
        }

        public void setLightValue(Integer lightValue) {
            this.lightValue = lightValue;
        }

        public Integer getRearFogStatus() {
            return rearFogStatus;
        }

        public void setRearFogStatus(Integer rearFogStatus) {
            this.rearFogStatus = rearFogStatus;
        }

        public Integer getIhcSwSts() {
            return ihcSwSts;
        }

        public void setIhcSwSts(Integer ihcSwSts) {
            this.ihcSwSts = ihcSwSts;
        }

        /**
         * The accessor spells the name with a lowercase r after get. Gson fills fields
         * reflectively rather than through accessors, so this spelling does not affect parsing.
         */
        public Integer getrDefrostLED() {
            return rDefrostLED;
        }

        public void setrDefrostLED(Integer rDefrostLED) {
            this.rDefrostLED = rDefrostLED;
        }

        public Integer getHighBeamStatus() {
            return highBeamStatus;
        }

        public void setHighBeamStatus(Integer highBeamStatus) {
            this.highBeamStatus = highBeamStatus;
        }

        public Integer getRightTurnStatus() {
            return rightTurnStatus;
        }

        public void setRightTurnStatus(Integer rightTurnStatus) {
            this.rightTurnStatus = rightTurnStatus;
        }
    }

    /**
     * Filled from key 6. Four temperature members are Double and the rest are Integer codes.
     */
    public static class ACState {
        private Integer acAcSts;
        private Integer acAnionStatus;
        private Integer vtmsWorkingModeStsBattery;
        private Integer acBlowerLvlR;
        private Integer acBlowerLvlL;
        private Integer vtmsFaultLevel;
        private Integer acInnerCycleStatus;
        private Integer acDefrostSwitchSts;
        private Integer acModel;
        private Integer acFanMode;
        private Double vtmsInSideTemp2;
        private Integer vtmsWorkingModeStsCarbin;
        /**
         * Under Gson's default binding, the field name selects the JSON member. Renaming this
         * field as it stands would stop it being filled.
         */
        private Integer acSwtichSts;
        private Double vtmsInSideTemp1;
        private Integer coldWarmMotorMode;
        private Double motorInletTemperature;
        private Double batteryInletTemperature;

        public Integer getAcAcSts() {
            return acAcSts;
        }

        public void setAcAcSts(Integer acAcSts) {
            this.acAcSts = acAcSts;
        }

        public Integer getAcAnionStatus() {
            return acAnionStatus;
        }

        public void setAcAnionStatus(Integer acAnionStatus) {
            this.acAnionStatus = acAnionStatus;
        }

        public Integer getVtmsWorkingModeStsBattery() {
            return vtmsWorkingModeStsBattery;
        }

        public void setVtmsWorkingModeStsBattery(Integer vtmsWorkingModeStsBattery) {
            this.vtmsWorkingModeStsBattery = vtmsWorkingModeStsBattery;
        }

        public Integer getAcBlowerLvlR() {
            return acBlowerLvlR;
        }

        public void setAcBlowerLvlR(Integer acBlowerLvlR) {
            this.acBlowerLvlR = acBlowerLvlR;
        }

        public Integer getAcBlowerLvlL() {
            return acBlowerLvlL;
        }

        public void setAcBlowerLvlL(Integer acBlowerLvlL) {
            this.acBlowerLvlL = acBlowerLvlL;
        }

        public Integer getVtmsFaultLevel() {
            return vtmsFaultLevel;
        }

        public void setVtmsFaultLevel(Integer vtmsFaultLevel) {
            this.vtmsFaultLevel = vtmsFaultLevel;
        }

        public Integer getAcInnerCycleStatus() {
            return acInnerCycleStatus;
        }

        public void setAcInnerCycleStatus(Integer acInnerCycleStatus) {
            this.acInnerCycleStatus = acInnerCycleStatus;
        }

        public Integer getAcDefrostSwitchSts() {
            return acDefrostSwitchSts;
        }

        public void setAcDefrostSwitchSts(Integer acDefrostSwitchSts) {
            this.acDefrostSwitchSts = acDefrostSwitchSts;
        }

        public Integer getAcModel() {
            return acModel;
        }

        public void setAcModel(Integer acModel) {
            this.acModel = acModel;
        }

        public Integer getAcFanMode() {
            return acFanMode;
        }

        public void setAcFanMode(Integer acFanMode) {
            this.acFanMode = acFanMode;
        }

        public Double getVtmsInSideTemp2() {
            return vtmsInSideTemp2;
        }

        public void setVtmsInSideTemp2(Double vtmsInSideTemp2) {
            this.vtmsInSideTemp2 = vtmsInSideTemp2;
        }

        public Integer getVtmsWorkingModeStsCarbin() {
            return vtmsWorkingModeStsCarbin;
        }

        public void setVtmsWorkingModeStsCarbin(Integer vtmsWorkingModeStsCarbin) {
            this.vtmsWorkingModeStsCarbin = vtmsWorkingModeStsCarbin;
        }

        public Integer getAcSwtichSts() {
            return acSwtichSts;
        }

        public void setAcSwtichSts(Integer acSwtichSts) {
            this.acSwtichSts = acSwtichSts;
        }

        public Double getVtmsInSideTemp1() {
            return vtmsInSideTemp1;
        }

        public void setVtmsInSideTemp1(Double vtmsInSideTemp1) {
            this.vtmsInSideTemp1 = vtmsInSideTemp1;
        }

        public Integer getColdWarmMotorMode() {
            return coldWarmMotorMode;
        }

        public void setColdWarmMotorMode(Integer coldWarmMotorMode) {
            this.coldWarmMotorMode = coldWarmMotorMode;
        }

        public Double getMotorInletTemperature() {
            return motorInletTemperature;
        }

        public void setMotorInletTemperature(Double motorInletTemperature) {
            this.motorInletTemperature = motorInletTemperature;
        }

        public Double getBatteryInletTemperature() {
            return batteryInletTemperature;
        }

        public void setBatteryInletTemperature(Double batteryInletTemperature) {
            this.batteryInletTemperature = batteryInletTemperature;
        }
    }

    /**
     * Filled from key 7. bmsRemainingChargeTime and bmsInsulationResistance are Strings, and the
     * other members are Integer.
     */
    public static class BatteryState {
        private Integer bmsHVBatNgtvRelayCnctd;
        private Integer bmsChargeSts;
        private Integer bmsChrgngPlugCnctdSts;
        private Integer bmsHVBatTargeTem;
        /**
         * Held as text, so any unit or format it carries is passed on unchanged.
         */
        private String bmsRemainingChargeTime;
        /**
         * Stored as a plain value; no method in this class compares rollingCounter or checkSum
         * against anything.
         */
        private Integer rollingCounter;
        private Integer bmsInsulationMonitorWarn;
        private String bmsInsulationResistance;
        private Integer bmsSleepAllowed;
        private Integer bmsHVBatPstvRelayCnctd;
        private Integer checkSum;

        public Integer getBmsHVBatNgtvRelayCnctd() {
            return bmsHVBatNgtvRelayCnctd;
        }

        public void setBmsHVBatNgtvRelayCnctd(Integer bmsHVBatNgtvRelayCnctd) {
            this.bmsHVBatNgtvRelayCnctd = bmsHVBatNgtvRelayCnctd;
        }

        public Integer getBmsChargeSts() {
            return bmsChargeSts;
        }

        public void setBmsChargeSts(Integer bmsChargeSts) {
            this.bmsChargeSts = bmsChargeSts;
        }

        public Integer getBmsChrgngPlugCnctdSts() {
            return bmsChrgngPlugCnctdSts;
        }

        public void setBmsChrgngPlugCnctdSts(Integer bmsChrgngPlugCnctdSts) {
            this.bmsChrgngPlugCnctdSts = bmsChrgngPlugCnctdSts;
        }

        public Integer getBmsHVBatTargeTem() {
            return bmsHVBatTargeTem;
        }

        public void setBmsHVBatTargeTem(Integer bmsHVBatTargeTem) {
            this.bmsHVBatTargeTem = bmsHVBatTargeTem;
        }

        public String getBmsRemainingChargeTime() {
            return bmsRemainingChargeTime;
        }

        public void setBmsRemainingChargeTime(String bmsRemainingChargeTime) {
            this.bmsRemainingChargeTime = bmsRemainingChargeTime;
        }

        public Integer getRollingCounter() {
            return rollingCounter;
        }

        public void setRollingCounter(Integer rollingCounter) {
            this.rollingCounter = rollingCounter;
        }

        public Integer getBmsInsulationMonitorWarn() {
            return bmsInsulationMonitorWarn;
        }

        public void setBmsInsulationMonitorWarn(Integer bmsInsulationMonitorWarn) {
            this.bmsInsulationMonitorWarn = bmsInsulationMonitorWarn;
        }

        public String getBmsInsulationResistance() {
            return bmsInsulationResistance;
        }

        public void setBmsInsulationResistance(String bmsInsulationResistance) {
            this.bmsInsulationResistance = bmsInsulationResistance;
        }

        public Integer getBmsSleepAllowed() {
            return bmsSleepAllowed;
        }

        public void setBmsSleepAllowed(Integer bmsSleepAllowed) {
            this.bmsSleepAllowed = bmsSleepAllowed;
        }

        public Integer getBmsHVBatPstvRelayCnctd() {
            return bmsHVBatPstvRelayCnctd;
        }

        public void setBmsHVBatPstvRelayCnctd(Integer bmsHVBatPstvRelayCnctd) {
            this.bmsHVBatPstvRelayCnctd = bmsHVBatPstvRelayCnctd;
        }

        public Integer getCheckSum() {
            return checkSum;
        }

        public void setCheckSum(Integer checkSum) {
            this.checkSum = checkSum;
        }
    }

    /**
     * Filled from key 8. All four members are Double, so fractional values from the JSON are kept
     * without rounding.
     */
    public static class BatteryLifeInfo {
        private Double hvBatAvlSoc;
        private Double hvBatAbsSoc;
        private Double hvBatSoe;
        private Double hvBatSoh;

        public Double getHvBatAvlSoc() {
            return hvBatAvlSoc;
        }

        public void setHvBatAvlSoc(Double hvBatAvlSoc) {
            this.hvBatAvlSoc = hvBatAvlSoc;
        }

        public Double getHvBatAbsSoc() {
            return hvBatAbsSoc;
        }

        public void setHvBatAbsSoc(Double hvBatAbsSoc) {
            this.hvBatAbsSoc = hvBatAbsSoc;
        }

        public Double getHvBatSoe() {
            return hvBatSoe;
        }

        public void setHvBatSoe(Double hvBatSoe) {
            this.hvBatSoe = hvBatSoe;
        }

        public Double getHvBatSoh() {
            return hvBatSoh;
        }

        public void setHvBatSoh(Double hvBatSoh) {
            this.hvBatSoh = hvBatSoh;
        }
    }

    /**
     * Filled from key 9. It holds two Double members taken straight from the JSON.
     */
    public static class BatteryPower {
        private Double hvBatCrnt;
        private Double hvBatVol;

        public Double getHvBatCrnt() {
            return hvBatCrnt;
        }

        public void setHvBatCrnt(Double hvBatCrnt) {
            this.hvBatCrnt = hvBatCrnt;
        }

        public Double getHvBatVol() {
            return hvBatVol;
        }

        public void setHvBatVol(Double hvBatVol) {
            this.hvBatVol = hvBatVol;
        }
    }

    /**
     * Filled from key 10. Both times are Strings, so no date format is checked or parsed here.
     */
    public static class ChargeStartEndTime {
        private String startTime;
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Filled from key 11. Both members are Integer and are null when absent.
     */
    public static class MileageRest {
        private Integer vehAvrgEgyCnse;
        private Integer resiMilg;

        public Integer getVehAvrgEgyCnse() {
            return vehAvrgEgyCnse;
        }

        public void setVehAvrgEgyCnse(Integer vehAvrgEgyCnse) {
            this.vehAvrgEgyCnse = vehAvrgEgyCnse;
        }

        public Integer getResiMilg() {
            return resiMilg;
        }

        public void setResiMilg(Integer resiMilg) {
            this.resiMilg = resiMilg;
        }
    }

    /**
     * Filled from key 12. All twenty members are Integer. rollingCounter and checkSum have the
     * same names as in BatteryState but belong to a different key's object.
     */
    public static class PowerSystemState {
        private Integer brakeControlmodule;
        private Integer hvilClsdFlt;
        private Integer ptRdy;
        private Integer canComFlt;
        /**
         * Independent of BatteryState.rollingCounter; each is filled only from its own key's JSON
         * object.
         */
        private Integer rollingCounter;
        private Integer sysFaulev;
        private Integer gearControlmodule;
        private Integer vehMode;
        private Integer scurtAuthnFailReason;
        private Integer chrgngCnctdSts;
        private Integer vehChargeSts;
        private Integer driveMode;
        private Integer torqueControlmodule;
        private Integer vehStatus;
        private Integer vehRealTEgyCnse;
        private Integer accidentlyDiscon;
        private Integer checkSum;
        private Integer vcuErrLv;
        private Integer scurtAuthnSts;
        private Integer shiftLevelPosition;

        public Integer getBrakeControlmodule() {
            return brakeControlmodule;
        }

        public void setBrakeControlmodule(Integer brakeControlmodule) {
            this.brakeControlmodule = brakeControlmodule;
        }

        public Integer getHvilClsdFlt() {
            return hvilClsdFlt;
        }

        public void setHvilClsdFlt(Integer hvilClsdFlt) {
            this.hvilClsdFlt = hvilClsdFlt;
        }

        public Integer getPtRdy() {
            return ptRdy;
        }

        public void setPtRdy(Integer ptRdy) {
            this.ptRdy = ptRdy;
        }

        public Integer getCanComFlt() {
            return canComFlt;
        }

        public void setCanComFlt(Integer canComFlt) {
            this.canComFlt = canComFlt;
        }

        public Integer getRollingCounter() {
            return rollingCounter;
        }

        public void setRollingCounter(Integer rollingCounter) {
            this.rollingCounter = rollingCounter;
        }

        public Integer getSysFaulev() {
            return sysFaulev;
        }

        public void setSysFaulev(Integer sysFaulev) {
            this.sysFaulev = sysFaulev;
        }

        public Integer getGearControlmodule() {
            return gearControlmodule;
        }

        public void setGearControlmodule(Integer gearControlmodule) {
            this.gearControlmodule = gearControlmodule;
        }

        public Integer getVehMode() {
            return vehMode;
        }

        public void setVehMode(Integer vehMode) {
            this.vehMode = vehMode;
        }

        public Integer getScurtAuthnFailReason() {
            return scurtAuthnFailReason;
        }

        public void setScurtAuthnFailReason(Integer scurtAuthnFailReason) {
            this.scurtAuthnFailReason = scurtAuthnFailReason;
        }

        public Integer getChrgngCnctdSts() {
            return chrgngCnctdSts;
        }

        public void setChrgngCnctdSts(Integer chrgngCnctdSts) {
            this.chrgngCnctdSts = chrgngCnctdSts;
        }

        public Integer getVehChargeSts() {
            return vehChargeSts;
        }

        public void setVehChargeSts(Integer vehChargeSts) {
            this.vehChargeSts = vehChargeSts;
        }

        public Integer getDriveMode() {
            return driveMode;
        }

        public void setDriveMode(Integer driveMode) {
            this.driveMode = driveMode;
        }

        public Integer getTorqueControlmodule() {
            return torqueControlmodule;
        }

        public void setTorqueControlmodule(Integer torqueControlmodule) {
            this.torqueControlmodule = torqueControlmodule;
        }

        public Integer getVehStatus() {
            return vehStatus;
        }

        public void setVehStatus(Integer vehStatus) {
            this.vehStatus = vehStatus;
        }

        public Integer getVehRealTEgyCnse() {
            return vehRealTEgyCnse;
        }

        public void setVehRealTEgyCnse(Integer vehRealTEgyCnse) {
            this.vehRealTEgyCnse = vehRealTEgyCnse;
        }

        public Integer getAccidentlyDiscon() {
            return accidentlyDiscon;
        }

        public void setAccidentlyDiscon(Integer accidentlyDiscon) {
            this.accidentlyDiscon = accidentlyDiscon;
        }

        public Integer getCheckSum() {
            return checkSum;
        }

        public void setCheckSum(Integer checkSum) {
            this.checkSum = checkSum;
        }

        public Integer getVcuErrLv() {
            return vcuErrLv;
        }

        public void setVcuErrLv(Integer vcuErrLv) {
            this.vcuErrLv = vcuErrLv;
        }

        public Integer getScurtAuthnSts() {
            return scurtAuthnSts;
        }

        public void setScurtAuthnSts(Integer scurtAuthnSts) {
            this.scurtAuthnSts = scurtAuthnSts;
        }

        public Integer getShiftLevelPosition() {
            return shiftLevelPosition;
        }

        public void setShiftLevelPosition(Integer shiftLevelPosition) {
            this.shiftLevelPosition = shiftLevelPosition;
        }
    }

}
