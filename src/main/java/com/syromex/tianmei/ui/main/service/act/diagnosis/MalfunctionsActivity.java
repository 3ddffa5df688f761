/*
 * Shows the paged fault history of one vehicle and lets the user switch vehicles or open one
 * record's detail. The vehicle comes from the "car" intent extra; without one, the presenter is
 * asked for the car list and the first car is used. refresh and the list's load-more listener both
 * call the presenter's getHistory with the VIN, the page counter and a page size of 20. The
 * presenter answers through onCarsReach, onHistoryReach and onAllError, which fill mList, notify
 * the adapter and switch the refresh layout between loading, content, empty and error. injectCar
 * updates car together with its header texts.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.ui.main.car.CarSwitchDialogFragment;
import com.syromex.tianmei.ui.main.car.CarsFragment;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;
import com.syromex.tianmei.ui.main.service.act.diagnosis.adapter.DiagnosisHistoryAdapter;
import com.syromex.tianmei.ui.main.service.act.diagnosis.contract.MalfunctionsContract;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.Malfunction;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.QuickDiagnosisResult;
import com.syromex.tianmei.ui.main.service.act.diagnosis.presenter.MalfunctionsPresenter;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.LoadMoreView;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆故障记录
 */
public class MalfunctionsActivity extends BaseActivity<MalfunctionsContract.Presenter> implements MalfunctionsContract.View {

    View topParent;
    TextView textCarName;

    private Car car;
    private CarSwitchDialogFragment carSwitchDialog;

    RefreshLayout refreshLayout;
    SwipeMenuRecyclerView listView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list shared with the adapter: onHistoryReach clears it when page 1 arrives and
     * appends later pages, so every change must be followed by notifyDataSetChanged.
     */
    private List<DiagnosisHistoryAdapter.Dummy> mList = new ArrayList<>();
    private DiagnosisHistoryAdapter mAdapter;

