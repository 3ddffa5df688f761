/*
 * Lists the users authorised on one car inside a tab, loading them through CarAuthPresenter by the
 * car's VIN and showing them in a swipe list backed by the users list. refresh() is the single
 * entry to the load; it runs when the view is created, when the fragment is shown again, when the
 * share screen returns with request code 200, on the empty-page action and pull-down, and after a
 * successful cancellation. A CancelBindUserEvent posted on EventBus carries a row position and
 * opens a confirm dialog holding that user; confirming calls cancelAuth with the user's id.
 */
package com.syromex.tianmei.ui.main.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.event.CancelBindUserEvent;
import com.syromex.tianmei.ui.main.car.adapter.AuthUserAdapter;
import com.syromex.tianmei.ui.main.car.contract.CarAuthContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarAuthUser;
import com.syromex.tianmei.ui.main.car.entity.CarPanelAuthUser;
import com.syromex.tianmei.ui.main.car.presenter.CarAuthPresenter;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 车辆授权管理
 */
public class CarAddAuthFragment extends BaseFragment<CarAuthContract.Presenter> implements CarAuthContract.View {

    RefreshLayout refreshLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeMenuRecyclerView listView;
    ConstraintLayout viewEmpty;
    TextView buttonAdd;
    /**
     * Changed in place with clear then addAll, never reassigned, because this same object is the
     * one handed to the adapter in initView.
     */
    private List<CarAuthUser> users = new ArrayList<>();
    private AuthUserAdapter adapter;
    private CommonDialogFragment commonDialogFragment;
    private Car car;

    /**
     * On success the list contents are replaced, and a null or empty result leaves the list empty;
     * on failure the old rows stay. Either way the pull-down spinner stops and the page switches
     * between empty and content by the list size, so a successful reply with no result shows the
     * empty view.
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

    /**
     * The car travels as a Parcelable argument under "car", which onCreate reads back; a null car
     * is kept as is, which makes refresh() do nothing and the add button show an error toast.
     */
    public static CarAddAuthFragment newInstance(Car car) {
        CarAddAuthFragment fragment = new CarAddAuthFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("car", car);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            car = arguments.getParcelable("car");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded because onViewCreated runs again each time the view is recreated, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refresh();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        refreshLayout = (RefreshLayout) root.findViewById(R.id.refresh);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        listView = (SwipeMenuRecyclerView) root.findViewById(R.id.list_view);
        viewEmpty = (ConstraintLayout) root.findViewById(R.id.empty_parent);
        buttonAdd = (TextView) root.findViewById(R.id.tv_add_auth);
        // Starts in the loading state; only onAuthUsersReach or onAllError move it out, so with a
        // null car the page stays in loading.
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        adapter = new AuthUserAdapter(mContext, users);
        listView.setAdapter(adapter);
        commonDialogFragment = CommonDialogFragment.newInstance();
        commonDialogFragment.setPositiveText("确定");
        commonDialogFragment.setNegativeText("取消");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment becomes visible again after being hidden.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used for the share screen in initAction; here the list reloads
        // whatever result code comes back.
        if (requestCode == 200) {
            refresh();
        }
    }

    @Override
    protected void initAction() {
        super.initAction();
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
        swipeRefreshLayout.setOnRefreshListener(() -> CarAddAuthFragment.this.refresh());
        // 取消授权弹窗弹窗
        commonDialogFragment.setOnNegativeListener(data -> commonDialogFragment.dismiss());
        // The extra is the CarAuthUser object stored in onEvent, and the id is read from that
        // object rather than from a position, so a reload while the dialog is open does not change
        // which user is cancelled.
        commonDialogFragment.setOnPositiveListener(data -> {
            // 取消授权
            Object extra = data.getExtra();
            if (extra != null) {
                CarAuthUser user = (CarAuthUser) extra;
                mPresenter.cancelAuth(user.getId());
            }
            commonDialogFragment.dismiss();
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_auth_new;
    }

    @Override
    protected CarAuthContract.Presenter getPresenter() {
        return new CarAuthPresenter(this);
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity entity) {
        String message;
        // The server's message is preferred; the throwable's message is used only when no server
        // error entity is given.
        if (entity != null) {
            message = entity.getMessage();
        } else {
            message = e.getMessage();
        }
        refreshLayout.error(message);
    }

    private void refresh() {
        // Without a car there is no VIN to query, so no request is made.
        if(car == null){
            return;
        }
        mPresenter.getAuthUsers(car.getVin());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelBindUserEvent event){
        // positions is a row index into users; an index outside the current list, for example
        // after a reload shrank it, is ignored instead of opening a dialog.
        if(event.positions<0||event.positions>=users.size()){
            return;
        }
        CommonDialogFragment.Data data = new CommonDialogFragment.Data();
        data.setContent("确定要取消授权吗?");
        data.setExtra(users.get(event.positions));
        commonDialogFragment.show(getChildFragmentManager(), "confirm", data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCancelAuthFinish(boolean success, ApiMessage<Object> message) {
        // Only a successful cancellation reloads; a failed one leaves the list as it is.
        if (success) {
            refresh();
        }
    }

    @Override
    public void onCancelPanelAuthUserFinish(boolean success, ApiMessage<Object> message) {

    }

    @Override
    public void onPanelAuthUserReach(boolean success, ApiMessage<CarPanelAuthUser> message) {

    }

}
