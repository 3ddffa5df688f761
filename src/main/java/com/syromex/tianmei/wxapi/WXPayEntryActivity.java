package com.syromex.tianmei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syromex.tianmei.app.IApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's pay callback: after a PayReq, WeChat opens <package>.wxapi.WXPayEntryActivity with the
 * PayResp. The result goes on to the waiting screens as a broadcast: errCode 0 is
 * pay_money_wechat_success when the request carried extData EXT_MONEY (the cash part of an order,
 * ChooseOrderPayActivity), else pay_wechat_success; any other code (failed, cancelled) is
 * pay_wechat_fail. The screen has no UI of its own and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String EXT_MONEY = "pay_money";
    private static final String TAG = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent that is not a checked WeChat message delivers nothing.
        if (!IApp.getInstance().getWXApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String action = resp.errCode != BaseResp.ErrCode.ERR_OK ? "pay_wechat_fail"
                    : EXT_MONEY.equals(((PayResp) resp).extData) ? "pay_money_wechat_success" : "pay_wechat_success";
            sendBroadcast(new Intent(action).setPackage(getPackageName()));
        }
        finish();
    }
}
