/*
 * Carries the data for placing a mall order as plain get/set properties with no logic of their
 * own. It covers what is bought (goods, style, quantity), what it costs (points, cash, postage,
 * rate) and where it goes (address id, invoice), plus display and contact data such as title,
 * picture, customer service phone and QR code. It extends BaseBody and is Serializable. Every
 * non-transient field must therefore be serializable for a whole object to be written: String and
 * BigDecimal are, and a non-null mallInvoice needs InvoicesBean to be too, or writing fails with
 * NotSerializableException.
 */
package com.syromex.tianmei.ui.main.market.body;

import com.syromex.tianmei.base.body.BaseBody;
import com.syromex.tianmei.ui.main.market.entity.invoice.InvoicesBean;

import java.io.Serializable;
import java.math.BigDecimal;

public class AddOrderBody extends BaseBody implements Serializable {
    private String goodsId;//商品Id
    private String goodsStyleId;//商品样式Id
    /**
     * The primitive int fields (num, totalIntegral, paymentType, orderType, belong) start at 0
     * when never set, so an unset value looks the same as an explicit zero.
     */
    private int num;//数量
    private int totalIntegral;//积分
    /**
     * Kept as BigDecimal so an amount such as 12.50 keeps its exact decimal value; it stays null
     * until setTotalCash is called.
     */
    private BigDecimal totalCash;//现金
    private String remarks;//留言信息

    private String title;//标题
    private String picUrl;//图片地址
    private String goodsStyleName;//商品样式名称
    private int paymentType;//支付方式
    private int orderType;//变动类型

    private String addressId;//地址id
    /**
     * Read and written only through getBelong and setBelong, and 0 until set.
     */
    private  int belong;
    /**
     * Invoice details sent with the order; when left null, serialization needs nothing from
     * InvoicesBean.
     */
    private InvoicesBean mallInvoice;

    private String csPhone;//客服电话

    private String csQRCode;//客服二维码
    private String dealer;//经销商

    private String isVehicle;//是否是专享卡兑换
    private String categoryType;//商品分类
    /**
     * Boxed Integer, unlike the int fields, so null means not provided, apart from the documented
     * 0 and 1.
     */
    private Integer postage;//是否收取运费	不收取 0 收取1
    /**
     * Also boxed: null means not provided, besides the documented 0 and 1.
     */
    private Integer invoice;//是否开具发票   不开具0   开具1
    private String vin;//vin码
    private String belongText;
    /**
     * This and the next int display field also default to 0; the class stores them as given and
     * checks nothing.
     */
    private int belongTextColor;
    private int belongTextBgDrawable;

    private BigDecimal rate;
    private String versionName;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Integer getPostage() {
        return postage;
    }

    public void setPostage(Integer postage) {
        this.postage = postage;
    }

    /**
     * An ordinary field declared among the accessors: the postage amount, null until set, kept
     * beside the postage flag.
     */
    private BigDecimal postagePrice;

    public BigDecimal getPostagePrice() {
        return postagePrice;
    }

    public void setPostagePrice(BigDecimal postagePrice) {
        this.postagePrice = postagePrice;
    }

    /**
     * Boxed, so null is possible when the caller never supplied the user's points.
     */
    private Integer userIntegral;//用户积分，专享卡使用

    public Integer getUserIntegral() {
        return userIntegral;
    }

    public void setUserIntegral(Integer userIntegral) {
        this.userIntegral = userIntegral;
    }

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

    public String getDealer() {
        return dealer;
    }

    public void setDealer(String dealer) {
        this.dealer = dealer;
    }

    public String getIsVehicle() {
        return isVehicle;
    }

    public void setIsVehicle(String isVehicle) {
        this.isVehicle = isVehicle;
    }

    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    public String getBelongText() {
        return belongText;
    }

    public void setBelongText(String belongText) {
        this.belongText = belongText;
    }

    public int getBelongTextColor() {
        return belongTextColor;
    }

    public void setBelongTextColor(int belongTextColor) {
        this.belongTextColor = belongTextColor;
    }

    public int getBelongTextBgDrawable() {
        return belongTextBgDrawable;
    }

    public void setBelongTextBgDrawable(int belongTextBgDrawable) {
        this.belongTextBgDrawable = belongTextBgDrawable;
    }

    public InvoicesBean getMallInvoice() {
        return mallInvoice;
    }

    public void setMallInvoice(InvoicesBean mallInvoice) {
        this.mallInvoice = mallInvoice;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getGoodsStyleName() {
        return goodsStyleName;
    }

    public void setGoodsStyleName(String goodsStyleName) {
        this.goodsStyleName = goodsStyleName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public BigDecimal getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(BigDecimal totalCash) {
        this.totalCash = totalCash;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(int totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsStyleId() {
        return goodsStyleId;
    }

    public void setGoodsStyleId(String goodsStyleId) {
        this.goodsStyleId = goodsStyleId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public Integer getInvoice() {
        return invoice;
    }

    public void setInvoice(Integer invoice) {
        this.invoice = invoice;
    }
}
