/*
 * Walks from the Service tab through the manuals list, one manual's chapter tree and a single
 * article. It checks a title at each level and the exact HTML that the article loads into its
 * WebView.
 */
package com.syromex.tianmei.service;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.LinkIntroduceActivity;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.service.act.online_manual.OnlineManualActivity;
import com.syromex.tianmei.ui.main.service.act.online_manual.OnlineManualNextActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 49: manuals, a manual's chapter tree, and an article's text. */
public class OnlineManualTest extends ServiceTestBase {

    @Test
    public void opensAnArticleOfAManual() {
        MainActivity main = serviceTab();
        main.findViewById(R.id.btnOnlineNote).performClick();
        OnlineManualActivity manuals = next(main, OnlineManualActivity.class);
        RecyclerView list = manuals.findViewById(R.id.rv_content);
        // At least two rows are awaited, so extra rows shown later do not break the check.
        await(() -> list.getChildCount() >= 2);
        assertEquals("车主手册", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).findViewById(R.id.jump).performClick();

        // The first chapter starts open: 驾驶前准备, its two articles, then 仪表与显示.
        OnlineManualNextActivity chapters = next(manuals, OnlineManualNextActivity.class);
        RecyclerView tree = chapters.findViewById(R.id.rv_content);
        await(() -> tree.getChildCount() >= 4);
        // Row 0 is the open first chapter and rows 1 and 2 are its articles, so index 2 is the
        // second article.
        assertEquals("座椅调节", ((TextView) tree.getChildAt(2).findViewById(R.id.title)).getText().toString());
        tree.getChildAt(2).performClick();

        LinkIntroduceActivity article = next(chapters, LinkIntroduceActivity.class);
        WebView web = article.findViewById(R.id.webView);
        // The article's HTML is compared exactly, markup included.
        assertEquals("<p>座椅侧面的开关可前后、高低调节座椅。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
