package startshell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdedor.wanwupai.home.HomeActivity;
import com.obdedor.wanwupai.utils.OkHttpUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: runs the stand-in server and the app's launcher under Robolectric,
 * prints what the screen shows (visible texts and tappable views, top to bottom, with their ids),
 * then takes one step a line from standard input and prints the screen after each:
 * tap TEXT-OR-ID, type ID TEXT, enter ID (the keyboard's search/done key), scroll [ID], back,
 * wait, quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AppShell {

    private static StubServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsShown;

    public static void main(String[] args) throws Exception {
        server = new StubServer().start(0);
        System.setProperty("wanwupai.api_scheme", "http://");
        System.setProperty("wanwupai.api_host", server.getHost());
        System.setProperty("wanwupai.rank_host", server.getHost());
        System.setProperty("wanwupai.weibo_api", server.getBaseUrl() + "/");
        Result result = JUnitCore.runClasses(AppShell.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        stack.add(Robolectric.buildActivity(HomeActivity.class).setup());
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                step(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            settle();
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                break;
            }
            print();
        }
    }

    private void step(String line) {
        String[] parts = line.split("\\s+", 3);
        switch (parts[0]) {
            case "tap":
                click(find(line.substring(4).trim()));
                break;
            case "type": {
                View view = find(parts[1]);
                if (!(view instanceof EditText)) {
                    throw new IllegalArgumentException(parts[1] + " is not a text field");
                }
                ((EditText) view).setText(parts.length > 2 ? parts[2] : "");
                break;
            }
            case "enter": {
                View view = find(parts[1]);
                ((TextView) view).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            }
            case "scroll":
            case "swipe":
                drag(parts.length > 1 ? find(parts[1]) : largestScrollable(root()));
                break;
            case "back": {
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.cancel();
                } else {
                    back(top());
                }
                break;
            }
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("steps: tap, type, enter, scroll, back, wait, quit");
        }
    }

    /**
     * The app's own back handling where a screen has it; else the system's, which closes the
     * screen (Robolectric leaves a root activity's back to a task manager it does not have).
     */
    private static void back(Activity activity) {
        try {
            if (activity.getClass().getMethod("onBackPressed").getDeclaringClass().getName().startsWith("com.obdedor")) {
                activity.onBackPressed();
                return;
            }
        } catch (NoSuchMethodException e) {
            // falls through to finish
        }
        activity.finish();
    }

    // ------------------------------------------------------------------ windows and activities

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Runs the main looper and the app's network calls until both are quiet, starting and closing activities as the app asks. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = followActivities();
            if (!changed && runningCalls() == 0) {
                quiet++;
            } else {
                quiet = 0;
            }
            Thread.sleep(30);
        }
    }

    private static int runningCalls() {
        try {
            Field field = OkHttpUtil.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    private boolean followActivities() {
        boolean changed = false;
        if (stack.isEmpty()) {
            return false;
        }
        Activity top = top();
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        // Robolectric records a start both for the activity and for the app: take it once.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (forResult != null) {
            started = forResult.intent;
        }
        if (started != null && started.getComponent() != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                stack.get(stack.size() - 1).pause().stop();
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started).setup();
                requestCodes.add(forResult != null ? forResult.requestCode : -1);
                stack.add(controller);
                changed = true;
            } catch (ClassNotFoundException e) {
                System.out.println("! cannot open " + started.getComponent().getClassName());
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
            Activity child = finished.get();
            finished.pause().stop().destroy();
            int requestCode = requestCodes.isEmpty() ? -1 : requestCodes.remove(requestCodes.size() - 1);
            if (!stack.isEmpty()) {
                if (requestCode >= 0) {
                    ShadowActivity childShadow = shadowOf(child);
                    shadowOf(top()).receiveResult(new Intent(child, child.getClass()),
                            childShadow.getResultCode(), childShadow.getResultIntent());
                }
                stack.get(stack.size() - 1).restart().start().resume();
            }
            changed = true;
        }
        return changed;
    }

    private final List<Integer> requestCodes = new ArrayList<>();

    // ------------------------------------------------------------------ the screen

    private void print() {
        if (ShadowToast.shownToastCount() > toastsShown) {
            System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
        }
        toastsShown = ShadowToast.shownToastCount();
        Dialog dialog = dialog();
        StringBuilder path = new StringBuilder();
        for (ActivityController<? extends Activity> controller : stack) {
            path.append(path.length() > 0 ? " > " : "").append(controller.get().getClass().getSimpleName());
        }
        System.out.println("== " + path + (dialog != null ? " + dialog" : ""));
        List<Object[]> rows = new ArrayList<>();
        collect(root(), rows);
        rows.sort((a, b) -> ((int) a[0]) != ((int) b[0]) ? Integer.compare((int) a[0], (int) b[0]) : Integer.compare((int) a[1], (int) b[1]));
        for (Object[] row : rows) {
            System.out.println("  " + row[2]);
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean onScreen(View view, int[] at) {
        view.getLocationOnScreen(at);
        View window = root();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[1] + view.getHeight() > 0 && at[1] < window.getHeight()
                && at[0] + view.getWidth() > 0 && at[0] < window.getWidth();
    }

    private void collect(View view, List<Object[]> rows) {
        int[] at = new int[2];
        if (!onScreen(view, at)) {
            return;
        }
        String id = idName(view);
        String label = null;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            label = "[" + edit.getText() + "]" + (edit.getText().length() == 0 && edit.getHint() != null ? " (" + edit.getHint() + ")" : "");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                label = text.toString().replace('\n', ' ').trim();
                if (((TextView) view).getCurrentTextColor() == 0xFFFF3144) {
                    label = "*" + label + "*";
                }
            }
        } else if (view instanceof com.youth.banner.Banner) {
            com.youth.banner.Banner banner = (com.youth.banner.Banner) view;
            label = "(banner, page " + (banner.getCurrentItem() + 1) + ")";
        } else if (id != null && (view.isClickable() || view instanceof android.widget.ImageView) && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
            label = "";
        }
        if (label != null && (id != null || !label.isEmpty())) {
            rows.add(new Object[]{at[1], at[0], label + (id != null ? "  #" + id : "")});
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), rows);
            }
        }
    }

    // ------------------------------------------------------------------ finding and acting

    private View find(String what) {
        View root = root();
        int id = root.getResources().getIdentifier(what, "id", root.getContext().getPackageName());
        List<View> all = new ArrayList<>();
        visible(root, all);
        if (id != 0) {
            for (View view : all) {
                if (view.getId() == id) {
                    return view;
                }
            }
        }
        for (boolean exact : new boolean[]{true, false}) {
            for (View view : all) {
                if (view instanceof TextView && !(view instanceof EditText)) {
                    String text = String.valueOf(((TextView) view).getText()).trim();
                    if (exact ? text.equals(what) : text.contains(what)) {
                        return view;
                    }
                }
            }
        }
        throw new IllegalArgumentException("nothing on the screen is " + what);
    }

    private void visible(View view, List<View> out) {
        if (!onScreen(view, new int[2])) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visible(group.getChildAt(i), out);
            }
        }
    }

    private void click(View view) {
        View target = view;
        while (target != null && !target.hasOnClickListeners()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            target = view;
        }
        if (!target.performClick()) {
            throw new IllegalArgumentException("nothing happens on a tap there");
        }
    }

    private View largestScrollable(View view) {
        List<View> all = new ArrayList<>();
        visible(view, all);
        View best = null;
        for (View candidate : all) {
            if ((candidate instanceof ScrollView || candidate instanceof RecyclerView)
                    && (best == null || candidate.getHeight() * candidate.getWidth() > best.getHeight() * best.getWidth())) {
                best = candidate;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("nothing scrolls here");
        }
        return best;
    }

    /** A finger drawn up the view, most of its height. */
    private void drag(View view) {
        int x = view.getWidth() / 2;
        int from = view.getHeight() * 9 / 10;
        int to = view.getHeight() / 10;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, to, 0));
    }
}
