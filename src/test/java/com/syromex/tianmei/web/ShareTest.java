/*
 * Drives the app's share sheets and WeChat pay callback end to end under Robolectric, with
 * WeChatApp installed before each test. Share tests open a detail or web screen, click its share
 * action, and pick a row in the dialog fragment tagged "actions". They then read the WeChat SDK
 * request from the next started activity, or the chooser intent for picture shares, and count
 * reports in the backend's "shares" records. Pay tests call the bridge's startPay, take the PayReq
 * that WeChat received, and answer it through WXPayEntryActivity. They then check the JavaScript
 * or broadcast that follows.
 */
package com.syromex.tianmei.web;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.syromex.tianmei.AppTestBase;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.ui.TestDriveActivity;
import com.syromex.tianmei.ui.TitleLinkActivity;
import com.syromex.tianmei.ui.main.explore.news.act.NewsDetailActivity;
import com.syromex.tianmei.ui.main.explore.videos.act.VideoDetailActivity;
import com.syromex.tianmei.ui.main.market.act.GoodsDetailActivity;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 60: the share sheets (ActionsDialogFragment, SimpleActionsDialog) send to WeChat, Moments or
 * QQ and report the click (SharePresenter); WeChat's pay result comes back through
 * WXPayEntryActivity as the broadcasts the pay screens wait for.
 */
public class ShareTest extends AppTestBase {
    /**
     * A pay payload as the page hands it to startPay. orderSn TD2401 reappears in the error-page
     * URL, and wxPay carries the fields the PayReq is built from, such as prepayId wx2401.
     */
    private static final String PAY = "{\"orderSn\":\"TD2401\",\"payLog\":{\"type\":\"wxPay\"},\"wxPay\":{\"appId\":\"wx0pay\","
            + "\"partnerId\":\"1900000109\",\"prepayId\":\"wx2401\",\"nonceStr\":\"n1\",\"timeStamp\":\"1700000000\",\"sign\":\"s1\"}}";

    @Before
    public void weChatInstalled() throws Exception {
        // Registers the WeChat package before each test, so every test starts with it installed.
        WeChatApp.install();
    }

    @Test
    public void newsShareSheetSendsToWeChatAndCountsTheClick() {
        signIn("13800006001");
        // Reports are matched by the signed-in user's id, read back from preferences, so only this
        // user's shares are counted.
        String uid = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
        int[] rows = {R.id.wechat_parent, R.id.circle_parent, R.id.qq_parent};
        for (int i = 0; i < rows.length; i++) {
            // A fresh detail screen is built for each row, because picking a row dismisses the
            // sheet, as asserted below.
            NewsDetailActivity detail = news("101");
            detail.findViewById(R.id.iv_newsDetailShare).performClick();
            DialogFragment sheet = sheet(detail);
            sheet.getView().findViewById(rows[i]).performClick();
            // Copied into an effectively final local so the await lambda can read it.
            int clicks = i + 1;
            // Every row, QQ included, adds one report, so after row i the count is i + 1.
            await(() -> backend.count("shares", o -> uid.equals(Backend.str(o, "userId"))) == clicks);
            assertFalse(sheet.isAdded());
            // Only the WeChat and Moments rows (i = 0 and 1) are checked for a WeChat request. The
            // QQ row's launch is not inspected.
            if (i < 2) {
                // The share leaves once the news picture has come from the app's picture host.
                await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.fromBundle(WeChatApp.nextRequest());
                // Row 0 goes to a chat (WXSceneSession) and row 1 to Moments (WXSceneTimeline).
                assertEquals(i == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
                assertEquals("https://tsp.example/app/share/ui?type=1&id=101", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            }
        }
        // Logged out, a share is not reported.
        SpManager.getInstance().putBoolean("IS_LOGIN", false);
        // With IS_LOGIN cleared, the share still goes to WeChat but adds no report.
        NewsDetailActivity detail = news("104");
        detail.findViewById(R.id.iv_newsDetailShare).performClick();
        sheet(detail).getView().findViewById(R.id.wechat_parent).performClick();
        // Takes the WeChat launch off the queue. nextRequest also asserts that the launch went to
        // WeChat.
        WeChatApp.nextRequest();
        await(() -> true);
        // The count stays at three from the signed-in rounds.
        assertEquals(3, backend.count("shares", o -> uid.equals(Backend.str(o, "userId"))));
    }

    @Test
    public void videoShareSheetSendsTheVideoToWeChat() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.start(list, "402");
        // Building the detail from the intent that start() produced also covers the extras start()
        // sets.
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView title = detail.findViewById(R.id.tv_video_title);
        // Waits until the video's title has loaded before the share, so the request carries loaded
        // data.
        await(() -> "冬季充电小贴士".contentEquals(title.getText()));
        detail.findViewById(R.id.iv_newsDetailShare).performClick();
        sheet(detail).getView().findViewById(R.id.wechat_parent).performClick();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(WeChatApp.nextRequest());
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("id=402"));
    }

