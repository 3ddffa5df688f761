/*
 * Opens a video from the Explore videos tab (index 2) and checks its counters and actions. Opening
 * counts one play, liking moves the like count to 1, and a comment plus a reply make the comment
 * count 2. Download starts an activity with the video's URL as the intent data and raises video
 * 401's downloadCount in the backend.
 */
package com.syromex.tianmei.explore;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.explore.videos.VideosFragment;
import com.syromex.tianmei.ui.main.explore.videos.act.VideoDetailActivity;

import org.junit.Test;

import static com.syromex.tianmei.explore.NewsTest.send;
import static com.syromex.tianmei.explore.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: the video list, a video's detail with play count, like, comment, reply and download. */
public class VideosTest extends ExploreTestBase {

    @Test
    public void videoPlaysLikesCommentsAndDownloads() {
        signIn("13800000022");
        MainActivity main = explore();
        VideosFragment videos = tab(main, 2, VideosFragment.class);
        RecyclerView list = videos.getView().findViewById(R.id.rv_news);
        row(list, find(list, R.id.tv_title, "新车功能介绍")).performClick();

        VideoDetailActivity detail = next(main, VideoDetailActivity.class);
        TextView counts = detail.findViewById(R.id.tv_num);
        await(() -> "1播放 / 0点赞".equals(counts.getText().toString())); // the opening play was counted
        detail.findViewById(R.id.ll_is_like).performClick();
        TextView like = detail.findViewById(R.id.tv_like);
        await(() -> "已赞".equals(like.getText().toString()) && "1播放 / 1点赞".equals(counts.getText().toString()));

        detail.findViewById(R.id.action_comment).performClick();
        send(detail, "讲得很清楚");
        RecyclerView comments = detail.findViewById(R.id.commentsNewsDetail);
        await(() -> comments.getAdapter().getItemCount() == 2 && "讲得很清楚".equals(text(row(comments, 0), R.id.content)));
        // The reply dialog opens from the row's ll_comment part, not from the whole row as in the
        // news detail.
        row(comments, 0).findViewById(R.id.ll_comment).performClick();
        send(detail, "谢谢");
        await(() -> row(comments, 0).<RecyclerView>findViewById(R.id.append_comments).getAdapter().getItemCount() == 1);
        // The count includes the reply, so one comment and one reply read "2".
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_comment_num)).getText().toString());

        detail.findViewById(R.id.ll_download).performClick();
        // The started intent is only read, not run, so its data holds the URL the download hands
        // on.
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals("https://static.example/video/401.mp4", view.getDataString());
        await(() -> "1".equals(str(backend.byId("videos", "401"), "downloadCount")));
    }
}
