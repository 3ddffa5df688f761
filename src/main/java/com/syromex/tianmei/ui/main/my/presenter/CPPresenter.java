/*
 * Loads the common-problem tabs and, for a given id, that tab's problem list, and passes each
 * result to its own view interface. mView is typed as BaseView and cast per method, so the view
 * must implement CPContract.ViewTab for getTab and CPContract.ViewList for getList.
 */
package com.syromex.tianmei.ui.main.my.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.ui.main.explore.SpecialListEntity;
import com.syromex.tianmei.ui.main.my.contract.CPContract;
import com.syromex.tianmei.ui.main.my.entity.CommonProblemEntity;

import java.util.List;

public class CPPresenter extends BasePresenter<BaseView> implements CPContract.Presenter {

    public CPPresenter(BaseView view) {
        super(view);
    }

    @Override
    public void getTab() {
        // Passes the request through the view's bindUntilEvent transformer and forwards the
        // success flag and message to onGetTabCallBack.
        mService.getCommonProblemTab()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<List<SpecialListEntity>>() {

                    @Override
                    protected void onRequestCallBack(boolean isRequestSuccess, ApiMessage<List<SpecialListEntity>> apiMessage) {
                        ((CPContract.ViewTab) mView).onGetTabCallBack(isRequestSuccess, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity serverErrorEntity) {
                        // An error only reaches onAllError; the tab callback is not called.
                        mView.onAllError(throwable, serverErrorEntity);
                    }
                });
    }

    @Override
    public void getList(String id) {
        // The id is passed to the service unchanged and is not checked here.
        mService.getCommonProblemList(id)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<List<CommonProblemEntity>>() {

                    @Override
                    protected void onRequestCallBack(boolean isRequestSuccess, ApiMessage<List<CommonProblemEntity>> apiMessage) {
                        ((CPContract.ViewList) mView).onGetListCallBack(isRequestSuccess, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity serverErrorEntity) {
                        // An error only reaches onAllError, so onGetListCallBack is not called.
                        mView.onAllError(throwable, serverErrorEntity);
                    }
                });
    }
}
