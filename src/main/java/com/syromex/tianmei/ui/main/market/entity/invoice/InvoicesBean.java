/*
 * Holds one order's invoice data. Getters read the fields, and setters fill them for a personal or
 * a company invoice. Personal fields (title, phone, mail) and corporate fields sit side by side in
 * one object. getInvoiceType works out a type from which group is filled when no type is set.
 */
package com.syromex.tianmei.ui.main.market.entity.invoice;

import java.io.Serializable;

/**
 * Invoice details of an order: a personal invoice (title, phone, mail) or a company invoice
 * (corporate fields). invoiceType "1" none, "2" personal, "3" company.
 */
public class InvoicesBean implements Serializable {
    /**
     * Null when absent. Only getInvoiceType reads it, and no setter writes it, so an object filled
     * only through the setters always gets a derived type.
     */
    private String invoiceType;
    private String title;
    private String phone;
    private String userMail;
    /**
     * A non-null value here switches the derived type to company.
     */
    private String corporateName;
    private String taxpayerNum;
    private String bank;
    private String account;
    private String corporatePhone;
    private String corporateAddress;
    private String memo;

    /**
     * When the server sends no type, a corporate name means a company invoice, else personal.
     */
    public String getInvoiceType() {
        if (invoiceType != null) {
            return invoiceType;
        }
        // Example: invoiceType null and any corporate name gives "3", and both null gives "2". An
        // empty corporate name still counts as present. Type "1" is never derived, only passed
        // through.
        return corporateName != null ? "3" : "2";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserMail() {
        return userMail;
    }

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public String getTaxpayerNum() {
        return taxpayerNum;
    }

    public void setTaxpayerNum(String taxpayerNum) {
        this.taxpayerNum = taxpayerNum;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCorporatePhone() {
        return corporatePhone;
    }

    public void setCorporatePhone(String corporatePhone) {
        this.corporatePhone = corporatePhone;
    }

    public String getCorporateAddress() {
        return corporateAddress;
    }

    public void setCorporateAddress(String corporateAddress) {
        this.corporateAddress = corporateAddress;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
