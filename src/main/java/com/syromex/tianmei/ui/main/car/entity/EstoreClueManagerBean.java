package com.syromex.tianmei.ui.main.car.entity;

import java.util.List;

/**
 * The e-store roles of a phone number (getRolesByPhone); empty when it has none.
 */
public class EstoreClueManagerBean {
    private List<String> result;

    public List<String> getResult() {
        return result;
    }
}
