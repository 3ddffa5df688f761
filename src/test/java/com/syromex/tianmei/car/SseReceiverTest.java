/*
 * Tests the app's broadcast-driven event stream with no screen open. An sse_control broadcast
 * names a vin, and the app opens a stream for that car. Each report the backend gets for the car
 * comes back as an sse_resp broadcast with a type and a JSON body. Naming a second car moves the
 * stream over to it.
 */
package com.syromex.tianmei.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import backend.Car;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SseReceiverTest extends CarTestBase {

    @Test
    public void followsTheNamedCarAndRelaysItsEvents() {
        String[] vins = signInWithCars("13900001100", EV, HYBRID);
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> got = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps every sse_resp broadcast in arrival order, so got.get(0) is the first
                // event relayed.
                got.add(intent);
            }
        }, new IntentFilter("sse_resp"));

        app.sendBroadcast(new Intent("sse_control").putExtra("vin", vins[0]));
        await(() -> Car.streams(backend, vins[0]) == 1);
        JsonObject doors = new JsonObject();
        doors.addProperty("lfDoorStatus", 1);
        Car.report(backend, vins[0], doors);
        await(() -> !got.isEmpty());
        assertEquals("VEHICLE_SHADOW", got.get(0).getStringExtra("type"));
        // The json extra is an object whose result field carries the vin and the reported fields,
        // here lfDoorStatus 1.
        JsonObject result = JsonParser.parseString(got.get(0).getStringExtra("json")).getAsJsonObject().getAsJsonObject("result");
        assertEquals(vins[0], result.get("vin").getAsString());
        assertEquals(1, result.get("lfDoorStatus").getAsInt());

        // Naming another car ends the first stream (shutSSE) and follows the second.
        app.sendBroadcast(new Intent("sse_control").putExtra("vin", vins[1]));
        // Both counts are awaited together: the first car has no stream left open and the second
        // has exactly one.
        await(() -> Car.streams(backend, vins[0]) == 0 && Car.streams(backend, vins[1]) == 1);
    }
}
