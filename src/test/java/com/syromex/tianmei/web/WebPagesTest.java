/*
 * Opens each in-app web screen with a Link extra and drives its JavaScript bridge, registered as
 * "idiot", the way page script would. open and fromEntry build the screen from an intent. web
 * finds the ShadowWebView even when an X5 view wraps the system one. call picks the annotated
 * public bridge method by name and argument types, invokes it, then awaits. Tests read the outcome
 * from Robolectric's shadows: loaded URLs, evaluated JavaScript, started activities, toasts,
 * permission requests and popups. Most loops run over FULL, so a method missing on any of those
 * screens fails with "no bridge method".
 */
package com.syromex.tianmei.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;

import com.syromex.tianmei.AppTestBase;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.LinkIntroduceActivity;
import com.syromex.tianmei.ui.NoTitleBarLinkActivity;
import com.syromex.tianmei.ui.ShoppingLinkActivity;
import com.syromex.tianmei.ui.StoreMasterActivity;
import com.syromex.tianmei.ui.TestDriveActivity;
import com.syromex.tianmei.ui.TitleLinkActivity;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.ui.main.my.act.AboutUsActivity;
import com.syromex.tianmei.ui.main.my.act.message.MyOrderListActivity;
import com.syromex.tianmei.ui.main.service.act.charge.ChargingPileMainActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.NewRemoteDiagnosisActivity;
import com.syromex.tianmei.ui.seviceoutlets.view.ServiceOutletsActivity;
import com.syromex.tianmei.ui.seviceoutlets.view.provider.PopwindowProvider;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.Toolbar;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 59: each in-app web page loads its page and registers its bridge "idiot", and each bridge
 * method does what its code says when the page calls it. The five X5 screens run on the X5
 * WebView's system-WebView fallback (no X5 core here), which Robolectric's ShadowWebView serves.
 */
public class WebPagesTest extends AppTestBase {
    /** Screens with the full bridge (navigation, location, outlets, share). */
    private static final Class<?>[] FULL = {TitleLinkActivity.class, NoTitleBarLinkActivity.class, ShoppingLinkActivity.class, StoreMasterActivity.class};

