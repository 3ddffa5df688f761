/*
 * Holds one diagnosis record for a vehicle and passes it between Android components as a
 * Parcelable. Nested Info entries describe each module, and DTC entries inside them describe each
 * fault code. Each of the three classes writes its fields in writeToParcel in exactly the order
 * its Parcel constructor reads them, and nested lists go through the nested CREATOR fields, so the
 * outer record carries its whole tree in one parcel. Nullable Integers are prefixed by a presence
 * byte and the Boolean by a three-state byte. getTitle, getTime and getContent turn the VIN, start
 * time and fault count into the strings DiagnosisHistoryAdapter.Dummy asks for.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syromex.tianmei.ui.main.service.act.diagnosis.adapter.DiagnosisHistoryAdapter;
import com.syromex.tianmei.utils.Utils;

import java.util.List;
import java.util.Locale;

/**
 * Implements Parcelable for transport and DiagnosisHistoryAdapter.Dummy for display, so one object
 * serves both roles.
 */
public class DiagnosisHistory implements Parcelable, DiagnosisHistoryAdapter.Dummy {
    private String id;
    private String vin;
    /**
     * These four fields are boxed so that an absent value stays null, and each is preceded by a
     * presence byte when parceled.
     */
    private Integer type;
    private Integer result;
    private Integer dtcCount;
    private String startTime;
    private String endTime;
    private String platForm;
    private Integer userId;
    private String icmTotalOdometer;
    private String plate;
    private String mode;
    /**
     * Both lists hold Info entries and use the same Info.CREATOR, and either may be null:
     * writeTypedList writes a null list as a marker that createTypedArrayList turns back into
     * null.
     */
    private List<Info> diagnoseInfo4TianmeiList;
    private List<Info> diagnoseResultList;

    /**
     * One fault code with its descriptive texts, all Strings. Its only constructor takes a Parcel
     * and is protected, so in this code instances are created through CREATOR.
     */
    public static class DTC implements Parcelable {
        // 故障码
        private String display;
        // 16进制故障码
        private String hex;
        // 故障码描述
        private String meaning;
        // 故障码属性
        private String faultsAttribute;
        // 故障码产生条件
        private String matureCondition;
        // 系统动作
        private String systemAction;
        // 故障码消失条件
        private String dematureCondition;
        // 故障原因
        private String possibleFaultCauses;
        // 维修建议
        private String correctiveAction;

        /**
         * Reads the nine strings in the order writeToParcel writes them; reordering either side
         * would shift every later field into the wrong slot.
         */
        protected DTC(Parcel in) {
            display = in.readString();
            hex = in.readString();
            meaning = in.readString();
            faultsAttribute = in.readString();
            matureCondition = in.readString();
            systemAction = in.readString();
            dematureCondition = in.readString();
            possibleFaultCauses = in.readString();
            correctiveAction = in.readString();
        }

        /**
         * Used by Info's Parcel constructor to rebuild both dtcList and dtcInfoParams.
         */
        public static final Creator<DTC> CREATOR = new Creator<DTC>() {
            @Override
            public DTC createFromParcel(Parcel in) {
                return new DTC(in);
            }

            @Override
            public DTC[] newArray(int size) {
                return new DTC[size];
            }
        };

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public String getHex() {
            return hex;
        }

        public void setHex(String hex) {
            this.hex = hex;
        }

        public String getMeaning() {
            return meaning;
        }

        public void setMeaning(String meaning) {
            this.meaning = meaning;
        }

        public String getFaultsAttribute() {
            return faultsAttribute;
        }

        public void setFaultsAttribute(String faultsAttribute) {
            this.faultsAttribute = faultsAttribute;
        }

        public String getMatureCondition() {
            return matureCondition;
        }

        public void setMatureCondition(String matureCondition) {
            this.matureCondition = matureCondition;
        }

        public String getSystemAction() {
            return systemAction;
        }

        public void setSystemAction(String systemAction) {
            this.systemAction = systemAction;
        }

        public String getDematureCondition() {
            return dematureCondition;
        }

