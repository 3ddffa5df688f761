/*
 * Immutable holder for one parking-direction choice: the constructor sets all four fields once and
 * there are no setters, so a list of directions can be built once and handed around without any
 * entry changing underneath its users.
 */
package com.syromex.tianmei.ui.main.car.entity;

/**
 * One parking direction offered by ParkActivity. id is the code sent with pickDirection.
 */
public class Direction {
    private final String id;
    private final String label;
    private final int imageRes;
    private final boolean enable;

    public Direction(String id, String label, int imageRes, boolean enable) {
        this.id = id;
        this.label = label;
        this.imageRes = imageRes;
        this.enable = enable;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isEnable() {
        return enable;
    }
}
