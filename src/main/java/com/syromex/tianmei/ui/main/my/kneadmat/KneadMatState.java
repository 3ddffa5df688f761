/*
 * Holds one decoded snapshot of the knead mat's settings as plain integer codes.
 * KneadMatViewModel.updateMatState fills a fresh instance from each status frame, and copyFrom and
 * toString copy or print all fourteen fields.
 */
package com.syromex.tianmei.ui.main.my.kneadmat;

public class KneadMatState {
    /**
     * For on/off style fields such as this one, the parser stores 1 when the frame byte is "01"
     * and 2 for any other byte, so 0 only appears before the first frame.
     */
    public int switchValue;//开关状态//按摩模式
    public int waistModeValue;//腰
    public int hipModeValue;
    public int calfModeValue;
    public int kneadForceValue;//推捏强度
    public int kneadVibrateValue;//振动
    /**
     * Like the time, head direction and head force fields, this one stays 0 when the frame byte is
     * not one of the recognised codes.
     */
    public int kneadVibrateAdjustValue;
    public int kneadTimeValue;//推捏时长
    public int kneadHeatValue;//加热状态
    public int kneadHeatAdjustValue;

    public int headPowerSwitchValue;//头颈开关状态
    public int kneadHeadDirectionValue;//按捏方向
    public int kneadHeadForceValue;
    public int kneadHeadHeatValue;//加热方式



    /**
     * Copies every field from other and returns this so calls can be chained; a null argument
     * leaves this object unchanged.
     */
    public KneadMatState copyFrom(KneadMatState other) {
        if (other == null) {
            return this;
        }
        this.switchValue = other.switchValue;
        this.waistModeValue = other.waistModeValue;
        this.hipModeValue = other.hipModeValue;
        this.calfModeValue = other.calfModeValue;
        this.kneadForceValue = other.kneadForceValue;
        this.kneadVibrateValue = other.kneadVibrateValue;
        this.kneadVibrateAdjustValue = other.kneadVibrateAdjustValue;
        this.kneadTimeValue = other.kneadTimeValue;
        this.kneadHeatValue = other.kneadHeatValue;
        this.kneadHeatAdjustValue = other.kneadHeatAdjustValue;
        this.headPowerSwitchValue=other.headPowerSwitchValue;
        this.kneadHeadDirectionValue=other.kneadHeadDirectionValue;
        this.kneadHeadForceValue=other.kneadHeadForceValue;
        this.kneadHeadHeatValue=other.kneadHeadHeatValue;
        return this;
    }

    @Override
    public String toString() {
        // The label printed is "MatState" rather than the class name, so log searches should use
        // that text.
        return "MatState{" +
                "switchValue=" + switchValue +
                ", waistModeValue=" + waistModeValue +
                ", hipModeValue=" + hipModeValue +
                ", calfModeValue=" + calfModeValue +
                ", kneadForceValue=" + kneadForceValue +
                ", kneadVibrateValue=" + kneadVibrateValue +
                ", kneadVibrateAdjustValue=" + kneadVibrateAdjustValue +
                ", kneadTimeValue=" + kneadTimeValue +
                ", kneadHeatValue=" + kneadHeatValue +
                ", kneadHeatAdjustValue=" + kneadHeatAdjustValue +
                ", headPowerSwitchValue=" + headPowerSwitchValue +
                ", kneadHeadDirectionValue=" + kneadHeadDirectionValue +
                ", kneadHeadForceValue=" + kneadHeadForceValue +
                ", kneadHeadHeatValue=" + kneadHeadHeatValue +
                '}';
    }
}