    @Test
    public void eachScreenLoadsItsPageWithItsBridge() {
        // Signing in first stores the login token that the order list puts in its URL.
        signIn("13800005901");
        List<Activity> pages = new ArrayList<>();
        // fromEntry clicks the entry row on a real host screen, so the URL checked is the one that
        // screen chooses.
        pages.add(fromEntry(AboutUsActivity.class, R.id.rl_protocol));
        pages.add(fromEntry(ChargingPileMainActivity.class, R.id.lLearn));
        pages.add(fromEntry(MyOrderListActivity.class, R.id.ll_goods_order));
        pages.add(fromEntry(MyOrderListActivity.class, R.id.ll_car_order));
        // As MyFragment (好车推荐官), ServiceFragment2 (店长) and the online manual start them.
        pages.add(open(NoTitleBarLinkActivity.class, new Link(0, "", "https://portal.example/app/eClueNew/ui/#/goodCar?phone=13800005901", null, false, false)));
        pages.add(open(StoreMasterActivity.class, new Link(0, "", "https://store.example/tianmei/estore/ui/#/?token=t", null)));
        // The manual screen shows this HTML through loadDataWithBaseURL rather than a URL, which
        // is why index 6 is checked separately.
        RequestUrl.linkIntroduceContent = "<p>胎压说明</p>";
        pages.add(open(LinkIntroduceActivity.class, new Link(1, "胎压", null, "")));

        String[] urls = {"https://tsp.vendor.example/tianmei/protocol/ui/#/user_agreement", "https://tsp.example/app/v2/ui/#/applicationProcess",
                "https://tsp.cloud-provider.example/tianmei/appStore/ui/#/orderList?from=app&token=" + SpManager.getInstance().getString("LOGIN_TOKEN"),
                "https://www.car-maker.example/v2/orderList", "https://portal.example/app/eClueNew/ui/#/goodCar?phone=13800005901",
                "https://store.example/tianmei/estore/ui/#/?token=t"};
        // urls matches pages 0 to 5 in order. startsWith allows extra query text after each
        // expected prefix.
        for (int i = 0; i < urls.length; i++) {
            ShadowWebView web = web(pages.get(i));
            assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(urls[i]));
            // assertSame shows that the activity itself is the bridge object.
            assertSame(pages.get(i), web.getJavascriptInterface("idiot"));
        }
        ShadowWebView manual = web(pages.get(6));
        assertEquals("<p>胎压说明</p>", manual.getLastLoadDataWithBaseURL().data);
        assertSame(pages.get(6), manual.getJavascriptInterface("idiot"));
    }

    @Test
    public void hintAndCloseMethods() throws Exception {
        Class<?>[] all = {LinkActivity.class, LinkIntroduceActivity.class, TestDriveActivity.class, TitleLinkActivity.class,
                NoTitleBarLinkActivity.class, ShoppingLinkActivity.class, StoreMasterActivity.class};
        for (Class<?> cls : all) {
            Activity page = open(cls, new Link(0, "页", "https://h5.example/page", null));
            // Checked for all seven screens, including the three outside FULL. hintNative toasts
            // its argument, and shut(false) finishes the screen with RESULT_OK.
            call(page, "hintNative", "已提交");
            assertEquals("已提交", ShadowToast.getTextOfLatestToast());
            call(page, "shut", false);
            assertTrue(page.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        }
        for (Class<?> cls : FULL) {
            Activity page = open(cls, new Link(0, "页", "https://h5.example/page", null));
            // The no-argument close is called only on the FULL screens.
            call(page, "close");
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void loginDiagnosisPhoneAndOutletMethods() throws Exception {
        for (Class<?> cls : FULL) {
            Activity page = open(cls, new Link(0, "页", "https://h5.example/page", null));
            call(page, "phone", "4000000001");
            // phone and startCallCustomerService each start an activity whose data is a tel: URI
            // of the number.
            assertEquals("tel:4000000001", next(page).getDataString());
            call(page, "startCallCustomerService", "4000000002");
            assertEquals("tel:4000000002", next(page).getDataString());
            // Login and diagnosis are checked on every FULL screen except StoreMasterActivity.
            if (cls != StoreMasterActivity.class) {
                call(page, "jsLogin");
                assertEquals(OneKeyLoginActivity.class.getName(), next(page).getComponent().getClassName());
                call(page, "jumpToDiagnose");
                assertEquals(NewRemoteDiagnosisActivity.class.getName(), next(page).getComponent().getClassName());
            }
            // The page asks for a service outlet; the outlet picked there goes back to the page.
            call(page, "retrieveServiceOutlets");
            // The outlet screen is started for a result with "retrieve" set. receiveResult plays
            // back a chosen outlet name under "data".
            ShadowActivity.IntentForResult outlets = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(ServiceOutletsActivity.class.getName(), outlets.intent.getComponent().getClassName());
            assertTrue(outlets.intent.getBooleanExtra("retrieve", false));
            shadowOf(page).receiveResult(outlets.intent, Activity.RESULT_OK, new Intent().putExtra("data", "南京栖霞服务中心"));
            // The name comes back to the page through returnServiceOutlets.
            assertTrue(web(page).getLastEvaluatedJavascript(), web(page).getLastEvaluatedJavascript().startsWith("javascript:returnServiceOutlets("));
            assertTrue(web(page).getLastEvaluatedJavascript().contains("南京栖霞服务中心"));
        }
    }

    @Test
    public void locationAndNavigationMethods() throws Exception {
        for (Class<?> cls : FULL) {
            Activity page = open(cls, new Link(0, "页", "https://h5.example/page", null));
            // Location refused: the page gets the default position.
            call(page, "getLatLng");
            // The permission request is not there as soon as the call returns, so the test waits
            // for it before reading it.
            await(() -> shadowOf(page).getLastRequestedPermission() != null);
            ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
            // A denial leads to the fixed default coordinates asserted below, delivered through
            // returnLatLng.
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            await(() -> web(page).getLastEvaluatedJavascript() != null);
            assertEquals("javascript:returnLatLng('{\"latitude\":\"39.913828\",\"longitude\":\"116.404269\"}')", web(page).getLastEvaluatedJavascript());

            // startNavi takes a JSON place and shows a popup window. The popup is dismissed so the
            // next screen in the loop starts without one.
            call(page, "startNavi", "{\"nickName\":\"南京栖霞服务中心\",\"longitude\":\"118.9\",\"latitude\":\"32.1\"}");
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            PopwindowProvider.INSTANCE.dismissPop();
        }
    }

    @Test
    public void phoneNumberAndCarSeriesFeedTheNextPages() throws Exception {
        signIn("13800005902");
        String token = SpManager.getInstance().getString("LOGIN_TOKEN");
        // The data-plan page hands over the phone number; its toolbar action opens the top-up record of that number.
        TitleLinkActivity plan = (TitleLinkActivity) open(TitleLinkActivity.class,
                new Link(0, "流量查询", "https://tsp.vehicle-cloud.example/tianmei/liuliang/ui?vin=1", null));
        // The stored number ends up in the record link as accessNumber, after the login token.
        call(plan, "putPhoneNum", "14400000001");
        ((Toolbar) plan.findViewById(R.id.toolbar)).getTextAction().performClick();
        Link record = next(plan).getParcelableExtra("link");
        assertEquals("https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/trafficRecord?token=" + token + "&accessNumber=14400000001", record.getUrl());

        // The car-series list handed over by the page goes with the configuration page it opens.
        String series = "{\"carSeries\":[{\"car_series_name\":\"ET5\"},{\"car_series_name\":\"ET7\"}],\"selCarSeries\":{\"car_series_name\":\"ET7\"}}";
        TitleLinkActivity page = (TitleLinkActivity) open(TitleLinkActivity.class, new Link(0, "", "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/models", null));
        call(page, "putCarSeries", series);
        // The models page uses an X5 WebView. Opening a new window is simulated by calling
        // onCreateWindow with a transport message, and the WebView the client puts in that
        // transport is then asked to load the configuration URL.
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.webView);
        Message window = Message.obtain(new android.os.Handler(android.os.Looper.getMainLooper()));
        window.obj = x5.new WebViewTransport();
        x5.getWebChromeClient().onCreateWindow(x5, false, true, window);
        com.tencent.smtt.sdk.WebView opened = ((com.tencent.smtt.sdk.WebView.WebViewTransport) window.obj).getWebView();
        String config = "https://tsp.vehicle-cloud.example/tianmei/v2/ui/#/configuration?id=3";
        opened.getWebViewClient().shouldOverrideUrlLoading(opened, config);
        Intent configPage = next(page);
        // The selected series from the JSON, ET7, is appended as car_series_name, and the whole
        // JSON goes along under PARAM_JSON.
        assertEquals(config + "&car_series_name=ET7", ((Link) configPage.getParcelableExtra("link")).getUrl());
        assertEquals(series, configPage.getStringExtra(TitleLinkActivity.PARAM_JSON));
    }

    @Test
    public void shareMethods() throws Exception {
        WeChatApp.install();
        Gallery.install();
        for (Class<?> cls : FULL) {
            Activity page = open(cls, new Link(0, "页", "https://h5.example/page", null));
            // A QR code of the link, to a WeChat friend through the system share sheet.
            call(page, "share", "https://h5.example/invite?code=9", "邀请", 1);
            // share with type 1 makes a QR picture of the link, saves it (one entry in Gallery)
            // and sends it through the chooser to WeChat's image screen.
            Intent chooser = next(page);
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
            assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
            // A picture of the page saved to the gallery.
            assertEquals(1, Gallery.pictures.size());
            // Type 3 saves the given picture with a toast, adding a second entry.
            call(page, "share", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 3);
            assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
            assertEquals(2, Gallery.pictures.size());
            // Cleared because the counts above are absolute, so each screen in the loop must start
            // from zero.
            Gallery.pictures.clear();
            // A link card to WeChat Moments (code 2).
            String link = "https://h5.example/news/5";
            // TitleLinkActivity's forward takes the link first, and the other screens take it
            // fourth. The final 2 selects Moments.
            if (cls == TitleLinkActivity.class) {
                call(page, "forward", link, "标题", "描述", "", 2);
            } else {
                call(page, "forward", "标题", "描述", "", link, 2);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            android.os.Bundle request = WeChatApp.nextRequest();
            // The started WeChat activity carries a send-message command in its extras.
            assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, request.getInt("_wxapi_command_type"));
            req.fromBundle(request);
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals("标题", req.message.title);
        }
        ShoppingLinkActivity shop = (ShoppingLinkActivity) open(ShoppingLinkActivity.class, new Link(0, "", "https://h5.example/shop", null));
        // Reset so the toast checked next can only come from saveQRCode.
        ShadowToast.reset();
        call(shop, "saveQRCode", "https://h5.example/goods/1");
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The started intent names its target screen, so build creates whatever the entry launched.
     */
    static Activity fromEntry(Class<? extends Activity> entry, int id) {
        Activity host = Robolectric.buildActivity(entry).setup().get();
        host.findViewById(id).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        return build(started);
    }

    static Activity open(Class<?> cls, Link link) {
        // The screen gets its Link under the extra "link", the same key the record and
        // configuration links are read from in the tests above.
        return build(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("link", link));
    }

    @SuppressWarnings("unchecked")
    private static Activity build(Intent intent) {
        try {
            // Looked up by name because the intent carries only the component's class name. An
            // unknown name fails the test with an AssertionError.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page's WebView: Android's, or the system WebView inside the X5 one. */
    static ShadowWebView web(Activity page) {
        View view = page.findViewById(R.id.webView);
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            // For an X5 view, getView gives the inner Android WebView that Robolectric shadows.
            // Any other view type fails at the cast.
            view = ((com.tencent.smtt.sdk.WebView) view).getView();
        }
        return shadowOf((android.webkit.WebView) view);
    }

    static Intent next(Activity page) {
        return shadowOf(page).getNextStartedActivity();
    }

    /** Calls the bridge method as the page's JavaScript does (idiot.name(args)). */
    static void call(Object page, String name, Object... args) throws Exception {
        Object bridge = web((Activity) page).getJavascriptInterface("idiot");
        // getMethods includes inherited public methods. A method is chosen only when its name,
        // argument count, JavascriptInterface annotation and argument types all match, so
        // overloads such as the two forward orders are told apart.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(android.webkit.JavascriptInterface.class) && fits(m.getParameterTypes(), args)) {
                m.invoke(bridge, args);
                // Follows every call so that work the bridge method queued has run before the test
                // checks its results.
                await(() -> true);
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            // Varargs box primitives, so int and boolean parameters are compared as Integer and
            // Boolean: the 1 in share(url, "邀请", 1) fits int. Only these two primitives are
            // mapped, so a long or double parameter never fits.
            Class<?> t = types[i] == int.class ? Integer.class : types[i] == boolean.class ? Boolean.class : types[i];
            if (!t.isInstance(args[i])) return false;
        }
        return true;
    }
}
