/*
 * Serializable plain holder of a path, a type string and an integer position.
 */
package com.syromex.tianmei.ui.main.my.entity;

import java.io.Serializable;

public class Advance implements Serializable {
    public String path;
    public String type;
    public int position;
}
