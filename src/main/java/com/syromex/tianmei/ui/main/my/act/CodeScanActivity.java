/*
 * Runs a code-scanning screen. On start it asks for camera and storage permission, and once both
 * are granted it opens CommonActivity for a scan whose result comes back to onActivityResult. The
 * scanned text is then routed by prefix or content into one flow: a web authorization page, an
 * auth code or charging code sent to ServicePresenter, or a charging-pile, panel-authorization or
 * wait screen. After routing, the scanner usually finishes. The two presenter callbacks close the
 * flows that need a server reply. Two static helpers load a downsampled image file and decode a
 * code from a bitmap with ZXing.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.common.mvp_common.body.AuthCodeBody;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.main.car.AuthWaitActivity;
import com.syromex.tianmei.ui.main.car.CarSwitchDialogFragment;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeHlhtReq;
import com.syromex.tianmei.ui.main.service.ServiceContract;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.ui.main.service.act.charge.ChargeBindActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ChargePileManageActivity;
import com.syromex.tianmei.ui.main.service.act.driving_log.PanelCarAuthorizationActivity;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Implements both presenter view contracts, so the ServicePresenter built in getPresenter with
 * this activity can report the results of requestAuthorizedUser and requestHlht back here.
 */
public class CodeScanActivity extends BaseActivity<ServicePresenter> implements ServiceContract.ViewRequestAuthorizedUser, ServiceContract.ViewRequestHlht {
    /**
     * Activity request code whose result carries a single HmsScan under the RESULT key.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 1;

    private static final String TAG = "CodeScanActivity";
    public static final String HINT = "hint";
    public static final String TITLE = "title";
    public static final String DECODE_MODE = "decode_mode";

    // 扫码
    public static final int DECODE = 1;
    // generate the QR code.
    public static final int GENERATE = 2;
    private static final int REQUEST_CODE_SCAN = 0X01;
    /**
     * Permission request codes. onRequestPermissionsResult reuses each one to choose which scanner
     * to open, and the last two are also passed to CommonActivity as its DECODE_MODE.
     */
    public static final int CAMERA_REQ_CODE = 111;
    public static final int BITMAP_CODE = 333;
    // User-defined view：222
    public static final int DEFINED_CODE = 222;
    public static final int MULTIPROCESSOR_SYN_CODE = 444;
    public static final int MULTIPROCESSOR_ASYN_CODE = 555;
    // generated code: 666
    public static final int GENERATE_CODE = 666;

    /**
     * Request code for every CommonActivity launch. Its result holds an HmsScan array under
     * "scanResult" and drives the routing in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN_MULTI = 17;

    public static final String RESULT = "SCAN_RESULT";

    /**
     * Charging-pile id: a 'C' followed by exactly 18 uppercase letters or digits, 19 characters in
     * all.
     */
    private static final String CHARGE_PILE_ID = "^[C]{1}[A-Z0-9]{18}$";
    FrameLayout fl_permission;
    AppCompatTextView tv_permission_introduce;
    private boolean isCameraPermissionGranted;
    /**
     * Built in the field initializer with this activity. Here it only serves the synchronous
     * isGranted check; the request itself goes through ActivityCompat.
     */
    private RxPermissions permissions = new RxPermissions(this);
    private Disposable permissionSubscribe;
    private Car currentCar;
    private String mTitle;
    private String mHint;
    private ObjectAnimator lineAnimator;
    private static final int REQUEST_CODE_DEFINE = 0X111;
    private CarSwitchDialogFragment carSwitchDialog;

    @Override
    protected ServicePresenter getPresenter() {
        return new ServicePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_code_scan;
    }

    @Override
    protected void initParam() {
        super.initParam();
        Intent intent = getIntent();
        // The resource string is the fallback argument to Utils.checkString when the caller
        // supplies no title or hint extra.
        mTitle = Utils.checkString(intent.getStringExtra(TITLE), getString(R.string.title_activity_scan_code));
        mHint = Utils.checkString(intent.getStringExtra(HINT), getString(R.string.hint_code_scan));
    }

