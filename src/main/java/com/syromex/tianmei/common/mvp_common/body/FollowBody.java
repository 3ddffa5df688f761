package com.syromex.tianmei.common.mvp_common.body;

/**
 * 关注/取消关注: the user to follow or unfollow.
 */
public class FollowBody {
    private String followUserId;

    public FollowBody(String followUserId) {
        this.followUserId = followUserId;
    }
}
