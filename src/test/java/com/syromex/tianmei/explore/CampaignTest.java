/*
 * Drives one signed-in user from the Explore campaigns tab (index 4) into a campaign's detail
 * screen and checks each action against the test backend. Collecting adds one favorite for
 * campaign 201, sharing through the actions dialog adds one share, and submitting the sign-up
 * dialog adds one campaignSigns row and raises the campaign's signNum to 1. The detail activity is
 * built from the intent the list click started, and each dialog is looked up by its tag in the
 * detail's fragment manager. Last, a newly built My campaigns screen must list the same title.
 */
package com.syromex.tianmei.explore;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.dialog.ReportDialogFragment;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.explore.campaign.CampaignFragment;
import com.syromex.tianmei.ui.main.explore.campaign.act.CampaignDetailActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.ActionsDialogFragment;
import com.syromex.tianmei.ui.main.my.act.MyCampaignActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.syromex.tianmei.explore.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 25: campaigns, a campaign's detail, collect, share and the sign-up form; the sign-up shows in My campaigns. */
public class CampaignTest extends ExploreTestBase {

    @Test
    public void signsUpForACampaign() {
        // signIn2 answers the stored login id as a string, and each backend check below filters on
        // it so rows left by other users are not counted.
        String uid = signIn2("13800000025");
        MainActivity main = explore();
        CampaignFragment campaigns = tab(main, 4, CampaignFragment.class);
        RecyclerView list = campaigns.getView().findViewById(R.id.rv_campaign);
        row(list, find(list, R.id.tv_campaignTitle, "春季自驾试乘活动")).performClick();

        CampaignDetailActivity detail = next(main, CampaignDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_camDetailTitle);
        await(() -> "春季自驾试乘活动".equals(title.getText().toString()));
        // The sign-up count must read zero before joining, which makes the later signNum of "1"
        // prove exactly one sign-up.
        assertTrue(((TextView) detail.findViewById(R.id.tv_camDetailDesc)).getText().toString().contains("0人已报名"));
        detail.findViewById(R.id.iv_collect).performClick();
        await(() -> backend.count("favorites", o -> uid.equals(str(o, "userId")) && "201".equals(str(o, "favoriteId"))) == 1);

        detail.findViewById(R.id.iv_share).performClick();
        ActionsDialogFragment share = dialog(detail.getSupportFragmentManager(), "actions");
        share.getView().findViewById(R.id.qq_parent).performClick();
        await(() -> backend.count("shares", o -> uid.equals(str(o, "userId"))) == 1);

        // The join button opens a form dialog tagged "hint" in the detail's own fragment manager,
        // not the main activity's.
        detail.findViewById(R.id.join).performClick();
        ReportDialogFragment form = dialog(detail.getSupportFragmentManager(), "hint");
        ((EditText) form.getView().findViewById(R.id.et_name)).setText("王先生");
        ((EditText) form.getView().findViewById(R.id.et_phone)).setText("13800000025");
        ((EditText) form.getView().findViewById(R.id.et_address)).setText("南京市玄武区");
        form.getView().findViewById(R.id.positive).performClick();
        // The form is sent only after all three fields are filled, and the check waits for the
        // sign-up row instead of reading the backend once.
        await(() -> backend.count("campaignSigns", o -> uid.equals(str(o, "userId")) && "201".equals(str(o, "activityId"))) == 1);
        assertEquals("1", str(backend.byId("campaigns", "201"), "signNum"));

        // My campaigns (reached from the My tab) lists it
        MyCampaignActivity mine = Robolectric.buildActivity(MyCampaignActivity.class).setup().get();
        RecyclerView signed = mine.findViewById(R.id.rv_content);
        // Row 0 of the list must be the joined campaign, so the sign-up has to be stored before
        // this screen loads.
        await(() -> "春季自驾试乘活动".equals(text(row(signed, 0), R.id.tv_campaignTitle)));
    }
}
