/*
 * Checks the Explore home: the six tab titles in order, then the recommend feed's sections, where
 * each section's header must come before its items. On one dynamic by a given author it follows,
 * likes and shares, checking the backend's follow and share rows and the labels shown. It then
 * uses the campaigns header's "more" to jump to tab 4, and ends by moving the pager away and back
 * so a page whose view was dropped must be shown again.
 */
package com.syromex.tianmei.explore;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.ActionsDialogFragment;
import com.syromex.tianmei.ui.main.explore.recommend.RecommendFragment;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 20: the Explore home, its tabs from the special list and the recommend feed's actions. */
public class RecommendTest extends ExploreTestBase {

    @Test
    public void recommendFeedFollowsLikesSharesAndMovesOn() {
        String uid = signIn2("13800000020");
        MainActivity main = explore();
        SlidingTabLayout tabs = main.findViewById(R.id.tl_explore);
        String[] titles = {"推荐", "资讯", "视频", "动态", "活动", "冬季用车"};
        // The titles must appear in exactly this order; the last is a special topic's name.
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTitleView(i).getText().toString());

        RecommendFragment recommend = tab(main, 0, RecommendFragment.class);
        RecyclerView list = recommend.getView().findViewById(R.id.rv_recommend);
        // 热门资讯 (hot news), 热门活动 (hot campaigns), 推荐动态 (boutique dynamics), in this order
        assertEquals(0, find(list, R.id.title, "热门资讯"));
        int campaigns = find(list, R.id.title, "热门活动"), dynamics = find(list, R.id.title, "推荐动态");
        // Each item must come before the next section's header, which places it inside its own
        // section.
        assertTrue(find(list, R.id.tv_itemNewsTitle, "冬季用车保养指南") < campaigns);
        assertTrue(find(list, R.id.tv_campaignTitle, "春季自驾试乘活动") < dynamics);
        // The author's dynamic must come after the dynamics header; its position is kept while the
        // row view is fetched again at each step.
        int at = find(list, R.id.name, "车主小王");
        assertTrue(at > dynamics);
        View dynamic = row(list, at);

        dynamic.findViewById(R.id.action_follow).performClick();
        // The row is fetched again rather than reusing dynamic, since the list may rebind the row
        // after the follow.
        await(() -> "已关注".equals(text(row(list, at), R.id.action_follow)));
        // Exactly one follow from this user to user 9001 must be stored.
        assertEquals(1, backend.count("follows", o -> uid.equals(str(o, "userId")) && "9001".equals(str(o, "followUserId"))));

        row(list, at).findViewById(R.id.thumb_up_parent).performClick();
        await(() -> "1".equals(text(row(list, at), R.id.thumb_up)));

        row(list, at).findViewById(R.id.share).performClick();
        ActionsDialogFragment actions = dialog(recommend.getChildFragmentManager(), "actions");
        actions.getView().findViewById(R.id.wechat_parent).performClick();
        await(() -> backend.count("shares", o -> uid.equals(str(o, "userId"))) == 1);

        row(list, campaigns).performClick(); // 热门活动 "more": the campaigns tab
        await(() -> tabs.getCurrentTab() == 4);
        ViewPager pager = main.findViewById(R.id.vp_explore);
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(1, false); // swiped back to a page whose view had left the pager's window
        await(() -> pager.getCurrentItem() == 1);
    }

    /**
     * Unlike NewsTest.text, this throws when the row lacks the view, which fails the test at once.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