        public void setDematureCondition(String dematureCondition) {
            this.dematureCondition = dematureCondition;
        }

        public String getPossibleFaultCauses() {
            return possibleFaultCauses;
        }

        public void setPossibleFaultCauses(String possibleFaultCauses) {
            this.possibleFaultCauses = possibleFaultCauses;
        }

        public String getCorrectiveAction() {
            return correctiveAction;
        }

        public void setCorrectiveAction(String correctiveAction) {
            this.correctiveAction = correctiveAction;
        }

        /**
         * No file descriptors are written, so the content flags are 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the strings in declaration order, the same order the constructor reads them; a
         * null string is written as a null marker and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(display);
            dest.writeString(hex);
            dest.writeString(meaning);
            dest.writeString(faultsAttribute);
            dest.writeString(matureCondition);
            dest.writeString(systemAction);
            dest.writeString(dematureCondition);
            dest.writeString(possibleFaultCauses);
            dest.writeString(correctiveAction);
        }
    }

    /**
     * Result for one module of a diagnosis run, carrying its fault codes in two DTC lists and a
     * nullable Boolean outcome.
     */
    public static class Info implements Parcelable {
        // 模块id 如 0x790
        private String ecuId;
        /**
         * May arrive null or empty; getEcuName then derives it from ecuId and stores the result
         * here.
         */
        private String ecuName;
        // 硬件版本号
        private String serialNo;
        // 模块诊断结果
        private Boolean diagnoseResult;
        // 解析后的诊断数据
        private String diagnoseResponse;
        // 诊断代码数量
        private Integer dtcCount;
        // 故障码
        private List<DTC> dtcList;
        // 故障码描述
        private List<DTC> dtcInfoParams;

        /**
         * Reads in the same order writeToParcel writes: three strings, the result byte,
         * diagnoseResponse, a presence-prefixed dtcCount, then the two DTC lists.
         */
        protected Info(Parcel in) {
            ecuId = in.readString();
            ecuName = in.readString();
            serialNo = in.readString();
            byte tmpDiagnoseResult = in.readByte();
            // One byte stands for three states. 0 means null, 1 means true, and any other value
            // means false, which matches the 0, 1 and 2 that writeToParcel writes.
            diagnoseResult = tmpDiagnoseResult == 0 ? null : tmpDiagnoseResult == 1;
            diagnoseResponse = in.readString();
            // A 0 byte means dtcCount was null and no int follows, so reading an int here would
            // consume the start of the next list.
            if (in.readByte() == 0) {
                dtcCount = null;
            } else {
                dtcCount = in.readInt();
            }
            dtcList = in.createTypedArrayList(DTC.CREATOR);
            dtcInfoParams = in.createTypedArrayList(DTC.CREATOR);
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };

        public String getEcuId() {
            return ecuId;
        }

        public void setEcuId(String ecuId) {
            this.ecuId = ecuId;
        }

