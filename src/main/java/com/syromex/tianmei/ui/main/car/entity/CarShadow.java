/*
 * Holds one snapshot of a vehicle's reported state in nullable boxed fields filled through plain
 * setters. It covers powertrain, battery and charging, climate, seats, windows and sunshade,
 * doors, alarm, odometer and fuel, location and online flag. Static helpers turn raw codes into
 * Chinese display text or yes/no answers. controlResultHint looks a command result code up in the
 * messages table. isVehicleOn, isVehicleOnV1, getCarStatusV1 and isAcOn read a given instance and
 * treat a null instance or null field as the negative or parked case. isAcOn builds on
 * isVehicleOn, so the air conditioner only counts as on while the power mode is ON or START.
 */
package com.syromex.tianmei.ui.main.car.entity;

public class CarShadow {
    /**
     * 1成功
     * 2车辆未应答，请求重试
     * 3电池电量低
     * 4档位不在p档
     * 5vin重复
     * 6设防失败
     * 7车辆正在使用中，请稍后再试
     */
    private static String[] messages = {
            "",
            "执行成功",
            "车辆未响应，请稍后再试",
            "电池电量低",
            "档位未在P档",
            "VIN重复",
            "设防失败",
            "车辆正在使用中，请稍后再试",

    };

    /**
     * Fallback text returned by controlResultHint for any code the messages table does not cover.
     */
    private static String INVALID_CMD = "无效指令";

    private Integer shiftLevelPosition;  //档位

    /**
     * getCarStatusV1 reads this value: any non-zero value counts as driving, and 0 or null counts
     * as parked.
     */
    private Integer ptRdy; //"就绪"	"无符号8位整型数字", //0x0：系统未就绪，1x：系统就绪

    private Double vehChargeSts; //"慢充状态"	"无符号32位整型数字"		65535 ：无效

    private Integer vehStatus; //"车辆状态" 	"无符号8位整型数字"，//0：停机 1：运行 2：就绪 3：故障 其它：无效

    private Integer chrgngCnctdSts;  //"充电连接状态"	"无符号8位整型数字", //0：未连接 1：连接 3：异常

    private Double hvBatVol; //总电压

    private Double hvBatCrnt; //总电流

    private Double hvBatAbsSoc; //总SOC

    private Double resiMilg; //剩余续航里程

    private Integer bmsChrgngPlugCnctdSts; //快充状态

    private Integer bmsChargeSts; //充电状态

    private Integer bmsRemainingChargeTime; //快充时间

    /**
     * isAcOn treats only the value 1 as on, and only while isVehicleOn also holds.
     */
    private Integer acAcSts; //AC开启/关闭状态

    private Integer acSwtichSts; //AC模式，auto、semiauto、manual

    private Integer acInnerCycleStatus; //是否开启内循环

    private Integer acModel; //风向模式 地板出风：0x1 吹面出风：0x2 两面互换：0x3 吹面吹脚：0x4 吹脚除霜：0x5 吹面吹脚除霜：0x6

    private Integer acBlowerLvlL; //左风量

    private Integer acBlowerLvlR; //右风量

    private Integer acAnionStatus; //负离子

    private Integer acDefrostSwitchSts; //除霜开关状态

    private Integer acFanMode; //空调送风模式1-纯吹风;2-通风-内循环;3-通风-外循环;4-除霜;5-制冷

    private Double vtmsInSideTemp1; //空调当前车厢温度

    private Integer airPurgeModel; //空气净化	0：Auto 1：OFF 2：ON

    private Integer  pepsRemoteCtrlStatus;  //远程控制开关	0：OFF 1：ON

    private Integer centerLockIndicatorLED; // 中控锁指示灯反馈	0：OFF 1：ON

    private Double ihuRequestTemperatureValue1; //设定温度

    private Integer autoCollWarmSts; //通风加热开关状态

    /**
     * getComfortModeDesc maps the same 0/1/2 codes listed here to text, with every other value
     * shown as off.
     */
    private Integer comfortModeSelect;  //舒适模式选择 0：关闭，1：健康睡眠，2：派对模式

    private Integer fanLevelD; //送风风力级别驾驶员0-7级

    private Integer heatLevelD;  //加热风力级别驾驶员

