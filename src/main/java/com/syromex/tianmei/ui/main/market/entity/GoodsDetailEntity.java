/*
 * Holds a goods detail response: the goods, its styles, customer service contacts, the user's
 * points and a rate. getPrice builds the price label from the goods type and whichever style is
 * marked selected, so the label follows any change in style selection.
 */
package com.syromex.tianmei.ui.main.market.entity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class GoodsDetailEntity {

    private GoodsEntity goods;

    private List<GoodsEntity.GoodsStyleBean> goodsStyleList;

    private String csPhone;

    private String price;

    private Integer userIntegral;
    private BigDecimal rate;

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public Integer getUserIntegral() {
        return userIntegral;
    }

    public void setUserIntegral(Integer userIntegral) {
        this.userIntegral = userIntegral;
    }

    private String csQRCode;

    public String getCsPhone() {
        return csPhone;
    }

    public void setCsPhone(String csPhone) {
        this.csPhone = csPhone;
    }

    public String getCsQRCode() {
        return csQRCode;
    }

    public void setCsQRCode(String csQRCode) {
        this.csQRCode = csQRCode;
    }

    /**
     * Scans the styles in order and formats the first selected one by goods type: 1 gives cash in
     * 元, 2 gives points in 积分, 3 gives both. For example, type 3 with cash 12.5 and points 300
     * gives "12.5元 + 300积分". The type belongs to the goods, not the style, so for any other type
     * no selected style produces a label.
     */
    public String getPrice() {
        if (goods != null && goodsStyleList != null && !goodsStyleList.isEmpty()) {
            for (int i = 0; i < goodsStyleList.size(); i++) {
                GoodsEntity.GoodsStyleBean goodsStyleBean = goodsStyleList.get(i);
                if (goodsStyleBean.isSelect()) {
                    if (goods.getType() == 1) {
                        return String.format("%s元", goodsStyleBean.getCashPrice());
                    } else if (goods.getType() == 2) {
                        return String.format("%s积分", goodsStyleBean.getIntegralPrice());
                    } else if (goods.getType() == 3) {
                        return String.format(Locale.CHINA, "%s元 + %d积分", goodsStyleBean.getCashPrice(), goodsStyleBean.getIntegralPrice());
                    }
                }
            }
        }
        // Reached when the goods or the styles are missing, no style is selected, or the type is
        // not 1 to 3, giving the placeholder label "???元".
        return String.format("%s元", "???");
    }

    public GoodsEntity getGoods() {
        return goods;
    }

    public void setGoods(GoodsEntity goods) {
        this.goods = goods;
    }

    public List<GoodsEntity.GoodsStyleBean> getGoodsStyleList() {
        return goodsStyleList;
    }

    public void setGoodsStyleList(List<GoodsEntity.GoodsStyleBean> goodsStyleList) {
        this.goodsStyleList = goodsStyleList;
    }
}
