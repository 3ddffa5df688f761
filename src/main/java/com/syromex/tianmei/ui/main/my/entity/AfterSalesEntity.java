/*
 * Wraps one after-sales record for the after-sales list adapter and turns raw fields into display
 * values. Order code and refund amount become labelled strings, status codes become state text,
 * and the logistics list is reduced to one code, name and phone. Getters that read mallOrder or
 * mallGoods without a null check require those objects to be present. getStatus rewrites status 6
 * to 2 in place, so later reads of the field see 2.
 */
package com.syromex.tianmei.ui.main.my.entity;

import com.syromex.tianmei.ui.main.market.entity.GoodsEntity;
import com.syromex.tianmei.ui.main.market.entity.order.LogisticsBean;
import com.syromex.tianmei.ui.main.my.adapter.AfterSalesRvAdapter;

import java.math.BigDecimal;
import java.util.List;

public class AfterSalesEntity implements AfterSalesRvAdapter.IData {
    private String id;
    private String orderId;
    private String orderCode;
    private int status;
    private String afterReasonText;
    private BigDecimal amount;
    private int num;
    private String createTime;
    private List<GoodsEntity.FilesListBean> fileList;
    private List<GoodsEntity.FilesListBean> goodsFileList;
    private GoodsEntity mallGoods;
    private GoodsEntity.GoodsStyleBean mallGoodsStyle;
    private AddressEntity address;
    private int type;
    private OrderEntity mallOrder;
    private List<LogisticsBean> logisticsList;

    public List<GoodsEntity.FilesListBean> getFileList() {
        return fileList;
    }

    public OrderEntity getMallOrder() {
        return mallOrder;
    }

    public List<LogisticsBean> getLogisticsList() {
        return logisticsList;
    }

    /**
     * Picks the logistics entry to show: any type "1" entry wins over type "2", and within a type
     * the last matching entry in the list wins. Returns null for a null or empty list. Returns the
     * string "null" when the chosen type has no code or neither type occurs. E.g. entries [type 2
     * code A, type 1 code null] give "null", because a type 1 entry is present.
     */
    public String getLogisticsCode() {
        String logisticsCode = null;
        if (logisticsList != null && !logisticsList.isEmpty()) {
            boolean hasType1 = false;
            String type1 = null;
            String type2 = null;
            for (LogisticsBean logisticsBean : logisticsList) {
                if ("1".equals(logisticsBean.getType())) {
                    hasType1 = true;
                    type1 = logisticsBean.getLogisticsCode();
                } else if ("2".equals(logisticsBean.getType())) {
                    type2 = logisticsBean.getLogisticsCode();
                }
            }
            if (hasType1) {
                if (type1 != null) {
                    logisticsCode = type1;
                } else {
                    logisticsCode = "null";
                }
            } else if (type2 != null) {
                logisticsCode = type2;
            } else {
                logisticsCode = "null";
            }
        }
        return logisticsCode;
    }

    /**
     * Same selection rule as getLogisticsCode, applied to the name, so it reads the same chosen
     * entry.
     */
    public String getLogisticsName() {
        String logisticsName = null;
        if (logisticsList != null && !logisticsList.isEmpty()) {
            boolean hasType1 = false;
            String type1 = null;
            String type2 = null;
            for (LogisticsBean logisticsBean : logisticsList) {
                if ("1".equals(logisticsBean.getType())) {
                    hasType1 = true;
                    type1 = logisticsBean.getLogisticsName();
                } else if ("2".equals(logisticsBean.getType())) {
                    type2 = logisticsBean.getLogisticsName();
                }
            }
            if (hasType1) {
                if (type1 != null) {
                    logisticsName = type1;
                } else {
                    logisticsName = "null";
                }
            } else if (type2 != null) {
                logisticsName = type2;
            } else {
                logisticsName = "null";
            }
        }
        return logisticsName;
    }

