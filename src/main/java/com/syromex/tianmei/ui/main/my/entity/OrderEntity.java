/*
 * Serves an order both as a Serializable bean and as an OrderListAdapter row. Most interface
 * methods are views over the raw fields. status becomes a label, colours and the row button, and
 * orderType with the amounts becomes price text through the shared formatPrice. Title, picture,
 * style name and belong text fall back to goods and goodsStyle when the order's own field is null.
 * Those fallbacks and the style unit price therefore only work after setGoods and setGoodsStyle
 * have been called.
 */
package com.syromex.tianmei.ui.main.my.entity;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.market.entity.GoodsEntity;
import com.syromex.tianmei.ui.main.market.entity.invoice.InvoicesBean;
import com.syromex.tianmei.ui.main.my.adapter.OrderListAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A mall order, as a list row and inside the order detail. orderType is how it is paid (1 cash,
 * 2 points, 3 both); status is the order state (30 unpaid, 1 to ship, 2 shipped, 3 received,
 * 4 done, 5 refunded, 6 cancelled, 7 to 17 after-sales steps). orderAttribute "2" marks a
 * recharge order. The detail hands goods and goodsStyle in with the setters.
 */
public class OrderEntity implements OrderListAdapter.IData, Serializable {
    /**
     * Indexed directly by status. Index 0 is a blank placeholder and 1 to 17 follow the state
     * numbers, while status 30 is handled outside the table.
     */
    private static final String[] STATE_TEXT = {"", "待发货", "已发货", "已收货", "已完成", "已退款", "已取消",
            "退换中", "退换货售后通过", "寄回中", "退换已发货", "退换货售后被拒绝", "退货售后中", "退货同意",
            "退货用户寄回", "退货拒绝", "向优品推送中", "等待退款"};

    private String id;
    private String orderCode;
    private String goodsId;
    private String title;
    private String picUrl;
    private String goodsStyleName;
    private int num;
    private int status;
    private int orderType;
    private int paymentType;
    private String orderAttribute;
    private int belong;
    private String belongText;
    /**
     * Null when absent, and formatPrice then prints it as ¥0.
     */
    private BigDecimal totalCash;
    /**
     * Whole points. getShowPrice divides it by num with integer division.
     */
    private int totalIntegral;
    private BigDecimal postagePrice;
    private String remarks;
    private String dealer;
    private String vin;
    private int isComment;
    private int isAfterSales;
    private String afterSalesId;
    private int afterSalesStatus;
    private String createTime;
    private String paymentTime;
    private String updateTime;
    private AddressEntity address;
    private InvoicesBean mallInvoice;
    /**
     * goods has a setter but no getter. Both goods and goodsStyle only feed the fallbacks, and
     * goodsStyle also feeds getShowPrice.
     */
    private GoodsEntity goods;
    private GoodsEntity.GoodsStyleBean goodsStyle;

    public String getId() {
        return id;
    }

    /**
     * getId, getOrderId and getOrderSn all return the same id.
     */
    @Override
    public String getOrderId() {
        return id;
    }

