package com.syromex.tianmei.web;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.syromex.tianmei.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WeChat app on the test device, for the app's real WeChat SDK: installed with the signing
 * certificate the SDK checks (read from the SDK's own class) and the pay entry it looks up, so the
 * app's requests arrive as the Intents WeChat gets; and WeChat's answer to a pay, sent back the
 * way WeChat sends it (the SDK's MMessageActV2, to <package>.wxapi.WXPayEntryActivity). On the
 * start command's phone ({@link #receive}) it says what each request hands it and answers a pay as
 * the user backing out.
 */
public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    public static void install() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        try (InputStream in = IWXAPI.class.getClassLoader().getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            Matcher cert = Pattern.compile("3082[0-9a-f]{1000,}").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            assertTrue(cert.find());
            info.signatures = new Signature[]{new Signature(cert.group())};
        }
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".plugin.wallet.pay.ui.WalletPayUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The next screen the app started, which must be WeChat's: the request WeChat reads from it. */
    static Bundle nextRequest() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PACKAGE, intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    static PayReq nextPay() {
        PayReq req = new PayReq();
        req.fromBundle(nextRequest());
        return req;
    }

    /**
     * What WeChat is handed by intent (an SDK request, or the system chooser's ACTION_SEND), in
     * words; a pay is answered as the user backing out, never as paid.
     */
    public static String receive(Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Object picture = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            return picture != null ? "a picture: " + picture : "text: " + intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        int command = extras.getInt("_wxapi_command_type");
        if (command == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.fromBundle(extras);
            String scene = req.scene == SendMessageToWX.Req.WXSceneSession ? "微信 (a chat)"
                    : req.scene == SendMessageToWX.Req.WXSceneTimeline ? "朋友圈 (moments)" : "scene " + req.scene;
            WXMediaMessage.IMediaObject media = req.message.mediaObject;
            String carries = media instanceof WXWebpageObject ? "page " + ((WXWebpageObject) media).webpageUrl
                    : media instanceof WXMiniProgramObject ? "mini program " + ((WXMiniProgramObject) media).path + ", page " + ((WXMiniProgramObject) media).webpageUrl
                    : media instanceof WXTextObject ? "text " + ((WXTextObject) media).text
                    : media instanceof WXImageObject ? "a picture (" + (((WXImageObject) media).imageData != null
                    ? ((WXImageObject) media).imageData.length + " bytes)" : ((WXImageObject) media).imagePath + ")")
                    : String.valueOf(media);
            return "a share to " + scene + ": title \"" + req.message.title + "\", " + carries + ", " + thumbnail(req.message.thumbData);
        }
        if (command == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq req = new PayReq();
            req.fromBundle(extras);
            send(req, BaseResp.ErrCode.ERR_USER_CANCEL);
            return "a pay (prepayId " + req.prepayId + "); the user backs out (cancelled)";
        }
        return "a request, command " + command;
    }

    /** The share's thumbnail in words: its size and the colour at its centre. */
    private static String thumbnail(byte[] data) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) return "no thumbnail";
        return String.format("thumbnail %dx%d, #%06X at its centre", bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF);
    }

    /** WeChat's answer to req: it opens the app's pay entry with the result; returns that screen. */
    static WXPayEntryActivity answer(PayReq req, int errCode) {
        send(req, errCode);
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), callback.getComponent().getClassName());
        return Robolectric.buildActivity(WXPayEntryActivity.class, callback).setup().get();
    }

    /** Sends WeChat's answer to req to the app's pay entry, as WeChat does. */
    private static void send(PayReq req, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=" + req.appId;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
    }
}
