/*
 * Opens the fault help screen from the Service tab. It checks the first category's articles and
 * one article's web content, then runs a keyword search and checks the results and the stored
 * history. FaultActivity swaps fragments in fl_content; top reads whichever one is current, so
 * each step can wait for the switch. rows counts only children that have a title view, so the
 * footer row is never counted.
 */
package com.syromex.tianmei.service;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.service.act.fault.FaultActivity;
import com.syromex.tianmei.ui.main.service.act.fault.frag.FaultSearchFragment;
import com.syromex.tianmei.ui.main.service.act.fault.frag.LinkFragment;
import com.syromex.tianmei.utils.SpManager;

import org.junit.Test;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 50: fault categories and their articles, and the keyword search with its history. */
public class FaultTest extends ServiceTestBase {

    @Test
    public void browsesAndSearchesFaults() {
        MainActivity main = serviceTab();
        main.findViewById(R.id.btnSaveMyself).performClick();
        FaultActivity fault = next(main, FaultActivity.class);

        // The first category's articles, then one article's text.
        await(() -> rows(fault.findViewById(R.id.rv_content)) == 2);
        RecyclerView list = fault.findViewById(R.id.rv_content);
        assertEquals("无法开始充电", title(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        // Tapping an article replaces the list with a web fragment; the test waits for that swap.
        await(() -> top(fault) instanceof LinkFragment);
        WebView web = top(fault).getView().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("请确认充电枪已插好"));
        // Going back pops the article, so the search starts from the list screen.
        fault.onBackPressed();

        // Search by keyword: the result list and the stored history.
        fault.findViewById(R.id.search_click).performClick();
        await(() -> top(fault) instanceof FaultSearchFragment);
        View search = top(fault).getView();
        ((EditText) search.findViewById(R.id.input)).setText("远程");
        // The search runs on the Enter key's key-up event; setting the text alone does not start
        // it.
        search.findViewById(R.id.input).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView found = search.findViewById(R.id.rv_content);
        await(() -> rows(found) == 1);
        assertEquals("远程控制无响应", title(found.getChildAt(0)));
        // The keyword is kept in the string set stored under SAVE_HISTORY_FAULT.
        assertTrue(SpManager.getInstance().getStringSet("SAVE_HISTORY_FAULT", new HashSet<>()).contains("远程"));
    }

    /** Article rows shown (the load-more footer has no title). */
    private static int rows(RecyclerView list) {
        int n = 0;
        // A null list counts as 0 rows, so polling before the view exists just retries instead of
        // throwing.
        for (int i = 0; list != null && i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.title) != null) n++;
        return n;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    private static Fragment top(FaultActivity fault) {
        // Reads whichever fragment currently fills the content container.
        return fault.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }
}
