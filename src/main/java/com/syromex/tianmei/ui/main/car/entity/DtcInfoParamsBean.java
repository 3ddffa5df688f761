/*
 * Describes a single diagnostic trouble code as plain text: the code in hex form, its meaning, the
 * conditions for setting and clearing it, likely causes, the affected module, the system's
 * reaction and corrective steps. Every field is a String with a plain getter and setter, so values
 * are kept exactly as received with no parsing or validation. Implementing Serializable lets these
 * entries travel inside a serialized DtcInfoListBean.
 */
package com.syromex.tianmei.ui.main.car.entity;

import java.io.Serializable;

public class DtcInfoParamsBean implements Serializable {
    /**
     * ecuId :  KD     //控制单元id
     * display :  SEPARATOR
     * faultsAttribute : "1"  //故障属性
     * hex :  3C800C    //故障码
     * matureCondition :  1.电池包扩散状态；当前版本无法读取电池包扩散状态；
     * dematureCondition :  2.电池包扩散状态；当前版本无法读取电池包扩散状态；
     * correctiveAction :  1.转退次数需要大于5次；2.转退次数需要大于5次；
     * dtcSetCondition : 1. 电池状态参数-2；
     * 2.系统设备类-2；
     * 3.传动系统类-2        //监测条件
     * meaning :  湿度传感器供电电压高      //故障码含义
     * possibleFaultCauses : 1.温湿度传感器故障；2.温湿度传感器线束故障；3.P31D环境问题；
     * faultModule : HVAC；系统类DTC   //相关部件
     * systemAction : 将空调故障等级增加一级；     //相关操作
     */
    private String ecuId;
    private String display;
    /**
     * Kept as a String even though the sample value looks numeric, so any check against it must
     * compare text.
     */
    private String faultsAttribute;
    /**
     * The fault code stays as hex text and is never parsed, so leading zeros and letter case are
     * kept as given.
     */
    private String hex;
    private String matureCondition;
    private String dematureCondition;
    private String correctiveAction;
    /**
     * As the sample shows, this can hold several numbered conditions across lines. The text is
     * stored whole, since nothing here splits or trims it.
     */
    private String dtcSetCondition;
    private String meaning;
    private String possibleFaultCauses;
    private String faultModule;
    private String systemAction;
    /**
     * The only field not described in the comment above. Like the others, it is null until set.
     */
    private String specialInstruction;

    public String getDtcSetCondition() {
        return dtcSetCondition;
    }

    public void setDtcSetCondition(String dtcSetCondition) {
        this.dtcSetCondition=dtcSetCondition;
    }

    public String getFaultModule() {
        return faultModule;
    }

    public void setFaultModule(String faultModule) {
        this.faultModule = faultModule;
    }

    public String getCorrectiveAction() {
        return correctiveAction;
    }

    public void setCorrectiveAction(String correctiveAction) {
        this.correctiveAction = correctiveAction;
    }

    public String getDematureCondition() {
        return dematureCondition;
    }

    public void setDematureCondition(String dematureCondition) {
        this.dematureCondition = dematureCondition;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getEcuId() {
        return ecuId;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public String getFaultsAttribute() {
        return faultsAttribute;
    }

    public void setFaultsAttribute(String faultsAttribute) {
        this.faultsAttribute = faultsAttribute;
    }

    public String getHex() {
        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }

    public String getMatureCondition() {
        return matureCondition;
    }

    public void setMatureCondition(String matureCondition) {
        this.matureCondition = matureCondition;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getPossibleFaultCauses() {
        return possibleFaultCauses;
    }

    public void setPossibleFaultCauses(String possibleFaultCauses) {
        this.possibleFaultCauses = possibleFaultCauses;
    }

    public String getSpecialInstruction() {
        return specialInstruction;
    }

    public void setSpecialInstruction(String specialInstruction) {
        this.specialInstruction = specialInstruction;
    }

    public String getSystemAction() {
        return systemAction;
    }

    public void setSystemAction(String systemAction) {
        this.systemAction = systemAction;
    }
}
