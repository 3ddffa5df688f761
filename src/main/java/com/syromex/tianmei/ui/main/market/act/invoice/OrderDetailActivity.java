/*
 * Shows the detail screen for one order. It reads the order id from the launching intent under
 * SN_TAG and asks OrderPresenter for the order detail. When the presenter calls back showData with
 * type 2 and an OrderDetialBean, it fills every section and picks the status header, the four-step
 * progress bar and a single bottom action button. A tap on that button is dispatched by the
 * button's current label text, so the labels written by judgementStatus through setBtnraw decide
 * what a tap does. Cancel and confirm-receipt go through a confirmation dialog to the presenter,
 * and a successful ApiMessage reply reloads the detail. Orders whose orderAttribute is "2" swap
 * the address, freight and logistics sections for a VIN row and a recharge-state row.
 */
package com.syromex.tianmei.ui.main.market.act.invoice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.market.act.CallCenterDialogFragment;
import com.syromex.tianmei.ui.main.market.act.GoodsDetailActivity;
import com.syromex.tianmei.ui.main.market.act.OrderCommentActivity;
import com.syromex.tianmei.ui.main.market.entity.GoodsEntity;
import com.syromex.tianmei.ui.main.market.entity.invoice.dialog.AllDialog;
import com.syromex.tianmei.ui.main.market.entity.order.OrderDetialBean;
import com.syromex.tianmei.ui.main.my.act.order.after_sales.AfterSalesTypeActivity;
import com.syromex.tianmei.ui.main.my.contract.OrderContract;
import com.syromex.tianmei.ui.main.my.entity.OrderEntity;
import com.syromex.tianmei.ui.main.my.presenter.OrderPresenter;
import com.syromex.tianmei.utils.CommonTools;
import com.syromex.tianmei.utils.DateUtil;
import com.syromex.tianmei.utils.GlideUtil;
import com.syromex.tianmei.widget.Toolbar;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * View half of OrderContract: views are bound in initUi, listeners in initAction, and the order is
 * loaded in initData; every successful detail load replaces data and repaints the screen from it.
 */
public class OrderDetailActivity extends BaseActivity<OrderPresenter> implements OrderContract.View {

    /**
     * Intent extra key under which callers pass the order id; initData reads it again on every
     * reload.
     */
    public static String SN_TAG = "OrderDetailActivity_SN";
    RelativeLayout tl;
    TextView orderStatus;
    TextView orderStatusTip;
    RelativeLayout llTop;
    ImageView pressLine1L;
    ImageView pressLine1R;
    ImageView chPress1;
    RelativeLayout rlCh1;
    TextView status1;
    ImageView pressLine2L;
    ImageView pressLine2R;
    ImageView chPress2;
    RelativeLayout rlCh2;
    TextView status2;
    ImageView pressLine3L;
    ImageView pressLine3R;
    ImageView chPress3;
    RelativeLayout rlCh3;
    TextView status3;
    ImageView pressLine4L;
    ImageView pressLine4R;
    ImageView chPress4;
    RelativeLayout rlCh4;
    TextView status4;
    TextView logisPeopleInfo;
    TextView logisAddress;
    TextView logCom;
    TextView logSn;
    AppCompatImageView ivPic;
    TextView tvTitle;
    TextView tvCount;
    TextView tvPrice;
    TextView tvGoodsStyle;
    TextView goodsTotal;
    TextView integralTotal;
    TextView freight;
    TextView mono;
    TextView payTotal;
    TextView orderSn;
    TextView orderTime;
    TextView payTime;
    TextView payType;
    TextView invoiceType;
    TextView invoiceLookUp;
    TextView btn;
    RelativeLayout rlBottom;
    LinearLayout llProgress;
    Toolbar toolbar;
    TextView tvBelong;
    RelativeLayout rlZe;
    RelativeLayout rlJf;
    LinearLayout mLLWlModule;
    RelativeLayout mRlInvoiceTypeParent;
    RelativeLayout mRlInvoiceTitleParent;
    ConstraintLayout parentProd;
    TextView tv_store_name;
    LinearLayout ll_isshow_store;
    TextView t1;
    TextView t2;
    TextView t3;
    TextView t4;
    TextView t5;
    TextView t6;
    TextView t7;
    TextView t8;
    TextView t9;
    TextView t10;
    TextView t11;
    TextView t12;
    TextView t13;
    RelativeLayout rl_freight;
    LinearLayout ll_call_center;
    RelativeLayout rl_car_vin;
    TextView tv_car_vin;
    LinearLayout ll_text;
    LinearLayout ll_exchange_traffic;
    ImageView iv_traffic_state;
    TextView tv_traffic_state;

