/*
 * Browses the market tab. The first test waits for three category tabs, opens group 401 from the
 * second tab, and checks the goods list, the detail's price and comment count, the style picker,
 * the comments screen and the call-center dial intent. The second test sets the first style of
 * goods 501 to zero stock and checks that the picker opens with no style selected. It restores the
 * stock in finally so other tests see the original data.
 */
package com.syromex.tianmei.market;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.market.GoodsCategoryFragment;
import com.syromex.tianmei.ui.main.market.act.GoodsCommentsActivity;
import com.syromex.tianmei.ui.main.market.act.GoodsDetailActivity;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class BrowseGoodsTest extends MarketTestBase {

    @Test
    public void browsesAGroupAndTheGoodsDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rd_market).performClick();
        // tab_layout exists only after the market page is inflated. The null check comes first so
        // the cast is never applied to a missing view.
        await(() -> main.findViewById(R.id.tab_layout) != null && ((SlidingTabLayout) main.findViewById(R.id.tab_layout)).getTabCount() == 3);
        SlidingTabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("车载精品", tabs.getTitleView(1).getText().toString());
        tabs.getTitleView(1).performClick();
        // A one-element array lets the lambda hand the found fragment back to the test.
        Fragment[] group = new Fragment[1];
        await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Matched by its ID argument and a created view, because other category fragments
                // sit in the same manager.
                if (f instanceof GoodsCategoryFragment && "401".equals(f.requireArguments().getString("ID")) && f.getView() != null) group[0] = f;
            }
            return group[0] != null;
        });
        RecyclerView list = group[0].requireView().findViewById(R.id.rv_content);
        assertEquals("全包围脚垫", text(row(list, 1), R.id.desc_pro));
        row(list, 0).performClick();
        GoodsDetailActivity detail = next(main, GoodsDetailActivity.class);
        await(() -> text(detail, R.id.price_pro).equals("299.00元") && text(detail, R.id.tv_commentsCount).equals("用户评价(1)"));

        // The sold-out style cannot be picked.
        detail.findViewById(R.id.select_parent).performClick();
        DialogFragment picker = (DialogFragment) dialog(detail, "goods_picker");
        ViewGroup styles = picker.getDialog().findViewById(R.id.flow_style);
        // Child 1 is the sold-out style. After the tap, the picker label must still show the style
        // chosen before.
        styles.getChildAt(1).performClick();
        assertEquals("标准版", text(picker.getDialog().getWindow().getDecorView(), R.id.tv_pickerStyle));
        picker.getDialog().findViewById(R.id.iv_close).performClick();

        detail.findViewById(R.id.comments_parent).performClick();
        GoodsCommentsActivity comments = next(detail, GoodsCommentsActivity.class);
        assertEquals("车主小王", text(row(comments.findViewById(R.id.rv_content), 0), R.id.tv_name));

        detail.findViewById(R.id.iv_call_center).performClick();
        DialogFragment callCenter = (DialogFragment) dialog(detail, "callCenterDialog");
        callCenter.getDialog().findViewById(R.id.tv_call_center_phone).performClick();
        // The phone number is passed as a tel: URI in an ACTION_DIAL intent, which opens the
        // dialer rather than placing the call.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void soldOutPreselectedStyleLeavesEveryStyleUnselected() {
        JsonObject first = backend.byId("goods", "501").getAsJsonArray("styles").get(0).getAsJsonObject();
        int stock = first.get("stock").getAsInt();
        first.addProperty("stock", 0); // both styles sold out now
        try {
            GoodsDetailActivity detail = openGoods(0, "299.00元");
            detail.findViewById(R.id.select_parent).performClick();
            DialogFragment picker = (DialogFragment) dialog(detail, "goods_picker");
            ViewGroup styles = picker.getDialog().findViewById(R.id.flow_style);
            assertFalse(styles.getChildAt(0).isSelected());
            assertFalse(styles.getChildAt(1).isSelected());
            assertEquals("", text(picker.getDialog().getWindow().getDecorView(), R.id.tv_pickerStyle));
        } finally {
            first.addProperty("stock", stock);
        }
    }
}
