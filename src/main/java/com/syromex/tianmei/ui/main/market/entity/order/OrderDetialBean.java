/*
 * Groups one order detail response behind getters only. The goods and the style arrive beside the
 * order, not inside it. OrderEntity.setGoods and setGoodsStyle can hand them into the order, whose
 * title, picture, style name and unit price then fall back to them.
 */
package com.syromex.tianmei.ui.main.market.entity.order;

import com.syromex.tianmei.ui.main.market.entity.GoodsEntity;
import com.syromex.tianmei.ui.main.my.entity.OrderEntity;

/**
 * Order detail response: the order, its goods and style, the shipment and the service contacts.
 */
public class OrderDetialBean {
    private OrderEntity order;
    private GoodsEntity goods;
    private GoodsEntity.GoodsStyleBean goodsStyle;
    private LogisticsBean logistics;
    private String csPhone;
    private String csQRCode;

    public OrderEntity getOrder() {
        return order;
    }

    public GoodsEntity getGoods() {
        return goods;
    }

    public GoodsEntity.GoodsStyleBean getGoodsStyle() {
        return goodsStyle;
    }

    public LogisticsBean getLogistics() {
        return logistics;
    }

    public String getCsPhone() {
        return csPhone;
    }

    public String getCsQRCode() {
        return csQRCode;
    }
}
