/*
 * Binds a charge pile to the logged-in user. The pile code comes from the intent extra "pileCode"
 * and the owner phone from the stored "LOGIN_PHONE" value, and the user types a name. The confirm
 * button works only while the name is non-empty, and it sends pile code, name and phone to the
 * presenter's chargePileBind. The result arrives in onViewChargePileBind, which opens the pile
 * management screen on code 0 and otherwise shows the server message.
 */
package com.syromex.tianmei.ui.main.service.act.charge;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.common.mvp_common.body.ChargePileBindBody;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.Toolbar;

/**
 * 绑定充电桩的页面
 */
public class ChargeBindActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewChargePileBind {

    private static final String TAG = "ChargeBindActivity";
    Toolbar toolbar;
    TextView tvPileId;
    TextView tvOwnerPhone;
    EditText nameEditText;
    TextView btnConfirmBind;
    String pileCode;
    String mPhoneNo;

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected void initData() {
        // initData writes into tvOwnerPhone, so it relies on being called after initUi has found
        // that view.
        String mPhoneNo = SpManager.getInstance().getString("LOGIN_PHONE");
        this.mPhoneNo = mPhoneNo;
        tvOwnerPhone.setText(mPhoneNo);
    }

    @Override
    protected void initParam() {
        super.initParam();
        pileCode = getIntent().getStringExtra("pileCode");
        // A missing pile code only raises a toast, and the screen carries on with a null code,
        // which initUi shows as "ID:null".
        if (pileCode == null) {
            showToastCenter("充电桩数据异常");
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = findViewById(R.id.toolbar);
        tvPileId = findViewById(R.id.tvChargePileId);
        tvOwnerPhone = findViewById(R.id.labelOwnerPhoneNum);
        nameEditText = findViewById(R.id.editName);
        btnConfirmBind = findViewById(R.id.btnConfirmBind);
        // The LengthFilter caps the name at 20 characters, including pasted text.
        InputFilter textLengthFilter = new InputFilter.LengthFilter(20);
        nameEditText.setFilters(new InputFilter[]{textLengthFilter});
        // Codes containing "HLHT_" show only the part after the last underscore. For example,
        // "HLHT_A_123" splits into three parts and displays "ID:123".
        if (pileCode != null && pileCode.contains("HLHT_")) {
            String array[] = pileCode.split("_");
            if (array.length > 0)
                tvPileId.setText("ID:" + array[array.length - 1]);

        } else
            tvPileId.setText("ID:" + pileCode);
    }


    @Override
    protected void initAction() {
        super.initAction();
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // The button background and clickability follow the name field, so an empty name
                // can never be submitted by tapping.
                if (cs.length() > 0) {
                    btnConfirmBind.setBackground(getDrawable(R.drawable.abled_click_bg));
                    btnConfirmBind.setClickable(true);
                } else {
                    btnConfirmBind.setBackground(getDrawable(R.drawable.disabled_click_bg));
                    btnConfirmBind.setClickable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnConfirmBind.setOnClickListener(v -> {
            mPresenter.chargePileBind(new ChargePileBindBody(pileCode, nameEditText.getText().toString(), mPhoneNo));
        });
        // This must come after setOnClickListener, because Android makes a view clickable when it
        // is given a click listener. Without this line the button would start out tappable with an
        // empty name.
        btnConfirmBind.setClickable(false);
        toolbar.setActionListener(align -> {
            startActivity(new Intent(this, ApplyHistoryActivity.class));
        });
    }


    @Override
    public void onViewChargePileBind(boolean isSuccess, ApiMessage<String> apiMessage) {
        Log.d(TAG, "callBack" + apiMessage.getResult());
        // Only the response code decides success, and the isSuccess flag is not read.
        if (apiMessage.getCode() == 0) {
            startActivity(new Intent(this, ChargePileManageActivity.class).putExtra("pileCode", pileCode));
            ChargeBindActivity.this.finish();
        } else {
            // The toast is posted through mainHandler so that it is shown on the UI thread.
            mainHandler.post(() -> {
                showToastCenter(apiMessage.getMessage());
            });
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_bind;
    }
}
