package com.syromex.tianmei.ui.main.my.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.huawei.hms.ml.scan.HmsScan;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;

/**
 * Scan screen opened by CodeScanActivity (extra DECODE_MODE) for a result under
 * REQUEST_CODE_SCAN_MULTI. Whatever it decodes goes back as an HmsScan array under "scanResult".
 * This build has no camera scanner: a code is taken from the starting Intent ("scanResult" as
 * HmsScan or HmsScan[], or plain text under EXTRA_SCAN_TEXT) and returned at once; otherwise the
 * screen waits for a code typed into its text field, and back cancels.
 */
public class CommonActivity extends BaseActivity {
    public static final String SCAN_RESULT = "scanResult";
    public static final String EXTRA_SCAN_TEXT = "scan_text";

    private EditText et_scan_text;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    protected void initUi() {
        super.initUi();
        et_scan_text = (EditText) findViewById(R.id.et_scan_text);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Parcelable[] given = intent.getParcelableArrayExtra(SCAN_RESULT);
        if (given == null) {
            Parcelable one = intent.getParcelableExtra(SCAN_RESULT);
            if (one instanceof HmsScan) given = new HmsScan[]{(HmsScan) one};
        }
        if (given == null && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_SCAN_TEXT))) {
            given = new HmsScan[]{new HmsScan(intent.getStringExtra(EXTRA_SCAN_TEXT))};
        }
        if (given != null && given.length > 0) {
            returnScan(given);
        }
    }

    @Override
    protected void initAction() {
        super.initAction();
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_scan_confirm).setOnClickListener((View v) -> {
            String text = et_scan_text.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast("未识别到二维码");
                return;
            }
            returnScan(new HmsScan[]{new HmsScan(text)});
        });
    }

    private void returnScan(Parcelable[] scans) {
        Intent data = new Intent();
        data.putExtra(SCAN_RESULT, scans);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
