/*
 * Full-screen list of a car's authorised users: the car comes from the launching Intent, users are
 * loaded by VIN through CarAuthPresenter and shown in a swipe list whose right-swipe item asks to
 * cancel that user's authorisation. The toolbar action and the add button both open
 * AuthShareActivity with request code 200, and a RESULT_OK reply reloads the list. Loading also
 * happens on every onResume, on pull-down, from the empty-page action and after a successful
 * cancel; confirming the dialog sends cancelAuth with the chosen user's id.
 */
package com.syromex.tianmei.ui.main.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.ui.main.car.adapter.AuthUserAdapter;
import com.syromex.tianmei.ui.main.car.contract.CarAuthContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarAuthUser;
import com.syromex.tianmei.ui.main.car.entity.CarPanelAuthUser;
import com.syromex.tianmei.ui.main.car.presenter.CarAuthPresenter;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆授权管理
 */
public class CarAuthActivity extends BaseActivity<CarAuthContract.Presenter> implements CarAuthContract.View {
    Toolbar toolbar;
    RefreshLayout refreshLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeMenuRecyclerView listView;
    View viewEmpty, buttonAdd;

    /**
     * Changed in place with clear then addAll, never reassigned, since this same object is passed
     * to the adapter in initUi.
     */
    private List<CarAuthUser> users = new ArrayList<>();
    private AuthUserAdapter adapter;
    private CommonDialogFragment commonDialogFragment;
    private Car car;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloading here covers the first display and every return to this screen, including coming
     * back from the share activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (SwipeMenuRecyclerView) findViewById(R.id.list_view);
        viewEmpty = findViewById(R.id.empty_parent);
        buttonAdd = findViewById(R.id.button_add);
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // 列表右滑
        listView.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
            deleteItem.setBackgroundColorResource(R.color.red);
            deleteItem.setText(R.string.action_cancel_auth);
            deleteItem.setTextColorResource(R.color.white);
            deleteItem.setTextSize(14);
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            deleteItem.setWidth(Utils.dp2px(94, mContext));

            rightMenu.addMenuItem(deleteItem);
        });
        listView.setSwipeMenuItemClickListener(menuBridge -> {
            // The adapter position is checked against the list before its user is stored as the
            // dialog extra. An out-of-range position opens no dialog, but the menu is still closed.
            int position = menuBridge.getAdapterPosition();
            if (position >= 0 && position < users.size()) {
                // 确认取消授权弹窗提示
                CommonDialogFragment.Data data = new CommonDialogFragment.Data();
                data.setContent("确定要取消授权吗?");
                data.setExtra(users.get(position));
                commonDialogFragment.show(getSupportFragmentManager(), "confirm", data);
            }
            // 关闭打开的菜单
            menuBridge.closeMenu();
        });
        // The dialog field is assigned after the swipe listener is set, but that listener reads it
        // only when a menu item is clicked, by which point initUi has finished.
        adapter = new AuthUserAdapter(mContext, users);
        listView.setAdapter(adapter);
        commonDialogFragment = CommonDialogFragment.newInstance();
        commonDialogFragment.setPositiveText("确定");
        commonDialogFragment.setNegativeText("取消");
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Stays null if the launching Intent has no "car" extra; refresh() then requests nothing
        // and both add actions show an error toast.
        car = getIntent().getParcelableExtra("car");
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The toolbar action and the add button behave the same: they require a car, then open the
        // share screen with request code 200, which onActivityResult watches for.
        toolbar.setActionListener(v -> {
            if (car == null) {
                showToast(getString(R.string.hint_car_error));
            } else {
                startActivityForResult(new Intent(mContext, AuthShareActivity.class).putExtra("car", car), 200);
            }
        });
        buttonAdd.setOnClickListener(v -> {
            if (car == null) {
                showToast(getString(R.string.hint_car_error));
            } else {
                startActivityForResult(new Intent(mContext, AuthShareActivity.class).putExtra("car", car), 200);
            }
        });
        // 异常页面点击
        refreshLayout.setEmptyActionListener(v -> refresh());
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(() -> CarAuthActivity.this.refresh());
        // 取消授权弹窗弹窗
        commonDialogFragment.setOnNegativeListener(data -> commonDialogFragment.dismiss());
        commonDialogFragment.setOnPositiveListener(data -> {
            // 取消授权
            Object extra = data.getExtra();
            if (extra != null) {
                // The extra is the user recorded in the swipe-menu listener, even if users
                // reloaded while the dialog was open.
                CarAuthUser user = (CarAuthUser) extra;
                mPresenter.cancelAuth(user.getId());
            }
            commonDialogFragment.dismiss();
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_auth;
    }

    @Override
    protected CarAuthContract.Presenter getPresenter() {
        return new CarAuthPresenter(this);
    }

    /**
     * On success the list contents are replaced, a null or empty result leaving it empty; on
     * failure the previous rows remain. The spinner always stops, and the empty view is shown
     * exactly when the list is empty afterwards.
     */
    @Override
    public void onAuthUsersReach(boolean success, ApiMessage<List<CarAuthUser>> message) {
        if (success) {
            users.clear();
            List<CarAuthUser> result = message.getResult();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 200 reloads here; a cancelled share screen still gets
        // a reload from onResume when this activity comes back to the front.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 200) {
            refresh();
        }
    }

    /**
     * The query needs the car's VIN; without a car no request is made.
     */
    private void refresh() {
        if (car == null) {
            return;
        }
        mPresenter.getAuthUsers(car.getVin());
    }

    /**
     * A successful cancel refetches the whole list instead of removing the row locally; a failed
     * one changes nothing.
     */
    @Override
    public void onCancelAuthFinish(boolean success, ApiMessage<Object> message) {
        if (success) {
            refresh();
        }
    }

    /**
     * The panel callbacks of CarAuthContract have no effect on this screen.
     */
    @Override
    public void onCancelPanelAuthUserFinish(boolean success, ApiMessage<Object> message) {

    }

    @Override
    public void onPanelAuthUserReach(boolean success, ApiMessage<CarPanelAuthUser> message) {

    }

}
