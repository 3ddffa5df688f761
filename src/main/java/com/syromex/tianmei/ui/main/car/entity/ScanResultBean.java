/*
 * Wraps a Bluetooth LE scan result with its MAC address and name, and gives the wrapper an
 * identity based on the MAC alone. Repeated scan hits for one device therefore compare equal and
 * share a hash code, which suits set membership or list lookups.
 */
package com.syromex.tianmei.ui.main.car.entity;

import android.bluetooth.le.ScanResult;
import android.text.TextUtils;

import java.util.Objects;

public class ScanResultBean {
    private String mac;//手机蓝牙扫描mac地址
    private String name;//蓝牙名称
    private ScanResult bean;



    @Override
    public boolean equals(Object obj) {
        // The name and the ScanResult are ignored here. TextUtils.equals treats two null MACs as
        // equal, so two beans built with the no-arg constructor are equal.
        if (obj instanceof ScanResultBean) {
            ScanResultBean bean = (ScanResultBean) obj;
            if (TextUtils.equals(mac, bean.mac)) {
                return true;
            }
        }
        return false;

    }

    @Override
    public int hashCode() {
        // Hashes only mac, so beans that equals calls equal always share a hash code.
        return Objects.hash(mac);
    }

    public ScanResultBean() {
    }

    public ScanResultBean(String mac, String name, ScanResult bean) {
        this.mac = mac;
        this.name = name;
        this.bean = bean;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ScanResult getBean() {
        return bean;
    }

    public void setBean(ScanResult bean) {
        this.bean = bean;
    }
}