    @Test
    public void goodsShareSheetSendsTheGoodsToWeChat() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsDetailActivity.start(list, "501");
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView price = detail.findViewById(R.id.price_pro);
        // The formatted price appearing shows the goods have loaded.
        await(() -> "299.00元".contentEquals(price.getText()));
        detail.findViewById(R.id.share).performClick();
        sheet(detail).getView().findViewById(R.id.wechat_parent).performClick();
        // The goods picture does not load, so the share leaves with the app icon.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(WeChatApp.nextRequest());
        assertEquals("https://share.example/share/ui?type=4&id=501", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void pageShareSheetSendsTheQrPictureToWeChatMomentsOrQq() {
        signIn("13800006002");
        // Catches the QR picture each share writes to the media store, one per row.
        Gallery.install();
        int[] rows = {R.id.wechat_parent, R.id.circle_parent, R.id.qq_parent};
        String[] targets = {"com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "com.tencent.mobileqq.activity.JumpActivity"};
        for (int i = 0; i < rows.length; i++) {
            // The configuration page's toolbar action shares the page.
            TitleLinkActivity page = (TitleLinkActivity) WebPagesTest.open(TitleLinkActivity.class,
                    new Link(0, "", "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/configuration?id=3", null));
            ((Toolbar) page.findViewById(R.id.toolbar)).getTextAction().performClick();
            // The sheet comes from the toolbar's text action rather than a share icon.
            DialogFragment sheet = sheet(page);
            sheet.getView().findViewById(rows[i]).performClick();
            // Picture shares go through the system chooser. The targeted send intent sits inside
            // EXTRA_INTENT and names the receiving screen of WeChat or QQ.
            Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(targets[i], send.getComponent().getClassName());
            // Each pass saves one more picture, so after row i there are i + 1.
            assertEquals(i + 1, Gallery.pictures.size());
        }
    }

    @Test
    public void weChatPayResultReachesThePage() throws Exception {
        signIn("13800006003");
        // Paid: the page is told and closes.
        TitleLinkActivity page = (TitleLinkActivity) WebPagesTest.open(TitleLinkActivity.class, new Link(0, "", "https://h5.example/pay", null));
        // Calls startPay with the JSON, as the page's script would.
        WebPagesTest.call(page, "startPay", PAY);
        PayReq req = WeChatApp.nextPay();
        assertEquals("wx2401", req.prepayId);
        // The JSON has no package field, yet the request carries Sign=WXPay.
        assertEquals("Sign=WXPay", req.packageValue);
        // answer builds WXPayEntryActivity from WeChat's callback intent. That screen finishes
        // once it has handled the result.
        assertTrue(WeChatApp.answer(req, BaseResp.ErrCode.ERR_OK).isFinishing());
        await(page::isFinishing);
        // The paid result reaches the page that started the pay as sendResult('success'), and that
        // page closes.
        assertEquals("javascript:sendResult('success')", WebPagesTest.web(page).getLastEvaluatedJavascript());

        // Cancelled in WeChat: the booking page shows its payment error page.
        TestDriveActivity booking = (TestDriveActivity) WebPagesTest.open(TestDriveActivity.class, new Link(0, "", "https://h5.example/book", null));
        WebPagesTest.call(booking, "startPay", PAY);
        WeChatApp.answer(WeChatApp.nextPay(), BaseResp.ErrCode.ERR_USER_CANCEL);
        // On a cancel, the booking page reports OrderCarfail and then loads an error path that
        // holds TD2401 from PAY.
        await(() -> "javascript:sendResult('OrderCarfail')".equals(WebPagesTest.web(booking).getLastEvaluatedJavascript()));
        assertTrue(WebPagesTest.web(booking).getLastLoadedUrl().contains("/payment/error/TD2401/"));
    }

    @Test
    public void payResultBroadcastFollowsTheResponse() {
        // No screen is needed here: answer delivers the response straight to WXPayEntryActivity,
        // and only its broadcast is checked.
        PayReq order = new PayReq();
        order.appId = "wx0pay";
        order.prepayId = "wx2402";
        assertEquals("pay_wechat_success", broadcastFor(order, BaseResp.ErrCode.ERR_OK));
        assertEquals("pay_wechat_fail", broadcastFor(order, BaseResp.ErrCode.ERR_COMM));
        // With extData set to EXT_MONEY, the success action becomes pay_money_wechat_success.
        order.extData = WXPayEntryActivity.EXT_MONEY;
        assertEquals("pay_money_wechat_success", broadcastFor(order, BaseResp.ErrCode.ERR_OK));
        // Opened by anything but WeChat's message, it reports nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // This intent is built by hand with the pay command and error code 0, not sent through
        // MMessageActV2 as WeChatApp does. The screen finishes and sends no pay broadcast.
        Activity forged = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0)).setup().get();
        assertTrue(forged.isFinishing());
        assertTrue(payBroadcasts().isEmpty());
    }

    /**
     * Clears earlier broadcasts first, so exactly one pay_ action is expected for each response.
     */
    private static String broadcastFor(PayReq order, int errCode) {
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        WeChatApp.answer(order, errCode);
        List<String> sent = payBroadcasts();
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    private static List<String> payBroadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Only actions starting with pay_ are kept, so the app's other broadcasts do not
            // affect the checks.
            if (sent.getAction().startsWith("pay_")) actions.add(sent.getAction());
        }
        return actions;
    }

    private static NewsDetailActivity news(String id) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailActivity.start(list, id);
        Intent started = shadowOf(list).getNextStartedActivity();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, started).setup().get();
        TextView title = detail.findViewById(R.id.tv_newsDetailTitle);
        // Waits until the title is neither empty nor the text tv_newsDetailTitle.
        await(() -> title.getText().length() > 0 && !"tv_newsDetailTitle".contentEquals(title.getText()));
        return detail;
    }

    private static DialogFragment sheet(FragmentActivity activity) {
        // The always-true await comes first so that work queued by the share click has run before
        // the fragment is looked up by its tag.
        await(() -> true);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("actions");
    }
}
