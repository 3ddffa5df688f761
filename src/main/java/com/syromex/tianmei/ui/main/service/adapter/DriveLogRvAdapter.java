/*
 * Renders driving-log rows from any object implementing IData. It shows three styled metrics, a
 * normal-or-fault badge, the start and end time, and the start and end addresses.
 */
package com.syromex.tianmei.ui.main.service.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.utils.MethodUtils;

import java.util.List;

public class DriveLogRvAdapter extends BaseQuickAdapter<DriveLogRvAdapter.IData, BaseViewHolder> {
    public DriveLogRvAdapter(@Nullable List<IData> data) {
        super(R.layout.item_driving_log_content_new,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IData item) {
        TextView distanceTv = helper.getView(R.id.distance);
        TextView driveTimeTv = helper.getView(R.id.drive_time);
        TextView consumeTv = helper.getView(R.id.consume);
        // Distance, drive time and the energy message each pass through
        // MethodUtils.colorSpanBeforeKey with the keys "k", "m" and "k" and colour #B3B5B8; the
        // energy text comes from getEnergyMessage, not getConsume.
        distanceTv.setText(MethodUtils.colorSpanBeforeKey(item.getDistance(), "k", "#B3B5B8"));
        driveTimeTv.setText(MethodUtils.colorSpanBeforeKey(item.getDriveTime(), "m", "#B3B5B8"));
        consumeTv.setText(MethodUtils.colorSpanBeforeKey(item.getEnergyMessage(), "k", "#B3B5B8"));
        TextView drivingDescTv = helper.getView(R.id.driving_desc);
        // Only an alarm status of 0 counts as normal. The same test picks both the badge text and
        // its light-blue or grey background and text colour, so any non-zero value shows the fault
        // style.
        drivingDescTv.setText(item.getAlarmStatus() == 0 ? "行驶正常" : "有故障");
        if (item.getAlarmStatus() == 0) {
            drivingDescTv.setBackgroundResource(R.drawable.bg_action_border_light_blue);
            drivingDescTv.setTextColor(getContext().getResources().getColor(R.color.tm_00b8d1));
        } else {
            drivingDescTv.setBackgroundResource(R.drawable.bg_action_border_gray);
            drivingDescTv.setTextColor(getContext().getResources().getColor(R.color.tm_999999));
        }

        helper.setText( R.id.startEndTime, item.getStartEndTime() );
        helper.setText( R.id.startAddress, item.getStartAddress() );
        helper.setText( R.id.endAddress, item.getEndAddress() );
    }
    /**
     * Row contract this adapter reads. getId and getConsume are part of it but are not read in
     * convert.
     */
    public interface IData {
        long getId();
        String getDistance();
        String getDriveTime();
        String getConsume();
        int getAlarmStatus();
        String getEnergyMessage();
        String getStartEndTime();
        String getStartAddress();
        String getEndAddress();
    }

}
