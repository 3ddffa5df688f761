package com.syromex.tianmei.net;

/**
 * Flags shared between screens, and the one setting that points the app's hosts elsewhere.
 */
public class RequestUrl {
    /**
     * Text handed to LinkIntroduceActivity.
     */
    public static String linkIntroduceContent = "";
    /**
     * True until the first location fix has been handled.
     */
    public static boolean isFirstLocation = true;
    public static boolean isOpenBle = false;
    public static boolean isShowBleToast = true;
    public static boolean isConnectBle = false;

    /**
     * The system property "tianmei.backend" (for example http://127.0.0.1:8089) replaces the scheme,
     * host and port of every backend address; without it the address stays as the code names it.
     */
    public static String backend(String url) {
        String backend = System.getProperty("tianmei.backend");
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return backend.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
}
