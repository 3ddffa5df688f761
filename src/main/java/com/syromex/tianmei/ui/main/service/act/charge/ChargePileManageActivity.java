/*
 * Displays the live state of one charging pile, chosen from the user's pile list, and sends it
 * control commands through ServicePresenter: start, stop, book and cancel a booking. initData
 * takes the current pile code from intent extras or from the list, then refresh() requests
 * authorized users and pile info, and a self-reposting runnable repeats this every 7 seconds until
 * onDestroy removes it. Presenter callbacks post their UI work to mainHandler. updatePileView
 * rebuilds labels, visibility and button listeners from the pile's status code on every answer.
 * currentPileCode, currentPos, chargePileList, hasChargeOrder and the
 * startChargePile/endChargePile flags are shared by all of these paths.
 */
package com.syromex.tianmei.ui.main.service.act.charge;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.elviren.tsp.utils.StringUtils;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.common.mvp_common.body.ChargeInfoBody;
import com.syromex.tianmei.common.mvp_common.body.PileControlBody;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.car.adapter.PileListAdapter;
import com.syromex.tianmei.ui.main.car.entity.req.AuthorizedUserReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeInfoReq;
import com.syromex.tianmei.ui.main.my.act.CodeScanActivity;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePileEntity;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.utils.NetUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 充电桩管理页面
 */
