// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms:scan, on Huawei's own repository, not served here). The kit's own camera scanner
// cannot run here, so startScan opens nothing and returns the kit's error code; a result can still be delivered to
// onActivityResult as an HmsScan extra.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    private static final int ERROR_ABNORMAL_RESTRICTED = 1;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Log.w("ScanUtil", "HMS scan kit is not available; no scanner opened for request " + requestCode);
        return ERROR_ABNORMAL_RESTRICTED;
    }
}
