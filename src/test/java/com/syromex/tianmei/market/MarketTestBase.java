package com.syromex.tianmei.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syromex.tianmei.AppTestBase;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.market.act.GoodsDetailActivity;
import com.syromex.tianmei.ui.main.market.act.OrderReviewActivity;
import com.syromex.tianmei.ui.main.my.act.order.OrderListActivity;
import com.syromex.tianmei.ui.main.my.fragment.OrderListFragment;
import com.syromex.tianmei.utils.SpManager;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers to follow the mall's screens as the app starts them. */
abstract class MarketTestBase extends AppTestBase {

    /** Signs phone in with that many points and a default address; returns the backend's user. */
    static JsonObject shopper(String phone, int points) {
        signIn(phone);
        JsonObject user = backend.first("users", u -> phone.equals(u.get("phone").getAsString()));
        user.addProperty("integral", points);
        JsonObject address = new JsonObject();
        address.addProperty("userId", user.get("id").getAsString());
        address.addProperty("consignee", "张三");
        address.addProperty("phone", phone);
        address.addProperty("province", "上海市");
        address.addProperty("city", "上海市");
        address.addProperty("detail", "嘉定区某路1号");
        address.addProperty("isDefault", 1);
        backend.insert("addresses", address);
        return user;
    }

    /** Places an order of num of a style as the signed-in user would (points: the points to pay with); returns its id. */
    static String order(String goodsId, String styleId, int num, int points) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("goodsId", goodsId);
        body.addProperty("goodsStyleId", styleId);
        body.addProperty("num", num);
        body.addProperty("totalIntegral", points);
        body.addProperty("paymentType", 3);
        String uid = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
        body.addProperty("addressId", backend.first("addresses", a -> uid.equals(a.get("userId").getAsString())).get("id").getAsString());
        return call("mallOrder/addOrder", body).getAsJsonObject("result").get("orderId").getAsString();
    }

    /** Calls the backend as the signed-in user's app does: a GET without a body, else a POST of it. */
    static JsonObject call(String path, JsonObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestProperty("token", SpManager.getInstance().getString("LOGIN_TOKEN"));
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = JsonParser.parseReader(r).getAsJsonObject();
            assertTrue(answer.toString(), answer.get("success").getAsBoolean());
            return answer;
        }
    }

    /** Opens the Market tab and the goods at position of its recommend list, once its price shows. */
    static GoodsDetailActivity openGoods(int position, String price) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rd_market).performClick();
        await(() -> main.findViewById(R.id.viewPager) != null && ((ViewPager) main.findViewById(R.id.viewPager)).getChildCount() > 0);
        RecyclerView list = ((ViewPager) main.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.rv_content);
        row(list, position).performClick();
        GoodsDetailActivity detail = next(main, GoodsDetailActivity.class);
        await(() -> ((TextView) detail.findViewById(R.id.price_pro)).getText().toString().equals(price));
        return detail;
    }

    /** Buys count of the goods' preselected style: the style picker, then the order review with the address shown. */
    static OrderReviewActivity buy(GoodsDetailActivity detail, int count) {
        detail.findViewById(R.id.buy).performClick();
        DialogFragment picker = (DialogFragment) dialog(detail, "goods_picker");
        for (int i = 1; i < count; i++) picker.getDialog().findViewById(R.id.iv_plus).performClick();
        picker.getDialog().findViewById(R.id.tv_buy).performClick();
        OrderReviewActivity review = next(detail, OrderReviewActivity.class);
        await(() -> ((TextView) review.findViewById(R.id.tv_name)).getText().toString().equals("张三"));
        return review;
    }

    static Object dialog(androidx.fragment.app.FragmentActivity a, String tag) {
        await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Brings up the activity that from (or the application) started last, which must be of type cls. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** My tab, then the order row's entry rowId; the list of the tab that opens (its state). */
    static RecyclerView orderList(int rowId, int state) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rd_my).performClick();
        await(() -> main.findViewById(rowId) != null);
        main.findViewById(rowId).performClick();
        OrderListActivity orders = next(main, OrderListActivity.class);
        Fragment[] page = new Fragment[1];
        await(() -> {
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                if (f instanceof OrderListFragment && f.requireArguments().getInt("State") == state && f.getView() != null) page[0] = f;
            }
            return page[0] != null;
        });
        return page[0].requireView().findViewById(R.id.rv_content);
    }

    /** Taps the add cell of an image grid and picks a new photo in the album that opens (camera granted). */
    static void pickPhoto(android.view.View grid) throws Exception {
        row((RecyclerView) grid, 0).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AlbumFile file = new AlbumFile();
        file.setPath(photo.getPath());
        ArrayList<AlbumFile> picked = new ArrayList<>();
        picked.add(file);
        AlbumActivity.sResult.onAction(picked);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row at position once the list shows it (its data, not a footer). */
    static View row(RecyclerView list, int position) {
        await(() -> {
            if (list instanceof SwipeMenuRecyclerView && ((SwipeMenuRecyclerView) list).getOriginAdapter().getItemCount() <= position) return false;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
