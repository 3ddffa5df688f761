/*
 * Runs a checkout screen for one mall item. It reads an AddOrderBody from the launching intent and
 * shows the goods, delivery address, invoice choice and price. It lets the user pick a payment
 * route, submits the order through MarketPresenter, and passes the server reply to the Alipay or
 * WeChat Pay SDK. Presenter callbacks supply the addresses, the enabled payment methods, the
 * dealer province and city list and the user's vehicles, while a direct OkHttp call loads dealer
 * stores for a chosen city. For points orders, the selected mode writes currentPoints and
 * currentMoney, which the commit handler copies into the body. mBody is shared mutable state: the
 * price display, the invoice result and the commit handler all write into it.
 */
package com.syromex.tianmei.ui.main.market.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.AuthTask;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.event.AddAddressEvent;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.main.car.ChooseVinStyleDialogFragment;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.StoresListBean;
import com.syromex.tianmei.ui.main.market.act.invoice.InvoiceInfoActivity;
import com.syromex.tianmei.ui.main.market.body.AddOrderBody;
import com.syromex.tianmei.ui.main.market.entity.AddOrderEntity;
import com.syromex.tianmei.ui.main.market.entity.PaymentEntity;
import com.syromex.tianmei.ui.main.market.entity.invoice.InvoicesBean;
import com.syromex.tianmei.ui.main.market.entity.order.PayResult;
import com.syromex.tianmei.ui.main.market.p_v.MarketContract;
import com.syromex.tianmei.ui.main.market.p_v.MarketPresenter;
import com.syromex.tianmei.ui.main.my.act.CarAddActivity;
import com.syromex.tianmei.ui.main.my.act.address.AddAddressActivity;
import com.syromex.tianmei.ui.main.my.act.address.AddressListActivity;
import com.syromex.tianmei.ui.main.my.contract.AddressContract;
import com.syromex.tianmei.ui.main.my.entity.AddressEntity;
import com.syromex.tianmei.ui.main.my.entity.QueryProvinceCityEntity;
import com.syromex.tianmei.ui.main.my.presenter.AddressPresenter;
import com.syromex.tianmei.ui.seviceoutlets.entity.ProvinceEntity;
import com.syromex.tianmei.utils.GlideCornerTransform;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.SpManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The activity is the view for five presenter contracts and its own click listener; onClick routes
 * the address rows, payment rows, invoice row and commit button by view id, while other rows get
 * their own listeners in initUi, initData and initAction.
 */
public class OrderReviewActivity extends BaseActivity<MarketPresenter> implements MarketContract.ViewAddOrder, AddressContract.ViewAddressList, MarketContract.ViewPayment, AddressContract.ViewDealerProvinceAndCityList, MarketContract.ViewCarList, View.OnClickListener {
    /**
     * The what value that marks a Message posted from the Alipay worker thread, so the mHandler
     * callback can tell it from plain Runnable posts.
     */
    private static final int ALIPAY_RESULT = 6;
    /**
     * Extra key under which start() stores the serialized AddOrderBody and initParam reads it
     * back; the commit path forwards the body to ChooseOrderPayActivity under the same literal.
     */
    private static final String DATA_BEAN = "dataBean";
    /**
     * Current delivery address. It is null until the address list arrives or an AddressEntity
     * event sets it, and commit stops without it unless the item's category type is "2".
     */
    private AddressEntity mEntityAddress;
    /**
     * Order under construction. getPayPrice, the invoice result and the commit handler overwrite
     * fields on it, so what it holds depends on which of these have already run.
     */
    private AddOrderBody mBody;
    LinearLayout mAddAddressParent;
    Group mAddressGroup;
    ConstraintLayout mChangeAddressParent;
    TextView mCommitOrder;
    LinearLayout mPaymentParent;
    LinearLayout mAlipayParent;
    LinearLayout mWxPayParent;
    AppCompatImageView mIvPic;
    TextView mTvBelong;
    TextView mTvCashPrice;
    TextView mTvCount;
    AppCompatEditText mEtRemarks;
    TextView mTvAddress;
    TextView mTvGoodsStyle;
    TextView mTvIntegralPrice;
    TextView mTvName;
    TextView mTvPayPrice;
    TextView mTvPhoneNo;
    TextView mTvPrice;
    TextView mTvTitle;
    AppCompatCheckBox mCbAlipay;
    AppCompatCheckBox mCbWxPay;
    RelativeLayout mRlIntegral;
    TextView mTvInvoice;
    RelativeLayout mRlInvoice;
    /**
     * Points per currency unit, taken from the body and truncated to an int in initUi (100.7
     * becomes 100); every points-to-money conversion divides by it and the postage conversion
     * multiplies by it.
     */
    private int rate;
    LinearLayout ll_isshow;
    TextView tv_my_points;
    LinearLayout ll_points_and_price;
    ImageView iv_points_and_price;
    TextView tv_points_and_price;
    LinearLayout ll_price;
    TextView tv_price_money;
    LinearLayout ll_customize_points;
    TextView tv_customize_points;
    ImageView iv_customize_points;
    TextView tv_customize_points_and_price;
    ImageView iv_customize_points_enter;
    /**
     * Points payment mode for an order of type 2: "1" when all points are used, "2" for points
     * plus cash (system split or custom dialog), "3" for cash only.
     */
    private String pointsPaymentType;
    /**
     * The user's available points, read from the body in inject; comparing it with totalPoints
     * decides which system split is offered and whether the points modes appear at all.
     */
    private Integer userIntegral;
    LinearLayout points_payment_parent;
    TextView tv_empty;
    TextView mTvTransportCost;
    RelativeLayout mRlCash;
    /**
     * Postage amount from the body, read only when getPostage() is 2; it feeds postagePriceDouble
     * and postagePriceInteger.
     */
    private BigDecimal postagePrice;
    public static final String INVOICEBACKCODE_BEAN = "INVOICEBACKCODE_BEAN";
    /**
     * Result extra key; onActivityResult treats an int of -1 under this key as "issue no invoice"
     * and ignores the bean.
     */
    public static final String INVOICEBACKCODE_NUll = "INVOICEBACKCODE_NULL";
    public static final int INVOICEBACKCODE = 66;
    /**
     * Points price of the whole order: the item's points times the quantity, plus postage
     * converted to points. It is set once in inject and reused by every payment mode and by the
     * custom points dialog.
     */
    private int totalPoints;
    RelativeLayout rl_province;
    RelativeLayout rl_store;
    RelativeLayout rl_city;
    TextView tv_province;
    TextView tv_city;
    TextView tv_store;
    private RelativeLayout rl_exchange_traffic, rl_transport;
    private View arrow_traffic;
    private TextView tv_car_vin;
    TextView warningText;
    LinearLayout warning_parent_2;
    private ChooseVinStyleDialogFragment carSwitchDialog;

