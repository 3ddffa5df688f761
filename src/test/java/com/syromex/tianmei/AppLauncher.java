package com.syromex.tianmei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * "Start the program": starts the backend replacement, launches the manifest's launcher activity,
 * prints the view tree and saves a screenshot to target/launch/, then runs the steps given in
 * -Dlaunch.steps, separated by ';':
 *   click:ID          click the view with that id name (in the top activity or an open dialog)
 *   type:ID=TEXT      type TEXT into that view
 *   page:ID=N         show page N of that ViewPager
 *   back              press back
 *   wait:MS           let the app run for MS milliseconds
 * A new activity that a step starts becomes the top one. After each step the tree and a screenshot
 * are written again. Not run by plain `mvn test` (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    private final List<Activity> stack = new ArrayList<>();
    private int shot;

    @Test
    public void launch() throws Exception {
        Backend backend = new Backend();
        backend.seedDefault();
        backend.start(Integer.getInteger("launch.port", 0));
        System.setProperty("tianmei.backend", backend.baseUrl());
        System.out.println("[launcher] backend replacement at " + backend.baseUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        System.out.println("[launcher] starting " + cls.getName());
        stack.add(Robolectric.buildActivity(cls, main).setup().get());
        settle(300);
        snapshot("launched");
        String steps = System.getProperty("launch.steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("[launcher] step " + step);
            run(step);
            settle(300);
            snapshot(step.replaceAll("[^A-Za-z0-9_]+", "_"));
        }
        backend.stop();
    }

    private void run(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        switch (verb) {
            case "click":
                find(id).performClick();
                break;
            case "type":
                ((EditText) find(id)).setText(value);
                break;
            case "page":
                ((ViewPager) find(id)).setCurrentItem(Integer.parseInt(value), false);
                break;
            case "back":
                top().onBackPressed();
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isFinishing()) return stack.get(i);
        }
        return stack.get(stack.size() - 1);
    }

    /** Lets the app run, and brings up every activity it started meanwhile. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    || (next = shadowOf(top()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("[launcher] not opened here: " + next);
                    continue;
                }
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("[launcher] started " + cls.getName());
                stack.add(Robolectric.buildActivity(cls, next).setup().get());
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(top().getWindow().getDecorView());
        if (top() instanceof FragmentActivity) {
            addDialogs(((FragmentActivity) top()).getSupportFragmentManager().getFragments(), roots);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && !roots.contains(dialog.getWindow().getDecorView())) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    private void addDialogs(List<Fragment> fragments, List<View> roots) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                roots.add(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
            if (f.isAdded()) addDialogs(f.getChildFragmentManager().getFragments(), roots);
        }
    }

    private View find(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = visible(roots.get(i), id);
            if (v != null) return v;
        }
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    /** The view with that id that is on screen (a pager keeps its other pages attached too). */
    private View visible(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = visible(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void snapshot(String name) throws Exception {
        File dir = new File("target/launch");
        dir.mkdirs();
        shot++;
        System.out.println("[launcher] screen " + shot + ": " + top().getClass().getName());
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            StringBuilder tree = new StringBuilder();
            dump(root, "", tree);
            System.out.print(tree);
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            root.draw(new Canvas(bitmap));
            File file = new File(dir, String.format("%02d-%s%s.png", shot, name, i == 0 ? "" : "-dialog" + i));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[launcher] saved " + file);
        }
    }

    private void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        out.append(indent).append(v.getClass().getName()).append(id)
                .append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
