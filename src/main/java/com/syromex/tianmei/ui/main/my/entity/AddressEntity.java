/*
 * Serves an address both as a Serializable bean and as an AddressRvAdapter row. The adapter
 * methods getName, getPhoneNo, getAddress and isDefault read the same fields as the plain getters
 * and setters. getAddress joins the parts with no separators, and isDefault turns the int flag
 * into a boolean.
 */
package com.syromex.tianmei.ui.main.my.entity;

import com.syromex.tianmei.ui.main.my.adapter.AddressRvAdapter;

import java.io.Serializable;

/**
 * A delivery address, sent when added or edited and shown in the address list. isDefault is 1 for
 * the default address and 2 otherwise.
 */
public class AddressEntity implements AddressRvAdapter.IData, Serializable {
    private String id;
    private String consignee;
    private String phone;
    private String province;
    private String city;
    private String detail;
    /**
     * Stays 0 until it is set or read from a response, and isDefault treats 0 like 2.
     */
    private int isDefault;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    @Override
    public String getName() {
        // Returns the same value as getConsignee, under the name the adapter asks for.
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getPhoneNo() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * The full address line, e.g. "浙江省杭州市西湖区文三路1号"; missing parts are left out.
     */
    @Override
    public String getAddress() {
        StringBuilder sb = new StringBuilder();
        // Parts go in the order province, city, detail, and null parts are skipped. Example:
        // "浙江省", null and "文三路1号" give "浙江省文三路1号", and all null gives "".
        for (String part : new String[]{province, city, detail}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public boolean isDefault() {
        // Only 1 counts as default. Both 2 and an unset 0 give false.
        return isDefault == 1;
    }
}
