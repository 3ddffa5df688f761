/*
 * Represents a car-binding application under review in CarAdapter's list of bound cars. getTag
 * maps the review status to a badge, valid requires a code, and type marks the entry as
 * TYPE_AUTH_CAR. It crosses a Parcel as one JSON string that Gson writes and reads back.
 */
package com.syromex.tianmei.ui.main.car.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syromex.tianmei.ui.main.car.adapter.CarAdapter;

/**
 * A car-binding application under review, listed next to the bound cars. It has no cover. It
 * travels to CarDetailActivity as a Parcelable (written as its JSON).
 */
public class AuthCar implements Parcelable, CarAdapter.Dummy {
    private String modelId;
    private String code;
    private String frameNo;
    private String motorNo;
    private String certificatesFrontPic;
    private String idFrontPic;
    /**
     * 审核状态, 0:待审核, 2:审核驳回
     */
    private Integer status;
    private String refuseReason;

    public String getModelId() {
        return modelId;
    }

    @Override
    public String getCode() {
        return code;
    }

    public String getFrameNo() {
        return frameNo;
    }

    public String getMotorNo() {
        return motorNo;
    }

    public String getCertificatesFrontPic() {
        return certificatesFrontPic;
    }

    public String getIdFrontPic() {
        return idFrontPic;
    }

    public Integer getStatus() {
        return status;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    @Override
    public String getCover() {
        return null;
    }

    /**
     * The list row shows the model.
     */
    @Override
    public String getName() {
        return modelId;
    }

    /**
     * 1 shows "审核中" (pending), 2 "审核不通过" (rejected), 0 no badge.
     */
    @Override
    public int getTag() {
        if (status == null) return 0;
        // Worked cases: status 0 gives 1 and status 2 gives 2; null or any other value, such as 1,
        // gives 0.
        return status == 0 ? 1 : status == 2 ? 2 : 0;
    }

    @Override
    public boolean valid() {
        // An empty or null code makes the entry invalid.
        return !TextUtils.isEmpty(code);
    }

    @Override
    public int type() {
        return TYPE_AUTH_CAR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every non-transient field, status and refuseReason included, goes into this one string,
        // so a new field travels without changes here.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<AuthCar> CREATOR = new Creator<AuthCar>() {
        @Override
        public AuthCar createFromParcel(Parcel in) {
            // Builds a new instance from that JSON; describeContents stays 0 because no file
            // descriptors are written.
            return new Gson().fromJson(in.readString(), AuthCar.class);
        }

        @Override
        public AuthCar[] newArray(int size) {
            return new AuthCar[size];
        }
    };
}
