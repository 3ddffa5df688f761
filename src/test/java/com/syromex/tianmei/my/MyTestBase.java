package com.syromex.tianmei.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syromex.tianmei.AppTestBase;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.my.adapter.MyRvAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers to follow the My tab's screens as the app starts them. */
abstract class MyTestBase extends AppTestBase {

    /** The main window on the My tab. */
    static MainActivity my() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rd_my).performClick();
        await(() -> true);
        return main;
    }

    /** Clicks the My menu entry with that label. */
    static void menu(MainActivity main, String label) {
        RecyclerView list = main.findViewById(R.id.rv_myList);
        MyRvAdapter adapter = (MyRvAdapter) list.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (label.equals(adapter.getData().get(i).getStr())) position = i;
        }
        row(list, position).performClick();
    }

    /** Brings up the activity that from (or the application) started last, which must be of type cls. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        await(() -> true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The row at position once the list shows it. */
    static View row(RecyclerView list, int position) {
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Calls the backend as the user of phone would (a second device), answering the envelope. */
    static JsonObject api(String phone, String path, String json) throws IOException {
        String token = backend.signIn(phone).get("token").getAsString();
        Request.Builder r = new Request.Builder().url(backend.baseUrl() + path).header("token", token);
        if (json != null) r.post(RequestBody.create(MediaType.parse("application/json"), json));
        try (Response response = new OkHttpClient().newCall(r.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The id the backend gave the user of phone. */
    static String userId(String phone) {
        return backend.signIn(phone).get("id").getAsString();
    }
}
