/*
 * Drives Android activities under Robolectric the way a person would, keeping a stack of activity
 * controllers per Screen and a static list of every Screen launched so closeAll can tear them all
 * down. launch builds the first activity, and each step runs one text command against the topmost
 * dialog or activity window. settle then pumps the main looper, steps self-scrolling views,
 * follows activity starts and finishes, and waits out OkHttp calls. It stops after four quiet
 * rounds in a row or after fifteen seconds. show and find walk the same on-screen view tree, so
 * what show prints is what tap and type can reach.
 */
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.utils.OkHttpUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a person sees and uses it, under Robolectric: the open screens (started and closed
 * as the app asks, results handed back), what they show, and the steps a person takes. Used by
 * tools/start and by the tests.
 */
public class Screen {

    /** The device the app runs on: a phone screen. */
    public static final String QUALIFIERS = "w360dp-h780dp";

    /**
     * Activity controllers in start order. The last one is the activity on top, and an empty stack
     * means every screen has closed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Request code for each activity opened after the first, so it lines up with stack from its
     * second entry on. -1 marks a plain start, which gets no result delivered when it finishes.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Toast count at the last show, so only toasts newer than that are printed.
     */
    private int toastsShown;

    /**
     * Every Screen launched since the last closeAll, shared across instances so one call can
     * destroy them all.
     */
    private static final List<Screen> open = new ArrayList<>();

    /** Starts the app at an activity and lets it load. */
    public static Screen launch(Class<? extends Activity> activity) throws InterruptedException {
        Screen screen = new Screen();
        open.add(screen);
        // setup drives the activity through create, start and resume before the looper is pumped.
        screen.stack.add(Robolectric.buildActivity(activity).setup());
        screen.settle();
        return screen;
    }

    /** Runs one step: tap TEXT-OR-ID, type ID TEXT, enter ID, scroll [ID], back, wait. */
    public Screen step(String line) throws InterruptedException {
        run(line);
        // Settling after every step lets work posted by a click, new activities and network calls
        // finish before the next step or a show.
        settle();
        return this;
    }

    /** Closes every screen the app has open, as when it is swiped away. */
    public static void closeAll() {
        for (Screen screen : open) {
            while (!screen.stack.isEmpty()) {
                // Popping from the top destroys the newest activity first, each going through
                // pause and stop before destroy.
                screen.stack.remove(screen.stack.size() - 1).pause().stop().destroy();
            }
        }
        open.clear();
    }

    public boolean isClosed() {
        return stack.isEmpty();
    }

