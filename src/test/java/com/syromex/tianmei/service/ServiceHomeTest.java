package com.syromex.tianmei.service;

import android.view.View;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.NewRemoteDiagnosisActivity;
import com.syromex.tianmei.utils.SpManager;
import com.youth.banner.Banner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 45: the Service tab's banner, buy-now image and role-gated entries. */
public class ServiceHomeTest extends ServiceTestBase {

    @Test
    public void homeShowsBannersAndStaffEntries() {
        SpManager.getInstance().putBoolean("IS_LOGIN", false);
        MainActivity main = serviceTab();
        Banner banner = main.findViewById(R.id.banner_title);
        await(() -> banner.getAdapter().getRealCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_buy_now).getVisibility());
        // Logged out: the staff entries are hidden.
        assertEquals(View.GONE, main.findViewById(R.id.btnDiagnose).getVisibility());

        // A staff user (type 2) signs in and comes back to the tab: diagnosis opens.
        user("13800120045").addProperty("type", 2);
        main.findViewById(R.id.rd_my).performClick();
        main.findViewById(R.id.rd_service).performClick();
        View diagnose = main.findViewById(R.id.btnDiagnose);
        await(() -> diagnose.getVisibility() == View.VISIBLE);
        tapUntilStarted(main, diagnose, NewRemoteDiagnosisActivity.class);
    }
}
