package com.syromex.tianmei.market;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.market.act.GoodsDetailActivity;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class BrowseGoodsTest extends MarketTestBase {

    @Test
    public void browsesGroupsAndOpensGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rd_market).performClick();
        await(() -> main.findViewById(R.id.tab_layout) != null);
        SlidingTabLayout tabs = main.findViewById(R.id.tab_layout);
        await(() -> tabs.getTabCount() == 3);
        assertEquals("积分商城", tabs.getTitleView(2).getText().toString());
        ViewPager pager = main.findViewById(R.id.viewPager);
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.rv_content);
        row(list, 0).performClick();
        GoodsDetailActivity detail = next(main, GoodsDetailActivity.class);
        TextView price = detail.findViewById(R.id.price_pro);
        await(() -> price.getText().toString().equals("299.00元"));
    }
}
