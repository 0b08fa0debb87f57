/*
 * Drives the traffic tab end to end: startApp walks from launch through the splash pages to
 * HomeActivity, and waitForPages polls until the map files exist, the download panel is gone and
 * every RoadFragment's TWMapView holds a state bitmap under a time title. The tests read private
 * TWMapView fields (mapBitmap, locationPoint, matrix) by reflection, take expected answers by
 * querying the servlet directly with get, and use the GlobalState draw counters to tell whether a
 * state picture was drawn. StateManager is stopped after each test, and touches are synthesised as
 * down and up pairs.
 */
package com.talvonex.trafficwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonex.trafficwatch.AppRunner;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.fragment.RoadFragment;
import com.talvonex.trafficwatch.model.MapPoint;
import com.talvonex.trafficwatch.service.drawstate.RequestGSGLStateThread;
import com.talvonex.trafficwatch.service.drawstate.StateManager;
import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.util.AppConstants;
import com.talvonex.trafficwatch.util.FileSizeUtils;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.ZipUtils;
import com.talvonex.trafficwatch.view.TWMapView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The traffic tab's jobs from the app's start: map data update, road-state maps, refresh, your
 * position and the photo view; then what a failed or empty state answer does to a page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficMapJobTest {

    /**
     * Base of the servlet queries; get appends a query to it to read the same answers the app
     * reads.
     */
    private static final String SERVLET = "http://server.example:7080/TrafficWatchServer/twservlet?";

    @BeforeClass
    public static void host() {
        // The host starts once per class; every test then launches the app afresh.
        AppRunner.startTestHost();
    }

    @Test
    public void mapDataIsDownloadedOnceThenUsedOnLaterStarts() throws Exception {
        HomeActivity home = startApp();
        waitForPages(home);
        String date = PreferenceManager.getDefaultSharedPreferences(home).getString("currentVersionDate", "");
        // The zip name carries the stored version date with its dashes removed, so "yyyy-MM-dd"
        // becomes "yyyyMMdd".
        File zip = new File(mapDir(), "trafficwatch_map_" + date.replace("-", "") + ".zip");
        assertTrue(zip.exists());
        // One entry read and closed leaves no handle on the archive.
        ZipUtils.openEntry(zip.getPath(), "map_ksl.png").close();
        // Lists this process's open descriptors (a Linux proc path); none may resolve to the
        // archive after the entry was closed.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(zip.getCanonicalPath().equals(fd.getCanonicalPath()));
        }
        // The map folder zipped (its files named under it, with no entry for the folder) unzips whole.
        File copy = new File(mapDir().getParentFile(), "map_copy");
        // Entries are named under the folder's own name, so unzipping into map_copy yields
        // map_copy/map/map_ksl.png.
        ZipUtils.zip(mapDir().getPath(), copy + ".zip");
        ZipUtils.unzip(copy + ".zip", copy.getPath());
        assertTrue(new File(copy, "map/map_ksl.png").exists());

        // A later start sends the stored date, which is current: nothing is downloaded, and the
        // pages are drawn again from the files.
        zip.delete();
        // A rise in the ksl draw counter shows the later start drew the pages again from the
        // files.
        final int drawn = GlobalState.stateKslCount;
        home = startApp();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GlobalState.stateKslCount > drawn;
            }
        });
        waitForPages(home);
        // An extra second gives any download time to appear before the zip is checked to be still
        // absent.
        AppRunner.idle(1000);
        assertFalse(zip.exists());

        // A map file gone: the stored version is dropped and the zip is fetched again.
        new File(mapDir(), "map_gsgl.png").delete();
        final HomeActivity again = startApp();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FileSizeUtils.checkMapFilesExist() && again.downloadLayout.getVisibility() == View.GONE;
            }
        });
        assertTrue(zip.exists());
        waitForPages(again);

        // A download that fails (a zip the server lacks) drops the stored version, so the next start asks again.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(again);
        assertTrue(prefs.contains("currentVersionDate"));
        // Run on the thread pool so the failing download proceeds while the main looper is idled.
        new MapResourceDownloadTask(again).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "http://server.example:7080/TrafficWatchServer/map/none.zip");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !prefs.contains("currentVersionDate");
            }
        });
    }

    @Test
    public void eachPageShowsItsStatePictureTitleAndHint() throws Exception {
        HomeActivity home = startApp();
        waitForPages(home);
        TrafficWatchActivity traffic = traffic(home);
        String[] types = {"ksl", "dm", "gsgl"};
        for (int i = 0; i < 3; i++) {
            traffic.viewPager.setCurrentItem(i);
            // Lets the selected page draw before it is checked.
            AppRunner.idle(500);
            RoadFragment page = (RoadFragment) traffic.fragments.get(i);
            Bitmap state = BitmapFactory.decodeFile(page.getStateImagePath());
            // The shown bitmap equals the state file and differs from the bare base map, so states
            // were drawn over it.
            assertTrue(shownBitmap(page).sameAs(state));
            assertFalse(state.sameAs(BitmapFactory.decodeFile(mapDir() + "/map_" + types[i] + ".png")));
            // The title is a time in HH:mm:ss, drawn black after a successful update.
            assertTrue(text(page, R.id.title_text).matches("\\d\\d:\\d\\d:\\d\\d"));
            assertEquals(Color.BLACK, ((TextView) page.getView().findViewById(R.id.title_text)).getCurrentTextColor());
            // The hint follows the server's flag for that map type: "1" hides it, anything else
            // shows it.
            String flag = get("method=trafficStatus&type=" + types[i]).optString("flag");
            assertEquals("1".equals(flag) ? View.GONE : View.VISIBLE,
                    page.getView().findViewById(R.id.hint_text).getVisibility());
        }
        // The ramp the server always reports closed (R02 at 400:575) carries the ramp icon.
        Bitmap icon = BitmapFactory.decodeResource(traffic.getResources(), 0x7f02003c);
        Bitmap ksl = BitmapFactory.decodeFile(((RoadFragment) traffic.fragments.get(0)).getStateImagePath());
        // The centre pixel of the ramp icon must equal the ksl state picture's pixel at 400:575,
        // where the icon is drawn.
        assertEquals(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), ksl.getPixel(400, 575));
    }

    @Test
    public void refreshRedrawsTheCurrentPageWithItsLoadingAnimation() throws Exception {
        HomeActivity home = startApp();
        waitForPages(home);
        final TrafficWatchActivity traffic = traffic(home);
        final RoadFragment ksl = (RoadFragment) traffic.fragments.get(0);
        final int drawn = GlobalState.stateKslCount;
        final int dmDrawn = GlobalState.stateDmCount;
        // tapText walks the whole window and clicks every TextView reading the refresh label.
        tapText(traffic.getWindow().getDecorView(), traffic.getString(R.string.text_refresh));
        // While the state is being fetched, the current page's state image holds a running
        // AnimationDrawable.
        final AnimationDrawable loading = (AnimationDrawable) ((ImageView) ksl.getView().findViewById(R.id.state_image)).getDrawable();
        assertTrue(loading.isRunning());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Done when the ksl counter rose and the animation stopped.
                return GlobalState.stateKslCount > drawn && !loading.isRunning();
            }
        });
        assertTrue(shownBitmap(ksl).sameAs(BitmapFactory.decodeFile(ksl.getStateImagePath())));
        // The dm counter is unchanged: refresh redraws only the current page.
        assertEquals(dmDrawn, GlobalState.stateDmCount);

        // Offline, a tap only says so.
        ConnectivityManager network = (ConnectivityManager) traffic.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself offline: the tap only toasts and starts
        // no animation.
        shadowOf(network).setActiveNetworkInfo(null);
        tapText(traffic.getWindow().getDecorView(), traffic.getString(R.string.text_refresh));
        assertEquals(traffic.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isRunning());
    }

    @Test
    public void yourPositionIsDrawnWhereTheServerPutsIt() throws Exception {
        HomeActivity home = startApp();
        waitForPages(home);
        final TrafficWatchActivity traffic = traffic(home);
        final RoadFragment ksl = (RoadFragment) traffic.fragments.get(0);
        RoadFragment dm = (RoadFragment) traffic.fragments.get(1);
        // The start's GPS fix (人民广场) went with the first transferXY.
        JSONObject xy = get("method=transferXY&type=ksl&lat=31.2304&lon=121.4737");
        final float x = Float.parseFloat(xy.getString("x"));
        // x parses from the same string, so exact equality holds once the point is drawn.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return location(ksl) != null && location(ksl).getX() == x;
            }
        });
        assertEquals(Float.parseFloat(xy.getString("y")), location(ksl).getY(), 0.01f);

        // East of the city-road map: the server gives no x:y there and that page draws no point.
        AppRunner.laterGpsFix(31.30, 121.60);
        // The refresh below applies to the current page, dm.
        traffic.viewPager.setCurrentItem(1);
        MapPoint before = location(dm);
        tapText(traffic.getWindow().getDecorView(), traffic.getString(R.string.text_refresh));
        // Requested with lat 31.3, how Java prints 31.30; the empty x is why dm keeps its point.
        assertEquals("", get("method=transferXY&type=dm&lat=31.3&lon=121.6").optString("x"));
        AppRunner.idle(1500);
        // The point held before the refresh is still there: an answer without x:y draws nothing
        // new.
        assertEquals(before, location(dm));
    }

    @Test
    public void aTapInTheLowerLeftOfTheRoadPagerOpensThePhotoView() throws Exception {
        HomeActivity home = startApp();
        waitForPages(home);
        TrafficWatchActivity traffic = traffic(home);
        // The accident cards (at 08:30) show under the row and push it up: the line, first measured
        // without them, follows the row.
        final View cards = ((RoadFragment) traffic.fragments.get(0)).getView().findViewById(R.id.accident_pager);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cards.isShown();
            }
        });
        // Hidden for the first tap, so the pager measures its line with the cards gone; shown
        // again, the line must follow the row as it moves up.
        cards.setVisibility(View.GONE);
        AppRunner.idle(100);
        tap(traffic.viewPager, 20, 20);
        cards.setVisibility(View.VISIBLE);
        AppRunner.idle(100);
        View row = traffic.viewPager.findViewById(R.id.button_left);
        int[] rowAt = new int[2];
        int[] pagerAt = new int[2];
        row.getLocationInWindow(rowAt);
        traffic.viewPager.getLocationInWindow(pagerAt);
        // Vertical centre of the left row, relative to the pager's top, the height that counts as
        // below the line.
        int below = rowAt[1] - pagerAt[1] + row.getHeight() / 2;
        // Clears earlier starts, so only these taps can produce an activity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Lower right and above the line: no photo view.
        tap(traffic.viewPager, traffic.viewPager.getWidth() - 20, below);
        tap(traffic.viewPager, 20, below - row.getHeight());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(traffic.viewPager, 20, below);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhotoActivity.class.getName(), next.getComponent().getClassName());

        // A double tap on the map zooms in with the tapped point at the view's centre.
        View map = ((RoadFragment) traffic.fragments.get(0)).getView().findViewById(R.id.map_view);
        // A point 30 pixels right of and below the view's centre; inverting the view matrix gives
        // the map coordinates under it.
        float[] point = {map.getWidth() / 2 + 30, map.getHeight() / 2 + 30};
        Matrix toMap = new Matrix();
        ((Matrix) field(map, "matrix")).invert(toMap);
        toMap.mapPoints(point);
        // Two taps at the same spot make the double tap; each tap lasts 50 ms and is followed by
        // 50 ms idle.
        tap(map, map.getWidth() / 2 + 30, map.getHeight() / 2 + 30);
        tap(map, map.getWidth() / 2 + 30, map.getHeight() / 2 + 30);
        ((Matrix) field(map, "matrix")).mapPoints(point);
        assertEquals(map.getWidth() / 2, point[0], 1);
        assertEquals(map.getHeight() / 2, point[1], 1);
    }

    @Test
    public void aFailedOrEmptyStateAnswerLeavesThePageUndrawnWithARedTitle() throws Exception {
        HomeActivity home = startApp();
        waitForPages(home);
        final TrafficWatchActivity traffic = traffic(home);
        traffic.viewPager.setCurrentItem(2);
        RoadFragment gsgl = (RoadFragment) traffic.fragments.get(2);
        // A non-200 answer (an unknown method) keeps the flag "1": hint hidden. An empty answer (an
        // unknown map type) brings flag "0": hint shown. Neither draws nor counts a picture.
        String[] requests = {"method=trafficState&type=gsgl", "method=trafficStatus&type=gsgi"};
        int[] hint = {View.GONE, View.VISIBLE};
        for (int i = 0; i < 2; i++) {
            final int drawn = GlobalState.stateGsglCount;
            final String url = AppConstants.SERVER_URL_WITH_DEVICE + requests[i];
            // The thread is subclassed only to point its request at the crafted URL instead of the
            // real state query.
            RequestGSGLStateThread thread = new RequestGSGLStateThread() {
                @Override
                public void initRequestUrl() {
                    requestUrl = url;
                }
            };
            // Binding gives the thread the UpdateHandler and a context; start then join makes the
            // request finish before the handler's messages are delivered by the idle below.
            thread.bind(new UpdateHandler(traffic), traffic.getApplicationContext());
            thread.start();
            thread.join();
            AppRunner.idle(500);
            // Neither answer marks the gsgl state loaded or raises its counter, and both turn the
            // title red.
            assertFalse(GlobalState.stateGsglLoaded);
            assertEquals(drawn, GlobalState.stateGsglCount);
            assertEquals(hint[i], gsgl.getView().findViewById(R.id.hint_text).getVisibility());
            assertEquals(Color.RED, ((TextView) gsgl.getView().findViewById(R.id.title_text)).getCurrentTextColor());
        }
        // A state picture cut short: the page shows its base map, not the picture it recycled.
        RoadFragment ksl = (RoadFragment) traffic.fragments.get(0);
        // The counter is raised as a drawn picture would raise it, then the file is replaced by
        // just the first four bytes of a PNG signature, which cannot decode.
        GlobalState.stateKslCount++;
        Files.write(new File(ksl.getStateImagePath()).toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        ksl.refreshMap();
        // The page falls back to its base map file rather than the bitmap it held before.
        assertTrue(shownBitmap(ksl).sameAs(BitmapFactory.decodeFile(mapDir() + "/map_ksl.png")));
    }

    // ------------------------------------------------------------------ helpers

    private static HomeActivity startApp() {
        // Each step follows the next started activity until HomeActivity, however many come in
        // between.
        Activity activity = AppRunner.launch();
        while (!(activity instanceof HomeActivity)) {
            if (activity instanceof SplashWelcomeActivity) {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
                // Jumps without animation to the third splash page, whose shown view is tapped to
                // leave the splash.
                pager.setCurrentItem(2, false);
                AppRunner.idle(10);
                AppRunner.tapShown(pager, R.id.splash_full_gif_tv_2);
            }
            activity = AppRunner.follow();
        }
        return (HomeActivity) activity;
    }

    private static TrafficWatchActivity traffic(HomeActivity home) {
        // The traffic tab is an embedded activity looked up by the id HomeActivity.trafficTab.
        return (TrafficWatchActivity) home.getLocalActivityManager().getActivity(HomeActivity.trafficTab);
    }

    /** Until the map data is in place and every page shows a state picture, the current one under its title. */
    private static void waitForPages(final HomeActivity home) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                TrafficWatchActivity traffic = traffic(home);
                for (Object page : traffic.fragments) {
                    // A page counts as ready only if its state file exists and its map view holds
                    // a bitmap.
                    if (!new File(((RoadFragment) page).getStateImagePath()).exists() || shownBitmap((RoadFragment) page) == null) {
                        return false;
                    }
                }
                return FileSizeUtils.checkMapFilesExist() && home.downloadLayout.getVisibility() == View.GONE
                        && text((RoadFragment) traffic.getCurrentFragment(), R.id.title_text).length() == 8;
            }
        });
    }

    @After
    public void stopTimers() {
        // Stops StateManager's timers so periodic state requests do not keep running once a test
        // ends.
        StateManager.getInstance().stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 150 polls of 100 ms, fifteen seconds, then the condition is asserted once more.
        for (int i = 0; i < 150 && !condition.call(); i++) {
            AppRunner.idle(100);
        }
        assertTrue(condition.call());
    }

    private static File mapDir() {
        return new File(AppUtils.getCacheDir() + "map/");
    }

    private static String text(RoadFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static Bitmap shownBitmap(RoadFragment page) throws Exception {
        // mapBitmap is null until the view has drawn a picture.
        return (Bitmap) field(page.getView().findViewById(R.id.map_view), "mapBitmap");
    }

    private static MapPoint location(RoadFragment page) throws Exception {
        return (MapPoint) field(page.getView().findViewById(R.id.map_view), "locationPoint");
    }

    private static Object field(View mapView, String name) throws Exception {
        // The field is looked up on TWMapView, so the view passed must be one.
        Field f = TWMapView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(mapView);
    }

    private static JSONObject get(String query) throws Exception {
        InputStream in = new URL(SERVLET + query).openStream();
        try {
            // The \A delimiter makes next return the whole body in one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            in.close();
        }
    }

    private static void tapText(View view, String text) {
        // Recurses through every child and clicks each match, not just the first.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at one point with event times 50 ms apart, dispatched directly to the view;
        // the idle lets posted handlers run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.idle(50);
    }
}
