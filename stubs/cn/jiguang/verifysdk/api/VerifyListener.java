// Stand-in for JiGuang JVerification (cn.jiguang.verifysdk, not served by any registry): result callback (code, token or message, operator).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
