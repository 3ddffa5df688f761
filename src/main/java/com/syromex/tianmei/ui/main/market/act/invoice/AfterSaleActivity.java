/*
 * Shows the detail screen of one after-sale (return or exchange) request and lets the user cancel
 * it or submit return-shipping details. The request id and order id come from the launching
 * Intent; initData asks OrderPresenter for the detail on start, on pull-to-refresh and after a
 * successful action. The presenter answers through showData(Object): an AfterSalesEntity is drawn
 * by inject, and an ApiMessage is toasted and triggers a reload on success. inject uses the status
 * value to set the progress bar, the visible sections and the bottom button, and the button's text
 * later decides which action a tap runs. afterSalesId, orderId and prodId are shared between
 * loading, rendering and the click handlers.
 */
package com.syromex.tianmei.ui.main.market.act.invoice;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.syromex.tianmei.ui.main.market.act.GoodsDetailActivity;
import com.syromex.tianmei.ui.main.market.entity.GoodsEntity;
import com.syromex.tianmei.ui.main.market.entity.invoice.dialog.AllDialog;
import com.syromex.tianmei.ui.main.market.entity.order.LogisticsBean;
import com.syromex.tianmei.ui.main.my.contract.OrderContract;
import com.syromex.tianmei.ui.main.my.entity.AfterSalesEntity;
import com.syromex.tianmei.ui.main.my.entity.ExchangeAddBody;
import com.syromex.tianmei.ui.main.my.presenter.OrderPresenter;
import com.syromex.tianmei.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description:退换货 详情
 */
public class AfterSaleActivity extends BaseActivity<OrderPresenter> implements OrderContract.View {
    /**
     * Intent extra key for the after-sales request id read in initParam; the launching code must
     * put the id under this exact key.
     */
    public static String SN_TAG = "AfterSaleActivity_sn";
    /**
     * Intent extra key for the order id, which is only sent back in the logistics submission body.
     */
    public static String ORDER_ID = "ORDER_ID";
    /**
     * Views bound by findViewById in initUi; they stay null until initUi assigns them.
     */
    Toolbar toolbar;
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
    /**
     * Wrapper of the third progress step, hidden for statuses 4 and 5 so the bar jumps from step 2
     * to the closing step.
     */
    RelativeLayout mRlCh3Parent;
    RelativeLayout rlCh3;
    TextView status3;
    ImageView pressLine4L;
    ImageView pressLine4R;
    ImageView chPress4;
    RelativeLayout rlCh4;
    TextView status4;
    LinearLayout llProgress;
    TextView logisPeopleName;
    TextView logisAddress;
    TextView logisPhone;
    TextView t2;
    EditText logSn;
    TextView t1;
    RelativeLayout mRlPickerWlCompany;
    EditText logCom;
    TextView t14;
    EditText logPhone;
    TextView t15;
    TextView payType;
    TextView t16;
    TextView backMoney;
    TextView t17;
    TextView backJf;
    AppCompatImageView ivPic;
    TextView tvTitle;
    TextView tvBelong;
    TextView tvCount;
    TextView orderSn;
    TextView time;
    TextView money;
    TextView reason;
    TextView btn;
    RelativeLayout rlBottom;
    SwipeRefreshLayout mRefresh;
    /**
     * The three section containers below are switched on or off by setVGVisibilityByStatus.
     */
    LinearLayout mLlWlInfo;
    LinearLayout mLlReturnPriceInfo;
    LinearLayout mLLAddressInfo;
    RelativeLayout mLLBackMoney;
    RelativeLayout mLLBackJf;
    RecyclerView rvImages;
    ConstraintLayout parentProd;

    /**
     * Shows mImages in a grid; inject mutates this same list instance and calls
     * notifyDataSetChanged, so assigning a new list to mImages would leave the adapter showing the
     * old one.
     */
    private ImageAdapter adapter;
    private List<String> mImages = new ArrayList<>();
    private String afterSalesId;//退货单id
    private String orderId;//订单id
    /**
     * Goods id taken from the last loaded detail, used when the product card is tapped; null until
     * the first detail arrives.
     */
    private String prodId;

