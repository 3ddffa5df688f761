/*
 * Holds one alarm record for a vehicle, parceled field by field and displayed through the
 * DiagnosisHistoryAdapter.Dummy methods. writeToParcel and the Parcel constructor share one field
 * order, with a presence byte before each of the three Integer fields. getQuickDiagnosisResult
 * converts the alarm into a new QuickDiagnosisResult built from alarmKeyCn, alarmLevel and canId.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syromex.tianmei.ui.main.service.act.diagnosis.adapter.DiagnosisHistoryAdapter;

public class Malfunction implements Parcelable, DiagnosisHistoryAdapter.Dummy {
    private String id;
    private String vin;
    private String canId;
    private String startDate;
    private String startTime;
    private String endTime;
    private String alarmKey;
    private String alarmKeyCn;
    private Integer alarmCode;
    private Integer alarmLevel;
    private String alarmMessage;
    private Integer pushStatus;

    /**
     * Leaves every field null; the setters supply the values.
     */
    public Malfunction() {
    }

    /**
     * Reads eight strings, then alarmCode and alarmLevel each behind a presence byte, then
     * alarmMessage, then pushStatus behind its own byte, which is the order writeToParcel uses.
     */
    protected Malfunction(Parcel in) {
        id = in.readString();
        vin = in.readString();
        canId = in.readString();
        startDate = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        alarmKey = in.readString();
        alarmKeyCn = in.readString();
        // A 0 byte marks a null Integer with no int after it.
        if (in.readByte() == 0) {
            alarmCode = null;
        } else {
            alarmCode = in.readInt();
        }
        if (in.readByte() == 0) {
            alarmLevel = null;
        } else {
            alarmLevel = in.readInt();
        }
        alarmMessage = in.readString();
        if (in.readByte() == 0) {
            pushStatus = null;
        } else {
            pushStatus = in.readInt();
        }
    }

    public static final Creator<Malfunction> CREATOR = new Creator<Malfunction>() {
        @Override
        public Malfunction createFromParcel(Parcel in) {
            return new Malfunction(in);
        }

        @Override
        public Malfunction[] newArray(int size) {
            return new Malfunction[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getCanId() {
        return canId;
    }

    public void setCanId(String canId) {
        this.canId = canId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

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

    public String getAlarmKey() {
        return alarmKey;
    }

    public void setAlarmKey(String alarmKey) {
        this.alarmKey = alarmKey;
    }

    public String getAlarmKeyCn() {
        return alarmKeyCn;
    }

    public void setAlarmKeyCn(String alarmKeyCn) {
        this.alarmKeyCn = alarmKeyCn;
    }

    public Integer getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(Integer alarmCode) {
        this.alarmCode = alarmCode;
    }

    public Integer getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(Integer alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getAlarmMessage() {
        return alarmMessage;
    }

    public void setAlarmMessage(String alarmMessage) {
        this.alarmMessage = alarmMessage;
    }

    public Integer getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(Integer pushStatus) {
        this.pushStatus = pushStatus;
    }

    /**
     * The adapter's title is the VIN.
     */
    @Override
    public String getTitle() {
        return vin;
    }

    /**
     * Uses the same formatting as DiagnosisHistory.getTime. It returns "" for a null or empty
     * startTime; otherwise it keeps at most the first 16 characters and turns each "T" into a
     * space.
     */
    @Override
    public String getTime() {
        if (TextUtils.isEmpty(startTime)) {
            return "";
        }
        return (startTime.length() >= 16 ? startTime.substring(0, 16) : startTime).replace("T", " ");
    }

    /**
     * Returns alarmKeyCn as stored, so the content is null when that field is unset.
     */
    @Override
    public String getContent() {
        return alarmKeyCn;
    }

    /**
     * Copies alarmKeyCn into type, alarmLevel as text into level and canId into canId, and always
     * sets status to "1". String.valueOf on a null alarmLevel gives the text "null", while a level
     * of 3 gives "3".
     */
    public QuickDiagnosisResult getQuickDiagnosisResult() {
        QuickDiagnosisResult result = new QuickDiagnosisResult();
        result.setType(alarmKeyCn);
        result.setLevel(String.valueOf(alarmLevel));
        result.setStatus("1");
        result.setCanId(canId);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor. A null Integer is written as a single 0 byte,
     * and a set one as 1 followed by the int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vin);
        dest.writeString(canId);
        dest.writeString(startDate);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(alarmKey);
        dest.writeString(alarmKeyCn);
        if (alarmCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(alarmCode);
        }
        if (alarmLevel == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(alarmLevel);
        }
        dest.writeString(alarmMessage);
        if (pushStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(pushStatus);
        }
    }
}
