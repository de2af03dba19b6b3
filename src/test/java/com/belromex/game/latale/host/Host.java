package com.belromex.game.latale.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host part (test side, not the app's code): runs the app the way the device would, under
 * Robolectric, for a test that also registers {@link SurfaceShadow} and uses native graphics.
 * It starts each activity the app starts (and returns to the one below when the top one
 * finishes, or to a running one as its launch mode and the intent's flags ask), lets the
 * game's threads run one frame of real time while the main looper's clock moves on by as much,
 * hands taps and keys to the top window, and draws what the player sees.
 * System.exit does not end the test run: the caller gets an {@link Exit}, the host notes the
 * status in {@link #exitStatus} and from then on runs nothing more of the app.
 */
public final class Host {

    /** The game's frame period in milliseconds (about 16 frames a second). */
    public static final int FRAME_MS = 62;

    /** Thrown at a caller of System.exit while a host runs. */
    public static final class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** The status the app passed to System.exit, or null while it has not called it. */
    public volatile Integer exitStatus;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each activity on the stack, the request code its starter waits on, or -1. */
    private final List<Integer> requests = new ArrayList<>();
    /** The activity whose window has the focus: the top one while no dialog covers it. */
    private ActivityController<? extends Activity> focused;
    private final Thread.UncaughtExceptionHandler uncaught = Thread.getDefaultUncaughtExceptionHandler();

    /** Gives the display w x h pixels (mdpi), landscape when w > h; call before starting. */
    public static void screen(int w, int h) {
        RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp-" + (w > h ? "land" : "port") + "-mdpi");
    }

    @SuppressWarnings("removal")
    public Host() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new Exit(status);
            }
        });
        // A thread of the app that calls System.exit ends quietly, as its process would.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (e instanceof Exit) {
                return;
            } else if (uncaught != null) {
                uncaught.uncaughtException(thread, e);
            } else {
                e.printStackTrace();
            }
        });
    }

    /** Starts the activity the intent names, as the system would, and lets it settle. */
    public Activity start(Intent intent) {
        return start(intent, -1);
    }

    private Activity start(Intent intent, int request) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(intent.toString(), e);
        }
        // As the system does: singleTask (which starts in the activity's own task) or CLEAR_TOP finish
        // the activities above a running instance; singleTask, singleTop or SINGLE_TOP then hand it
        // the intent (onNewIntent) and bring it back, where a standard one is finished and made anew.
        int mode = launchMode(intent);
        int at = stack.size() - 1;
        while (at >= 0 && (stack.get(at).get().getClass() != type || stack.get(at).get().isFinishing())) {
            at--;
        }
        boolean clear = at >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        boolean reuse = at >= 0 && (clear || at == stack.size() - 1)
                && (mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        for (int i = clear ? (reuse ? at + 1 : at) : stack.size(); i < stack.size(); i++) {
            stack.get(i).get().finish();
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            focus(null);
            below.pause();
        }
        ActivityController<? extends Activity> top;
        if (reuse) {
            top = stack.get(at);
            top.newIntent(intent);
            (top == below ? top : top.restart()).resume();
            top.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
        } else {
            stack.add(top = Robolectric.buildActivity(type, intent).setup());
            requests.add(request);
        }
        // The finished ones besides it are destroyed; the one that was on top is stopped and hidden.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i) != top && stack.get(i).get().isFinishing()) {
                requests.remove(i);
                stack.remove(i).close();
            }
        }
        if (below != null && stack.contains(below) && below != top) {
            below.stop();
            below.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
        idle(0);
        return current();
    }

    /** The launch mode the manifest gives the intent's activity. */
    private static int launchMode(Intent intent) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** The activity on top, or null when every activity has finished. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets n frames pass: the game's threads run and the main looper's clock moves on. */
    public void frames(int n) {
        for (int i = 0; i < n && exitStatus == null; i++) {
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            idle(FRAME_MS);
        }
    }

    /** A finger down at (x, y), held one frame, and up again. */
    public void tap(int x, int y) {
        long down = SystemClock.uptimeMillis();
        send(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(1);
        send(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** A key by its KeyEvent name without "KEYCODE_" (DPAD_CENTER, BACK, ...), pressed one frame. */
    public void key(String name) {
        int code;
        try {
            code = KeyEvent.class.getField("KEYCODE_" + name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no key " + name, e);
        }
        long down = SystemClock.uptimeMillis();
        send(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
        frames(1);
        send(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        idle(0);
    }

    private void send(Object event) {
        List<View> windows = windows();
        if (windows.isEmpty() || exitStatus != null) {
            return;
        }
        View top = windows.get(windows.size() - 1);
        run(() -> {
            if (event instanceof MotionEvent) {
                Rect place = place(top);
                ((MotionEvent) event).offsetLocation(-place.left, -place.top);
                top.dispatchTouchEvent((MotionEvent) event);
            } else {
                top.dispatchKeyEvent((KeyEvent) event);
            }
        });
    }

    /** Runs r on this (the main) thread; when the app calls System.exit in it, r ends there and the run goes on. */
    private static void run(Runnable r) {
        try {
            r.run();
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Exit) {
                    return;
                }
            }
            throw e;
        }
    }

    /** Runs the main looper for ms of its clock, then follows the activities the app started or finished. */
    private void idle(int ms) {
        if (exitStatus == null) {
            run(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)));
        }
        if (exitStatus != null) {
            return; // the app's process is gone: nothing more of it runs, not even a message it queued
        }
        Intent next;
        while (exitStatus == null && current() != null && (next = shadowOf(current()).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(current()).peekNextStartedActivityForResult();
            int request = forResult != null && forResult.intent == next ? shadowOf(current()).getNextStartedActivityForResult().requestCode : -1;
            if (next.getComponent() == null) {
                System.out.println("host: the app asked the system for " + next);
            } else {
                start(next, request);
            }
        }
        while (!stack.isEmpty() && current().isFinishing()) {
            Activity done = current();
            focus(null);
            int request = requests.remove(stack.size() - 1);
            stack.remove(stack.size() - 1).close();
            if (!stack.isEmpty()) {
                if (request >= 0) {
                    shadowOf(current()).callOnActivityResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                stack.get(stack.size() - 1).restart().resume();
                current().getWindow().getDecorView().setVisibility(View.VISIBLE);
            }
        }
        List<View> windows = windows();
        boolean onTop = current() != null && !windows.isEmpty() && windows.get(windows.size() - 1) == current().getWindow().getDecorView();
        focus(onTop ? stack.get(stack.size() - 1) : null);
    }

    /** Gives window focus to c's activity (null: to none of them), telling each activity as the system does. */
    private void focus(ActivityController<? extends Activity> c) {
        if (focused != c) {
            if (focused != null && stack.contains(focused)) {
                focused.windowFocusChanged(false);
            }
            if (c != null) {
                c.windowFocusChanged(true);
            }
            focused = c;
        }
    }

    /** The windows on screen, bottom first: the top activity's and those above it (dialogs). */
    private List<View> windows() {
        List<View> views = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        views.removeIf(v -> v.getVisibility() != View.VISIBLE);
        return views;
    }

    /** The top window: a dialog over the activity, or the activity's own; null when none shows. */
    public View top() {
        List<View> windows = windows();
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    /** Where the window shows on the screen. */
    public static Rect place(View window) {
        android.util.DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        Rect place = new Rect();
        Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, m.widthPixels, m.heightPixels), lp.x, lp.y, place);
        return place;
    }

    /** What the player sees: each window drawn in its place, dimming below dialogs that ask for it. */
    public Bitmap picture() {
        android.util.DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap screen = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        for (View v : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect place = place(v);
            canvas.save();
            canvas.translate(place.left, place.top);
            v.draw(canvas);
            canvas.restore();
        }
        return screen;
    }

    /** Saves {@link #picture()} as a PNG file. */
    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Finishes every activity (their surfaces are destroyed) and lets System.exit end the JVM again. */
    @SuppressWarnings("removal")
    public void close() {
        if (exitStatus != null) {
            // The app's process is gone with what it had queued: none of that runs. Its activities are
            // still closed, so that their surfaces are destroyed and no thread of it runs on into the next run.
            shadowOf(Looper.getMainLooper().getQueue()).reset();
        }
        while (!stack.isEmpty()) {
            requests.remove(stack.size() - 1);
            run(stack.remove(stack.size() - 1)::close);
        }
        System.setSecurityManager(null);
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
    }
}