    private Integer fanLevelP; //送风风力级别乘客0-7级

    private Integer heatLevelP;  //加热风力级别乘客

    private Integer srCurtainPos; //遮阳帘状态	0：打开；1：半开；2：关闭

    private Integer flWindowPosition; //天窗位置 左前窗0-100%

    private Integer frWindowPosition; //天窗位置 右前窗

    private Integer rlWindowPosition; //天窗位置 左后窗

    private Integer rrWindowPosition; //天窗位置 右后窗

    private Integer srGlassPos; //天窗位置	滑动顶回调

    private Double latitude; //纬度

    private Double longitude; //经度

    private Integer lfDoorStatus; //左前门状态	0：关闭；1：开启

    private Integer rfDoorStatus; //右前门状态	0：关闭；1：开启

    private Integer lrDoorStatus; //后门状态	0：关闭；1：开启

    private Integer rrDoorStatus; //尾门状态	0：关闭；1：开启

    private Integer hoodStatus; //引擎盖状态	0：关闭；1：开启

    private Integer trunkStatus; //行李箱盖状态	0：关闭；1：开启

    private Integer alarmMode; //设防状态	0：撤防；1：设防；2：报警

    private Double icmTotalOdometer;  //总里程

    private Double oilResiMilgDisp; //剩余里程

    private Double aveFuelCsm; //平均油耗（历史平均油耗）

    private Double fuel; //实时油耗

    private Long collectTimes;

    /**
     * isVehicleOnV1 reads this field directly. Only 1 means online, and null or any other value
     * means offline.
     */
    private Integer isOnline;//车辆是否在线；0：离线、1：在线


    /**
     * isVehicleOn counts only 1 (ON) and 3 (START) as the vehicle being on.
     */
    private Integer powerModePeps;//<power_mode_peps> 启动模式；0-OFF档；1-ON档;2-ACC档;3-START档

    private Integer tankCapSwitchSts;  //加油口盖状态

    private String vin;

    public Integer getPowerModePeps() {
        return powerModePeps;
    }

    public void setPowerModePeps(Integer powerModePeps) {
        this.powerModePeps = powerModePeps;
    }

    public Integer getPepsRemoteCtrlStatus() {
        return pepsRemoteCtrlStatus;
    }

    public void setPepsRemoteCtrlStatus(Integer pepsRemoteCtrlStatus) {
        this.pepsRemoteCtrlStatus = pepsRemoteCtrlStatus;
    }

    public Integer getCenterLockIndicatorLED() {
        return centerLockIndicatorLED;
    }

    public void setCenterLockIndicatorLED(Integer centerLockIndicatorLED) {
        this.centerLockIndicatorLED = centerLockIndicatorLED;
    }

    public Double getIhuRequestTemperatureValue1() {
        return ihuRequestTemperatureValue1;
    }

    public void setIhuRequestTemperatureValue1(Double ihuRequestTemperatureValue1) {
        this.ihuRequestTemperatureValue1 = ihuRequestTemperatureValue1;
    }

    public Integer getAutoCollWarmSts() {
        return autoCollWarmSts;
    }

