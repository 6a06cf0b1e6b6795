/*
 * Base class for the Robolectric tests that run the app. Before each test, freshProcess resets the
 * static state of paths, UnityAds and FirebaseDatabase and makes AsyncTask work run inline. The
 * test then seeds the "garfield" preferences through storeConfig and opens the launcher activity
 * with launch. Helpers drain the main looper, move on to the next started activity, and read the
 * per-day show and click counters back.
 */
package com.prisanex.monkeywallpaper.wallpaperhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Date;
import java.time.Duration;
import java.util.Collection;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The phone the tests run the app on: a fresh process state, the launcher start, and helpers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Phone {
    /**
     * java.sql.Date prints yyyy-mm-dd, so removing the dashes gives yyyymmdd. It is computed once,
     * when the class loads.
     */
    static final String TODAY = new Date(System.currentTimeMillis()).toString().replace("-", "");

    Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields between tests; a new process starts with none set.
        for (Class<?> c : new Class<?>[] {paths.class, UnityAds.class, FirebaseDatabase.class}) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                if (!Modifier.isStatic(f.getModifiers())) continue;
                // Collections are cleared in place because a static final set such as
                // UnityAds.asked cannot be reassigned.
                if (f.get(null) instanceof Collection) {
                    ((Collection<?>) f.get(null)).clear();
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    // Non-final fields go to 0 for int, false for boolean and null otherwise. A
                    // null FirebaseDatabase.instance makes getInstance build a new, empty tree.
                    f.set(null, f.getType() == int.class ? (Object) 0
                            : f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // Overwrites the null that the loop gave these four fields.
        paths.unityGameId = paths.unityPlacementId = paths.waitingUnityGameId = paths.waitingUnityPlacementId = "";
        // Background work then runs on the calling thread, so one idle() also delivers its posted
        // results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Object getStatic(String name) throws Exception {
        Field f = paths.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("garfield", Context.MODE_PRIVATE);
    }

    /** A config as the app stores it under "casa", with its version. */
    void storeConfig(long version, String c21, String c22, String c31, String c32) {
        storeConfig(version, config(c21, c22, c31, c32));
    }

    void storeConfig(long version, pots config) {
        // The config JSON and its version are written in one edit.
        prefs().edit().putString("casa", new Gson().toJson(config)).putLong("unofficial", version).apply();
    }

    pots stored() {
        return new Gson().fromJson(prefs().getString("casa", null), pots.class);
    }

    /**
     * Only the four cleavage strings vary; every other field gets the same value each time.
     */
    static pots config(String c21, String c22, String c31, String c32) {
        pots p = new pots();
        p.omswaroop = 100;
        p.auditions = 10;
        p.natl = 20;
        p.morton = 3;
        p.talking = "rate";
        p.proc = "store";
        p.resolved = "wallpapers";
        p.muwafaq = "release";
        p.cleavage21 = c21;
        p.cleavage22 = c22;
        p.cleavage31 = c31;
        p.cleavage32 = c32;
        return p;
    }

    static String slot(String network, long delay) {
        // For example, slot("x", 500) gives "x,game#place,5,3,0,1,1000,500".
        return network + ",game#place,5,3,0,1,1000," + delay;
    }

    void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        // With this package present, isGooglePlayServicesAvailable returns SUCCESS instead of
        // SERVICE_MISSING.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    ActivityController<shaurav> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Names the component the launcher intent resolves to, so the activity gets the intent a
        // real launch would send.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<shaurav> controller = Robolectric.buildActivity(shaurav.class, intent).setup();
        // Runs work that setup posted, such as database answers, which arrive on the main looper's
        // next turn.
        idle();
        return controller;
    }

    /** Opens the activity that the given one started last, as the phone would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so a second follow checks the activity
        // started after it.
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next);
        }
        return Robolectric.buildActivity(type, next).setup();
    }

    static void idle() {
        // Runs only tasks that are already due; idleFor moves the clock forward so delayed posts
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    long shows(String placement) {
        // Returns 0 when the app has not counted this placement today.
        return prefs().getLong("rajendramohan" + TODAY + placement, 0);
    }

    long clicks(String placement) {
        return prefs().getLong("qatar" + TODAY + placement, 0);
    }
}