    /**
     * Same selection rule again, so the phone comes from the same entry as the code and name.
     */
    public String getLogisticsPhone() {
        String logisticsPhone = null;
        if (logisticsList != null && !logisticsList.isEmpty()) {
            boolean hasType1 = false;
            String type1 = null;
            String type2 = null;
            for (LogisticsBean logisticsBean : logisticsList) {
                if ("1".equals(logisticsBean.getType())) {
                    hasType1 = true;
                    type1 = logisticsBean.getPhone();
                } else if ("2".equals(logisticsBean.getType())) {
                    type2 = logisticsBean.getPhone();
                }
            }
            if (hasType1) {
                if (type1 != null) {
                    logisticsPhone = type1;
                } else {
                    logisticsPhone = "null";
                }
            } else if (type2 != null) {
                logisticsPhone = type2;
            } else {
                logisticsPhone = "null";
            }
        }
        return logisticsPhone;
    }

    public int getType() {
        return type;
    }

    public String getAfterReasonText() {
        return afterReasonText;
    }

    public int getStatus() {
        // Status 6 is folded into 2 and written back to the field, so this getter has a side
        // effect. getOrderStateText maps 2 and 6 to the same text, so it gives the same label
        // whether it runs before or after this call.
        if (status == 6) {
            status = 2;
        }
        return status;
    }

    public AddressEntity getAddress() {
        return address;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String getOrderCode() {
        // Adds a fixed label before the raw code, and getOrderCode2 returns the code without it. A
        // null code is formatted as the text "null".
        return String.format("订单编号:%s", orderCode);
    }

    public String getOrderCode2() {
        return orderCode;
    }

    @Override
    public String getTime() {
        return createTime;
    }

    @Override
    public String getPicUrl() {
        // Only the first goods file is used. fileList is a separate list exposed through
        // getFileList.
        if (goodsFileList != null && !goodsFileList.isEmpty()) {
            return goodsFileList.get(0).getUrl();
        }
        return "";
    }

    @Override
    public String getTitle() {
        if (mallGoods != null) {
            // The padding would prepend length*4+6 HTML non-breaking-space entities, e.g. 14 for a
            // two-character tag. Because getBelongText in this class returns null, the goods name
            // comes back unpadded. A missing mallGoods yields the fixed off-shelf label instead.
            String tagSpace = "&#160;";
            String style = mallGoods.getName();
            if (getBelongText() != null) {
                StringBuilder temp = new StringBuilder();
                for (int i = 0; i < getBelongText().length() * 4 + 6; i++) {
                    temp.append(tagSpace);
                }
                style = temp.append(style).toString();
            }

            return style;
        }
        return "已下架";
    }

    @Override
    public int getBelong() {
        // Throws NullPointerException when the record has no mallOrder; getAfterSalesStatus has
        // the same requirement.
        return mallOrder.getBelong();
    }

    @Override
    public int getBelongBgDrawable() {
        // Requires mallGoods to be non-null, unlike getTitle, which checks for it.
        return mallGoods.getBelongBgDrawable();
    }

    @Override
    public int getBelongTextColor() {
        return mallGoods.getBelongTextColor();
    }

    @Override
    public int getCount() {
        return num;
    }

    @Override
    public String getReturnPrice() {
        if (amount != null) {
            // The BigDecimal is printed through its toString, so an amount of 12.50 shows as
            // 12.50. A null amount shows three question marks in place of the number.
            return String.format("退款：%s元", amount);
        }
        return String.format("退款：%s元", "???");
    }

    public String getReturnPrice2() {
        if (amount != null) {
            return String.format("%s元", amount);
        }
        return String.format("%s元", "???");
    }

    @Override
    public String getOrderStateText() {
        String orderState = "";
        // Codes outside 1 to 6, including 0, give an empty string.
        switch (status) {
            case 1:
                orderState = "审核中";
                break;
            case 2:
            case 6:
                orderState = "处理中";
                break;
            case 3:
                orderState = "已完成";
                break;
            case 4:
                orderState = "已驳回";
                break;
            case 5:
                orderState = "已关闭";
                break;
        }
        return orderState;
    }

    @Override
    public int getAfterSalesStatus() {
        return mallOrder.getAfterSalesStatus();
    }

    @Override
    public String getBelongText() {
        return null;
    }

    @Override
    public String getNextText() {
        return "查看详情";
    }

    @Override
    public boolean isShowBelongTag() {
        return false;
    }
}
