/*
 * Shows a QR code for sharing access to one car and lets the user share it as an image. The car
 * comes from the launching intent, and an expiry time is held in a Calendar. On start, and
 * whenever an expiry option is picked, the presenter is asked for a code for the car's VIN and
 * that expiry. The result arrives in onCodeReach, which draws the code into a bitmap. Sharing
 * first checks the storage-write permission, then saves that bitmap to the media store and opens a
 * share chooser.
 */
package com.syromex.tianmei.ui.main.car;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.car.contract.AuthShareContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.presenter.AuthSharePresenter;
import com.syromex.tianmei.widget.Toolbar;

import java.util.Calendar;
import java.util.Hashtable;

public class AuthShareActivity extends BaseActivity<AuthSharePresenter> implements AuthShareContract.View {

    /**
     * Request code that ties the storage permission result back to this screen in
     * onRequestPermissionsResult.
     */
    private static final int CODE_PERMISSION_REQUIRE = 102;

    Toolbar toolbar;
    ImageView qrCode;
    View actionExpire3Days;
    View actionExpireWeek;
    View actionExpireMonth;
    View actionExpireCustom;
    ImageView checkBox3Days;
    ImageView checkBoxWeek;
    ImageView checkBoxMonth;
    ImageView checkBoxCustom;
    View buttonShare;

