/*
 * Shows one vehicle's details, either a bound Car or an AuthCar under review, read from the
 * launching Intent. initParam reads the extras and sets plain, which initUi uses to pick the
 * visible views. onCreate then closes the screen if neither extra was given; otherwise injectData
 * fills the shared text rows and, for an AuthCar, the certificate images and review-state views.
 * For a bound Car, the unbind row opens a confirmation dialog whose positive button calls
 * unbindCar with the car's VIN through CarsPresenter. onUnbindCarComplete then closes the screen
 * with RESULT_OK on success.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.main.car.contract.CarsContract;
import com.syromex.tianmei.ui.main.car.entity.AuthCar;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.presenter.CarsPresenter;
import com.syromex.tianmei.utils.GlideCornerTransform;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.Toolbar;

import java.util.List;

/**
 * Description:   车辆信息
 */
public class CarDetailActivity extends BaseActivity<CarsContract.Presenter> implements CarsContract.View {

    /**
     * These view references are filled by initUi and are written to later by injectData.
     */
    ImageView imageCar;
    TextView textType;
    TextView textCode;
    TextView textVin;
    TextView textMachine;
    View labelRun;
    View labelId;
    ImageView imageRun;
    ImageView imageId;
    TextView textStatus;
    TextView label_type;
    TextView label_machine;
    /**
     * This view is looked up with the same id as textType, so its text in the review branches
     * replaces the model type shown there.
     */
    TextView tv_type;
    /**
     * At most one of these is non-null, because initParam reads authCar only when the car extra is
     * absent.
     */
    private Car car;
    private AuthCar authCar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are assigned only in initParam, so this check relies on initParam having run
        // inside super.onCreate.
        if (car == null && authCar == null) {
            finish();
            return;
        }
        injectData();
    }

    /**
     * True when a bound Car was passed. It hides the certificate rows, shows the unbind row, and
     * makes injectData stop after the shared fields.
     */
    private boolean plain;

    // 基础绑定的
    private void injectData() {
        // Both entity types map onto the same four text rows. AuthCar has no cover, so cover stays
        // null and the placeholder is what imageCar shows.
        String cover = null, type = null, code = null, vin = null, motor = null;
        if (car != null) {
            cover = car.getCover();
            type = car.getType();
            code = car.getCode();
            vin = car.getVin();
            motor = car.getMotor();
        } else if (authCar != null) {
            type = authCar.getModelId();
            code = authCar.getCode();
            vin = authCar.getFrameNo();
            motor = authCar.getMotorNo();
        }

        Glide.with(mContext).load(cover).centerCrop()
                .placeholder(R.mipmap.icon_image_default_car)
                .into(imageCar);
        textType.setText(Utils.checkString(type));
        textCode.setText(Utils.checkString(code));
        textVin.setText(Utils.checkString(vin));
        textMachine.setText(Utils.checkString(motor));

        // Stops for a bound Car, since plain means authCar is null. It also stops when no AuthCar
        // is present, because everything below reads authCar fields.
        if (plain || authCar == null) return;

        // This single transform instance is shared by both certificate image loads.
        GlideCornerTransform roundedCorners = new GlideCornerTransform(mContext, 4);

        // Each picture name is appended to the attachment view path and passed through
        // RequestUrl.backend. A null or empty name skips the load and leaves the view unchanged.
        String certificatesFrontPic = authCar.getCertificatesFrontPic();
        if (!TextUtils.isEmpty(certificatesFrontPic)) {
            Glide.with(mContext).load(RequestUrl.backend("https://static.example/attachment/app/sys/common/view/" + certificatesFrontPic))
                    .transform(roundedCorners)
                    .into(imageRun);
        }
        String idFrontPic = authCar.getIdFrontPic();
        if (!TextUtils.isEmpty(idFrontPic)) {
            Glide.with(mContext).load(RequestUrl.backend("https://static.example/attachment/app/sys/common/view/" + idFrontPic))
                    .transform(roundedCorners)
                    .into(imageId);
        }
        // 审核状态,0:待审核,2:审核驳回
        Integer status = authCar.getStatus();
        // 0 means pending and 2 means rejected. Any other value takes the else branch, which shows
        // the motor row and hides the review banner and message.
        if (status == 0) {
            iv_pass_state.setVisibility(View.VISIBLE);
            iv_pass_state.setBackgroundResource(R.mipmap.icon_car_detail_passing);
            machine_parent.setVisibility(View.GONE);
            tv_pass_state.setVisibility(View.VISIBLE);
            tv_pass_message.setVisibility(View.GONE);
            tv_pass_state.setText("审核中，请稍后…");
            label_type.setText("审核状态");
            tv_type.setText("审核中");
            // In both review branches textStatus is styled but kept GONE, which matches the hidden
            // state initUi gives it.
            textStatus.setVisibility(View.GONE);
            textStatus.setText("待审核");
            textStatus.setTextColor(ContextCompat.getColor(mContext, R.color.tm_00b8d1));
            textStatus.setBackgroundResource(R.drawable.bg_action_border_light_blue_strong);
        } else if (status == 2) {
            iv_pass_state.setVisibility(View.VISIBLE);
            iv_pass_state.setBackgroundResource(R.mipmap.icon_car_detail_pass_fail);
            machine_parent.setVisibility(View.GONE);
            tv_pass_state.setVisibility(View.VISIBLE);
            tv_pass_message.setVisibility(View.VISIBLE);
            tv_pass_state.setText("审核不通过：");
            // The rejection reason is shown in the message line under the "not passed" banner,
            // which only this branch makes visible.
            tv_pass_message.setText(authCar.getRefuseReason() + "");
            label_type.setText("审核状态");
            tv_type.setText("审核失败");
            label_machine.setText("失败原因");
            textStatus.setVisibility(View.GONE);
            textStatus.setText("审核未通过");
            textStatus.setTextColor(ContextCompat.getColor(mContext, R.color.tm_9A9A9A));
            textStatus.setBackgroundResource(R.drawable.bg_action_border_gray_strong);
        } else {
            iv_pass_state.setVisibility(View.GONE);
            machine_parent.setVisibility(View.VISIBLE);
            textStatus.setVisibility(View.GONE);
            tv_pass_message.setVisibility(View.GONE);
            tv_pass_state.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initParam() {
        super.initParam();
        Intent param = getIntent();
        // Callers must use the extra keys "car" and "authCar". If both are present, car wins and
        // authCar is never read.
        car = param.getParcelableExtra("car");
        if (car == null) {
            authCar = param.getParcelableExtra("authCar");
        }
        plain = car != null;
    }

    @Override
    protected void initData() {
        // This row is reachable only for a bound Car, since initUi hides ll_unbind otherwise. The
        // dialog it shows is created in initUi.
        ll_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogFragment.Data data = new CommonDialogFragment.Data();
                data.setContent("确定要解绑这辆车吗?");
                data.setExtra(0);
                commonDialogFragment.show(getSupportFragmentManager(), "confirm", data);
            }
        });
    }

    @Override
    protected CarsContract.Presenter getPresenter() {
        // CarsPresenter receives this activity as its view, so its results arrive through the
        // CarsContract.View callbacks below.
        return new CarsPresenter(this);
    }

    /**
     * This list callback is required by CarsContract.View. The screen's only presenter call is
     * unbindCar, so it stays empty, as do the other list callbacks.
     */
    @Override
    public void onRefreshCarsReach(boolean success, ApiMessage<List<Car>> apiMessage) {

    }

    @Override
    public void onCarsReach(boolean success, ApiMessage<List<Car>> apiMessage) {

    }

    @Override
    public void onUnbindCarComplete(boolean success, ApiMessage<Object> apiMessage) {
        // RESULT_OK tells the launching screen that the unbind succeeded before this one closes.
        if (success) {
            showToastCenter("解绑成功");
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure with a null apiMessage, no toast is shown and the screen stays open.
            if (apiMessage != null)
                showToastCenter(apiMessage.getMessage());
        }
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void onAuthCarsReach(boolean success, ApiMessage<List<AuthCar>> apiCode) {

    }

    Toolbar toolbar;
    LinearLayoutCompat ll_unbind;

    ConstraintLayout machine_parent;
    AppCompatImageView iv_pass_state;
    TextView tv_pass_state;
    TextView tv_pass_message;

    @Override
    protected void initUi() {
        super.initUi();
        imageCar = findViewById(R.id.image_car);
        textType = findViewById(R.id.type);
        textCode = findViewById(R.id.code);
        textVin = findViewById(R.id.vin);
        textMachine = findViewById(R.id.machine);
        labelRun = findViewById(R.id.label_run);
        labelId = findViewById(R.id.label_id);
        imageRun = findViewById(R.id.image_run);
        imageId = findViewById(R.id.image_id);
        textStatus = findViewById(R.id.status);
        label_type = findViewById(R.id.label_type);
        label_machine = findViewById(R.id.label_machine);
        tv_type = findViewById(R.id.type);

        ll_unbind = findViewById(R.id.ll_unbind);
        toolbar = findViewById(R.id.toolbar);
        machine_parent = findViewById(R.id.machine_parent);
        iv_pass_state = findViewById(R.id.iv_pass_state);
        tv_pass_state = findViewById(R.id.tv_pass_state);
        tv_pass_message = findViewById(R.id.tv_pass_message);
        // plain hides the driving-licence and ID picture rows and labels for a bound Car and shows
        // them for an AuthCar.
        labelRun.setVisibility(plain ? View.GONE : View.VISIBLE);
        labelId.setVisibility(plain ? View.GONE : View.VISIBLE);
        imageRun.setVisibility(plain ? View.GONE : View.VISIBLE);
        imageId.setVisibility(plain ? View.GONE : View.VISIBLE);
        textStatus.setVisibility(View.GONE);
        // Unbinding is offered only for a bound Car. An AuthCar under review has no unbind action.
        if (plain) {
            ll_unbind.setVisibility(View.VISIBLE);
        } else {
            ll_unbind.setVisibility(View.GONE);
        }
        // initAction attaches listeners to this instance, so the dialog must be created here
        // before that runs.
        commonDialogFragment = CommonDialogFragment.newInstance();
        commonDialogFragment.setPositiveText("确定");
        commonDialogFragment.setNegativeText("取消");
    }

    @Override
    protected void initAction() {
        super.initAction();
        textStatus.setOnClickListener(v -> {
            finish();
        });
        // Cancel only closes the dialog and sends no request.
        commonDialogFragment.setOnNegativeListener(data -> commonDialogFragment.dismiss());

        commonDialogFragment.setOnPositiveListener(data -> {

            // The car check matches the rule that the dialog is offered only for a bound Car. The
            // dialog is dismissed whether or not a request was sent, and the outcome arrives in
            // onUnbindCarComplete.
            if (car != null) {
                mPresenter.unbindCar(car.getVin());
            }
            commonDialogFragment.dismiss();

        });
    }

    /**
     * This one dialog is shared by initUi (creation and button texts), initAction (listeners) and
     * the unbind click (show).
     */
    private CommonDialogFragment commonDialogFragment;
}
