/*
 * Serializable holder for the list of ECU name strings on a circuit, exposed both as a public
 * field and through plain accessors.
 */
package com.syromex.tianmei.ui.main.car.entity;

import java.io.Serializable;
import java.util.List;

public class EcuListStringBean implements Serializable {

    //电路上的ecu集合
    public List<String> ecuList;

    public List<String> getEcuList() {
        return ecuList;
    }

    public void setEcuList(List<String> ecuList) {
        this.ecuList = ecuList;
    }
}
