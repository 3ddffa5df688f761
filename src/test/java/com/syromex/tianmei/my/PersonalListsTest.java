/*
 * Exercises three personal lists under the My tab: collected news and campaigns, campaigns signed
 * up for, and the orders hub. publish() clones seeded backend items under new ids. api() calls
 * then tie those items to the user, and shows() searches each row's view tree for the item's title
 * through has(). The orders test checks only the started intent: a ShoppingLinkActivity whose Link
 * URL ends with the stored login token.
 */
package com.syromex.tianmei.my;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.ShoppingLinkActivity;
import com.syromex.tianmei.ui.main.explore.campaign.CampaignFragment;
import com.syromex.tianmei.ui.main.explore.news.NewsFragment;
import com.syromex.tianmei.ui.main.my.act.MyCampaignActivity;
import com.syromex.tianmei.ui.main.my.act.MyCollectActivity;
import com.syromex.tianmei.ui.main.my.act.message.MyOrderListActivity;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalListsTest extends MyTestBase {

    /** Job 12: collected news and campaigns show under their tabs. */
    @Test
    public void showsCollections() throws Exception {
        String phone = "13700080071";
        signIn(phone);
        // "101" and "203" are seeded template ids; the clones get new ids and these titles.
        String news = publish("news", "101", "收藏的资讯"), campaign = publish("campaigns", "203", "收藏的活动");
        // favoriteType 3 is used with the news item and 1 with the campaign.
        api(phone, "usr/favorite/addOrDelete", "{\"favoriteType\":3,\"favoriteId\":\"" + news + "\"}");
        api(phone, "usr/favorite/addOrDelete", "{\"favoriteType\":1,\"favoriteId\":\"" + campaign + "\"}");
        MainActivity main = my();
        main.findViewById(R.id.collect_parent).performClick();
        MyCollectActivity collect = next(main, MyCollectActivity.class);
        // The collect screen has three tabs; only the news and campaign fragments are searched.
        assertEquals(3, ((SlidingTabLayout) collect.findViewById(R.id.tl_collect)).getTabCount());
        assertTrue(shows(list(collect, NewsFragment.class, R.id.rv_news), "收藏的资讯"));
        assertTrue(shows(list(collect, CampaignFragment.class, R.id.rv_campaign), "收藏的活动"));
    }

    /** Job 13: the campaigns the user signed up for. */
    @Test
    public void showsSignedUpCampaigns() throws Exception {
        String phone = "13700080072";
        signIn(phone);
        String campaign = publish("campaigns", "201", "报名的活动");
        // Signing up is done through api() with the same phone the app is signed in with.
        api(phone, "activity/activitySign/add", "{\"activityId\":\"" + campaign + "\",\"name\":\"赵六\",\"phone\":\"" + phone + "\",\"address\":\"上海\"}");
        MainActivity main = my();
        menu(main, "我的活动");
        MyCampaignActivity mine = next(main, MyCampaignActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_content);
        await(() -> list.getAdapter().getItemCount() == 2); // the campaign and the load-more footer
        assertTrue(shows(list, "报名的活动"));
    }

    /** Job 18: the orders hub opens the store's order page with the user's token. */
    @Test
    public void ordersHubOpensStoreOrders() {
        signIn("13700080073");
        MainActivity main = my();
        menu(main, "我的订单");
        MyOrderListActivity orders = next(main, MyOrderListActivity.class);
        orders.findViewById(R.id.ll_goods_order).performClick();
        // The intent is read directly instead of through next(), as ShoppingLinkActivity is never
        // built.
        Intent page = shadowOf(orders).getNextStartedActivity();
        assertEquals(ShoppingLinkActivity.class.getName(), page.getComponent().getClassName());
        Link link = page.getParcelableExtra("link");
        // The URL is expected to end with the order list route plus the current LOGIN_TOKEN from
        // SpManager.
        assertTrue(link.getUrl().endsWith("#/orderList?from=app&token=" + SpManager.getInstance().getString("LOGIN_TOKEN")));
    }

    /** A copy of a seeded item under a new id and title, as the back office would publish it. */
    private static String publish(String coll, String template, String title) {
        synchronized (backend) {
            // deepCopy leaves the seeded template untouched in the collection.
            JsonObject o = backend.byId(coll, template).deepCopy();
            o.addProperty("id", String.valueOf(backend.newId()));
            o.addProperty("title", title);
            // signNum is reset to 0 on the copy.
            o.addProperty("signNum", 0);
            // The clone is added within the same lock as the read, so the copy and insert happen
            // together.
            backend.coll(coll).add(o);
            return o.get("id").getAsString();
        }
    }

    private static RecyclerView list(MyCollectActivity a, Class<? extends Fragment> cls, int id) {
        Fragment[] found = new Fragment[1];
        await(() -> {
            // The loop does not break, so the last matching fragment with a view wins.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return found[0].getView().findViewById(id);
    }

    /** True once a row of list shows text. */
    private static boolean shows(RecyclerView list, String text) {
        // Each pass lays out rows through row() and checks them for the text.
        await(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (has(row(list, i), text)) return true;
            return false;
        });
        // The result is fixed at true; the actual check is the await that must pass before this
        // line is reached.
        return true;
    }

    /**
     * A depth-first walk: a TextView matches on its exact text, and a ViewGroup matches if any
     * child does.
     */
    private static boolean has(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (has(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