    private Car car;
    /**
     * Latest QR image drawn by generateCode and shared by shareImg; it stays null until a code
     * arrives, and sharing then only shows a toast.
     */
    private Bitmap bitmap;
    /**
     * Expiry sent with each code request. The preset options replace it with a fresh "now plus
     * offset", while the custom date picker edits it in place.
     */
    private Calendar mCalendar;
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // car and mCalendar are read right after super.onCreate, so initParam must already have
        // set them by then; the first request uses the one-week default.
        mPresenter.getCode(car.getVin(), mCalendar.getTimeInMillis());
    }

    @Override
    protected void initParam() {
        super.initParam();
        car = getIntent().getParcelableExtra("car");
        mCalendar = Calendar.getInstance();
        // Default expiry is one week ahead. Adding DAY_OF_MONTH rolls over into the next month, so
        // the 28th of a 30-day month plus 7 gives the 5th.
        mCalendar.add(Calendar.DAY_OF_MONTH, 7);
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = findViewById(R.id.toolbar);
        qrCode = findViewById(R.id.qr_code);
        actionExpire3Days = findViewById(R.id.expire_3_days);
        actionExpireWeek = findViewById(R.id.expire_a_week);
        actionExpireMonth = findViewById(R.id.expire_a_month);
        actionExpireCustom = findViewById(R.id.expire_custom);
        checkBox3Days = findViewById(R.id.check_box_3_days);
        checkBoxWeek = findViewById(R.id.check_box_a_week);
        checkBoxMonth = findViewById(R.id.check_box_a_month);
        checkBoxCustom = findViewById(R.id.check_box_custom);
        buttonShare = findViewById(R.id.button_share);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The toolbar action and the share button both go through the same permission check before
        // sharing.
        toolbar.setActionListener(v -> requestDownloadPermission(bitmap));
        actionExpire3Days.setOnClickListener(v -> {
            checkBox3Days.setImageResource(R.mipmap.check_box_checked);
            checkBoxWeek.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxMonth.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxCustom.setImageResource(R.mipmap.check_box_unchecked);
            // A new Calendar makes the offset count from now rather than from the previously
            // chosen expiry.
            mCalendar = Calendar.getInstance();
            mCalendar.add(Calendar.DAY_OF_MONTH, 3);
            mPresenter.getCode(car.getVin(), mCalendar.getTimeInMillis());
        });

        actionExpireWeek.setOnClickListener(v -> {
            checkBox3Days.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxWeek.setImageResource(R.mipmap.check_box_checked);
            checkBoxMonth.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxCustom.setImageResource(R.mipmap.check_box_unchecked);
            mCalendar = Calendar.getInstance();
            mCalendar.add(Calendar.DAY_OF_MONTH, 7);
            mPresenter.getCode(car.getVin(), mCalendar.getTimeInMillis());
        });

        actionExpireMonth.setOnClickListener(v -> {
            checkBox3Days.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxWeek.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxMonth.setImageResource(R.mipmap.check_box_checked);
            checkBoxCustom.setImageResource(R.mipmap.check_box_unchecked);
            mCalendar = Calendar.getInstance();
            // Adding one MONTH keeps the day where possible and clamps it to the month's last
            // valid day, so the 31st becomes the 30th, or the end of February.
            mCalendar.add(Calendar.MONTH, 1);
            mPresenter.getCode(car.getVin(), mCalendar.getTimeInMillis());
        });

        actionExpireCustom.setOnClickListener(v -> {
            checkBox3Days.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxWeek.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxMonth.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxCustom.setImageResource(R.mipmap.check_box_checked);
            if (mCalendar == null) {
                mCalendar = Calendar.getInstance();
            }

            // The dialog is built once and reused; on later opens only its shown date is moved to
            // the current expiry.
            if (datePickerDialog == null) {
                datePickerDialog = new DatePickerDialog(mContext, (view, year, month, dayOfMonth) -> {
                    // Only the date fields change, so the hour and minute stay as they were in
                    // mCalendar from the last preset or from the start.
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, month);
                    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    mPresenter.getCode(car.getVin(), mCalendar.getTimeInMillis());
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            } else {
                datePickerDialog.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            }
            datePickerDialog.show();
        });
        buttonShare.setOnClickListener(v -> requestDownloadPermission(bitmap));
    }

    /**
     * Stores the bitmap in the media store and sends the resulting content URI through an
     * ACTION_SEND chooser.
     */
    private void shareImg(Bitmap bmp) {
        if (bmp == null) {
            showToast(getString(R.string.label_no_auth_code));
            return;
        }
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "IMG_" + System.currentTimeMillis(), null);
        // insertImage returns null when the image can't be stored, and sharing then stops without
        // a message.
        if (path == null) {
            return;
        }
        Uri uri = Uri.parse(path);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * Shares at once if write permission is held. Otherwise it asks for it, and
     * onRequestPermissionsResult finishes the share.
     */
    private void requestDownloadPermission(Bitmap bitmap) {
        boolean granted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            ActivityCompat.requestPermissions(AuthShareActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CODE_PERMISSION_REQUIRE);
        } else {
            shareImg(bitmap);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CODE_PERMISSION_REQUIRE:
                boolean granted = false;
                // Any single granted entry counts. An empty result array, as after a cancelled
                // request, leaves granted false and shows the message.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                        break;
                    }
                }
                if (!granted) {
                    // 权限授予失败
                    showInfoT("需获取文件写入权限");
                } else {
                    // This uses the field rather than a passed value, so it shares whichever QR
                    // image is current when the user answers.
                    shareImg(bitmap);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCodeReach(boolean isSuccess, ApiMessage<String> output) {
        if (isSuccess) {
            generateCode(output.getResult());
        } else {
            showFailT(output.getMessage());
        }
    }

    @Override
    public void onAuthConfirmFinish(boolean isSuccess, ApiMessage<Object> output) {
        if (isSuccess) {
            finish();
        } else {
            showFailT(output.getMessage());
        }
    }

    /**
     * 根据授权码生成二维码并显示
     *
     * @param code 授权码
     */
    private void generateCode(String code) {
        // The side length is taken from the view's current height, so the matrix is encoded at its
        // final square size and needs no scaling.
        int width = qrCode.getHeight();
        int height = width;
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        Hashtable<EncodeHintType, Object> hashtable = new Hashtable<>();

        //使用utf-8防止乱码
        hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");

        //L、M、Q、H；纠错等级越高，中心图标覆盖范围越大
        hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code,
                    BarcodeFormat.QR_CODE, width, height, hashtable);
            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            // Fills the pixels row by row: pixel (x, y) goes to index y*width+x, so with width 300
            // the pixel x=5, y=2 lands at 605. Set modules become opaque black and all others
            // opaque white.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // Each call replaces the shared bitmap, so a later share always uses the newest code.
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            qrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding fails, the error goes to the base error handler, and the previous bitmap
            // and image stay in place.
            onAllError(e, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_share;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected AuthSharePresenter getPresenter() {
        return new AuthSharePresenter(this);
    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
