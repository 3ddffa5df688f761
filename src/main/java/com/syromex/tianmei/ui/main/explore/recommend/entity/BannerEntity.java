package com.syromex.tianmei.ui.main.explore.recommend.entity;

/**
 * A banner slide. type says what a click opens: 1 news, 2 campaign, 3 goods (all by goodsId),
 * 4 dynamic (by id), 5 the link.
 */
public class BannerEntity {
    private String id;
    private int type;
    private String goodsId;
    private String title;
    private String link;
    private String cover;

    public BannerEntity() {
    }

    /**
     * A picture-only slide, e.g. one goods image.
     */
    public BannerEntity(String cover) {
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getCover() {
        return cover;
    }
}
