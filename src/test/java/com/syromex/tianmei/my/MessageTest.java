/*
 * Covers the message center reached from the My tab's message icon. In the first test an author's
 * post is made through api(), another user comments on it through the Explore feed UI, and the
 * author then finds a comment badge, the comment row and a zero unread count. In the second,
 * feedback added through api() gets a reply via My.replyFeedback. That reply surfaces as a notice
 * that opens FeedbackDetailActivity with the reply text. signIn switches the app's user between
 * steps, and badges are waited on because their counts come from the backend.
 */
package com.syromex.tianmei.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicsFragment;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;
import com.syromex.tianmei.ui.main.my.act.FeedbackDetailActivity;
import com.syromex.tianmei.ui.main.my.act.message.MessageActivity;
import com.syromex.tianmei.ui.main.my.act.message.MessageItemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.My;

import static org.junit.Assert.assertEquals;

public class MessageTest extends MyTestBase {

    /** Job 7: a comment on another user's dynamic arrives as that user's unread comment message. */
    @Test
    public void commentOnADynamicIsItsAuthorsMessage() throws Exception {
        String author = "13700080044";
        // Posted as the author through api(), without the author ever signing in on the app.
        api(author, "content/article/addOne", "{\"content\":\"提车第一天\",\"categoryId\":\"21\"}");

        // Another user finds the dynamic in the Explore feed and comments on it.
        signIn("13700080045");
        // A plain MainActivity is built rather than my(), because the Explore tab is wanted here.
        MainActivity explore = Robolectric.buildActivity(MainActivity.class).setup().get();
        explore.findViewById(R.id.rd_explore).performClick();
        SlidingTabLayout tabs = explore.findViewById(R.id.tl_explore);
        await(() -> tabs.getTabCount() == 6);
        // Tab index 3 is the fourth of the six tabs; the feed is then found by its fragment type,
        // not by the index.
        tabs.setCurrentTab(3);
        // A one-element array lets the lambda store the fragment, since captured locals must be
        // effectively final.
        Fragment[] feed = new Fragment[1];
        await(() -> (feed[0] = explore.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicsFragment && f.getView() != null).findFirst().orElse(null)) != null);
        RecyclerView posts = feed[0].getView().findViewById(R.id.dynamics);
        // -1 means not found. Each await pass rescans from row 0 and stops at the first row whose
        // title matches.
        int[] at = {-1};
        await(() -> {
            for (int i = 0; i < posts.getAdapter().getItemCount() && at[0] < 0; i++) {
                // Rows without a title view, such as a footer, yield null and are passed over.
                TextView title = row(posts, i).findViewById(R.id.title);
                if (title != null && "提车第一天".contentEquals(title.getText())) at[0] = i;
            }
            return at[0] >= 0;
        });
        row(posts, at[0]).performClick();
        DynamicActivity post = next(explore, DynamicActivity.class);
        post.findViewById(R.id.input_parent).performClick();
        await(() -> post.getSupportFragmentManager().findFragmentByTag("comment") != null
                && post.getSupportFragmentManager().findFragmentByTag("comment").getView() != null);
        DialogFragment comment = (DialogFragment) post.getSupportFragmentManager().findFragmentByTag("comment");
        ((EditText) comment.getView().findViewById(R.id.input)).setText("恭喜提车");
        comment.getView().findViewById(R.id.action_comment).performClick();
        // The comment dialog leaves the fragment manager once the comment has been sent.
        await(() -> !comment.isAdded());

        // The author sees an unread comment and reads it.
        signIn(author);
        MainActivity main = my();
        main.findViewById(R.id.iv_my_message).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        View badge = messages.findViewById(R.id.tv_plCount);
        await(() -> badge.getVisibility() == View.VISIBLE);
        // The likes badge is INVISIBLE rather than GONE, as no like was made.
        assertEquals(View.INVISIBLE, messages.findViewById(R.id.tv_dzCount).getVisibility());
        messages.findViewById(R.id.comments).performClick();
        MessageItemActivity list = next(messages, MessageItemActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        await(() -> rows.getAdapter().getItemCount() == 2); // the message and the load-more footer
        View row = row(rows, 0);
        // The default name is "用户" plus the last four digits of the phone: 13700080045 gives
        // "用户0045".
        assertEquals("用户0045", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("评论我：恭喜提车", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("提车第一天", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // After the list is shown, the unread count for messageType=1 drops to 0.
        assertEquals(0, api(author, "usr/message/messageNum?messageType=1", null).get("result").getAsInt());
    }

    /** Job 7: a reply to the user's feedback arrives as an unread notice that opens the feedback. */
    @Test
    public void noticeOfFeedbackReplyOpensIt() throws Exception {
        String phone = "13700080041";
        signIn(phone);
        String id = api(phone, "baseFeedback/add", "{\"content\":\"导航偶尔卡顿\",\"typeId\":\"1\",\"type\":1}")
                .getAsJsonObject("result").get("id").getAsString();
        // The reply is written on the backend directly, not through an api() call.
        My.replyFeedback(backend, id, "已在新版本中修复");

        MainActivity main = my();
        main.findViewById(R.id.iv_my_message).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        View badge = messages.findViewById(R.id.tv_tzCount);
        await(() -> badge.getVisibility() == View.VISIBLE);
        messages.findViewById(R.id.notice).performClick();
        MessageItemActivity notices = next(messages, MessageItemActivity.class);
        RecyclerView list = notices.findViewById(R.id.rv_list);
        await(() -> list.getAdapter().getItemCount() == 2); // the notice and the load-more footer
        View row = row(list, 0);
        assertEquals("意见反馈回复", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        // On the notice row, tv_plCount is the visible unread marker.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_plCount).getVisibility());
        // The click goes to the row's cl_content, which opens the feedback it refers to.
        row.findViewById(R.id.cl_content).performClick();
        FeedbackDetailActivity detail = next(notices, FeedbackDetailActivity.class);
        TextView reply = detail.findViewById(R.id.reply);
        await(() -> "已在新版本中修复".contentEquals(reply.getText()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reply_parent).getVisibility());

        // Once listed the notice counts as read.
        assertEquals(0, api(phone, "usr/message/getMessageInfoCount", "{}").getAsJsonObject("result").get("count").getAsInt());
    }
}