    @Override
    protected void initUi() {
        super.initUi();
        tv_permission_introduce = findViewById(R.id.tv_permission_introduce);
        fl_permission = findViewById(R.id.fl_permission);
        // The overlay's visibility depends on the storage read permission alone. The camera result
        // is only looked at later, in onRequestPermissionsResult.
        isCameraPermissionGranted = permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (isCameraPermissionGranted) {
            fl_permission.setVisibility(View.GONE);
        } else {
            fl_permission.setVisibility(View.VISIBLE);
            // Explains, in Chinese, that storage access is used for reading gallery images,
            // recognizing QR codes in pictures and similar features.
            tv_permission_introduce.setText("读写手机存储权限使用说明：\n用于申请充电桩、发布动态、绑定车辆、识别图片二维码、上传头像读取本地图库以及拍照录视频等场景");
        }
        // Always asks on start, with BITMAP_CODE, so a grant leads to the CommonActivity
        // bitmap-mode scan. If the permissions are already held, the system answers at once
        // without a dialog.
        requestPermission(BITMAP_CODE, DECODE);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initAction() {
        super.initAction();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued posts stops a presenter reply posted by onRequestAuthorizedUser from
        // starting an activity after this one is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
    }


    /**
     * Returns null for a null bitmap, or when decoding throws one of the three ZXing exceptions,
     * which are printed and swallowed.
     */
    public static Result decodeQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Result result = null;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();

        if (decodeFormats.isEmpty()) {
            decodeFormats.add(BarcodeFormat.AZTEC);
            decodeFormats.add(BarcodeFormat.CODABAR);
            decodeFormats.add(BarcodeFormat.CODE_39);
            decodeFormats.add(BarcodeFormat.CODE_93);
            decodeFormats.add(BarcodeFormat.CODE_128);
            decodeFormats.add(BarcodeFormat.DATA_MATRIX);
            decodeFormats.add(BarcodeFormat.EAN_8);
            decodeFormats.add(BarcodeFormat.EAN_13);
            decodeFormats.add(BarcodeFormat.ITF);
            decodeFormats.add(BarcodeFormat.MAXICODE);
            decodeFormats.add(BarcodeFormat.PDF_417);
            decodeFormats.add(BarcodeFormat.QR_CODE);
            decodeFormats.add(BarcodeFormat.RSS_14);
            decodeFormats.add(BarcodeFormat.RSS_EXPANDED);
            decodeFormats.add(BarcodeFormat.UPC_A);
            decodeFormats.add(BarcodeFormat.UPC_E);
            decodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        }

        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        // ZXing uses this charset for byte-mode content that carries no ECI marker of its own.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        // Copies every ARGB pixel row by row into one array, with stride equal to width. A
        // 1000x800 bitmap needs 800,000 ints, which is why a downsampled bitmap keeps this small.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        // GlobalHistogramBinarizer picks black/white thresholds from luminance histograms rather
        // than from local neighbourhoods.
        BinaryBitmap bitmap1 = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            result = reader.decode(bitmap1, hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Returns null if reading the file throws. BitmapFactory itself returns null for a file it
     * cannot decode.
     */
    private static Bitmap getDecodeAbleBitmap(String picturePath) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the image size, without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, opts);
            // Integer division aims for a height near 400 px. A 1200 px image gives 3, which the
            // decoder rounds down to a power of two (2), giving 600 px. Anything under 400 px
            // gives 0, which is clamped to 1 (full size).
            int sampleSize = opts.outHeight / (400);
            opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(picturePath, opts);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onRequestAuthorizedUser(boolean success, ApiMessage<String> apiMessage) {
        // Posts through mainHandler before touching the UI. On success, the pile-management screen
        // replaces this one; on failure, the scanner stays open and shows the server message.
        mainHandler.post(() -> {
            if (success) {
                startActivity(new Intent(this, ChargePileManageActivity.class));
                finish();
            } else {
                showToast(apiMessage.getMessage());
            }
        });
    }

    @Override
    public void onRequestHlht(boolean success, ApiMessage<ChargeHlhtReq> apiMessage) {
        // Every branch finishes the scanner. Only a success carrying a ChargeHlhtReq opens
        // ChargeBindActivity, using the pile code returned by the server. On failure, the message
        // is toasted first when one exists.
        if (success) {
            if (apiMessage != null) {
                ChargeHlhtReq chargeHlhtReq = apiMessage.getResult();
                if (chargeHlhtReq != null) {
                    String pileCode = chargeHlhtReq.getPileCode();
                    startActivity(new Intent(mContext, ChargeBindActivity.class).putExtra("pileCode", pileCode));
                    finish();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            if (apiMessage != null) {
                showToast(apiMessage.getMessage());
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or data-less result closes the scanner, so backing out of CommonActivity
        // also leaves this screen.
        if (resultCode != Activity.RESULT_OK || null == data) {
            finish();
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN_ONE) {
            // Only logs the shown value; this branch neither navigates nor finishes.
            HmsScan obj = data.getParcelableExtra(RESULT);
            if (obj != null) {
                Log.i(TAG, "code scan:" + obj.getShowResult());
            }
        } else if (requestCode == REQUEST_CODE_SCAN_MULTI) {
            Parcelable[] obj = data.getParcelableArrayExtra("scanResult");
            // Only a single, non-empty result is routed. Zero or several codes leave the activity
            // open with nothing done.
            if (obj != null && obj.length > 0) {
                if (obj.length == 1) {
                    if (obj[0] != null && !TextUtils.isEmpty(((HmsScan) obj[0]).getOriginalValue())) {
                        String codeRes = ((HmsScan) obj[0]).getOriginalValue();
                        Log.i(TAG, "text code scan:" + codeRes);
                        // Both login-page hosts are caught first so neither falls into the generic
                        // branches below. Only the non-beta host opens LinkActivity, with the
                        // saved LOGIN_TOKEN appended as a token query parameter; the beta host
                        // just closes.
                        if (codeRes.startsWith("https://beta-tsp.vehicle-service.example/usercenterlogin/ui/x/acl") || codeRes.startsWith("https://tsp.vehicle-service.example/usercenterlogin/ui/x/acl")) {
                            if (codeRes.startsWith("https://tsp.vehicle-service.example/usercenterlogin/ui/x/acl")) {
                                codeRes += "&token=" + SpManager.getInstance().getString("LOGIN_TOKEN");
                                Link link = new Link(0, "授权车机", codeRes, null);
                                link.setBanRefresh(true);
                                link.setWithClose(false);
                                startActivity(new Intent(mContext, LinkActivity.class)
                                        .putExtra("link", link)
                                        .putExtra("typecancel", "100"));
                                finish();
                            } else {
                                finish();
                            }
                            return;
                        } else if (codeRes.startsWith("https://beta-tsp.vehicle-service.example/app/authorization/x/accp")
                                || codeRes.startsWith("https://tsp.vehicle-service.example/app/authorization/x/accp")) {
                            // The auth code is the last path segment: for .../accp/abc123 it is
                            // abc123. split drops trailing empty strings, so a trailing slash
                            // still yields abc123. The scanner stays open until
                            // onRequestAuthorizedUser replies.
                            String[] split = codeRes.split("/");
                            String authCode = split[split.length - 1];
                            Log.d(TAG, "authCode:" + authCode);
                            mPresenter.requestAuthorizedUser(new AuthCodeBody(authCode));
                            return;
                        } else if (codeRes.contains("vehicle-service.example/usercenterlogin/ui/x/acl/#/user/login?vin")) {
                            // A web login code of the user center: the scanner only closes.
                            finish();
                            return;
                        }
                        // Only the first 19 characters are tested, so a pile id followed by extra
                        // text still matches and the extra is dropped. The length guard keeps
                        // substring from throwing on shorter text.
                        if (codeRes.length() >= 19 &&
                                Pattern.compile(CHARGE_PILE_ID).matcher(codeRes.substring(0, 19)).matches()) {
                            String pileCode = codeRes.substring(0, 19);
                            Log.d(TAG, "匹配充电桩二维码");
                            startActivity(new Intent(mContext, ChargeBindActivity.class)
                                    .putExtra("pileCode", pileCode));
                            finish();
                        } else if (codeRes.contains("authorization/x/ac/panel")) {
                            String[] split = codeRes.split("/");
                            if (split.length > 0) {
                                String code = split[split.length - 1];
                                startActivity(new Intent(mContext, PanelCarAuthorizationActivity.class)
                                        .putExtra("code", code));
                                finish();
                            }
                        } else if (codeRes.contains("hlht")) {
                            // Sends the whole scanned text. Navigation waits for onRequestHlht,
                            // which always finishes the scanner.
                            mPresenter.requestHlht(new AuthCodeBody(codeRes));
                        } else if (codeRes.contains("/authorization/x/ac?")) {
                            // Takes everything after the first '?'. Parameters are read by
                            // position, not by name: for ?deviceId=D1&type=2, D1 becomes deviceId
                            // and 2 becomes type.
                            String paramUrl = codeRes.substring(codeRes.substring(0, codeRes.indexOf("?")).length() + 1);
                            String[] params = paramUrl.split("&");
                            String deviceId = "";
                            String type = "";
                            if (params.length >= 2) {
                                String[] deviceIds = params[0].split("=");
                                if (deviceIds.length >= 2) {
                                    deviceId = deviceIds[1];
                                }
                                String[] typeIds = params[1].split("=");
                                if (typeIds.length >= 2) {
                                    type = typeIds[1];
                                }
                            }
                            // If either value is missing or empty, nothing starts and the scanner
                            // stays open.
                            if (deviceId != null && !deviceId.equals("") && type != null && !type.equals("")) {
                                startActivity(new Intent(mContext, PanelCarAuthorizationActivity.class)
                                        .putExtra("deviceId", deviceId)
                                        .putExtra("type", type));
                                finish();
                            }
                        } else {
                            // Any other text is treated as a wait code: its last '/'-separated
                            // segment, or the whole text if it has no '/', goes to
                            // AuthWaitActivity. Text made only of slashes splits to an empty array
                            // and is ignored.
                            String[] split = codeRes.split("/");
                            if (split.length > 0) {
                                String code = split[split.length - 1];
                                startActivity(new Intent(mContext, AuthWaitActivity.class)
                                        .putExtra("code", code));
                                finish();
                            }
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_DEFINE) {
            HmsScan obj = data.getParcelableExtra("scanResult");
            if (obj == null) {
                return;
            }

        } else if (requestCode == REQUEST_CODE_SCAN) {
            HmsScan obj = data.getParcelableExtra("scanResult");
            if (obj == null || TextUtils.isEmpty(obj.getOriginalValue())) {
                return;
            }
            Toast.makeText(this, obj.getOriginalValue(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param request : Process flag
     * @param mode    ：DECODE = 1 to scan, GENERATE = 2 to generate the QR code
     */
    private void requestPermission(int request, int mode) {
        // Any mode other than DECODE or GENERATE requests nothing.
        if (mode == DECODE) {
            decodePermission(request);
        } else if (mode == GENERATE) {
            generatePermission(request);
        }
    }

    /**
     * Authorized to scan the QR code.
     *
     * @param request Code Category
     */
    private void decodePermission(int request) {
        // The request code comes back unchanged in onRequestPermissionsResult, where it picks the
        // scanner to start. Camera is listed first and storage second, matching the two results
        // checked there.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, request);
    }

    private void generatePermission(int request) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Proceeds only when at least two results exist and the first two are both granted.
        // Otherwise it returns early, leaving the overlay as it was and launching no scanner.
        if (permissions != null && grantResults != null
                && grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            fl_permission.setVisibility(View.GONE);
        } else {
            return;
        }
        // These are separate ifs rather than else-ifs, but the request codes differ, so at most
        // one scanner starts.
        if (requestCode == CAMERA_REQ_CODE) {
            ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE,
                    new HmsScanAnalyzerOptions.Creator().create());
        }

        if (requestCode == BITMAP_CODE) {
            // BITMAP_CODE is the code initUi uses, so this is the path taken at start. The mode
            // tells CommonActivity how to scan, and its result arrives as REQUEST_CODE_SCAN_MULTI.
            Intent intent = new Intent(this, CommonActivity.class);
            intent.putExtra(DECODE_MODE, BITMAP_CODE);
            startActivityForResult(intent, REQUEST_CODE_SCAN_MULTI);
        }
        if (requestCode == MULTIPROCESSOR_SYN_CODE) {
            Intent intent = new Intent(this, CommonActivity.class);
            intent.putExtra(DECODE_MODE, MULTIPROCESSOR_SYN_CODE);
            startActivityForResult(intent, REQUEST_CODE_SCAN_MULTI);
        }
        if (requestCode == MULTIPROCESSOR_ASYN_CODE) {
            Intent intent = new Intent(this, CommonActivity.class);
            intent.putExtra(DECODE_MODE, MULTIPROCESSOR_ASYN_CODE);
            startActivityForResult(intent, REQUEST_CODE_SCAN_MULTI);
        }
    }
}
