/*
 * Describes one bound car: identity (vin and code), display data, binding and owner, BLE key
 * material, capability flags and a ControlList of supported remote controls. A checked flag serves
 * the car pickers. It implements CarAdapter.Dummy, so bound cars and AuthCar applications share
 * one list, with type TYPE_CAR and no review badge. Equality and hashing use vin alone.
 */
package com.syromex.tianmei.ui.main.car.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syromex.tianmei.ui.main.car.adapter.CarAdapter;

import java.util.Objects;

/**
 * A car bound to the user, as the car list returns it. It travels between screens as a Parcelable
 * (written as its JSON), and two cars are equal when their VINs are, so a copy taken from an Intent
 * still matches its entry in CarsFragment.CAR_LIST.
 */
public class Car implements Parcelable, CarAdapter.Dummy {
    /**
     * The only key of equals and hashCode: two cars with the same vin match, whatever their other
     * fields hold.
     */
    private String vin;
    private String code;
    private String name;
    private String series;
    private String type;
    private String motor;
    private String plate;
    private String cover;
    private String vehicleColor;
    /**
     * "0" means bound; panel screens only let a bound car be picked.
     */
    private String bindStatus;
    private String ownerId;
    private String icmTotalOdometer;
    // BLE key data
    private String ssid;
    private String pin;
    private String uuid;
    private String publicKey;
    private boolean supportSignV2;
    private boolean tboxBeaconFlag;
    // capabilities
    private boolean supportEnergyStatistics;
    private boolean supportTirePressure;
    private boolean supportBg;
    /**
     * Which remote controls this car offers; CarHomeFragment shows or hides its buttons by it.
     */
    public ControlList controlList;
    /**
     * UI state of the car pickers.
     */
    private boolean checked;

    public String getVin() {
        return vin;
    }

    /**
     * Changing vin changes equals and hashCode, so the car then matches a different entry, or
     * none, in any list or hash-based collection that holds it.
     */
    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getSeries() {
        return series;
    }

    public String getType() {
        return type;
    }

    public String getMotor() {
        return motor;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    @Override
    public String getCover() {
        return cover;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getIcmTotalOdometer() {
        return icmTotalOdometer;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPin() {
        return pin;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public boolean isSupportSignV2() {
        return supportSignV2;
    }

    public boolean isTboxBeaconFlag() {
        return tboxBeaconFlag;
    }

    public boolean isSupportEnergyStatistics() {
        return supportEnergyStatistics;
    }

    public boolean isSupportTirePressure() {
        return supportTirePressure;
    }

    public boolean isSupportBg() {
        return supportBg;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Picker state only and not part of equality, so two cars that differ only in checked
        // still count as equal.
        this.checked = checked;
    }

    /**
     * A bound car carries no review badge.
     */
    @Override
    public int getTag() {
        // The constant 0 keeps bound cars free of the review badges that AuthCar.getTag gives.
        return 0;
    }

    @Override
    public boolean valid() {
        // A car without a code is invalid, the same rule AuthCar uses.
        return !TextUtils.isEmpty(code);
    }

    @Override
    public int type() {
        return TYPE_CAR;
    }

    @Override
    public boolean equals(Object o) {
        // Example: two cars with the same vin are equal even if their plates differ; two cars with
        // null vin are equal; an AuthCar never equals a Car.
        return this == o || o instanceof Car && Objects.equals(vin, ((Car) o).vin);
    }

    @Override
    public int hashCode() {
        // A null vin hashes to 0 through Objects.hashCode, which fits equals treating two null
        // vins as equal.
        return Objects.hashCode(vin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The JSON carries every non-transient field, including checked and controlList, so a car
        // read back keeps its picker state and its controls.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Car> CREATOR = new Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel in) {
            // Always returns a new object built from the JSON, equal to the sent car by vin.
            return new Gson().fromJson(in.readString(), Car.class);
        }

        @Override
        public Car[] newArray(int size) {
            return new Car[size];
        }
    };

    /**
     * One flag per remote control the car supports.
     */
    public static class ControlList {
        /**
         * Gson leaves a key missing from the JSON at its default false, so an unlisted control
         * reads as unsupported.
         */
        private boolean autoCollWarm;
        private boolean ctlAcSwitch;
        private boolean tankCapSwitch;
        private boolean ctlSeatFanLevelDriver;
        private boolean ctlSeatHeatLevelDriver;
        private boolean ctlSeatFanLevelPassenger;
        private boolean ctlSeatHeatLevelPassenger;
        private boolean partyMode;
        private boolean noonbreakMode;
        private boolean findCar;
        private boolean summon;
        private boolean autoParking;

        public boolean isAutoCollWarm() {
            return autoCollWarm;
        }

        public boolean isCtlAcSwitch() {
            return ctlAcSwitch;
        }

        public boolean isTankCapSwitch() {
            return tankCapSwitch;
        }

        public boolean isCtlSeatFanLevelDriver() {
            return ctlSeatFanLevelDriver;
        }

        public boolean isCtlSeatHeatLevelDriver() {
            return ctlSeatHeatLevelDriver;
        }

        public boolean isCtlSeatFanLevelPassenger() {
            return ctlSeatFanLevelPassenger;
        }

        public boolean isCtlSeatHeatLevelPassenger() {
            return ctlSeatHeatLevelPassenger;
        }

        public boolean isPartyMode() {
            return partyMode;
        }

        public boolean isNoonbreakMode() {
            return noonbreakMode;
        }

        public boolean isFindCar() {
            return findCar;
        }

        public boolean isSummon() {
            return summon;
        }

        public boolean isAutoParking() {
            return autoParking;
        }
    }
}
