package com.syromex.tianmei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * "Start the program": starts the backend replacement, launches the manifest's launcher activity on
 * a {@link Phone}, prints the view tree and saves a screenshot to target/launch/, then runs steps,
 * printing the tree and saving a screenshot after each: those in -Dlaunch.steps (separated by ';'),
 * then, with -Dlaunch.follow=FILE, each line appended to FILE until a line "quit".
 *   click:ID  click:ID#N  click the view with that id name (the N-th on screen, from 0)
 *   tap:TEXT          tap the view showing that text
 *   type:ID=TEXT      type TEXT into that field;  enter:ID  press the field's action / Enter
 *   page:ID=N         show page N of that ViewPager;  swipe:ID=N  swipe row N of that list left
 *   hold:ID=MS        press that view for MS milliseconds;  at:X,Y  tap the screen at pixel X,Y
 *   back              press back;  wait:MS  let the phone run for MS milliseconds
 * Views are looked up in the top activity, its open dialogs and popup windows. Not run by plain
 * `mvn test` (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    private Phone phone;
    private int shot;
    /** What back does in each window that roots() found, other than the activity's. */
    private final java.util.Map<View, Runnable> backs = new java.util.HashMap<>();

    @Test
    public void launch() throws Exception {
        Backend backend = new Backend();
        backend.seedDefault();
        backend.start(Integer.getInteger("launch.port", 0));
        System.setProperty("tianmei.backend", backend.baseUrl());
        System.out.println("[launcher] backend replacement at " + backend.baseUrl());
        phone = new Phone(backend, System.getProperty("launch.devices", ""));
        Canvas screen = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        phone.display = () -> roots().forEach(root -> {
            // The frame's time, which ViewRootImpl would set: view animations run on it.
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(screen);
        });
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        System.out.println("[launcher] starting " + cls.getName());
        phone.launch(cls, main);
        phone.run(300);
        snapshot("launched");
        for (String step : System.getProperty("launch.steps", "").split(";")) {
            if (!step.trim().isEmpty() && !phone.closed()) step(step.trim());
        }
        String follow = System.getProperty("launch.follow");
        if (follow != null) follow(new File(follow));
        backend.stop();
    }

    /** Runs each line appended to file as a step, until a line "quit" (or the app closes). */
    private void follow(File file) throws Exception {
        if (!file.exists()) file.createNewFile();
        long offset = file.length();
        System.out.println("[launcher] following " + file.getAbsolutePath() + ": append one step a line, \"quit\" to end");
        while (!phone.closed()) {
            String lines = "";
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                if (in.length() < offset) offset = 0; // the file was emptied
                byte[] bytes = new byte[(int) (in.length() - offset)];
                in.seek(offset);
                in.readFully(bytes);
                int end = bytes.length;
                while (end > 0 && bytes[end - 1] != '\n') end--; // whole lines only
                offset += end;
                lines = new String(bytes, 0, end, java.nio.charset.StandardCharsets.UTF_8);
            }
            for (String step : lines.split("\n")) {
                if (step.trim().equals("quit")) return;
                if (!step.trim().isEmpty()) step(step.trim());
            }
            try {
                phone.run(100);
            } catch (Exception | LinkageError e) {
                System.out.println("[launcher] the app failed: " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    private void step(String step) throws Exception {
        System.out.println("[launcher] step " + step);
        try {
            run(step);
            phone.run(Long.getLong("launch.settle", 300));
        } catch (Exception | LinkageError e) {
            System.out.println("[launcher] step " + step + " failed: " + e);
            e.printStackTrace(System.out);
        }
        if (!phone.closed()) snapshot(step.replaceAll("[^A-Za-z0-9_]+", "_"));
    }

    private void run(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        switch (verb) {
            case "click":
                click(find(id));
                break;
            case "tap":
                click(findText(arg));
                break;
            case "type":
                EditText field = (EditText) find(id);
                field.requestFocus();
                field.setText(value);
                field.setSelection(field.length());
                break;
            case "enter":
                enter((TextView) find(id));
                break;
            case "page":
                ((ViewPager) find(id)).setCurrentItem(Integer.parseInt(value), false);
                break;
            case "swipe":
                View row = ((RecyclerView) find(id)).getLayoutManager().findViewByPosition(Integer.parseInt(value));
                if (row == null) throw new IllegalArgumentException("row " + value + " is not on screen");
                float y = row.getTop() + row.getHeight() / 2f;
                drag((View) row.getParent(), 0.9f, y, 0.2f, y);
                break;
            case "hold":
                View held = find(id);
                touch(held, MotionEvent.ACTION_DOWN, held.getWidth() / 2f, held.getHeight() / 2f, SystemClock.uptimeMillis());
                phone.run(Long.parseLong(value));
                touch(held, MotionEvent.ACTION_UP, held.getWidth() / 2f, held.getHeight() / 2f, SystemClock.uptimeMillis());
                break;
            case "at":
                tapAt(Float.parseFloat(arg.split(",")[0]), Float.parseFloat(arg.split(",")[1]));
                break;
            case "back":
                back();
                break;
            case "wait":
                phone.run(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The IME's action key on the field, then the Enter key. */
    private static void enter(TextView field) {
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** A finger drawn across v from (fx0 of its width, y0) to (fx1 of its width, y1), as on a phone. */
    private void drag(View v, float fx0, float y0, float fx1, float y1) throws Exception {
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() * fx0, y0, down);
        for (int i = 1; i <= 10; i++) {
            phone.tick(16);
            touch(v, MotionEvent.ACTION_MOVE, v.getWidth() * (fx0 + (fx1 - fx0) * i / 10), y0 + (y1 - y0) * i / 10, down);
        }
        touch(v, MotionEvent.ACTION_UP, v.getWidth() * fx1, y1, down);
    }

    private static void touch(View v, int action, float x, float y, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger on the topmost window at screen point x,y. */
    private void tapAt(float x, float y) throws Exception {
        List<View> roots = roots();
        View root = roots.get(roots.size() - 1);
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], down);
        phone.tick(50);
        touch(root, MotionEvent.ACTION_UP, x - at[0], y - at[1], down);
    }

    /** Back goes to the topmost window: a popup closes, a dialog or the activity handles it. */
    private void back() {
        List<View> roots = roots();
        backs.getOrDefault(roots.get(roots.size() - 1), phone.top()::onBackPressed).run();
    }

    /** Clicks v, or the list row or clickable view that holds it. */
    private static void click(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
            if (at.isClickable()) {
                at.performClick();
                return;
            }
        }
        v.performClick();
    }

    /** The windows on screen, bottom first: the top activity, its dialogs, an open popup window. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        backs.clear();
        Activity top = phone.top();
        roots.add(top.getWindow().getDecorView());
        List<Dialog> dialogs = new ArrayList<>();
        if (top instanceof FragmentActivity) addDialogs(((FragmentActivity) top).getSupportFragmentManager().getFragments(), dialogs);
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && !dialogs.contains(latest) && (latest.getOwnerActivity() == null || latest.getOwnerActivity() == top)) dialogs.add(latest);
        for (Dialog d : dialogs) {
            if (!d.isShowing() || roots.contains(d.getWindow().getDecorView())) continue;
            roots.add(d.getWindow().getDecorView());
            backs.put(d.getWindow().getDecorView(), d::onBackPressed);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null && activityOf(popup.getContentView().getContext()) == top) {
            roots.add(popup.getContentView().getRootView());
            backs.put(popup.getContentView().getRootView(), popup::dismiss);
        }
        return roots;
    }

    private static Activity activityOf(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private void addDialogs(List<Fragment> fragments, List<Dialog> dialogs) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) dialogs.add(((DialogFragment) f).getDialog());
            if (f.isAdded()) addDialogs(f.getChildFragmentManager().getFragments(), dialogs);
        }
    }

    /** The view with that id name, "ID#N" the N-th of them, in the topmost window that shows one. */
    private View find(String name) {
        int n = name.contains("#") ? Integer.parseInt(name.substring(name.indexOf('#') + 1)) : 0;
        String idName = name.contains("#") ? name.substring(0, name.indexOf('#')) : name;
        Activity top = phone.top();
        int own = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        int id = own != 0 ? own : top.getResources().getIdentifier(idName, "id", "android");
        View v = first(x -> x.getId() == id, n);
        if (v != null) return v;
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0 && n == 0; i--) { // on another page of a pager
            v = roots.get(i).findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + name + " on screen");
    }

    /** The view showing text (exactly, else containing it), in the topmost window that shows one. */
    private View findText(String text) {
        for (boolean exact : new boolean[]{true, false}) {
            View v = first(x -> matches(x, text, exact), 0);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view showing \"" + text + "\" on screen");
    }

    /**
     * The n-th view for which test holds in the topmost window that has one: first among those on
     * screen, then among those shown but 0 px in size or off the screen's edge.
     */
    private View first(java.util.function.Predicate<View> test, int n) {
        List<View> roots = roots();
        for (boolean onScreen : new boolean[]{true, false}) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                List<View> found = new ArrayList<>();
                collect(roots.get(i), v -> test.test(v) && (!onScreen || v.getGlobalVisibleRect(new Rect())), found);
                if (found.size() > n) return found.get(n);
            }
        }
        return null;
    }

    private static boolean matches(View v, String text, boolean exact) {
        CharSequence shown = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (shown == null || shown.length() == 0) return false;
        return exact ? text.contentEquals(shown) : shown.toString().contains(text);
    }

    /** The shown views for which test holds, in tree order. */
    private static void collect(View v, java.util.function.Predicate<View> test, List<View> out) {
        if (!v.isShown()) return;
        if (test.test(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), test, out);
        }
    }

    private void snapshot(String name) throws Exception {
        File dir = new File("target/launch");
        dir.mkdirs();
        if (shot == 0) {
            for (File old : dir.listFiles()) old.delete(); // the last run's
        }
        shot++;
        System.out.println("[launcher] screen " + shot + ": " + phone.top().getClass().getName());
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
            File file = new File(dir, String.format("%02d-%s%s.png", shot, name, i == 0 ? "" : "-window" + i));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[launcher] saved " + file);
        }
    }

    /** What the WebView has loaded: its address, or HTML handed to it. */
    private static String loaded(android.webkit.WebView web) {
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        if (web.getUrl() != null) return " loaded " + web.getUrl();
        return shadow.getLastLoadData() != null || shadow.getLastLoadDataWithBaseURL() != null ? " loaded HTML" : " loaded nothing";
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
        if (v instanceof android.webkit.WebView) out.append(loaded((android.webkit.WebView) v));
        if (v instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout && ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) v).isRefreshing()) {
            out.append(" (refreshing)");
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
