/*
 * Fetches and cancels authorisations for a vehicle, both the authorised user list and a panel
 * binding, and reports each outcome to the view. Each method sends one mService request and
 * composes it with the view's bindUntilEvent transformer. It then maps the observer's success and
 * fail callbacks onto one view callback, passing a true or false flag and the whole ApiMessage.
 * Errors in every method go to the view's onAllError instead. Nothing is cached, and nothing here
 * reloads a list after a cancel succeeds.
 */
package com.syromex.tianmei.ui.main.car.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.contract.CarAuthContract;
import com.syromex.tianmei.ui.main.car.entity.CarAuthUser;
import com.syromex.tianmei.ui.main.car.entity.CarBody;
import com.syromex.tianmei.ui.main.car.entity.CarPanelAuthUser;
import com.syromex.tianmei.ui.main.car.entity.req.AuthCancelReq;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;

import java.util.List;

public class CarAuthPresenter extends BasePresenter<CarAuthContract.View> implements CarAuthContract.Presenter {

    /**
     * Passes the view to BasePresenter, which exposes it as mView for every callback in this
     * class.
     */
    public CarAuthPresenter(CarAuthContract.View mView) {
        super(mView);
    }


    /**
     * Wraps the VIN in a CarInfoReq. The view's onAuthUsersReach gets true with the user list on
     * success and false on a fail reply, and receives the ApiMessage either way.
     */
    @Override
    public void getAuthUsers(String vin) {
        CarInfoReq bean = new CarInfoReq();
        bean.setVin(vin);
        mService.getAuthUsers(bean).compose(mView.<ApiMessage<List<CarAuthUser>>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<List<CarAuthUser>>() {
                    @Override
                    protected void onSuccess(ApiMessage<List<CarAuthUser>> message) {
                        mView.onAuthUsersReach(true,message);
                    }

                    @Override
                    protected void onFail(ApiMessage<List<CarAuthUser>> message) {
                        mView.onAuthUsersReach(false,message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e,errorEntity);
                    }
                });
    }

    /**
     * Reuses the same CarInfoReq shape but calls getPanelBind. Its result is a single
     * CarPanelAuthUser rather than a list, reported through onPanelAuthUserReach.
     */
    @Override
    public void getPanelAuthUsers(String vin) {
        CarInfoReq bean = new CarInfoReq();
        bean.setVin(vin);
        mService.getPanelBind(bean).compose(mView.<ApiMessage<CarPanelAuthUser>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<CarPanelAuthUser>() {
                    @Override
                    protected void onSuccess(ApiMessage<CarPanelAuthUser> message) {
                        mView.onPanelAuthUserReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<CarPanelAuthUser> message) {
                        mView.onPanelAuthUserReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Builds the cancel body from the VIN alone; the outcome is reported through
     * onCancelAuthFinish with the success flag.
     */
    @Override
    public void cancelAuth(String vin) {
        AuthCancelReq body = new AuthCancelReq(vin);
        mService.cancelAuth(body).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {
                        mView.onCancelAuthFinish(true,message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> message) {
                        mView.onCancelAuthFinish(false,message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e,errorEntity);
                    }
                });
    }

    /**
     * Unlike cancelAuth, the caller builds the CarBody, so everything that identifies the binding
     * must already be set on it before this call.
     */
    @Override
    public void cancelPanelAuth(CarBody carBody) {
        mService.deletePanelBind(carBody).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {
                        mView.onCancelPanelAuthUserFinish(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> message) {
                        mView.onCancelPanelAuthUserFinish(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }
}
