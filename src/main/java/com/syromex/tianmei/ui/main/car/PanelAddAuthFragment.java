/*
 * Shows the users authorized on one car's panel, opens the code-scan screen to add one, and
 * cancels an authorization after the user confirms. The car comes from the fragment arguments, and
 * refresh asks the presenter for panel users by its VIN. onPanelAuthUserReach refills the shared
 * users list that the adapter displays. A CancelBindDevicesEvent carrying a list position opens a
 * confirm dialog, and its positive button sends cancelPanelAuth. A successful cancel triggers
 * another refresh. The fragment registers on EventBus once its view exists and unregisters in
 * onDestroy.
 */
package com.syromex.tianmei.ui.main.car;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.event.CancelBindDevicesEvent;
import com.syromex.tianmei.ui.main.car.adapter.AuthPanelUserAdapter;
import com.syromex.tianmei.ui.main.car.contract.CarAuthContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarAuthUser;
import com.syromex.tianmei.ui.main.car.entity.CarBody;
import com.syromex.tianmei.ui.main.car.entity.CarPanelAuthUser;
import com.syromex.tianmei.ui.main.car.presenter.CarAuthPresenter;
import com.syromex.tianmei.ui.main.my.act.CodeScanActivity;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PanelAddAuthFragment extends BaseFragment<CarAuthContract.Presenter> implements
        CarAuthContract.View {
    SwipeMenuRecyclerView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    RefreshLayout refreshLayout;
    ConstraintLayout viewEmpty;
    AppCompatTextView tv_permission_introduce;
    FrameLayout fl_permission;
    TextView buttonAdd;
    private PanelAddAuthFragment panelAddAuthFragment;
    private Car car;
    private AuthPanelUserAdapter adapter;
    /**
     * The adapter gets this same list instance, so it is changed in place with clear and addAll
     * and never reassigned; a new list would leave the adapter showing the old one.
     */
    private List<CarPanelAuthUser.ListBean> users = new ArrayList<>();
    private CommonDialogFragment commonDialogFragment;
    private RxPermissions permissions;
    private Disposable permissionSubscribe;
    /**
     * Set in onEvent just before the dialog is shown and read by the positive listener, so the
     * confirmed user is the one the dialog was opened for.
     */
    private CarPanelAuthUser.ListBean pendingCancelUser;

    /**
     * The car is stored under the key "car", which onCreate reads back; both places must use the
     * same key.
     */
    public static PanelAddAuthFragment newInstance(Car car) {
        PanelAddAuthFragment fragment = new PanelAddAuthFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("car", car);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments car stays null, so refresh sends nothing and the add button only
            // shows a hint toast.
            car = bundle.getParcelable("car");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again when the view is recreated, but unregister happens only in
        // onDestroy; EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // onResume also refreshes, so the list reloads whenever the fragment comes back to the
        // foreground, such as after the scan screen closes.
        refresh();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        refreshLayout = view.findViewById(R.id.refresh);
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        listView = view.findViewById(R.id.list_view);
        viewEmpty = view.findViewById(R.id.empty_parent);
        buttonAdd = view.findViewById(R.id.tv_add_auth);
        tv_permission_introduce = view.findViewById(R.id.tv_permission_introduce);
        fl_permission = view.findViewById(R.id.fl_permission);

        // The loading state stays until the first response or error switches it to content, empty
        // or error.
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        adapter = new AuthPanelUserAdapter(mContext, users);
        listView.setAdapter(adapter);
        commonDialogFragment = CommonDialogFragment.newInstance();
        commonDialogFragment.setPositiveText("确定");
        commonDialogFragment.setNegativeText("取消");
    }


    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void initAction() {
        super.initAction();

        buttonAdd.setOnClickListener(item -> {
            if (car == null) {
                showToast(getString(R.string.hint_car_error));
            } else {
                startScanActivity();
            }
        });
        refreshLayout.setEmptyActionListener(item -> refresh());
        refreshLayout.setErrorActionListener(item -> refresh());
        swipeRefreshLayout.setOnRefreshListener(this::refresh);

        commonDialogFragment.setOnNegativeListener(data -> commonDialogFragment.dismiss());
        // The user to cancel is the entry onEvent picked when the dialog was shown, so a later
        // refresh of users does not change it. A dialog with no extra only closes.
        commonDialogFragment.setOnPositiveListener(data -> {
            Object object = data.getExtra();
            if (object != null) {
                CarPanelAuthUser.ListBean listBean = pendingCancelUser;
                CarBody carBody = new CarBody();
                carBody.setVin(listBean.getVin());
                carBody.setPanelId(listBean.getPanelId());
                // A null or empty type is left unset on the body rather than being sent as an
                // empty string.
                if (listBean.getType() != null && !listBean.getType().equals("")) {
                    carBody.setType(listBean.getType());
                }
                mPresenter.cancelPanelAuth(carBody);
            }
            commonDialogFragment.dismiss();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_panel_auth_new;
    }

    @Override
    protected CarAuthContract.Presenter getPresenter() {
        return new CarAuthPresenter(this);
    }

    @Override
    public void onAllError(Throwable throwable, ServerErrorEntity error) {
        // Prefers the server's error message and falls back to the throwable's message; the error
        // view's action calls refresh again.
        String errorMsg = error != null ? error.getMessage() : throwable.getMessage();
        refreshLayout.error(errorMsg);
    }

    private void refresh() {
        if (car != null) {
            mPresenter.getPanelAuthUsers(car.getVin());
        }
    }

    @Override
    public void onPanelAuthUserReach(boolean result, ApiMessage<CarPanelAuthUser> message) {
        // On failure the old users stay, but the spinner and the empty or content state are still
        // updated below. On success, a null list leaves users untouched, while an empty list
        // clears them.
        if (result) {
            if (message != null) {
                CarPanelAuthUser carPanelAuthUser = message.getResult();
                if (carPanelAuthUser != null) {
                    List<CarPanelAuthUser.ListBean> list = carPanelAuthUser.getList();
                    if (list != null) {
                        users.clear();
                        if (list != null && !list.isEmpty()) {
                            users.addAll(list);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        // Runs for success and failure alike, so a pull-to-refresh spinner always stops.
        swipeRefreshLayout.setRefreshing(false);
        // For example, a successful response with zero entries empties users, so the empty state
        // and viewEmpty are shown.
        if (users.isEmpty()) {
            refreshLayout.empty();
            viewEmpty.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.content();
            viewEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancelPanelAuthUserFinish(boolean result, ApiMessage<Object> message) {
        // Only a successful cancel reloads the list; a failed one leaves it as it is.
        if (result) {
            refresh();
        }
    }

    /**
     * Required by CarAuthContract.View; this screen does not use these two results.
     */
    @Override
    public void onAuthUsersReach(boolean result, ApiMessage<List<CarAuthUser>> message) {

    }

    @Override
    public void onCancelAuthFinish(boolean result, ApiMessage<Object> message) {
    }

    /**
     * Does nothing unless the user is logged in. The RxPermissions instance is created on first
     * use and reused afterwards.
     */
    private void startScanActivity() {
        if (isLogin()) {
            if (permissions == null) {
                permissions = new RxPermissions(this);
            }
            if (permissions.isGranted(Manifest.permission.CAMERA)) {
                fl_permission.setVisibility(View.GONE);
                startAct(CodeScanActivity.class);
            } else {
                // The explanation banner stays visible while the system permission prompt is up,
                // and the callback hides it whatever the answer.
                String permissionsContent = "相机权限使用说明：\n" +
                        "用于扫描二维码绑定车辆、拍照申请充电桩、意见反馈、上传头像拍照录制视频等场景";
                fl_permission.setVisibility(View.VISIBLE);
                tv_permission_introduce.setText(permissionsContent);
                // Kept so that onDestroy can dispose it if the fragment goes away before the
                // answer arrives.
                permissionSubscribe = permissions.request(Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            fl_permission.setVisibility(View.GONE);
                            if (granted) {
                                startAct(CodeScanActivity.class);
                            } else {
                                showFailT(getString(R.string.hint_permission_reject));
                            }
                        });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelBindDevicesEvent event) {
        // Positions outside 0 to size minus one are ignored. For example, an event with position 3
        // while three users are listed opens no dialog.
        if (event.positions >= 0 && event.positions < users.size()) {
            CommonDialogFragment.Data data = new CommonDialogFragment.Data();
            data.setContent("确定要取消授权吗?");
            // The extra only has to be non-null for the positive listener to proceed. The user to
            // cancel is taken from pendingCancelUser, not from this position.
            data.setExtra(event.positions);
            pendingCancelUser = users.get(event.positions);
            commonDialogFragment.show(getChildFragmentManager(), "confirm", data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated. Disposing the permission request
        // afterwards keeps its callback from touching views after destruction.
        EventBus.getDefault().unregister(this);
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
    }

}
