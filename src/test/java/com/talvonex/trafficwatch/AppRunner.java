/*
 * Test helpers that drive the app under Robolectric the way a user would. startHost puts the
 * stub.* system properties in place and starts StandInServer. launch then reads those properties
 * for its GPS fix and starts the launcher activity. follow picks up each activity the app starts
 * by polling the shadow application, while idle advances the main looper in step with real time.
 * The remaining helpers tap views, read texts and draw screenshots by walking the live view tree.
 */
package com.talvonex.trafficwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonex.trafficwatch.activity.HomeActivity;
import com.talvonex.trafficwatch.activity.SplashActivity;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.FileSizeUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StandInServer;

/**
 * Runs the app under Robolectric as a user starts it: the manifest's launcher activity first, then
 * each activity that the app itself starts. Used by the start command (AppStarter) and the tests.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** The stand-in server, and the position the location client stand-in reports (人民广场). */
    public static void startHost() {
        // The properties are set before StandInServer.start, so they are already in place when it
        // starts. Values given on the command line win, because setDefault only fills in keys that
        // are absent.
        setDefault("stub.latitude", "31.2304");
        setDefault("stub.longitude", "121.4737");
        setDefault("stub.city", "上海市");
        setDefault("stub.province", "上海市");
        setDefault("stub.address", "中国上海市黄浦区人民大道");
        StandInServer.start();
    }

    /**
     * The stand-in server for a test, its clock fixed at 08:30 today: its state patterns, ramps and
     * events (104, 125, 132 and one without its location) then do not follow the time of day.
     */
    public static void startTestHost() {
        startHost();
        // LocalDate.toString gives ISO yyyy-MM-dd, so the value reads as an ISO local date-time at
        // 08:30. setProperty overwrites any earlier value.
        System.setProperty("stub.now", LocalDate.now() + "T08:30");
    }

    private static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    /**
     * Starts the activity of the manifest's MAIN/LAUNCHER entry, on a device whose SD card is mounted
     * and whose GPS has a fix at the stand-in position.
     */
    public static Activity launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Depends on startHost having run: without the stub.latitude property,
        // Double.parseDouble(null) throws a NullPointerException.
        gpsFix(Double.parseDouble(System.getProperty("stub.latitude")), Double.parseDouble(System.getProperty("stub.longitude")));
        // The intent resolves the manifest's launcher entry and names its component explicitly,
        // which start needs in order to find the activity class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /**
     * A later start (the welcome pages seen before) with the app's own task in front, followed to the
     * home screen until its map data download has ended and the traffic tab holds the maps and the weather.
     */
    public static HomeActivity startHome() {
        Context app = RuntimeEnvironment.getApplication();
        // With is_first_start false the launch path skips the welcome pages, as
        // laterStartGoesStraightHome in StartJobTest shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_first_start", false).commit();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, SplashActivity.class);
        // The shadow ActivityManager reports one task based on SplashActivity, so the app finds
        // its own task in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        launch();
        // The first follow reaches the intermediate activity, BackgroundActivity in the tests; the
        // second follow reaches HomeActivity.
        follow();
        HomeActivity home = (HomeActivity) follow();
        // Polls for up to 100 × 100 ms, about 10 s, until the map files, the KSL line state and
        // the weather icon are all present and the download layout is hidden. After the limit it
        // returns regardless, so callers still check.
        for (int i = 0; i < 100 && !(FileSizeUtils.checkMapFilesExist() && GlobalState.stateKslLines != null
                && GlobalState.weatherIconPath != null && home.findViewById(R.id.download_layout).getVisibility() == View.GONE); i++) {
            idle(100);
        }
        return home;
    }

    /** A GPS fix, as the device's LocationManager hands it to the app. */
    public static void gpsFix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // simulateLocation hands the fix to the registered listeners; the short idle lets the
        // callbacks they post run.
        idle(50);
    }

    /** A later GPS fix somewhere else: the app takes a new fix 5 s after the last one at the earliest. */
    public static void laterGpsFix(double lat, double lon) {
        // Six seconds of looper time is more than the five-second gap, so the next fix is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        gpsFix(lat, lon);
    }

    /** Lets the main looper run (in real and looper time) until the app starts an activity, then starts it. */
    public static Activity follow() {
        // Up to 100 polls of 100 ms, about 10 s. getNextStartedActivity removes the intent it
        // returns, so each started activity is followed only once.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return start(next);
            }
            idle(100);
        }
        throw new AssertionError("the app started no activity");
    }

    /** Sleeps a little so background threads can post, then runs the main looper that much further. */
    public static void idle(long millis) {
        // Sleeping first gives background threads real time to post to the main looper. idleFor
        // then runs those posts, and any delayed ones that fall due within the same span.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // Requires an explicit intent, because getComponent must not be null. setup drives the
            // activity through create, start, resume and visible.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view with this id that is shown on screen (a pager holds one per page). */
    public static void tapShown(View root, int id) {
        // Every matching view that is shown gets clicked, not only the first; the children of a
        // matching view are not searched.
        if (root.getId() == id && root.isShown()) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapShown(((ViewGroup) root).getChildAt(i), id);
            }
        }
    }

    /** The texts of the TextViews (buttons included) that are shown on screen. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        // A hidden view hides its whole subtree, so its children are not visited.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into target/screenshots/NAME.png (needs GraphicsMode NATIVE). */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1 because Bitmap.createBitmap rejects a zero size, which a
        // window not yet laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
