/*
 * Checks two display rules under Robolectric: the labels DateUtil.parse2TimeSub gives row
 * timestamps, and which index entry SideIndexBar reports as a touch moves down it. Times are built
 * relative to the current clock, and the bar gets a fixed layout, so the expected values hold on
 * any run.
 */
package com.syromex.tianmei.utils;

import android.view.MotionEvent;
import android.view.View;

import com.syromex.tianmei.widget.cityPicker.view.SideIndexBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The rules that list rows and the city index rest on. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /**
     * Formats the moment ms milliseconds before now in the rows' pattern. The pattern has no
     * milliseconds, so callers add a second to keep a value such as five minutes from falling just
     * short.
     */
    private static String ago(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - ms));
    }

    @Test
    public void rowTimesAreRelativeForAMonthThenADate() {
        long minute = 60_000L;
        assertEquals("刚刚", DateUtil.parse2TimeSub(ago(10_000), null));
        assertEquals("5分钟前", DateUtil.parse2TimeSub(ago(5 * minute + 1000), null));
        assertEquals("3小时前", DateUtil.parse2TimeSub(null, ago(3 * 60 * minute + 1000)));
        String old = ago(40L * 24 * 60 * minute);
        // Forty days back is past the relative range, so the expected label is old.substring(0,
        // 10), the yyyy-MM-dd part.
        assertEquals(old.substring(0, 10), DateUtil.parse2TimeSub(old, ago(minute)));
    }

    @Test
    public void indexBarReportsTheLetterUnderTheFinger() {
        SideIndexBar bar = new SideIndexBar(RuntimeEnvironment.getApplication());
        List<String> letters = new ArrayList<>();
        bar.setOnIndexChangedListener((index, position) -> letters.add(index));
        // 28 entries ("当前", "热门", A-Z) over 280 px: 10 px each.
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 280);
        // With 10 px bands, y=25 falls in band 2, which is "A" after "当前" and "热门". y=5 falls in
        // band 0. y=500 lies below the bar, and the test expects the last entry, "Z".
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 25, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 5, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 500, 0));
        assertEquals(List.of("A", "当前", "Z"), letters);
    }
}
