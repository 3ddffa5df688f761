/*
 * Tests the outlet finder: each test picks Jiangsu and Nanjing in the city picker, then checks the
 * outlets listed for that city. The picker is reached by reflection on the private `cityOptions`
 * of the `CityPickerProvider.INSTANCE` singleton, which is non-null only once the cities have
 * loaded. The tests cover the list opened over the map with a phone call, a type switch from
 * service providers to dealers, and retrieve mode, where a tapped outlet is returned to the caller
 * as a JSON result.
 */
package com.syromex.tianmei.service;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.seviceoutlets.view.ServiceOutletsActivity;
import com.syromex.tianmei.ui.seviceoutlets.view.provider.CityPickerProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import android.view.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 47: service providers of a picked city, on the list over the map, with a call. */
public class ServiceOutletsTest extends ServiceTestBase {

    @Test
    public void pickedCityListsItsServiceProviders() throws Exception {
        // The location permission is granted before the outlets screen opens.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = serviceTab();
        main.findViewById(R.id.btnServiceStore).performClick();
        ServiceOutletsActivity outlets = next(main, ServiceOutletsActivity.class);
        await(() -> true);

        // The city has to be picked before the list is opened, so the list loads that city's
        // outlets.
        pickNanjing(outlets);

        // The list over the map shows the city's one service provider.
        outlets.findViewById(R.id.tb_action).performClick();
        await(() -> outlets.findViewById(R.id.vList) != null);
        RecyclerView list = outlets.findViewById(R.id.vList);
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("南京栖霞服务中心", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.btn_consult).performClick();
        // The consult button is expected to start an intent whose data is a `tel:` URI for the
        // provider.
        Intent call = started(outlets);
        assertEquals("tel:02565550105", call.getDataString());
    }

    /** Over the map, the type switch turns the city's service providers into its dealers. */
    @Test
    public void typeSwitchListsTheCitysDealers() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = serviceTab();
        main.findViewById(R.id.btnServiceStore).performClick();
        ServiceOutletsActivity outlets = next(main, ServiceOutletsActivity.class);
        // The same steps as the first test, up to the city's single service provider being listed.
        await(() -> true);
        pickNanjing(outlets);
        outlets.findViewById(R.id.tb_action).performClick();
        await(() -> outlets.findViewById(R.id.vList) != null);
        RecyclerView list = outlets.findViewById(R.id.vList);
        await(() -> list.getChildCount() == 1);

        // Tapped as a finger does: a view that is not enabled takes no click.
        shadowOf(outlets.<View>findViewById(R.id.cl_server)).checkedPerformClick();
        // The label now reads "经销商" (dealer).
        assertEquals("经销商", ((TextView) outlets.findViewById(R.id.tv_server)).getText().toString());
        // Two dealers are expected; each name is found anywhere in the list's view tree.
        await(() -> list.getChildCount() == 2 && findText(list, "南京新街口体验中心") != null
                && findText(list, "南京江宁体验中心") != null);
    }

    /** Retrieve mode (the web pages' outlet picker): a tapped outlet goes back to the caller. */
    @Test
    public void retrieveModeReturnsTheTappedOutlet() throws Exception {
        // Retrieve mode with type 1 shows the list directly, with no tap on the list toggle.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ServiceOutletsActivity.class)
                .putExtra("retrieve", true).putExtra("type", 1);
        ServiceOutletsActivity outlets = Robolectric.buildActivity(ServiceOutletsActivity.class, pick).setup().get();
        pickNanjing(outlets);
        RecyclerView list = outlets.findViewById(R.id.vList);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.cl_content).performClick();
        // The data extra holds the tapped outlet as JSON, so its nickName field is matched as a
        // substring.
        assertEquals(Activity.RESULT_OK, shadowOf(outlets).getResultCode());
        assertTrue(shadowOf(outlets).getResultIntent().getStringExtra("data").contains("\"nickName\":\"南京栖霞服务中心\""));
    }

    /** Picks 江苏省 / 南京市 in the city picker. */
    private static void pickNanjing(ServiceOutletsActivity outlets) throws Exception {
        // Opening the city picker starts loading the cities into the provider.
        outlets.findViewById(R.id.cl_city).performClick();
        Field options = CityPickerProvider.class.getDeclaredField("cityOptions");
        options.setAccessible(true);
        await(() -> {
            try {
                // Reflection is used because `cityOptions` is private; `await` polls until it is
                // set.
                return options.get(CityPickerProvider.INSTANCE) != null; // once the cities are in
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        ((OptionsPickerView<?>) options.get(CityPickerProvider.INSTANCE)).setSelectOptions(1, 0);
        // The finish icon in the picker dialog confirms the choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_finish).performClick();
        // The city label confirms that the picker's choice reached the screen.
        await(() -> "南京市".contentEquals(((TextView) outlets.findViewById(R.id.tv_city)).getText()));
    }
}