    /**
     * 话务代表二维码图片
     */
    private String csQRCode;
    /**
     * 话务代表手机号
     */
    private String csPhone;
    /**
     * Created lazily on the first call-center tap and reused on later taps.
     */
    private CallCenterDialogFragment callCenterDialogFragment;

    /**
     * Pill backgrounds for the bottom button, rebuilt on each load in initDataToView before
     * judgementStatus runs, so setBtnraw always finds them built when it applies one.
     */
    Drawable normalDrw;
    Drawable selectDrw;
    /**
     * Progress views indexed by step: lineProgress holds two lines per step (left at i*2-2, right
     * at i*2-1 for step i), while chackProgress and txtProgress hold one view per step at i-1.
     */
    List<View> lineProgress;
    List<ImageView> chackProgress;
    List<TextView> txtProgress;

    /**
     * Latest loaded order detail; null until the first type-2 result arrives, yet the click
     * handlers set in initAction read it.
     */
    OrderDetialBean data;

    @Override
    protected void initUi() {
        super.initUi();
        // Binds every view field once; all later methods use these references, so this must run
        // before any data is shown.
        tl = (RelativeLayout) findViewById(R.id.tl);
        orderStatus = (TextView) findViewById(R.id.order_status);
        orderStatusTip = (TextView) findViewById(R.id.order_status_tip);
        llTop = (RelativeLayout) findViewById(R.id.ll_top);
        pressLine1L = (ImageView) findViewById(R.id.press_line_1_l);
        pressLine1R = (ImageView) findViewById(R.id.press_line_1_r);
        chPress1 = (ImageView) findViewById(R.id.ch_press_1);
        rlCh1 = (RelativeLayout) findViewById(R.id.rl_ch_1);
        status1 = (TextView) findViewById(R.id.status_1);
        pressLine2L = (ImageView) findViewById(R.id.press_line_2_l);
        pressLine2R = (ImageView) findViewById(R.id.press_line_2_r);
        chPress2 = (ImageView) findViewById(R.id.ch_press_2);
        rlCh2 = (RelativeLayout) findViewById(R.id.rl_ch_2);
        status2 = (TextView) findViewById(R.id.status_2);
        pressLine3L = (ImageView) findViewById(R.id.press_line_3_l);
        pressLine3R = (ImageView) findViewById(R.id.press_line_3_r);
        chPress3 = (ImageView) findViewById(R.id.ch_press_3);
        rlCh3 = (RelativeLayout) findViewById(R.id.rl_ch_3);
        status3 = (TextView) findViewById(R.id.status_3);
        pressLine4L = (ImageView) findViewById(R.id.press_line_4_l);
        pressLine4R = (ImageView) findViewById(R.id.press_line_4_r);
        chPress4 = (ImageView) findViewById(R.id.ch_press_4);
        rlCh4 = (RelativeLayout) findViewById(R.id.rl_ch_4);
        status4 = (TextView) findViewById(R.id.status_4);
        logisPeopleInfo = (TextView) findViewById(R.id.logis_people_info);
        logisAddress = (TextView) findViewById(R.id.logis_address);
        logCom = (TextView) findViewById(R.id.log_com);
        logSn = (TextView) findViewById(R.id.log_sn);
        ivPic = (AppCompatImageView) findViewById(R.id.iv_pic);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvGoodsStyle = (TextView) findViewById(R.id.tv_goodsStyle);
        goodsTotal = (TextView) findViewById(R.id.goods_total);
        integralTotal = (TextView) findViewById(R.id.integral_total);
        freight = (TextView) findViewById(R.id.freight);
        mono = (TextView) findViewById(R.id.mono);
        payTotal = (TextView) findViewById(R.id.pay_total);
        orderSn = (TextView) findViewById(R.id.order_sn);
        orderTime = (TextView) findViewById(R.id.order_time);
        payTime = (TextView) findViewById(R.id.pay_time);
        payType = (TextView) findViewById(R.id.pay_type);
        invoiceType = (TextView) findViewById(R.id.invoice_type);
        invoiceLookUp = (TextView) findViewById(R.id.invoice_look_up);
        btn = (TextView) findViewById(R.id.btn);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        llProgress = (LinearLayout) findViewById(R.id.ll_progress);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvBelong = (TextView) findViewById(R.id.tv_belong);
        rlZe = (RelativeLayout) findViewById(R.id.rl_ze);
        rlJf = (RelativeLayout) findViewById(R.id.rl_jf);
        mLLWlModule = (LinearLayout) findViewById(R.id.ll_wlModule);
        mRlInvoiceTypeParent = (RelativeLayout) findViewById(R.id.invoice_type_parent);
        mRlInvoiceTitleParent = (RelativeLayout) findViewById(R.id.invoice_title_parent);
        parentProd = (ConstraintLayout) findViewById(R.id.parent_prod);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        ll_isshow_store = (LinearLayout) findViewById(R.id.ll_isshow_store);
        t1 = (TextView) findViewById(R.id.t1);
        t2 = (TextView) findViewById(R.id.t2);
        t3 = (TextView) findViewById(R.id.t3);
        t4 = (TextView) findViewById(R.id.t4);
        t5 = (TextView) findViewById(R.id.t5);
        t6 = (TextView) findViewById(R.id.t6);
        t7 = (TextView) findViewById(R.id.t7);
        t8 = (TextView) findViewById(R.id.t8);
        t9 = (TextView) findViewById(R.id.t9);
        t10 = (TextView) findViewById(R.id.t10);
        t11 = (TextView) findViewById(R.id.t11);
        t12 = (TextView) findViewById(R.id.t12);
        t13 = (TextView) findViewById(R.id.t13);
        rl_freight = (RelativeLayout) findViewById(R.id.rl_freight);
        ll_call_center = (LinearLayout) findViewById(R.id.ll_call_center);
        rl_car_vin = findViewById(R.id.rl_car_vin);
        tv_car_vin = findViewById(R.id.tv_car_vin);
        ll_text = findViewById(R.id.ll_text);
        ll_exchange_traffic = findViewById(R.id.ll_exchange_traffic);
        iv_traffic_state = findViewById(R.id.iv_traffic_state);
        tv_traffic_state = findViewById(R.id.tv_traffic_state);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_detial_layout;
    }

