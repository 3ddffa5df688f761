/*
 * Collects a text report about an item and submits it through the presenter. The TYPE and "id"
 * extras name what is being reported. The submit button stays locked while a request is pending.
 * onPostComplete then either closes the screen or unlocks the button for another try.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.ReportContract;
import com.syromex.tianmei.ui.main.explore.dynamics.presenter.ReportPresenter;

import java.util.Locale;

public class ReportActivity extends BaseActivity<ReportContract.Presenter> implements ReportContract.View {

    /**
     * Used only for the counter text, so typing 37 characters shows "37/200". Nothing here cuts
     * input at this length.
     */
    private int maxLength = 200;
    private String content;

    private int type;

    public static final String TYPE = "type";
    private String businessId;

    EditText input;
    TextView textCount;
    TextView buttonSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initUi() {
        super.initUi();
        input = findViewById(R.id.input);
        textCount = findViewById(R.id.count);
        buttonSubmit = findViewById(R.id.button_submit);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Defaults to type 1 when the extra is absent. The id extra may be null and is passed on
        // unchanged.
        type = intent.getIntExtra(TYPE, 1);
        businessId = intent.getStringExtra("id");
    }

    @Override
    protected void initAction() {
        super.initAction();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Locale.CHINA fixes how the counter's digits are formatted whatever the device
                // locale is.
                textCount.setText(String.format(Locale.CHINA, "%d/%d", s.length(), maxLength));
            }
        });
        buttonSubmit.setOnClickListener(v -> {
            Editable text = input.getText();
            // Empty input is refused locally with a toast and focus returns to the field; no
            // request is sent.
            if (text.length() <= 0) {
                showToast("举报描述不能为空");
                input.requestFocus();
            } else {
                content = text.toString();
                buttonSubmit.setText(R.string.requesting);
                // Disabling clicks stops a second submit while the first is pending;
                // onPostComplete restores the button on failure.
                buttonSubmit.setClickable(false);

                mPresenter.requestSubmit(content, type, businessId);
            }
        });
    }

    @Override
    protected ReportContract.Presenter getPresenter() {
        return new ReportPresenter(this);
    }

    @Override
    public void onPostComplete(boolean success, ApiMessage<Object> apiCall) {
        if (success) {
            showToast("举报成功");
            // On success the screen closes, so the button is not restored.
            finish();
        } else {
            showToast("提交失败");
            buttonSubmit.setText(R.string.action_submit);
            buttonSubmit.setClickable(true);
        }
    }

}
