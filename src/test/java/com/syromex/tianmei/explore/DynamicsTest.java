/*
 * Two scenarios run on the dynamics feed (Explore tab 3). The first reports a feed item through
 * its share menu, then opens the item to comment, reply, like, follow its author and collect it
 * from the toolbar's more menu, checking a backend row or a shown label after each step. The
 * second writes a root comment with five replies on dynamic 302 straight into the backend. It then
 * checks that the detail screen folds the thread to three replies plus a summary row, that the
 * thread screen lists all five, and that a reply to a reply is stored under the root. All typing
 * goes through NewsTest.send.
 */
package com.syromex.tianmei.explore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.ActionsDialogFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.CommentsActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicsFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.ReportActivity;
import com.syromex.tianmei.widget.Toolbar;

import org.junit.Test;

import static com.syromex.tianmei.explore.NewsTest.send;
import static com.syromex.tianmei.explore.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 23: the dynamics feed, a dynamic's detail and its comment threads. */
public class DynamicsTest extends ExploreTestBase {

    @Test
    public void feedReportThenDetailCommentReplyLikeFollowCollect() {
        String uid = signIn2("13800000023");
        MainActivity main = explore();
        DynamicsFragment feed = tab(main, 3, DynamicsFragment.class);
        RecyclerView list = feed.getView().findViewById(R.id.dynamics);
        await(() -> "精选动态".equals(text(row(list, 0), R.id.title)));
        // The row position is looked up once and used for both the report and the click into the
        // detail, so the feed must keep this item in place between the two.
        int at = find(list, R.id.title, "刚提车，求推荐好用的脚垫。");

        row(list, at).findViewById(R.id.share).performClick();
        ActionsDialogFragment actions = dialog(feed.getChildFragmentManager(), "actions");
        actions.getView().findViewById(R.id.report_parent).performClick();
        ReportActivity report = next(main, ReportActivity.class);
        ((EditText) report.findViewById(R.id.input)).setText("广告内容");
        report.findViewById(R.id.button_submit).performClick();
        await(report::isFinishing);
        // The complaint is stored with objId 303, the same id later checked as the collected
        // favorite, and this user must have exactly one.
        assertEquals(1, backend.count("complaints", o -> uid.equals(str(o, "userId")) && "303".equals(str(o, "objId"))));

        row(list, at).performClick();
        DynamicActivity detail = next(main, DynamicActivity.class);
        RecyclerView comments = detail.findViewById(R.id.comments);
        // Row 0 of the detail list is the header, which holds the comment count label and the
        // author's follow button; a fresh dynamic shows zero comments.
        await(() -> "最近评论 (0)".equals(text(row(comments, 0), R.id.label_comment)));
        detail.findViewById(R.id.input_parent).performClick();
        send(detail, "推荐原厂的");
        // After one comment the adapter holds three items: the header, the new comment at position
        // 1, and one further row.
        await(() -> comments.getAdapter().getItemCount() == 3 && "推荐原厂的".equals(text(row(comments, 1), R.id.content)));
        // Clicking a comment row opens the comment dialog as a reply, so the reply shows in that
        // row's nested append_comments list rather than as a new top-level row.
        row(comments, 1).performClick();
        send(detail, "谢谢");
        await(() -> row(comments, 1).<RecyclerView>findViewById(R.id.append_comments).getAdapter().getItemCount() == 1);

        // The like control is looked up within the input's parent, so the count read below is the
        // bottom bar's own.
        View bar = (View) detail.findViewById(R.id.input_parent).getParent();
        bar.findViewById(R.id.thumb_up_parent).performClick();
        await(() -> "1".equals(text(bar, R.id.thumb_up)));
        row(comments, 0).findViewById(R.id.action_follow).performClick();
        await(() -> "已关注".equals(text(row(comments, 0), R.id.action_follow)));

        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        ((ViewGroup) toolbar.getChildAt(3)).getChildAt(1).performClick(); // the "more" action
        ActionsDialogFragment more = dialog(detail.getSupportFragmentManager(), "actions");
        more.getView().findViewById(R.id.collect_parent).performClick();
        await(() -> backend.count("favorites", o -> uid.equals(str(o, "userId")) && "303".equals(str(o, "favoriteId"))) == 1);
    }

    @Test
    public void longThreadOpensAndTakesAReplyToAReply() {
        signIn("13800000123");
        // a thread of five replies on dynamic 302, as other users left them
        JsonObject root = backend.insert("comments", comment(null, "冬天怎么预热电池？"));
        String rootId = str(root, "id");
        for (int i = 1; i <= 5; i++) backend.insert("comments", comment(rootId, "回复" + i));

        MainActivity main = explore();
        DynamicsFragment feed = tab(main, 3, DynamicsFragment.class);
        RecyclerView list = feed.getView().findViewById(R.id.dynamics);
        row(list, find(list, R.id.title, "分享一个冬季预热电池的小技巧。")).performClick();
        DynamicActivity detail = next(main, DynamicActivity.class);
        RecyclerView comments = detail.findViewById(R.id.comments);
        // Looked up again until it holds: the comments may load again and move the row meanwhile.
        RecyclerView[] replies = new RecyclerView[1];
        await(() -> (replies[0] = row(comments, find(comments, R.id.content, "冬天怎么预热电池？")).findViewById(R.id.append_comments)) != null
                && replies[0].getAdapter().getItemCount() == 4); // three replies and "共 5 条回复 >"
        // Position 3 is the summary row after the three shown replies; it opens the full thread
        // from the detail activity, so next() is given detail, not main.
        row(replies[0], 3).performClick();

        CommentsActivity thread = next(detail, CommentsActivity.class);
        RecyclerView all = thread.findViewById(R.id.comments);
        // The thread screen's header counts all five seeded replies, not just the three shown
        // inline.
        assertEquals("共 5 条回复", text(row(all, 0), R.id.label_comment));
        int reply = find(all, R.id.content, "回复3");
        row(all, reply).performClick();
        send(thread, "我也想知道");
        JsonObject[] sent = new JsonObject[1];
        await(() -> (sent[0] = backend.first("comments", o -> "我也想知道".equals(str(o, "content")))) != null);
        // A reply to a reply is stored under the root, with commentId equal to rootId, while
        // replyObjId points at the reply it answers.
        assertEquals(rootId, str(sent[0], "commentId"));
        assertTrue(str(backend.byId("comments", str(sent[0], "replyObjId")), "content").equals("回复3"));
        // The new reply shows at position 1, straight under the header.
        await(() -> "我也想知道".equals(text(row(all, 1), R.id.content)));
    }

    /**
     * Builds a comment as the backend stores it: on info 302 of infoType 2, by user 9001, with no
     * favorites; a null commentId makes it a root, any other value places it under that root.
     */
    private static JsonObject comment(String commentId, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("infoType", 2);
        c.addProperty("infoId", "302");
        c.addProperty("commentId", commentId);
        c.addProperty("userId", "9001");
        c.addProperty("content", content);
        c.addProperty("favoriteCount", 0);
        return c;
    }
}
