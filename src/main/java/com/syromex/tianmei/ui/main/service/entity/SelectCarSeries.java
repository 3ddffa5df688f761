/*
 * Holds a list of car series together with the one currently selected, with plain getters and
 * setters and no check that the selection belongs to the list.
 */
package com.syromex.tianmei.ui.main.service.entity;

import java.util.List;

public class SelectCarSeries {

    private List<CarSeriesEntity> carSeries;
    private CarSeriesEntity selCarSeries;

    public List<CarSeriesEntity> getCarSeries() {
        return carSeries;
    }

    public void setCarSeries(List<CarSeriesEntity> carSeries) {
        this.carSeries = carSeries;
    }

    public CarSeriesEntity getSelCarSeries() {
        return selCarSeries;
    }

    public void setSelCarSeries(CarSeriesEntity selCarSeries) {
        this.selCarSeries = selCarSeries;
    }
}
