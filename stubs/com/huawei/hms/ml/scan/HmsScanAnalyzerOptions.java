// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms:scan, on Huawei's own repository, not served here): scan options (none are set by the app).
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public static class Creator {
        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
