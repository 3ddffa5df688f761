package com.syromex.tianmei.my;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.my.act.FeedbackDetailActivity;
import com.syromex.tianmei.ui.main.my.act.message.MessageActivity;
import com.syromex.tianmei.ui.main.my.act.message.MessageItemActivity;

import org.junit.Test;

import backend.My;

import static org.junit.Assert.assertEquals;

public class MessageTest extends MyTestBase {

    /** Job 7: a reply to the user's feedback arrives as an unread notice that opens the feedback. */
    @Test
    public void noticeOfFeedbackReplyOpensIt() throws Exception {
        String phone = "13700080041";
        signIn(phone);
        String id = api(phone, "baseFeedback/add", "{\"content\":\"导航偶尔卡顿\",\"typeId\":\"1\",\"type\":1}")
                .getAsJsonObject("result").get("id").getAsString();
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
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_plCount).getVisibility());
        row.findViewById(R.id.cl_content).performClick();
        FeedbackDetailActivity detail = next(notices, FeedbackDetailActivity.class);
        TextView reply = detail.findViewById(R.id.reply);
        await(() -> "已在新版本中修复".contentEquals(reply.getText()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reply_parent).getVisibility());

        // Once listed the notice counts as read.
        assertEquals(0, api(phone, "usr/message/getMessageInfoCount", "{}").getAsJsonObject("result").get("count").getAsInt());
    }
}
