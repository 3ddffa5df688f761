/*
 * A plain data holder with no logic of its own, read and written only through its accessors. The
 * editable profile fields have both getters and setters, while the counters, areaStr, type and
 * carMaster can only be read, and id and area can only be set.
 */
package com.syromex.tianmei.ui.main.my.entity;

/**
 * The user's profile with its counters; also the body that saves profile edits. sex 0 male,
 * 1 female; area holds the "province,city" codes and areaStr their names.
 */
public class UserInfo {
    private String id;
    private String nickName;
    private String picUrl;
    private String phone;
    /**
     * Stored as a primitive, so an instance whose sex is never set holds 0.
     */
    private int sex;
    private String address;
    private String area;
    private String areaStr;
    private String introduction;
    /**
     * The counters are primitives too and read 0 when never set; none of them can be changed from
     * outside.
     */
    private int integral;
    private int articleNum;
    private int favoriteNum;
    private int followNum;
    private int beFollowNum;
    /**
     * type and carMaster are boxed and may be null; unboxing either into an int throws
     * NullPointerException, so check for null first.
     */
    private Integer type;
    private Integer carMaster;

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Only the codes can be set and only the names can be read; setting area leaves areaStr
     * unchanged.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaStr() {
        return areaStr;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getIntegral() {
        return integral;
    }

    public int getArticleNum() {
        return articleNum;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getBeFollowNum() {
        return beFollowNum;
    }

    public Integer getType() {
        return type;
    }

    public Integer getCarMaster() {
        return carMaster;
    }
}
