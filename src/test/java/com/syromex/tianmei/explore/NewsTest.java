/*
 * Follows news from the Explore news tab (index 1) into a category screen and a news detail, and
 * in a second test from the special-topic tab (index 5) into a detail. The first test takes
 * expected numbers from the backend instead of fixing them: the category total is counted from
 * news with categoryId 12, and the read count must rise by one from its value before the visit. It
 * also holds send and text, which the other Explore tests import. send drives the comment dialog
 * and then waits until it can be opened again; text reads a label from a row.
 */
package com.syromex.tianmei.explore;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.CommentDialogFragment;
import com.syromex.tianmei.ui.main.explore.news.NewsFragment;
import com.syromex.tianmei.ui.main.explore.news.act.NewsCategoryActivity;
import com.syromex.tianmei.ui.main.explore.news.act.NewsDetailActivity;
import com.syromex.tianmei.ui.main.explore.special.SpecialFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 21: news by category, a news item's detail with read count, collect, comment and reply; a special topic. */
public class NewsTest extends ExploreTestBase {

    @Test
    public void newsCategoryDetailCollectCommentAndReply() {
        String uid = signIn2("13800000021");
        // Read before the detail opens: other tests in the run also open news 101, so the expected
        // value is the current count plus one, e.g. 7 before gives "8".
        String read = String.valueOf(Integer.parseInt(str(backend.byId("news", "101"), "readCount")) + 1); // other tests read it too
        MainActivity main = explore();
        NewsFragment news = tab(main, 1, NewsFragment.class);
        RecyclerView categories = news.getView().findViewById(R.id.category);
        int use = find(categories, R.id.tv_itemNewsHeader1, "用车");
        RecyclerView list = news.getView().findViewById(R.id.rv_news);
        // Waits until the main news list has loaded this item; the position it answers is not
        // used.
        find(list, R.id.tv_itemNewsMainTitle, "家用充电桩安装须知");
        row(categories, use).performClick();

        NewsCategoryActivity category = next(main, NewsCategoryActivity.class);
        TextView total = category.findViewById(R.id.tv_newsCategoryTotalCount);
        // The expected total comes from the backend, so if five items have categoryId 12 the
        // header must read 共5篇内容.
        int inUse = backend.count("news", o -> "12".equals(str(o, "categoryId")));
        await(() -> ("共" + inUse + "篇内容").equals(total.getText().toString()));
        RecyclerView inCategory = category.findViewById(R.id.rv_newsCategory);
        row(inCategory, find(inCategory, R.id.tv_itemNewsTitle, "冬季用车保养指南")).performClick();

        NewsDetailActivity detail = next(category, NewsDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_newsDetailTitle);
        await(() -> "冬季用车保养指南".equals(title.getText().toString()));
        // Opening the detail must record one read in the backend, not only on screen.
        await(() -> read.equals(str(backend.byId("news", "101"), "readCount")));

        detail.findViewById(R.id.iv_newsDetailCollect).performClick();
        await(() -> backend.count("favorites", o -> uid.equals(str(o, "userId")) && "101".equals(str(o, "favoriteId"))) == 1);

        detail.findViewById(R.id.action_comment).performClick();
        send(detail, "保养提醒很及时");
        RecyclerView comments = detail.findViewById(R.id.commentsNewsDetail);
        // Unlike the dynamic detail, the new comment sits at position 0 here, and the list holds
        // two items.
        await(() -> comments.getAdapter().getItemCount() == 2 && "保养提醒很及时".equals(text(row(comments, 0), R.id.content)));

        row(comments, 0).performClick(); // reply to the comment
        send(detail, "同感");
        // The reply goes into the comment's nested list, and the commentCount of "2" counts the
        // comment and the reply together.
        await(() -> row(comments, 0).<RecyclerView>findViewById(R.id.append_comments).getAdapter().getItemCount() == 1);
        assertEquals("2", str(backend.byId("news", "101"), "commentCount"));
    }

    @Test
    public void specialTopicListsItsNews() {
        MainActivity main = explore();
        SpecialFragment special = tab(main, 5, SpecialFragment.class);
        RecyclerView list = special.getView().findViewById(R.id.rv_campaign);
        row(list, find(list, R.id.tv_itemNewsTitle, "长途自驾前的检查清单")).performClick();
        NewsDetailActivity detail = next(main, NewsDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_newsDetailTitle);
        await(() -> "长途自驾前的检查清单".equals(title.getText().toString()));
    }

    /** Types text into the comment dialog the activity shows and sends it. */
    static void send(FragmentActivity activity, String text) {
        // The dialog is found by its "comment" tag, so the caller must already have asked the
        // screen to open it, by a comment button or a row click.
        CommentDialogFragment dialog = dialog(activity.getSupportFragmentManager(), "comment");
        ((EditText) dialog.getView().findViewById(R.id.input)).setText(text);
        dialog.getView().findViewById(R.id.action_comment).performClick();
        // Waits until the dialog is removed, so the next send cannot find this same dialog under
        // the tag.
        await(() -> !dialog.isAdded());
        try {
            Thread.sleep(600); // the dialog ignores being opened again within 500 ms (a double tap)
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the view id in row (null when the row has none, e.g. the list's footer). */
    static String text(View row, int id) {
        TextView v = row.findViewById(id);
        // Answers null instead of throwing, so await conditions can test rows that lack this view.
        return v == null ? null : v.getText().toString();
    }
}