    TextView textCarCode;
    /**
     * Page counter starting at 1. refresh resets it, load-more raises it before requesting, and an
     * empty or failed page steps it back, never below 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // car is null here when no "car" extra was passed, so the car list is fetched first and
        // onCarsReach starts the history load once a car is chosen.
        if (car == null)
            mPresenter.getCars();
        else
            refresh();
    }

    @Override
    protected void initParam() {
        super.initParam();
        car = getIntent().getParcelableExtra("car");
    }

    @Override
    protected void initUi() {
        super.initUi();

        topParent = findViewById(R.id.top_parent);
        textCarName = findViewById(R.id.car_name);
        textCarCode = findViewById(R.id.car_code);
        refreshLayout = findViewById(R.id.refresh_layout);

        swipeRefreshLayout = findViewById(R.id.refresh);
        listView = findViewById(R.id.list_view);
        // The loading state stays until the first car or history response moves it to content,
        // empty or error.
        refreshLayout.loading();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        mAdapter = new DiagnosisHistoryAdapter(
                mContext, mList
        );
        listView.setAdapter(mAdapter);
        // One LoadMoreView serves as both list footer and load-more indicator; with auto load-more
        // on, scrolling to the end fires the load-more listener set in initAction.
        final LoadMoreView loadMoreView = new LoadMoreView(mContext);
        listView.addFooterView(loadMoreView);
        listView.setLoadMoreView(loadMoreView);
        listView.setAutoLoadMore(true);

        // force is true because car already holds the same reference that is passed in, so without
        // it the header texts and the "sse_control" broadcast would be skipped.
        injectCar(car, true);
    }

    @Override
    protected void initAction() {
        super.initAction();
        topParent.setOnClickListener(v -> {
            // The dialog is built once and reused; its confirm action swaps the car, reloads from
            // page 1 and closes the dialog.
            if (carSwitchDialog == null) {
                carSwitchDialog = CarSwitchDialogFragment.newInstance();
                carSwitchDialog.setOnConfirmAction(mCar -> {
                    injectCar(mCar, false);
                    refresh();
                    carSwitchDialog.dismiss();
                });
            }
            if (car != null) {
                carSwitchDialog.show(getSupportFragmentManager(), "carSwitch", car);
            }
        });
        refreshLayout.setEmptyActionListener(v -> refresh());
        refreshLayout.setErrorActionListener(v -> refresh());
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // Pre-increments page: after page 1 has loaded the next request asks for page 2, and
        // onHistoryReach steps it back if that page is empty or fails.
        listView.setLoadMoreListener(() -> mPresenter.getHistory(car.getVin(), ++page, 20));
        mAdapter.setOnItemClickListener((view, adapterPosition, o) -> {
            if (car != null) {
                if (o instanceof Malfunction) {
                    QuickDiagnosisResult item = ((Malfunction) o).getQuickDiagnosisResult();
                    startActivity(new Intent(mContext, DiagnosisDetailActivity.class)
                            .putExtra("items", new ArrayList<QuickDiagnosisResult>() {{
                                add(item);
                            }})
                            .putExtra("time", o.getTime()).putExtra("vin", car.getVin())
                    );
                }
            }
        });
    }

    /**
     * Setting page to 1 makes onHistoryReach replace mList instead of appending; nothing is
     * requested while no car is known.
     */
    private void refresh() {
        if (car == null)
            return;
        page = 1;
        mPresenter.getHistory(car.getVin(), page, 20);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected MalfunctionsContract.Presenter getPresenter() {
        return new MalfunctionsPresenter(this);
    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }

    @Override
    public void onCarsReach(boolean success, ApiMessage<List<Car>> result) {
        // The fetched list is also handed to CarsFragment.refreshCars; an empty list ends in the
        // empty state with the code line hidden, otherwise the first car is loaded.
        if (success) {
            List<Car> res = result.getResult();
            CarsFragment.refreshCars(res);
            if (res.isEmpty()) {
                showFailT(getString(R.string.refresh_text_empty_complex));
                textCarName.setText("当前没有车辆");
                textCarCode.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                refreshLayout.empty();
            } else {
                injectCar(res.get(0), false);
                refresh();
            }
        } else {
            showFailT(result.getMessage());
            refreshLayout.error(result.getMessage());
        }
    }

    @Override
    public void onHistoryReach(boolean success, ApiMessage<ApiMessage<ListPage2<Malfunction>>> result) {
        // success2 tracks whether the outer response succeeded, isLast whether the returned page
        // was empty; the local page below shadows the field, so the counter is always this.page.
        boolean success2 = false;
        boolean isLast = false;
        if (success && result != null && result.isSuccess()) {
            success2 = true;
            ApiMessage<ListPage2<Malfunction>> res = result.getResult();
            if (res != null && res.isSuccess()) {
                ListPage2<Malfunction> page = res.getResult();
                if (page != null) {
                    List<Malfunction> list = page.getList();
                    if (this.page == 1) {
                        mList.clear();
                    }
                    // Example: page 3 comes back empty, the counter drops to 2 and isLast makes
                    // loadMoreFinish report no more data, stopping further auto loads.
                    if (list.isEmpty()) {
                        if (--this.page < 1) this.page = 1;
                        isLast = true;
                    }
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (this.page > 1) {
                this.page--;
            }
        }
        if (success2) {
            if (mList.isEmpty()) {
                refreshLayout.empty();
            } else {
                refreshLayout.content();
                listView.loadMoreFinish(false, !isLast);
            }
        } else {
            // On outer failure the counter steps back; with nothing listed the whole layout shows
            // the error, otherwise only the load-more footer does.
            if (page > 1) page--;
            if (mList.isEmpty()) {
                refreshLayout.error(result.getMessage());
            } else {
                listView.loadMoreError(result.getCode(), result.getMessage());
            }
        }
        // Runs on every path so the pull-to-refresh spinner never stays on.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void injectCar(Car mCar, boolean force) {
        // Compares references, not equals, so a different Car object for the same vehicle still
        // counts as a change; a null car is stored but leaves the header untouched.
        if (force || car != mCar) {
            car = mCar;
            if (mCar != null) {
                textCarName.setText(Utils.checkString(mCar.getName()));
                textCarCode.setText(Utils.checkString(mCar.getCode()));
                textCarCode.setVisibility(View.VISIBLE);
                sendBroadcast(new Intent("sse_control").putExtra("vin", mCar.getVin()));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_malfunctions;
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity bean) {
        // With nothing listed the failure replaces the whole screen with the error state;
        // otherwise the base class handles it and the list stays visible.
        if (mList.isEmpty()) {
            swipeRefreshLayout.setRefreshing(false);
            refreshLayout.error(e.getMessage());
        } else {
            super.onAllError(e, bean);
        }
    }
}
