/*
 * Holds a list of maps, each keying lists of City objects by string, exposed through a plain
 * getter and setter with no copying or checks.
 */
package com.syromex.tianmei.ui.main.service.act.maintain.entity;

import com.syromex.tianmei.widget.cityPicker.model.City;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CitiesEntity {
    private ArrayList<LinkedHashMap<String, ArrayList<City>>> cities;

    public ArrayList<LinkedHashMap<String, ArrayList<City>>> getCities() {
        return cities;
    }

    public void setCities(ArrayList<LinkedHashMap<String, ArrayList<City>>> cities) {
        this.cities = cities;
    }
}
