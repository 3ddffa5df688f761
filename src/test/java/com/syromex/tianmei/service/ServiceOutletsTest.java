package com.syromex.tianmei.service;

import android.Manifest;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import android.view.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 47: service providers of a picked city, on the list over the map, with a call. */
public class ServiceOutletsTest extends ServiceTestBase {

    @Test
    public void pickedCityListsItsServiceProviders() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = serviceTab();
        main.findViewById(R.id.btnServiceStore).performClick();
        ServiceOutletsActivity outlets = next(main, ServiceOutletsActivity.class);
        await(() -> true);

        // Pick 江苏省 / 南京市 in the city picker.
        outlets.findViewById(R.id.cl_city).performClick();
        Field options = CityPickerProvider.class.getDeclaredField("cityOptions");
        options.setAccessible(true);
        ((OptionsPickerView<?>) options.get(CityPickerProvider.INSTANCE)).setSelectOptions(1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_finish).performClick();
        await(() -> "南京市".contentEquals(((TextView) outlets.findViewById(R.id.tv_city)).getText()));

        // The list over the map shows the city's one service provider.
        outlets.findViewById(R.id.tb_action).performClick();
        await(() -> outlets.findViewById(R.id.vList) != null);
        RecyclerView list = outlets.findViewById(R.id.vList);
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("南京栖霞服务中心", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.btn_consult).performClick();
        Intent call = shadowOf(outlets).getNextStartedActivity();
        assertEquals("tel:02565550105", call.getDataString());
    }
}
