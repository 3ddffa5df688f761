/*
 * Shows a QR authorization code for one charging pile, lets the user pick how long it stays valid,
 * and shares the code image to another app. The pile code comes from the launching intent, and the
 * expiry is kept in a Calendar field. Each expiry choice sends the pile code and the expiry in
 * milliseconds to the presenter. The presenter's callback encodes the returned string into a
 * bitmap field, which the toolbar action and share button later hand to the share flow. Sharing
 * first checks storage-write permission, then opens a share dialog that saves the bitmap to the
 * media store and sends it to a fixed app component.
 */
package com.syromex.tianmei.ui.main.service.act.charge;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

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
import com.syromex.tianmei.common.mvp_common.body.PileAuthCodeBody;
import com.syromex.tianmei.ui.main.explore.dynamics.ActionsDialogFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.widget.Toolbar;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

public class PileAuthShareActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewPileAuthCode{
    /**
     * Read once from the "pileCode" intent extra and sent unchanged with every code request.
     */
    private String pileCode;
    /**
     * Expiry of the code being requested; each preset replaces it, and the custom date picker
     * edits it in place.
     */
    private Calendar mCalendar;
    /**
     * Last generated QR image; it stays null until the first successful response, and shareImg
     * rejects that case.
     */
    private Bitmap bitmap;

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

    /**
     * Request code that ties the storage permission prompt to its result in
     * onRequestPermissionsResult.
     */
    private static final int CODE_PERMISSION_REQUIRE = 102;

    /**
     * Built on the first custom tap and reused after that, so later taps only move its shown date.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Created lazily by launchShare and reused, so its listener is attached only once.
     */
    private ActionsDialogFragment shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParam() {
        super.initParam();
        Intent intent = getIntent();
        // A missing extra leaves this null, and the null is passed on in the request body.
        pileCode = intent.getStringExtra("pileCode");
        mCalendar = Calendar.getInstance();
        // The first request asks for a code valid seven days from now, the same as the one-week
        // option.
        mCalendar.add(Calendar.DAY_OF_MONTH, 7);
    }

