/*
 * Checks following back from the fans list and unfollowing from the fan's home page. A second
 * account is prepared through api() with a nickname, one post and a follow of the signed-in user,
 * and then the UI is driven from the My tab. The follow button's text, read from string resources,
 * is the visible state on both screens. The empty following list and queryPageList confirm that
 * the unfollow reached the backend.
 */
package com.syromex.tianmei.my;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.HomeActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.UsersActivity;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FollowTest extends MyTestBase {

    /** Job 14: a fan is followed back from the fans list, and unfollowed again from the fan's home page. */
    @Test
    public void followsBackAFanAndUnfollowsFromHomePage() throws Exception {
        String me = "13700080061", fan = "13700080062";
        signIn(me);
        api(fan, "usr/user/editForApp", "{\"nickName\":\"老李\",\"sex\":0}");
        api(fan, "content/article/addOne", "{\"content\":\"周末自驾去海边\"}");
        // userId(me) gives the id the backend assigned to me, which the fan's follow request
        // names.
        api(fan, "usr/follow/addOrDelete", "{\"followUserId\":\"" + userId(me) + "\"}");
        // Read from resources so the expected labels match the app's own strings.
        String followBack = getString(R.string.action_has_followed_plus), follow = getString(R.string.action_follow_plus);

        MainActivity main = my();
        main.findViewById(R.id.fans_parent).performClick();
        UsersActivity fans = next(main, UsersActivity.class);
        RecyclerView list = fans.findViewById(R.id.users);
        await(() -> list.getAdapter().getItemCount() == 2); // the fan and the load-more footer
        assertEquals("老李", text(row(list, 0), R.id.name));
        assertEquals(follow, text(row(list, 0), R.id.action_follow));
        row(list, 0).findViewById(R.id.action_follow).performClick();
        // The label changes only after the backend answers, so it is polled.
        await(() -> followBack.equals(text(row(list, 0), R.id.action_follow)));

        row(list, 0).performClick();
        HomeActivity home = next(fans, HomeActivity.class);
        RecyclerView posts = home.findViewById(R.id.dynamics);
        await(() -> posts.getAdapter().getItemCount() == 3); // header, the post and the load-more footer
        assertEquals("他的发布", text(row(posts, 0), R.id.label_post));
        // The fan's header count reads "1": the follow-back just made.
        assertEquals("1", text(row(posts, 0), R.id.fan));
        assertEquals("周末自驾去海边", text(row(posts, 1), R.id.title));
        TextView action = home.findViewById(R.id.action_follow);
        // The home page starts in the followed state carried over from the fans list.
        assertEquals(followBack, action.getText().toString());
        action.performClick();
        await(() -> follow.contentEquals(action.getText()));

        // The following list is opened from the still-live main activity after the unfollow.
        main.findViewById(R.id.follow_parent).performClick();
        UsersActivity following = next(main, UsersActivity.class);
        RefreshLayout state = following.findViewById(R.id.refresh);
        // An EMPTY refresh state is the UI's view of zero followed users; the api() count checks
        // the backend agrees.
        await(() -> state.getState() == RefreshLayout.State.EMPTY);
        assertEquals(0, api(me, "usr/follow/queryPageList", "{}").getAsJsonArray("result").size());
    }

    /**
     * Resources come from Robolectric's application, as no activity is needed for a string.
     */
    private static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
