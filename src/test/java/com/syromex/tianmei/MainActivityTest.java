/*
 * Checks MainActivity's two entry behaviours under the shared backend setup: a first run hands off
 * to the guide screen and finishes, and each bottom button brings up its own fragment in the main
 * container.
 */
package com.syromex.tianmei;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.guide.GuideActivity;
import com.syromex.tianmei.ui.main.car.CarFragment;
import com.syromex.tianmei.ui.main.explore.ExploreFragment;
import com.syromex.tianmei.ui.main.market.MarketFragment;
import com.syromex.tianmei.ui.main.my.MyFragment;
import com.syromex.tianmei.ui.main.service.ServiceFragment2;
import com.syromex.tianmei.utils.SpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void firstRunOpensTheGuide() {
        // The base class's @Before clears this flag, so setting it here, after that, makes this
        // launch count as a first run.
        SpManager.getInstance().putBoolean("is_virgin", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachTabShowsItsFragment() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Parallel arrays: the button at index i must show the fragment class at the same index,
        // so a new tab needs an entry in both.
        int[] buttons = {R.id.rd_explore, R.id.rd_market, R.id.rd_car, R.id.rd_service, R.id.rd_my};
        Class<?>[] tabs = {ExploreFragment.class, MarketFragment.class, CarFragment.class, ServiceFragment2.class, MyFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // An always-true condition just idles the main looper once, so the fragment
            // transaction the click started has run before the check.
            await(() -> true);
            Fragment shown = null;
            // Tab fragments can share the container with others hidden, so the loop keeps the last
            // one there that is not hidden.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.fl_main_container && !f.isHidden()) shown = f;
            }
            assertNotNull(shown);
            assertEquals(tabs[i], shown.getClass());
        }
    }
}