    @Override
    protected void initData() {
        // Runs after initParam, so mCalendar already holds the seven-day default.
        PileAuthCodeBody body = new PileAuthCodeBody(pileCode, mCalendar.getTimeInMillis());
        mPresenter.getPileAuthCode(body);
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
        // The toolbar action and the share button both start the same permission-then-share flow.
        toolbar.setActionListener(v->requestDownloadPermission(bitmap));
        actionExpire3Days.setOnClickListener(v -> {
            // With no network the click does nothing else, so the checkbox marks and the expiry
            // stay as they were.
            if (!NetUtil.isNetworkConnected(this)) {
                showToastCenter(getString(R.string.label_network_error));
                return;
            }
            // The four options act as one radio group, so each handler sets all four icons.
            checkBox3Days.setImageResource(R.mipmap.check_box_checked);
            checkBoxWeek.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxMonth.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxCustom.setImageResource(R.mipmap.check_box_unchecked);
            // Starts again from the current time, so the expiry is three days from this tap and
            // not from an earlier choice.
            mCalendar = Calendar.getInstance();
            mCalendar.add(Calendar.DAY_OF_MONTH, 3);
            mPresenter.getPileAuthCode(new PileAuthCodeBody(pileCode, mCalendar.getTimeInMillis()));
        });

        actionExpireWeek.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(this)) {
                showToastCenter(getString(R.string.label_network_error));
                return;
            }
            checkBox3Days.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxWeek.setImageResource(R.mipmap.check_box_checked);
            checkBoxMonth.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxCustom.setImageResource(R.mipmap.check_box_unchecked);
            mCalendar = Calendar.getInstance();
            mCalendar.add(Calendar.DAY_OF_MONTH, 7);
            mPresenter.getPileAuthCode(new PileAuthCodeBody(pileCode, mCalendar.getTimeInMillis()));
        });

        actionExpireMonth.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(this)) {
                showToastCenter(getString(R.string.label_network_error));
                return;
            }
            checkBox3Days.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxWeek.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxMonth.setImageResource(R.mipmap.check_box_checked);
            checkBoxCustom.setImageResource(R.mipmap.check_box_unchecked);
            mCalendar = Calendar.getInstance();
            // Adds a calendar month rather than a fixed number of days, so the day of month is
            // kept where that month allows it.
            mCalendar.add(Calendar.MONTH, 1);
            mPresenter.getPileAuthCode(new PileAuthCodeBody(pileCode, mCalendar.getTimeInMillis()));
        });

        actionExpireCustom.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(this)) {
                showToastCenter(getString(R.string.label_network_error));
                return;
            }
            checkBox3Days.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxWeek.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxMonth.setImageResource(R.mipmap.check_box_unchecked);
            checkBoxCustom.setImageResource(R.mipmap.check_box_checked);
            // Guards the picker callback below, which writes into mCalendar.
            if (mCalendar == null) {
                mCalendar = Calendar.getInstance();
            }
            if (datePickerDialog == null) {
                // The callback reads the mCalendar field when the user picks a date, so it sees a
                // Calendar that a preset put there after the dialog was built.
                datePickerDialog = new DatePickerDialog(mContext, (view, year, month, dayOfMonth) -> {
                    // Only the date changes, and the time of day comes from the earlier expiry;
                    // for example, a week preset made at 15:00 leaves the picked day at 15:00.
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, month);
                    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    Calendar temp = Calendar.getInstance();
                    // Today at midnight is the earliest allowed expiry, so picking today is
                    // accepted even if the kept time has passed, while yesterday is rejected with
                    // a toast.
                    temp.set(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), temp.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    if (mCalendar.getTimeInMillis() >= temp.getTimeInMillis()) {
                        mPresenter.getPileAuthCode(new PileAuthCodeBody(pileCode, mCalendar.getTimeInMillis()));
                    } else {
                        showToastCenter("授权码有效期不符合要求");
                    }

                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            } else {
                // The reused dialog opens on the current expiry, including one a preset set after
                // the dialog was built.
                datePickerDialog.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            }
            datePickerDialog.show();
        });

        buttonShare.setOnClickListener(v->requestDownloadPermission(bitmap));
    }

    /**
     * position picks the target app: 0 and any unlisted value give the first image-share screen, 1
     * gives a second screen of the same package, and 2 gives another package's entry activity.
     */
    private void shareImg(Bitmap bitmap, int position) {
        if (bitmap==null){
            showToast(getString(R.string.label_no_auth_code));
            return;
        }
        ContentResolver cr = getContentResolver();
        // Writes the bitmap into the shared media store under a name made from the current time,
        // so each share adds a new image; the call returns the new item's URI as a string, or null
        // on failure.
        String imagePath = MediaStore.Images.Media.insertImage(cr, bitmap, "IMG_" + System.currentTimeMillis(), null);
        if (imagePath == null) {
            showFailT("图片保存失败");
            return;
        }
        Uri imageUri = Uri.parse(imagePath);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // The saved image is sent by URI in EXTRA_STREAM instead of as bitmap bytes.
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        ComponentName componentName=null;
        switch (position){
            case 0:
                componentName=new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case 1:
                componentName=new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;
            case 2:
                componentName=new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                break;
            default:
                componentName=new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                break;
        }
        // Fixing the component sends the intent to that one activity; startActivity throws if the
        // app is not installed.
        share.setComponent(componentName);
        startActivity(Intent.createChooser(share, "分享"));
    }

    private void requestDownloadPermission(Bitmap bitmap) {
        // With the permission already held the dialog opens at once; otherwise the dialog waits
        // for the permission result callback.
        boolean permissionGranted = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (permissionGranted) {
            launchShare();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CODE_PERMISSION_REQUIRE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CODE_PERMISSION_REQUIRE: {
                // Only one permission is requested, so any granted entry counts as approval; an
                // empty result array, such as a cancelled prompt, counts as denied.
                boolean isAllGranted = false;
                for (int r : grantResults) {
                    if (r == PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = true;
                        break;
                    }
                }
                if (!isAllGranted) {
                    showInfoT("需获取文件写入权限");
                } else {
                    launchShare();
                }
            }
        }
    }

    @Override
    public void onCodeReach(boolean success, ApiMessage<String> data) {
        if (success){
            generateCode(data.getResult());
        }else{
            showFailT(data.getMessage());
        }
    }

    @Override
    public void onAuthConfirmFinish(boolean success, ApiMessage<Object> data) {
        if (success){
            finish();
        }else{
            showFailT(data.getMessage());
        }
    }

    /**
     * Encodes the server string as a square QR image sized to the ImageView and stores it in the
     * bitmap field for sharing.
     */
    private void generateCode(String result){
        // Before layout the measured height is zero, so the height from the layout parameters is
        // used instead.
        int size = qrCode.getHeight() > 0 ? qrCode.getHeight() : qrCode.getLayoutParams().height;
        Map<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The lowest error-correction level leaves more room for data at a given size.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(result, BarcodeFormat.QR_CODE, size, size, hints);
            // One ARGB int per pixel in row-major order; for example, a size of 300 gives 90000
            // entries, and (x, y) is at y*300+x.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and the rest opaque white, so the image
                        // has no transparent areas when saved.
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }

                }
            }
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            qrCode.setImageBitmap(bitmap);
        }catch (WriterException e){
            // A failed encode leaves the earlier bitmap in place, so sharing still sends the
            // previous code.
            onAllError(e, null);
        }
    }

    @Override
    protected ServicePresenter getPresenter() {
        // Passes this activity as the view, so the presenter's results come back through
        // onPileAuthCode and the other callbacks.
        return new ServicePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_share;
    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPileAuthCode(boolean success, ApiMessage<String> data) {
        if (success){
            generateCode(data.getResult());
        }else{
            showFailT(data.getMessage());
        }
    }

    /**
     * Each share action reads the bitmap field when it is tapped, so the most recently generated
     * code is the one shared.
     */
    private void launchShare(){
        //分享
        if (shareDialog==null){
            // Only the WeChat and QQ actions do anything; report, circle, and collect leave the
            // dialog open.
            shareDialog= ActionsDialogFragment.newInstance(5);
            shareDialog.setActionsListener(new ActionsDialogFragment.ActionsListener() {
                @Override
                public void report(DynamicAdapter.Dummy dynamic) {

                }

                @Override
                public void shareByCircle(DynamicAdapter.Dummy dynamic) {
                }

                @Override
                public void shareByWeChat(DynamicAdapter.Dummy dynamic) {
                    shareImg(bitmap, 0);
                    shareDialog.dismiss();
                }

                @Override
                public void shareByQQ(DynamicAdapter.Dummy dynamic) {
                    // Position 2 selects the second package's entry activity in shareImg.
                    shareImg(bitmap, 2);
                    shareDialog.dismiss();
                }

                @Override
                public void collect(boolean isStar, DynamicAdapter.Dummy dynamic) {
                }

                @Override
                public void cancel(DynamicAdapter.Dummy dynamic) {
                    shareDialog.dismiss();
                }
            });
        }
        // The "share" tag names the fragment in the support fragment manager.
        shareDialog.show(getSupportFragmentManager(),"share");
    }

}
