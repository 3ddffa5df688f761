/*
 * Carries one quick-diagnosis item between screens by turning the whole object into a single JSON
 * string in the parcel and rebuilding it with Gson on the other side. Because of this,
 * writeToParcel and CREATOR never need to agree on a field order.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * One checked item of a quick diagnosis. status "0" is normal, anything else a warning; level "0"
 * to "3" grades the fault. Travels between screens as a Parcelable (written as its JSON).
 */
public class QuickDiagnosisResult implements Parcelable {
    private String type;
    private String status;
    private String level;
    /**
     * canId has no getter here but is still written into the JSON along with the other fields.
     */
    private String canId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setCanId(String canId) {
        this.canId = canId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every non-static, non-transient field goes into this one string, canId included. A new
        // field therefore travels without any change here.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<QuickDiagnosisResult> CREATOR = new Creator<QuickDiagnosisResult>() {
        @Override
        public QuickDiagnosisResult createFromParcel(Parcel in) {
            // Reads back the single string written above. Gson fills fields by name, so a field
            // absent from the JSON stays null.
            return new Gson().fromJson(in.readString(), QuickDiagnosisResult.class);
        }

        @Override
        public QuickDiagnosisResult[] newArray(int size) {
            return new QuickDiagnosisResult[size];
        }
    };
}