    /**
     * The key OrderDetailActivity loads the order by, i.e. the order id.
     */
    @Override
    public String getOrderSn() {
        return id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getGoodsId() {
        return goodsId;
    }

    @Override
    public String getTitle() {
        // A list row carries its own title. A detail order may not, so the goods description
        // stands in, and if both are missing the result is null.
        if (title == null && goods != null) {
            return goods.getProDesc();
        }
        return title;
    }

    @Override
    public String getGoodsPicUrl() {
        // Falls back to the first file of the goods. A null or empty file list leaves the result
        // null.
        if (picUrl == null && goods != null && goods.getFilesList() != null && !goods.getFilesList().isEmpty()) {
            return goods.getFilesList().get(0).getUrl();
        }
        return picUrl;
    }

    @Override
    public String getStyleName() {
        if (goodsStyleName == null && goodsStyle != null) {
            return goodsStyle.getStyleName();
        }
        return goodsStyleName;
    }

    public int getNum() {
        return num;
    }

    @Override
    public int getCount() {
        return num;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int getOrderState() {
        return status;
    }

    @Override
    public String getOrderStateStr() {
        if (status == 30) {
            return "待支付";
        }
        // Example: status 5 gives "已退款". Status 0, negative values, and 18 or above other than 30
        // give an empty label.
        return status > 0 && status < STATE_TEXT.length ? STATE_TEXT[status] : "";
    }

    /**
     * Open orders (unpaid to received, and done) in the accent colour, closed or after-sales ones grey.
     */
    @Override
    public int getOrderStateTextColor() {
        return (status >= 1 && status <= 4) || status == 30 ? R.color.colorPrimaryLight : R.color.mk_txt_9;
    }

    /**
     * The row button, as on the detail screen: cancel (1), confirm receipt (2), after-sales (3),
     * review (4), pay (30); other states show the detail.
     */
    @Override
    public String getActionPayText() {
        switch (status) {
            case 1:
                return "取消订单";
            case 2:
                return "确认收货";
            case 3:
                // At status 3, isAfterSales 1 means a case already exists, so the button opens it
                // instead of starting a new one.
                return isAfterSales == 1 ? "售后详情" : "申请售后";
            case 4:
                return "评价晒单";
            case 30:
                return "立即支付";
            default:
                return "查看详情";
        }
    }

    private boolean isActionStressed() {
        // Confirm receipt, review and pay get the filled blue button with white text. Every other
        // state, cancel included, gets the grey border with dark text.
        return status == 2 || status == 4 || status == 30;
    }

    @Override
    public int getActionPayBgDrawable() {
        return isActionStressed() ? R.drawable.bg_action_border_full_blue : R.drawable.bg_action_border_gray;
    }

    @Override
    public int getActionPayTextColor() {
        return isActionStressed() ? R.color.white : R.color.tm_333333;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getOrderAttribute() {
        return orderAttribute;
    }

    @Override
    public String getorderAttributeId() {
        return orderAttribute;
    }

    @Override
    public int getBelong() {
        return belong;
    }

    @Override
    public boolean isShowBelongTag() {
        // The tag shows only for non-empty text, whether that text comes from the order or from
        // the goods.
        String text = getBelongText();
        return text != null && !text.isEmpty();
    }

    @Override
    public String getBelongText() {
        if (belongText == null && goods != null) {
            return goods.getBelongText();
        }
        return belongText;
    }

    @Override
    public int getBelongTextColor() {
        return R.color.tm_4A9CD6;
    }

    @Override
    public int getBelongBgDrawable() {
        return R.drawable.bg_tag_blue;
    }

    public BigDecimal getTotalCash() {
        return totalCash;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public BigDecimal getPostagePrice() {
        return postagePrice;
    }

    /**
     * The unit price by order type, e.g. "¥12.50", "300积分" or "300积分 + ¥12.50"; from the style when
     * known, else the order total divided by the count.
     */
    @Override
    public String getShowPrice() {
        BigDecimal cash;
        int integral;
        // A known style gives the unit price directly, with no division.
        if (goodsStyle != null) {
            cash = goodsStyle.getCashPrice();
            integral = goodsStyle.getIntegralPrice();
        } else {
            // num 0 is raised to 1 so the division never fails. Example: totalCash 25.00,
            // totalIntegral 600 and num 2 give 12.50 and 300. Points are truncated, so 601 over 2
            // also gives 300.
            int n = Math.max(num, 1);
            // Cash is rounded half up to 2 decimals, so 10.00 over 3 gives 3.33.
            cash = totalCash == null ? null : totalCash.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP);
            integral = totalIntegral / n;
        }
        return formatPrice(cash, integral);
    }

    /**
     * What the order costs in all, in the format of getShowPrice.
     */
    @Override
    public String getPayPrice() {
        return formatPrice(totalCash, totalIntegral);
    }

    private String formatPrice(BigDecimal cash, int integral) {
        // A null amount prints as ¥0. BigDecimal keeps its own scale, so 12.5 prints as "¥12.5"
        // and 12.50 as "¥12.50".
        String money = "¥" + (cash == null ? BigDecimal.ZERO : cash);
        switch (orderType) {
            case 2:
                // A points order shows only points unless it has a positive cash part. Then 300
                // points and 12.50 give "300积分 + ¥12.50", while 0 points gives just "¥12.50".
                if (cash != null && cash.signum() > 0) return integral > 0 ? integral + "积分 + " + money : money;
                return integral + "积分";
            case 3:
                // A combined order always shows both parts, even "0积分 + ¥0".
                return integral + "积分 + " + money;
            default:
                // Cash orders (1) and any unknown type show the money only.
                return money;
        }
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDealer() {
        return dealer;
    }

    public String getVin() {
        return vin;
    }

    @Override
    public int getIsComment() {
        return isComment;
    }

    @Override
    public int getIsAfterSales() {
        return isAfterSales;
    }

    @Override
    public String getAfterSalesId() {
        return afterSalesId;
    }

    @Override
    public int getAfterSalesStatus() {
        return afterSalesStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String getTime() {
        return createTime;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public AddressEntity getAddress() {
        return address;
    }

    public InvoicesBean getMallInvoice() {
        return mallInvoice;
    }

    public void setGoods(GoodsEntity goods) {
        this.goods = goods;
    }

    public GoodsEntity.GoodsStyleBean getGoodsStyle() {
        return goodsStyle;
    }

    public void setGoodsStyle(GoodsEntity.GoodsStyleBean goodsStyle) {
        this.goodsStyle = goodsStyle;
    }
}
