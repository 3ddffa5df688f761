/*
 * Shows the users authorized on one charging pile and lets the owner add or revoke them. The pile
 * code from the launching intent goes into every list request. refresh asks the presenter for the
 * users, and onAuthorizedUser refills the shared users list that the adapter reads, then switches
 * between the empty and content states. Swiping a row reveals a revoke button, which records that
 * row's user and opens a confirmation dialog. Confirming asks the presenter to revoke, and a
 * successful revoke reloads the list. Adding users goes through PileAuthShareActivity, and the
 * list reloads on every resume, so returning from that screen shows the new entries.
 */
package com.syromex.tianmei.ui.main.service.act.charge;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.common.mvp_common.body.AuthIdBody;
import com.syromex.tianmei.common.mvp_common.body.ChargeInfoBody;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.ui.main.car.adapter.PileAuthUserAdapter;
import com.syromex.tianmei.ui.main.car.entity.req.AuthorizedUserReq;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChargePileAuthActivity extends BaseActivity<ServicePresenter>
        implements ServiceContract.ViewAuthorizedUser, ServiceContract.ViewRevokeAuthorizedUser {
    private static final String TAG = "ChargePileAuthActivity";
    /**
     * The adapter receives this same list instance, so results must be cleared and added in place;
     * assigning a new list would leave the adapter showing the old data.
     */
    private List<AuthorizedUserReq> users = new ArrayList<>();
    private String pileCode;
    private CommonDialogFragment commonDialogFragment;
    /**
     * Set when the swipe revoke button is tapped and read by the dialog's positive listener, so
     * the confirmed revoke targets the row that was swiped.
     */
    private AuthorizedUserReq pendingRevokeUser;

    Toolbar toolbar;
    RefreshLayout refreshLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeMenuRecyclerView listView;
    View viewEmpty;
    View buttonAdd;

    private PileAuthUserAdapter adapter;

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected void initData() {
        refresh();
    }

    @Override
    protected void initParam() {
        super.initParam();
        // A missing extra only produces a toast; the activity stays open and later requests carry
        // a null pile code.
        pileCode = getIntent().getStringExtra("pileCode");
        if (pileCode == null) {
            showToastCenter("充电桩数据异常");
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = findViewById(R.id.toolbar);
        refreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        listView = findViewById(R.id.list_view);
        viewEmpty = findViewById(R.id.empty_parent);
        buttonAdd = findViewById(R.id.button_add);
        // The loading state stays until the first onAuthorizedUser callback switches it to empty
        // or content.
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        listView.setSwipeMenuCreator((menu, rightMenu, viewType) -> {
            SwipeMenuItem item = new SwipeMenuItem(mContext);
            item.setBackgroundColorResource(R.color.red);
            item.setText(R.string.action_cancel_auth);
            item.setTextColorResource(R.color.white);
            item.setTextSize(14);
            item.setHeight(-1);
            item.setWidth(Utils.dp2px(94F, mContext));
            rightMenu.addMenuItem(item);
        });
        listView.setSwipeMenuItemClickListener(bridge -> {
            int adapterPosition = bridge.getAdapterPosition();
            // Out-of-range positions, such as -1 for a row already removed, open no dialog; the
            // menu is still closed below.
            if (adapterPosition >= 0 && adapterPosition < users.size()) {
                CommonDialogFragment.Data data = new CommonDialogFragment.Data();
                data.setContent("确定要取消授权吗?");
                // The positive listener only checks that this extra is non-null; the user it
                // revokes comes from pendingRevokeUser.
                data.setExtra(adapterPosition);
                pendingRevokeUser = users.get(adapterPosition);
                commonDialogFragment.show(getSupportFragmentManager(), "confirm", data);
            }
            // Runs in every case so the swiped row always slides back, whether or not the dialog
            // opened.
            bridge.closeMenu();
        });
        adapter = new PileAuthUserAdapter(mContext, users);
        listView.setAdapter(adapter);
        // The dialog is created here but its listeners are attached in initAction, so initUi must
        // run before initAction.
        commonDialogFragment = CommonDialogFragment.newInstance();
        commonDialogFragment.setPositiveText("确定");
        commonDialogFragment.setNegativeText("取消");
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The toolbar action and the add button open the same share screen for this pile; the new
        // entries appear through the refresh in onResume.
        toolbar.setActionListener(v -> startActivityForResult(new Intent(mContext, PileAuthShareActivity.class)
                .putExtra("pileCode", pileCode), 200));
        buttonAdd.setOnClickListener(v -> startActivityForResult(new Intent(mContext, PileAuthShareActivity.class)
                .putExtra("pileCode", pileCode), 200));
        refreshLayout.setEmptyActionListener(v -> refresh());
        // Pull-to-refresh and the empty-state action both reload through the same presenter call.
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        commonDialogFragment.setOnNegativeListener(data -> commonDialogFragment.dismiss());
        commonDialogFragment.setOnPositiveListener(data -> {
            Object extra = data.getExtra();
            if (extra != null) {
                // The user recorded at swipe time is revoked, even if users reloaded while the
                // dialog was open.
                AuthorizedUserReq user = pendingRevokeUser;
                mPresenter.revokeAuthorizedUser(new AuthIdBody(user.getId()));
            }
            commonDialogFragment.dismiss();
        });
    }

    private void refresh() {
        mPresenter.getAuthorizedUser(new ChargeInfoBody(pileCode));
    }

    @Override
    public void onAuthorizedUser(boolean success, ApiMessage<List<AuthorizedUserReq>> message) {
        if (success) {
            users.clear();
            List<AuthorizedUserReq> result = message.getResult();
            // A null or empty result leaves the list cleared, so the empty state is shown below.
            if (result != null && !result.isEmpty()) {
                users.addAll(result);
            }
            adapter.notifyDataSetChanged();
        }
        swipeRefreshLayout.setRefreshing(false);
        if (users.isEmpty()) {
            refreshLayout.empty();
            viewEmpty.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.content();
            viewEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRevokeAuthorizedUser(boolean success, ApiMessage<String> message) {
        if (success) {
            refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_pile_auth;
    }
}
