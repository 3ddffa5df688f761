/*
 * Wraps a follow relation and forwards every UserAdapter.Dummy call to the embedded User when one
 * is present. Without a User it falls back to fixed values. Those are followId as the id, true for
 * followed, a placeholder name and false for isMale. Every other getter returns null.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.entity;

import com.syromex.tianmei.ui.main.explore.dynamics.adapter.UserAdapter;

import java.util.List;

public class FollowUser implements UserAdapter.Dummy {
    private String id;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private String sysOrgCode;
    private String followId;
    private String userId;
    private User user;

    @Override
    public String getId() {
        // followId is used as the id only when no User object came with the record.
        if (user != null) return user.getId();
        return followId;
    }

    @Override
    public boolean hasFollowed() {
        if (user != null) {
            return user.hasFollowed();
        }
        return true;
    }

    /**
     * Has no effect without a User, so hasFollowed still returns true for such a record after a
     * toggle.
     */
    @Override
    public void setHasFollowed(int hasFollowed) {
        if (user != null) {
            user.setHasFollowed(hasFollowed);
        }
    }

    @Override
    public String getRole() {
        if (user != null) return user.getRole();
        return null;

    }

    @Override
    public String getName() {
        if (user != null) return user.getName();
        // Shows a fixed placeholder name instead of null when the user is missing.
        return "不详";
    }

    @Override
    public String getPortrait() {
        if (user != null) return user.getPortrait();
        return null;
    }

    @Override
    public String getThumbUp() {
        if (user != null) return user.getThumbUp();
        return null;
    }

    @Override
    public String getFollow() {
        if (user != null) return user.getFollow();
        return null;
    }

    @Override
    public String getFan() {
        if (user != null) return user.getFan();
        return null;
    }

    @Override
    public String getPostCount() {
        if (user != null) return user.getPostCount();
        return null;
    }

    @Override
    public List<Dynamic> getDynamics() {
        if (user != null) return user.getDynamics();
        return null;
    }

    @Override
    public boolean isMale() {
        return user != null && user.isMale();
    }
}
