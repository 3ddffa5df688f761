package com.syromex.tianmei.ui.main.market.entity.order;

/**
 * The author of a goods review.
 */
public class UserBean {
    private String picUrl;
    private String nickName;

    public String getPicUrl() {
        return picUrl;
    }

    public String getNickName() {
        return nickName;
    }
}