    private void run(String line) {
        // At most three parts, so the text of a type step keeps its spaces: "type name John Smith"
        // gives "name" and "John Smith".
        String[] parts = line.split("\\s+", 3);
        switch (parts[0]) {
            case "tap":
                // Takes everything after the word tap rather than a single part, so a label with
                // spaces such as "Log in" is matched whole.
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
                TextView field = (TextView) find(parts[1]);
                // Fires the field's own IME action, as the keyboard's action key would. A view
                // that is not a TextView fails the cast.
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            }
            case "scroll":
            case "swipe":
                // With no id given, the drag goes to the scrollable view chosen by
                // largestScrollable.
                drag(parts.length > 1 ? find(parts[1]) : largestScrollable(root()));
                break;
            case "back": {
                // A showing dialog takes the back press first. cancel rather than dismiss is used,
                // so the dialog's cancel listeners run.
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.cancel();
                } else {
                    back(top());
                }
                break;
            }
            case "wait":
                // wait does nothing itself; the settle that step runs afterwards is what lets time
                // pass.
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
            // getMethod finds the most derived public onBackPressed. It is called only when a
            // class in the app's own package declares it; otherwise the activity is finished.
            if (activity.getClass().getMethod("onBackPressed").getDeclaringClass().getName().startsWith("com.obdedor")) {
                activity.onBackPressed();
                return;
            }
        } catch (NoSuchMethodException e) {
            // falls through to finish
        }
        // Finishing only marks the activity. followActivities later pops and destroys it and
        // resumes the one below.
        activity.finish();
    }

    // ------------------------------------------------------------------ windows and activities

    public Activity top() {
        // Throws IndexOutOfBoundsException when the stack is empty, that is, once every screen has
        // closed.
        return stack.get(stack.size() - 1).get();
    }

    private Dialog dialog() {
        // Only the most recently created dialog is looked at, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        // Steps, find and show all read this window, so while a dialog shows, the activity beneath
        // it cannot be reached.
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Runs the main looper and the app's network calls until both are quiet, starting and closing activities as the app asks. */
    public void settle() throws InterruptedException {
        // The limit is wall-clock time, so a call that never completes ends settle after about
        // fifteen seconds instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // Four rounds in a row with no activity change and no pending call end the wait, and any
        // change resets the count. A tap that sends a request keeps quiet at 0 until the call is
        // done, then needs four more rounds of 100 ms looper time and 30 ms real sleep each.
        while (quiet < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!stack.isEmpty()) {
                animate(root());
            }
            boolean changed = followActivities();
            if (!changed && runningCalls() == 0) {
                quiet++;
            } else {
                quiet = 0;
            }
            // The real sleep gives OkHttp's background threads time to run, since idleFor advances
            // only the looper's clock.
            Thread.sleep(30);
        }
    }

    /** Moves on what scrolls by itself (a pager turning a page, a fling), as drawing a frame would. */
    private static void animate(View view) {
        // computeScroll steps any motion in progress by one frame's worth; the walk covers the
        // whole tree because any view may be animating.
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                animate(group.getChildAt(i));
            }
        }
    }

    private static int runningCalls() {
        try {
            // Reads the app's shared client from a private static field. If the field cannot be
            // read, the count is 0 and settle does not wait on the network.
            Field field = OkHttpUtil.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            // Queued calls count too, so calls still waiting for a dispatcher slot hold settle as
            // well.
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
        // Robolectric logs an activity's start twice, for the activity (with its request code)
        // and for the app, maybe from another thread: each start is taken once, by identity.
        ShadowActivity.IntentForResult forResult;
        // Starts made for a result come off the top activity with their request code. They are
        // drained before the application's record, so an intent logged in both places is opened
        // with its code.
        while ((forResult = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            // add returns false for an intent object already taken, so the second report of the
            // same start is skipped.
            if (handled.add(forResult.intent)) {
                changed |= open(forResult.intent, forResult.requestCode);
            }
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (handled.add(started)) {
                // Plain starts get -1, so no result is sent back when they finish.
                changed |= open(started, -1);
            }
        }
        // Pops finishing activities from the top down, so an activity that finishes right after
        // its child is removed in the same round.
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
            Activity child = finished.get();
            finished.pause().stop().destroy();
            // requestCodes is one shorter than stack, so when the first activity is popped the
            // list is empty and -1 is used.
            int requestCode = requestCodes.isEmpty() ? -1 : requestCodes.remove(requestCodes.size() - 1);
            if (!stack.isEmpty()) {
                if (requestCode >= 0) {
                    ShadowActivity childShadow = shadowOf(child);
                    // The result code and data are read from the finished child's shadow, after
                    // its destroy. The intent passed along is built from the child's class.
                    shadowOf(top()).receiveResult(new Intent(child, child.getClass()),
                            childShadow.getResultCode(), childShadow.getResultIntent());
                }
                // restart, start and resume bring the activity below back to the foreground,
                // undoing the pause and stop that open gave it.
                stack.get(stack.size() - 1).restart().start().resume();
            }
            changed = true;
        }
        return changed;
    }


    /**
     * Intents already taken, compared by identity rather than equals. Two equal intents started
     * separately each open a screen, while one object reported twice opens one.
     */
    private final java.util.Set<Intent> handled = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    private boolean open(Intent started, int requestCode) {
        // An intent with no component names no class to build, so it opens nothing and counts as
        // no change.
        if (started.getComponent() == null) {
            return false;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            // The current top is paused and stopped before the new activity is created and
            // resumed, in device order.
            stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(type, started).setup());
            requestCodes.add(requestCode);
            return true;
        } catch (ClassNotFoundException e) {
            // An activity class that cannot be loaded stops the run rather than being skipped.
            throw new IllegalStateException("cannot open " + started.getComponent().getClassName());
        }
    }

    // ------------------------------------------------------------------ the screen

    /** What the screen shows now, a line a view, top to bottom; toasts since the last look first. */
    public String show() {
        StringBuilder out = new StringBuilder();
        // Only the latest toast's text is printed, even if several were shown since the last look.
        if (ShadowToast.shownToastCount() > toastsShown) {
            out.append("  (toast) ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        toastsShown = ShadowToast.shownToastCount();
        Dialog dialog = dialog();
        StringBuilder path = new StringBuilder();
        for (ActivityController<? extends Activity> controller : stack) {
            path.append(path.length() > 0 ? " > " : "").append(controller.get().getClass().getSimpleName());
        }
        // The header lists the stack bottom to top by simple class name, for example "==
        // MainActivity > DetailActivity + dialog".
        out.append("== ").append(path).append(dialog != null ? " + dialog" : "").append('\n');
        List<Object[]> rows = new ArrayList<>();
        collect(root(), rows);
        // Rows are {top, left, text}, sorted by top edge and then by left edge, so they read top
        // to bottom and left to right.
        rows.sort((a, b) -> ((int) a[0]) != ((int) b[0]) ? Integer.compare((int) a[0], (int) b[0]) : Integer.compare((int) a[1], (int) b[1]));
        for (Object[] row : rows) {
            out.append("  ").append(row[2]).append('\n');
        }
        return out.toString();
    }

    private String idName(View view) {
        // Both NO_ID (-1) and 0 mean no id. An id with no resource entry name also gives null,
        // through the caught exception.
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether a person sees any of the view: shown, and not clipped away by its parents or the window. */
    private boolean onScreen(View view, int[] at) {
        android.graphics.Rect shown = new android.graphics.Rect();
        View window = view.getRootView();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)
                || !shown.intersect(0, 0, window.getWidth(), window.getHeight())) {
            return false;
        }
        // at gets the visible part's top-left corner, so a partly clipped view sorts by where it
        // first shows.
        at[0] = shown.left;
        at[1] = shown.top;
        return true;
    }

    private void collect(View view, List<Object[]> rows) {
        int[] at = new int[2];
        if (!onScreen(view, at)) {
            // A shown WebView is kept even when it has no visible rect, and is placed at its
            // screen location instead.
            if (!(view instanceof android.webkit.WebView && view.isShown())) {
                return;
            }
            view.getLocationOnScreen(at);
        }
        String id = idName(view);
        String label = null;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // Text fields print as [text], adding the hint in parentheses when empty, for example
            // "[] (Email)".
            label = "[" + edit.getText() + "]" + (edit.getText().length() == 0 && edit.getHint() != null ? " (" + edit.getHint() + ")" : "");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                label = text.toString().replace('\n', ' ').trim();
                // Text drawn in exactly this color is wrapped in asterisks.
                if (((TextView) view).getCurrentTextColor() == 0xFFFF3144) {
                    label = "*" + label + "*";
                }
            } else if (view instanceof CompoundButton) {
                // A checkbox or switch with no text shows only its state.
                label = ((CompoundButton) view).isChecked() ? "[x]" : "[ ]";
            }
        } else if (view instanceof android.webkit.WebView) {
            org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) view);
            // Loaded HTML is shown with its head and tags removed and whitespace collapsed. A page
            // loaded by URL shows the URL instead.
            label = web.getLastLoadDataWithBaseURL() != null
                    ? "(page) " + web.getLastLoadDataWithBaseURL().data.replaceAll("(?s)<head>.*</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim()
                    : "(page) " + web.getLastLoadedUrl();
        } else if (view instanceof com.youth.banner.Banner) {
            com.youth.banner.Banner banner = (com.youth.banner.Banner) view;
            // The banner's page is shown counting from one, so item 0 prints as page 1.
            label = "(banner, page " + (banner.getCurrentItem() + 1) + ")";
        } else if (id != null && (view.isClickable() || view instanceof android.widget.ImageView) && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
            label = "";
        }
        // A row needs an id or non-empty text. A view with neither is not listed, but its children
        // still are.
        if (label != null && (id != null || !label.isEmpty())) {
            rows.add(new Object[]{at[1], at[0], label + (id != null ? "  #" + id : "")});
        }
        // Children are visited whether or not the parent made a row; only a parent that is not on
        // screen cuts off its subtree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), rows);
            }
        }
    }

    // ------------------------------------------------------------------ finding and acting

    public View find(String what) {
        View root = root();
        // An id name is tried first, then exact text, then text containing the string. Within each
        // pass, the first match in tree order wins.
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
        // An exact match anywhere beats a partial match earlier in the tree: "Save" picks a "Save"
        // button over a "Save draft" before it.
        for (boolean exact : new boolean[]{true, false}) {
            for (View view : all) {
                // Text fields are skipped, so typed content is never taken for a label; they are
                // reached by id.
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
        // Climbs to the nearest ancestor with a click listener, so tapping a label inside a
        // clickable row clicks the row.
        while (target != null && !target.hasOnClickListeners()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            // With no listener anywhere up the tree, the tapped view's own performClick decides,
            // and a false result is reported as nothing happening.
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
        int bestArea = 0;
        for (View candidate : all) {
            android.graphics.Rect shown = new android.graphics.Rect();
            // what can still move down comes first, then the larger on screen
            if ((candidate instanceof ScrollView || candidate instanceof RecyclerView) && candidate.getGlobalVisibleRect(shown)) {
                // Adding 2^30 ranks every view that can still scroll down above every one that
                // cannot. A 360x400 list with more below scores 144000 + 2^30 and beats a 360x780
                // list at its end with 280800.
                int area = shown.height() * shown.width() + (candidate.canScrollVertically(1) ? 1 << 30 : 0);
                if (area > bestArea) {
                    best = candidate;
                    bestArea = area;
                }
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("nothing scrolls here");
        }
        return best;
    }

    /** A finger drawn up the view, most of its height; a scroll view moves by that much. */
    private void drag(View view) {
        if (view instanceof ScrollView) {
            // A ScrollView simply jumps by 80% of its height, for example 624 px for a 780 px
            // view.
            view.scrollBy(0, view.getHeight() * 8 / 10);
            return;
        }
        int x = view.getWidth() / 2;
        // The finger moves from 90% to 10% of the height in ten moves 10 ms apart, then lifts at
        // 120 ms. For an 800 px view that is y 720 to 80.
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