public class ChargePileManageActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewChargePileInfo, ServiceContract.ViewChargePileList, ServiceContract.ViewAuthorizedUser, ServiceContract.ViewChargePileUnbind, ServiceContract.ViewChargePileControl {
    private static final String TAG = "ChargePileManageAc";
    /**
     * Command type codes carried in PileControlBody. The status branches in updatePileView also
     * pass the literals 1 and 2, which equal TYE_START_CHARGE and TYPE_END_CHARGE.
     */
    private static final int TYE_START_CHARGE = 1;
    private static final int TYPE_END_CHARGE = 2;
    private static final int TYPE_BOOK_CHARGE = 3;
    private static final int TYPE_CANCEL_CHARGE = 4;
    /**
     * Polling task. It reschedules itself every 7 seconds on mainHandler, and onDestroy removes
     * it.
     */
    private Runnable runnable;
    SwipeRefreshLayout swipeRefreshLayout;
    private View ivBack;
    TextView tvTitle;
    ImageView ivChooseOne;
    private CommonDialogFragment commonDialogFragment;
    private View viewChargeHistory;
    private TimePickerView timePickerView;
    private View addMoreAction;
    private RxPermissions permissions;
    private Disposable permissionSubscribe;
    private LoadingDialog mDialog;//执行操作弹窗
    private ChargePopWindow chargePopWindow;
    /**
     * Pile that every request targets. It is set from the intent, from a list-row click, or reset
     * to the first entry when the list reloads.
     */
    private String currentPileCode;
    /**
     * Index into chargePileList of the selected pile. refreshAuthZone reads the owner and
     * authorized-user ids at this index.
     */
    private int currentPos;
    /**
     * Comes from the intent extra or from onChargePileList. When it already exists, that callback
     * clears and refills the same object instead of replacing it.
     */
    private ArrayList<ChargePileEntity> chargePileList;
    View choosePileZone;
    View btnQuickFix;
    View btnCancelBind;
    View authFlag;
    TextView tvChargeStatus;
    ImageView ivChargeStatus;

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected void initData() {
        commonDialogFragment = new CommonDialogFragment();
        chargePopWindow = new ChargePopWindow(this);
        // The pop window's scan entry goes through startScanActivity, which checks login and
        // camera permission first.
        chargePopWindow.setOnScanClickListener(() -> {
            startScanActivity();
        });

        currentPileCode = getIntent().getStringExtra("pileCode");
        chargePileList = getIntent().getParcelableArrayListExtra("pileList");
        firstChargeInfo = getIntent().getParcelableExtra("firstChargeInfo");

        // Renders cached pile info handed over by the caller, so the screen is filled before the
        // first network answer arrives.
        if (firstChargeInfo != null) updatePileView(firstChargeInfo);

        // The first list entry is the default only when no pile code was passed but a list was.
        // Otherwise the list is fetched, and onChargePileList then resets currentPos to 0 and
        // switches currentPileCode to the first entry, even if a code was passed in.
        if (currentPileCode == null && chargePileList != null) {
            currentPos = 0;
            currentPileCode = chargePileList.get(0).getPileCode();
            Log.d(TAG, "默认显示列表第一个充电桩：" + currentPileCode);
            refreshView();
        } else {
            mPresenter.getChargePileList();
        }

        // Initial fetch with whatever currentPileCode holds now; it may still be null while the
        // list is loading.
        refresh();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Reschedules before refreshing, so the 7-second cycle continues for as long as
                // the runnable stays posted.
                mainHandler.postDelayed(this, 7 * 1000);
                refresh();
            }
        };

        mainHandler.postDelayed(runnable, 7 * 1000);
    }

    /**
     * Two independent requests. Their results arrive separately in onAuthorizedUser and
     * onChargePileInfo, in no guaranteed order.
     */
    private void refresh() {
        mPresenter.getAuthorizedUser(new ChargeInfoBody(currentPileCode));
        mPresenter.getChargePileInfo(new ChargeInfoBody(currentPileCode));
    }

    private void refreshView() {
        // The whole body is posted to mainHandler, like the other UI updates driven by callbacks.
        mainHandler.post(() -> {
            if (chargePileList != null) {
                // The selector arrow and the list adapter are built only for more than one pile.
                // With exactly one pile the arrow is hidden and no adapter is set.
                if (chargePileList.size() > 1) {
                    ivChooseOne.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.VISIBLE);
                    linearLayoutManager = new LinearLayoutManager(this);
                    pileRecycler.setLayoutManager(linearLayoutManager);
                    pileListAdapter = new PileListAdapter(this, chargePileList);
                    pileRecycler.setAdapter(pileListAdapter);
                    // A row click marks the row selected, switches currentPileCode, fetches at
                    // once instead of waiting for the next poll, closes the selector and
                    // re-evaluates the owner-only controls.
                    pileListAdapter.setOnItemClickListener((view, position, pileEntity) -> {
                        Log.d(TAG, "选中一个:" + position);
                        currentPos = position;
                        pileListAdapter.setSelect(position);
                        pileListAdapter.notifyDataSetChanged();
                        currentPileCode = chargePileList.get(position).getPileCode();
                        refresh();
                        choosePileZone.setVisibility(View.INVISIBLE);
                        refreshAuthZone();
                    });
                } else {
                    tvTitle.setVisibility(View.VISIBLE);
                    ivChooseOne.setVisibility(View.INVISIBLE);
                }

                //授权展示
                refreshAuthZone();
            }
        });
    }

    private void refreshAuthZone() {
        if (null != chargePileList) {
            // The user is treated as owner when the pile's authorized user id equals its owner id,
            // ignoring case. Owners see the authorization entry and the unbind button with the
            // flag hidden; others see the reverse. The id returned by getAuthorizedUserId must not
            // be null here.
            if (chargePileList.get(currentPos).getAuthorizedUserId().equalsIgnoreCase(chargePileList.get(currentPos).getOwnerId())) {
                authZone.setVisibility(View.VISIBLE);
                btnCancelBind.setVisibility(View.VISIBLE);
                authFlag.setVisibility(View.INVISIBLE);
            } else {
                authZone.setVisibility(View.INVISIBLE);
                btnCancelBind.setVisibility(View.GONE);
                authFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    View useTypeZone;
    View startTimeZone;
    View lastChargeQuantityZone;
    View lastChargeDurationZone;
    TextView tvAddress;
    TextView tvUseType;
    TextView tvStartTime;
    TextView tvLastQuantity;
    TextView tvLastDuration;
    TextView btnStartCharge;
    TextView btnEndCharge;
    //授权人数
    View authZone;
    TextView tvAuthNum;
    //充电桩消息提醒
    View warningSet2;
    TextView textWarning2;
    TextView warningText;

    private LinearLayoutManager linearLayoutManager;
    private PileListAdapter pileListAdapter;
    RecyclerView pileRecycler;

    @Override
    protected void initUi() {
        super.initUi();
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        ivChooseOne = findViewById(R.id.ivChooseOne);
        choosePileZone = findViewById(R.id.choosePileZone);
        pileRecycler = findViewById(R.id.pileRecycler);
        addMoreAction = findViewById(R.id.ivAdd);
        viewChargeHistory = findViewById(R.id.btnChargeHistory);
        btnQuickFix = findViewById(R.id.btnQuickFix);
        btnCancelBind = findViewById(R.id.btnCancelBind);
        authFlag = findViewById(R.id.ivFlagAuth);
        tvChargeStatus = findViewById(R.id.tvChargeStatus);
        ivChargeStatus = findViewById(R.id.ivChargeStatus);
        tvAddress = findViewById(R.id.tvAddress);
        tvUseType = findViewById(R.id.tvUseType);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvLastQuantity = findViewById(R.id.tvLastQuantity);
        tvLastDuration = findViewById(R.id.tvLastDuration);
        btnStartCharge = findViewById(R.id.btnStartCharge);
        btnEndCharge = findViewById(R.id.btnEndCharge);
        useTypeZone = findViewById(R.id.useTypeZone);
        startTimeZone = findViewById(R.id.startTimeZone);
        lastChargeQuantityZone = findViewById(R.id.lastChargeQuantityZone);
        lastChargeDurationZone = findViewById(R.id.lastChargeDurationZone);
        authZone = findViewById(R.id.authZone);
        tvAuthNum = findViewById(R.id.tvAuthNum);
        warningSet2 = findViewById(R.id.warning_parent_2);
        textWarning2 = findViewById(R.id.text_warning_2);
        warningText = findViewById(R.id.icon_arrow_2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_pile_manage;
    }

    @Override
    protected void initAction() {
        super.initAction();
        ivBack.setOnClickListener(v -> finish());
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refresh();
        });
        ivChooseOne.setOnClickListener(v -> {
            // The pile selector only toggles while the network is connected; otherwise a centered
            // toast is shown.
            if (NetUtil.isNetworkConnected(this)) {
                if (choosePileZone.getVisibility() == View.VISIBLE) {
                    choosePileZone.setVisibility(View.INVISIBLE);
                } else {
                    choosePileZone.setVisibility(View.VISIBLE);
                }
            } else {
                showToastCenter(getString(R.string.label_network_error));
            }
        });

        // Tapping the selector panel itself, outside any row handled by the adapter, closes it.
        choosePileZone.setOnClickListener(v -> {
            choosePileZone.setVisibility(View.INVISIBLE);
        });

        // Dismissing the booking banner also sends a cancel-booking command for the current pile.
        warningText.setOnClickListener(v -> {
            warningSet2.setVisibility(View.INVISIBLE);
            mPresenter.chargePileControl(new PileControlBody(currentPileCode, TYPE_CANCEL_CHARGE, System.currentTimeMillis()));
        });

        addMoreAction.setOnClickListener(v -> {
            // Anchored at the top-end corner, 50 px in from the edge horizontally, and pushed down
            // by the title height plus the add button height.
            chargePopWindow.showAtLocation(viewChargeHistory, Gravity.TOP | Gravity.END, 50, tvTitle.getHeight() + addMoreAction.getHeight());
        });

        viewChargeHistory.setOnClickListener(v -> {
            startActivity(new Intent(mContext, ChargeHistoryActivity.class).putExtra("pileCode", currentPileCode));
        });

        btnQuickFix.setOnClickListener(v -> {
            // Dials a fixed service number through MethodUtils.
            MethodUtils.callPhone(this, "4000000000");
        });


        // One dialog instance is configured once. Confirming sends an unbind for whatever
        // currentPileCode is at click time, and the result arrives in onViewChargePileUnbind.
        commonDialogFragment.setPositiveText("解除绑定");
        commonDialogFragment.setNegativeText("暂不");
        CommonDialogFragment.Data data = new CommonDialogFragment.Data();
        data.setContent("确定要解除绑定吗？");
        commonDialogFragment.setOnPositiveListener(data1 -> {
            mPresenter.unBindChargePile(new ChargeInfoBody(currentPileCode));
            commonDialogFragment.dismiss();
        });

        commonDialogFragment.setOnNegativeListener(data12 -> commonDialogFragment.dismiss());
        btnCancelBind.setOnClickListener(v -> {
            commonDialogFragment.show(getSupportFragmentManager(), "cancelBind", data);
        });


        authZone.setOnClickListener(v -> {
            startActivity(new Intent(this, ChargePileAuthActivity.class).putExtra("pileCode", currentPileCode));
        });


        // The picker range runs from one hour ahead to 24 hours ahead of the moment initAction
        // runs. These bounds are not recomputed later.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.HOUR, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.HOUR, 24);
        timePickerView = new TimePickerBuilder(this, (date, v) -> {
            // Rejects any time under 15 minutes ahead of the moment of confirmation. For example,
            // a choice 10 minutes ahead gives period 600000 ms, below 900000, so a toast appears
            // and nothing is sent.
            long period = date.getTime() - System.currentTimeMillis();
            if (period < 15 * 60 * 1000) {
                showToast("预约时间必须晚于15分钟");
                return;
            }
            mPresenter.chargePileControl(new PileControlBody(currentPileCode, TYPE_BOOK_CHARGE, date.getTime()));
        })
                .setContentTextSize(18)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setTitleText("选择充电时间")
                .setTitleColor(getColor(R.color.black_35))
                .setCancelColor(getColor(R.color.black_35))
                .setBgColor(getColor(R.color.white))
                .setTitleBgColor(getColor(R.color.white))
                .setSubmitColor(getColor(R.color.black_35))
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 0, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(0xff24AD9D)
                .build();

    }

    ChargeInfoReq firstChargeInfo;


    private void startScanActivity() {
        // Requires login. Camera permission is requested only when it is not already granted, and
        // the subscription is kept so onDestroy can dispose it.
        if (!isLogin()) return;
        if (permissions == null) permissions = new RxPermissions(this);
        if (permissions.isGranted(Manifest.permission.CAMERA)) {
            startAct(CodeScanActivity.class);
        } else {
            permissionSubscribe = permissions
                    .request(Manifest.permission.CAMERA).subscribe(granted -> {
                        if (granted) {
                            startAct(CodeScanActivity.class);
                        } else {
                            showFailT(getString(R.string.hint_permission_reject));
                        }
                    });
        }
    }

    @Override
    public void onChargePileInfo(boolean isSuccess, ApiMessage<ChargeInfoReq> message) {
        // On failure the previous view stays as it was. The pull-to-refresh spinner is stopped in
        // both cases.
        if (isSuccess) {
            updatePileView(message.getResult());
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    private void updatePileView(ChargeInfoReq infoReq) {
        // Null info is ignored. All view work is posted to mainHandler.
        ChargeInfoReq chargeInfoReq = infoReq;
        if (chargeInfoReq != null) {
            mainHandler.post(() -> {
                // Reservation status 1 means a booking exists. This flag drives the cancel-booking
                // override applied after the switch.
                hasChargeOrder = chargeInfoReq.getReservationStatue() == 1;
                // Status codes, going by the labels set: 0 offline, 1 idle, 2 connected, 3
                // charging, 4 fault. Any other value changes no status view.
                switch (chargeInfoReq.getStatus()) {
                    case 0:
                        tvChargeStatus.setText("离线");
                        ivChargeStatus.setImageResource(R.drawable.ic_charge_free);
                        tvLastQuantity.setText("暂无信息");
                        tvLastDuration.setText("暂无信息");
                        useTypeZone.setVisibility(View.GONE);
                        startTimeZone.setVisibility(View.GONE);
                        lastChargeQuantityZone.setVisibility(View.VISIBLE);
                        lastChargeDurationZone.setVisibility(View.VISIBLE);
                        btnStartCharge.setVisibility(View.INVISIBLE);
                        btnEndCharge.setVisibility(View.INVISIBLE);
                        warningSet2.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tvChargeStatus.setText("空闲中");
                        ivChargeStatus.setImageResource(R.drawable.ic_charge_free);
                        useTypeZone.setVisibility(View.GONE);
                        startTimeZone.setVisibility(View.GONE);
                        // Quantity is rounded to 2 decimals, half up, and null becomes 0.
                        // BigDecimal.valueOf uses the double's decimal string, so 12.345 becomes
                        // 12.35, and null is shown as "0.0度".
                        chargeQua = chargeInfoReq.getChargeQua();
                        if (chargeQua == null) {
                            chargeQua = 0.00;
                        } else {
                            BigDecimal bigDecimal = BigDecimal.valueOf(chargeQua);
                            chargeQua = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
                        }
                        tvLastQuantity.setText(chargeQua + "度");
                        if (StringUtils.isEmpty(chargeInfoReq.getChargeDuration())) {
                            tvLastDuration.setText("暂无信息");
                        } else {
                            tvLastDuration.setText(chargeInfoReq.getChargeDuration());
                        }

                        lastChargeQuantityZone.setVisibility(View.VISIBLE);
                        lastChargeDurationZone.setVisibility(View.VISIBLE);
                        btnStartCharge.setVisibility(View.VISIBLE);
                        btnStartCharge.setText("立即充电");
                        // The listener is replaced on every info update. A press goes through only
                        // if it is not within 1 s of the previous one, the flag is set and the
                        // label still reads 立即充电. The press then sets 执行中... and clears the flag,
                        // so further taps are ignored until the next poll resets both.
                        startChargePile = true;
                        btnStartCharge.setOnClickListener(v -> {
                            if (!isDoubleClick2(btnStartCharge) && startChargePile && btnStartCharge.getText().toString().equals("立即充电")) {
                                btnStartCharge.setText("执行中...");
                                startChargePile = false;
                                mPresenter.chargePileControl(new PileControlBody(currentPileCode, TYE_START_CHARGE, System.currentTimeMillis()));
                            }

                        });
                        btnEndCharge.setVisibility(View.VISIBLE);
                        btnEndCharge.setText("预约充电");
                        // In this state the second button opens the booking time picker.
                        btnEndCharge.setOnClickListener(v -> {
                            if (timePickerView != null) timePickerView.show();
                        });
                        break;
                    case 2:
                        tvChargeStatus.setText("已连接");
                        ivChargeStatus.setImageResource(R.drawable.ic_charging);
                        useTypeZone.setVisibility(View.GONE);
                        startTimeZone.setVisibility(View.GONE);
                        lastChargeQuantityZone.setVisibility(View.VISIBLE);
                        lastChargeDurationZone.setVisibility(View.VISIBLE);
                        chargeQua = chargeInfoReq.getChargeQua();
                        if (chargeQua == null) {
                            chargeQua = 0.00;
                        } else {
                            BigDecimal bigDecimal = BigDecimal.valueOf(chargeQua);
                            chargeQua = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
                        }
                        tvLastQuantity.setText(chargeQua + "度");
                        if (StringUtils.isEmpty(chargeInfoReq.getChargeDuration())) {
                            tvLastDuration.setText("暂无信息");
                        } else {
                            tvLastDuration.setText(chargeInfoReq.getChargeDuration());
                        }
                        btnStartCharge.setVisibility(View.VISIBLE);
                        btnStartCharge.setText("立即充电");
                        startChargePile = true;
                        btnStartCharge.setOnClickListener(v -> {
                            if (!isDoubleClick2(btnStartCharge) && startChargePile && btnStartCharge.getText().toString().equals("立即充电")) {
                                onStartDialog();
                                // The loading dialog is dismissed after 6 seconds whatever the
                                // reply, since the control callback never closes it.
                                mainHandler.postDelayed(() -> dismissDialog(), 6 * 1000);
                                btnStartCharge.setText("执行中...");
                                startChargePile = false;
                                // The literal 1 is the start-charge code, the same as
                                // TYE_START_CHARGE.
                                mPresenter.chargePileControl(new PileControlBody(currentPileCode, 1, System.currentTimeMillis()));
                            }

                        });
                        btnEndCharge.setText("预约充电");
                        btnEndCharge.setVisibility(View.VISIBLE);
                        btnEndCharge.setOnClickListener(v -> {
                            if (timePickerView != null) timePickerView.show();
                        });
                        break;
                    case 3:
                        tvChargeStatus.setText("充电中");
                        ivChargeStatus.setImageResource(R.drawable.ic_charging);
                        int openType = chargeInfoReq.getOpenType();
                        tvUseType.setText((openType == 0) ? "刷卡" : "平台下发");
                        tvStartTime.setText(chargeInfoReq.getChargeStartTime());
                        useTypeZone.setVisibility(View.VISIBLE);
                        startTimeZone.setVisibility(View.VISIBLE);
                        lastChargeQuantityZone.setVisibility(View.GONE);
                        lastChargeDurationZone.setVisibility(View.GONE);
                        // With a booking, the first button becomes a second end-charge control.
                        // Without one, a start listener is attached but the button is then hidden.
                        if (hasChargeOrder) {
                            btnStartCharge.setVisibility(View.VISIBLE);
                            btnStartCharge.setText("结束充电");
                            endChargePile = true;
                            btnStartCharge.setOnClickListener(v -> {
                                if (!isDoubleClick2(btnStartCharge) && endChargePile) {
                                    onStartDialog();
                                    mainHandler.postDelayed(() -> dismissDialog(), 6 * 1000);
                                    btnStartCharge.setText("执行中...");
                                    endChargePile = false;
                                    mPresenter.chargePileControl(new PileControlBody(currentPileCode, 2, System.currentTimeMillis()));
                                }
                            });
                        } else {
                            btnStartCharge.setText("立即充电");
                            startChargePile = true;
                            btnStartCharge.setOnClickListener(v -> {
                                if (!isDoubleClick2(btnStartCharge) && startChargePile && btnStartCharge.getText().toString().equals("立即充电")) {
                                    onStartDialog();
                                    mainHandler.postDelayed(() -> dismissDialog(), 6 * 1000);
                                    btnStartCharge.setText("执行中...");
                                    startChargePile = false;
                                    mPresenter.chargePileControl(new PileControlBody(currentPileCode, 1, System.currentTimeMillis()));
                                }

                            });
                            btnStartCharge.setVisibility(View.GONE);
                        }

                        // In charging state the second button always ends charging, unless the
                        // booking block below relabels it as cancel booking.
                        btnEndCharge.setVisibility(View.VISIBLE);
                        btnEndCharge.setText("结束充电");
                        endChargePile = true;
                        btnEndCharge.setOnClickListener(v -> {
                            if (!isDoubleClick2(btnEndCharge) && endChargePile) {
                                onStartDialog();
                                mainHandler.postDelayed(() -> dismissDialog(), 6 * 1000);
                                btnEndCharge.setText("执行中...");
                                endChargePile = false;
                                mPresenter.chargePileControl(new PileControlBody(currentPileCode, 2, System.currentTimeMillis()));
                            }
                        });
                        break;
                    case 4:
                        useTypeZone.setVisibility(View.GONE);
                        startTimeZone.setVisibility(View.GONE);
                        lastChargeQuantityZone.setVisibility(View.VISIBLE);
                        lastChargeDurationZone.setVisibility(View.VISIBLE);
                        if (chargeInfoReq != null) {
                            // The same null-to-zero and two-decimal rounding used by the idle and
                            // connected states.
                            chargeQua = chargeInfoReq.getChargeQua();
                        }
                        if (chargeQua == null) {
                            chargeQua = 0.00;
                        } else {
                            BigDecimal bigDecimal = BigDecimal.valueOf(chargeQua);
                            chargeQua = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
                        }
                        tvLastQuantity.setText(chargeQua + "度");
                        if (StringUtils.isEmpty(chargeInfoReq.getChargeDuration())) {
                            tvLastDuration.setText("暂无信息");
                        } else {
                            tvLastDuration.setText(chargeInfoReq.getChargeDuration());
                        }

                        // The fault state sets no icon, so the icon from the previously rendered
                        // status stays.
                        tvChargeStatus.setText("故障");
                        btnStartCharge.setVisibility(View.INVISIBLE);
                        btnEndCharge.setVisibility(View.INVISIBLE);
                        break;
                }

                // Without an area a placeholder is shown. Without a detail only the area is shown.
                // Otherwise area and detail are joined with no separator.
                if (chargeInfoReq.getArea() == null) {
                    tvAddress.setText("暂无信息");
                } else if (chargeInfoReq.getDetail() == null) {
                    tvAddress.setText(chargeInfoReq.getArea());
                } else {
                    tvAddress.setText(chargeInfoReq.getArea() + chargeInfoReq.getDetail());
                }

                // A booking overrides the switch result: the banner shows the booked time, and the
                // second button sends a cancel-booking command directly, whatever status branch
                // ran.
                if (hasChargeOrder) {
                    hasChargeOrder = true;
                    warningSet2.setVisibility(View.VISIBLE);
                    textWarning2.setText("已预约 " + chargeInfoReq.getReservationTime() + "充电");
                    btnEndCharge.setText("取消预约");
                    btnEndCharge.setOnClickListener(v -> {
                        mPresenter.chargePileControl(new PileControlBody(currentPileCode, TYPE_CANCEL_CHARGE, System.currentTimeMillis()));
                    });
                } else {
                    hasChargeOrder = false;
                    warningSet2.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Recomputed on every pile info update from the reservation status.
     */
    private boolean hasChargeOrder = false;

    /**
     * Shared by the status branches; holds the last rounded quantity shown.
     */
    Double chargeQua = 0.00;

    @Override
    public void onChargePileList(boolean isSuccess, ApiMessage<ArrayList<ChargePileEntity>> message) {
        // The result is read whatever isSuccess is. A null or empty list sends the user to
        // ChargingPileMainActivity and closes this screen.
        ArrayList<ChargePileEntity> list = message.getResult();
        if (list == null || list.size() == 0) {
            mainHandler.post(() -> showToast("当前无充电桩"));
            startActivity(new Intent(this, ChargingPileMainActivity.class));
            finish();
            return;
        }
        if (chargePileList != null) {
            chargePileList.clear();
            chargePileList.addAll(list);
        } else {
            chargePileList = list;
        }

        // Every reload selects the first pile, including reloads after an unbind.
        currentPos = 0;
        currentPileCode = chargePileList.get(0).getPileCode();
        refresh();
        refreshView();
        Log.d(TAG, "充电桩个数：" + list.size());
    }

    //获取授权人数
    @Override
    public void onAuthorizedUser(boolean isSuccess, ApiMessage<List<AuthorizedUserReq>> message) {
        // The count is shown as 已授权N人; an empty or null list hides it. On failure the label keeps
        // its previous state.
        if (isSuccess) {
            mainHandler.post(() -> {
                List<AuthorizedUserReq> authUserList = message.getResult();
                if (authUserList == null || authUserList.isEmpty()) {
                    tvAuthNum.setVisibility(View.INVISIBLE);
                } else {
                    tvAuthNum.setText("已授权" + authUserList.size() + "人");
                    tvAuthNum.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    @Override
    public void onViewChargePileUnbind(boolean isSuccess, ApiMessage<Object> message) {
        if (isSuccess) {
            // A successful unbind reloads the list, which moves the selection to the first
            // remaining pile or leaves the screen when none remain.
            mPresenter.getChargePileList();
        }
        mainHandler.post(() -> showToast(isSuccess ? "解除绑定成功" : "解除绑定失败"));
    }

    private boolean startChargePile = true;
    private boolean endChargePile = true;

    @Override
    public void onViewChargePileControl(boolean isSuccess, ApiMessage<Object> message) {
        // On success the server message is shown, and any button still labeled start or end is
        // switched to 执行中...; the real labels and flags return with the next pile info update. On
        // failure only the message is shown, and buttons already set to 执行中... keep that label
        // until the next poll.
        if (isSuccess) {
            mainHandler.post(() -> {
                showToast(message.getMessage());
            });
            mainHandler.post(() -> {
                if (btnStartCharge.getText().toString().equals("立即充电") || btnStartCharge.getText().toString().equals("结束充电")) {
                    btnStartCharge.setText("执行中...");
                }
                if (btnEndCharge.getText().toString().equals("立即充电") || btnEndCharge.getText().toString().equals("结束充电")) {
                    btnEndCharge.setText("执行中...");
                }

            });

        } else {
            mainHandler.post(() -> {
                showToast(message.getMessage());
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling and releases any pending camera permission request.
        mainHandler.removeCallbacks(runnable);
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
    }

    private boolean isDoubleClick2(View view) {
        // The last click time is stored in the view's own tag, keyed by its id. It returns true
        // within 1000 ms of the previous call and updates the time on every call. For taps at 0,
        // 800 and 1900 ms, only the second counts as a double click (800 < 1000; 1900 − 800 =
        // 1100). The first tap compares against 0.
        Object tag = view.getTag(view.getId());
        long lastClickTime = tag != null ? (long) tag : 0;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        view.setTag(view.getId(), currentTime);
        return (currentTime - lastClickTime) < 1000;
    }

    private void dismissDialog() {
        // Safe to call with no dialog or one already dismissed; the reference is cleared either
        // way.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        mDialog = null;
    }

    private void onStartDialog() {
        // Creates a new dialog on every call and replaces mDialog.
        mDialog = new LoadingDialog(this);
        mDialog.setTips("执行中");
        mDialog.show();
    }
}