    @Override
    protected OrderPresenter getPresenter() {
        return new OrderPresenter(this);
    }

    @Override
    protected void initData() {
        // Kept in a field because closeOrder and orderConsignment are later called with the same
        // id.
        orderId = getIntent().getStringExtra(SN_TAG);
        if (orderId != null) {
            mPresenter.getOrderDetail(orderId);
        } else {
            // No request is made, so the screen keeps its layout defaults.
            showToast("订单号异常");
        }
    }

    @Override
    public void showToast2(String msg) {
        showToast(msg);
    }

    String orderId;

    @Override
    public void showData(int type, Object result) {
        // Type 2 is the detail load; types 0 and 1 carry an ApiMessage reply from an order action.
        if (type == 2 && result instanceof OrderDetialBean) {
            data = (OrderDetialBean) result;
            initDataToView();
        } else if ((type == 0 || type == 1) && result instanceof ApiMessage) {
            ApiMessage msg = (ApiMessage) result;
            showToast(msg.getMessage());
            // On success the whole detail is fetched again so the status, button and progress
            // reflect the new order state.
            if (msg.isSuccess()) {
                initData();
            }
        }
    }

    /**
     * Repaints the screen from data in a fixed order where later steps overwrite earlier ones: the
     * logistics module, the cash and points rows, the button and payTotal may each be set more
     * than once, and the last write wins.
     */
    private void initDataToView() {

        // orderAttribute "2" marks a recharge order: the VIN and recharge text rows are shown,
        // while freight, address and logistics are hidden.
        if (data.getOrder() != null) {
            if (data.getOrder().getOrderAttribute() != null &&
                    data.getOrder().getOrderAttribute().equals("2")) {
                rl_car_vin.setVisibility(View.VISIBLE);
                ll_text.setVisibility(View.VISIBLE);
                rl_freight.setVisibility(View.GONE);
                logisPeopleInfo.setVisibility(View.GONE);
                logisAddress.setVisibility(View.GONE);
                mLLWlModule.setVisibility(View.GONE);
                //充值中心
                if (data.getOrder().getVin() != null &&
                        !data.getOrder().getVin().equals("")) {
                    tv_car_vin.setText(data.getOrder().getVin());
                } else {
                    // Clears the VIN text so no stale value stays when the order has none.
                    tv_car_vin.setText("");
                }
            } else {
                rl_car_vin.setVisibility(View.GONE);
                rl_freight.setVisibility(View.VISIBLE);
                ll_text.setVisibility(View.GONE);
                logisPeopleInfo.setVisibility(View.VISIBLE);
                logisAddress.setVisibility(View.VISIBLE);
                mLLWlModule.setVisibility(View.VISIBLE);
            }
        }

        // Attaches goods and style to the order entity so that the OrderEntity later handed to
        // AfterSalesTypeActivity and OrderCommentActivity carries them, and so the style name can
        // be read from the order below; from here on getOrder() must be non-null.
        data.getOrder().setGoods(data.getGoods());
        data.getOrder().setGoodsStyle(data.getGoodsStyle());

        // Both pills use a 40dp corner radius; the normal one is white with a 0.5dp grey outline,
        // and the selected one is a solid fill with no outline.
        normalDrw = new DrawableCreator.Builder()
                .setCornersRadius(CommonTools.dip2px(this, 40))
                .setSolidColor(Color.parseColor("#FFFFFF"))
                .setStrokeColor(Color.parseColor("#CCCCCC"))
                .setStrokeWidth(CommonTools.dip2px(this, 0.5f))
                .build();
        selectDrw = new DrawableCreator.Builder()
                .setCornersRadius(CommonTools.dip2px(this, 40))
                .setSolidColor(Color.parseColor("#00B8D1"))
                .build();

        // The lists are recreated on every load, so repeated reloads do not append duplicate
        // views.
        lineProgress = new ArrayList<>();
        chackProgress = new ArrayList<>();
        txtProgress = new ArrayList<>();

        chackProgress.add(chPress1);
        chackProgress.add(chPress2);
        chackProgress.add(chPress3);
        chackProgress.add(chPress4);

        // Order matters: each step's left line must come before its right line for drawProgress's
        // index arithmetic.
        lineProgress.add(pressLine1L);
        lineProgress.add(pressLine1R);
        lineProgress.add(pressLine2L);
        lineProgress.add(pressLine2R);
        lineProgress.add(pressLine3L);
        lineProgress.add(pressLine3R);
        lineProgress.add(pressLine4L);
        lineProgress.add(pressLine4R);

        txtProgress.add(status1);
        txtProgress.add(status2);
        txtProgress.add(status3);
        txtProgress.add(status4);

        // Must come after the drawables and lists above, because it calls setBtnraw and
        // drawProgress, which use them.
        judgementStatus(data.getOrder().getStatus());

        // For recharge orders the exchange-state row replaces the progress bar, hiding it even
        // when judgementStatus just drew it.
        if (data.getOrder() != null &&
                data.getOrder().getOrderAttribute() != null &&
                data.getOrder().getOrderAttribute().equals("2")) {
            ll_exchange_traffic.setVisibility(View.VISIBLE);
            llProgress.setVisibility(View.GONE);
        }
        // A completed order that is already commented loses the button that judgementStatus may
        // have set to "评价晒单".
        if (data.getOrder().getOrderState() == 4 &&
                data.getOrder().getIsComment() == 1) {
            setBtnraw(2, "");
        }
        if (data.getOrder().getAddress() != null) {
            // Consignee and phone share one line, separated by a fixed run of spaces.
            logisPeopleInfo.setText(data.getOrder().getAddress().getConsignee() + "        " + data.getOrder().getAddress().getPhone());
            // Province, city and detail are joined with no separator between them.
            logisAddress.setText(String.format("%s%s%s", data.getOrder().getAddress().getProvince(), data.getOrder().getAddress().getCity(), data.getOrder().getAddress().getDetail()));
        } else {
            logisPeopleInfo.setText("暂无          暂无");
        }
        // Sets logistics visibility from whether logistics exist, but the status and recharge
        // checks further down have the final say.
        if (data.getLogistics() != null) {
            mLLWlModule.setVisibility(View.VISIBLE);
            logCom.setText(data.getLogistics().getLogisticsName());
            logSn.setText(data.getLogistics().getLogisticsCode());
        } else {
            mLLWlModule.setVisibility(View.GONE);
            logCom.setText("暂无信息");
            logSn.setText("暂无信息");
        }

        // Only goods flagged isVehicle "1" show the store row; the dealer is turned into a string
        // by concatenation with an empty string.
        if (data.getGoods() != null && data.getGoods().getIsVehicle() != null
                && data.getGoods().getIsVehicle().equals("1")) {
            ll_isshow_store.setVisibility(View.VISIBLE);
            if (data.getOrder() != null && data.getOrder().getDealer() != null) {
                tv_store_name.setText("" + data.getOrder().getDealer());
            }

        } else {
            ll_isshow_store.setVisibility(View.GONE);
        }

        if (data.getOrder().getRemarks() == null) {
            mono.setText("");
        } else {
            mono.setText(data.getOrder().getRemarks());
        }

        // The title is parsed as HTML, so markup in it is rendered rather than shown literally.
        tvTitle.setText(Html.fromHtml(data.getOrder().getTitle()));
        // INVISIBLE rather than GONE keeps the tag's space in the layout when it is not shown.
        tvBelong.setVisibility(data.getOrder().isShowBelongTag() ? View.VISIBLE : View.INVISIBLE);
        if (data.getOrder().isShowBelongTag()) {
            tvBelong.setText(data.getOrder().getBelongText());
            // getBelongTextColor is used as a color resource id and getBelongBgDrawable as a
            // drawable resource id.
            tvBelong.setTextColor(getResources().getColor(data.getOrder().getBelongTextColor()));
            tvBelong.setBackgroundResource(data.getOrder().getBelongBgDrawable());
        }
        mRlInvoiceTitleParent.setVisibility(View.VISIBLE);
        mRlInvoiceTypeParent.setVisibility(View.VISIBLE);
        freight.setText("包邮");
        // A missing or non-positive postage shows free shipping; otherwise the amount follows a
        // yuan sign, e.g. a postage of 8 shows "¥8".
        if (data.getOrder().getPostagePrice() == null || data.getOrder().getPostagePrice().doubleValue() <= 0) {
            freight.setText("包邮");
        } else {
            freight.setText("¥" + data.getOrder().getPostagePrice());
        }
        // orderType 1 shows only the cash row, 2 only the points row, and 3 both; any other value
        // leaves both rows as the layout has them.
        switch (data.getOrder().getOrderType()) {
            case 1:
                rlJf.setVisibility(View.GONE);
                rlZe.setVisibility(View.VISIBLE);
                break;
            case 2:
                rlJf.setVisibility(View.VISIBLE);
                rlZe.setVisibility(View.GONE);
                break;
            case 3:
                rlJf.setVisibility(View.VISIBLE);
                rlZe.setVisibility(View.VISIBLE);
                break;
        }

        // Quantity shown as "x" plus the count, e.g. 3 gives "x3".
        tvCount.setText(String.format(Locale.CHINA, "x%d", data.getOrder().getNum()));
        tvPrice.setText(data.getOrder().getShowPrice());
        // Depends on the goods style attached at the start of this method; a null style would
        // throw here.
        tvGoodsStyle.setText(data.getOrder().getGoodsStyle().getStyleName());

        // These two checks can only make a row visible, so a positive amount is shown even when
        // orderType hid its row above.
        if (data.getOrder().getTotalCash() != null && data.getOrder().getTotalCash().doubleValue() > 0) {
            rlZe.setVisibility(View.VISIBLE);
        }
        goodsTotal.setText(String.format("¥%s", data.getOrder().getTotalCash()));
        if (data.getOrder().getTotalIntegral() > 0) {
            rlJf.setVisibility(View.VISIBLE);
        }
        // Points total shown as the number followed by the points unit, e.g. 200 gives "200积分".
        integralTotal.setText(String.format(Locale.CHINA, "%d积分", data.getOrder().getTotalIntegral()));
        // Default pay total; for orderType 2 it may be replaced further down.
        payTotal.setText(data.getOrder().getPayPrice());

        orderSn.setText(data.getOrder().getOrderCode());
        orderTime.setText(data.getOrder().getCreateTime());
        payTime.setText(data.getOrder().getPaymentTime());
        // With no invoice both fields read "not invoiced"; case "1" sets only the type text, and a
        // present invoice needs a non-null type because a switch on a null String throws.
        if (data.getOrder().getMallInvoice() == null) {
            invoiceType.setText("未开票");
            invoiceLookUp.setText("未开票");
        } else {
            switch (data.getOrder().getMallInvoice().getInvoiceType()) {
                case "1":   //不开票
                    invoiceType.setText("未开票");
                    break;
                case "2":   //个人
                    invoiceType.setText("个人发票");
                    invoiceLookUp.setText(data.getOrder().getMallInvoice().getTitle());
                    break;
                case "3":   //企业
                    invoiceType.setText("企业发票");
                    invoiceLookUp.setText(data.getOrder().getMallInvoice().getCorporateName());
                    break;
            }
        }
        // Cash-capable orders (types 1 and 3) treat payment type 1 as Alipay and anything else as
        // WeChat; other order types add a third outcome, points redemption, for values other than
        // 1 and 2.
        if (data.getOrder().getOrderType() == 1
                || data.getOrder().getOrderType() == 3) {
            if (data.getOrder().getPaymentType() == 1) {
                payType.setText("支付宝");
            } else {
                payType.setText("微信");
            }
        } else {
            if (data.getOrder().getPaymentType() == 1) {
                payType.setText("支付宝");
            } else if (data.getOrder().getPaymentType() == 2) {
                payType.setText("微信");
            } else {
                payType.setText("积分兑换");
            }
        }

        // Only the first file of the goods is loaded as the product picture; with no files the
        // image keeps its previous content.
        if (data.getGoods().getFilesList() != null && data.getGoods().getFilesList().size() > 0) {
            GlideUtil.loadImgByImgUrl(this, data.getGoods().getFilesList().get(0).getUrl(), ivPic);
        }
        // Final logistics rule: hidden while status is 1 or 6, shown otherwise, and then hidden
        // again for recharge orders, overriding the earlier settings.
        mLLWlModule.setVisibility((data.getOrder().getStatus() == 1 || data.getOrder().getStatus() == 6) ? View.GONE : View.VISIBLE);

        if (data.getOrder() != null &&
                data.getOrder().getOrderAttribute() != null &&
                data.getOrder().getOrderAttribute().equals("2")) {
            mLLWlModule.setVisibility(View.GONE);
        }
        // For orderType 2 the pay total is rebuilt from points and cash: 200 points plus 9.9 cash
        // gives "200积分 + ¥9.9", cash alone gives "¥9.9", and points alone give "200积分"; with
        // neither, the getPayPrice text stays.
        if (data.getOrder().getOrderType() == 2) {
            if (data.getOrder().getTotalCash() != null && data.getOrder().getTotalCash().doubleValue() > 0) {
                if (data.getOrder().getTotalIntegral() > 0) {
                    payTotal.setText(data.getOrder().getTotalIntegral() + "积分 + ¥" + data.getOrder().getTotalCash());
                } else {
                    payTotal.setText("¥" + data.getOrder().getTotalCash());
                }
            } else if (data.getOrder().getTotalIntegral() > 0) {
                payTotal.setText(data.getOrder().getTotalIntegral() + "积分");
            }
        }

        /**
         * 拨打话务中心
         */
        ll_call_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callCenterDialogFragment == null) {
                    callCenterDialogFragment = CallCenterDialogFragment.newInstance();
                }
                // Phone and QR code are re-read from the current data on each tap, and nulls
                // become empty strings so the dialog never receives null.
                if (data != null) {
                    csPhone = data.getCsPhone();
                    csQRCode = data.getCsQRCode();
                }
                if (csPhone == null) {
                    csPhone = "";
                }
                if (csQRCode == null) {
                    csQRCode = "";
                }
                callCenterDialogFragment.show(getSupportFragmentManager(), "callCenterDialog", csPhone, csQRCode);
            }
        });
    }

    /**
     * Maps the order status to header text, tip and button. Statuses 1 to 4 also draw that many
     * progress steps. Status 30 leaves the progress bar as laid out, statuses 5 to 17 hide it, and
     * any other value changes nothing. Status 14 sets no button, so the bottom bar keeps its
     * previous state.
     */
    private void judgementStatus(int status) {
        switch (status) {
            case 30:
                orderStatus.setText("待支付");
                orderStatusTip.setText("请尽快付款");
                setBtnraw(0, "立即支付");
                break;
            case 1:
                drawProgress(1);
                orderStatus.setText("待发货");
                orderStatusTip.setText("商家备货中，请耐心等待");
                // The cancel button is shown in normal style only when belong is 1; otherwise it
                // is hidden. Recharge orders hide the button regardless and mark the recharge
                // state as waiting.
                setBtnraw(data.getOrder().getBelong() == 1 ? 1 : 2, "取消订单");
                if (data.getOrder() != null &&
                        data.getOrder().getOrderAttribute() != null &&
                        data.getOrder().getOrderAttribute().equals("2")) {
                    iv_traffic_state.setImageResource(R.mipmap.check_box_checked);
                    tv_traffic_state.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                    tv_traffic_state.setText("待发货");
                    btn.setVisibility(View.GONE);
                }
                break;
            case 2:
                drawProgress(2);
                orderStatus.setText("已发货");
                // Countdown text comes from DateUtil measured from the order's update time, with
                // argument 15 here and 7 for the received state.
                orderStatusTip.setText(String.format("还剩%s自动收货", DateUtil.getOrderCountdown(15, data.getOrder().getUpdateTime())));
                setBtnraw(0, "确认收货");
                break;
            case 3:
                drawProgress(3);
                orderStatus.setText("已收货");
                orderStatusTip.setText(String.format("还剩%s自动完成订单", DateUtil.getOrderCountdown(7, data.getOrder().getUpdateTime())));
                // The label picks the tap action: "售后详情" opens the existing after-sales record and
                // "申请售后" starts a new one; with an existing record the countdown tip is hidden but
                // keeps its space.
                setBtnraw(1, data.getOrder().getIsAfterSales() == 1 ? "售后详情" : "申请售后");
                if (data.getOrder().getIsAfterSales() == 1) {
                    orderStatusTip.setVisibility(View.INVISIBLE);
                }
                break;
            case 4:
                drawProgress(4);
                orderStatus.setText("已完成");
                orderStatusTip.setText("欢迎再次购买");
                setBtnraw(0, "评价晒单");
                if (data.getOrder() != null &&
                        data.getOrder().getOrderAttribute() != null &&
                        data.getOrder().getOrderAttribute().equals("2")) {
                    // For recharge orders a completed status is shown as a successful recharge,
                    // and a refunded status below as a failed one.
                    iv_traffic_state.setImageResource(R.mipmap.check_box_checked);
                    tv_traffic_state.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                    tv_traffic_state.setText("充值成功");
                }
                break;
            case 5:
                orderStatus.setText("已退款");
                orderStatusTip.setText("欢迎再次购买");
                setBtnraw(2, "");
                llProgress.setVisibility(View.GONE);
                if (data.getOrder() != null &&
                        data.getOrder().getOrderAttribute() != null &&
                        data.getOrder().getOrderAttribute().equals("2")) {
                    iv_traffic_state.setImageResource(R.mipmap.icon_delete_red);
                    tv_traffic_state.setTextColor(getResources().getColor(R.color.red));
                    tv_traffic_state.setText("充值失败");
                }
                break;
            case 6:
                orderStatus.setText("已取消");
                orderStatusTip.setText("退款会在7个工作日内退回");
                setBtnraw(2, "");
                llProgress.setVisibility(View.GONE);
                break;
            case 7:
                orderStatus.setText("退换中");
                orderStatusTip.setText("请耐心等待");
                setBtnraw(2, "");
                llProgress.setVisibility(View.GONE);
                break;
            case 8:
                orderStatus.setText("退换货售后通过");
                orderStatusTip.setText("审核已通过");
                setBtnraw(2, "");
                llProgress.setVisibility(View.GONE);
                break;
            case 9:
                orderStatus.setText("寄回中");
                orderStatusTip.setText("请耐心等待");
                setBtnraw(2, "");
                llProgress.setVisibility(View.GONE);
                break;
            case 10:
                orderStatus.setText("退换已发货");
                orderStatusTip.setText("请耐心等待");
                setBtnraw(2, "");
                llProgress.setVisibility(View.GONE);
                break;
            case 11:
                orderStatus.setText("退换货售后被拒绝");
                orderStatusTip.setText("被拒绝，请联系客服");
                setBtnraw(2, "");
                llProgress.setVisibility(View.GONE);
                break;
            case 12:
                orderStatus.setText("退货售后中");
                orderStatusTip.setText("请耐心等待");
                setBtnraw(2, "");
                llProgress.setVisibility(View.GONE);
                break;
            case 13:
                orderStatus.setText("退货同意");
                orderStatusTip.setText("退货已同意，请寄回");
                setBtnraw(2, "");
                llProgress.setVisibility(View.GONE);
                break;
            case 14:
                orderStatus.setText("退货用户寄回");
                orderStatusTip.setText("请耐心等待");
                llProgress.setVisibility(View.GONE);
                break;
            case 15:
                orderStatus.setText("退货拒绝");
                orderStatusTip.setText("退货拒绝,请联系客服");
                setBtnraw(2, "");
                llProgress.setVisibility(View.GONE);
                break;

            case 16:
                orderStatus.setText("向优品推送中");
                orderStatusTip.setText("推送中...");
                setBtnraw(2, "");
                llProgress.setVisibility(View.GONE);
                break;
            case 17:
                orderStatus.setText("等待退款");
                orderStatusTip.setText("请耐心等待");
                setBtnraw(2, "");
                llProgress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Type 0 shows a prominent button (white text on the filled pill), type 1 a normal one (grey
     * text on the outlined pill), and type 2 hides the button while keeping the bottom bar
     * visible; other values change nothing. The name must match a label in initAction's switch
     * exactly, or tapping does nothing.
     */
    private void setBtnraw(int type, String name) {
        switch (type) {
            case 0:             //突出
                rlBottom.setVisibility(View.VISIBLE);
                btn.setVisibility(View.VISIBLE);
                btn.setText(name);
                btn.setTextColor(getResources().getColor(R.color.white));
                btn.setBackground(selectDrw);
                break;
            case 1:             //正常
                rlBottom.setVisibility(View.VISIBLE);
                btn.setVisibility(View.VISIBLE);
                btn.setText(name);
                btn.setTextColor(getResources().getColor(R.color.mk_txt_9));
                btn.setBackground(normalDrw);
                break;
            case 2:             //隐藏
                rlBottom.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                break;
        }
    }

    private void drawProgress(int index) {
        int p = 4;
        for (int i = 1; i < p + 1; i++) {
            if (i < index || i == index) {
                lineProgress.get((i * 2) - 2).setBackgroundColor(getResources().getColor(R.color.order_progress_line));
                lineProgress.get((i * 2) - 1).setBackgroundColor(getResources().getColor(R.color.order_progress_line));
                chackProgress.get(i - 1).setImageResource(R.mipmap.check_box_checked);
                txtProgress.get(i - 1).setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            } else {
                lineProgress.get((i * 2) - 2).setBackgroundColor(getResources().getColor(R.color.order_progress_line_un));
                lineProgress.get((i * 2) - 1).setBackgroundColor(getResources().getColor(R.color.order_progress_line_un));
                chackProgress.get(i - 1).setImageResource(R.mipmap.check_box_unchecked);
                txtProgress.get(i - 1).setTextColor(getResources().getColor(R.color.mk_txt_9));
            }
        }
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Opens the goods page for this order; relies on data having been loaded before the tap.
        parentProd.setOnClickListener(v -> GoodsDetailActivity.start(mContext, data.getOrder().getGoodsId()));
        btn.setOnClickListener(v -> {
            // The action is chosen by matching the visible label, so changing a label string in
            // judgementStatus without changing it here leaves the button with no action.
            String msg = btn.getText().toString();
            int type = -1;
            switch (msg) {
                case "取消订单":
                    type = 0;
                    break;
                case "确认收货":
                    type = 1;
                    break;
                case "申请售后":
                    type = 2;
                    break;
                case "售后详情":
                    type = 3;
                    break;
                case "评价晒单":
                    type = 4;
                    break;
            }
            switch (type) {
                case 0:     //取消订单
                    new AllDialog(OrderDetailActivity.this, R.style.transparentFrameWindowStyle)
                            .setCancel("取消").setCancelColor(R.color.mk_txt_6).setOK("确定").setOKColor(R.color.colorPrimary)
                            .setContent("是否取消订单")
                            .setClickListener(new AllDialog.ClickListener() {
                                @Override
                                public void click(int bt) {
                                    // Only button code 1 from the dialog triggers the presenter
                                    // call; the reply arrives in showData as a type 0 or 1
                                    // ApiMessage.
                                    if (bt == 1) {
                                        mPresenter.closeOrder(orderId);
                                    }
                                }
                            });
                    break;
                case 1:     //确认收货
                    new AllDialog(OrderDetailActivity.this, R.style.transparentFrameWindowStyle)
                            .setCancel("取消").setCancelColor(R.color.mk_txt_6).setOK("确定").setOKColor(R.color.colorPrimary)
                            .setContent("是否确认收货")
                            .setClickListener(new AllDialog.ClickListener() {
                                @Override
                                public void click(int bt) {
                                    if (bt == 1) {
                                        mPresenter.orderConsignment(orderId);
                                    }
                                }
                            });
                    break;
                case 2:     //申请售后
                    // Hands over the order entity that had goods and style attached in
                    // initDataToView.
                    OrderEntity od = data.getOrder();
                    if (od != null) {
                        AfterSalesTypeActivity.start(mActivity, od);
                    }
                    break;
                case 3:     //售后详情
                    // Passes the after-sales id under AfterSaleActivity's SN_TAG key and the order
                    // id under its ORDER_ID key.
                    startActivity(new Intent(mContext, AfterSaleActivity.class).putExtra(AfterSaleActivity.SN_TAG, data.getOrder().getAfterSalesId()).putExtra(AfterSaleActivity.ORDER_ID, data.getOrder().getOrderId()));
                    break;
                case 4:     //评价晒单
                    OrderCommentActivity.start(mActivity, data.getOrder());
                    break;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 100, result 101 closes this screen and result 102 reloads the detail;
        // the data parameter here hides the data field.
        if (requestCode == 100) {
            if (resultCode == 101) {
                finish();
            } else if (resultCode == 102) {
                initData();
            }
        }
    }

    @Override
    public void showData(Object o) {
    }

}
