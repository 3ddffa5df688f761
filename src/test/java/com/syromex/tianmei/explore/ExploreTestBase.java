package com.syromex.tianmei.explore;

import android.app.Activity;

import backend.Backend;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.AppTestBase;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers to follow the Explore tab's screens as the app starts them. */
abstract class ExploreTestBase extends AppTestBase {

    /** The main window on the Explore tab, once its tabs (from the special list) are up. */
    static MainActivity explore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rd_explore).performClick();
        SlidingTabLayout tabs = main.findViewById(R.id.tl_explore);
        await(() -> tabs.getTabCount() == 6);
        return main;
    }

    /** Selects the Explore tab at index and answers its page fragment once its view exists. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity main, int index, Class<T> cls) {
        SlidingTabLayout tabs = main.findViewById(R.id.tl_explore);
        tabs.setCurrentTab(index);
        Fragment[] found = new Fragment[1];
        await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** Signs phone in (as the login screen would) and answers the user's id. */
    static String signIn2(String phone) {
        signIn(phone);
        return String.valueOf(com.syromex.tianmei.utils.SpManager.getInstance().getInt("LOGIN_ID"));
    }

    static String str(com.google.gson.JsonObject o, String field) {
        return Backend.str(o, field);
    }

    /** The dialog fragment shown under tag, once its view exists. */
    @SuppressWarnings("unchecked")
    static <T extends androidx.fragment.app.DialogFragment> T dialog(androidx.fragment.app.FragmentManager fm, String tag) {
        await(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return (T) fm.findFragmentByTag(tag);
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

    /** The position of the first row whose view id shows text (the list must hold it). */
    static int find(RecyclerView list, int id, String text) {
        int[] at = {-1};
        await(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                android.widget.TextView v = row(list, i).findViewById(id);
                if (v != null && text.equals(v.getText().toString())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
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
}
