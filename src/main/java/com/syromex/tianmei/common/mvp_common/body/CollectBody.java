/*
 * Pairs a favorite type with the id of the favorited item. The type is meant to be one of the
 * three FAVORITE_TYPE constants, but neither the constructor nor the setter checks this, so any
 * int is kept as given.
 */
package com.syromex.tianmei.common.mvp_common.body;

import com.syromex.tianmei.base.body.BaseBody;

public class CollectBody extends BaseBody {

    /**
     * 收藏类型
     * 1 活动
     */
    public static final int FAVORITE_TYPE_ACT = 1;

    /**
     * 收藏类型
     * 2 动态
     */
    public static final int FAVORITE_TYPE_DYNAMICS = 2;

    /**
     * 收藏类型
     * 3 资讯
     */
    public static final int FAVORITE_TYPE_NEWS = 3;

    //类型
    private int favoriteType;
    //id
    private String favoriteId;

    /**
     * Example: passing FAVORITE_TYPE_NEWS stores favoriteType 3 beside the given id.
     */
    public CollectBody(int favoriteType, String favoriteId) {
        this.favoriteType = favoriteType;
        this.favoriteId = favoriteId;
    }

    public int getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }
}
