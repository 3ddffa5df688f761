/*
 * Opens the owner campaigns list from the Service tab and taps the second of its two rows. It then
 * checks that a LinkActivity is started with that campaign's page URL in its link extra.
 */
package com.syromex.tianmei.service;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.service.act.owner.OwnerCampaignActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 55: the owner campaigns list and a campaign's page. */
public class OwnerCampaignTest extends ServiceTestBase {

    @Test
    public void opensACampaignPage() {
        MainActivity main = serviceTab();
        main.findViewById(R.id.btnCarOwnerActivity).performClick();
        OwnerCampaignActivity campaigns = next(main, OwnerCampaignActivity.class);
        RecyclerView list = campaigns.findViewById(R.id.ownerCampaignRecycler);
        // Exactly two rows are expected, so the index used below is the last campaign.
        await(() -> list.getChildCount() == 2);
        assertEquals("车主自驾游", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(1).performClick();
        // Reads the intent the campaigns screen started when the row was tapped.
        Intent page = started(campaigns);
        assertEquals(LinkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://portal.example/tianmei/v2/ui/#/trip", ((Link) page.getParcelableExtra("link")).getUrl());
    }
}
