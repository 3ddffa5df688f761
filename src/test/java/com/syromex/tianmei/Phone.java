package com.syromex.tianmei;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import backend.Backend;

import com.elviren.digital.key.BleKey;
import com.syromex.tianmei.car.CarBleModule;
import com.syromex.tianmei.kneadmat.KneadMat;
import com.syromex.tianmei.web.Gallery;
import com.syromex.tianmei.web.WeChatApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone under the launcher: it runs the activities the app starts as a stack (pausing and
 * stopping the one underneath, resuming it when the top one finishes, and handing a result back to
 * the screen that asked for it; a singleTask screen already on the stack gets the new intent and the
 * screens above it finish), starts the app's services, answers permission requests as a user tapping
 * Allow for what the manifest asks and an album pick with the newest picture, lets the clock run,
 * prints each toast, and keeps the devices of -Dlaunch.devices in range.
 */
final class Phone {
    private static final String ASK_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /** The runtime ("dangerous") permissions the app may ask for; the manifest's others are granted on install. */
    private static final Set<String> RUNTIME = new HashSet<>(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO));
    /** Android's split permissions for an app targeting API 29: granting the key grants these too. */
    private static final Map<String, List<String>> SPLITS = new HashMap<>();

    static {
        SPLITS.put(Manifest.permission.READ_EXTERNAL_STORAGE, Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO));
        SPLITS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE));
        SPLITS.put(Manifest.permission.ACCESS_FINE_LOCATION, Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    /** One activity on the stack, and the screen that started it for a result (requestCode >= 0). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Screen caller;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Screen caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<String> allowed = new HashSet<>();
    /** The activity that called startActivity for each intent started (as the system knows from the call). */
    private final Map<Intent, Activity> starters = new IdentityHashMap<>();
    private boolean weChat;
    private int toastsSeen;
    /** Draws the windows on screen, as the display does each frame (view animations advance as they are drawn). */
    Runnable display = () -> { };
    private long lastFrame;
    private CarBleModule car;
    private String carSsid;
    private long lastAdvert;
    private boolean carKeyIn;
    private int carControlsSeen;

    /** Bluetooth and location on; the devices named in spec ("car:VIN,mat,gallery,wechat") in range. */
    Phone(Backend backend, String spec) throws Exception {
        for (String p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
            allowed.add(p);
            if (SPLITS.containsKey(p)) allowed.addAll(SPLITS.get(p));
            if (!RUNTIME.contains(p)) shadowOf(app).grantPermissions(p);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
                if (who instanceof Activity) starters.put(intent, (Activity) who);
                return null;
            }
        });
        int pictures = 0;
        for (String device : spec.split(",")) {
            device = device.trim();
            if (device.startsWith("car:")) {
                String vin = device.substring(4);
                car = new CarBleModule(backend, vin);
                synchronized (backend) {
                    carSsid = Backend.str(backend.first("cars", c -> vin.equals(Backend.str(c, "vin"))), "ssid");
                }
                System.out.println("[launcher] in range: the key module of car " + vin + " (" + carSsid + ")");
            } else if (device.equals("mat")) {
                new KneadMat("BT_EC_0001", "00:11:22:33:44:01");
                System.out.println("[launcher] in range: knead mat BT_EC_0001");
            } else if (device.equals("gallery")) {
                pictures = 4;
                System.out.println("[launcher] in the album: 4 pictures");
            } else if (device.equals("wechat")) {
                WeChatApp.install();
                weChat = true;
                System.out.println("[launcher] installed: the WeChat app");
            } else if (!device.isEmpty()) {
                throw new IllegalArgumentException("unknown device " + device);
            }
        }
        Gallery.offer(pictures);
    }

    void launch(Class<? extends Activity> cls, Intent intent) {
        stack.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, -1, null));
    }

    boolean closed() {
        return stack.isEmpty();
    }

    Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Lets ms of the phone's time pass: on the app's clock, and (at least) in real time for its network threads. */
    void run(long ms) throws Exception {
        for (long passed = 0; passed < ms && !closed(); passed += 20) {
            tick(Math.min(20, ms - passed));
            Thread.sleep(Math.min(20, ms - passed));
        }
    }

    /** Moves the app's clock on by ms and answers whatever the app asked of the phone meanwhile. */
    void tick(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        boolean changed = true;
        while (changed && !closed()) { // what a screen starts before it finishes goes on top first
            changed = false;
            IntentForResult next;
            while (!closed() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity(); // the same start, in the other list
                open(next);
            }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) startService(service);
        if (!closed() && SystemClock.uptimeMillis() - lastFrame >= 32) {
            lastFrame = SystemClock.uptimeMillis();
            display.run();
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) System.out.println("[launcher] toast: " + text(toasts.get(toastsSeen)));
        if (car != null) carInRange();
    }

    /** The car answers the app's key search, and says what its key module receives. */
    private void carInRange() {
        if (!BleKey.isConnected() && System.currentTimeMillis() - lastAdvert > 1000 && car.advertise(carSsid)) {
            lastAdvert = System.currentTimeMillis();
        }
        if (car.authenticated != carKeyIn) {
            carKeyIn = car.authenticated;
            System.out.println("[launcher] car key module: " + (carKeyIn ? "the phone's key is authenticated" : "key connection reset"));
        }
        for (; carControlsSeen < car.controls.size(); carControlsSeen++) {
            System.out.println("[launcher] car key module: command " + car.controls.get(carControlsSeen));
        }
    }

    private void open(IntentForResult asked) throws Exception {
        Intent intent = asked.intent;
        Screen top = stack.get(stack.size() - 1);
        Activity starter = starters.remove(intent); // null when not started by an activity (the app's context, a PendingIntent)
        Screen caller = null;
        for (Screen s : stack) {
            if (s.controller.get() == starter) caller = s;
        }
        int requestCode = caller != null ? asked.requestCode : -1; // only an activity on the stack gets a result
        if (caller == null) caller = top;
        if (ASK_PERMISSIONS.equals(intent.getAction())) {
            answerPermissions(caller, intent);
            return;
        }
        if (Intent.ACTION_PICK.equals(intent.getAction()) && intent.getType() != null && intent.getType().startsWith("image/")) {
            Uri newest = newestPicture();
            System.out.println("[launcher] album pick: " + (newest != null ? "the newest picture, " + newest : "the album is empty, cancelled"));
            shadowOf(caller.controller.get()).receiveResult(intent, newest != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    newest != null ? new Intent().setData(newest) : null);
            return;
        }
        String cls = intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())
                ? intent.getComponent().getClassName() : null;
        if (cls == null && intent.getComponent() == null) {
            for (ResolveInfo r : app.getPackageManager().queryIntentActivities(intent, 0)) {
                if (app.getPackageName().equals(r.activityInfo.packageName)) cls = r.activityInfo.name;
            }
        }
        if (cls == null) {
            Intent chosen = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            if (weChat && chosen != null && chosen.getComponent() != null && WeChatApp.PACKAGE.equals(chosen.getComponent().getPackageName())) {
                String screen = chosen.getComponent().getClassName();
                System.out.println("[launcher] WeChat (" + screen.substring(screen.lastIndexOf('.') + 1) + ") gets " + WeChatApp.receive(chosen));
            } else {
                Object picture = chosen != null ? chosen.getParcelableExtra(Intent.EXTRA_STREAM) : null;
                System.out.println("[launcher] not opened here: " + intent + (picture != null ? ", handing over " + picture : ""));
            }
            if (requestCode >= 0) shadowOf(caller.controller.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            return;
        }
        if (singleTask(cls)) {
            for (Screen s : stack) {
                if (s.controller.get().getClass().getName().equals(cls) && !s.controller.get().isFinishing()) {
                    bringBack(s, intent);
                    return;
                }
            }
        }
        System.out.println("[launcher] started " + cls + (requestCode >= 0 ? " (for a result)" : ""));
        top.controller.pause();
        try {
            Class<? extends Activity> type = Class.forName(cls).asSubclass(Activity.class);
            stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode, caller));
        } catch (Exception | LinkageError e) { // the app would stop here; the run goes on without that screen
            System.out.println("[launcher] " + cls + " failed to open: " + e);
            top.controller.resume();
            return;
        }
        top.controller.stop();
    }

    /** Whether the manifest gives the screen launchMode singleTask (a library's screen it does not list has none). */
    private boolean singleTask(String cls) {
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app.getPackageName(), cls), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A singleTask screen started again: the screens above it finish, and it gets the intent and comes back. */
    private void bringBack(Screen task, Intent intent) {
        Screen top = stack.get(stack.size() - 1);
        System.out.println("[launcher] back to " + task.controller.get().getClass().getName() + " (singleTask), with the new intent");
        top.controller.pause();
        if (task != top) task.controller.restart();
        task.controller.newIntent(intent);
        task.controller.resume().topActivityResumed(true);
        while (stack.get(stack.size() - 1) != task) {
            Screen done = stack.remove(stack.size() - 1);
            done.controller.get().finish();
            if (done == top) done.controller.stop();
            done.controller.destroy();
            System.out.println("[launcher] finished " + done.controller.get().getClass().getName());
        }
    }

    /** The media store's newest picture, as the system's picker shows it first. */
    private Uri newestPicture() {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media._ID + " DESC")) {
            return c != null && c.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0)) : null;
        }
    }

    /** Allows what the manifest asks for and refuses the rest, as the system's dialog would after a tap on Allow. */
    private void answerPermissions(Screen asker, Intent request) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            boolean allow = allowed.contains(names[i]);
            if (allow) shadowOf(app).grantPermissions(names[i]);
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            System.out.println("[launcher] permission " + names[i] + (allow ? ": allowed" : ": refused (not in the manifest)"));
        }
        Intent answer = new Intent(ASK_PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(asker.controller.get()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** Takes the finished activity at i off the stack; the one below gets its result and comes back. */
    private void close(int i) {
        Screen done = stack.remove(i);
        boolean wasTop = i == stack.size();
        if (wasTop) done.controller.pause();
        if (wasTop && !closed()) stack.get(stack.size() - 1).controller.restart();
        if (done.requestCode >= 0 && stack.contains(done.caller)) {
            Activity finished = done.controller.get();
            shadowOf(done.caller.controller.get()).receiveResult(done.intent,
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        if (wasTop && !closed()) stack.get(stack.size() - 1).controller.resume().topActivityResumed(true);
        if (wasTop) done.controller.stop();
        done.controller.destroy();
        System.out.println("[launcher] finished " + done.controller.get().getClass().getName()
                + (closed() ? "; the app is closed" : wasTop ? ", back to " + top().getClass().getName() : ""));
    }

    private void startService(Intent intent) throws Exception {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) return;
        String cls = intent.getComponent().getClassName();
        ServiceController<? extends Service> running = services.get(cls);
        if (running == null) {
            running = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create();
            services.put(cls, running);
            System.out.println("[launcher] service " + cls);
        }
        running.withIntent(intent).startCommand(0, services.size());
    }

    private static String text(Toast toast) {
        String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
        if (text != null) return text;
        StringBuilder out = new StringBuilder();
        collect(toast.getView(), out);
        return out.toString().trim();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
