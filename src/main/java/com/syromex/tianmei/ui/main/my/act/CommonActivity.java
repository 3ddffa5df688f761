package com.syromex.tianmei.ui.main.my.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.Result;
import com.huawei.hms.ml.scan.HmsScan;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;

import java.io.InputStream;

/**
 * Scan screen opened by CodeScanActivity (extra DECODE_MODE) for a result under
 * REQUEST_CODE_SCAN_MULTI. Whatever it decodes goes back as an HmsScan array under "scanResult".
 * This build has no camera scanner: a code is taken from the starting Intent ("scanResult" as
 * HmsScan or HmsScan[], or plain text under EXTRA_SCAN_TEXT) and returned at once; otherwise the
 * screen waits for a code typed into its text field or a picture picked from the album (decoded
 * with ZXing, CodeScanActivity.decodeQRCode), and back cancels.
 */
public class CommonActivity extends BaseActivity {
    public static final String SCAN_RESULT = "scanResult";
    public static final String EXTRA_SCAN_TEXT = "scan_text";
    private static final int REQUEST_CODE_PHOTO = 0X1113;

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
        findViewById(R.id.tv_album).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                REQUEST_CODE_PHOTO));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Result result = CodeScanActivity.decodeQRCode(decodePicture(data.getData()));
        if (result == null || TextUtils.isEmpty(result.getText())) {
            showToast("未识别到二维码");
        } else {
            returnScan(new HmsScan[]{new HmsScan(result.getText())});
        }
    }

    /**
     * The picked picture scaled down to about 400 px high (a full-size photo would need a pixel
     * array of tens of MB for the decoder); null when it cannot be read.
     */
    private Bitmap decodePicture(Uri uri) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            return null;
        }
        opts.inSampleSize = Math.max(1, opts.outHeight / 400);
        opts.inJustDecodeBounds = false;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            return null;
        }
    }

    private void returnScan(Parcelable[] scans) {
        Intent data = new Intent();
        data.putExtra(SCAN_RESULT, scans);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
