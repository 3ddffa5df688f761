/*
 * Searches from the Explore search screen, first by a word typed and sent with Enter, then by
 * tapping a hot word. Expected tab counts are not fixed: count tallies backend items whose field
 * contains the word, so a title like 资讯(n) follows the seed data. A search screen opened
 * afterwards must list both words in its history, newest first.
 */
package com.syromex.tianmei.explore;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.explore.search.ExploreSearchActivity;
import com.syromex.tianmei.widget.FlowLayout;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;

import static com.syromex.tianmei.explore.NewsTest.text;
import static org.junit.Assert.assertEquals;

/** Job 26: search news, dynamics and campaigns by a typed word or a hot word; the word goes to the history. */
public class SearchTest extends ExploreTestBase {

    @Test
    public void searchesByTypedAndHotWords() {
        MainActivity main = explore();
        main.findViewById(R.id.et_exploreInput).performClick();
        ExploreSearchActivity search = next(main, ExploreSearchActivity.class);
        FlowLayout hot = search.findViewById(R.id.flowL_hot);
        // Two hot words must load; the second one is tapped below.
        await(() -> hot.getChildCount() == 2);
        SlidingTabLayout tabs = search.findViewById(R.id.tl_exploreSearch);

        EditText input = search.findViewById(R.id.et_exploreSearch);
        input.setText("冬季");
        // Both a key down and a key up are sent, making a full Enter press.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        await(() -> title(tabs, 0).equals("资讯(" + count("news", "title", "冬季") + ")")
                && title(tabs, 1).equals("动态(" + count("articles", "content", "冬季") + ")")
                && title(tabs, 2).equals("活动(" + count("campaigns", "title", "冬季") + ")"));
        // The news list is found inside the pager, where each result tab has its own list.
        RecyclerView news = search.findViewById(R.id.vp_exploreSearch).findViewById(R.id.rv_news);
        find(news, R.id.tv_itemNewsTitle, "冬季用车保养指南");

        hot.getChildAt(1).performClick(); // 自驾
        await(() -> title(tabs, 0).equals("资讯(" + count("news", "title", "自驾") + ")")
                && title(tabs, 2).equals("活动(" + count("campaigns", "title", "自驾") + ")"));
        // Tapping a hot word also puts the word in the input.
        assertEquals("自驾", input.getText().toString());
        main.findViewById(R.id.et_exploreInput).performClick(); // the next search screen shows the history
        FlowLayout kept = next(main, ExploreSearchActivity.class).findViewById(R.id.flowL_history);
        // Newest first: the tapped hot word at 0, the typed word at 1.
        assertEquals("自驾", ((TextView) kept.getChildAt(0)).getText().toString());
        assertEquals("冬季", ((TextView) kept.getChildAt(1)).getText().toString());
    }

    /** How many items of coll have word in field (what the search must find). */
    private static int count(String coll, String field, String word) {
        // A missing field counts as no match instead of throwing; with two news titles containing
        // the word, the first tab must read 资讯(2).
        return backend.count(coll, o -> str(o, field) != null && str(o, field).contains(word));
    }

    private static String title(SlidingTabLayout tabs, int i) {
        return tabs.getTitleView(i).getText().toString();
    }
}
