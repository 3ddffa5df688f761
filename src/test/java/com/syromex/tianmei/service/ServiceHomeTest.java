package com.syromex.tianmei.service;

import android.view.View;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.NewRemoteDiagnosisActivity;
import com.syromex.tianmei.utils.SpManager;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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

    /** Signing out and in again while the main window lives brings back the account-only entries. */
    @Test
    public void accountEntriesReturnAfterANewSignIn() {
        signIn("13800120046");
        MainActivity main = serviceTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.afterSaleZone).getVisibility());

        // Sign out on the My tab: the Service tab hides the entries.
        main.findViewById(R.id.rd_my).performClick();
        await(() -> true);
        main.findViewById(R.id.loginOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        main.findViewById(R.id.rd_service).performClick();
        await(() -> true);
        assertEquals(View.GONE, main.findViewById(R.id.btnWork).getVisibility());

        // Signed in again, back on the tab: they show again.
        signIn("13800120046");
        main.findViewById(R.id.rd_my).performClick();
        main.findViewById(R.id.rd_service).performClick();
        await(() -> true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.afterSaleZone).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnWork).getVisibility());
    }
}
