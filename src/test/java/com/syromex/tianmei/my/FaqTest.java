/*
 * Browses the common questions screen: categories appear as tabs, each tab's CPListFragment lists
 * its questions, and tapping one opens a CPDetailFragment over the list. Back removes the detail
 * without finishing the activity, and tapping the second tab loads the list whose "id" argument is
 * "2". find and page search the activity's fragments and one level of their child fragments,
 * repeating inside await until a match has its view.
 */
package com.syromex.tianmei.my;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.my.act.CommonProblemActivity;
import com.syromex.tianmei.ui.main.my.fragment.common_problem.CPDetailFragment;
import com.syromex.tianmei.ui.main.my.fragment.common_problem.CPListFragment;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FaqTest extends MyTestBase {

    /** Job 10: categories as tabs, their questions, and an answer opened over the list. */
    @Test
    public void browsesQuestionsByCategory() {
        MainActivity main = my();
        menu(main, "常见问题");
        CommonProblemActivity faq = next(main, CommonProblemActivity.class);
        SlidingTabLayout tabs = faq.findViewById(R.id.tl_problem);
        // The backend offers two categories, so two tabs.
        await(() -> tabs.getTabCount() == 2);
        assertEquals("车辆绑定", tabs.getTitleView(1).getText().toString());

        CPListFragment first = (CPListFragment) find(faq, CPListFragment.class);
        RecyclerView list = first.getView().findViewById(R.id.rv_problemList);
        // The first category has two questions.
        await(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        Fragment detail = find(faq, CPDetailFragment.class);
        assertEquals("在“我的”页点击头像进入个人资料，修改后点击保存。",
                ((TextView) detail.getView().findViewById(R.id.answer)).getText().toString());

        // Back must pop the detail fragment only; 602 checks the activity stays open.
        faq.onBackPressed();
        await(() -> !faq.getSupportFragmentManager().getFragments().contains(detail));
        assertEquals(false, faq.isFinishing());

        // The second category's tab lists its own questions.
        tabs.getTitleView(1).performClick();
        // Tab pages are told apart by their "id" argument, here the second category.
        RecyclerView second = page(faq, "2").getView().findViewById(R.id.rv_problemList);
        await(() -> second.getAdapter().getItemCount() == 1);
        assertEquals("如何绑定我的车辆？", ((TextView) row(second, 0).findViewById(R.id.tv_itemText)).getText().toString());
    }

    /** The question list of category id once its view exists. */
    private static Fragment page(CommonProblemActivity a, String id) {
        Fragment[] found = new Fragment[1];
        await(() -> {
            // Top-level fragments are copied into a new list so the children can be added without
            // changing the manager's own list.
            java.util.List<Fragment> all = new java.util.ArrayList<>(a.getSupportFragmentManager().getFragments());
            for (Fragment f : a.getSupportFragmentManager().getFragments()) all.addAll(f.getChildFragmentManager().getFragments());
            for (Fragment c : all) {
                // The loop goes on after a match, so the last matching fragment wins.
                if (c instanceof CPListFragment && id.equals(c.requireArguments().getString("id")) && c.getView() != null) found[0] = c;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Fragment find(CommonProblemActivity a, Class<?> cls) {
        Fragment[] found = new Fragment[1];
        await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // found[0] is set only once, so the first match wins, a fragment being checked
                // before its children.
                if (found[0] == null && cls.isInstance(f) && f.getView() != null) found[0] = f;
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (found[0] == null && cls.isInstance(c) && c.getView() != null) found[0] = c;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
