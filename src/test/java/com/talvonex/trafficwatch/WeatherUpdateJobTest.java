/*
 * Robolectric tests start the app, reach the home screen, and check three things against a local
 * HTTP server whose answers follow the "stub.now" system property: the weather strip, the weather
 * details screen and the update flow. Class-wide setup starts the server host and fixes that
 * property once. Before each test, GlobalState's cached weather is cleared so the strip has to
 * fetch again. Requests finish asynchronously, so the helpers poll the main looper through
 * AppRunner.idle in bounded loops and throw AssertionError when nothing arrives. The update checks
 * find the dialog by its title and follow the positive button to the started installer intent and
 * its notification.
 */
package com.talvonex.trafficwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonex.trafficwatch.activity.HomeActivity;
import com.talvonex.trafficwatch.activity.MoreActivity;
import com.talvonex.trafficwatch.activity.TrafficWatchActivity;
import com.talvonex.trafficwatch.activity.WeatherInfoAcitivity;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.PromptUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import stubserver.StandInServer;

/** Issue 8: the weather strip, the weather details screen and the app update, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WeatherUpdateJobTest {

    @BeforeClass
    public static void host() {
        // This runs once for the whole class. The property set next must stay set for every test,
        // because each expected weather value depends on it.
        AppRunner.startHost();
        // 2026-12-15 is the stand-in's 多云转晴 day (7~17℃); at 10:00 it reports 14℃ and PM2.5 75.
        System.setProperty("stub.now", "2026-12-15T10:00:00");
    }

    @AfterClass
    public static void clearClock() {
        // The property is cleared so that later test classes in the same JVM don't inherit the
        // fixed clock.
        System.clearProperty("stub.now");
    }

    @Before
    public void noWeatherYet() {
        // Both fields are reset before each test so that weather fetched by one test can't be
        // shown in the next. The strip then has to be filled from a fresh request.
        GlobalState.weatherText = null;
        GlobalState.weatherIconPath = null;
    }

    @Test
    public void weatherStripShowsTheWeatherTemperatureAndIcon() {
        ActivityGroup home = home();
        // The strip belongs to the tab activity currently hosted by the ActivityGroup, so it is
        // looked up there rather than in the group itself.
        View strip = home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.weatherBar);
        assertTrue(strip.isShown());
        List<String> texts = AppRunner.visibleTexts(strip);
        assertTrue(texts.toString(), texts.contains("多云转晴") && texts.contains("14℃"));
        // The icon file must exist in WEATHER_IMG_DIR as well as being shown, so this checks the
        // download as well as the view.
        assertTrue(new File(GlobalState.WEATHER_IMG_DIR, "cloudy.png").isFile());
        ImageView icon = (ImageView) strip.findViewById(R.id.weatherIcon);
        assertTrue(icon.isShown());
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void weatherDetailsShowTheAnswerRefreshAndTimeOut() throws Exception {
        ActivityGroup home = home();
        AppRunner.tapShown(home.getWindow().getDecorView(), R.id.weatherBar);
        WeatherInfoAcitivity weather = (WeatherInfoAcitivity) AppRunner.follow();
        TextView aqi = (TextView) weather.findViewById(R.id.aqi_text);
        // This waits up to 100 × 100 ms. It stops only when the loading prompt is gone and the AQI
        // text is non-empty, since either condition alone can hold before the answer has been
        // bound.
        for (int i = 0; i < 100 && (PromptUtils.isLoadingShowing() || aqi.length() == 0); i++) {
            AppRunner.idle(100);
        }
        assertFalse(PromptUtils.isLoadingShowing());
        // The ids are used as laid out: temp holds the weather text, humidity the temperature,
        // pressure the wind and humidity, and wind the UV line.
        assertEquals("多云转晴", text(weather, R.id.temp));
        assertEquals("14℃", text(weather, R.id.humidity));
        assertEquals("西风2级 ; 湿度55%", text(weather, R.id.pressure));
        assertEquals("紫外线强度：中等", text(weather, R.id.wind));
        assertEquals("2026-12-15 09:00发布", text(weather, R.id.update_time));
        // getCreatedFromResId reports the drawable resource the background came from, so the
        // header picture is checked by resource rather than by pixels.
        assertEquals(R.drawable.header_cloudy,
                shadowOf(weather.findViewById(R.id.background).getBackground()).getCreatedFromResId());
        List<String> lines = AppRunner.visibleTexts(weather.findViewById(R.id.daily_forecast));
        assertEquals("【今日天气】：上海多云转晴，7~17℃，西风2级", lines.get(0));
        assertEquals("【PM2.5】：75", lines.get(2));
        ListView week = (ListView) weather.findViewById(R.id.weather_forecast);
        assertEquals(7, week.getAdapter().getCount());
        assertEquals("[今天, 星期二, 多云转晴 7~17℃]", AppRunner.visibleTexts(week.getChildAt(0)).toString());
        assertEquals("[12月16日, 星期三, 小雪 -1~4℃]", AppRunner.visibleTexts(week.getChildAt(1)).toString());
        // Row icons load after the rows are bound, so this waits up to 50 × 100 ms for the first
        // one.
        for (int i = 0; i < 50 && ((ImageView) week.getChildAt(0).findViewById(R.id.weatherIcon)).getDrawable() == null; i++) {
            AppRunner.idle(100);
        }
        assertNotNull(((ImageView) week.getChildAt(0).findViewById(R.id.weatherIcon)).getDrawable());
        assertEquals("75/良", aqi.getText().toString());
        assertNotNull(weather.findViewById(R.id.pointer).getAnimation());

        // Pulling down the next day asks again.
        System.setProperty("stub.now", "2026-12-16T10:00:00");
        // Only the clock property changes. The pull must send a new request, and the loop waits
        // until temp shows the next day's weather.
        pullDown(weather.findViewById(R.id.weather_pullrefresh));
        for (int i = 0; i < 100 && !text(weather, R.id.temp).equals("小雪"); i++) {
            AppRunner.idle(100);
        }
        // The clock is restored before the assertions run, so a failing assertion can't leave
        // later tests on the wrong day.
        System.setProperty("stub.now", "2026-12-15T10:00:00");
        assertEquals("小雪", text(weather, R.id.temp));
        assertEquals(R.drawable.header_snow,
                shadowOf(weather.findViewById(R.id.background).getBackground()).getCreatedFromResId());

        // A server that takes the request and never answers: the loading prompt closes after 10 s.
        StandInServer.stop();
        // Binding the stopped server's host and port lets connections be accepted but never
        // answered. Only the client's own timeout can then end the request.
        try (ServerSocket silent = new ServerSocket(7080, 50, InetAddress.getByName("server.example"))) {
            // The first details screen is finished so that the next tap opens a fresh one that
            // sends its own request.
            weather.finish();
            AppRunner.tapShown(home.getWindow().getDecorView(), R.id.weatherBar);
            WeatherInfoAcitivity again = (WeatherInfoAcitivity) AppRunner.follow();
            // 9.9 s in, the prompt must still be showing. Another 0.2 s passes 10 s, and by then
            // it must be closed. This brackets the timeout to within about 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
            assertTrue(PromptUtils.isLoadingShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertFalse(PromptUtils.isLoadingShowing());
            // With no answer, the weather text stays empty.
            assertEquals("", text(again, R.id.temp));
        } finally {
            // The server is restarted in finally so that later tests still have it even if an
            // assertion above fails.
            StandInServer.start();
        }
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() {
        ActivityGroup home = home();
        // At start: TrafficWatchActivity.checkVersion finds 1.1.5 newer than the installed 1.0.
        AlertDialog offer = updateDialog();
        assertTrue(message(offer).contains("1.1.5版更新：\n1. 新增停车场空位显示"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button must download the named file and then start the installer for it.
        assertInstallerStartedFor(download("trafficwatch-1.1.5.apk"));

        // From More's update row.
        home.findViewById(R.id.tab_more).performClick();
        AppRunner.idle(50);
        // The idle lets the tab switch finish before the current activity is read as MoreActivity.
        MoreActivity more = (MoreActivity) home.getLocalActivityManager().getCurrentActivity();
        more.findViewById(R.id.more_update).performClick();
        offer = updateDialog();
        assertTrue(message(offer).startsWith(more.getString(R.string.soft_update_info)));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertInstallerStartedFor(download("trafficwatch-1.1.5.apk"));
    }

    @Test
    public void moreOffersOnlyAVersionNewerThanTheInstalledOne() {
        Context app = RuntimeEnvironment.getApplication();
        // MoreActivity is built on its own here rather than through home(), so only its update row
        // is exercised.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        String newest = more.getString(R.string.update_already_newest);
        // The stand-in offers 1.1.5; parts compare as numbers (a missing one as 0), and the first differing part decides.
        String[][] cases = {{"1.0", "offer"}, {"1.1", "offer"}, {"1.1.4", "offer"}, {"1.0.9", "offer"}, {"1.1.5", newest},
                {"1.2.0", newest}, {"1.1.10", newest}, {"2.0.0", newest}};
        // Example traces: for 1.1.10, the third part is 10 against 5, compared as numbers, so
        // there is no offer. For 1.0, the second part is 0 against 1, so there is an offer.
        for (String[] c : cases) {
            // The installed versionName is changed through the shadow's mutable package info, so
            // the next click reads the new value.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = c[0];
            more.findViewById(R.id.more_update).performClick();
            AlertDialog answer = null;
            for (int i = 0; i < 100 && answer == null; i++) {
                AppRunner.idle(50);
                Dialog d = ShadowDialog.getLatestDialog();
                // ProgressDialog is a subclass of AlertDialog, so it is excluded; otherwise the
                // loading prompt could be taken for the answer.
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                    answer = (AlertDialog) d;
                }
            }
            assertNotNull(c[0], answer);
            // The title marks an offer. Any other answer is compared by its message, which is
            // expected to be the "already newest" string.
            assertEquals(c[0], c[1], "版本提示".equals(String.valueOf(shadowOf(answer).getTitle())) ? "offer" : message(answer));
            // Dismissing the answer keeps it from satisfying isShowing while the next case is
            // being waited for.
            answer.dismiss();
        }
    }

    /** A later start, followed to the home screen with its map data in place. */
    static ActivityGroup home() {
        HomeActivity home = AppRunner.startHome();
        // The first tab must be TrafficWatchActivity, which shows the start actually reached home.
        assertEquals(TrafficWatchActivity.class, home.getLocalActivityManager().getCurrentActivity().getClass());
        return home;
    }

    /** The newest shown "版本提示" dialog, waited for. */
    static AlertDialog updateDialog() {
        for (int i = 0; i < 100; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            // String.valueOf turns a null title into "null", so a dialog without a title is
            // skipped instead of causing a failure.
            if (d instanceof AlertDialog && d.isShowing() && "版本提示".equals(String.valueOf(shadowOf(d).getTitle()))) {
                return (AlertDialog) d;
            }
            AppRunner.idle(100);
        }
        throw new AssertionError("no update dialog");
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static File download(String name) {
        return new File(android.os.Environment.getExternalStorageDirectory(), "apk/" + name);
    }

    static void assertInstallerStartedFor(File apk) {
        for (int i = 0; i < 100; i++) {
            // getNextStartedActivity consumes each intent it returns, so any intent that isn't
            // ACTION_VIEW is dropped while searching.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                assertEquals("application/vnd.android.package-archive", next.getType());
                assertEquals(apk.getPath(), next.getData().getPath());
                assertTrue(apk.length() > 0);
                NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // This reads the notification posted under this id and checks that its text
                // reports the finished download.
                assertEquals("下载更新包完成", shadowOf(nm).getNotification(0x7f03000c).extras
                        .getCharSequence("android.text").toString());
                return;
            }
            AppRunner.idle(100);
        }
        throw new AssertionError("no installer started");
    }

    /** A finger dragged down the screen from its top, then lifted. */
    static void pullDown(View view) {
        // All events share the down time t. Each move's event time is offset by its y value in
        // milliseconds.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The moves run from y = 10 in 30 px steps: 34 moves, the last at exactly 1000, where the
        // finger lifts.
        for (int y = 10; y <= 1000; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
