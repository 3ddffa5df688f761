/*
 * Wraps a ViewPager that fills this layout and hands all paging to an AdvancePagerAdapter, which
 * is built with the pager itself. The public methods only forward to that adapter: setData for the
 * Advance items, and setPause and setResume for playback state. Because the adapter is created in
 * every constructor, these methods can be called any time after construction.
 */
package com.syromex.tianmei.ui.main.my.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.syromex.tianmei.ui.main.my.entity.Advance;

import java.util.ArrayList;
import java.util.List;

public class AdvanceView extends RelativeLayout {

    private ViewPager viewPager;

    private List<View> views = new ArrayList<>();

    private AdvancePagerAdapter adapter;

    public AdvanceView(Context context) {
        super(context);
        initView();
    }

    public AdvanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdvanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        viewPager = new ViewPager(getContext());
        adapter = new AdvancePagerAdapter(getContext(), viewPager);
        viewPager.setAdapter(adapter);

        LayoutParams viewPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, viewPagerParams);
    }

    public void setData(List<Advance> dataList) {
        adapter.setData(dataList);
    }

    public void setPause() {
        adapter.setPause();
    }


    public void setResume() {
        adapter.setResume();
    }
}