    /**
     * options1Items and options2Items are parallel lists: entry i of options2Items holds the city
     * names of province i, which is how the picker's two indexes map back to names.
     * options1StoreItems holds store names for one city.
     */
    private ArrayList<QueryProvinceCityEntity> options1Items = new ArrayList<>();
    private ArrayList<QueryProvinceCityEntity> options1StoreItems = new ArrayList<>();
    private ArrayList<List<QueryProvinceCityEntity.ChildrenBean>> optionsBeanList = new ArrayList<>();
    private ArrayList<List<String>> options2Items = new ArrayList<>();
    private OptionsPickerView mPvOptions;
    private OptionsPickerView mPvOptions2;
    private String province = "";
    private String city = "";
    private String storename = "";
    private AddressPresenter mAddressPresenter;

    /**
     * Listens for the local "pay_wechat_success" broadcast registered in initParam and opens the
     * success screen; this is the only shown path from a WeChat payment to SuccessActivity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //通知一下微信支付结果
            String action = intent.getAction();
            if ("pay_wechat_success".equalsIgnoreCase(action)) {
                startActivity(new Intent(context, SuccessActivity.class));
            }
        }
    };
    /**
     * Postage in cash and in points (cash times rate, truncated). Both stay 0 unless postage
     * applies, so they add nothing to totals by default.
     */
    private double postagePriceDouble = 0;
    private int postagePriceInteger = 0;
    /**
     * Points and cash a type-2 order will charge. Each payment-mode method writes both and then
     * refreshes the pay text, and the commit handler copies them into the body.
     */
    private int currentPoints = 0;
    private double currentMoney = 0;
    /**
     * VINs of the user's vehicles in server order, rebuilt by onCarsReach and shown by the VIN
     * dialog.
     */
    private List<String> carLists = new ArrayList<>();

    @Override
    protected MarketPresenter getPresenter() {
        // The address presenter is created here as a side effect, so initData and the address
        // callbacks rely on getPresenter having run before them.
        mAddressPresenter = new AddressPresenter(this);
        return new MarketPresenter(this);
    }

    /**
     * Entry point for callers; the body must be Serializable because it travels as an intent extra
     * and is read back with getSerializableExtra.
     */
    public static void start(Context context, AddOrderBody body) {
        context.startActivity(new Intent(context, OrderReviewActivity.class).putExtra(DATA_BEAN, body));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_review;
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Registered here and unregistered in onDestroy; the subscriptions deliver new-address and
        // selected-address events while the screen lives.
        EventBus.getDefault().register(this);
        // RECEIVER_NOT_EXPORTED limits the payment broadcast to senders inside this app.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("pay_wechat_success"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // initUi and inject dereference mBody without checks, so this extra must always be
        // supplied, as start() does.
        mBody = ((AddOrderBody) getIntent().getSerializableExtra(DATA_BEAN));
    }