        /**
         * Returns the stored name when it is non-empty. Otherwise it looks up ecuId, passed
         * through Utils.checkString, among fixed lowercase hex strings, and stores any match in
         * ecuName, so later calls return early and writeToParcel writes the derived name. For
         * example, ecuId "0x790" with a null name yields "MCU" and sets the field. Matching is
         * exact and case-sensitive, so "0x7B0" or "0x0790" match nothing, and the method then
         * returns ecuName unchanged, which is null or empty.
         */
        public String getEcuName() {
            if (!TextUtils.isEmpty(ecuName)) {
                return ecuName;
            }
            switch (Utils.checkString(ecuId)) {
                case "0x7b0":
                    ecuName = "CCS";
                    break;
                case "0x7b1":
                    ecuName = "BCM";
                    break;
                case "0x7b2":
                    ecuName = "ICM";
                    break;
                case "0x7b3":
                    ecuName = "TBOX";
                    break;
                case "0x7b4":
                    ecuName = "APL";
                    break;
                case "0x7b5":
                    ecuName = "CGW";
                    break;
                case "0x7b6":
                    ecuName = "PPD";
                    break;
                case "0x790":
                    ecuName = "MCU";
                    break;
                case "0x791":
                    ecuName = "BMS";
                    break;
                case "0x792":
                    ecuName = "EAC";
                    break;
                case "0x793":
                    ecuName = "CDU";
                    break;
                case "0x794":
                    ecuName = "VTMS";
                    break;
                case "0x795":
                    ecuName = "PTC";
                    break;
                case "0x7aa":
                    ecuName = "IHU";
                    break;
                case "0x7ab":
                    ecuName = "SMM";
                    break;
                case "0x7ac":
                    ecuName = "AVM";
                    break;
                case "0x7ad":
                    ecuName = "TPMS";
                    break;
                case "0x7ae":
                    ecuName = "WCM";
                    break;
                case "0x7af":
                    ecuName = "PLG";
                    break;
                case "0x7a0":
                    ecuName = "SSW";
                    break;
                case "0x7a1":
                    ecuName = "PM25";
                    break;
                case "0x7a2":
                    ecuName = "VCU";
                    break;
                case "0x7a3":
                    ecuName = "ESP";
                    break;
                case "0x7a4":
                    ecuName = "IBOOSTER";
                    break;
                case "0x7a5":
                    ecuName = "ADAS_RAD";
                    break;
                case "0x7a6":
                    ecuName = "ADAS_CAM";
                    break;
                case "0x7a7":
                    ecuName = "ACU";
                    break;
                case "0x7a8":
                    ecuName = "APA";
                    break;
                case "0x7a9":
                    ecuName = "EPS";
                    break;
            }
            // Reached after a match or after no case applied; in the second case the field still
            // holds its earlier null or empty value.
            return ecuName;
        }

        public void setEcuName(String ecuName) {
            this.ecuName = ecuName;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public Boolean getDiagnoseResult() {
            return diagnoseResult;
        }

        public void setDiagnoseResult(Boolean diagnoseResult) {
            this.diagnoseResult = diagnoseResult;
        }

        public String getDiagnoseResponse() {
            return diagnoseResponse;
        }

        public void setDiagnoseResponse(String diagnoseResponse) {
            this.diagnoseResponse = diagnoseResponse;
        }

        public Integer getDtcCount() {
            return dtcCount;
        }

        public void setDtcCount(Integer dtcCount) {
            this.dtcCount = dtcCount;
        }

        public List<DTC> getDtcList() {
            return dtcList;
        }

        public void setDtcList(List<DTC> dtcList) {
            this.dtcList = dtcList;
        }

        public List<DTC> getDtcInfoParams() {
            return dtcInfoParams;
        }

        public void setDtcInfoParams(List<DTC> dtcInfoParams) {
            this.dtcInfoParams = dtcInfoParams;
        }

        /**
         * Static accessor that returns the same CREATOR instance as the public field.
         */
        public static Creator<Info> getCREATOR() {
            return CREATOR;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must keep the field order of the Parcel constructor. Adding a field means writing and
         * reading it at the same position on both sides.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ecuId);
            dest.writeString(ecuName);
            dest.writeString(serialNo);
            // The nested ternary gives 0 for null, 1 for true and 2 for false.
            dest.writeByte((byte) (diagnoseResult == null ? 0 : diagnoseResult ? 1 : 2));
            dest.writeString(diagnoseResponse);
            // The presence byte lets the reader tell a null dtcCount apart from a real count of 0.
            if (dtcCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(dtcCount);
            }
            // Each DTC is written through its own writeToParcel; the constructor reads these two
            // lists last and in this order.
            dest.writeTypedList(dtcList);
            dest.writeTypedList(dtcInfoParams);
        }
    }

    /**
     * The adapter's title is the VIN and is null when the VIN is unset.
     */
    @Override
    public String getTitle() {
        return vin;
    }

