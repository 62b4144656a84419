package com.samsung.voiceserviceplatform.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.voiceserviceplatform.webtos.WebTosActivity;
import com.samsung.vsf.core.framework.VoiceFrameworkService;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * One run of the app under Robolectric, doing what the phone and its user do: install the other
 * packages (PhoneHost), grant the app's runtime permissions, start the launcher intent, tap views,
 * speak (queue what the voice service hears, then tap the mic) and follow the activities the app
 * starts. Used by the tests and by Launcher.
 */
public final class AppRun {
    public final Application app;
    /** The voice service stand-in: queue utterances on it, read what the app sent back. */
    public final VoiceFrameworkService service;
    private final Deque<Shown> stack = new ArrayDeque<>();
    /** Intents the app started that no activity of this app answers (other apps, settings...). */
    public final List<Intent> outside = new ArrayList<>();
    private TextToSpeech readyTts;

    private AppRun(Application app, VoiceFrameworkService service) {
        this.app = app;
        this.service = service;
    }

    /**
     * Installs the stand-in packages, grants the app's permissions, records the terms as accepted
     * (when asked) and starts the launcher intent. The main screen opens listening: it hears
     * heardAtStart (queued on the voice service first); with nothing said, the service reports
     * that it heard nothing.
     */
    public static AppRun launch(boolean termsAccepted, String... heardAtStart) {
        return launch(termsAccepted, new Bundle(), heardAtStart);
    }

    /** As launch, with extras on the launch intent (what another app hands over). */
    public static AppRun launch(boolean termsAccepted, Bundle extras, String... heardAtStart) {
        Application app = RuntimeEnvironment.getApplication();
        // A phone's build fingerprint (brand/product/device:release/id/version:type/tags).
        ShadowBuild.setFingerprint("generic/phone/generic:15/AP3A/1:user/release-keys");
        // The phone has been on for a while (the app reads the time since boot).
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // The screen draws its frames as the phone's clock moves, one per frame interval, not all
        // at once: a screen that asks for a new frame on every layout pass keeps drawing and
        // still takes the user's taps.
        ShadowChoreographer.setPaused(true);
        AppRun run = new AppRun(app, PhoneHost.install(app));
        grantPermissions(app);
        if (termsAccepted) {
            acceptTerms(app);
        }
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
        for (String utterance : heardAtStart) {
            run.queue(utterance);
        }
        // A fresh process: no voice engine of an earlier run (a screen a test left open) is still
        // connected.
        try {
            VoiceEngine.getVoiceEngineInstance().deinitialize();
        } catch (RuntimeException e) {
            // never connected
        }
        waitForBackground();
        run.start(launcher);
        run.settle();
        return run;
    }

    /** Grants every permission the app asks for, as the user does in the permission dialogs. */
    public static void grantPermissions(Application app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The state after the user accepted the terms, written as the app's terms screen writes it:
     * its preferences and the sync provider's tos_accepted.
     */
    public static void acceptTerms(Application app) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("isFirstLaunch", false)
                .putLong("tos_accepted_time", System.currentTimeMillis())
                .putBoolean("isTOSAccepted", true)
                .putInt("app_first_launch", 1)
                .commit();
        PLMUtils.setTOSAccepted(app, true);
    }