    @Override
    protected int getLayoutId() {
        return R.layout.after_sale_layout;
    }

    @Override
    protected void initParam() {
        super.initParam();
        // getStringExtra returns null when the extra is absent, and that null is then passed on to
        // the detail request.
        afterSalesId = getIntent().getStringExtra(SN_TAG);
        orderId = getIntent().getStringExtra(ORDER_ID);
    }


    @Override
    protected void initUi() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        mRlCh3Parent = (RelativeLayout) findViewById(R.id.rl_ch_3_parent);
        rlCh3 = (RelativeLayout) findViewById(R.id.rl_ch_3);
        status3 = (TextView) findViewById(R.id.status_3);
        pressLine4L = (ImageView) findViewById(R.id.press_line_4_l);
        pressLine4R = (ImageView) findViewById(R.id.press_line_4_r);
        chPress4 = (ImageView) findViewById(R.id.ch_press_4);
        rlCh4 = (RelativeLayout) findViewById(R.id.rl_ch_4);
        status4 = (TextView) findViewById(R.id.status_4);
        llProgress = (LinearLayout) findViewById(R.id.ll_progress);
        logisPeopleName = (TextView) findViewById(R.id.logis_people_name);
        logisAddress = (TextView) findViewById(R.id.logis_address);
        logisPhone = (TextView) findViewById(R.id.logis_phone);
        t2 = (TextView) findViewById(R.id.t2);
        logSn = (EditText) findViewById(R.id.log_sn);
        t1 = (TextView) findViewById(R.id.t1);
        mRlPickerWlCompany = (RelativeLayout) findViewById(R.id.rl_pickerWlCompany);
        logCom = (EditText) findViewById(R.id.log_com);
        t14 = (TextView) findViewById(R.id.t14);
        logPhone = (EditText) findViewById(R.id.log_phone);
        t15 = (TextView) findViewById(R.id.t15);
        payType = (TextView) findViewById(R.id.pay_type);
        t16 = (TextView) findViewById(R.id.t16);
        backMoney = (TextView) findViewById(R.id.back_money);
        t17 = (TextView) findViewById(R.id.t17);
        backJf = (TextView) findViewById(R.id.back_jf);
        ivPic = (AppCompatImageView) findViewById(R.id.iv_pic);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBelong = (TextView) findViewById(R.id.tv_belong);
        tvCount = (TextView) findViewById(R.id.tv_count);
        orderSn = (TextView) findViewById(R.id.order_sn);
        time = (TextView) findViewById(R.id.time);
        money = (TextView) findViewById(R.id.money);
        reason = (TextView) findViewById(R.id.reason);
        btn = (TextView) findViewById(R.id.btn);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mLlWlInfo = (LinearLayout) findViewById(R.id.ll_wlInfo);
        mLlReturnPriceInfo = (LinearLayout) findViewById(R.id.ll_returnPriceInfo);
        mLLAddressInfo = (LinearLayout) findViewById(R.id.ll_addressInfo);
        mLLBackMoney = (RelativeLayout) findViewById(R.id.rl_backMoney);
        mLLBackJf = (RelativeLayout) findViewById(R.id.rl_backJf);
        rvImages = (RecyclerView) findViewById(R.id.rv_images);
        parentProd = (ConstraintLayout) findViewById(R.id.parent_prod);
        // Colour of the pull-to-refresh spinner.
        mRefresh.setColorSchemeResources(R.color.colorPrimary);
        adapter = new ImageAdapter(mContext, mImages);
        // Voucher images are laid out four per row.
        rvImages.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvImages.setAdapter(adapter);
        // Making the toolbar focusable and requesting focus on it puts initial focus there rather
        // than on one of the logistics EditTexts.
        toolbar.setFocusable(true);
        toolbar.setFocusableInTouchMode(true);
        toolbar.clearFocus();
        toolbar.requestFocus();
    }

    @Override
    protected OrderPresenter getPresenter() {
        return new OrderPresenter(this);
    }

    @Override
    protected void initData() {
        // Asynchronous; the detail comes back through showData(Object). Also used as the refresh
        // listener and to reload after a successful action.
        mPresenter.AfterSaleDetial(afterSalesId);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Opens the goods detail for prodId, which inject fills from the loaded order.
        parentProd.setOnClickListener(v -> {
            GoodsDetailActivity.start(mContext, prodId);
        });
        //下拉，刷新页面
        mRefresh.setOnRefreshListener(this::initData);
        //操作
        btn.setOnClickListener(v -> {
            // The button text is the only switch for the action, so these strings must match
            // exactly the ones set in setActionCommitByStatus; any other text makes the tap do
            // nothing.
            String text = btn.getText().toString().trim();
            if (TextUtils.equals("取消申请", text)) {
                new AllDialog(mActivity, R.style.transparentFrameWindowStyle)
                        .setCancel("取消")
                        .setCancelColor(R.color.mk_txt_6)
                        .setOK("确定")
                        .setOKColor(R.color.colorPrimaryLight)
                        .setContent("您确定要取消申请吗?")
                        .setClickListener(position -> {
                            // Only a click reported as position 1 sends the cancel request; any
                            // other position leaves the request untouched.
                            if (position == 1) {
                                mPresenter.cancelAfterSales(afterSalesId);
                            }
                        });
            } else if (TextUtils.equals("提交", text)) {
                // Null-safe read, then trim, so a field holding only spaces counts as empty.
                String logSn = this.logSn.getText() == null ? "" : this.logSn.getText().toString().trim();
                String com = this.logCom.getText() == null ? "" : this.logCom.getText().toString().trim();
                String phone = this.logPhone.getText() == null ? "" : this.logPhone.getText().toString().trim();
                // Fields are checked in order and the first empty one shows its toast and stops
                // the submission.
                if (TextUtils.isEmpty(logSn)) {
                    super.showToast("请填写物流单号");
                    return;
                }
                if (TextUtils.isEmpty(com)) {
                    super.showToast("请填写物流公司");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    super.showToast("请填写联系电话");
                    return;
                }
                ExchangeAddBody param = new ExchangeAddBody();
                param.setLogisticsCode(logSn);
                param.setLogisticsName(com);
                param.setPhone(phone);
                param.setOrderId(orderId);
                param.setAfterSalesId(afterSalesId);
                // Type and status are both fixed at 2 for every submission from this screen.
                param.setType(2);
                param.setStatus(2);
                // The server reply arrives in showData as an ApiMessage, which reloads the detail
                // when it reports success.
                mPresenter.postExchangeAdd(param);
            }
        });
    }

    /**
     * The variant that carries a code is ignored on this screen.
     */
    @Override
    public void showData(int code, Object entity) {

    }

    @Override
    public void showData(Object entity) {
        if (entity instanceof AfterSalesEntity) {
            // The refresh spinner is stopped only when a detail result arrives.
            mRefresh.setRefreshing(false);
            AfterSalesEntity entity1 = (AfterSalesEntity) entity;
            inject(entity1);
        } else if (entity instanceof ApiMessage) {
            ApiMessage msg = (ApiMessage) entity;
            super.showToast(msg.getMessage());

            // Reloading after success redraws the screen with the new status, e.g. the button
            // disappears once a cancel moves the request out of status 1.
            if (msg.isSuccess()) {
                initData();
            }
        }

    }

    private void inject(AfterSalesEntity entity) {
        // Assumes the mall order is present; the goods id is kept for the product-card click.
        prodId = entity.getMallOrder().getGoodsId();
        setProgressByStatus(entity.getStatus());
        setVGVisibilityByStatus(entity.getStatus());
        // setActionCommitByStatus first makes the bottom bar visible, so the status-2 branch below
        // must run after it to be able to hide the bar again.
        setActionCommitByStatus(entity.getStatus(), entity.getLogisticsList());
        // Status 5 and 4 get fixed "closed" and "rejected" titles; every other status shows the
        // server's state text.
        orderStatus.setText(entity.getStatus() == 5 ? "退款请求关闭" : (entity.getStatus() == 4 ? "退款请求驳回" : entity.getOrderStateText()));
        if (entity.getStatus() == 1) {
            orderStatusTip.setText("您的退/换货申请提交成功，请耐心等待商家审核哦");
        } else if (entity.getStatus() == 2) {
            orderStatusTip.setText("您的退/换货申请已通过，请尽快退货并填写物流信息");
            // In status 2 the bottom bar stays only when afterSalesStatus is 2, 7 or 11. Example:
            // status 2 with no logistics records and afterSalesStatus 3 gives the "提交" button
            // text, but the bar is hidden here.
            if (entity.getAfterSalesStatus() != 2 && entity.getAfterSalesStatus() != 7 && entity.getAfterSalesStatus() != 11) {//不在退货审核的时候 不显示底部操作栏
                orderStatusTip.setText("您的退/换货申请已通过,请尽快退货并填写物流信息");
                rlBottom.setVisibility(View.GONE);
            } else {
                orderStatusTip.setText("您的退/换货申请已通过，请尽快退货并填写物流信息");
                rlBottom.setVisibility(View.VISIBLE);
            }
        } else if (entity.getStatus() == 3) {
            orderStatusTip.setText("您的退款已完成，可在原支付账户查收。");
        } else if (entity.getStatus() == 4) {
            // The rejection and closing tips both insert the request's reason text into the
            // message.
            orderStatusTip.setText(String.format("您的退款请求不符合%s，退款申请已驳回。", entity.getAfterReasonText()));
        } else if (entity.getStatus() == 5) {
            orderStatusTip.setText(String.format("您的退款请求不符合%s，退款申请已关闭。", entity.getAfterReasonText()));
        }
        // The placeholder shows while the image loads and stays when loading fails.
        Glide.with(mContext).load(entity.getPicUrl()).placeholder(R.mipmap.icon_image_holder).into(ivPic);
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        tvTitle.setText(Html.fromHtml(entity.getTitle()));
        // Count 3 gives "x3".
        tvCount.setText(String.format(Locale.CHINA, "x%d", entity.getCount()));
        orderSn.setText(String.format("订单编号:    %s", entity.getOrderCode2()));
        time.setText(String.format("申请时间:    %s", entity.getTime()));
        money.setText(String.format("申请金额:    %s", entity.getReturnPrice2()));
        reason.setText(String.format("退款原因:    %s", entity.getAfterReasonText()));
        // INVISIBLE rather than GONE keeps the tag's space, so the product row does not shift when
        // it is absent.
        tvBelong.setVisibility(entity.isShowBelongTag() ? View.VISIBLE : View.INVISIBLE);
        if (entity.isShowBelongTag()) {
            tvBelong.setText(entity.getBelongText());
            tvBelong.setTextColor(getResources().getColor(entity.getBelongTextColor()));
            tvBelong.setBackgroundResource(entity.getBelongBgDrawable());
        }
        // Address and logistics fields are filled only for status 2, the only status whose
        // sections setVGVisibilityByStatus shows.
        if (entity.getStatus() == 2) {
            if (entity.getAddress() != null) {
                logisPeopleName.setText(String.format("收货人:      %s", entity.getAddress().getName()));
                logisAddress.setText(String.format("收货地址:    %s", entity.getAddress().getDetail()));
                logisPhone.setText(String.format("联系电话:    %s", entity.getAddress().getPhone()));
            }
            // Each field is editable only while the server has no value for it; once a value
            // exists it is shown and locked.
            logSn.setEnabled(entity.getLogisticsCode() == null);
            logSn.setText(entity.getLogisticsCode());
            logCom.setEnabled(entity.getLogisticsName() == null);
            logCom.setText(entity.getLogisticsName());
            logPhone.setEnabled(entity.getLogisticsPhone() == null);
            logPhone.setText(entity.getLogisticsPhone());
        }
        if (entity.getStatus() == 3) {
            // Payment type 1 is shown as Alipay, any other value as WeChat.
            payType.setText(entity.getMallOrder().getPaymentType() == 1 ? "支付宝" : "微信");
            // The refund-amount row appears only for request types 1 and 3.
            mLLBackMoney.setVisibility(entity.getType() == 1 || entity.getType() == 3 ? View.VISIBLE : View.GONE);
            backMoney.setText(entity.getReturnPrice2());
        }
        //凭证
        mImages.clear();
        // The voucher list is rebuilt on every load; assumes getFileList never returns null.
        for (GoodsEntity.FilesListBean bean : entity.getFileList()) {
            mImages.add(bean.getUrl());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Colours the four-step progress bar from the status. Status 1 leaves every later line grey;
     * status 3 colours all lines and checks step 4; status 4 colours 2R, 3L and 4L, hides step 3
     * and shows the close icon labelled "退款驳回".
     */
    private void setProgressByStatus(int status) {
        pressLine2R.setBackgroundColor(getColorThis(status == 1 ? R.color.order_progress_line_un : R.color.order_progress_line));
        pressLine3L.setBackgroundColor(getColorThis(status == 1 ? R.color.order_progress_line_un : R.color.order_progress_line));
        //状态1，2，3，4的颜色不一样
        pressLine3R.setBackgroundColor(getColorThis(status == 3 ? R.color.order_progress_line : R.color.order_progress_line_un));
        pressLine4L.setBackgroundColor(getColorThis(status == 3 || status == 4 || status == 5 ? R.color.order_progress_line : R.color.order_progress_line_un));
        chPress3.setImageResource(status == 2 || status == 3 ? R.mipmap.icon_refunding : R.mipmap.icon_uncheck_refunding);
        chPress4.setImageResource(status == 3 ? R.mipmap.check_box_checked : (status == 4 || status == 5 ? R.mipmap.icon_refund_close : R.mipmap.icon_uncomplete_refund));
        status4.setText(status == 4 ? "退款驳回" : (status == 5 ? "退款关闭" : "退款完成"));
        mRlCh3Parent.setVisibility(status == 4 || status == 5 ? View.GONE : View.VISIBLE);
        status3.setTextColor(status == 2 || status == 3 ? getColorThis(R.color.order_progress_line) : getColorThis(R.color.mk_txt_9));
        status4.setTextColor(status == 3 || status == 4 || status == 5 ? getColorThis(R.color.order_progress_line) : getColorThis(R.color.mk_txt_9));
    }

    /**
     * Refund info is shown only for status 3, and address plus logistics input only for status 2.
     */
    private void setVGVisibilityByStatus(int status) {
        mLlReturnPriceInfo.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
        mLLAddressInfo.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        mLlWlInfo.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the bar to visible, then picks the button: "取消申请" for status 1, "提交" for status 2
     * while no logistics records exist, and no bar otherwise.
     */
    private void setActionCommitByStatus(int status, List<LogisticsBean> logisticsList) {
        rlBottom.setVisibility(View.VISIBLE);
        if (status == 1) {
            btn.setText("取消申请");
            btn.setTextColor(getColorThis(R.color.tm_333333));
            btn.setBackgroundResource(R.drawable.bg_action_border_gray);
        } else if (status == 2 && (logisticsList == null || logisticsList.isEmpty())) {
            btn.setText("提交");
            btn.setTextColor(getColorThis(R.color.white));
            btn.setBackgroundResource(R.drawable.bg_action_border_full_blue);
        } else {
            rlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a colour resource id into a colour value, since setBackgroundColor and setTextColor
     * take colours, not ids.
     */
    private int getColorThis(int colorFroId) {
        return getResources().getColor(colorFroId);
    }

    /**
     * This screen shows nothing for this callback.
     */
    @Override
    public void showToast2(String message) {

    }
}