    /**
     * Returns "" for a null or empty start time. Otherwise it keeps at most the first 16
     * characters and replaces every "T" with a space, so a value shaped like yyyy-MM-ddTHH:mm:ss
     * becomes yyyy-MM-dd HH:mm. A shorter value is kept whole but still has the replacement
     * applied.
     */
    @Override
    public String getTime() {
        if (TextUtils.isEmpty(startTime)) {
            return "";
        }
        return (startTime.length() >= 16 ? startTime.substring(0, 16) : startTime).replace("T", " ");
    }

    /**
     * Builds a message saying that N faults currently exist, with N taken from dtcCount and
     * wrapped in a red font tag. Utils.checkObject is given 0 as the fallback for dtcCount.
     * Locale.CHINA fixes how %d is formatted whatever the device locale is.
     */
    @Override
    public String getContent() {
        return String.format(Locale.CHINA, "当前存在<font color='#ff0000'>%d</font>个故障", Utils.checkObject(dtcCount, 0));
    }

    /**
     * Reads in the order writeToParcel writes: id and vin, then the type, result and dtcCount
     * Integers each behind a presence byte, then three time and platform strings, userId behind
     * its byte, then three more strings, and finally the two Info lists.
     */
    protected DiagnosisHistory(Parcel in) {
        id = in.readString();
        vin = in.readString();
        // A 0 byte means the value was null and nothing follows; any other byte is followed by the
        // int.
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        if (in.readByte() == 0) {
            result = null;
        } else {
            result = in.readInt();
        }
        if (in.readByte() == 0) {
            dtcCount = null;
        } else {
            dtcCount = in.readInt();
        }
        startTime = in.readString();
        endTime = in.readString();
        platForm = in.readString();
        if (in.readByte() == 0) {
            userId = null;
        } else {
            userId = in.readInt();
        }
        icmTotalOdometer = in.readString();
        plate = in.readString();
        mode = in.readString();
        // Each list is rebuilt through Info.CREATOR, which in turn rebuilds every Info's own DTC
        // lists.
        diagnoseInfo4TianmeiList = in.createTypedArrayList(DiagnosisHistory.Info.CREATOR);
        diagnoseResultList = in.createTypedArrayList(DiagnosisHistory.Info.CREATOR);
    }

    /**
     * Required by Parcelable; it creates records through the protected Parcel constructor.
     */
    public static final Creator<DiagnosisHistory> CREATOR = new Creator<DiagnosisHistory>() {
        @Override
        public DiagnosisHistory createFromParcel(Parcel in) {
            return new DiagnosisHistory(in);
        }

        @Override
        public DiagnosisHistory[] newArray(int size) {
            return new DiagnosisHistory[size];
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public Integer getDtcCount() {
        return dtcCount;
    }

    public void setDtcCount(Integer dtcCount) {
        this.dtcCount = dtcCount;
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

    public String getPlatForm() {
        return platForm;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getIcmTotalOdometer() {
        return icmTotalOdometer;
    }

    public void setIcmTotalOdometer(String icmTotalOdometer) {
        this.icmTotalOdometer = icmTotalOdometer;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<Info> getDiagnoseInfo4TianmeiList() {
        return diagnoseInfo4TianmeiList;
    }

    public void setDiagnoseInfo4TianmeiList(List<Info> diagnoseInfo4TianmeiList) {
        this.diagnoseInfo4TianmeiList = diagnoseInfo4TianmeiList;
    }

    public List<Info> getDiagnoseResultList() {
        return diagnoseResultList;
    }

    public void setDiagnoseResultList(List<Info> diagnoseResultList) {
        this.diagnoseResultList = diagnoseResultList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirror of the Parcel constructor. Each nullable Integer gets a 0 byte when null, or a 1
     * followed by the int when set.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vin);
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(type);
        }
        if (result == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(result);
        }
        if (dtcCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(dtcCount);
        }
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(platForm);
        if (userId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(userId);
        }
        dest.writeString(icmTotalOdometer);
        dest.writeString(plate);
        dest.writeString(mode);
        // The two lists go last so the constructor can read them after every scalar field.
        dest.writeTypedList(diagnoseInfo4TianmeiList);
        dest.writeTypedList(diagnoseResultList);
    }
}