    public void setAutoCollWarmSts(Integer autoCollWarmSts) {
        this.autoCollWarmSts = autoCollWarmSts;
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

    public Double getVtmsInSideTemp1() {
        return vtmsInSideTemp1;
    }

    public void setVtmsInSideTemp1(Double vtmsInSideTemp1) {
        this.vtmsInSideTemp1 = vtmsInSideTemp1;
    }

    public Integer getAcInnerCycleStatus() {
        return acInnerCycleStatus;
    }

    public void setAcInnerCycleStatus(Integer acInnerCycleStatus) {
        this.acInnerCycleStatus = acInnerCycleStatus;
    }

    public Integer getAcAnionStatus() {
        return acAnionStatus;
    }

    public void setAcAnionStatus(Integer acAnionStatus) {
        this.acAnionStatus = acAnionStatus;
    }

    public Integer getAcFanMode() {
        return acFanMode;
    }

    public void setAcFanMode(Integer acFanMode) {
        this.acFanMode = acFanMode;
    }

    public Integer getAcBlowerLvlL() {
        return acBlowerLvlL;
    }

    public void setAcBlowerLvlL(Integer acBlowerLvlL) {
        this.acBlowerLvlL = acBlowerLvlL;
    }

    public Integer getAcBlowerLvlR() {
        return acBlowerLvlR;
    }

    public void setAcBlowerLvlR(Integer acBlowerLvlR) {
        this.acBlowerLvlR = acBlowerLvlR;
    }

    public Integer getAcSwtichSts() {
        return acSwtichSts;
    }

    public void setAcSwtichSts(Integer acSwtichSts) {
        this.acSwtichSts = acSwtichSts;
    }

    public Integer getAcModel() {
        return acModel;
    }

    public void setAcModel(Integer acModel) {
        this.acModel = acModel;
    }

    public Integer getAcAcSts() {
        return acAcSts;
    }

    public void setAcAcSts(Integer acAcSts) {
        this.acAcSts = acAcSts;
    }

    public Integer getAcDefrostSwitchSts() {
        return acDefrostSwitchSts;
    }

    public void setAcDefrostSwitchSts(Integer acDefrostSwitchSts) {
        this.acDefrostSwitchSts = acDefrostSwitchSts;
    }

    public Integer getBmsChrgngPlugCnctdSts() {
        return bmsChrgngPlugCnctdSts;
    }

    public void setBmsChrgngPlugCnctdSts(Integer bmsChrgngPlugCnctdSts) {
        this.bmsChrgngPlugCnctdSts = bmsChrgngPlugCnctdSts;
    }

    public Integer getBmsChargeSts() {
        return bmsChargeSts;
    }

    public void setBmsChargeSts(Integer bmsChargeSts) {
        this.bmsChargeSts = bmsChargeSts;
    }

    public Integer getBmsRemainingChargeTime() {
        return bmsRemainingChargeTime;
    }

    public void setBmsRemainingChargeTime(Integer bmsRemainingChargeTime) {
        this.bmsRemainingChargeTime = bmsRemainingChargeTime;
    }

    public Double getHvBatAbsSoc() {
        return hvBatAbsSoc;
    }

    public void setHvBatAbsSoc(Double hvBatAbsSoc) {
        this.hvBatAbsSoc = hvBatAbsSoc;
    }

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

    public Double getResiMilg() {
        return resiMilg;
    }

    public void setResiMilg(Double resiMilg) {
        this.resiMilg = resiMilg;
    }

    public Integer getShiftLevelPosition() {
        return shiftLevelPosition;
    }

    public void setShiftLevelPosition(Integer shiftLevelPosition) {
        this.shiftLevelPosition = shiftLevelPosition;
    }

    public Integer getPtRdy() {
        return ptRdy;
    }

    public void setPtRdy(Integer ptRdy) {
        this.ptRdy = ptRdy;
    }

    public Double getVehChargeSts() {
        return vehChargeSts;
    }

    public void setVehChargeSts(Double vehChargeSts) {
        this.vehChargeSts = vehChargeSts;
    }

    public Integer getVehStatus() {
        return vehStatus;
    }

    public void setVehStatus(Integer vehStatus) {
        this.vehStatus = vehStatus;
    }

    public Integer getChrgngCnctdSts() {
        return chrgngCnctdSts;
    }

    public void setChrgngCnctdSts(Integer chrgngCnctdSts) {
        this.chrgngCnctdSts = chrgngCnctdSts;
    }

    public Integer getFanLevelD() {
        return fanLevelD;
    }

    public void setFanLevelD(Integer fanLevelD) {
        this.fanLevelD = fanLevelD;
    }

    public Integer getHeatLevelD() {
        return heatLevelD;
    }

    public void setHeatLevelD(Integer heatLevelD) {
        this.heatLevelD = heatLevelD;
    }

    public Integer getFanLevelP() {
        return fanLevelP;
    }

    public void setFanLevelP(Integer fanLevelP) {
        this.fanLevelP = fanLevelP;
    }

    public Integer getHeatLevelP() {
        return heatLevelP;
    }

    public void setHeatLevelP(Integer heatLevelP) {
        this.heatLevelP = heatLevelP;
    }

    public Integer getSrCurtainPos() {
        return srCurtainPos;
    }

    public void setSrCurtainPos(Integer srCurtainPos) {
        this.srCurtainPos = srCurtainPos;
    }

    public Integer getFlWindowPosition() {
        return flWindowPosition;
    }

    public void setFlWindowPosition(Integer flWindowPosition) {
        this.flWindowPosition = flWindowPosition;
    }

    public Integer getFrWindowPosition() {
        return frWindowPosition;
    }

    public void setFrWindowPosition(Integer frWindowPosition) {
        this.frWindowPosition = frWindowPosition;
    }

    public Integer getRlWindowPosition() {
        return rlWindowPosition;
    }

    public void setRlWindowPosition(Integer rlWindowPosition) {
        this.rlWindowPosition = rlWindowPosition;
    }

    public Integer getRrWindowPosition() {
        return rrWindowPosition;
    }

    public void setRrWindowPosition(Integer rrWindowPosition) {
        this.rrWindowPosition = rrWindowPosition;
    }

    public Integer getSrGlassPos() {
        return srGlassPos;
    }

    public void setSrGlassPos(Integer srGlassPos) {
        this.srGlassPos = srGlassPos;
    }

    public Integer getAlarmMode() {
        return alarmMode;
    }

    public void setAlarmMode(Integer alarmMode) {
        this.alarmMode = alarmMode;
    }

    public Integer getLfDoorStatus() {
        return lfDoorStatus;
    }

    public void setLfDoorStatus(Integer lfDoorStatus) {
        this.lfDoorStatus = lfDoorStatus;
    }

    public Integer getRfDoorStatus() {
        return rfDoorStatus;
    }

    public void setRfDoorStatus(Integer rfDoorStatus) {
        this.rfDoorStatus = rfDoorStatus;
    }

    public Integer getLrDoorStatus() {
        return lrDoorStatus;
    }

    public void setLrDoorStatus(Integer lrDoorStatus) {
        this.lrDoorStatus = lrDoorStatus;
    }

    public Integer getRrDoorStatus() {
        return rrDoorStatus;
    }

    public void setRrDoorStatus(Integer rrDoorStatus) {
        this.rrDoorStatus = rrDoorStatus;
    }

    public Integer getHoodStatus() {
        return hoodStatus;
    }

    public void setHoodStatus(Integer hoodStatus) {
        this.hoodStatus = hoodStatus;
    }

    public Integer getTrunkStatus() {
        return trunkStatus;
    }

    public void setTrunkStatus(Integer trunkStatus) {
        this.trunkStatus = trunkStatus;
    }

    public Double getIcmTotalOdometer() {
        return icmTotalOdometer;
    }

    public void setIcmTotalOdometer(Double icmTotalOdometer) {
        this.icmTotalOdometer = icmTotalOdometer;
    }

    public Integer getAirPurgeModel() {
        return airPurgeModel;
    }

    public void setAirPurgeModel(Integer airPurgeModel) {
        this.airPurgeModel = airPurgeModel;
    }

    public Integer getComfortModeSelect() {
        return comfortModeSelect;
    }

    public void setComfortModeSelect(Integer comfortModeSelect) {
        this.comfortModeSelect = comfortModeSelect;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }

    public Integer getTankCapSwitchSts() {
        return tankCapSwitchSts;
    }

    public void setTankCapSwitchSts(Integer tankCapSwitchSts) {
        this.tankCapSwitchSts = tankCapSwitchSts;
    }

    public Double getOilResiMilgDisp() {
        return oilResiMilgDisp;
    }

    public void setOilResiMilgDisp(Double oilResiMilgDisp) {
        this.oilResiMilgDisp = oilResiMilgDisp;
    }

    public Double getAveFuelCsm() {
        return aveFuelCsm;
    }

    public void setAveFuelCsm(Double aveFuelCsm) {
        this.aveFuelCsm = aveFuelCsm;
    }

    public Double getFuel() {
        return fuel;
    }

    public void setFuel(Double fuel) {
        this.fuel = fuel;
    }

    public Long getCollectTimes() {
        return collectTimes;
    }

    public void setCollectTimes(Long collectTimes) {
        this.collectTimes = collectTimes;
    }

    /**
     * 控制结果提示
     *
     * @param code
     * @return
     */
    public static String controlResultHint(int code) {
        // messages has eight entries with an empty slot at index 0, so only codes 1 to 7 index it.
        // For example, 3 returns the low-battery text, while 0, negatives and 8 or more return
        // INVALID_CMD instead of throwing.
        if (code >= 1 && code < messages.length) {
            return messages[code];
        }
        return INVALID_CMD;
    }


    /**
     * 是否点火
     */
    public static boolean isVehicleOn(CarShadow shadow) {
        // A null snapshot means the vehicle is not on. isAcOn relies on this check too.
        if (shadow == null) return false;
        Integer powerModePeps = shadow.getPowerModePeps();
        if (powerModePeps == null) return false;
        // The Integer is unboxed for the comparison, which is only safe after the null check
        // above. For example, 2 (ACC) gives false and 3 (START) gives true.
        return powerModePeps == 1 || powerModePeps == 3;
    }

    /**
     * 车辆是否在线
     */
    public static boolean isVehicleOnV1(CarShadow shadow) {
        if (shadow == null) return false;
        // Reads the field directly instead of going through getIsOnline; the value is the same.
        Integer v = shadow.isOnline;
        if (v == null) return false;
        return v == 1;
    }

    /**
     * 获取车辆状态
     */
    public static String getCarStatusV1(CarShadow carShadow) {
        // Without a snapshot, the parked text is shown rather than an error.
        if (carShadow == null) return "驻车";
        Integer ptRdy = carShadow.getPtRdy();
        if (ptRdy == null) return "驻车";
        // For example, ptRdy 1 or any other non-zero value gives the driving text, and 0 gives
        // parked.
        return ptRdy != 0 ? "行驶中" : "驻车";
    }

    /**
     * 是否开启空调
     */
    public static boolean isAcOn(CarShadow shadow) {
        // isVehicleOn already rejects a null shadow, which is why getAcAcSts below can be called
        // without its own null check.
        if (!isVehicleOn(shadow))
            return false;
        Integer acAcSts = shadow.getAcAcSts();
        // An unset AC status counts as off, and so does any value other than 1.
        return acAcSts != null && acAcSts == 1;
    }


    //无版本号时返回0
    public Integer getVersion() {
        // Callers get 0 instead of null when no version was set, so they can unbox without
        // checking.
        if (this.version == null) return 0;
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    /*高温灭菌*/
    public Integer getHighTempDisinfectionMode() {
        return highTempDisinfectionMode;
    }

    public void setHighTempDisinfectionMode(Integer highTempDisinfectionMode) {
        this.highTempDisinfectionMode = highTempDisinfectionMode;
    }

    /**
     * Declared after their accessors, which Java allows anywhere in the class body. Both fields
     * are null until set.
     */
    private Integer version;
    private Integer highTempDisinfectionMode;


    //vin
    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    //档位
    public static String getCarState(int code) {
        String instructionContent = "";
        // Codes 1 to 4 map to reverse, neutral, drive and sport text. 0, negatives and anything
        // above 4 fall to default and read as parked.
        switch (code) {
            case 1:
                instructionContent = "回退";
                break;
            case 2:
                instructionContent = "空档";
                break;
            case 3:
                instructionContent = "前进";
                break;
            case 4:
                instructionContent = "运动模式";
                break;
            default:
                instructionContent = "驻车";
                break;
        }
        return instructionContent;
    }

    //充电状态
    public static String getChargeStateDesc(int code) {
        String ret = "";
        // There is no default branch, so codes other than 0 to 4 leave ret as the empty string.
        switch (code) {
            case 0:
                ret = "未充电";
                break;
            case 1:
                ret = "充电完成";
                break;
            case 2:
                ret = "充电故障";
                break;
            case 3:
                ret = "充电结束（慢充预约结束）";
                break;
            case 4:
                ret = "充电中，";
                break;
        }
        return ret;
    }

    //舒适模式
    public static String getComfortModeDesc(int code) {
        String ret = "";
        // The default label comes first, but switch still matches cases 1 and 2 by value. For
        // example, 2 gives the party text, while 0, 3 or −1 all give the off text.
        switch (code) {
            default:
                ret = "关闭";
                break;
            case 1:
                ret = "健康睡眠";
                break;
            case 2:
                ret = "派对模式";
                break;
        }
        return ret;
    }
}
