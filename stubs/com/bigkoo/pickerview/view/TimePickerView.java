// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served by any registry): wheels for the
// fields chosen by setType (year, month, day, hour, minute, second), each limited so the date stays within
// setRangDate (1900-2100 when no range is set); submit delivers the Date.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final WheelView[] wheels = new WheelView[6];
    private final int[] low = new int[6];
    private final int[] high = {-1, -1, -1, -1, -1, -1};
    private final Calendar current = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options, "timepicker");
        if (options.date != null) current.setTimeInMillis(options.date.getTimeInMillis());
        for (int k = 0; k < 6; k++) {
            if (!options.type[k]) continue;
            wheels[k] = addWheel(false);
            wheels[k].setOnItemSelectedListener(index -> refresh());
        }
        refresh();
    }

    /** Reads the wheels, clamps every field to what the range allows given the fields above it, and redraws. */
    private void refresh() {
        int[] want = new int[6];
        for (int k = 0; k < 6; k++) {
            want[k] = wheels[k] != null && high[k] >= 0 ? low[k] + wheels[k].getCurrentItem() : current.get(FIELDS[k]);
        }
        Calendar start = options.startDate, end = options.endDate;
        boolean atStart = start != null, atEnd = end != null;
        current.set(Calendar.DAY_OF_MONTH, 1); // so changing year/month cannot roll the date over
        for (int k = 0; k < 6; k++) {
            int f = FIELDS[k];
            int lo = atStart ? start.get(f) : f == Calendar.YEAR ? 1900 : current.getActualMinimum(f);
            int hi = atEnd ? end.get(f) : f == Calendar.YEAR ? 2100 : current.getActualMaximum(f);
            int v = Math.max(lo, Math.min(want[k], hi));
            current.set(f, v);
            atStart &= v == lo;
            atEnd &= v == hi;
            if (wheels[k] != null) {
                if (lo != low[k] || hi != high[k]) {
                    List<Integer> values = new ArrayList<>();
                    for (int i = lo; i <= hi; i++) values.add(f == Calendar.MONTH ? i + 1 : i);
                    low[k] = lo;
                    high[k] = hi;
                    wheels[k].setItems(values, options.timeLabels[k]);
                }
                wheels[k].setCurrentItem(v - lo);
            }
        }
    }

    @Override
    public void returnData() {
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(current.getTime(), clickView);
    }
}
