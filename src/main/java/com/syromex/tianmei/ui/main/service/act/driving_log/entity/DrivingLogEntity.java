/*
 * Holds one drive record and turns its raw fields into display strings for the drive-log list
 * adapter through the IData interface. Start and end times are stored as longs and formatted with
 * one date pattern. Distance, duration, energy and charge values arrive as strings and only get
 * unit text added, so no numbers are parsed here.
 */
package com.syromex.tianmei.ui.main.service.act.driving_log.entity;

import com.syromex.tianmei.ui.main.service.adapter.DriveLogRvAdapter;
import com.syromex.tianmei.utils.DateUtil;

import java.util.Locale;

public class DrivingLogEntity implements DriveLogRvAdapter.IData {
    private long id;
    private String vin;
    private long startTime;
    private long endTime;
    private String startLocation;
    private String startSoc;
    private String endLocation;
    private String endSoc;
    private String driveMileage;
    private String energy;
    private String driveTime;
    private String energyMessage;
    private int alarmStatus;

    @Override
    public String getStartEndTime() {
        // Both ends use the same minute-precision "yyyy.MM.dd HH:mm" pattern, joined by " - " into
        // one range string.
        return String.format("%s - %s", DateUtil.parseLongToString("yyyy.MM.dd HH:mm", startTime), DateUtil.parseLongToString("yyyy.MM.dd HH:mm", endTime));
    }

    @Override
    public int getAlarmStatus() {
        return alarmStatus;
    }

    @Override
    public String getStartAddress() {
        return startLocation;
    }

    @Override
    public String getEndAddress() {
        return endLocation;
    }

    @Override
    public String getDistance() {
        // The mileage string is inserted unchanged, so a null mileage prints as "nullkm" because
        // %s writes null literally.
        return String.format("%skm", driveMileage);
    }


    @Override
    public String getDriveTime() {
        return String.format("%smin", driveTime);
    }

    @Override
    public String getConsume() {
        // Produces, for example, "12.5kW·h(80-60)" from energy "12.5", startSoc "80" and endSoc
        // "60". All three values are inserted unchanged.
        return String.format(Locale.CHINA,"%skW·h(%s-%s)", energy, startSoc, endSoc);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getEnergyMessage() {
        return energyMessage;
    }
}