    /** The activity in front. */
    public Activity activity() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Taps the view with this id in the front activity, then lets the app run on. */
    public void tap(int viewId) {
        View v = activity().findViewById(viewId);
        if (v == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(viewId));
        }
        tap(v);
    }

    /**
     * Taps this view (a widget's button, a list row), then lets the app run on. A disabled view
     * takes no click, as on a phone.
     */
    public void tap(View v) {
        if (v.isEnabled()) {
            v.performClick();
        }
        settle();
    }

    /** The user taps the mic and says something: the voice service hears utteranceJson. */
    public void speak(String utteranceJson) {
        queue(utteranceJson);
        tap(R.id.mic_icon);
    }

    /** What the voice service hears the next time it listens (README, "Voice service input"). */
    public void queue(String utteranceJson) {
        try {
            service.queueUtterance(utteranceJson);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The back key. */
    public void back() {
        activity().onBackPressed();
        settle();
    }

    /**
     * Lets the app run on for 3 s of its clock (handlers, animations, the spoken answer), then
     * follows the activities it started or finished. The clock moves only once the app's
     * background threads (the voice client's, the NLU worker, async tasks) have done what they
     * were handed, as on a phone where they run far faster than 100 ms.
     */
    public void settle() {
        for (int i = 0; i < 30; i++) {
            waitForBackground();
            runFor(Duration.ofMillis(100));
            initTextToSpeech();
        }
        waitForBackground();
        follow();
    }

    /** Runs the main looper for this long of the phone's clock, drawing a frame per interval. */
    private static void runFor(Duration time) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (Duration run = Duration.ZERO; run.compareTo(time) < 0; run = run.plus(frame)) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    /**
     * Until the main looper has nothing due and no background thread works (at most 10 s): runs
     * the main looper, then lets every other looper finish the messages it holds and waits for
     * running async tasks, again while that hands the main looper more.
     */
    private static void waitForBackground() {
        Looper main = Looper.getMainLooper();
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 2 && System.currentTimeMillis() < end) {
            shadowOf(main).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != main && looper.getThread().isAlive()) {
                    drain(looper);
                }
            }
            boolean busy = busyThreads();
            quiet = busy || !shadowOf(main).isIdle() ? 0 : quiet + 1;
            if (busy) {
                sleep(2);
            }
        }
    }

    /** Posts a marker to this looper and waits (1 s at most) until it has run. */
    private static void drain(Looper looper) {
        CountDownLatch ran = new CountDownLatch(1);
        if (new Handler(looper).post(ran::countDown)) {
            try {
                ran.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** True while an async task or another worker thread of the app is running. */
    private static boolean busyThreads() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] threads = new Thread[root.activeCount() + 16];
        int count = root.enumerate(threads, true);
        for (int i = 0; i < count; i++) {
            if (threads[i].getName().startsWith("AsyncTask") && threads[i].getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The phone's speech engine reports ready to each new TextToSpeech, as the engine does. */
    private void initTextToSpeech() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != readyTts && shadowOf(tts).getOnInitListener() != null) {
            readyTts = tts;
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
    }

    /**
     * As the activity manager does: ends the activities that finished (the one below comes back),
     * and starts the activities the app asked for on top of the front one. Intents no activity of
     * this app answers are kept in outside.
     */
    public void follow() {
        for (int guard = 0; guard < 10; guard++) {
            boolean changed = false;
            for (Shown shown : new ArrayList<>(stack)) {
                if (shown.controller.get().isFinishing()) {
                    stack.remove(shown);
                    shown.end();
                    changed = true;
                }
            }
            if (changed && !stack.isEmpty()) {
                stack.peek().bringBack();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
                    outside.add(next);
                } else {
                    next.setClassName(app, target.activityInfo.name);
                    Shown below = stack.peek();
                    if (below != null) {
                        below.pause();
                    }
                    start(next);
                    if (below != null) {
                        below.stop();
                    }
                }
                changed = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (!changed) {
                return;
            }
        }
    }

    /** Leaves the app: ends its activities as the system does (the next launch starts afresh). */
    public void close() {
        RuntimeException failure = null;
        while (!stack.isEmpty()) {
            try {
                stack.pop().end();
            } catch (RuntimeException e) {
                failure = failure == null ? e : failure;
            }
        }
        // The voice client disconnects on its own thread.
        waitForBackground();
        // The app's process ends with it: the flag the main screen sets for the terms screen
        // starts again from its initial value (it is a static, which outlives a test).
        WebTosActivity.isFromSetupWizard = true;
        if (failure != null) {
            throw failure;
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            Shown shown = new Shown(Robolectric.buildActivity(cls, intent));
            stack.push(shown);
            shown.show();
            // Its window is laid out and drawn in its first frames.
            runFor(Duration.ofMillis(100));
        } catch (ClassNotFoundException e) {
            outside.add(intent);
        }
    }

    /** One activity and how far the system took it: created, started, resumed, stopped. */
    private static final class Shown {
        final ActivityController<? extends Activity> controller;
        boolean started;
        boolean resumed;

        Shown(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }

        /** Create, start, resume; an activity that finishes on the way goes no further. */
        void show() {
            controller.create();
            if (controller.get().isFinishing()) {
                return;
            }
            controller.start().postCreate(null);
            started = true;
            if (controller.get().isFinishing()) {
                return;
            }
            controller.resume().visible();
            resumed = true;
        }

        void pause() {
            if (resumed) {
                controller.pause();
                resumed = false;
            }
        }

        void stop() {
            pause();
            if (started) {
                controller.stop();
                started = false;
            }
        }

        void bringBack() {
            if (!started) {
                controller.restart();
                started = true;
            }
            if (!resumed) {
                controller.resume();
                resumed = true;
            }
        }

        void end() {
            stop();
            controller.destroy();
        }
    }

    /** The last shown view of this class in the front activity (a widget, a bubble), or null. */
    public <T extends View> T find(Class<T> type) {
        List<View> found = new ArrayList<>();
        if (activity() != null) {
            collectViews(activity().getWindow().getDecorView(), type, found);
        }
        return found.isEmpty() ? null : type.cast(found.get(found.size() - 1));
    }

    private static void collectViews(View v, Class<?> type, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectViews(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The texts the front activity shows, top to bottom: every visible TextView (buttons too). */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (activity() != null) {
            collect(activity().getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown() || v.getAlpha() == 0) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the front activity's window into a PNG (needs @GraphicsMode(NATIVE)); returns it. */
    public File screenshot(File file) throws IOException {
        View decor = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
