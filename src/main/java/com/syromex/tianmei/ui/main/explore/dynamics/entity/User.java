/*
 * Adapts a user record, filled from its private fields, to the UserAdapter.Dummy display
 * interface. Each override derives one display value from one or more fields, such as a name with
 * a fallback, counters turned into strings, a role label and a follow flag. Among the shown
 * members, the follow flag is the only field changed after construction, through setHasFollowed.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.entity;

import android.text.TextUtils;

import com.syromex.tianmei.ui.main.explore.dynamics.adapter.UserAdapter;
import com.syromex.tianmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class User implements UserAdapter.Dummy {
    private String id;
    private String userName;
    private String phone;
    private String idCard;
    private String password;
    private String picUrl;
    private String realName;
    private Integer sex;
    private String birth;
    private String nickName;
    private String integral;
    private String type;
    private String age;
    private String economicMan;
    private String address;
    private String isReal;
    private String lastLoginTime;
    private String createBy;
    private String updateBy;
    private String sysOrgCode;
    private String createTime;
    private String updateTime;
    private String introduction;
    private String carMaster;
    private String area;
    private String areaStr;
    private Integer favoriteNum;
    private Integer followNum;
    private Integer beFollowNum;
    private ArrayList<Dynamic> articleList;
    private String articleNum;
    private String delFlag;
    /**
     * 是否已关注
     */
    private int isFollow;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean hasFollowed() {
        // Only the value 1 counts as followed. The default 0, or any other number stored through
        // setHasFollowed such as 2, reads as not followed.
        return isFollow == 1;
    }

    @Override
    public void setHasFollowed(int followed) {
        isFollow = followed;
    }

    @Override
    public String getRole() {
        // Returns the fixed role label only when carMaster is exactly the string "1". A null
        // carMaster, "0" or any other value gives an empty string.
        return TextUtils.equals("1", carMaster) ? "车主" : "";
    }

    @Override
    public String getName() {
        return Utils.checkString(nickName, userName);
    }

    @Override
    public String getPortrait() {
        return picUrl;
    }

    @Override
    public String getThumbUp() {
        return Utils.checkString(favoriteNum);
    }

    @Override
    public String getFollow() {
        return Utils.checkString(followNum);
    }

    @Override
    public String getFan() {
        return Utils.checkString(beFollowNum);
    }

    @Override
    public String getPostCount() {
        // Counted from the loaded articleList rather than the articleNum field. A null list gives
        // "0", and a list of three articles gives "3".
        return String.valueOf(articleList != null ? articleList.size() : 0);
    }

    @Override
    public List<Dynamic> getDynamics() {
        return articleList;
    }

    @Override
    public boolean isMale() {
        // A missing sex value is treated like 0, so both null and 0 return true, while any other
        // number such as 1 returns false. Checking for null first also keeps a null Integer from
        // being unboxed in the comparison.
        return sex == null || sex == 0;
    }
}
