/*
 * Shows one charge-pile application record passed in through the launching intent, and lets the
 * user delete it or apply again. initUi finds every view and then calls updateUi, which fills the
 * text fields, loads up to three certificate and three surroundings images with Glide, and sets
 * the status section from the record's status code. The toolbar action sends the record id to the
 * presenter's delete call, and the presenter reports back through onDeleteApplySuccess, which
 * closes the screen, or onDeleteApplyFail, which shows the server message.
 */
package com.syromex.tianmei.ui.main.service.act.charge;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.service.contract.ApplyDetailsContract;
import com.syromex.tianmei.ui.main.service.entity.ApplyHistoryEntity;
import com.syromex.tianmei.ui.main.service.presenter.ApplyDetailsPresenter;
import com.syromex.tianmei.widget.Toolbar;

import java.util.ArrayList;

public class ApplyDetailsActivity extends BaseActivity<ApplyDetailsPresenter> implements View.OnClickListener,
        ApplyDetailsContract.ViewQuery {
    private static final String TAG = "ApplyDetailsActivity";
    private ImageView iv_store_bg;
    private Toolbar mToolBar;
    private TextView tvAgent;
    private TextView tvAddress;
    private TextView tvPhone;
    private TextView tvName;
    private TextView tvApplyId;
    /**
     * Each array has three fixed slots, so updateUi loads at most three URLs into each. Slots with
     * no URL keep whatever the layout shows.
     */
    private ImageView[] piCredentials = new ImageView[3];
    private ImageView[] picEnvironments = new ImageView[3];
    private TextView tvReApply;
    private TextView tvCommnts;
    private ImageView ivStatusLogo;
    private TextView tvStatusTip;
    private TextView tvStatus;
    private TextView tVin;
    /**
     * Set in updateUi from the record and read later by the toolbar action, so a delete request
     * always targets the record this screen displays.
     */
    String id;

    @Override
    protected void initData() {

    }

    @Override
    protected void initUi() {
        super.initUi();
        piCredentials[0] = findViewById(R.id.piCredentialsOne);
        piCredentials[1] = findViewById(R.id.piCredentialsTwo);
        piCredentials[2] = findViewById(R.id.piCredentialsThree);

        picEnvironments[0] = findViewById(R.id.piEnvironmentOne);
        picEnvironments[1] = findViewById(R.id.piEnvironmentTwo);
        picEnvironments[2] = findViewById(R.id.piEnvironmentThree);

        mToolBar = findViewById(R.id.toolBar);
        tvAgent = findViewById(R.id.tvAgent);
        tvAddress = findViewById(R.id.tvAddress);
        tvPhone = findViewById(R.id.tvPhone);
        tvName = findViewById(R.id.tvName);

        tvApplyId = findViewById(R.id.tvApplyId);
        tvReApply = findViewById(R.id.tvReApply);
        tvCommnts = findViewById(R.id.tvCommnts);

        ivStatusLogo = findViewById(R.id.ivStatusLogo);
        tvStatusTip = findViewById(R.id.tvStatusTip);
        tvStatus = findViewById(R.id.tvStatus);
        iv_store_bg = findViewById(R.id.iv_store_bg);
        tVin = findViewById(R.id.tVin);

        tvReApply.setOnClickListener(this);

        // This runs last in initUi because updateUi writes into every view found above.
        updateUi(getIntent());
    }

    @Override
    protected void initAction() {
        super.initAction();
        mToolBar.setActionListener((t) -> {
            // The delete request body is a JSON object whose only property is "id".
            JsonObject body = new JsonObject();
            body.addProperty("id", id);
            mPresenter.deleteApplyHistory(body);
        });
    }

    private void updateUi(Intent intent) {
        // Requires the launching intent to carry an ApplyHistoryEntity.RecordModel under the key
        // "data".
        ApplyHistoryEntity.RecordModel data = (ApplyHistoryEntity.RecordModel) intent.getSerializableExtra("data");
        id = data.getId();
        tvApplyId.setText("编号： " + data.getId());
        tvName.setText("姓名： " + data.getName());
        tvPhone.setText("电话： " + data.getPhone());
        tVin.setText("车架号： "+data.getVin());
        // Area and detail are joined with no separator between them.
        tvAddress.setText(data.getArea() + data.getDetail());
        // The supplier image is shown only when both the image entity and its provider name are
        // present. The picture is loaded only when its URL is also non-null, with a placeholder
        // drawable shown while it loads. Otherwise the image is hidden and the supplier label
        // shows just its prefix.
        if( data.getChargePileImage() != null && data.getChargePileImage().getProviderName()!=null) {
            tvAgent.setText("供应商：" + data.getChargePileImage().getProviderName());
            iv_store_bg.setVisibility(View.VISIBLE);
            if (data.getChargePileImage().getPicUrl() != null)
                Glide.with(this).load(data.getChargePileImage().getPicUrl())
                        .placeholder(R.mipmap.icon_charge_pile_style_bg)
                        .into(iv_store_bg);
        }else{
            iv_store_bg.setVisibility(View.GONE);
            tvAgent.setText("供应商：");
        }
        tvCommnts.setText("备注： " + data.getComment());
        ArrayList<String> ceUrls = data.getCertificateUrls();
        // The index check drops any URL after the third. For example, five certificate URLs load
        // indexes 0 to 2 into the three slots and skip 3 and 4.
        for (int i = 0; i < ceUrls.size(); i++) {
            if (i < 3) {
                Glide.with(mContext).load(ceUrls.get(i)).into(piCredentials[i]);
            }
        }
        ArrayList<String> eUrls = data.getSurroundUrls();
        for (int i = 0; i < eUrls.size(); i++) {
            if (i < 3) {
                Glide.with(mContext).load(eUrls.get(i)).into(picEnvironments[i]);
            }
        }
        //认证状态, 0:审核中，1:已认证,2:未通过,3:已安装
        switch (data.getStatus()) {
            case 0:
                ivStatusLogo.setImageDrawable(mContext.getDrawable(R.drawable.ic_verifying));
                tvStatusTip.setText(mContext.getText(R.string.wait_keep_phone));
                tvStatus.setText(mContext.getText(R.string.verifying));
                tvReApply.setVisibility(View.GONE);
                break;
            case 1:
                ivStatusLogo.setImageDrawable(mContext.getDrawable(R.drawable.ic_verified));
                tvStatusTip.setText(mContext.getText(R.string.verfied_tip));
                tvStatus.setText(mContext.getText(R.string.verified));
                tvReApply.setVisibility(View.GONE);
                break;
            case 2:
                ivStatusLogo.setImageDrawable(mContext.getDrawable(R.drawable.ic_un_verify));
                // A refuse reason counts as missing when it is empty or is the literal text
                // "null", and then the generic no-message text is shown instead.
                if (!TextUtils.isEmpty(data.getRefuseReason()) && !"null".equals(data.getRefuseReason())) {
                    tvStatusTip.setText(mContext.getText(R.string.un_pass_reson) + data.getRefuseReason());
                } else {
                    tvStatusTip.setText(mContext.getText(R.string.no_msg));

                }
                tvStatus.setText(mContext.getText(R.string.un_verify));
                // Status 2 is the only case that shows the re-apply button.
                tvReApply.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivStatusLogo.setImageDrawable(mContext.getDrawable(R.drawable.ic_install_successful));
                tvStatusTip.setText("");
                tvStatus.setText(mContext.getText(R.string.install_successful));
                tvReApply.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // This local variable hides the record-id field of the same name inside this method.
        int id = view.getId();
        switch (id) {
            case R.id.tvReApply:
                // Opens the application form with no extras, and this screen stays on the back
                // stack.
                startActivity(new Intent(this, ApplyPileActivity.class));
                break;
        }
    }

    @Override
    protected ApplyDetailsPresenter getPresenter() {
        return new ApplyDetailsPresenter(this);
    }

    @Override
    public void onDeleteApplySuccess(ApiMessage apiMessage) {
        Log.d(TAG, "delete apply success");
        showToast("删除成功");
        // Closing after a successful delete returns to the previous screen.
        finish();
    }

    @Override
    public void onDeleteApplyFail(ApiMessage apiMessage) {
        Log.d(TAG, "delete apply fail");
        showToast(apiMessage.getMessage());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_details;
    }
}
