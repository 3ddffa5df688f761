package com.syromex.tianmei.ui.main.service.act.charge.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A charging pile the user owns or is authorized on. The user is its owner when authorizedUserId
 * equals ownerId. Travels between screens as a Parcelable (written as its JSON).
 */
public class ChargePileEntity implements Parcelable {
    private String pileCode;
    private String ownerId;
    private String authorizedUserId;

    public String getPileCode() {
        return pileCode;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getAuthorizedUserId() {
        return authorizedUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ChargePileEntity> CREATOR = new Creator<ChargePileEntity>() {
        @Override
        public ChargePileEntity createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), ChargePileEntity.class);
        }

        @Override
        public ChargePileEntity[] newArray(int size) {
            return new ChargePileEntity[size];
        }
    };
}