    @Override
    protected void initUi() {
        super.initUi();
        mTvName = findViewById(R.id.tv_name);
        mTvPhoneNo = findViewById(R.id.tv_phoneNo);
        mTvAddress = findViewById(R.id.tv_address);
        mAddressGroup = findViewById(R.id.addressGroup);
        mAddAddressParent = findViewById(R.id.add_address_parent);
        mAddAddressParent.setOnClickListener(this);
        mChangeAddressParent = findViewById(R.id.changeAddress_parent);
        mChangeAddressParent.setOnClickListener(this);
        mIvPic = findViewById(R.id.iv_pic);
        mTvBelong = findViewById(R.id.tv_belong);
        mTvTitle = findViewById(R.id.tv_title);
        mTvCount = findViewById(R.id.tv_count);
        mTvPrice = findViewById(R.id.tv_price);
        mTvGoodsStyle = findViewById(R.id.tv_goodsStyle);
        mRlCash = findViewById(R.id.rl_cash);
        mTvCashPrice = findViewById(R.id.tv_cashPrice);
        mRlIntegral = findViewById(R.id.rl_integral);
        mTvIntegralPrice = findViewById(R.id.tv_integralPrice);
        mTvTransportCost = findViewById(R.id.tv_transport_cost);
        mTvInvoice = findViewById(R.id.tv_invoice);
        mRlInvoice = findViewById(R.id.rl_invoice);
        mRlInvoice.setOnClickListener(this);
        mEtRemarks = findViewById(R.id.et_remarks);
        mCbWxPay = findViewById(R.id.cb_wxPay);
        mWxPayParent = findViewById(R.id.wxPay_parent);
        mWxPayParent.setOnClickListener(this);
        mCbAlipay = findViewById(R.id.cb_alipay);
        mAlipayParent = findViewById(R.id.alipay_parent);
        mAlipayParent.setOnClickListener(this);
        mTvPayPrice = findViewById(R.id.tv_payPrice);
        mCommitOrder = findViewById(R.id.commit_order);
        mCommitOrder.setOnClickListener(this);
        mPaymentParent = findViewById(R.id.payment_parent);
        tv_province = findViewById(R.id.tv_province);
        tv_city = findViewById(R.id.tv_city);
        tv_store = findViewById(R.id.tv_store);
        rl_province = findViewById(R.id.rl_province);
        rl_store = findViewById(R.id.rl_store);
        rl_city = findViewById(R.id.rl_city);
        ll_isshow = findViewById(R.id.ll_isshow);
        tv_my_points = findViewById(R.id.tv_my_points);
        ll_points_and_price = findViewById(R.id.ll_points_and_price);
        iv_points_and_price = findViewById(R.id.iv_points_and_price);
        tv_points_and_price = findViewById(R.id.tv_points_and_price);
        ll_price = findViewById(R.id.ll_price);
        tv_price_money = findViewById(R.id.tv_price_money);
        ll_customize_points = findViewById(R.id.ll_customize_points);
        tv_customize_points = findViewById(R.id.tv_customize_points);
        iv_customize_points = findViewById(R.id.iv_customize_points);
        tv_customize_points_and_price = findViewById(R.id.tv_customize_points_and_price);
        iv_customize_points_enter = findViewById(R.id.iv_customize_points_enter);
        points_payment_parent = findViewById(R.id.points_payment_parent);
        tv_empty = findViewById(R.id.tv_empty);
        rl_exchange_traffic = findViewById(R.id.rl_exchange_traffic);
        rl_transport = findViewById(R.id.rl_transport);
        tv_car_vin = findViewById(R.id.tv_car_vin);
        arrow_traffic = findViewById(R.id.arrow_traffic);
        warningText = findViewById(R.id.icon_arrow_2);
        warning_parent_2 = findViewById(R.id.warning_parent_2);

        // Giving the commit button focus keeps the remarks field from taking focus and raising the
        // keyboard when the screen opens.
        mCommitOrder.setFocusable(true);
        mCommitOrder.setFocusableInTouchMode(true);
        mCommitOrder.requestFocus();
        // Caps remarks at 100 characters; the text is trimmed again at commit time.
        mEtRemarks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // INVISIBLE rather than GONE keeps the address block's space in the layout until the
        // address list callback fills it.
        mAddressGroup.setVisibility(View.INVISIBLE);

        // Truncation happens once here, so later points-to-money divisions use whole-number rates.
        rate = (int) mBody.getRate().doubleValue();

        // Starts with "no invoice" (1); onActivityResult changes it to 2 or 3 when the user fills
        // in invoice details.
        mBody.setInvoice(1);
        // 1 不开发票 2 个人 3 企业
        if (mBody.getOrderType() == 1) { // 现金
            mRlIntegral.setVisibility(View.GONE);
            mPaymentParent.setVisibility(View.VISIBLE);
            points_payment_parent.setVisibility(View.GONE);
        } else if (mBody.getOrderType() == 2) { // 积分
            mPaymentParent.setVisibility(View.GONE);
            mRlCash.setVisibility(View.GONE);
            points_payment_parent.setVisibility(View.VISIBLE);
        } else if (mBody.getOrderType() == 3) { // 积分和现金
            points_payment_parent.setVisibility(View.GONE);
        }


        // Only the exact string "1" shows this block; null or any other value hides it.
        if (mBody.getIsVehicle() != null && mBody.getIsVehicle().equals("1")) {
            ll_isshow.setVisibility(View.VISIBLE);
        } else {
            ll_isshow.setVisibility(View.GONE);
        }

        // Vehicle-bound items take a VIN instead of a delivery address: the transport and
        // address-change rows are hidden and the car list is requested, which onCarsReach uses to
        // fill tv_car_vin.
        if (mBody.getCategoryType() != null && mBody.getCategoryType().equals("2")) { // 有车型
            rl_exchange_traffic.setVisibility(View.VISIBLE);
            rl_transport.setVisibility(View.GONE);
            mChangeAddressParent.setVisibility(View.GONE);
            mPresenter.getCars();
            rl_exchange_traffic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With zero or one VIN there is nothing to choose, so the tap does nothing;
                    // onCarsReach already shows the single VIN.
                    if (carLists != null && carLists.size() > 1) {
                        if (carSwitchDialog == null) {
                            if (carLists != null) {
                                // The dialog is built once with the first VIN preselected; its
                                // confirm action writes the chosen VIN into tv_car_vin, which the
                                // commit handler later copies into the body.
                                carSwitchDialog = ChooseVinStyleDialogFragment.newInstance(carLists);
                                carSwitchDialog.setOnConfirmAction(vin -> {
                                    tv_car_vin.setText("" + vin);
                                    carSwitchDialog.dismiss();
                                });
                                carSwitchDialog.show(getSupportFragmentManager(), "carSwitch", carLists.get(0));
                            }
                        } else {
                            if (carLists != null) {
                                // Later opens preselect whatever VIN is currently shown, so the
                                // user's last choice stays highlighted.
                                carSwitchDialog.show(getSupportFragmentManager(), "carSwitch", tv_car_vin.getText().toString());
                            }
                        }
                    }
                }
            });

        } else {
            rl_exchange_traffic.setVisibility(View.GONE);
            rl_transport.setVisibility(View.VISIBLE);
            mChangeAddressParent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // inject must run before the async requests because the callbacks and getPayPrice depend
        // on postage, totalPoints and the other values it computes.
        inject();
        refreshQueryAddressList();
        mPresenter.getPaymentList();
        mAddressPresenter.getDealerProvinceAndCityList();
        // The warning link opens the add-car screen; it is only visible when onCarsReach finds no
        // vehicles.
        warningText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OrderReviewActivity.this, CarAddActivity.class));
            }
        });
    }

    private void refreshQueryAddressList() {
        mAddressPresenter.getAddressList();
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Each checkbox sets the other to the opposite state, so once either is toggled exactly
        // one stays checked; setChecked with an unchanged value fires no listener, which ends the
        // mutual calls.
        mCbWxPay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mCbAlipay.setChecked(!isChecked);
        });
        mCbAlipay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mCbWxPay.setChecked(!isChecked);
        });

        // Both the province and the city rows open the same two-level picker; before the dealer
        // list arrives mPvOptions is null and the tap does nothing.
        rl_city.setOnClickListener(view -> {
            MethodUtils.hintKeyBoard(this);
            if (mPvOptions != null) {
                mPvOptions.show();
            }
        });
        rl_province.setOnClickListener(view -> {
            MethodUtils.hintKeyBoard(this);
            if (mPvOptions != null) {
                mPvOptions.show();
            }
        });
        rl_store.setOnClickListener(view -> {
            // Stores are looked up by city name, so a city must be chosen first; picking a new
            // city clears tv_store again.
            if (!tv_city.getText().toString().equals("")) {

                getRoleByCity();
            } else {
                showSuccessT("请先选择交付城市");
            }
        });
    }

    private void inject() {
        Glide.with(mContext)
                .load(mBody.getPicUrl())
                .transform(new GlideCornerTransform(mContext, 0))
                .placeholder(R.mipmap.icon_image_holder)
                .into(mIvPic);

        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        mTvTitle.setText(Html.fromHtml(mBody.getTitle()));

        // The badge text, color and background all come from the body; getBelongTextColor and
        // getBelongTextBgDrawable are used as resource ids.
        mTvBelong.setVisibility(mBody.getBelongText() != null ? View.VISIBLE : View.INVISIBLE);
        if (mBody.getBelongText() != null) {
            mTvBelong.setText(mBody.getBelongText());
            mTvBelong.setTextColor(getResources().getColor(mBody.getBelongTextColor()));
            mTvBelong.setBackgroundResource(mBody.getBelongTextBgDrawable());
        }

        mRlInvoice.setVisibility(View.VISIBLE);

        // Postage only applies when getPostage() is 2. Example: 5.00 with rate 100 gives
        // postagePriceDouble 5.0 and postagePriceInteger 500.
        if (mBody.getPostage() == 2) {
            postagePrice = mBody.getPostagePrice();
            mTvTransportCost.setText("¥" + mBody.getPostagePrice());
            if (postagePrice != null && !postagePrice.equals("")) {
                postagePriceDouble = postagePrice.doubleValue();
                postagePriceInteger = (int) (postagePriceDouble * rate);
            }
        }
        // Example: 500 points per item, quantity 2 and postage of 500 points give totalPoints
        // 500*2+500 = 1500.
        totalPoints = (mBody.getTotalIntegral() * mBody.getNum()) + postagePriceInteger;
        userIntegral = mBody.getUserIntegral();

        mTvCount.setText(String.format(Locale.CHINA, "x%d", mBody.getNum()));
        mTvPrice.setText(getGoodsPrice());
        mTvGoodsStyle.setText(mBody.getGoodsStyleName());
        // This line uses the body's per-item cash before getPayPrice runs below; for types 1 and 3
        // getPayPrice replaces totalCash with the full amount, so the order of these two steps
        // matters.
        if (mBody.getTotalCash() != null) {
            mTvCashPrice.setText(String.format("%s元", mBody.getTotalCash().multiply(new BigDecimal(mBody.getNum()))));
        }
        mTvIntegralPrice.setText(String.format("%s积分", mBody.getTotalIntegral() * mBody.getNum()));
        if (mBody.getOrderType() == 2) {
            tv_my_points.setText("我的积分：" + userIntegral);

            // Without any points only the cash mode is offered; tv_empty replaces the points
            // options and chooseMoneyPaymentType preselects cash.
            if (userIntegral <= 0) {
                tv_empty.setVisibility(View.VISIBLE);
                ll_customize_points.setVisibility(View.GONE);
                ll_points_and_price.setVisibility(View.GONE);
                chooseMoneyPaymentType();
            } else {
                // Users with points start on the system split, and the three option rows get their
                // click handlers.
                chooseSystemPaymentType();
                refreshPointsPayment();
            }
        }
        mTvPayPrice.setText(getPayPrice());
    }

    /**
     * Picks the automatic split for a points order: all points if the user has enough, otherwise
     * every available point plus cash for the rest. It styles that row as selected, fills the
     * cash-only row with the full cash price, and stores the result in currentPoints and
     * currentMoney.
     */
    private void chooseSystemPaymentType() {
        if (mBody.getOrderType() == 2) {
            if (userIntegral >= totalPoints) {
                pointsPaymentType = "1";
                ll_points_and_price.setBackgroundResource(R.drawable.bg_action_corners_5dp_green);
                iv_points_and_price.setImageResource(R.mipmap.icon_customize_points_green);
                tv_points_and_price.setTextColor(Color.parseColor("#07BCBF"));
                tv_points_and_price.setText("" + totalPoints);

                // Shown only for comparison on the cash-only row. Example: 1500 points at rate 100
                // is 15.0, and "0.00#" formats it as "15.00"; a third decimal appears only when
                // nonzero.
                double money = (double) totalPoints / rate;
                DecimalFormat df = new DecimalFormat("0.00#");
                String moneyText = df.format(money);
                ll_price.setBackgroundResource(R.drawable.bg_action_corners_5dp_gray);
                tv_price_money.setTextColor(Color.parseColor("#35353F"));
                tv_price_money.setText("¥" + moneyText);

                ll_customize_points.setBackgroundResource(R.drawable.bg_action_corners_5dp_gray);
                tv_customize_points.setTextColor(Color.parseColor("#35353F"));
                tv_customize_points_and_price.setTextColor(Color.parseColor("#35353F"));
                iv_customize_points.setBackgroundResource(R.mipmap.icon_customize_points_black);
                iv_customize_points_enter.setImageResource(R.mipmap.icon_customize_points_enter_gray);

                // 存积分金额数据
                currentPoints = totalPoints;
                // With enough points, the order costs totalPoints and no cash.
                currentMoney = Double.parseDouble("0.00");
            } else if (userIntegral < totalPoints) {
                pointsPaymentType = "2";

                // Example: totalPoints 1500, userIntegral 1200, rate 100 leaves 300 points, i.e.
                // 3.0, shown as "1200 + ¥3.00".
                int poorPoint = totalPoints - userIntegral;
                double poorMoney = (double) poorPoint / rate;
                DecimalFormat df = new DecimalFormat("0.00#");
                String poorMoneyText = df.format(poorMoney);

                int money = (totalPoints - userIntegral) / rate;
                ll_points_and_price.setBackgroundResource(R.drawable.bg_action_corners_5dp_green);
                iv_points_and_price.setImageResource(R.mipmap.icon_customize_points_green);
                tv_points_and_price.setTextColor(Color.parseColor("#07BCBF"));
                tv_points_and_price.setText(userIntegral + " + ¥" + poorMoneyText);

                double allMoney = (double) totalPoints / rate;
                String allMoneyText = df.format(allMoney);
                ll_price.setBackgroundResource(R.drawable.bg_action_corners_5dp_gray);
                tv_price_money.setTextColor(Color.parseColor("#35353F"));
                tv_price_money.setText("¥" + allMoneyText);

                ll_customize_points.setBackgroundResource(R.drawable.bg_action_corners_5dp_gray);
                tv_customize_points.setTextColor(Color.parseColor("#35353F"));
                tv_customize_points_and_price.setTextColor(Color.parseColor("#35353F"));
                iv_customize_points.setBackgroundResource(R.mipmap.icon_customize_points_black);
                iv_customize_points_enter.setImageResource(R.mipmap.icon_customize_points_enter_gray);

                // 存积分金额数据
                currentPoints = userIntegral;
                // currentMoney is parsed back from the formatted text, so it carries the same
                // rounding (at most three decimals) that the user sees.
                currentMoney = Double.parseDouble(poorMoneyText);
            }
            mTvPayPrice.setText(getPayPrice());
        }
    }

    private void refreshPointsPayment() {
        // Each row's tap re-runs its mode method, so switching modes always recomputes
        // currentPoints and currentMoney from totalPoints and userIntegral.
        ll_points_and_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseSystemPaymentType();
            }
        });
        ll_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseMoneyPaymentType();
            }
        });
        ll_customize_points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseCustomizePaymentType();
            }
        });
    }

    private CustomizePointsDialogFragment customizePointsDialog;

    private void chooseCustomizePaymentType() {
        // The dialog and its confirm callback are created on first use; every show passes the
        // current totalPoints, userIntegral and rate so the dialog can work out the split.
        if (customizePointsDialog == null) {
            customizePointsDialog = CustomizePointsDialogFragment.newInstance();
            customizePointsDialog.setOnConfirmAction(new CustomizePointsDialogFragment.OnConfirmAction() {
                @Override
                public void onConfirm(String points, String money) {
                    pointsPaymentType = "2";
                    ll_points_and_price.setBackgroundResource(R.drawable.bg_action_corners_5dp_gray);
                    iv_points_and_price.setImageResource(R.mipmap.icon_customize_points_black);
                    tv_points_and_price.setTextColor(Color.parseColor("#35353F"));
                    ll_price.setBackgroundResource(R.drawable.bg_action_corners_5dp_gray);
                    tv_price_money.setTextColor(Color.parseColor("#35353F"));
                    ll_customize_points.setBackgroundResource(R.drawable.bg_action_corners_5dp_green);
                    tv_customize_points.setTextColor(Color.parseColor("#07BCBF"));
                    tv_customize_points_and_price.setVisibility(View.VISIBLE);
                    tv_customize_points_and_price.setTextColor(Color.parseColor("#07BCBF"));
                    tv_customize_points_and_price.setText(points + " + ¥" + money);
                    iv_customize_points.setVisibility(View.VISIBLE);
                    iv_customize_points.setBackgroundResource(R.mipmap.icon_customize_points_green);
                    iv_customize_points_enter.setImageResource(R.mipmap.icon_customize_points_enter_green);

                    // The dialog hands back text, which is parsed here; the values become the
                    // amounts charged at commit and appear in the pay line.
                    currentPoints = Integer.parseInt(points);
                    currentMoney = Double.parseDouble(money);
                    mTvPayPrice.setText(getPayPrice());
                }
            });
            customizePointsDialog.show(getSupportFragmentManager(), "customizePointsDialog", totalPoints, userIntegral, rate);
        } else {
            customizePointsDialog.show(getSupportFragmentManager(), "customizePointsDialog", totalPoints, userIntegral, rate);
        }
    }

    /**
     * Cash-only mode for a points order: no points are used and the whole points price is
     * converted to cash. Example: 1500 points at rate 100 gives currentPoints 0 and currentMoney
     * 15.0.
     */
    private void chooseMoneyPaymentType() {
        pointsPaymentType = "3";
        ll_points_and_price.setBackgroundResource(R.drawable.bg_action_corners_5dp_gray);
        iv_points_and_price.setImageResource(R.mipmap.icon_customize_points_black);
        tv_points_and_price.setTextColor(Color.parseColor("#35353F"));

        double money = (double) totalPoints / rate;
        DecimalFormat df = new DecimalFormat("0.00#");
        String moneyText = df.format(money);
        ll_price.setBackgroundResource(R.drawable.bg_action_corners_5dp_green);
        tv_price_money.setTextColor(Color.parseColor("#07BCBF"));
        tv_price_money.setText("¥" + moneyText);

        ll_customize_points.setBackgroundResource(R.drawable.bg_action_corners_5dp_gray);
        tv_customize_points.setTextColor(Color.parseColor("#35353F"));
        tv_customize_points_and_price.setTextColor(Color.parseColor("#35353F"));
        iv_customize_points.setBackgroundResource(R.mipmap.icon_customize_points_black);
        iv_customize_points_enter.setImageResource(R.mipmap.icon_customize_points_enter_gray);

        double allMoney = (double) totalPoints / rate;
        String allMoneyText = df.format(allMoney);

        // 存积分金额数据
        currentPoints = 0;
        // Parsing the formatted text keeps currentMoney equal to what is displayed on the cash
        // row.
        currentMoney = Double.parseDouble(allMoneyText);
        mTvPayPrice.setText(getPayPrice());
    }

    public String getGoodsPrice() {
        // Per-item price text for the goods row; types 1, 2 and 3 show cash, points, or points
        // plus cash, and any other type shows a placeholder.
        if (mBody.getOrderType() == 1) { // 现金
            return String.format("%s元", mBody.getTotalCash());
        } else if (mBody.getOrderType() == 2) { // 积分
            return String.format("%s积分", mBody.getTotalIntegral());
        } else if (mBody.getOrderType() == 3) { // 积分+现金
            return String.format(Locale.CHINA, "%d积分 +   %s元", mBody.getTotalIntegral(), mBody.getTotalCash());
        }
        return String.format("%s元", "???");
    }

    public String getPayPrice() {
        // Cash total is per-item cash times quantity plus postage. Example: 19.90 x 2 + 5.00 =
        // 44.8, formatted "44.80".
        BigDecimal num = new BigDecimal(mBody.getNum());
        double goodsAllPrice = (mBody.getTotalCash().multiply(num).doubleValue());
        double payCash = goodsAllPrice + postagePriceDouble;
        DecimalFormat df = new DecimalFormat("0.00#");
        String payCashStr = df.format(payCash);
        if (mBody.getOrderType() == 1) { // 现金
            // Types 1 and 3 replace the body's per-item cash with this full total. A second call
            // would multiply by the quantity and add postage again; for these types only inject
            // calls it, because the mode methods act only on type 2.
            mBody.setTotalCash(new BigDecimal(payCashStr));
            return String.format("%s元", payCashStr);
        } else if (mBody.getOrderType() == 2) { // 积分
            // Type 2 shows the selected mode's amounts rather than the computed cash total.
            String currentMoneyDouble = df.format(currentMoney);
            return String.format(Locale.CHINA, "%d积分 + %s元", currentPoints, currentMoneyDouble);
        } else if (mBody.getOrderType() == 3) { // 积分+现金
            mBody.setTotalCash(new BigDecimal(payCashStr));
            // Type 3 shows the full points (per-item points times quantity) alongside the full
            // cash total.
            return String.format(Locale.CHINA, "%d积分 + %s元", mBody.getTotalIntegral() * mBody.getNum(), payCashStr);
        }
        return String.format("%s元", "???");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address_parent:
                startAct(AddAddressActivity.class);
                break;
            case R.id.alipay_parent:
                mCbAlipay.setChecked(!mCbAlipay.isChecked());
                break;
            case R.id.changeAddress_parent:
                AddressListActivity.start(mContext, true);
                break;
            case R.id.commit_order:
                // Fails fast without a network so no half-filled order is sent.
                if (!NetUtil.isNetworkConnected(this)) {
                    showToast("网络异常");
                    return;
                }
                // Resolves the payment code: WeChat gives 2 and Alipay 1, with Alipay winning if
                // both were checked. With no payment row visible the code stays -1, and a hidden
                // payment panel (type 2) forces 0, which skips the "choose a method" check.
                int code = -1;
                if (mWxPayParent.getVisibility() == View.VISIBLE && mCbWxPay.isChecked()) {
                    code = 2;
                }
                if (mAlipayParent.getVisibility() == View.VISIBLE && mCbAlipay.isChecked()) {
                    code = 1;
                }
                if (mWxPayParent.getVisibility() != View.VISIBLE && mAlipayParent.getVisibility() != View.VISIBLE) {
                    code = -1;
                }
                if (mPaymentParent.getVisibility() != View.VISIBLE) {
                    code = 0;
                }
                if (code == -1) {
                    showToast("请选择支付方式");
                    return;
                }
                // A missing address blocks commit except for category "2" items, which identify
                // the car by VIN instead.
                if (mEntityAddress == null) {
                    if (mBody.getCategoryType() == null || !mBody.getCategoryType().equals("2")) {
                        showToast("请选择收货地址");
                        return;
                    }
                }

                if (mBody.getCategoryType() != null && mBody.getCategoryType().equals("2")) {
                    // An empty VIN ends the commit with no message; onCarsReach leaves it empty
                    // when the user has no vehicles.
                    if (tv_car_vin.getText().toString().equals("")) {

                        return;
                    } else {
                        mBody.setVin(tv_car_vin.getText().toString());
                    }
                }

                // getText can return null on an EditText, which the check turns into an empty
                // remark.
                mBody.setRemarks(mEtRemarks.getText() == null ? "" : mEtRemarks.getText().toString().trim());
                if (mEntityAddress != null) {
                    mBody.setAddressId(mEntityAddress.getId());
                }
                // Code 0 (no payment panel) is sent as payment type 3.
                mBody.setPaymentType(code == 0 ? 3 : code);
                mBody.setVersionName("2.8.0");
                // Blank means no store was picked, and the body's dealer field is left as it was.
                if (!tv_store.getText().toString().equals("")) {
                    mBody.setDealer(tv_store.getText().toString());
                }

                // 积分和现金的value设置
                if (mBody.getOrderType() == 2) {
                    // For points orders the selected mode's amounts replace the body's price
                    // fields. Any remaining cash sends the user to ChooseOrderPayActivity with the
                    // body, and a pure points order is submitted directly.
                    BigDecimal currentMoneyBigDecimal = BigDecimal.valueOf(currentMoney);
                    mBody.setTotalCash(currentMoneyBigDecimal);
                    mBody.setTotalIntegral(currentPoints);
                    if (currentMoney > 0) {
                        Intent intent = new Intent(this, ChooseOrderPayActivity.class);
                        intent.putExtra("dataBean", mBody);
                        startActivity(intent);
                    } else {
                        // A points-only order carries no invoice, so any invoice chosen earlier is
                        // dropped before submitting.
                        mBody.setInvoice(1);
                        mBody.setMallInvoice(null);
                        mPresenter.addOrder(mBody);
                    }
                } else {
                    mPresenter.addOrder(mBody);
                }
                break;
            case R.id.rl_invoice:
                // For points orders the invoice screen opens only when the selected mode still
                // charges cash; otherwise the tap is ignored.
                if (mBody.getOrderType() == 2) {
                    if (currentMoney > 0) {
                        chooseInvoice();
                    }
                } else {
                    chooseInvoice();
                }
                break;
            case R.id.wxPay_parent:
                mCbWxPay.setChecked(!mCbWxPay.isChecked());
                break;
        }
    }

    private void chooseInvoice() {
        Intent intent = new Intent(this, InvoiceInfoActivity.class);

        // With no invoice chosen the invoice screen opens blank; otherwise the saved invoice is
        // passed for editing.
        if ((mBody.getInvoice() == null) || (mBody.getInvoice() == 1)) {
            startActivityForResult(intent, INVOICEBACKCODE);
        } else {
            intent.putExtra(InvoiceInfoActivity.EDITOR_TAG, mBody.getMallInvoice());
            startActivityForResult(intent, INVOICEBACKCODE);
        }
    }

    @Override
    public void onGetAddressListCallBack(boolean success, ApiMessage<List<AddressEntity>> response) {
        // Visibility is set from success first. The branches below refine it for an empty list or
        // a chosen address, and on failure mEntityAddress ends up null.
        mAddAddressParent.setVisibility(success ? View.GONE : View.VISIBLE);
        mAddressGroup.setVisibility(success ? View.VISIBLE : View.INVISIBLE);
        // The previous selection is saved before clearing, so it can win over the default when it
        // still appears in the new list.
        AddressEntity current = mEntityAddress;
        mEntityAddress = null;
        if (success) {
            if (response.getResult() == null || response.getResult().isEmpty()) { // 没有地址数据
                mAddAddressParent.setVisibility(View.VISIBLE);
                mAddressGroup.setVisibility(View.INVISIBLE);
            } else {
                // An address chosen earlier is kept while it is still in the list. Otherwise, if
                // several addresses are marked default, the last one wins. Without any default,
                // the first entry is used.
                for (AddressEntity address : response.getResult()) {
                    if (address.isDefault()) {
                        mEntityAddress = address;
                    }
                }
                if (current != null) {
                    for (AddressEntity address : response.getResult()) {
                        if (Objects.equals(address.getId(), current.getId())) {
                            mEntityAddress = address;
                        }
                    }
                }
                // No default and no earlier selection: the first entry is used.
                if (mEntityAddress == null) {
                    mEntityAddress = response.getResult().get(0);
                }
                if (mEntityAddress != null) {
                    mAddAddressParent.setVisibility(View.GONE);
                    mAddressGroup.setVisibility(View.VISIBLE);
                    mTvName.setText(mEntityAddress.getConsignee());
                    mTvPhoneNo.setText(mEntityAddress.getPhoneNo());
                    mTvAddress.setText(mEntityAddress.getAddress());
                } else {
                    mAddAddressParent.setVisibility(View.VISIBLE);
                    mAddressGroup.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onAddOrderCallBack(boolean success, ApiMessage<AddOrderEntity> response) {
        if (success) {
            // The new order id is stored under "ORDER_ID" before payment starts; getResult() is
            // dereferenced here, so a successful reply must carry a result.
            SpManager.getInstance().putString("ORDER_ID", response.getResult().getOrderId());
            // Orders of type 2 only reach addOrder without cash, so they go straight to success;
            // other types go to WeChat when its box is checked and to Alipay when the reply has an
            // order string.
            if (mBody.getOrderType() != 2) {
                if (mCbWxPay.isChecked()) {
                    startWechatPay(response.getResult());
                } else if (response.getResult() != null && response.getResult().getOrderStr() != null) {
                    payWithAliPay(response.getResult().getOrderStr());
                }
            } else {
                startAct(SuccessActivity.class);
            }
        } else {
            if (response != null) {
                showToast(response.getMessage());
            }
            // On failure the commit button's clickable state and label are restored so the user
            // can retry.
            mCommitOrder.setClickable(true);
            mCommitOrder.setText("立即结算");
        }
    }

    private void addOrderSn() {

    }

    //支付宝标识
    private void payWithAliPay(String string) {
        //支付宝支付，status：6
        Runnable auth = () -> {
            // authV2 blocks until the Alipay flow returns, which is why it runs on its own thread;
            // its result map goes back to the main thread as a Message tagged ALIPAY_RESULT.
            final String authInfo = string;
            AuthTask authTask = new AuthTask(this);
            Map<String, String> result = authTask.authV2(authInfo, true);

            Message msg = new Message();
            msg.what = ALIPAY_RESULT;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        Thread authThread = new Thread(auth);
        authThread.start();
    }

    private void startWechatPay(AddOrderEntity result) {
        // Builds a WeChat Pay request entirely from the server's order reply, with "Sign=WXPay" as
        // the fixed package value; the outcome comes back later through the receiver's broadcast.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(result.getAppId());
        PayReq request = new PayReq();
        request.appId = result.getAppId();
        request.partnerId = result.getPartnerID();
        request.prepayId = result.getPrepay_id();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = result.getNonce_str();
        request.timeStamp = result.getTimestamp();
        request.sign = result.getSign();
        api.sendReq(request);
    }


    // 处理支付宝支付结果，也用于把网络回调切回主线程
    public Handler mHandler = new Handler(msg -> {
        // mHandler is built on the activity's thread, so the Alipay result and the Runnables
        // posted from OkHttp callbacks run on the main thread. Messages with other what values are
        // still reported as handled.
        if (msg.what == ALIPAY_RESULT) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultInfo, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                startAct(SuccessActivity.class);
            } else if (TextUtils.equals(resultInfo, "6001")) {
                showToast("取消支付");
            } else {
                showToast("支付失败");
            }
        }
        // Returning true marks each message handled, so Handler.handleMessage is never called.
        return true;
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddAddressEvent addAddressEvent) {
        // After an address is added elsewhere, the list is reloaded so its selection rules run
        // again.
        if (addAddressEvent.success) {
            refreshQueryAddressList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddressEntity entity) {
        // A posted AddressEntity becomes the selection directly; the next list reload keeps it if
        // its id is still listed.
        if (entity != null) {
            mEntityAddress = entity;
            mTvName.setText(mEntityAddress.getConsignee());
            mTvPhoneNo.setText(mEntityAddress.getPhoneNo());
            mTvAddress.setText(mEntityAddress.getAddress());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only invoice results with data are handled; a cancelled screen returns no data and
        // leaves the earlier invoice choice alone.
        if ((data != null) && (requestCode == INVOICEBACKCODE)) {

            InvoicesBean invoicesBean = (InvoicesBean) data.getSerializableExtra(INVOICEBACKCODE_BEAN);
            int nullCode = data.getIntExtra(INVOICEBACKCODE_NUll, 0);
            // -1 under the null key means "no invoice"; the returned bean is not read in that
            // case.
            if (nullCode == -1) {
                mBody.setInvoice(1);
                mTvInvoice.setText("本次不开具发票");
                return;
            }
            // A company name selects a company invoice (3), otherwise a personal one (2);
            // invoicesBean is dereferenced here, so the invoice screen must return it whenever it
            // does not send -1.
            if (invoicesBean.getCorporateName() != null) {
                mBody.setInvoice(3);
                mTvInvoice.setText("企业发票");
            } else {
                mBody.setInvoice(2);
                mTvInvoice.setText("个人发票");
            }

            addOrderSn();
            mBody.setMallInvoice(invoicesBean);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The EventBus registration and the receiver from initParam are undone here, and any open
        // pickers are dismissed with the screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        if (mPvOptions2 != null) {
            mPvOptions2.dismiss();
        }
        if (mPvOptions != null) {
            mPvOptions.dismiss();
        }
    }

    @Override
    public void onGetPaymentListCallBack(boolean success, ApiMessage<List<PaymentEntity>> response) {
        if (success) {
            // Only entries with code "101" (WeChat row) and "102" (Alipay row) matter; each row is
            // shown when its delFlag is 0. A failed call leaves both rows as the layout set them.
            for (PaymentEntity entity : response.getResult()) {
                if ("101".equals(entity.getCode())) {
                    mWxPayParent.setVisibility(entity.getDelFlag() == 0 ? View.VISIBLE : View.GONE);
                }
                if ("102".equals(entity.getCode())) {
                    mAlipayParent.setVisibility(entity.getDelFlag() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the list. The list callback keeps the current address if it is
        // still listed, and otherwise picks the default or first entry.
        refreshQueryAddressList();
    }

    @Override
    public void onDealerProvinceAndCityCallBack(boolean success, ApiMessage<List<ProvinceEntity>> response) {
        // The success flag is not checked; a null result just empties both lists. Both lists are
        // rebuilt together so their indexes stay aligned.
        List<ProvinceEntity> result = response.getResult();
        options1Items.clear();
        options2Items.clear();
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {//遍历省份
                String provice_name = result.get(i).getProvince();
                List<String> cityList = result.get(i).getCityList();
                QueryProvinceCityEntity provinceCityEntity = new QueryProvinceCityEntity();
                provinceCityEntity.setLabel(provice_name);
                options1Items.add(provinceCityEntity);
                options2Items.add(cityList);
            }
        }
        initOptions();
    }

    private void initOptions() {
        if (mPvOptions == null) {
            mPvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                // options1 indexes the province and option2 the city inside it; the store is
                // cleared because it belongs to the previous city.
                String tx = options1Items.get(options1).getPickerViewText();
                province = tx;
                city = options2Items.get(options1).get(option2);
                tv_city.setText(city);
                tv_province.setText(province);
                tv_store.setText("");
            }).
                    setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText(" ")//标题
                    .setSubCalSize(18)//确定和取消文字大小
                    .setTitleSize(20)//标题文字大小
                    .setTitleColor(Color.parseColor("#FF4A9CD6"))//标题文字颜色
                    .setSubmitColor(Color.parseColor("#FF4A9CD6"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#FF4A9CD6"))//取消按钮文字颜色
                    .setTitleBgColor(Color.WHITE)//标题背景颜色 Night mode
                    .setBgColor(Color.WHITE)//滚轮背景颜色 Night mode
                    .setContentTextSize(18)
                    .setLabels("", "", "区")//设置选择的三级单位
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setCyclic(false, false, false)//循环与否
                    .setSelectOptions(0, 0, 0)  //设置默认选中项
                    .setOutSideCancelable(false)//点击外部dismiss default true
                    .isDialog(false)//是否显示为对话框样式
                    .isRestoreItem(true)
                    .build();
        }
        // The picker is built once, and each call pushes the latest province and city lists into
        // it.
        mPvOptions.setPicker(options1Items, options2Items);
    }

    private void initOptions2() {
        if (mPvOptions2 == null) {
            mPvOptions2 = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                // The store picker has a single level, so only options1 is used.
                String tx = options1StoreItems.get(options1).getPickerViewText();
                storename = tx;
                tv_store.setText(storename);
            }).
                    setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText(" ")//标题
                    .setSubCalSize(18)//确定和取消文字大小
                    .setTitleSize(20)//标题文字大小
                    .setTitleColor(Color.parseColor("#FF4A9CD6"))//标题文字颜色
                    .setSubmitColor(Color.parseColor("#FF4A9CD6"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#FF4A9CD6"))//取消按钮文字颜色
                    .setTitleBgColor(Color.WHITE)//标题背景颜色 Night mode
                    .setBgColor(Color.WHITE)//滚轮背景颜色 Night mode
                    .setContentTextSize(18)
                    .setLabels("", "", "区")//设置选择的三级单位
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setCyclic(false, false, false)//循环与否
                    .setSelectOptions(0, 0, 0)  //设置默认选中项
                    .setOutSideCancelable(false)//点击外部dismiss default true
                    .isDialog(false)//是否显示为对话框样式
                    .isRestoreItem(true)
                    .build();
        }
        // Each lookup replaces the picker's data and opens it at once, after hiding the keyboard.
        mPvOptions2.setPicker(options1StoreItems);
        MethodUtils.hintKeyBoard(this);
        if (mPvOptions2 != null) {
            mPvOptions2.show();
        }
    }

    // 按所选城市查询经销商门店，结果填入门店选择器
    private void getRoleByCity() {

        // A new client per lookup, with 10-second timeouts and no retry on connection failure.
        OkHttpClient client = new OkHttpClient
                .Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();

        StringBuilder postDataParams = new StringBuilder();
        postDataParams.append("https://dealer-service.example/api/dealer/getDealerByCity");

        // The body is JSON with the single key cityName, taken from the city text shown on screen.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("cityName", tv_city.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(RequestUrl.backend(postDataParams.toString()))
                .post(RequestBody.create(MediaType.parse("application/json"), jsonParam.toString()))
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only timeouts and unknown hosts show a toast; other IO failures end silently.
                // The toast is posted through mHandler because OkHttp calls back off the main
                // thread.
                String log = null;
                if (e instanceof SocketTimeoutException) {
                    log = "连接超时";
                } else if (e instanceof UnknownHostException) {
                    log = "网络解析异常";
                }
                final String message = log;
                if (message != null) {
                    mHandler.post(() -> showToast(message));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Reading and parsing happen on the OkHttp thread; only the picker update is
                // posted to the main thread.
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String result = body.string();
                        StoresListBean bean = new Gson().fromJson(result, StoresListBean.class);
                        mHandler.post(() -> {
                            if (bean != null && bean.isSuccess() && bean.getResult() != null) {
                                List<String> store_name = bean.getResult();
                                // The old store list is cleared whenever the reply succeeds, but
                                // the picker opens only when the new list is non-empty.
                                options1StoreItems.clear();
                                if (store_name != null && store_name.size() > 0) {
                                    for (int i = 0; i < store_name.size(); i++) {
                                        String name = store_name.get(i);
                                        QueryProvinceCityEntity entity = new QueryProvinceCityEntity();
                                        entity.setLabel(name);
                                        options1StoreItems.add(entity);
                                    }
                                    initOptions2();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCarsReach(boolean success, ApiMessage<List<Car>> response) {
        // A reply with no result leaves the previous VIN list and views unchanged.
        if (response != null && response.getResult() != null) {
            List<Car> result = response.getResult();
            carLists.clear();
            for (int i = 0; i < result.size(); i++) {
                carLists.add(result.get(i).getVin());
            }
            // The first VIN is preselected and the warning hidden; with no vehicles the warning
            // and the dimmed commit background show instead, and tv_car_vin stays empty, which
            // stops commit.
            if (carLists.size() > 0) {
                tv_car_vin.setText("" + carLists.get(0));
                warning_parent_2.setVisibility(View.GONE);
                mCommitOrder.setBackgroundResource(R.drawable.bg_action_light_blue);
            } else {
                warning_parent_2.setVisibility(View.VISIBLE);
                mCommitOrder.setBackgroundResource(R.drawable.bg_action_light_blue_30);
            }
            // The arrow only appears when there is more than one VIN, matching the rule that the
            // chooser opens only with several vehicles.
            if (carLists.size() == 1) {
                arrow_traffic.setVisibility(View.GONE);
            } else if (carLists.size() > 1) {
                arrow_traffic.setVisibility(View.VISIBLE);
            }
        }
    }

}
